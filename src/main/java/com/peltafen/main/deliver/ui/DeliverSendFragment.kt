/*
 * Shows a paged, searchable list of deliver orders from the remote deliver search endpoint. The
 * adapter, listeners and filter data are set up in initView. Lazy load, pull-to-refresh, search
 * text, filter choices and an OK result from the detail screen all restart at page 1 and call
 * requestData, while load-more advances the page. One shared formDeliver object carries the page,
 * search text, dates and filter choices into every request, so each entry point changes it before
 * requesting. Store and employee lists fetched at start fill dataShop and employeeData, which the
 * filter dialog reads when it is built.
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
import com.peltafen.main.data.DeliverResultData
import com.peltafen.main.deliver.adapter.DeliverSendAdapter
import com.peltafen.main.deliver.bean.DeliverOrderBean
import com.peltafen.main.deliver.form.DeliverOrderForm
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.CustBean
import com.syvolio.core.filter.BaseFilterDataBean
import com.syvolio.core.filter.BaseFilterListDialog
import com.syvolio.core.filter.BaseFilterMultipleItem
import com.syvolio.core.filter.dataPicker.FilterDatePicker
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_deliver_send.*
import kotlinx.android.synthetic.main.fragment_deliver_send.view.*
import java.util.Calendar
import java.util.Date

class DeliverSendFragment : BaseFragment() {

    /**待发货*/
    var adapter: DeliverSendAdapter? = null

    override fun getLayoutId() = R.layout.fragment_deliver_send

    /**
     * Left empty; the first load comes from initLazy instead.
     */
    override fun onStartLoad() {
    }

    /**
     * Starting from page 1 makes the lazy load replace any rows already shown.
     */
    override fun initLazy() {
        pageNo = 1
        requestData()
    }

    override fun initView(view: View) {
        super.initView(view)
        initAdapter()
        initListener()
        // These two requests run with no set order; they only fill the option lists the filter
        // dialog uses.
        getEmployeeData()
        searchStore()
    }

    private fun initListener() {
        // Resetting to page 1 makes requestData replace the list instead of appending to it.
        swiper.setOnRefreshListener {
            pageNo = 1
            requestData()
        }
        tv_filter.setOnClickListener { showDialog() }
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The clear button is visible only while the box holds text.
                if (s.isNullOrEmpty()) {
                    requireView().action_clean.visibility = View.GONE
                } else {
                    requireView().action_clean.visibility = View.VISIBLE
                }
                // An edit made without focus, or while needSearch is false, starts no search and
                // sets needSearch back to true, so only the next edit is searched.
                if (et_search.hasFocus() && needSearch) {
                    searchWord = s.toString().trim()
                    // The time in ms since lastSearchTime picks the path: 501..999 searches at
                    // once (e.g. 700), any other value debounces by 500 ms (e.g. 200).
                    val currentTime = System.currentTimeMillis() - lastSearchTime
                    if (currentTime in 501L..999L) {
                        formDeliver.searchParam = searchWord
                        searchList()
                    } else {
                        // Removing every pending callback keeps only the last edit within 500 ms;
                        // typing "ab" quickly posts "a", cancels it, then posts "ab".
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed({
                            // Skips the request when the debounced text equals the last searched
                            // text, for example after typing a letter and deleting it.
                            if (lastSearchData != searchWord) {
                                lastSearchData = searchWord
                                formDeliver.searchParam = searchWord
                                searchList()
                            }
                        }, 500)
                    }
                } else {
                    needSearch = true
                }
            }
        })
        // setText("") also fires the watcher above, which may post its own debounced search
        // besides the direct reload here.
        action_clean.setOnClickListener {
            searchWord = ""
            requireView().et_search.setText("")
            requireView().action_clean.visibility = View.GONE
            formDeliver.searchParam = ""
            searchList()
        }
    }

    /**
     * A timestamp in ms that the watcher compares with the current time to choose an immediate or
     * a delayed search.
     */
    var lastSearchTime: Long = 0L

    fun searchList() {
        searchRefresh(formDeliver)
    }

    var searchWord = ""

    var needSearch = true//是否需要搜索
    /**
     * Holds the pending debounced search; removeCallbacksAndMessages(null) drops every runnable
     * posted to it.
     */
    var handler: Handler = Handler()
    var lastSearchData = ""
    var data = mutableListOf<String>()

    /**
     * Replaces the stored form (the same object when called from searchList) and reloads from page
     * 1.
     */
    fun searchRefresh(formDeliver: DeliverOrderForm) {
        this.formDeliver = formDeliver
        pageNo = 1
        requestData()
    }

    private fun initAdapter() {
        adapter = DeliverSendAdapter()
        rv_list.layoutManager = LinearLayoutManager(activity)
        rv_list.addItemDecoration(DefaultSpaceItemDecoration(UIUtils.getDimens(activity, com.syvolio.core.R.dimen.dp_10)))
        rv_list.adapter = adapter
        // Each load-more trigger advances pageNo before the request; the error branch of
        // requestData rolls it back.
        adapter?.setOnLoadMoreListener({
            pageNo++
            requestData()
        }, rv_list)
        // Opens the detail screen with request code 40; onActivityResult reloads when it returns
        // RESULT_OK.
        adapter?.setOnItemClickListener { baseQuickAdapter, view, i ->
            startActivityForResult(Intent(mContext, DeliverDetailActivity::class.java).putExtra("deliverId", adapter!!.data[i].id), 40)
        }
    }

    /**
     * A 1-based page number; 1 replaces the adapter data and higher numbers append to it.
     */
    var pageNo = 1
    var formDeliver = DeliverOrderForm()
    /**
     * Copies pageNo into the form and shows a loading dialog, then subscribes through AutoDispose
     * tied to scopeProvider so no result is delivered once that scope ends.
     */
    fun requestData() {
        formDeliver.pageNo = pageNo
        showLoadingDialog()
        MyRetrofit.create.getSearchByDeliver(formDeliver)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer<DeliverResultData<DeliverOrderBean>> { data ->
                hideLoadingDialog()
                endRefresh()
                requireView().swiper?.isRefreshing = false
                // The totals come from each response, so every page overwrites them.
                tv_sales.text = "销售：${data.saleNumTotal}"
                tv_sent.text = "已发：${data.deliverNumTotal}"
                tv_no_send.text = "未发：${data.unDeliverNumTotal}"
                // Page 1 sets the empty view and replaces the data; later pages append, and a null
                // list adds nothing.
                if (pageNo == 1) {
                    adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                    adapter?.setNewData(data.list)
                } else {
                    data.list?.let { adapter?.addData(it) }
                }
                // A page with fewer than 20 rows or none ends load-more; 20 or more keeps it open
                // (20 → complete, 7 → end).
                if (data.list.isNullOrEmpty()) {
                    adapter?.loadMoreEnd()
                } else {
                    if (data.list!!.size >= 20)
                        adapter?.loadMoreComplete()
                    else
                        adapter?.loadMoreEnd()
                }

            }, Consumer { throwable ->
                requireView().swiper?.isRefreshing = false
                endRefresh()
                hideLoadingDialog()
                ToastUtils.showToast(throwable.message)
                // A failed later page steps pageNo back so the next scroll retries it: failing on
                // page 3 sets 2, then load-more asks for 3 again. A failed page 1 leaves pageNo at
                // 1.
                if (pageNo > 1) {
                    pageNo--
                    adapter?.loadMoreFail()
                }
            })
    }

    /**
     * Builds the dialog on first use and reuses it afterwards.
     */
    fun showDialog() {
        setFilterData()
        dialog?.showDialog()
    }

    var dataShop = mutableListOf<BaseFilterMultipleItem>()
    fun searchStore() {
        MyRetrofit.create.storesSearch()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer { list ->
                dataShop.add(BaseFilterMultipleItem(1, list.size + 1, BaseFilterDataBean("店铺", "654")))
                // "全部" has child id 0 and an empty childId, so picking it sets storeId to "".
                dataShop.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "654", "", true)))
                list.forEachIndexed { index, bean ->
                    dataShop.add(BaseFilterMultipleItem(2, BaseFilterDataBean(index + 1, bean.storeName, "654", bean.id)))
                }
            }, Consumer { t -> ToastUtils.showToast(t.message) })
    }

    var employeeData = mutableListOf<BaseFilterMultipleItem>()
    private fun getEmployeeData() {
        // Asks for up to 1000 enabled employees in a single first page.
        val map = HashMap<String, Any>()
        map["pageNo"] = "1"
        map["pageSize"] = "1000"
        map["isEnable"] = true
        MyRetrofit.createWarehouse.employeesSearch(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer { list: List<CustBean?>? ->
                if (!list.isNullOrEmpty()) {
                    employeeData.add(BaseFilterMultipleItem(1, list.size + 1, BaseFilterDataBean("店员", "345")))
                    employeeData.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "345", "", true)))
                    list.forEachIndexed { index, it ->
                        employeeData.add(BaseFilterMultipleItem(2, BaseFilterDataBean(index + 1, it!!.name, "345", it.id)))
                    }
                }
            }, Consumer { t ->
                ToastUtils.showToast(GlobalApplication.getContext(), t.message)
            })
    }

    fun setFilterData(isSetData: Boolean = false) {
        // A new dialog is built only when none exists or isSetData is true; showDialog passes the
        // default false.
        if (dialog == null || isSetData)
            dialog = BaseFilterListDialog(mContext)
                .initDialog()
                .showTimeSelect(true, "订单日期", "最近发货日期")
                .setCustomizeList(dataShop)
                .setCustomizeList(employeeData)
                .setItemClick(object : BaseFilterListDialog.FilterDialogCallback {
                    // Copies both date ranges into the form, then routes each selected item by
                    // parentId: "8822" sets deliverStatus, "345" sets employeeIds, "654" sets
                    // storeId. searchList then reloads page 1.
                    override fun getFilter(startTime: String?, endTime: String?, startTimeTwo: String?, endTimeTwo: String?, backList: MutableList<BaseFilterDataBean>): Void? {
                        formDeliver!!.startTime = startTime
                        formDeliver!!.endTime = endTime
                        formDeliver!!.startDeliverTime = startTimeTwo
                        formDeliver!!.endDeliverTime = endTimeTwo
                        backList.asIterable().forEach {
                            when (it.parentId) {
                                "8822" -> formDeliver!!.deliverStatus = it.childId
                                "345" -> {
                                    // The list is recreated for each "345" item, so only the last
                                    // one counts, and a blank childId leaves it empty.
                                    formDeliver!!.employeeIds = mutableListOf()
                                    if (!TextUtils.isEmpty(it.childId)) formDeliver!!.employeeIds?.add(it.childId)
                                }
                                "654" -> formDeliver!!.storeId = it.childId
                            }
                        }
                        searchList()
                        return null
                    }

                    override fun getFilter(startTimeS: String, endTimeS: String, backList: MutableList<BaseFilterDataBean>) {

                    }

                    // The first range opens the picker with isFirst true; selectTimeTwo below
                    // passes false for the second range.
                    override fun selectTime(startTime: String, endTime: String) {
                        initDatePicker(startTime, endTime, true)
                    }

                    override fun selectTimeTwo(startTime: String?, endTime: String?): Void? {
                        initDatePicker(startTime, endTime, false)
                        return null
                    }

                })
    }

    lateinit var filterDatePicker: FilterDatePicker
    /**
     * Picks dates from June 1, 2021 (Calendar.MONTH is 0-based, so 5 is June) to today, both
     * formatted by sdfYMD1. An empty startTime falls back to today for the initial and shown date.
     */
    private fun initDatePicker(startTime: String?, endTime: String?, isFirst: Boolean) {//默认日期
        val minDate = Calendar.getInstance()
        minDate.set(Calendar.YEAR, 2021)
        minDate.set(Calendar.MONTH, 5)
        minDate.set(Calendar.DATE, 1)
        //最大只到当前时间
        val maxDate = TimeUtil.sdfYMD1.format(Date())
        filterDatePicker = FilterDatePicker(
            mContext, DeliverSendFragmentInitDatePickerClosure(isFirst, this),
            TimeUtil.sdfYMD1.format(minDate.time), maxDate, "yyyy-MM-dd")
            .isShowTimeBox(true)
            .isCanceledOnTouchOutside(false)
            .setInitialTime(if (!TextUtils.isEmpty(startTime)) startTime else maxDate, endTime)
            .selectStartOrEnd(1)
        filterDatePicker.setCanShowPreciseTime(false)
        filterDatePicker.show(if (TextUtils.isEmpty(startTime)) maxDate else startTime)
    }

    /**
     * Any RESULT_OK reloads from page 1, whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            pageNo = 1
            requestData()
        }
    }

    /**
     * The cached filter dialog, null until showDialog first runs.
     */
    var dialog: BaseFilterListDialog? = null
}
