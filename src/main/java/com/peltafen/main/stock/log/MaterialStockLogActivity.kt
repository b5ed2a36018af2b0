/*
 * Shows a paged stock log list for one storage and goods, taken from the launching intent, with a
 * search box, a right-hand filter drawer holding StockFilterFragment, and a horizontal summary
 * row. The search watcher, the filter fragment (through setParams) and paging all change one
 * shared StockLogParams object. requestData resets it to page 1 and replaces the list, while
 * loadMoreData moves pageNo forward and appends. Tapping a row first fetches where that receipt
 * leads, then opens a native or H5 detail screen based on receiptType and the returned detailType.
 */
package com.peltafen.main.stock.log

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.View
import android.widget.Button

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MainApi
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.inventory.detail.InventoryOrderDetailActivity
import com.peltafen.main.warehousing.MaterialStockLogBean
import com.peltafen.main.warehousing.StockLogParams
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.recycler.HorizontalLinearlayoutManager
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.utils.JumpUtil

import kotlinx.android.synthetic.main.activity_storage_log.*

import java.util.HashMap

/**
 * 物料库存日志
 * */
class MaterialStockLogActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    private val mainApi: MainApi = MyRetrofit.create
    private var type: Int = 0
    private var goodsId: String? = null
    private var storageId: String? = null
    private var adapter: MaterialStockLogAdapter? = null
    /**
     * Total page count from the last first-page response; loadMoreData compares pageNo against it
     * to stop paging.
     */
    private var pages = 0
    /**
     * Written by requestData and read by the search watcher to throttle queries and skip ones
     * whose text has not changed.
     */
    var lastSearchTime = 0L
    var lastSearchData = ""
    var handler = Handler()
    /**
     * One instance shared by search, filter and paging; its pageNo is changed in place, so every
     * request reads the latest filters.
     */
    private val logParams = StockLogParams()

    override fun getLayoutId() = R.layout.activity_storage_log

    override fun initView() {
        super.initView()
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        swiper.setOnRefreshListener(this)

        // Missing extras leave storageId and goodsId as blank strings in the params, type as 0
        // (TYPE_TOTAL) and goodsType as "finish".
        intent?.let {
            storageId = it.getStringExtra("storageId")
            goodsId = it.getStringExtra("goodsId")
            type = it.getIntExtra("type", 0)
            goodsType = it.getStringExtra("goodsType") ?: "finish"
            logParams.storageId = storageId ?: ""
            logParams.goodsId = goodsId ?: ""
        }
        // The filter fragment is built after the extras are read because its arguments need
        // goodsId and goodsType.
        initFilterFragment()
        initTopAdapter()
        initAdapter()
        requestData()
        initListener()

    }

    private fun initListener() {
        tv_filter.setOnClickListener {
            drawer_layout.openDrawer(right_filter)
            (supportFragmentManager.findFragmentByTag(StockFilterFragment.TAG) as StockFilterFragment?)?.setParams(logParams)
        }
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                logParams.searchParam = s.toString().trim()
                val currTime = System.currentTimeMillis()
                // If the last request was 501–999 ms ago, query at once; otherwise wait 500 ms.
                // For example, with a request at t=0, a keystroke at 700 queries immediately,
                // while one at 200 or 1500 schedules a check that runs only if the text differs
                // from lastSearchData.
                if (currTime - lastSearchTime in 501..999) {
                    requestData()
                } else {
                    // Clears every pending runnable on this handler, so only the latest
                    // keystroke's delayed check survives.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        if (lastSearchData != logParams.searchParam) {
                            requestData()
                        }
                    }, 500)
                }
            }
        })
    }

    private fun initFilterFragment() {
        val stockFilterFragment = StockFilterFragment()
        val bundle = Bundle()
        bundle.putString("goodsId", goodsId)
        bundle.putString("goodsType", goodsType)
        stockFilterFragment.arguments = bundle
        supportFragmentManager.beginTransaction()
            .replace(R.id.right_filter, stockFilterFragment, StockFilterFragment.TAG)
            .commitAllowingStateLoss()
    }

    /**
     * 类型统计
     * */
    private fun requetTopData() {
        // Labels known receiptType codes; unknown codes keep their title. desc gets a plus sign
        // only when positive: 5 gives "+5", -3 gives "-3", 0 gives "0". Errors are ignored.
        mainApi.getStockLogTotal(logParams).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                it.forEach {
                    when (it.receiptType) {
                        1 -> it.title = "销"
                        2 -> it.title = "退"
                        4 -> it.title = "编辑"
                        10 -> it.title = "期初"
                        15 -> it.title = "盘点"
                        6 -> it.title = "采入"
                        7 -> it.title = "采退"
                        8 -> it.title = "改"
                    }
                    it.desc = if (it.num > 0) "+${it.num}" else it.num.toString()
                }
                topAdapter.setNewData(it)
            }, {})
    }

    private val topAdapter: StockLogTopAdapter by lazy { StockLogTopAdapter() }
    private fun initTopAdapter() {

        rcl_top.layoutManager = HorizontalLinearlayoutManager(mContext)
        rcl_top.adapter = topAdapter
        rcl_top.addItemDecoration(object : RecyclerView.ItemDecoration() {})
    }

    fun requestData() {
        // Stamps time and text before the request so the search watcher can compare later
        // keystrokes against them.
        lastSearchTime = System.currentTimeMillis()
        lastSearchData = logParams.searchParam
        requestListData()
    }

    private fun requestListData() {
        // Resetting to page 1 makes every search, filter change or refresh restart paging from the
        // top.
        logParams.pageNo = 1
        startRefresh()
        mainApi.getMaterialStockLogData(logParams).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                endRefresh()
                pages = it.pages
                // The empty layout is set before the data, so an empty result shows it instead of
                // a blank list.
                adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                adapter?.setNewData(it.list)
            }, {
                endRefresh()
                ToastUtils.showToast(it.message)
                // On failure the error layout's retry button calls requestListData directly,
                // leaving lastSearchTime and lastSearchData as they were.
                adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_error, null))
                adapter?.emptyView?.findViewById<Button>(R.id.page_bt)?.setOnClickListener {
                    requestListData()
                }
            })
    }

    /**
     * Passed to the filter fragment and used for detailType 2 to choose between the material and
     * the warehouse detail screen.
     */
    var goodsType: String? = "finish"
    private fun initAdapter() {
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        adapter = MaterialStockLogAdapter()
        // The adapter gets the intent's type, TYPE_TOTAL or TYPE_DETAIL, to decide how rows are
        // shown.
        adapter!!.setType(type)
        recyclerview.adapter = adapter
        recyclerview.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        adapter?.setOnLoadMoreListener({
            loadMoreData()
        }, recyclerview)

        adapter?.setOnItemClickListener { adapter, view, position ->
            val model = adapter.data[position] as MaterialStockLogBean
            when (model.receiptType) {
                // Receipt types 16–18 look the code up, then open the H5 picking-list page with
                // the "id" from the response map.
                16, 17, 18 -> {
                    showLoadingDialog()
                    MyRetrofit.create.getMaterialByCode(model.receiptCode)
                        .compose(RxSchedulers.compose())
                        .`as`(AutoDispose.autoDisposable(scopeProvider))
                        .subscribe({
                            hideLoadingDialog()
                            JumpUtil.jumpH5MakeTitleActivity("${MpsUrlConstants.API_SERVER_URL_H5_FACTORY}/picking-list/detail?id=${it["id"]}")
                        }, {
                            hideLoadingDialog()
                            ToastUtils.showToast(it.message)
                        })
                }
                else -> {
                    showLoadingDialog()
                    // All other types send creation time, receipt code, receipt type and storage
                    // to the server, which answers with a detailType and id.
                    val map = HashMap<String, Any?>()
                    map["gmtCreate"] = model.gmtCreate
                    map["receiptCode"] = model.receiptCode
                    map["receiptType"] = model.receiptType
                    map["storageId"] = model.storageId
                    MyRetrofit.create.getStockJumpData(map as HashMap<String, Any>).compose(RxSchedulers.compose())
                        .`as`(AutoDispose.autoDisposable(scopeProvider))
                        .subscribe({
                            hideLoadingDialog()
                            // 0 opens order detail; 1 opens allot detail, with changeType 0 mapped
                            // to 1 and anything else to 2, and a null id becoming ""; 2 opens
                            // warehouse detail; 3 opens InventoryOrderDetailActivity. Any other
                            // value opens nothing, though the loading dialog is still closed.
                            when (it.detailType) {
                                0 -> JumpUtil.jumpOrderDetail(it.id)
                                1 -> JumpUtil.jumpAllotDetailActivity(it.id
                                    ?: "", if (it.changeType == 0) 1 else 2, -1)
                                2 -> {
                                    if (goodsType == "materials")
                                        JumpUtil.jumpMaterialWarehouseDetail(it.id)
                                    else
                                        JumpUtil.jumpWarehouseDetail(it.id)
                                }
                                3 -> {
                                    val intent = Intent(mContext, InventoryOrderDetailActivity::class.java)
                                    intent.putExtra("id", it.id)
                                    startActivity(intent)
                                }
                            }
                        }, {
                            hideLoadingDialog()
                            ToastUtils.showToast(it.message)
                        })
                }
            }
        }
    }

    private fun loadMoreData() {
        // Stops once the current page is the last known one; with pages = 3, the third load ends
        // paging.
        if (logParams.pageNo == pages) {
            adapter?.loadMoreEnd()
            return
        }
        // Incremented before the call so the request asks for the next page; the failure branch
        // undoes it so a retry asks for the same page.
        logParams.pageNo++
        mainApi.getMaterialStockLogData(logParams)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // An empty page also ends paging, even if pages suggested more.
                if (it.list.isNullOrEmpty())
                    adapter?.loadMoreEnd()
                else {
                    adapter?.loadMoreComplete()
                    adapter?.addData(it.list!!)
                }
            }, {
                logParams.pageNo--
                adapter?.loadMoreFail()
            })
    }

    override fun initTitle() {
        super.initTitle()
        // The title depends on the type from the intent.
        tv_title.text = if (type == TYPE_TOTAL) "库存总日志" else "库存日志"
        title_line.visibility = View.GONE
    }

    companion object {
        /**
         * Values expected in the "type" intent extra.
         */
        val TYPE_TOTAL = 0    //种类总日志
        val TYPE_DETAIL = 1   //单个物资日志
    }

    override fun onRefresh() {
        // Pull-to-refresh goes through requestData so the search throttle stamps are updated as
        // well.
        requestData()
    }

    override fun startRefresh() {
        super.startRefresh()
        // Null-safe because the swipe view may not be available when this runs.
        swiper?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        swiper?.isRefreshing = false
    }

    fun closeDrawRight() {
        // Closes the filter drawer that tv_filter opens.
        drawer_layout.closeDrawer(right_filter)
    }
}
