/*
 * Paged list of the record batches of one stock-take, loaded 20 per page from getInventoryLogData.
 * The host sets the stock-take id and an optional filter, and params builds every request from
 * those plus pageNo. requestData restarts at page 1 on start, on pull-to-refresh and on
 * InventoryListRefreshEvent. loadMoreData advances pageNo until it reaches the pages value from
 * the last first-page response. Tapping a row opens that record's detail by recordId.
 */
package com.peltafen.main.inventory.detail

import android.util.ArrayMap
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.InventoryDetailFilterData
import com.syvolio.core.data.InventoryListRefreshEvent
import com.syvolio.core.data.InventoryLogBean
import com.syvolio.core.utils.JumpUtil
import com.uber.autodispose.AutoDispose
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 盘点单详情：盘点记录（批次） */
class InventoryLogListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        const val TAG = "InventoryLogListFragment"
    }

    private val adapter by lazy { InventoryLogListAdapter() }
    private var filterData: InventoryDetailFilterData? = null
    private var inventoryId: String? = null
    /**
     * The page number of the last request, starting at 1; pages is the total reported by the
     * server and stays 0 until the first response.
     */
    private var pageNo = 1
    private var pages = 0

    fun setFilterData(filterData: InventoryDetailFilterData) {
        this.filterData = filterData
    }

    fun setInventoryId(inventoryId: String?) {
        this.inventoryId = inventoryId
    }

    override fun getLayoutId(): Int = R.layout.fragment_inventory_detail_list

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        adapter.setOnLoadMoreListener({ loadMoreData() }, recyclerView)
        adapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as InventoryLogBean
            JumpUtil.jumpInventoryRecordDetailActivity(bean.recordId)
        }
        initEventBus()
        requestData()
    }

    /** 盘点记录新增、修改或删除后刷新 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInventoryListRefreshEvent(event: InventoryListRefreshEvent) {
        requestData()
    }

    override fun onRefresh() {
        requestData()
    }

    private fun params(): ArrayMap<String, Any> {
        val map = ArrayMap<String, Any>()
        // A missing id is sent as an empty string instead of being left out.
        map["takeStockId"] = inventoryId ?: ""
        map["pageNo"] = pageNo
        map["pageSize"] = 20
        // The filter keys are sent only once a filter has been set.
        filterData?.let {
            map["searchParam"] = it.searchWord
            map["creatorId"] = it.id
            map["startTime"] = it.startTime
            map["endTime"] = it.endTime
        }
        return map
    }

    fun requestData() {
        pageNo = 1
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = true
        MyRetrofit.create.getInventoryLogData(params())
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
                pages = it.pages
                // The empty view is set on success, so it replaces an error view left by an
                // earlier failure.
                adapter.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                adapter.setNewData(it.list)
            }, {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
                adapter.setEmptyView(View.inflate(mContext, R.layout.mps_page_error, null))
                ToastUtils.showToast(it.message)
            })
    }

    private fun loadMoreData() {
        // With pages 3, loads run for pages 2 and 3, and the next call at pageNo 3 ends loading
        // without a request. A pages value of 0 also ends it at once.
        if (pageNo >= pages) {
            adapter.loadMoreEnd()
            return
        }
        pageNo++
        MyRetrofit.create.getInventoryLogData(params())
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // An empty page ends loading even if pages says more remain.
                if (it.list.isNullOrEmpty()) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                    adapter.addData(it.list!!)
                }
            }, {
                // Steps back so that a retry asks for the same page again.
                pageNo--
                adapter.loadMoreFail()
            })
    }
}
