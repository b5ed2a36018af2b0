/*
 * Shows a paged, searchable list of goods for the factory id passed in the launching intent.
 * Tapping an enabled item opens SectionNumberNumActivity with that factory, the inStorageId and
 * the type. Search, pull-to-refresh and a return from the product detail screen all set pageNo to
 * 1 before calling requestData. The adapter's load-more callback increments pageNo instead.
 * requestData uses pageNo both to build the request and to decide whether results replace or
 * extend the list. A FinishRefreshEvent delivered on the main thread closes the screen.
 */
package com.peltafen.main.outgoing

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.SectionNumBean
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.FinishRefreshEvent
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.SearchUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//选择入库款号列表
class SectionNumberActivity : BaseActivity() {
    var factoryId: String? = null
    var type: Int = 0
    /**
     * One-based page index shared by every loader and by requestData, and rolled back there when a
     * later page fails.
     */
    var pageNo = 1
    var inStorageId: String? = null
    var queryParameters: String? = null
    var adapter: SectionNumberAdapter? = null
    /**
     * Passed to the product detail screen so that onActivityResult can recognise the return and
     * reload the list.
     */
    var REQURST_CODE = 510

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "选择入库款号"
        findViewById<View>(R.id.title_line).visibility = View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_section_number
    }

    override fun initData() {
        super.initData()
        // Sent as processProviderId both in the list request and in the intent for the next
        // screen; type falls back to 0 when the extra is absent.
        factoryId = intent.getStringExtra("factoryId")
        type = intent.getIntExtra("type", 0)
        inStorageId = intent.getStringExtra("inStorageId")
    }

    override fun initView() {
        super.initView()
        initAdapter()
        initListener()

        SearchUtil().addTextChange(
            this as FragmentActivity,
            findViewById(R.id.et_search),
            findViewById(R.id.action_clean),
            object : SearchUtil.SearchBack {
                override fun onSearchBack(editData: String) {
                    queryParameters = editData
                    // A new query restarts at page 1 so its results replace the old list instead
                    // of being appended to it.
                    pageNo = 1
                    requestData()
                }
            })

        pageNo = 1
        requestData()
    }

    private fun initListener() {
        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            pageNo = 1
            requestData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventRefreh(event: FinishRefreshEvent) {
        finish()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        adapter = SectionNumberAdapter()
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        adapter?.emptyView = View.inflate(mContext, R.layout.mps_page_empty, null)
        adapter?.setOnItemClickListener { adapter, view, position ->
            var section: SectionNumBean = adapter.data[position] as SectionNumBean

            // An enable value of 0 blocks the usual navigation and offers the product detail
            // screen instead; returning from it reloads the list through REQURST_CODE.
            if (section.enable == 0) {
                PSMsgDialog(mContext).setTitle("温馨提示").setMsg("当前商品已禁用，请先启用商品！").setRight("去启用")
                    .setBtnOkListener_2(object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            JumpUtil.jumpProductDetailActivity(
                                this@SectionNumberActivity,
                                section.id,
                                false,
                                REQURST_CODE
                            )
                        }

                        override fun onBtnCancelClick() {
                        }

                    })
                    .show();
                return@setOnItemClickListener
            }
            startActivity(
                Intent(
                    this,
                    SectionNumberNumActivity::class.java
                ).putExtra("goodsId", section.id).putExtra("processProviderId", factoryId)
                    .putExtra("inStorageId", inStorageId)
                    .putExtra("type", type)
            )
        }

        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Incremented before the request; the error handler decrements it again so a retry
            // asks for the same page.
            pageNo++
            requestData()
        }, findViewById(R.id.rv_list))
    }

    private fun requestData() {
        var map = HashMap<String, Any?>()
        map["pageNumber"] = pageNo
        // Must stay in step with the 20 in the load-more check below, or paging will stop early or
        // never end.
        map["pageSize"] = 20
        map["processProviderId"] = factoryId
        // A null or empty query is left out of the map, so the request carries no filter.
        if (!queryParameters.isNullOrEmpty()) {
            map["queryParameters"] = queryParameters
        }
        showLoadingDialog()
        MyRetrofit.create
            .pageGoodsByOutboundOrderProcessProvider(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({ data ->
                hideLoadingDialog()
                endRefresh()
                findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
                // The first page replaces all data and restores the empty view; later pages only
                // append, and a null list appends nothing.
                if (pageNo == 1) {
                    adapter?.emptyView = View.inflate(mContext, R.layout.mps_page_empty, null)
                    adapter?.setNewData(data.list)
                } else {
                    data.list?.let {
                        adapter?.addData(it)
                    }
                }
                // A full page suggests more may follow: 20 items call loadMoreComplete and allow
                // another pageNo++, while 7 items or an empty list call loadMoreEnd.
                if (data != null && !data.list.isNullOrEmpty() && data.list!!.size >= 20) {
                    adapter?.loadMoreComplete()
                } else {
                    adapter?.loadMoreEnd()
                }
            }) { e ->
                findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
                endRefresh()
                hideLoadingDialog()
                // Only a failed later page is rolled back: if page 3 fails, pageNo returns to 2
                // and the next load-more asks for 3 again. A failed first page keeps pageNo at 1.
                if (pageNo > 1) {
                    pageNo--
                    adapter?.loadMoreFail()
                }
                ToastUtils.showToast(e?.message)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so any return from the product detail screen reloads
        // from page 1 to show an item's new enable state.
        if (requestCode == REQURST_CODE) {
            pageNo = 1
            requestData()
        }
    }
}
