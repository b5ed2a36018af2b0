/*
 * Lists the data-clearing log in pages of 20 with load-more. requestData fetches page 1, replaces
 * the list and records the server's page count in pages. Each load-more call advances pageNo,
 * rebuilds the shared map with getParam and appends the result. Both requests read map, so
 * getParam must run after pageNo changes and before the call.
 */
package com.peltafen.main.more.initdata

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose

/**
 * 清除记录
 */
class InitDataLogActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_init_data_log
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "清除记录"
    }

    override fun initView() {
        super.initView()
        initAdapter()
        requestData()
    }

    private var adapter: DataLogAdapter? = null
    /**
     * Total page count from the last first-page response; it is 0 until that response arrives.
     */
    private var pages = 0
    private val map = HashMap<String, Any>()
    private var pageNo = 1


    /**
     * Clears map first so no old values linger; pageNo goes in as a number and pageSize as a
     * string.
     */
    fun getParam(){
        map.clear()
        map["pageNo"]=pageNo
        map["pageSize"]="20"
    }

    private fun requestData() {
        pageNo=1
        getParam()
        showLoadingDialog()
        MyRetrofit.create.getInitLogData(map).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({ data ->
            hideLoadingDialog()
            // The empty view is set before the data so that an empty first page shows the
            // placeholder.
            adapter?.setEmptyView(View.inflate(mContext, R.layout.page_empty, null))
            adapter?.setNewData(data.list)
            pages = data.pages
        }, {
            hideLoadingDialog()
            ToastUtils.showToast(it.message)
        })
    }


    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = DataLogAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter?.setOnLoadMoreListener({
            loadMoreData()
        }, findViewById<RecyclerView>(R.id.recyclerview))
    }

    private fun loadMoreData() {
        // Example: with pages 3, pageNo reaches 3 after two load-more calls, so the next call ends
        // loading without a request.
        if (pages == pageNo) {
            adapter?.loadMoreEnd()
            return
        }
        pageNo++
        getParam()

        MyRetrofit.create.getInitLogData(map).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
            hideLoadingDialog()
            val orderList = it.list
            // A null or empty page also ends loading.
            if (orderList == null || orderList.isEmpty()) {
                adapter?.loadMoreEnd()
                return@subscribe
            }
            // 添加数据
            adapter?.loadMoreComplete()
            adapter?.addData(orderList)
        }, {
            adapter?.loadMoreFail()
            // Rolled back so a retry asks for the same page again.
            pageNo--
        })
    }
}
