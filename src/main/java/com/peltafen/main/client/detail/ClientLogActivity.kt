/*
 * Shows a paged list of log entries for one client, fetched 20 at a time. initView sets up the
 * adapter, reads the client id from the "id" intent extra, then loads page 1. The adapter's
 * load-more callback then fetches later pages until pageNo equals the page count from the first
 * response. pageNo and pages are shared between the first-page and load-more requests.
 */
package com.peltafen.main.client.detail

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.uber.autodispose.AutoDispose

class ClientLogActivity : BaseActivity() {
    private var adapter: ClientLogAdapter? = null
    private var pageNo = 1
    /**
     * Total page count reported by the first-page response; it stays 0 until that response
     * arrives.
     */
    private var pages = 0
    private var clientId: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_client_log
    }

    override fun initView() {
        super.initView()
        // The adapter must exist before requestData runs, because its success callback fills the
        // adapter.
        initAdapter()

        clientId = intent.getStringExtra("id") ?: ""
        requestData()
    }

    private fun requestData() {
        // Resetting to 1 makes any reload start from the first page again.
        pageNo = 1
        showLoadingDialog()
        MyRetrofit.create.getClientLogs(clientId, pageNo, "20")
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                pages = it.pages
                // The empty view is set only once data has arrived, so it is not shown while
                // loading.
                adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                adapter?.setNewData(it.list)
            }, {
                hideLoadingDialog()
            })
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = ClientLogAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter?.setOnLoadMoreListener({
            loadMoreData()
        }, findViewById<RecyclerView>(R.id.recyclerview))
    }

    private fun loadMoreData() {
        // With pages = 3, pageNo becomes 3 after page 3 loads, so the next scroll ends load-more
        // without a request.
        if (pageNo == pages) {
            adapter?.loadMoreEnd()
            return
        }
        pageNo++

        MyRetrofit.create.getClientLogs(clientId, pageNo, "20")
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                val list = it.list
                if (list.isNullOrEmpty()) {
                    adapter?.loadMoreEnd()
                } else {
                    adapter?.loadMoreComplete()
                    adapter?.addData(list)
                }
            }, {
                // Undoing the increment makes a retry request the same page again.
                pageNo--
                adapter?.loadMoreFail()
            })
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "日志"
    }
}
