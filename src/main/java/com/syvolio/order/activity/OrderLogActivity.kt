/*
 * Shows a paged, searchable list of log entries whose title, search hint, filter options and
 * backend query are all chosen by the jumpType from the launching intent. Search typing,
 * pull-to-refresh, the filter dialog and load-more each write into the shared form and the pageNo
 * counter, then call requestData. requestData picks the endpoint by jumpType and either replaces
 * or appends adapter data. The filter dialog is built on first open and reused, and its callback
 * copies the chosen dates and option ids into the form. For jumpType 3, two storehouse lists are
 * fetched together at startup to fill the transfer-out and transfer-in filter sections.
 */
package com.syvolio.order.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ResultData
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.filter.BaseFilterDataBean
import com.syvolio.core.filter.BaseFilterListDialog
import com.syvolio.core.filter.BaseFilterMultipleItem
import com.syvolio.core.filter.dataPicker.FilterDatePicker
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.adapter.OrderLogAdapter
import com.syvolio.order.form.OrderLogForm

import io.reactivex.functions.BiFunction

import java.util.Calendar
import java.util.Date
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/order/OrderLogActivity")
class OrderLogActivity : BaseActivity() {
    var adapter: OrderLogAdapter? = null
    /**
     * Built by setFilterData on the first open; the same instance is shown again on later
     * openings.
     */
    var dialog: BaseFilterListDialog?=null // 筛选器
    lateinit var filterDatePicker: FilterDatePicker // 筛选时间选择器
    /**
     * Subtracted from the current time in the search watcher; only a gap of 501..999 ms triggers
     * an immediate search.
     */
    var lastSearchTime: Long = 0L // 上次搜索时间
    var list: List<String>?=null
    /**
     * Sent as form.pageNo by requestData; 1 means the response replaces the list, anything higher
     * means it is appended.
     */
    var pageNo = 1 // 当前页数
    var form = OrderLogForm()
    var searchWord = "" // 搜索词汇
    /**
     * When false, the watcher skips one text change and sets it back to true.
     */
    var needSearch = true
    /**
     * The watcher clears this queue before posting, so at most one delayed search is pending at a
     * time.
     */
    var handler = Handler() // 搜索时防抖
    /**
     * Compared inside the delayed search so that a word equal to the last one sent is not
     * requested again.
     */
    var lastSearchData = "" // 上次搜索词汇

    var jumpType = 1 // 1销售流水日志 2采购流水日志 3调拨日志 4商品日志 5采购订货流水日志 22物料入库流水日志
    /**
     * Read only by storageData, where 1 versus any other value swaps which endpoint feeds the
     * outgoing and incoming storehouse lists.
     */
    var type = 1
    /**
     * Filled by storageData and handed to the filter dialog: a header item first, then an all
     * option, then one item per storehouse.
     */
    var outStorage: MutableList<BaseFilterMultipleItem> = ArrayList()
    var inStorage: MutableList<BaseFilterMultipleItem> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_search_log
    }

    override fun initData() {
        super.initData()
        // Both values default to 1 when the extra is absent.
        jumpType = intent.getIntExtra("jumpType", 1)
        type = intent.getIntExtra("type", 1)
    }

    override fun initView() {
        super.initView()
        // The adapter must exist before requestData, because the response handler writes into it.
        initAdapter()
        initListener()
        pageNo = 1
        // The default date range goes into the form before the first request, and the filter
        // dialog later shows these same values through setTimeText.
        form.startTime = TimeUtil.getFewMonth(-1)
        form.endTime = TimeUtil.getNowTime1()
        requestData()
        // Only the transfer log (3) has storehouse filters, so other types skip the two extra
        // requests.
        if (jumpType == 3) {
            storageData()
        }
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<View>(R.id.title_line).visibility = View.GONE
        // A jumpType outside these branches keeps the layout's own title and hint, while
        // requestData falls back to the sales query.
        when (jumpType) {
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "销售流水日志"
                findViewById<EditText>(R.id.et_search).hint = "单号、货号、名称、店员、客户"
            }
            2 -> {
                findViewById<TextView>(R.id.tv_title).text = "采购流水日志"
                findViewById<EditText>(R.id.et_search).hint = "请输入单号、货号、名称"
            }
            3 -> {
                findViewById<TextView>(R.id.tv_title).text = "调拨日志"
                findViewById<EditText>(R.id.et_search).hint = "请输入单号、货号、名称"
            }
            5 -> {
                findViewById<TextView>(R.id.tv_title).text = "采购订货流水日志"
                findViewById<EditText>(R.id.et_search).hint = "请输入单号、货号、名称"
            }
            22 -> {
                findViewById<TextView>(R.id.tv_title).text = "物料入库流水日志"
                findViewById<EditText>(R.id.et_search).hint = "请输入单号、货号、名称"
            }
            4 -> {
                findViewById<TextView>(R.id.tv_title).text = "商品日志"
                findViewById<EditText>(R.id.et_search).hint = "请输入货号、名称"
            }
        }
    }

    private fun initListener() {
        findViewById<SwipeRefreshLayout>(R.id.swiper)
            .setOnRefreshListener {
                // Refresh restarts at page 1 so the response replaces the list instead of
                // appending.
                pageNo = 1
                requestData()
            }
        findViewById<TextView>(R.id.tv_filter)
            .setOnClickListener {
                showDialog()
            }
        findViewById<EditText>(R.id.et_search)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    if (null==s||s.isEmpty()) {
                        findViewById<ImageView>(R.id.action_clean).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.action_clean).visibility = View.VISIBLE
                    }
                    // 编辑框获取焦点，并且需要搜索时，才进行搜索
                    if (!findViewById<EditText>(R.id.et_search).hasFocus() || !needSearch) {
                        needSearch = true
                        return
                    }
                    searchWord = s.toString().trim()
                    // 判断时间间隔
                    val time = System.currentTimeMillis() - lastSearchTime
                    // Example: a change 700 ms after lastSearchTime searches at once; a gap of 300
                    // ms or 2000 ms cancels any pending search and schedules a new one 500 ms
                    // later.
                    if (time in 501..999){
                        form.searchParam = searchWord
                        pageNo = 1
                        requestData()
                    } else {
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed({
                            // Skips the request when the trimmed word equals the last one sent;
                            // for example, adding a trailing space sends nothing.
                            if (lastSearchData != searchWord) { // 与上次搜索词不同
                                lastSearchData = searchWord
                                form.searchParam = searchWord
                                pageNo = 1
                                requestData()
                            }
                        }, 500)
                    }
                }
            })
        findViewById<ImageView>(R.id.action_clean)
            .setOnClickListener {
                searchWord = ""
                findViewById<EditText>(R.id.et_search).setText("")
                findViewById<ImageView>(R.id.action_clean).visibility = View.GONE

                // Clearing searches at once with an empty parameter instead of waiting for the
                // delay.
                form.searchParam = ""
                pageNo = 1
                requestData()
            }
    }

    /**
     * 初始化 adapter
     */
    private fun initAdapter() {
        adapter = OrderLogAdapter(jumpType)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
            DefaultSpaceItemDecoration(
                UIUtils.getDimens(this, R.dimen.dp_1)
            )
        )
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // Each load-more increments pageNo before requesting, so the response handler appends
        // rather than replaces.
        adapter?.setOnLoadMoreListener({
            pageNo++
            requestData()
        }, findViewById<RecyclerView>(R.id.rv_list))
    }

    /**
     * 显示筛选器
     */
    fun showDialog() {
        // Called with the default false, so the dialog is built only on the first open and reused
        // after that.
        setFilterData()
        dialog?.showDialog()
    }

    /**
     * 设置筛选数据
     * @param isSetData true-设置数据 false-初始化
     */
    fun setFilterData(isSetData: Boolean = false) {
        // Passing true builds a new dialog seeded from the form's current dates.
        if (dialog == null || isSetData){
            // 默认筛选时间
            dialog = BaseFilterListDialog(this) // 筛选
                .initDialog()
                .showTimeSelect(false, "日期区间")
                .setTimeText(form.startTime, form.endTime, true)
            // 选项数据
            when (jumpType) {
                1 -> {
                    dialog?.setOrderTypeList()
                    dialog?.setMinCount_2(6)
                    dialog?.setListHeight(300)
                }
                2 , 22-> {
                    dialog?.setPurchaseTypeList()
                    dialog?.setMinCount_2(6)
                    dialog?.setListHeight(300)
                }
                3 -> {
                    // 仓库
                    dialog?.setCustomizeList(outStorage)?.setCustomizeList(inStorage)
                }
                4,5-> {
                    dialog?.setListHeight(250)
                }
            }
            // 设置筛选回调
            dialog?.setItemClick(object : BaseFilterListDialog.FilterDialogCallback {
                override fun getFilter(
                    startTime: String,
                    endTime: String,
                    backList: MutableList<BaseFilterDataBean>
                ) {
                    // 时间设置
                    form.startTime = startTime
                    form.endTime = endTime
                    // 回调结果
                    backList.forEach{
                        // Only entries whose parent id matches one of these four keys change the
                        // form; a key missing from backList leaves its form field at the previous
                        // value.
                        it.parentId?.let { it1 ->
                            when(it1){
                                "8824" -> form.orderType = it.childId
                                "8825" -> form.purchaseType = it.childId
                                "346" -> form.outStorageId = it.childId
                                "347" -> form.inStorageId = it.childId
                            }
                        }
                    }
                    // Any new filter result restarts paging from the first page.
                    pageNo = 1
                    requestData()
                }

                override fun selectTime(startTime: String, endTime: String) {
                    initDatePicker(startTime, endTime)
                }
            })
        }
    }
    /**
     * 初始化时间选择器
     */
    private fun initDatePicker(startTime: String?, endTime: String?) {
        val date = Calendar.getInstance()
        // The picker range runs from three years before today up to today, both formatted with
        // sdfYMD1.
        date.add(Calendar.YEAR, -3)
        val now = TimeUtil.sdfYMD1.format(Date())
        filterDatePicker = FilterDatePicker(mActivity,
            callback = object : FilterDatePicker.Callback{
                override fun onTimeSelected(timestamp: String, endTime: String) {
                    // The picked range only updates the dialog's time text; the form dates change
                    // later, when the dialog reports getFilter.
                    if (!TextUtils.isEmpty(timestamp) && !TextUtils.isEmpty(endTime)) {
                        endTime?.let{
                            dialog?.setTimeText(timestamp, endTime)
                        }
                    }
                }
            }, beginDateStr = TimeUtil.sdfYMD1.format(date.time), endDateStr = now, pattern = "yyyy-MM-dd", isMultiPicker = false)
            .isShowTimeBox(true)
            .isCanceledOnTouchOutside(false)
            .setInitialTime(if (startTime.isNullOrEmpty()) now else startTime, endTime)
            .selectStartOrEnd(1)
        filterDatePicker.setCanShowPreciseTime(false)
        filterDatePicker.show(if (startTime.isNullOrEmpty()) now else startTime)
    }

/**
 * 加载订单搜索日志
 */
@SuppressLint("CheckResult")
 fun requestData(){
    // Copies the page counter into the form so the request carries the page being asked for.
    form.pageNo = pageNo
    showLoadingDialog()
    val create = MyRetrofit.create
    val flowable = when(jumpType){
        1 -> create.queryOrdersAllLog(form)
        2 -> create.queryPurchaseOrderAllLog(form)
        3 -> {
            val request = create.querySearchLog(form)
            // Types 3 and 4 also copy searchParam into their own form fields, searchWord and
            // searchKey.
            form.searchWord = form.searchParam
            request
        }
        4 -> {
            val request = create.logSearch(form)
            form.searchKey = form.searchParam
            request
        }
        5 -> create.queryOrderAllLog(form)
        22 -> create.materialQueryPurchaseOrderAllLog(form)
        else -> create.queryOrdersAllLog(form)
    }
    flowable.compose(RxSchedulers.compose())
        .`as`(AutoDispose.autoDisposable(scopeProvider))
        .subscribe(
            {
                hideLoadingDialog()
                endRefresh()
                findViewById<SwipeRefreshLayout>(R.id.swiper)?.isRefreshing = false
                // Page 1 replaces the data and installs the empty view; later pages append the
                // list only when it is non-null.
                if (pageNo == 1) {
                    adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty,null))
                    adapter?.setNewData(it.list)
                } else {
                    it.list?.let{ it1 -> adapter?.addData(it1) }
                }
                // A page is counted as 20 items. For example, 20 items keep load-more open so
                // scrolling requests the next page, while 13 items or none end it.
                if (it.list.isNullOrEmpty() || it.list!!.size < 20) { // 不足一页
                    adapter?.loadMoreEnd()
                } else { // 满一页
                    adapter?.loadMoreComplete()
                }
            },
            {
                // On failure the spinners stop and the list keeps its current data.
                findViewById<SwipeRefreshLayout>(R.id.swiper)?.isRefreshing = false
                endRefresh()
                hideLoadingDialog()
            }
        )
}

    private fun storageData(){
        // Both calls share this one body, which asks for the first page of up to 1000 enabled
        // storehouses.
        val body = HashMap<String,Any>()
        body["pageNo"] = 1
        body["pageSize"] = 1000
        body["isEnable"] = true
        val create = MyRetrofit.create
        // With type 1, the outgoing list comes from search and the incoming list from searchAll;
        // any other type swaps them. zipWith waits for both responses before either list is
        // filled.
        create.getStorehouseManagerData(if(type == 1) "/base/storage/search" else "/base/storage/searchAll",body)
            .zipWith(create.getStorehouseManagerData(if(type == 1) "/base/storage/searchAll" else "/base/storage/search",body),
                BiFunction { t1: ResultData<StorehouseBean>, t2: ResultData<StorehouseBean> ->
                    if(!t1.list.isNullOrEmpty()) {
                        // This header item of kind 1 carries the option count: for example, 3
                        // storehouses give 4, the all entry plus one per storehouse. Key 346 is
                        // the parent id that the filter callback maps to outStorageId.
                        outStorage.add(
                            BaseFilterMultipleItem(
                                1,
                                t1.list!!.size + 1,
                                BaseFilterDataBean("调出仓库", "346")
                            )
                        )
                        // The all entry has index 0, an empty id and a true flag; storehouses
                        // follow at indexes 1 through n.
                        outStorage.add(
                            BaseFilterMultipleItem(
                                2,
                                BaseFilterDataBean(0, "全部", "346", "", true)
                            )
                        )
                        t1.list!!.forEachIndexed { index, data ->
                            data as StorehouseBean
                            outStorage.add(
                                BaseFilterMultipleItem(
                                    2,
                                    BaseFilterDataBean(
                                        index + 1, data.storageName,
                                        "346", data.id
                                    )
                                )
                            )
                        }
                    }
                    // Same layout as above with key 347, which the filter callback maps to
                    // inStorageId; an empty result adds no section.
                    if(!t2.list.isNullOrEmpty()) {
                        inStorage.add(
                            BaseFilterMultipleItem(
                                1,
                                t2.list!!.size + 1,
                                BaseFilterDataBean("调入仓库", "347")
                            )
                        )
                        inStorage.add(
                            BaseFilterMultipleItem(
                                2,
                                BaseFilterDataBean(0, "全部", "347", "", true)
                            )
                        )
                        t2.list!!.forEachIndexed { index, data ->
                            data as StorehouseBean
                            inStorage.add(
                                BaseFilterMultipleItem(
                                    2,
                                    BaseFilterDataBean(
                                        index + 1, data.storageName,
                                        "347", data.id
                                    )
                                )
                            )
                        }
                    }

                })
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                {
                },
                {
                    // Only errors are handled here, because the lists were already filled inside
                    // the zip function.
                    ToastUtils.showToast(it.message)
                }
            )
    }
}
