/*
 * Shows a paged, searchable and sortable list of purchase order flow records, with three summary
 * totals above it, all fetched from the server through MyRetrofit. All query state lives in
 * formOrder: the search box, the three sort headers and the filter dialog each change it, reset
 * pageNo to 1 and call requestData, which reloads both the totals and the requested page. Supplier
 * and storehouse choices are loaded once at startup into dataSupplier and dataStorage, and the
 * filter dialog receives them when it is first built. Every request is bound to scopeProvider
 * through AutoDispose.
 */
package com.peltafen.main.deliver.ui

import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ResultData
import com.peltafen.main.deliver.adapter.OrderFlowAdapter
import com.peltafen.main.deliver.bean.OrderFlowAllBean
import com.peltafen.main.deliver.bean.OrderFlowBean
import com.peltafen.main.deliver.form.OrderFlowForm
import com.peltafen.main.dialog.DeliverTypePopupWin
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.data.SupplierBean
import com.syvolio.core.filter.BaseFilterDataBean
import com.syvolio.core.filter.BaseFilterListDialog
import com.syvolio.core.filter.BaseFilterMultipleItem
import com.syvolio.core.filter.dataPicker.FilterDatePicker
import com.syvolio.core.utils.JumpUtil
import kotlinx.android.synthetic.main.activity_order_flow.*
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class OrderFlowActivity : BaseActivity() {
    var mAdapter: OrderFlowAdapter? = null
    var data: List<OrderFlowBean?> = ArrayList()
    /**
     * 1-based page index copied into formOrder on each request; load-more raises it and a failed
     * load-more lowers it again.
     */
    var pageNo = 1
    /**
     * Single source of every query parameter (search text, sort, dates, supplier, storage, status,
     * page), shared by the list request and the totals request.
     */
    var formOrder = OrderFlowForm()
    /**
     * Supplier choices for the filter dialog, each tagged with parent id "8811" so getFilter can
     * route a picked entry to supplierId.
     */
    var dataSupplier: MutableList<BaseFilterDataBean> = ArrayList()
    /**
     * Storehouse section for the filter dialog: one header item followed by an "all" entry and one
     * entry per storehouse, all tagged "344".
     */
    var dataStorage: MutableList<BaseFilterMultipleItem> = ArrayList()
    /**
     * Assigned only in initDatePicker, so reading it before a time selection has been requested
     * throws UninitializedPropertyAccessException.
     */
    lateinit var filterDatePicker: FilterDatePicker

    override fun getLayoutId(): Int {
        return R.layout.activity_order_flow
    }

    /**
     * Adapter and listeners are set up before the first request so the response has an adapter to
     * fill; supplier and storehouse lists load in parallel with the first page.
     */
    override fun initView() {
        super.initView()
        initAdapter()
        initListener()
        pageNo = 1
        requestData()
        getSupplier()
        getStorehouseManagerData()
    }

    private fun initAdapter() {
        mAdapter = OrderFlowAdapter()
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.addItemDecoration(
            DefaultSpaceItemDecoration(
                UIUtils.getDimens(
                    this,
                    com.syvolio.core.R.dimen.dp_10
                )
            )
        )
        rv_list.adapter = mAdapter
        // Load-more asks for the next page; if that request fails, requestData decrements pageNo
        // so the next attempt asks for the same page again.
        mAdapter?.setOnLoadMoreListener({
            pageNo++
            requestData()
        }, rv_list)

        // Reads the clicked row from the adapter's own data, which holds every page loaded so far,
        // not from the data field.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter!!.data[position]
            JumpUtil.jumpReserveWarehouseDetail(item.id)
        }
    }

    private fun initListener() {
        // Pull-to-refresh restarts at page 1, which makes requestData replace the list instead of
        // appending to it.
        swiper.setOnRefreshListener {
            pageNo = 1
            requestData()
        }
        iv_info.setOnClickListener {
            var warnTextDialog = DeliverTypePopupWin(mContext, 1)
            warnTextDialog.showAsDropDown(iv_info, -185, -40, 17)
        }
        tv_filter.setOnClickListener {
            showDialog()
        }
        // Each header passes its sort column to sortClick, which resets pageNo and sets the sort
        // fields before the reload.
        ll_sales.setOnClickListener {
            sortClick("num")
            requestData()
        }
        ll_sent.setOnClickListener {
            sortClick("realPurchaseNum")
            requestData()
        }
        ll_no_send.setOnClickListener {
            sortClick("unPurchaseNum")
            requestData()
        }
        // Shows the clear button whenever text is present, and searches only while the field has
        // focus and needSearch is set; otherwise it just sets needSearch back to true.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    action_clean.visibility = View.VISIBLE
                } else {
                    action_clean.visibility = View.GONE
                }
                if (et_search.hasFocus() && this@OrderFlowActivity.needSearch) {
                    searchWord = s.toString().trim()
                    val searchTime = System.currentTimeMillis() - lastSearchTime
                    // Elapsed time since lastSearchTime falling between 501 and 999 ms triggers an
                    // immediate search; any other value goes through the delayed path below.
                    if (501L <= searchTime && 1000L > searchTime) {
                        formOrder.searchParam = searchWord
                        pageNo = 1
                        requestData()
                    } else {
                        // Debounce: search only once typing has paused
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed({
                            // Skips the reload when the settled text equals the last text
                            // searched, so reaching the same word again (for example typing then
                            // deleting one letter) sends no request.
                            if (lastSearchData == searchWord) {
                                return@postDelayed
                            }
                            lastSearchData = searchWord
                            formOrder.searchParam = searchWord
                            pageNo = 1
                            requestData()
                        }, 500L)
                    }
                } else {
                    needSearch = true
                }
            }
        })
        // Clearing resets the search parameter to an empty string and reloads page 1 straight
        // away, without waiting for the debounce.
        action_clean.setOnClickListener {
            searchWord = ""
            et_search.setText("")
            action_clean.visibility = View.GONE
            formOrder.searchParam = searchWord
            pageNo = 1
            requestData()
        }
        tv_right.setOnClickListener {
            JumpUtil.jumpOrderLogList(5)
        }
    }

    /**
     * Builds the filter dialog on first use; later calls reuse the same instance, so its earlier
     * selections and the lists it was given remain.
     */
    fun showDialog() {
        setFilterData()
        if (null != dialog) {
            dialog!!.showDialog()
        }
    }

    var dialog: BaseFilterListDialog? = null

    var lastSearchTime: Long = 0

    /**
     * Each call also refreshes the totals through requestAll, so the three counts always follow
     * the current filters and search.
     */
    fun requestData() {
        requestAll()
        formOrder.pageNo = pageNo
        showLoadingDialog()
        MyRetrofit.create.getSearchPurchase(formOrder)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data: ResultData<OrderFlowBean> ->
                hideLoadingDialog()
                endRefresh()
                swiper?.isRefreshing = false
                // Page 1 replaces the adapter contents and sets the empty view, so an empty first
                // page shows the empty layout; later pages append only when the list is non-null.
                if (pageNo == 1) {
                    mAdapter?.emptyView = View.inflate(mContext, R.layout.mps_page_empty, null)
                    mAdapter?.setNewData(data.list)
                } else {
                    if (data.list != null) {
                        mAdapter?.addData(data.list!!)
                    }
                }
                // A page with at least 20 rows is treated as full, so more may follow; for example
                // 15 rows ends load-more, while 20 keeps it enabled.
                if (data != null && data.list != null && data.list!!.isNotEmpty() && data.list!!.size >= 20) {
                    mAdapter?.loadMoreComplete()
                } else {
                    mAdapter?.loadMoreEnd()
                }
            }
            ) { throwable: Throwable? ->
                swiper?.isRefreshing = false
                endRefresh()
                hideLoadingDialog()
                ToastUtils.showToast(throwable?.message)
                // Only load-more failures roll back the page; a failed page 1 leaves pageNo at 1
                // and the existing rows untouched.
                if (pageNo > 1) {
                    pageNo--
                    mAdapter?.loadMoreFail()
                }
            }
    }

    /**
     * Fetches the three totals for the current formOrder and writes them into the header counters;
     * errors only close the loading and refresh indicators.
     */
    fun requestAll() {
        showLoadingDialog()
        MyRetrofit.create.getSearchPurchaseSum(formOrder)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data: OrderFlowAllBean ->
                hideLoadingDialog()
                endRefresh()
                tv_sales.text = data.num.toString()
                tv_sent.text = data.realPurchaseNum.toString()
                tv_no_send.text = data.unPurchaseNum.toString()
            }
            ) { throwable: Throwable? ->
                endRefresh()
                hideLoadingDialog()
            }
    }

    /**
     * Requests up to 1000 enabled suppliers in one page and appends them to dataSupplier, so
     * calling it again would add duplicates.
     */
    fun getSupplier() {
        val ms = HashMap<String, Any>()
        ms["pageNo"] = "1"
        ms["pageSize"] = "1000"
        ms["isEnable"] = true
        MyRetrofit.create.getSuppliers(ms)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data: ResultData<SupplierBean> ->
                var index = 0
                if (data.list != null) {
                    for (bean in data.list!!) {
                        dataSupplier.add(
                            BaseFilterDataBean(
                                ++index,
                                bean.name, "8811",
                                bean.id
                            )
                        )
                    }
                }
            }
            ) { throwable: Throwable? -> ToastUtils.showToast(throwable!!.message) }
    }

    fun getStorehouseManagerData() {
        val ms = HashMap<String, Any>()
        ms["pageNo"] = "1"
        ms["pageSize"] = "1000"
        ms["isEnable"] = true
        MyRetrofit.create.getStorehouseManagerData(ms)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data: ResultData<StorehouseBean> ->
                var index = 0
                // The whole section, header included, is added only when at least one storehouse
                // is returned, so an empty result leaves dataStorage empty.
                if (null != data.list && data.list!!.isNotEmpty()) {
                    var item = BaseFilterDataBean("仓库", "344")
                    // The second argument is the list size plus one, which equals the number of
                    // type-2 entries added after the header; with 3 storehouses it is 4.
                    dataStorage.add(BaseFilterMultipleItem(1, data.list!!.size + 1, item))
                    // The "all" entry has index 0, an empty child id and is passed true, ahead of
                    // the storehouse entries numbered from 1.
                    item = BaseFilterDataBean(0, "全部", "344", "", true)
                    dataStorage.add(BaseFilterMultipleItem(2, item))
                    if (null != data.list && data.list!!.isNotEmpty()) {
                        for (bean in data.list!!) {
                            item = BaseFilterDataBean(
                                ++index, bean.storageName,
                                "344", bean.id
                            )
                            dataStorage.add(BaseFilterMultipleItem(2, item))
                        }
                    }
                }
            }
            ) { throwable: Throwable? -> ToastUtils.showToast(throwable!!.message) }
    }

    /**
     * Returns every count, label and sort icon to the default colour and icon so that only the
     * header chosen in sortClick is highlighted afterwards.
     */
    private fun resetTabView() {
        tv_sales.setTextColor(
            UIUtils.getColor(
                GlobalApplication.getContext(),
                R.color.color_333333
            )
        )
        tv_sent.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
        tv_no_send.setTextColor(
            UIUtils.getColor(
                GlobalApplication.getContext(),
                R.color.color_333333
            )
        )
        tv_sales_text.setTextColor(
            UIUtils.getColor(
                GlobalApplication.getContext(),
                R.color.color_333333
            )
        )
        tv_sent_text.setTextColor(
            UIUtils.getColor(
                GlobalApplication.getContext(),
                R.color.color_333333
            )
        )
        tv_no_send_text.setTextColor(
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
     * Last search text actually sent by the debounced path; used to drop repeat searches.
     */
    var lastSearchData: String = ""
    var needSearch = true

    /**
     * Created with the no-argument constructor on the thread constructing the activity, so the
     * delayed search runs on that thread's looper.
     */
    var handler = Handler()
    var searchWord: String = ""

    /**
     * Passing true forces a new dialog, dropping the old instance and its state; otherwise an
     * existing dialog is kept.
     */
    fun setFilterData(isSetData: Boolean = false) {
        if (dialog == null || isSetData) {
            dialog = BaseFilterListDialog(this)
                .initDialog()
                .showTimeSelect(false, "订货日期")
                .setWarehousingStatus()
                .setCustomizeList(dataStorage)
                .setSuppler(dataSupplier)
                .setItemClick(object : BaseFilterListDialog.FilterDialogCallback{
                    override fun getFilter(
                        startTime: String,
                        endTime: String,
                        bean: MutableList<BaseFilterDataBean>,
                    ) {
                        formOrder.startTime = startTime
                        formOrder.endTime = endTime
                        // Only supplierId is cleared before the loop; storageId and purchaseStatus
                        // keep their earlier values unless a picked entry carries the "344" or
                        // "8823" tag.
                        formOrder.supplierId = null
                        for (dataBean in bean) {
                            when (dataBean.parentId) {
                                "8811" -> {
                                    formOrder.supplierId = dataBean.childId
                                }
                                "344" -> {
                                    formOrder.storageId = dataBean.childId
                                }
                                "8823" -> {
                                    formOrder.purchaseStatus = dataBean.childId
                                }
                            }
                        }
                        // Applying the filter always restarts from page 1.
                        pageNo = 1
                        requestData()
                    }

                    override fun selectTime(startTime: String, endTime: String) {
                        initDatePicker(startTime, endTime, true)
                    }

                })
        }
    }

    /**
     * Limits selection to the range from three years before today up to today, formatted with
     * TimeUtil.sdfYMD1; an empty startTime makes today the initial and shown date.
     */
    private fun initDatePicker(startTime: String?, endTime: String?, isFirst: Boolean) {
        val cal = Calendar.getInstance()
        cal.add(Calendar.YEAR, -3)
        val endTimeStr = TimeUtil.sdfYMD1.format(Date())
        filterDatePicker = FilterDatePicker(mActivity, OrderFlowActivityInitDatePickerClosure(isFirst, this), TimeUtil.sdfYMD1.format(cal.time), endTimeStr, "yyyy-MM-dd")
            .isShowTimeBox(true)
            .isCanceledOnTouchOutside(false)
            .setInitialTime(if (TextUtils.isEmpty(startTime)) endTimeStr else startTime, endTime)
            .selectStartOrEnd(1)
        filterDatePicker.setCanShowPreciseTime(false)
        filterDatePicker.show(if (TextUtils.isEmpty(startTime)) endTimeStr else startTime)
    }

    /**
     * Highlights the chosen header and updates formOrder.sortColumn and sortType; the caller must
     * call requestData afterwards, as the header listeners do.
     */
    private fun sortClick(sort: String) {
        pageNo = 1
        resetTabView()
        when (sort) {
            "num" -> {
                tv_sales.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.color_7468F2
                    )
                )
                tv_sales_text.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.color_7468F2
                    )
                )
                // Tapping the active column toggles the direction, while switching columns always
                // starts at sortType 0 with the down icon: the first tap gives 0, the second 1,
                // the third 0 again.
                if (formOrder.sortColumn == sort) {
                    if (formOrder.sortType == 0) {
                        iv_sales.setImageResource(R.mipmap.icon_sequence_up)
                        formOrder.sortType = 1
                    } else {
                        iv_sales.setImageResource(R.mipmap.icon_sequence_down)
                        formOrder.sortType = 0
                    }
                } else {
                    formOrder.sortColumn = sort
                    iv_sales.setImageResource(R.mipmap.icon_sequence_down)
                    formOrder.sortType = 0
                }
            }
            "realPurchaseNum" -> {
                tv_sent.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.color_7468F2
                    )
                )
                tv_sent_text.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.color_7468F2
                    )
                )
                if (formOrder.sortColumn == sort) {
                    if (formOrder.sortType == 0) {
                        iv_sent.setImageResource(R.mipmap.icon_sequence_up)
                        formOrder.sortType = 1
                    } else {
                        iv_sent.setImageResource(R.mipmap.icon_sequence_down)
                        formOrder.sortType = 0
                    }
                } else {
                    formOrder.sortColumn = sort
                    iv_sent.setImageResource(R.mipmap.icon_sequence_down)
                    formOrder.sortType = 0
                }
            }
            "unPurchaseNum" -> {
                tv_no_send.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.color_7468F2
                    )
                )
                tv_no_send_text.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.color_7468F2
                    )
                )
                if (formOrder.sortColumn == sort) {
                    if (formOrder.sortType == 0) {
                        iv_no_send.setImageResource(R.mipmap.icon_sequence_up)
                        formOrder.sortType = 1
                    } else {
                        iv_no_send.setImageResource(R.mipmap.icon_sequence_down)
                        formOrder.sortType = 0
                    }
                } else {
                    formOrder.sortColumn = sort
                    iv_no_send.setImageResource(R.mipmap.icon_sequence_down)
                    formOrder.sortType = 0
                }
            }
        }
    }

}
