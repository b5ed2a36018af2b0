/*
 * Lists history records for one goods item and customer in pages of 20, with pull-to-refresh and
 * load-more. goodsId and customerId are read from the intent in initData and sent with every
 * request along with pageNo. Refresh resets pageNo to 1, and load-more increments it before
 * calling requestData. The response then either replaces the adapter's data for page 1 or appends
 * to it for later pages. The swipe spinner is shown and hidden through startRefresh and endRefresh
 * around each request.
 */
package com.syvolio.order.activity

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MyItemDecoration
import com.syvolio.core.data.ResultData
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.adapter.HistoryRecordAdapter

import io.reactivex.functions.Consumer
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/order/activity/HistoryRecordActivity")
class HistoryRecordActivity : BaseActivity() {
    var goodsId: String = ""
    var customerId: String = ""
    /**
     * Page to request next: 1 means the response replaces the list, and higher values append to
     * it.
     */
    var pageNo = 1
    var adapter = HistoryRecordAdapter()

    override fun getLayoutId(): Int = R.layout.activity_history_record
    override fun initData() {
        super.initData()
        goodsId = intent.getStringExtra("goodsId") ?: ""
        customerId = intent.getStringExtra("customerId") ?: ""
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "历史下单记录"
    }

    override fun initView() {
        super.initView()
        findViewById<SwipeRefreshLayout>(R.id.swiper).setOnRefreshListener {
            pageNo = 1
            requestData()
        }
        // Sets the refresh spinner's start and end offsets to 200 and 300 pixels from the top,
        // without scaling.
        findViewById<SwipeRefreshLayout>(R.id.swiper).setProgressViewOffset(false, 200, 300)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(MyItemDecoration().setColor(R.color.color_7468F2).setDividerHeight(2f))
        // Each load-more increments the page before requesting, so after page 1 the next request
        // asks for page 2.
        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            pageNo++
            requestData()
        }, findViewById<RecyclerView>(R.id.rv_list))
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        requestData()
    }

    override fun startRefresh() {
        super.startRefresh()
        findViewById<SwipeRefreshLayout>(R.id.swiper)?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        findViewById<SwipeRefreshLayout>(R.id.swiper)?.isRefreshing = false
    }
    /**
     * Builds the paging query and shows the spinner before the call; both the success and the
     * error callbacks hide it.
     */
    private fun requestData() {
        val params = HashMap<String, Any>()
        params["pageNo"] = pageNo
        params["pageSize"] = 20
        params["goodsId"] = goodsId
        params["customerId"] = customerId
        startRefresh()
        MyRetrofit.create.getHistoryRecord(params)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer { resultData ->
                    endRefresh()
                    if (pageNo == 1) {
                        // The empty view is attached only when a first-page response arrives, so
                        // none is shown before the first page has loaded.
                        adapter?.emptyView = View.inflate(mContext, R.layout.mps_page_empty, null)
                        adapter?.setNewData(resultData.list)
                    } else {
                        // A later page that is null, has a null list or is empty ends paging; for
                        // example, 45 records would give pages of 20, 20 and 5, and the request
                        // for page 4 returns nothing and calls loadMoreEnd.
                        if (resultData != null && resultData.list != null && resultData.list!!.isNotEmpty()) {
                            adapter?.addData(resultData.list!!)
                            adapter?.loadMoreComplete()
                        } else {
                            adapter?.loadMoreEnd()
                        }
                    }
                }, Consumer { throwable ->
                    endRefresh()
                    // On failure, load-more is also ended, so reaching the bottom of the list no
                    // longer requests further pages.
                    adapter?.loadMoreEnd()
                    ToastUtils.showToast(throwable.message)
                })
    }
}
