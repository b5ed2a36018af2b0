/*
 * Shows a paged, searchable list of cut-bed orders, limited to one order when the intent carries
 * an orderId. Every trigger first sets pageNo and then calls requestData, which writes the page
 * into the shared form and fetches it. The triggers are view setup, pull-to-refresh, a search text
 * change, load-more and the two refresh events. A response for page 1 replaces the list and later
 * pages append to it. A failed later page rolls pageNo back so the next load-more asks for it
 * again.
 */
package com.peltafen.main.cutbed

import android.content.Intent
import android.text.Editable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.CutBedDetailBean
import com.syvolio.core.data.CutBedListReq
import com.syvolio.core.data.EventRefreshCutBedDetail
import com.syvolio.core.data.EventRefreshCutBedList
import com.syvolio.core.utils.JumpUtil
import com.uber.autodispose.AutoDispose
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_cut_bed_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 裁床单列表：全部裁床单（首页宫格），或一张生产单的裁床单（orderId，H5 / 生成裁床单后）
 */
@Route(path = "/main/CutBedListActivity")
class CutBedListActivity : BaseActivity() {

    var adapter: CutBedListAdapter? = null
    /**
     * This is the page being requested. Every refresh path resets it to 1.
     */
    var pageNo = 1
    /**
     * The same form is reused for every call. initData sets orderId once, the search box sets
     * queryParameters, and requestData sets the page fields.
     */
    val form = CutBedListReq()
    var orderId: String? = null

    override fun getLayoutId(): Int = R.layout.activity_cut_bed_list

    override fun initData() {
        super.initData()
        orderId = intent.getStringExtra("orderId")
        form.orderId = orderId
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "裁床单列表"
        // The create button only appears when an order id is present, because the jump to the add
        // screen needs that id.
        if (!orderId.isNullOrEmpty()) {
            tv_right.text = "生成裁床单"
            tv_right.visibility = View.VISIBLE
            tv_right.setOnClickListener { JumpUtil.jumpAddCutBedActivity(orderId) }
        }
    }

    override fun initView() {
        super.initView()
        adapter = CutBedListAdapter()
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = adapter
        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // requestData rolls this back if the page fails to load.
            pageNo++
            requestData()
        }, rv_list)
        adapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as CutBedDetailBean
            startActivity(Intent(mContext, CutBedDetailActivity::class.java).putExtra("cutBedId", bean.id))
        }
        adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
        swiper.setOnRefreshListener {
            pageNo = 1
            requestData()
        }
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Every text change restarts from page 1 with the trimmed text.
                form.queryParameters = s.toString().trim()
                pageNo = 1
                requestData()
            }
        })
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventRefreshCutBedList) {
        // Reloads from page 1 so new or edited orders appear.
        pageNo = 1
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventRefreshCutBedDetail) {
        pageNo = 1
        requestData()
    }

    private fun requestData() {
        form.pageNumber = pageNo.toString()
        // This page size has to match the 20 used below to detect the last page.
        form.pageSize = "20"
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.create.getCutBedPageList(form)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    hideLoadingDialog()
                    swiper?.isRefreshing = false
                    val list = it.list
                    // Page 1 replaces the data. Later pages append, and a null list counts as
                    // empty.
                    if (pageNo == 1) adapter?.setNewData(list) else adapter?.addData(list.orEmpty())
                    // A page with fewer than 20 rows ends loading; for example, 13 rows stops
                    // load-more. Exactly 20 rows keeps it enabled, so a final full page is
                    // followed by one more request.
                    if (list.isNullOrEmpty() || list.size < 20) adapter?.loadMoreEnd() else adapter?.loadMoreComplete()
                }, Consumer {
                    hideLoadingDialog()
                    swiper?.isRefreshing = false
                    // Only load-more failures roll the page back. A failed page-1 load leaves
                    // pageNo at 1.
                    if (pageNo > 1) {
                        pageNo--
                        adapter?.loadMoreFail()
                    }
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
        )
    }
}
