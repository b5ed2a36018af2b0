/*
 * Shows a paged list of warehousing orders waiting for stock-in, lets the user delete one with a
 * long press, and starts stock-in for one after a category is chosen. initRecycler wires the
 * adapter, pull-to-refresh and load-more to searchData, which keeps pageNo across calls, and then
 * runs the first load. A child click records chosePosition, then getCategoryData picks a category
 * or asks for one, storing it in choseCategoryId, before getWarehouseData fetches the order and
 * opens the stock-in screen. When a ScanWarehousingFinishEvent arrives on the main thread, the row
 * at chosePosition is sent to the server with status 2 and removed from the list.
 */
package com.peltafen.main.warehousing

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ScanWarehousingFinishEvent
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.CategoryChoseDialog
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 等待入库list
 */
@Route(path = "/warehousing/WarehouseWillListActivity")
class WarehouseWillListActivity : BaseActivity() {

    /**
     * Adapter shared by every handler below, whose rows are cast to WarehouseOrderData.
     */
    var mAdapter = WarehouseWillListAdapter()
    /**
     * Next page to request: a first load resets it to 1, and it goes up only after a non-empty
     * page arrives.
     */
    var pageNo = 1

    /**
     * 提前定义的入库类别，默认选择第一个
     */
    var choseCategoryId = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_warehouse_will_list
    }

    override fun initView() {
        super.initView()
        initRecycler()
    }

    override fun initData() {
        super.initData()
        //初始化的时候，读取一次全部扫描入库任务，结果不做处理
        rxManager.subscribe(
            MyRetrofit.createWarehouse.readAllScanTask()
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                }, {
                })
        )
    }

    /**
     * Set by a child click and read by the finish event to find which row to update and remove.
     */
    var chosePosition = 0

    /**
     * 一个入库任务完成后，把当前任务数据，从列表中删除掉；
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWarehouseOrderSuccessEvent(event: ScanWarehousingFinishEvent) {
        // Reads the row at chosePosition, so it assumes that row is still the one whose stock-in
        // just finished.
        val data = mAdapter.data[chosePosition] as WarehouseOrderData
        val map = HashMap<String, Any>()
        map["id"] = data.id
        map["status"] = 2
        rxManager.subscribe(
            MyRetrofit.createWarehouse.updateWarehouseByScan(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                }, {
                })
        )
        // The row is removed at once instead of after the server replies, and the update's result
        // and errors are ignored.
        mAdapter.remove(chosePosition)
    }

    /**
     * With isFirst true, loads page 1 and replaces the list; with false, appends the page at
     * pageNo. For example, with a page size of 20, a reply of 20 rows keeps load-more on and moves
     * pageNo from 1 to 2, while a reply of 7 rows turns load-more off.
     */
    fun searchData(isFirst: Boolean) {
        if (isFirst) {
            pageNo = 1
        }
        // Values are sent as strings, and the map is cast to HashMap<String, Any> to fit the call.
        val map = HashMap<String, String>()
        map["pageNo"] = pageNo.toString()
        map["pageSize"] = Constants.pageSize.toString()
        rxManager.subscribe(
            MyRetrofit.createWarehouse.getPurchaseWillList(map as HashMap<String, Any>).compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    // If the refresh layout can't be found, returns early and leaves the adapter
                    // unchanged.
                    if (findViewById<SwipeRefreshLayout>(R.id.srl_list) == null) return@subscribe
                    findViewById<SwipeRefreshLayout>(R.id.srl_list).isRefreshing = false
                    // An empty first page clears the list so the empty view shows; an empty later
                    // page only stops load-more, and pageNo stays the same.
                    if (it?.list.isNullOrEmpty()) {
                        if (isFirst) {
                            mAdapter.setNewData(null)
                        } else {
                            mAdapter.setEnableLoadMore(false)
                        }
                    } else {
                        if (isFirst) {
                            mAdapter.setNewData(it?.list)
                        } else {
                            mAdapter.addData(it?.list!!)
                        }
                        if ((it?.list?.size ?: 0) < Constants.pageSize) {
                            mAdapter.setEnableLoadMore(false)
                        } else {
                            mAdapter.loadMoreComplete()
                        }
                        pageNo++
                    }
                }, {
                    hideLoadingDialog()
                    // Stops the refresh spinner in every case, but reports a failure to the
                    // adapter only for a load-more, not for a first load.
                    findViewById<SwipeRefreshLayout>(R.id.srl_list).isRefreshing = false
                    if (!isFirst) mAdapter.loadMoreFail()
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
        )
    }

    private fun initRecycler() {
        val decoration = DefaultSpaceItemDecoration(
            UIUtils.getDimens(GlobalApplication.getContext(), R.dimen.dp_10)
        )
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        // Shown by the adapter when it has no rows, for example after an empty first page.
        mAdapter.setEmptyView(R.layout.mps_page_empty, findViewById<RecyclerView>(R.id.rv_list))
        // Load-more asks for the page stored in pageNo without resetting it.
        mAdapter.setOnLoadMoreListener({ searchData(false) }, findViewById<RecyclerView>(R.id.rv_list))
        mAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                chosePosition = position
                val data = adapter.data[position] as WarehouseOrderData
                // Rows without an orderMark ignore the click; otherwise the order code and id go
                // to the category step.
                data.orderMark?.let { code ->
                    getCategoryData(code, data.id)
                }
            }
        // Asks for confirmation first, and removes the row only after the server delete succeeds;
        // position is the index captured when the row was long-pressed.
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            PSMsgDialog(mContext).setTitle("温馨提示").setMsg("是否确认删除？")
                .setBtnOkListener(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        val data = adapter.data[position] as WarehouseOrderData
                        showLoadingDialog()
                        rxManager.subscribe(
                            MyRetrofit.createWarehouse.deleteWarehouseWill(data.id)
                                .compose(RxSchedulers.compose())
                                .`as`(AutoDispose.autoDisposable(scopeProvider))
                                .subscribe({
                                    hideLoadingDialog()
                                    adapter.remove(position)
                                }, {
                                    hideLoadingDialog()
                                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                                })
                        )
                    }
                    override fun onBtnCancelClick() {
                    }
                }).show()
            // Returning true consumes the long click.
            true
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        findViewById<SwipeRefreshLayout>(R.id.srl_list).setOnRefreshListener {
            // Turns load-more off while pull-to-refresh reloads page 1, so a page append can't run
            // alongside the reload.
            mAdapter.setEnableLoadMore(false)
            searchData(true)
        }
        // Starts the first load once the list is wired.
        searchData(true)
    }


    /**
     * Fetches stock-in data for the order code and id. If the result has no productVos, only a
     * toast is shown; otherwise the current choseCategoryId is written onto the result before it
     * is passed to the stock-in screen, so a category must be chosen before this runs.
     */
    private fun getWarehouseData(code: String,id: String?) {
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.createWarehouse.qrWarehousingGetData(code,id)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    if (it.productVos.isNullOrEmpty()) {
                        ToastUtils.showToast("当前无可入库商品，无须入库")
                        return@subscribe
                    }
                    it.saleCategoryId = choseCategoryId
                    JumpUtil.WarehousingStockActivity(it)
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
        )
    }

    /**
     * When exactly one category comes back, it is used without showing a dialog. An empty, null or
     * longer list opens the choice dialog instead, and both paths then call getWarehouseData.
     */
    private fun getCategoryData(code: String,id: String?) {
        showLoadingDialog()
        MyRetrofit.create.getCategoryData()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ list ->
                hideLoadingDialog()
                if (list != null && list.size == 1) {
                    choseCategoryId = list[0].saleCategoryId
                    getWarehouseData(code,id)
                    return@subscribe
                }
                // The string returned by the dialog is stored as the category id before stock-in
                // data is fetched.
                CategoryChoseDialog(mContext, list).setBtnOkListener_2(object : CategoryChoseDialog.BtnListener {
                    override fun onBtnOkClick(data: String) {
                        choseCategoryId = data
                        getWarehouseData(code,id)
                    }
                }).show()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }
}
