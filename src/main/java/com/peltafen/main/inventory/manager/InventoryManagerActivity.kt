/*
 * Shows a paged, searchable list of inventory orders and runs the flow for creating a new one.
 * Every list load goes through subscribeProxy, which sends the shared inventoryParams to
 * getInventoryManagerData. requestData resets to page 1 and replaces the list, while loadMoreData
 * advances pageNo and appends. Search edits write searchParam and trigger a request either at once
 * or after a Handler delay. Creating an order chains these steps: type dialog, warehouse request,
 * warehouse dialog, unfinished-transfer check, order creation, then the detail screen opened with
 * the returned id.
 */
package com.peltafen.main.inventory.manager

import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.util.ArrayMap
import android.view.View
import android.widget.Button
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MainApi
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ResultData
import com.peltafen.main.inventory.detail.InventoryOrderDetailActivity
import com.peltafen.main.view.InventoryTypeDialog
import com.peltafen.main.view.InventoryWarehouseDialog
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.FlowableSubscribeProxy
import com.syvolio.core.RolePermission
import com.syvolio.core.data.InventoryManagerBean
import com.syvolio.core.data.InventoryParams
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import kotlinx.android.synthetic.main.activity_inventory_manager.*

class InventoryManagerActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    private val mainApi: MainApi = MyRetrofit.create
    private val adapter: InventoryManagerAdapter by lazy { InventoryManagerAdapter() }
    private val filterFragment: InventoryManagerFilterFragment by lazy { InventoryManagerFilterFragment() }
    // One params object is shared by search, paging and the filter fragment, and each request
    // reads whatever state it holds when subscribeProxy is evaluated.
    private val inventoryParams: InventoryParams by lazy { InventoryParams() }

    // Total page count from the last page-1 response. loadMoreData stops once pageNo reaches it,
    // and it stays 0 until a first response arrives.
    private var pages = 0
    // Set by requestData and used by the text watcher to time the next search. Starting at 0 means
    // the first edit always takes the delayed branch.
    var lastSearchTime: Long = 0
    // The text of the last request, so a delayed search is skipped when that text was already
    // requested.
    var lastSearchData = ""
    // Holds pending delayed searches; it is cleared on each edit and in onDestroy.
    var handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.activity_inventory_manager
    }

    override fun initView() {
        super.initView()
        // Hides the new-order entry when the permission list lacks INVENTORY_NEW_ORDER.
        if (!Constants.rolePermissionData.contains(RolePermission.INVENTORY_NEW_ORDER)) {
            tv_right.visibility = View.GONE
        }
        // Locked closed, so swipe gestures cannot open the drawer; only openRightDrawer opens it.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        swipe.setOnRefreshListener(this)
        initFilterFragment()
        initAdapter()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Reloads page 1 on every resume, including when returning from the detail screen.
        requestData()
    }

    private fun initListener() {
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                inventoryParams.searchParam = s.toString().trim()

                // Example: if the last request was 700 ms ago, the search runs now. At 200 ms or
                // 1500 ms, pending tasks are cancelled and a check is scheduled 500 ms later.
                val time = System.currentTimeMillis() - lastSearchTime
                if (time in 501..999) {
                    requestData()
                } else {
                    // 间隔不在500~1000毫秒之间时，重新添加一个任务，延迟500毫秒搜索
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        // Skips the request when requestData already ran with this exact text.
                        if (lastSearchData != inventoryParams.searchParam) {
                            requestData()
                        }
                    }, 500)
                }
            }
        })
        //筛选抽屉栏
        tv_filter.setOnClickListener { openRightDrawer() }
        tv_right.setOnClickListener {
            // The dialog callback receives the chosen type string, which is carried through to
            // order creation.
            InventoryTypeDialog(mContext).showDialog { requestInventoryWarehouseData(it) }
        }
    }

    fun requestInventoryWarehouseData(inventoryType: String) {
        showLoadingDialog()
        val map = ArrayMap<String, Any>()
        map["isOperation"] = 1
        // The warehouse list is requested with isOperation fixed at 1; its list, possibly null, is
        // passed to the dialog as is.
        mainApi.getInventoryWarehouseData(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                showInventoryWarehouseDialog(it.list, inventoryType)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun showInventoryWarehouseDialog(data: ArrayList<StorehouseBean>?, inventoryType: String) {
        // The callback receives the chosen warehouse id string.
        InventoryWarehouseDialog(mContext).showDialog(data) {
            checkStockAllot(it, inventoryType)
        }
    }

    // 检查有没有未完结的调拨单
    private fun checkStockAllot(s: String, inventoryType: String) {
        showLoadingDialog()
        mainApi.checkStockAllot(s)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // The response is a string. Only a non-blank value that toBoolean reads as true
                // (case-insensitive "true") shows the confirmation; any other value creates the
                // order directly.
                if (!it.isNullOrBlank() && it.toBoolean()) {
                    PSMsgDialog(mContext)
                    .setTitle("温馨提示")
                    .setMsg("有未完结的调拨单，\n是否继续创建盘点单？")
                    .setBtnOkListener(object : BtnMsgOkListener{
                        override fun onBtnOkClick() {
                            checkInventoryStatus(s, inventoryType)
                        }

                        // Cancel does nothing, so no order is created. The dialog cannot be
                        // dismissed any other way because it is not cancelable.
                        override fun onBtnCancelClick() {

                        }

                    })
                    .setCancelable(false)
                    .show()
                } else {
                    checkInventoryStatus(s, inventoryType)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    fun checkInventoryStatus(s: String, inventoryType: String) {
        showLoadingDialog()
        val map = ArrayMap<String, String>()
        map["storageId"] = s
        map["takeStockType"] = inventoryType
        // Creates the order from storageId and takeStockType, then opens its detail using the id
        // string the server returns.
        mainApi.addInventoryOrder(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                jumpInventoryDetail(it)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun jumpInventoryDetail(inventoryId: String?) {
        val intent = Intent(mContext, InventoryOrderDetailActivity::class.java)
        // Passed under the extra key "id"; a null id is put as is.
        intent.putExtra("id", inventoryId)
        startActivity(intent)
    }

    private fun initAdapter() {
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        recyclerview.adapter = adapter
        recyclerview.addItemDecoration(object : RecyclerView.ItemDecoration() {})

        // Fires as the list scrolls to its end and drives paging through loadMoreData.
        adapter.setOnLoadMoreListener({ loadMoreData() }, recyclerview)
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val inventoryManagerBean = adapter.data[position] as InventoryManagerBean
                jumpInventoryDetail(inventoryManagerBean.id)
            }
    }

    private fun loadMoreData() {
        // Example: with pages=3 and pageNo=3 it ends without a request; with pageNo=2 it moves to
        // 3 and fetches.
        if (pages == inventoryParams.pageNo) {
            adapter.loadMoreEnd()
            return
        }
        inventoryParams.pageNo++
        subscribeProxy
                .subscribe({
                    if (it.list.isNullOrEmpty()) {
                        adapter.loadMoreEnd()
                    } else {
                        adapter.loadMoreComplete()
                        // The non-null assertion holds because the empty-or-null case is handled
                        // above.
                        adapter.addData(it.list!!)
                    }
                }, {
                    adapter.loadMoreFail()
                    // Rolls the page back so the next load-more retries the same page.
                    inventoryParams.pageNo--
                })
    }

    private fun initFilterFragment() {
        // commitAllowingStateLoss lets this commit go through even after state has been saved.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.right_filter, filterFragment)
            .commitAllowingStateLoss()
    }

    fun closeRightDrawer() {
        drawer_layout.closeDrawer(right_filter)
    }

    private fun openRightDrawer() {
        drawer_layout.openDrawer(right_filter)
        // Each time the drawer opens, the fragment gets the same params instance the list uses.
        filterFragment.setParams(inventoryParams)
    }

    fun requestData() {
        lastSearchTime = System.currentTimeMillis()
        lastSearchData = inventoryParams.searchParam
        // Must be reset before subscribeProxy is read, because the getter sends inventoryParams as
        // it is at that moment.
        inventoryParams.pageNo = 1
        startRefresh()
        subscribeProxy
                .subscribe({
                    endRefresh()
                    pages = it.pages
                    // Set on success, so an empty result shows the empty page. On failure the
                    // error page is shown instead, and its button retries requestData.
                    adapter.emptyView = View.inflate(mContext, R.layout.mps_page_empty, null)
                    adapter.setNewData(it.list)
                }, {
                    endRefresh()
                    ToastUtils.showToast(it.message)
                    adapter.emptyView = View.inflate(mContext, R.layout.mps_page_error, null)
                    adapter.emptyView?.findViewById<Button>(R.id.page_bt)?.setOnClickListener { requestData() }
                })
    }

    // The getter builds a new Flowable on every access, so each subscribe sends a fresh request
    // bound to the activity scope by AutoDispose.
    private val subscribeProxy: FlowableSubscribeProxy<ResultData<InventoryManagerBean>>
        get() {
            return mainApi.getInventoryManagerData(inventoryParams)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
        }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending delayed search so none runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onRefresh() {
        requestData()
    }

    override fun startRefresh() {
        super.startRefresh()
        // The safe call tolerates a null swipe view.
        swipe?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        swipe?.isRefreshing = false
    }
}
