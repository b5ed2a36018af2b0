/*
 * Lists transfer documents, outgoing or incoming as the "type" extra picks, with pull-to-refresh,
 * load-more paging, a search box and a right-hand filter drawer. requestData reloads page one and
 * loadMoreData appends the next page; both build their request from the shared pageNo and
 * searchBean through getParamsMap. The filter fragment gets the same searchBean each time the
 * drawer opens. Two EventBus handlers keep rows current: one patches a single row's status, the
 * other reloads the whole list.
 */
package com.syvolio.order.allot.list

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.RolePermission
import com.syvolio.core.data.AllotDetailRefreshEvent
import com.syvolio.core.data.AllotRefreshEvent
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.data.AllotSearchBean
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_allot_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 调拨出库(type 1) / 调拨入库(type 2) 单据列表，右侧抽屉为筛选
 */
@Route(path = "/order/AllotListActivity")
class AllotListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * These values are read from the "type" extra and sent unchanged as the "type" request
     * parameter.
     */
    companion object {
        const val TYPE_OUT = 1
        const val TYPE_IN = 2
    }

    private var type = TYPE_OUT
    /**
     * pageNo is the last page asked for and pages is the total reported by the last first-page
     * answer; loadMoreData compares the two.
     */
    private var pageNo = 1
    private var pages = 1
    private val adapter = AllotListAdapter()
    private val searchBean = AllotSearchBean()
    private var filterFragment: AllotFilterFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_allot_list
    }

    override fun initView() {
        super.initView()
        // A missing extra falls back to the outgoing list.
        type = intent.getIntExtra("type", TYPE_OUT)
        tv_title.text = if (type == TYPE_IN) "调拨入库" else "调拨出库"
        // The add button shows only on the outgoing list, and only when the role permissions
        // contain NEW_ALLOT.
        tv_add.visibility =
            if (type == TYPE_OUT && Constants.rolePermissionData.contains(RolePermission.NEW_ALLOT)) View.VISIBLE else View.GONE
        swiper.setOnRefreshListener(this)
        initFilterFragment()
        initAdapter()
        initListener()
        requestData()
    }

    private fun initFilterFragment() {
        // The type is set before the transaction so the filter is built for the right list; the
        // tag lets the fragment be found again by TAG.
        filterFragment = AllotFilterFragment().also { it.setType(type) }
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_right_drawer_layout, filterFragment!!, AllotFilterFragment.TAG)
            .commitAllowingStateLoss()
    }

    private fun initAdapter() {
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        adapter.setType(type)
        recyclerview.adapter = adapter
        // The row index passed to the detail screen refers to adapter.data, the same list
        // onAllotRefreshEvent indexes with event.position.
        adapter.setOnItemClickListener { _, _, position ->
            JumpUtil.jumpAllotDetailActivity(adapter.data[position].id, type, position)
        }
        adapter.setOnLoadMoreListener({ loadMoreData() }, recyclerview)
    }

    private fun initListener() {
        tv_search.setOnClickListener {
            drawer_layout.openDrawer(main_right_drawer_layout)
            // Handing over searchBean lets the drawer show the filters now in force.
            filterFragment?.setSearchData(searchBean)
        }
        tv_add.setOnClickListener {
            JumpUtil.jumpAllotMakeActivity()
        }
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: android.text.Editable?) {
                super.afterTextChanged(s)
                // Each text change restarts from page one with the trimmed word, so every
                // keystroke sends a new request.
                searchBean.searchWord = s.toString().trim()
                requestData()
            }
        })
    }

    /**
     * pageNo is read here, so it must be set before this is called; e.g. a load-more from page 1
     * first raises it to 2.
     */
    private fun getParamsMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["type"] = type
        map["searchWord"] = searchBean.searchWord
        map["startTime"] = searchBean.startTime
        map["endTime"] = searchBean.endTime
        map["inStorageId"] = searchBean.inStorageId
        map["outStorageId"] = searchBean.outStorageId
        map["status"] = searchBean.status
        map["pageNo"] = pageNo
        map["pageSize"] = Constants.pageSize
        return map
    }

    override fun onRefresh() {
        requestData()
    }

    fun requestData() {
        swiper?.isRefreshing = true
        // Reset before building the map so a refresh or a new search never asks for a later page.
        pageNo = 1
        MyRetrofit.create.getAllotListData(getParamsMap())
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                swiper?.isRefreshing = false
                pages = it.pages
                // The empty view is set only once an answer arrives, so no empty page shows while
                // the first load runs.
                adapter.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                adapter.setNewData(it.list)
            }, {
                swiper?.isRefreshing = false
                ToastUtils.showToast(it.message)
            })
    }

    private fun loadMoreData() {
        // With pages 3, calls fetch pages 2 and 3, and the next one ends at once; a first answer
        // of 0 pages also ends here without a request.
        if (pages <= pageNo) {
            adapter.loadMoreEnd()
            return
        }
        // Raised before the request because getParamsMap reads it; the error branch lowers it
        // again so a retry asks for the same page.
        pageNo++
        MyRetrofit.create.getAllotListData(getParamsMap())
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                val list = it.list
                // An empty page also ends loading, even when pages reported more.
                if (list.isNullOrEmpty()) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                    adapter.addData(list)
                }
            }, {
                adapter.loadMoreFail()
                pageNo--
            })
    }

    fun closeRightDrawer() {
        drawer_layout.closeDrawer(main_right_drawer_layout)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAllotRefreshEvent(event: AllotRefreshEvent) {
        // getOrNull gives null for an out-of-range position, e.g. after a reload shortened the
        // list, and the event is then ignored.
        val bean = adapter.data.getOrNull(event.position) ?: return
        // A null status keeps the old one, while statusValue is replaced in every case.
        bean.status = event.status ?: bean.status
        bean.statusValue = event.statusStr
        // Adapter positions count header rows and data indexes do not, so the header count is
        // added.
        adapter.notifyItemChanged(event.position + adapter.headerLayoutCount)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAllotDetailRefreshEvent(event: AllotDetailRefreshEvent) {
        // Reloads from page one, which drops any later pages already loaded.
        requestData()
    }
}
