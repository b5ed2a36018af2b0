/*
 * Shows a paginated list of stock log entries for the storage and goods passed in the intent, with
 * a search box, a right-side filter drawer and pull-to-refresh. The intent extras fill one shared
 * StockLogParams object, which the filter fragment, the search watcher and both list requests read
 * or change. Every fresh load resets it to page 1, and load-more advances its page number. Tapping
 * an entry first asks the server where the entry belongs, then opens the matching detail screen or
 * web page.
 */
package com.peltafen.main.stock.log

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.inventory.detail.InventoryOrderDetailActivity
import com.peltafen.main.warehousing.StockLogBean
import com.peltafen.main.warehousing.StockLogParams
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.recycler.HorizontalLinearlayoutManager
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.utils.JumpUtil

class StockLogActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    private val mainApi = MyRetrofit.create

    private var storageId: String? = null
    /**
     * Time of the last requestData call in milliseconds. The search watcher measures against it to
     * choose between an immediate request and a delayed one.
     */
    var lastSearchTime = 0L
    /**
     * Search text sent by the last requestData call. A delayed search is skipped when the text
     * still equals it, so typing and then deleting back to the same text sends nothing.
     */
    var lastSearchData = ""
    /**
     * Runs the delayed searches. It is created while the activity is constructed, so it posts to
     * that thread's looper.
     */
    var handler = Handler()
    /**
     * Shared request state: storageId and goodsId come from the intent, searchParam from the
     * search box and pageNo from paging. The filter fragment receives this same instance through
     * setParams.
     */
    private val logParams = StockLogParams()

    private var adapter: StockLogAdapter? = null

    private val topAdapter by lazy {
        StockLogTopAdapter()
    }

    private var goodsId: String? = null

    /**
     * Total page count from the last first-page response. loadMoreData stops when pageNo reaches
     * it.
     */
    private var pages: Int = 0

    /**
     * Read from the type extra, which defaults to 0 (TYPE_TOTAL). It picks the title and is handed
     * to the list adapter.
     */
    private var type = 0

    /**
     * Falls back to finish when the extra is absent. The value materials makes warehouse entries
     * open the material warehouse detail instead.
     */
    var goodsType: String? = "finish"

    override fun getLayoutId(): Int {
        return R.layout.activity_storage_log
    }


    override fun initTitle() {
        super.initTitle()
        // Only TYPE_TOTAL gets the first title; any other type value gets the second.
        findViewById<TextView>(R.id.tv_title).text = if (type == TYPE_TOTAL) "库存总日志" else "库存日志"
        findViewById<View>(R.id.title_line).visibility = View.GONE
        findViewById<EditText>(R.id.et_search).hint = "成品款号、款名"
    }


    override fun initView() {
        super.initView()

        // Locked closed so the filter drawer cannot be swiped open. It is opened in code by the
        // filter button and closed by closeDrawRight.
        findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        findViewById<SwipeRefreshLayout>(R.id.swiper).setOnRefreshListener(this)

        // The extras are read before the filter fragment is built and before the first request is
        // sent, because both use goodsId, goodsType and logParams. Missing ids become empty
        // strings in logParams.
        intent?.let {
            storageId = it.getStringExtra("storageId")
            goodsId = it.getStringExtra("goodsId")
            type = it.getIntExtra("type", 0)
            goodsType = it.getStringExtra("goodsType") ?: "finish"
            logParams.storageId = storageId ?: ""
            logParams.goodsId = goodsId ?: ""
        }

        initFilterFragment()

        initTopAdapter()

        initAdapter()

        requestData()

        initListener()
    }

    private fun initListener() {

        // The fragment is looked up by the tag used in initFilterFragment and is given the current
        // params each time the drawer opens. If no fragment carries that tag, the setParams call
        // is skipped.
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(findViewById<FrameLayout>(R.id.right_filter))

            val frag =
                supportFragmentManager.findFragmentByTag(StockFilterFragment.TAG) as StockFilterFragment?
            frag?.setParams(logParams)
        }

        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                logParams.searchParam = s.toString().trim()

                // Search right away if the last request was 0.5s-1s ago, otherwise debounce by 500ms
                val duration = System.currentTimeMillis() - lastSearchTime
                // For example, if lastSearchTime was 700 ms ago, the request goes out at once. If
                // it was 300 ms or 2 s ago, any pending delayed search is cancelled and a new one
                // is posted for 500 ms later.
                if (duration in 501..999) {
                    requestData()
                } else {
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        // By the time this runs, the immediate branch or pull-to-refresh may
                        // already have sent the same text; in that case nothing more is sent.
                        if (lastSearchData != logParams.searchParam) {
                            requestData()
                        }
                    }, 500)
                }

            }

        })

    }

    @SuppressLint("CommitTransaction")
    private fun initFilterFragment() {
        val fragment = StockFilterFragment()
        val bundle = Bundle()
        bundle.putString("goodsId", goodsId)
        bundle.putString("goodsType", goodsType)
        fragment.arguments = bundle

        // The fragment is registered under its TAG, which the filter button relies on to find it
        // again. commitAllowingStateLoss does not throw if the activity state has already been
        // saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.right_filter, fragment, StockFilterFragment.TAG)
            .commitAllowingStateLoss()
    }

    private fun requetTopData() {
        mainApi.getStockLogTotal(logParams).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({

                for (item in it) {
                    item.title = when (item.receiptType) {
                        4 -> "编辑"
                        15 -> "盘点"
                        2 -> "退"
                        1 -> "销"
                        8 -> "改"
                        7 -> "采退"
                        6 -> "采入"
                        10 -> "期初"
                        else -> item.title
                    }

                    item.desc = if (item.num > 0) "+${item.num}" else "${item.num}"
                }

                topAdapter.setNewData(it)
            }, {

            })
    }

    private fun initTopAdapter() {
        findViewById<RecyclerView>(R.id.rcl_top).layoutManager =
            HorizontalLinearlayoutManager(mContext)

        findViewById<RecyclerView>(R.id.rcl_top).adapter = topAdapter

        findViewById<RecyclerView>(R.id.rcl_top).addItemDecoration(object : RecyclerView.ItemDecoration() {})
    }

    /**
     * Every fresh load goes through here so the search watcher's timing and duplicate check see
     * it. The retry button on the error view calls requestListData directly and does not update
     * them.
     */
    fun requestData() {
        lastSearchTime = System.currentTimeMillis()
        lastSearchData = logParams.searchParam

        requestListData()
    }

    private fun requestListData() {
        // A fresh load always restarts at page 1 and replaces the list, so any paging progress
        // from loadMoreData is dropped.
        logParams.pageNo = 1
        startRefresh()

        mainApi.getStockLogData(logParams).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                endRefresh()
                pages = it.pages
                // The empty layout is set before the data so that an empty result shows it. On
                // failure the error layout replaces it, and its button retries the same first-page
                // load.
                adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                adapter?.setNewData(it.list)
            }, {
                endRefresh()
                ToastUtils.showToast(it.message)
                adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_error, null))
                adapter?.emptyView?.let {
                    val button = it.findViewById<Button>(R.id.page_bt)
                    button?.setOnClickListener {
                        requestListData()
                    }
                }
            })
    }

    private fun initAdapter() {

        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = StockLogAdapter()
        adapter?.setType(type)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(object : RecyclerView.ItemDecoration() {})

        // Fires when the list scrolls to its end; loadMoreData decides whether another page
        // exists.
        adapter?.setOnLoadMoreListener({
            loadMoreData()
        }, findViewById<RecyclerView>(R.id.recyclerview))

        adapter?.setOnItemClickListener { adapter, view, position ->
            val stockLogBean = adapter.data[position] as StockLogBean
            // Receipt types 16, 17 and 18 are looked up by receipt code and open a web page built
            // from the returned id. All other types ask getStockJumpData which screen to open.
            when (stockLogBean.receiptType) {
                16, 17, 18 -> {
                    showLoadingDialog()
                    MyRetrofit.create.getMaterialByCode(stockLogBean.receiptCode)
                        .compose(RxSchedulers.compose())
                        .`as`(AutoDispose.autoDisposable(scopeProvider))
                        .subscribe({
                            hideLoadingDialog()

                            JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/picking-list/detail?id=${it["id"]}")
                        }, {
                            hideLoadingDialog()

                            ToastUtils.showToast(it.message)
                        })
                }
                else -> {
                    showLoadingDialog()
                    // The request body carries the entry's creation time, receipt code, receipt
                    // type and storage id.
                    val map = HashMap<String, Any?>()
                    map["gmtCreate"] = stockLogBean.gmtCreate
                    map["receiptCode"] = stockLogBean.receiptCode
                    map["receiptType"] = stockLogBean.receiptType
                    map["storageId"] = stockLogBean.storageId

                    MyRetrofit.create.getStockJumpData(map as HashMap<String, Any>).compose(RxSchedulers.compose())
                        .`as`(AutoDispose.autoDisposable(scopeProvider))
                        .subscribe({
                            hideLoadingDialog()

                            // detailType values 0 to 3 each open a different detail screen. Any
                            // other value only hides the loading dialog and stays on this screen.
                            when (it.detailType) {
                                0 -> {
                                    JumpUtil.jumpOrderDetail(it.id)
                                }
                                1 -> {
                                    // changeType 0 is passed on as 1 and every other value as 2;
                                    // the last argument is always -1.
                                    JumpUtil.jumpAllotDetailActivity(
                                        it.id ?: "",
                                        if (it.changeType == 0) 1 else 2,
                                        -1
                                    )
                                }
                                2 -> {
                                    if (goodsType == "materials") {
                                        JumpUtil.jumpMaterialWarehouseDetail(it.id)
                                    } else {
                                        JumpUtil.jumpWarehouseDetail(it.id)
                                    }
                                }
                                3 -> {
                                    startActivity(
                                        Intent(
                                            mContext,
                                            InventoryOrderDetailActivity::class.java
                                        ).apply {
                                            putExtra("id", it.id)
                                        })
                                }
                                else -> {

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


    /**
     * Example: with pages set to 3 after a fresh load, pageNo goes from 1 to 2 to 3 across two
     * load-more calls. The third call finds pageNo equal to pages and ends loading without a
     * request.
     */
    private fun loadMoreData() {
        if (logParams.pageNo == pages) {
            adapter?.loadMoreEnd()
        } else {
            logParams.pageNo += 1
            mainApi.getStockLogData(logParams).compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    val data = it.list
                    // An empty page also ends loading, even when pageNo has not reached pages.
                    if (data.isNullOrEmpty()) {
                        adapter?.loadMoreEnd()
                    } else {
                        adapter?.loadMoreComplete()
                        adapter?.addData(data)
                    }
                }, {
                    // Stepping pageNo back means the next load-more after loadMoreFail asks for
                    // the same page again instead of skipping it.
                    logParams.pageNo -= 1
                    adapter?.loadMoreFail()
                })

        }
    }

    /**
     * Pull-to-refresh goes through requestData, so it also updates the search timing and last
     * search text.
     */
    override fun onRefresh() {
        requestData()
    }

    /**
     * The spinner is switched on after the base class handling; the safe call leaves it alone if
     * the swipe layout is not found.
     */
    override fun startRefresh() {
        super.startRefresh()
        findViewById<SwipeRefreshLayout>(R.id.swiper)?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        findViewById<SwipeRefreshLayout>(R.id.swiper)?.isRefreshing = false
    }

    /**
     * Closes the same right_filter panel that the filter button opens.
     */
    public fun closeDrawRight() {
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(findViewById<FrameLayout>(R.id.right_filter))
    }

    companion object {
        /**
         * TYPE_TOTAL matches the default used when the type extra is absent.
         */
        val TYPE_TOTAL = 0
        val TYPE_DETAIL = 1
    }
}
