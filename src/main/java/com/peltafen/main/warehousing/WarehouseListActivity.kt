/*
 * Shows a paged, searchable list of warehouse purchase orders and opens an order's detail screen
 * or a product print screen when a row is tapped. initView wires up the list and starts the first
 * searchData call. searchData builds a query from the typed text plus the WarehouseListSearch
 * filter state and feeds each page into mAdapter. Supplier, storehouse and employee lists are
 * fetched once into filter item lists, which setFilterData hands to a lazily built
 * BaseFilterListDialog; the dialog's callback rewrites searchData and restarts from page one. The
 * jumpPrint intent extra narrows the query, the dialog and the tap action.
 */
package com.peltafen.main.warehousing

import android.os.Handler
import android.text.Editable
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ResultData
import com.peltafen.main.dialog.DeliverTypePopupWin
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.ScanWarehousingFinishEvent
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.data.SupplierBean
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.data.WarehouseOrderListEvent
import com.syvolio.core.data.WarehouseOrderListFinishEvent
import com.syvolio.core.filter.BaseFilterDataBean
import com.syvolio.core.filter.BaseFilterListDialog
import com.syvolio.core.filter.BaseFilterMultipleItem
import com.syvolio.core.filter.dataPicker.FilterDatePicker
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.activity_warehouse_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registered under this route path so it can be opened by path, and it acts as its own
 * OnClickListener so the four header views share one onClick dispatcher.
 */
@Route(path = "/warehousing/WarehouseListActivity")
class WarehouseListActivity : BaseActivity(), View.OnClickListener {

    lateinit var filterDatePicker: FilterDatePicker

    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    /**
     * Holds every loaded page: setNewData replaces the rows on a first-page search and addData
     * appends later pages.
     */
    var mAdapter = WarehouseListAdapter()
    /**
     * Built on the first showDialog call and reused afterwards; setFilterData(true) forces a
     * rebuild.
     */
    var dialog: BaseFilterListDialog? = null
    /**
     * Each of these three lists is filled by its loader as one header item, then an all option,
     * then one item per entity. A list stays empty if its request fails or returns nothing.
     */
    var storehouseData: MutableList<BaseFilterMultipleItem> = arrayListOf()
    var suppliersData: MutableList<BaseFilterMultipleItem> = arrayListOf()
    var employeeData: MutableList<BaseFilterMultipleItem> = arrayListOf()


    /**
     * When true, the query is pinned to fixed type and status values, the storehouse and employee
     * loads are skipped, and row taps lead to printing instead of the detail screen.
     */
    var jumpPrint = false
    /**
     * Text used by the most recent searchData call; the delayed watcher callback compares against
     * it so an identical search is not repeated.
     */
    var lastSearchData = ""
    /**
     * Runs the delayed search from the text watcher; queued callbacks are cleared before a new one
     * is posted.
     */
    var handler = Handler()
    /**
     * Next page to request. It is reset to 1 on a first-page search and advanced only after a
     * non-empty page arrives.
     */
    var pageNo = 1
    var search = ""
    /**
     * Current filter selections, replaced by a fresh instance each time the dialog returns a
     * result.
     */
    var searchData = WarehouseListSearch()
    /**
     * Time of the last searchData call, which the text watcher reads to choose between searching
     * at once and waiting.
     */
    var lastSearchTime = 0L

    //当前点击的行
    var chosePosition = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_warehouse_list
    }

    override fun initData() {
        super.initData()
        // Defaults to false when the extra is absent, which gives the full filter and list mode.
        jumpPrint = intent.getBooleanExtra("jumpPrint", false)
    }

    override fun initView() {
        super.initView()
        // Attaches the adapter and issues the first page request before the click listeners and
        // filter data are set up.
        initRecycler()
        action_bar.setOnClickListener(this)
        action_clean.setOnClickListener(this)
        tv_log.setOnClickListener(this)
        iv_info.setOnClickListener(this)

        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                action_clean.visibility =
                    if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                search = s.toString().trim()

                // If the last search ran between 501 and 999 ms ago, the search runs at once;
                // otherwise any pending search is dropped and a new one is scheduled 500 ms later.
                // For example, typing 700 ms after a search queries immediately, while typing 200
                // ms or 3 s after a search waits 500 ms.
                val duration = System.currentTimeMillis() - lastSearchTime
                if (duration in 501..999) {
                    searchData(true)
                } else {
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        // The request is skipped when the trimmed text equals what was last
                        // searched, so adding and then removing a trailing space sends nothing.
                        if (lastSearchData != search) {
                            searchData(true)
                        }
                    }, 500)
                }
            }
        })

        // Storehouse and employee filters appear only outside print mode, so their lists are not
        // loaded in print mode.
        if (!jumpPrint) {
            getStorehouseData_2()
            getEmployeeData_2()
        }

        // Suppliers are loaded in both modes because both dialog variants include the supplier
        // list.
        searchSuppliers()

    }


    /**
     * Requests one page using the current text and filters. isFirst restarts at page 1 and
     * replaces the list; otherwise the result is appended as the next page.
     */
    fun searchData(isFirst: Boolean) {
        if (isFirst) {
            pageNo = 1
        }
        val hashMap = hashMapOf<String, Any>()
        hashMap["pageNo"] = pageNo.toString()
        hashMap["pageSize"] = Constants.pageSize.toString()
        // Print mode overrides type and status with fixed values and ignores the dialog's choices
        // for those two; the other filters still apply.
        hashMap["purchaseType"] = if (jumpPrint) "1" else searchData.type
        hashMap["isPurchaseInOnly"] = jumpPrint
        hashMap["purchaseStatus"] = if (jumpPrint) "3" else searchData.status
        // isEdit is sent only when a value is set, whereas the other filter keys are always
        // present.
        searchData.isEdited?.let { hashMap["isEdit"] = it }
        hashMap["supplierId"] = searchData.supplierId
        hashMap["startTime"] = searchData.startTime
        hashMap["endTime"] = searchData.endTime
        hashMap["settleStatus"] = searchData.settleStatus
        hashMap["storageId"] = searchData.storageId
        hashMap["employeeId"] = searchData.employeeId
        hashMap["purchaseSourceType"] = searchData.purchaseSourceType
        hashMap["searchParam"] = search
        // Recorded when the request is sent, not when it finishes, so the watcher treats this text
        // as searched even if the request later fails.
        this.lastSearchData = search
        lastSearchTime = System.currentTimeMillis()//最后一次搜索的时间
        MyRetrofit.createWarehouse.getPurchaseList(hashMap)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data ->
                hideLoadingDialog()
                // If the refresh layout is no longer available when the response arrives, the
                // response is dropped.
                if (srl_list == null) {
                    return@subscribe
                }
                srl_list.isRefreshing = false
                val list = data?.list as List<WarehouseOrderData>?
                if (list.isNullOrEmpty()) {
                    // An empty first page clears the list so the empty view shows; an empty later
                    // page just ends paging.
                    if (isFirst) {
                        mAdapter.setNewData(null)
                    } else {
                        mAdapter.setEnableLoadMore(false);
                    }
                } else {
                    if (isFirst) {
                        mAdapter.setNewData(data.list)
                    } else {
                        mAdapter.addData(list)
                    }
                    // A short page means there is no more data. For example, with a page size of
                    // 20, a 15-row page turns load-more off, while a 20-row page leaves it on.
                    if (list.size < Constants.pageSize) {
                        mAdapter.setEnableLoadMore(false);
                    } else {
                        mAdapter.loadMoreComplete()
                    }
                    // Advanced only after rows arrive, so a failed or empty load requests the same
                    // page again next time.
                    pageNo++
                }
            }, { error -> run {
                hideLoadingDialog()
                srl_list.isRefreshing = false
                // Only a load-more call has a footer to mark as failed; a first-page failure just
                // stops the spinner and shows the message.
                if (!isFirst) mAdapter.loadMoreFail()
                ToastUtils.showToast(GlobalApplication.getContext(), error.message)
            } })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPage(event: WarehouseOrderListEvent) {
        // Updates only the status of the last tapped row and redraws that row with a payload
        // instead of reloading the page.
        val data = mAdapter.getItem(chosePosition)
        data!!.purchaseStatus = event.warehouseOrderData.purchaseStatus
        mAdapter.notifyItemChanged(chosePosition, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishPageEvent(event: WarehouseOrderListFinishEvent) {
        // Closes this list when that event is posted, delivered on the main thread.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderResetEvent(event: ScanWarehousingFinishEvent) {
        // Reloads from page 1 after a scan-warehousing flow finishes.
        searchData(true)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.action_bar -> {
                showDialog()
            }
            R.id.action_clean -> {
                et_search.setText("")
            }
            R.id.tv_log -> {
                JumpUtil.jumpOrderLogList(2)
            }
            R.id.iv_info -> {
                // The popup is anchored under the info icon with fixed pixel offsets.
                DeliverTypePopupWin(
                    mContext,
                    2
                ).showAsDropDown(iv_info, -185, -40, Gravity.CENTER)
            }
        }
    }

    /**
     * Builds the filter dialog when none exists or when isSetData forces a rebuild; otherwise the
     * existing dialog is kept. Print mode gets only the time, purchase way and supplier filters.
     */
    fun setFilterData(isSetData: Boolean = false) {
        if (dialog == null || isSetData) {

            if (!jumpPrint) {
                dialog = BaseFilterListDialog(this).initDialog()
                    .showTimeSelect()//时间筛选
                    .setOrderType()//类型
                    .setPurchaseWay()//采购方式
                    .setOrderTypeWarehouse()
                    .setSettlementStatus("付款状态")//结算状态
                    .setCustomizeList(storehouseData)//仓库
                    .setCustomizeList(suppliersData)//供应商
                    .setCustomizeList(employeeData)//采购员
            } else {
                dialog = BaseFilterListDialog(this).initDialog()
                    .showTimeSelect()//时间筛选
                    .setPurchaseWay()//采购方式
                    .setCustomizeList(suppliersData)//供应商
            }

            dialog?.setItemClick(object : BaseFilterListDialog.FilterDialogCallback {
                override fun getFilter(
                    startTimeS: String,
                    endTimeS: String,
                    backList: MutableList<BaseFilterDataBean>
                ) {
                    // Starting from a new WarehouseListSearch makes every group the user left
                    // unselected fall back to its default.
                    searchData = WarehouseListSearch()
                    searchData.startTime = startTimeS//开始时间
                    searchData.endTime = endTimeS//结束时间

                    // Each returned selection is routed by parentId. 8811, 344 and 345 are the ids
                    // that the supplier, storehouse and employee loaders assign; the other ids
                    // come from groups the dialog adds itself. Unknown ids are ignored, and a
                    // later entry with the same id overwrites an earlier one.
                    for (i in backList.indices) {
                        when (backList[i].parentId) {
                            "8811" -> {
                                searchData.supplierId =
                                    backList[i].childId
                            }
                            "8812" -> {
                                searchData.status =
                                    backList[i].childId
                            }
                            "8815" -> {
                                searchData.settleStatus =
                                    backList[i].childId
                            }//结算状态
                            "8820" -> {
                                searchData.type =
                                    backList[i].childId
                            }
                            "8821" -> {
                                searchData.purchaseSourceType =
                                    backList[i].childId
                            }
                            "344" -> {
                                searchData.storageId =
                                    backList[i].childId
                            }//仓库
                            "345" -> {
                                searchData.employeeId =
                                    backList[i].childId
                            }//采购员
                        }
                    }

                    // Any filter change restarts the list from page 1.
                    searchData(true)
                }

                override fun selectTime(startTime: String, endTime: String) {
                    initDatePicker(startTime, endTime)
                }
            })
        }
    }

    private fun initDatePicker(startTime: String, endTime: String) {
    }

    private fun initRecycler() {

        rv_list.addItemDecoration(
            DefaultSpaceItemDecoration(
                UIUtils.getDimens(
                    GlobalApplication.getContext(),
                    R.dimen.dp_10
                )
            )
        )
        rv_list.layoutManager = LinearLayoutManager(mContext)
        // The empty layout shows whenever the adapter holds no rows, for example after an empty
        // first page.
        mAdapter.setEmptyView(R.layout.mps_page_empty, rv_list)
        // Load-more asks for the next page without resetting pageNo.
        mAdapter.setOnLoadMoreListener({ searchData(false) }, rv_list)

        // The tapped position is stored first so refreshPage can later update this row.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            chosePosition = position
            if (jumpPrint) {
                // Print mode requires the product-print permission; without it a toast is shown
                // and nothing is loaded.
                if (!Constants.rolePermissionData.contains(RolePermission.PRODUCT_PRINT)) {
                    ToastUtils.showToast("暂无此权限")
                    return@setOnItemClickListener
                }
                showLoadingDialog()
                rxManager.subscribe(
                    MyRetrofit.createWarehouse.warehouseDetailData((adapter.data[chosePosition] as WarehouseOrderData).id)
                        .compose(RxSchedulers.compose())
                        .`as`(AutoDispose.autoDisposable(scopeProvider))
                        .subscribe({ data ->
                            hideLoadingDialog()
                            val productList =
                                data.productVos?.filterTo(arrayListOf()) { p -> p.num > 0 }
                            JumpUtil.WarehouseProductPrintActivity(productList!!, false, true, false, true)
                        }, { error ->
                            run {
                                hideLoadingDialog()
                                ToastUtils.showToast(GlobalApplication.getContext(), error.message)
                            }
                        })
                )
            } else {
                JumpUtil.jumpWarehouseDetail((adapter.data[chosePosition] as WarehouseOrderData).id)
            }
        }
        rv_list.adapter = mAdapter

        // Load-more is turned off before page 1 is reloaded so paging does not run during the
        // refresh.
        srl_list.setOnRefreshListener {
            mAdapter.setEnableLoadMore(false);
            searchData(true)
        }
        // First load of the list, made once the adapter and listeners are attached.
        searchData(true)
    }


    /**
     * 搜索
     */
    private fun searchSuppliers() {
        // Fetches up to 1000 suppliers in one request and turns them into the supplier filter
        // group. A null or empty result adds nothing, so the group is then left out of the dialog.
        val hashMap = hashMapOf<String, Any>()
        hashMap["pageNo"] = "1"
        hashMap["pageSize"] = "1000"
        rxManager.subscribe(
            MyRetrofit.createWarehouse.getSuppliers(hashMap)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ data: ResultData<SupplierBean>? ->
                    if(data?.list!=null && data.list!!.isNotEmpty()){
                        val list = data.list
                        // Header item of type 1 whose count includes the all entry. With 3
                        // suppliers the count is 4 and the options get indexes 0 to 3.
                        suppliersData.add(
                            BaseFilterMultipleItem(
                                1,
                                list!!.size + 1,
                                BaseFilterDataBean("供应商", "8811")
                            )
                        )
                        // The all option has index 0 and an empty id, and it starts selected.
                        suppliersData.add(
                            BaseFilterMultipleItem(
                                2,
                                BaseFilterDataBean(0, "全部", "8811", "", true)
                            )
                        )
                        // Each supplier's index is shifted by one so it follows the all option.
                        for ((index,it) in list.withIndex()) {
                            it as SupplierBean
                            suppliersData.add(
                                BaseFilterMultipleItem(
                                    2,
                                    BaseFilterDataBean(index+1, it.name,
                                        "8811",
                                        it.id)
                                )
                            )
                        }
                    }

                }, { error ->
                    run {
                        ToastUtils.showToast(GlobalApplication.getContext(), error.message)
                    }
                })
        )
    }


    /**
     * Builds the storehouse group under parentId 344, with the same header, all option and
     * indexing as the supplier group.
     */
    private fun getStorehouseData_2() {
        val hashMap = hashMapOf<String, Any>()
        hashMap["pageNo"] = "1"
        hashMap["pageSize"] = "1000"
        // Only enabled storehouses are requested.
        hashMap["isEnable"] = true
        MyRetrofit.createWarehouse.getStorehouseManagerData(hashMap)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data: ResultData<StorehouseBean>? ->
                if(data?.list!=null && data.list!!.isNotEmpty()){
                    val list = data.list
                    storehouseData.add(
                        BaseFilterMultipleItem(
                            1,
                            list!!.size + 1,
                            BaseFilterDataBean("仓库", "344")
                        )
                    )
                    storehouseData.add(
                        BaseFilterMultipleItem(
                            2,
                            BaseFilterDataBean(0, "全部", "344", "", true)
                        )
                    )
                    for ((index,it) in list.withIndex()) {
                        it as StorehouseBean
                        storehouseData.add(
                            BaseFilterMultipleItem(
                                2,
                                BaseFilterDataBean(index+1, it.storageName,
                                    "344",
                                    it.id)
                            )
                        )
                    }
                }

            }, { error ->
                run {
                    ToastUtils.showToast(GlobalApplication.getContext(), error.message)
                }
            })
    }



    /**
     * Builds the employee group under parentId 345 from enabled employees. The response is a bare
     * list rather than a ResultData page.
     */
    private fun getEmployeeData_2() {
        val hashMap = hashMapOf<String, Any>()
        hashMap["pageNo"] = "1"
        hashMap["pageSize"] = "1000"
        hashMap["isEnable"] = true
        MyRetrofit.createWarehouse.employeesSearch(hashMap)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data: List<*>? ->
                data?.let {
                    if (it.isNotEmpty()) {
                        // Each item is used as a CustBean for its name and id.
                        val list = it as List<CustBean>
                        employeeData.add(
                            BaseFilterMultipleItem(
                            1,
                            list.size + 1,
                            BaseFilterDataBean("采购员", "345")
                        )
                        )
                        employeeData.add(
                            BaseFilterMultipleItem(
                            2,
                            BaseFilterDataBean(0, "全部", "345", "", true)
                        )
                        )
                        for ((index,custBean) in list.withIndex()) {
                            employeeData.add(
                                BaseFilterMultipleItem(
                                2,
                                BaseFilterDataBean(index+1, custBean.name,
                                    "345", custBean.id)
                            )
                            )
                        }
                    }
                }
            }, { error ->
            run {
                ToastUtils.showToast(GlobalApplication.getContext(), error.message)
            }
        })
    }

    fun showDialog() {
        // Builds the dialog on first use, then shows the same instance each time.
        setFilterData()
        dialog?.showDialog()
    }
}
