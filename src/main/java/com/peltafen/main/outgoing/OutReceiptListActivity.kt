/*
 * Shows a paged list of outsourced warehouse receipts with pull-to-refresh, load-more, text search
 * and a filter dialog. Every query goes through pageOutboundInStorageOrder, which sends the shared
 * form with the current pageNo and puts the results into the adapter. Search, refresh, filter and
 * refresh events all reset pageNo to 1 before querying. The warehouse and factory lists load once
 * at start into dataStorage and dataFactory. The filter dialog reads them the first time it is
 * built.
 */
package com.peltafen.main.outgoing

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.OutListBean
import com.peltafen.main.form.OutListForm
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.EventRefreshOutList
import com.syvolio.core.data.ProcessingFactoryBean
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.filter.BaseFilterDataBean
import com.syvolio.core.filter.BaseFilterListDialog
import com.syvolio.core.filter.BaseFilterMultipleItem
import com.syvolio.core.filter.HotelDatePicker
import com.syvolio.core.utils.SearchUtil
import kotlinx.android.synthetic.main.activity_out_receipt_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/main/OutReceiptListActivity")
class OutReceiptListActivity : BaseActivity() {

    /**
     * Filled in initAdapter and held as nullable, so every call on it uses a safe call.
     */
    var mAdapter: OutReceiptListAdapter? = null
    /**
     * Built lazily on the first time selection and reused after that.
     */
    var pick: HotelDatePicker? = null
    /**
     * Built lazily by setFilterData on the first tap of tv_filter and kept for the life of the
     * activity, so its selections persist between openings.
     */
    var dialog: BaseFilterListDialog? = null

    /**
     * The single query object sent on every request; search text, date range and filter lists stay
     * in it across pages until they are overwritten.
     */
    var form: OutListForm = OutListForm()
    /**
     * 1-based page index. Load-more raises it, a failed load-more lowers it again, and every new
     * query resets it to 1.
     */
    var pageNo = 1
    /**
     * Filter rows for warehouses: a header, an "all" row, then one row per warehouse, all under
     * parent id "344".
     */
    var dataStorage: MutableList<BaseFilterMultipleItem> = mutableListOf()
    /**
     * Same layout as dataStorage for processing factories, under parent id "353".
     */
    var dataFactory: MutableList<BaseFilterMultipleItem> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_out_receipt_list
    }

    override fun initData() {
        super.initData()
        tv_title.text = "外发入库流水"
        title_line.visibility = View.GONE
        tv_right.text = "日志"
        tv_right.visibility = View.GONE
        tv_filter.visibility = View.VISIBLE
        et_search.hint = "成品款号、款名、入库单号"
    }

    /**
     * Listeners and the adapter are set up before the first page request so its result has an
     * adapter to fill. The two filter-source requests run at the same time and fill their lists
     * whenever they return.
     */
    override fun initView() {
        super.initView()

        initListener()
        initAdapter()

        pageOutboundInStorageOrder()
        getPermissionStorageData()
        listProcessProviderById()
    }

    private fun initListener() {

        // Pull-to-refresh reloads from the first page with the current form.
        swiper.setOnRefreshListener {
            pageNo = 1
            pageOutboundInStorageOrder()
        }

        tv_filter.setOnClickListener {
            showDialog()
        }

        // Each search callback stores the text in the form and restarts from page 1, keeping the
        // filters already chosen.
        SearchUtil().addTextChange(this, et_search, action_clean, object : SearchUtil.SearchBack {
            override fun onSearchBack(editData: String) {
                form.queryParameters = editData
                pageNo = 1
                pageOutboundInStorageOrder()
            }
        })

        tv_right.setOnClickListener {

        }

    }

    private fun initAdapter() {

        mAdapter = OutReceiptListAdapter()

        // An empty decoration that adds no offsets or drawing.
        rv_list.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = mAdapter

        // Opens the detail screen for the tapped row, passing its inStorageId.
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as OutListBean
            startActivity(Intent(this, OutReceiptDetailActivity::class.java).putExtra("inStorageId", data.inStorageId))
        }

        // Asks for the next page. If that request fails, the error handler lowers pageNo back.
        mAdapter?.setOnLoadMoreListener({
            pageNo++
            pageOutboundInStorageOrder()
        }, rv_list)

    }

    /**
     * Runs on the main thread whenever an EventRefreshOutList is delivered to this activity, and
     * reloads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEvent(event: EventRefreshOutList) {
        pageNo = 1
        pageOutboundInStorageOrder()
    }

    fun showDialog() {
        setFilterData()
        dialog?.showDialog()
    }

    private fun setFilterData() {

        // Only the first call builds the dialog, so it takes whatever dataStorage and dataFactory
        // hold at that moment.
        if (dialog == null) {
            dialog = BaseFilterListDialog(this)
                .initDialog()
                .showTimeSelect(false, "入库日期")
                .setDocumentStatus()
                .setSettlementStatus()
                .setCustomizeList(dataStorage)
                .setCustomizeList(dataFactory)
                .setItemClick(object : BaseFilterListDialog.FilterDialogCallback {
                    override fun getFilter(
                        startTimeS: String,
                        endTimeS: String,
                        backList: MutableList<BaseFilterDataBean>
                    ) {
                        // Clearing first stops a new selection from adding to the last one. Safe
                        // calls are used because the request may have set these lists to null.
                        form.statusList?.clear()
                        form.settleStatusList?.clear()
                        form.storageIdList?.clear()
                        form.processProviderIdList?.clear()

                        form.inStorageStartDate = startTimeS
                        form.inStorageEndDate = endTimeS
                        // Each selected item is routed by parentId. "344" and "353" match the ids
                        // given to the warehouse and factory rows.
                        backList.forEach {
                            when (it.parentId) {
                                "344" -> {
                                    if (form.storageIdList == null) {
                                        form.storageIdList = ArrayList()
                                    }
                                    // The "all" rows carry an empty childId, so they add nothing.
                                    // A list left empty is later sent as null, which means no
                                    // filter on that field.
                                    if (it.childId.isNullOrEmpty()) {

                                    } else {
                                        form.storageIdList?.add(it.childId)
                                    }
                                }
                                "351" -> {
                                    if (form.statusList == null) {
                                        form.statusList = ArrayList()
                                    }
                                    if (it.childId.isNullOrEmpty()) {

                                    } else {
                                        form.statusList?.add(it.childId)
                                    }
                                }
                                "352" -> {
                                    if (form.settleStatusList == null) {
                                        form.settleStatusList = ArrayList()
                                    }
                                    if (it.childId.isNullOrEmpty()) {

                                    } else {
                                        form.settleStatusList?.add(it.childId)
                                    }
                                }
                                "353" -> {
                                    if (form.processProviderIdList == null) {
                                        form.processProviderIdList = ArrayList()
                                    }
                                    if (it.childId.isNullOrEmpty()) {

                                    } else {
                                        form.processProviderIdList?.add(it.childId)
                                    }
                                }
                            }

                        }
                        // A new filter always starts again from the first page.
                        pageNo = 1
                        pageOutboundInStorageOrder()
                    }

                    override fun selectTime(startTime: String, endTime: String) {
                        initDatePicker(startTime, endTime)
                    }

                })
        }

    }

    private fun initDatePicker(startTime: String?, endTime: String?) {

        // The picker is made once with a date range from TimeUtil. Its callback writes the chosen
        // range back into the filter dialog.
        if (pick == null) {
            pick = HotelDatePicker(
                this,
                TimeUtil.getThreeYearDay(), TimeUtil.getThreeYearDayLater(), "yyyy-MM-dd",
                object : HotelDatePicker.Callback {

                    override fun onTimeSelected(startTime: String, endTime: String) {
                        dialog?.setTimeText(startTime, endTime)
                    }

                })
            pick?.setInitialTime(startTime, endTime)
        }
        // Runs on every call so the picker opens on the range the dialog passes in.
        pick?.setSelectedDate(startTime, endTime)
        pick?.show()

    }

    /**
     * 外发入库单（分页查询）
     */
    private fun pageOutboundInStorageOrder() {

        // A page size of 20 matches the size < 20 check that finds the last page.
        form.pageNumber = pageNo.toString()
        form.pageSize = "20"
        // Empty filter lists become null so the request carries no constraint instead of an empty
        // list.
        if (form.settleStatusList.isNullOrEmpty()) {
            form.settleStatusList = null
        }
        if (form.statusList.isNullOrEmpty()) {
            form.statusList = null
        }
        if (form.storageIdList.isNullOrEmpty()) {
            form.storageIdList = null
        }
        if (form.processProviderIdList.isNullOrEmpty()) {
            form.processProviderIdList = null
        }

        showLoadingDialog()
        MyRetrofit.create.pageOutboundInStorageOrder(form)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({ data ->
                swiper?.isRefreshing = false
                hideLoadingDialog()
                endRefresh()
                // Page 1 replaces the list and sets the empty view; later pages are appended.
                if (pageNo == 1) {
                    mAdapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                    mAdapter?.setNewData(data.list)
                } else {
                    data.list?.let {
                        mAdapter?.addData(it)
                    }
                }

                // A full page of 20 keeps load-more on, while a short page such as 7 items or an
                // empty list marks the end.
                if (data == null || data.list.isNullOrEmpty() || data.list!!.size < 20) {
                    mAdapter?.loadMoreEnd()
                } else {
                    mAdapter?.loadMoreComplete()
                }
            }, { e ->
                swiper?.isRefreshing = false
                hideLoadingDialog()
                endRefresh()
                // Lowering pageNo means the next load-more asks for the same failed page again. A
                // failed first page changes nothing.
                if (pageNo > 1) {
                    pageNo--
                    mAdapter?.loadMoreFail()
                }
                ToastUtils.showToast(e.message)
            })

    }

    /**
     * 获取仓库列表
     */
    private fun getPermissionStorageData() {
        // Asks only for warehouses with isEnable set to true.
        val params = HashMap<String, Any>()
        params["isEnable"] = true
        MyRetrofit.create.getPermissionStorageData(params)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider!!))
            .subscribe({ data ->
                if (!data.list.isNullOrEmpty()) {
                    // The header row's count is the list size plus one for the "all" row. With 3
                    // warehouses the header gets 4, "全部" takes index 0 and the warehouses take 1
                    // to 3.
                    dataStorage.add(BaseFilterMultipleItem(1, data.list!!.size + 1, BaseFilterDataBean("仓库", "344")))
                    dataStorage.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "344", "", true, false)))
                    data.list!!.forEachIndexed { index, any ->
                        dataStorage.add(BaseFilterMultipleItem(2, BaseFilterDataBean(index + 1, (any as StorehouseBean).storageName, "344", any.id, false, true)))
                    }
                }
            }, {

            })
    }

    /**
     * 获取加工厂列表
     */
    private fun listProcessProviderById() {
        MyRetrofit.create.listProcessProviderById()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({ data ->
                if (!data.isNullOrEmpty()) {
                    // Same as the warehouse rows: with 5 factories the header gets 6 and the
                    // factories take indices 1 to 5 after "全部".
                    dataFactory.add(BaseFilterMultipleItem(1, data!!.size + 1, BaseFilterDataBean("加工厂", "353")))
                    dataFactory.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "353", "", true, false)))
                    data.forEachIndexed { index, any ->
                        dataFactory.add(BaseFilterMultipleItem(2, BaseFilterDataBean(index + 1, (any as ProcessingFactoryBean).name, "353", any.id, false, true)))
                    }
                }
            }, { e ->
                ToastUtils.showToast(e.message)
            })
    }

}
