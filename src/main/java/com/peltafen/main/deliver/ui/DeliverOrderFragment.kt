/*
 * Shows a paged, sortable, searchable list of delivery orders and reloads it whenever the query
 * changes. One DeliverOrderForm in formDeliver carries the page number, search text, sort column
 * and direction, and filter values. The search box, the three sort headers, the filter dialog,
 * pull-to-refresh, load-more and a returning detail screen each change that form or pageNo and
 * then call requestData, which sends the form and either replaces or appends the adapter data.
 * initView fetches the store and employee lists once and turns them into filter options for the
 * lazily built dialog, whose callbacks write the user's choices back into the form.
 */
package com.peltafen.main.deliver.ui

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.deliver.adapter.DeliverOrderAdapter
import com.peltafen.main.deliver.bean.DeliverOrderBean
import com.peltafen.main.deliver.form.DeliverOrderForm
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.filter.BaseFilterDataBean
import com.syvolio.core.filter.BaseFilterListDialog
import com.syvolio.core.filter.BaseFilterMultipleItem
import com.syvolio.core.filter.dataPicker.FilterDatePicker
import kotlinx.android.synthetic.main.fragment_deliver_order.*

import java.util.Calendar
import java.util.Date

class DeliverOrderFragment : BaseFragment() {

    /**
     * Built on first use by setFilterData and then reused, so later opens keep the options it was
     * built with unless it is rebuilt with isSetData set to true.
     */
    var dialog: BaseFilterListDialog? = null
    /**
     * Assigned only inside initDatePicker, so reading it before a date selection has been opened
     * throws.
     */
    lateinit var filterDatePicker: FilterDatePicker
    var adapter: DeliverOrderAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_deliver_order
    override fun onStartLoad() {

    }

    /**
     * A lazy first load always starts from the first page.
     */
    override fun initLazy() {
        pageNo = 1
        requestData()
    }

    /**
     * The store and employee lookups start here, before any dialog exists, so their results are
     * ready to become filter options when the filter is first tapped.
     */
    override fun initView(view: View) {
        super.initView(view)
        initAdapter()
        initListener()
        requestEmployeeData()
        searchStore()
    }

    var searchWord: String = ""
    /**
     * When false, the next text change skips the search and sets this back to true, so one
     * programmatic edit can go through without a request.
     */
    var needSearch = true
    /**
     * Holds the pending delayed search, so each new keystroke can drop the previous one.
     */
    var handler = Handler()
    /**
     * Compared with the current time to choose between searching at once and waiting.
     */
    var lastSearchTime: Long = 0
    /**
     * The last word actually sent by the delayed search, so an unchanged word does not repeat the
     * request.
     */
    var lastSearchData: String = ""

    private fun initListener() {
        tv_filter.setOnClickListener {
            showDialog()
        }
        swiper.setOnRefreshListener {
            pageNo = 1
            requestData()
        }
        // Each sort header picks or flips its column in the form before reloading, and sortClick
        // has already reset pageNo to 1.
        ll_sales.setOnClickListener {
            sortClick("saleNum")
            requestData()
        }
        ll_sent.setOnClickListener {
            sortClick("deliverNum")
            requestData()
        }
        ll_no_send.setOnClickListener {
            sortClick("unDeliverNum")
            requestData()
        }

        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    action_clean.visibility = View.VISIBLE
                } else {
                    action_clean.visibility = View.GONE
                }
                // Changes made while the box has no focus, or while needSearch is false, update
                // only the clear button and never search.
                if (!et_search.hasFocus() || !needSearch) {
                    needSearch = true
                    return
                }

                searchWord = s.toString().trim()

                // Milliseconds since lastSearchTime, which decides which branch runs below.
                var interval: Long = System.currentTimeMillis() - lastSearchTime

                // A gap of 501 to 999 ms searches at once. Any other gap waits 500 ms, and every
                // new keystroke restarts that wait, so typing "a", "ab", "abc" quickly sends only
                // "abc".
                if (interval in 501..999) {
                    formDeliver.searchParam = searchWord
                    searchList()
                } else {
                    // debounce: search only once typing has paused
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        // Skips the request when the trimmed word matches the last one sent, for
                        // example when only a trailing space was typed.
                        if (lastSearchData != searchWord) {
                            lastSearchData = searchWord
                            formDeliver.searchParam = searchWord
                            searchList()
                        }
                    }, 500)
                }
            }
        })
        // Clearing puts an empty search word into the form and reloads at once, without waiting
        // for the delay.
        action_clean.setOnClickListener {
            searchWord = ""
            et_search.setText("")
            action_clean.visibility = View.GONE
            formDeliver.searchParam = searchWord
            searchList()
        }
    }

       /**
        * Replaces the shared form with the given one and reloads from page 1, so later sort or
        * page changes act on this form.
        */
       fun searchRefresh(formDeliver: DeliverOrderForm) {
        this.formDeliver = formDeliver
        pageNo = 1
        requestData()
    }

    var data: List<DeliverOrderBean> = arrayListOf()
    var pageNo = 1

    private fun initAdapter() {
        adapter = DeliverOrderAdapter()
        rv_list.layoutManager = LinearLayoutManager(activity)
        val space = UIUtils.getDimens(activity, com.syvolio.core.R.dimen.dp_10)
        rv_list.addItemDecoration(DefaultSpaceItemDecoration(space))
        rv_list.adapter = adapter
        // Load-more moves to the next page; if that request fails, requestData steps pageNo back
        // so the same page is asked for again.
        adapter?.setOnLoadMoreListener(
            {
                pageNo++
                requestData()
            }, rv_list
        )


        // Opens the detail screen for the tapped order with request code 53; onActivityResult
        // reloads the list when that screen returns RESULT_OK.
        adapter?.setOnItemClickListener { _, _, position ->
            startActivityForResult(
                Intent(
                    mContext,
                    SalesOrderDetailActivity::class.java
                ).putExtra("deliverId", (adapter!!.data[position] as DeliverOrderBean).id),
                53
            )
        }
    }

    var formDeliver: DeliverOrderForm =
        DeliverOrderForm()

    /**
     * Sends the whole form with the current pageNo. A successful reply updates the three totals
     * and, on page 1, replaces the list; on later pages it appends the list. The loading dialog
     * and refresh spinner are cleared on both success and failure.
     */
    fun requestData() {
        formDeliver.pageNo = pageNo
        showLoadingDialog()
        MyRetrofit.create.getSearchByOrder(formDeliver!!)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                {
                    hideLoadingDialog()
                    endRefresh()
                    swiper?.isRefreshing = false
                    tv_sales.text = "销售：" + it.saleNumTotal
                    tv_sent.text = "已发：" + it.deliverNumTotal
                    tv_no_send.text = "未发：" + it.unDeliverNumTotal
                    // Only the first page resets the empty view and swaps in new data; later pages
                    // add to what is already shown.
                    if (pageNo == 1) {
                        adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                        adapter?.setNewData(it.list)
                    } else {
                        it.list?.let { it1 ->
                            adapter?.addData(
                                it1
                            )
                        }
                    }
                    // A full page of 20 or more rows means another page may exist. Fewer rows, for
                    // example 7, or an empty or null list ends load-more.
                    if (it != null && !it.list.isNullOrEmpty() && it.list!!.size >= 20) {
                        adapter?.loadMoreComplete()
                    } else {
                        adapter?.loadMoreEnd()
                    }
                },
                {
                    swiper?.isRefreshing = false
                    endRefresh()
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                    // A failed later page undoes the increment made by load-more, so the retry
                    // asks for the same page; a failed first page leaves pageNo at 1.
                    if (pageNo > 1) {
                        pageNo--
                        adapter?.loadMoreFail()
                    }
                }
            )
    }

    /**
     * Puts all three sort headers back to the default text colour and the neutral icon before
     * sortClick highlights one of them.
     */
    private fun resetTabView() {
        tv_sales.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
        tv_sent.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
        tv_no_send.setTextColor(
            UIUtils.getColor(
                GlobalApplication.getContext(),
                R.color.color_333333
            )
        )
        iv_sales.setImageResource(R.mipmap.icon_sequence_def)
        iv_sent.setImageResource(R.mipmap.icon_sequence_def)
        iv_no_send.setImageResource(R.mipmap.icon_sequence_def)
    }

    /**
     * Picking a new column sets sortType 0 with the down icon. Picking the same column again flips
     * between 0 and 1: first tap gives 0 (down), second gives 1 (up), third gives 0 again. pageNo
     * goes back to 1 so the following requestData starts over.
     */
    private fun sortClick(column: String) {
        pageNo = 1
        resetTabView()
        when (column) {
            "saleNum" -> {
                tv_sales.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.color_7468F2
                    )
                )
                if (formDeliver.sortColumn == "saleNum") {
                    if (formDeliver.sortType == 0) {
                        iv_sales.setImageResource(R.mipmap.icon_sequence_up)
                        formDeliver.sortType = 1
                    } else {
                        iv_sales.setImageResource(R.mipmap.icon_sequence_down)
                        formDeliver.sortType = 0
                    }
                } else {
                    formDeliver.sortColumn = "saleNum"
                    iv_sales.setImageResource(R.mipmap.icon_sequence_down)
                    formDeliver.sortType = 0
                }
            }
            "deliverNum" -> {
                tv_sent.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.color_7468F2
                    )
                )
                if (formDeliver.sortColumn == "deliverNum") {
                    if (formDeliver.sortType == 0) {
                        iv_sent.setImageResource(R.mipmap.icon_sequence_up)
                        formDeliver.sortType = 1
                    } else {
                        iv_sent.setImageResource(R.mipmap.icon_sequence_down)
                        formDeliver.sortType = 0
                    }
                } else {
                    formDeliver.sortColumn = "deliverNum"
                    iv_sent.setImageResource(R.mipmap.icon_sequence_down)
                    formDeliver.sortType = 0
                }
            }
            "unDeliverNum" -> {
                tv_no_send.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.color_7468F2
                    )
                )
                if (formDeliver.sortColumn == "unDeliverNum") {
                    if (formDeliver.sortType == 0) {
                        iv_no_send.setImageResource(R.mipmap.icon_sequence_up)
                        formDeliver.sortType = 1
                    } else {
                        iv_no_send.setImageResource(R.mipmap.icon_sequence_down)
                        formDeliver.sortType = 0
                    }
                } else {
                    formDeliver.sortColumn = "unDeliverNum"
                    iv_no_send.setImageResource(R.mipmap.icon_sequence_down)
                    formDeliver.sortType = 0
                }
            }
        }
    }

    var dataShop: MutableList<BaseFilterMultipleItem> = mutableListOf()
    var employeeData: MutableList<BaseFilterMultipleItem> = mutableListOf()

    /**
     * Makes sure the dialog exists before showing it; an existing dialog is not rebuilt here.
     */
    fun showDialog() {
        setFilterData()
        dialog?.showDialog()
    }

    /**
     * Builds the store filter group: a type-1 header whose count is the store total plus one, then
     * a type-2 entry with index 0, then one type-2 entry per store with index+1 and the store id.
     * With 3 stores this gives a header counting 4, followed by entries 0 to 3, all under parent
     * id "654".
     */
    fun searchStore() {
        MyRetrofit.create.storesSearch()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                {
                    dataShop.add(BaseFilterMultipleItem(1, it.size + 1, BaseFilterDataBean("店铺", "654")))
                    dataShop.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "654", "", true)))
                    it?.forEachIndexed { index, shopBean ->
                        dataShop.add(BaseFilterMultipleItem(2, BaseFilterDataBean(index + 1, shopBean.storeName, "654", shopBean.id)))
                    }
                },
                {
                    ToastUtils.showToast(it.message)
                }
            )
    }

    /**
     * Asks for up to 1000 enabled employees in a single page and builds the employee group in the
     * same shape as the store group under parent id "345". An empty or null reply adds nothing, so
     * the dialog gets no employee group.
     */
    private fun requestEmployeeData() {
        val map = HashMap<String, Any>()

        map["pageNo"] = "1"
        map["pageSize"] = "1000"
        map["isEnable"] = true
        MyRetrofit.createWarehouse.employeesSearch(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                {
                    if (!it.isNullOrEmpty()) {
                        employeeData.add(BaseFilterMultipleItem(1, it.size + 1, BaseFilterDataBean("店员", "345")))
                        employeeData.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "345", "", true)))
                        it.forEachIndexed { index, custBean ->
                            employeeData.add(BaseFilterMultipleItem(2, BaseFilterDataBean(index + 1, custBean.name, "345", custBean.id)))
                        }
                    }
                },
                {
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                }
            )
    }

    /**
     * Builds the dialog only when none exists yet or when isSetData is true. The dialog receives
     * dataShop and employeeData as they are at that moment, so options that arrive after it is
     * built depend on those same list objects.
     */
    fun setFilterData(isSetData: Boolean = false) {
        if (dialog == null || isSetData) {
            dialog = BaseFilterListDialog(mContext) //初始化dialog
                .initDialog()
                .showTimeSelect(true, "订单日期", "最近发货日期")
                .setDeliveryStatus()
                .setCustomizeList(dataShop)
                .setCustomizeList(employeeData)
                .setItemClick(object : BaseFilterListDialog.FilterDialogCallback {
                    // Copies both date ranges into the form, then maps each returned selection by
                    // its parentId: "345" matches the employee group built above and "654" matches
                    // the store group. Other parent ids are ignored. It ends by reloading from
                    // page 1 through searchList.
                    override fun getFilter(
                        startTimeS: String?, endTimeS: String?,
                        startTimeTwo: String?, endTime: String?, backList: MutableList<BaseFilterDataBean>
                    ): Void? {
                        formDeliver.startTime = startTimeS
                        formDeliver.endTime = endTimeS
                        formDeliver.startDeliverTime = startTimeTwo
                        formDeliver.endDeliverTime = endTime
                        backList.forEach {
                            when (it.parentId) {
                                "345" -> {
                                    // Each employee selection starts a fresh list and adds its
                                    // childId only when that id is non-empty, so an empty child id
                                    // leaves the employee filter empty.
                                    formDeliver.employeeIds = arrayListOf()
                                    if (!TextUtils.isEmpty(it.childId)) {
                                        formDeliver.employeeIds?.add(it.childId)
                                    }
                                }
                                "654" -> formDeliver.storeId = it.childId
                                "8822" -> formDeliver.deliverStatus = it.childId//发货状态
                                else -> {
                                }
                            }
                        }
                        searchList()
                        return null
                    }

                    // The first date range opens the picker with isStartTime true, and the second
                    // range opens it with false; that flag goes to the closure that receives the
                    // picked dates.
                    override fun selectTime(startTimeS: String, endTimeS: String) {
                        initDatePicker(startTimeS, endTimeS, true)
                    }

                    override fun selectTimeTwo(startTimeTwo: String?, endTime: String?): Void? {
                        initDatePicker(startTimeTwo, endTime, false)
                        return null
                    }

                    // This three-argument variant has an empty body, so only the four-date
                    // getFilter above updates the form.
                    override fun getFilter(startTimeS: String, endTimeS: String, backList: MutableList<BaseFilterDataBean>) {
                    }
                })
        }
    }

    /**
     * Reloads from page 1 with the fragment's own form.
     */
    fun searchList() {
        searchRefresh(formDeliver)
    }

    /**
     * Limits choices to the range from the fixed calendar date set below up to today, both
     * formatted with sdfYMD1. When start is null or empty, today is used both as the initial start
     * and as the date first shown.
     */
    private fun initDatePicker(start: String?, end: String?, isStartTime: Boolean) {
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = 2021
        calendar[Calendar.MONTH] = 5
        calendar[Calendar.DAY_OF_MONTH] = 1
        val minDate: String = TimeUtil.sdfYMD1.format(calendar.time)
        val currentDate: String = TimeUtil.sdfYMD1.format(Date())
        filterDatePicker = FilterDatePicker(
            mContext, DeliverOrderFragmentInitDatePickerClosure(isStartTime, this),
            minDate, currentDate, "yyyy-MM-dd"
        ).isShowTimeBox(true)
            .isCanceledOnTouchOutside(false)
            .setInitialTime(
                if (!TextUtils.isEmpty(start)) start else currentDate,
                end
            )
            .selectStartOrEnd(1)
        filterDatePicker.setCanShowPreciseTime(false)
        filterDatePicker.show(if (TextUtils.isEmpty(start)) currentDate else start)
    }

    /**
     * Any RESULT_OK reloads page 1, whatever the request code, so the list shows changes made on
     * the screen that returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            pageNo = 1
            requestData()
        }
    }
}
