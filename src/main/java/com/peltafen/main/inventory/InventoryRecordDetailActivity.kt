/*
 * Shows one stocktake record, fetched by the id passed in the intent, and lists its counted
 * products. It lets the user edit a product count, delete a product line, cancel the whole record
 * or start a new record from this one. initData reads the id and calls requestData, and each
 * successful response replaces orderDetail and runs refreshUi, which totals the counts, settles
 * canEdit and hands skuList to the adapter. Every write shows a loading dialog and calls the
 * server, and on success it reloads or finishes, then posts InventoryListRefreshEvent. An
 * InventoryRecordRefreshEvent also triggers a reload, and orderDetail is lateinit, so it holds
 * nothing until the first response arrives.
 */
package com.peltafen.main.inventory

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.base.HttpPSResponse
import com.syvolio.core.data.InventoryListRefreshEvent
import com.syvolio.core.data.InventoryRecordBean
import com.syvolio.core.data.InventoryRecordRefreshEvent
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.dialog.ProductCountEditDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/inventory/InventoryRecordDetailActivity")
class InventoryRecordDetailActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId() = R.layout.activity_inventory_record_detail

    /**
     * Record id taken from the "takeStockRecordId" extra, or an empty string when the extra is
     * missing; cancelData also sends it to the server.
     */
    lateinit var orderId: String
    override fun initData() {
        super.initData()
        orderId = intent.getStringExtra("takeStockRecordId") ?: ""
        requestData()
    }

    /**
     * Set only in requestData's success callback, so reading it before the first response arrives
     * throws; onClick guards against that case.
     */
    lateinit var orderDetail: InventoryRecordBean
    /**
     * Fetches the record with the current orderId; on success the response becomes orderDetail and
     * the whole screen is redrawn, and on failure only a toast with the error message is shown,
     * keeping any earlier data.
     */
    fun requestData() {
        rxManager.subscribe(MyRetrofit.create.getInventoryRecord(orderId)
            .compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                orderDetail = it
                refreshUi()
            }, Consumer {
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            }))
    }

    /**
     * canEdit is only ever set to false here and is never set back to true, so once a loaded
     * record locks the screen, a later reload cannot unlock it.
     */
    private fun refreshUi() {
        dealCountValue(orderDetail)
        findViewById<TextView>(R.id.tv_order).text = orderDetail.recordNo
        findViewById<TextView>(R.id.tv_name).text = orderDetail.creatorName
        // Status 0 or 2, or a record created by another user, is read-only
        when (orderDetail.takeStockInfoStatus) {
            0 -> {
                canEdit = false
                findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_bottom_layout).visibility = View.GONE
            }
            2 -> {
                canEdit = false
                findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_bottom_layout).visibility = View.GONE
            }
            else -> {
                if (orderDetail.creatorId != MUserManager.getUserID()) {
                    canEdit = false
                    findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.cl_bottom_layout).visibility = View.GONE
                }
            }
        }
        // The adapter keeps its own copy of the flag, so it must be pushed after the status check
        // and before the new data is shown.
        mAdapter.canEdit = canEdit
        // The button that starts a new record from this one is hidden unless the user's
        // permissions include INVENTORY_NEW_LOG.
        if (!Constants.rolePermissionData.contains(RolePermission.INVENTORY_NEW_LOG)){
            findViewById<TextView>(R.id.tv_single).visibility = View.GONE
        }
        setListViewData(orderDetail)
    }

    /**
     * Runs on the main thread because it triggers requestData, whose callback updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInventoryRefreshEvent(event: InventoryRecordRefreshEvent) {
        requestData()
    }

    /**
     * Sums num over every SKU line, stores the text on the bean's count and shows it; for example,
     * nums 3, 5 and 2 give "10", and an empty skuList gives "0".
     */
    fun dealCountValue(itemBean: InventoryRecordBean) {
        var total = 0
        for (store in itemBean.skuList) {
            total += store.num
        }
        itemBean.count = total.toString()
        findViewById<TextView>(R.id.tv_count).text = itemBean.count
    }

    override fun initView() {
        super.initView()
        initRecycler()
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_single).setOnClickListener(this)
    }

    /**
     * Created with the activity and given the record's skuList each time setListViewData runs.
     */
    var mAdapter = InventoryRecordProductAdapter()
    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
        val decoration = DefaultSpaceItemDecoration(1)
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        // The empty layout is shown while skuList is empty, including before the first response
        // arrives.
        mAdapter.setEmptyView(R.layout.mps_page_empty, findViewById<RecyclerView>(R.id.rv_list))
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val itemBean = adapter.data[position] as ProductBeanNew
            when (view.id) {
                R.id.iv_pic -> {
                    val picList = ArrayList<ProductPicBean>()
                    // A null picUrlList still opens the dialog, but with an empty picture list.
                    if (itemBean.picUrlList != null) {
                        for (url in itemBean.picUrlList!!) {
                            picList.add(ProductPicBean(picUrl = url))
                        }
                    }
                    val dialog = PicDialog(mContext, picUrls = picList)
                    dialog.setName(itemBean.goodsName).setCode(itemBean.manufacturerCode).show()
                }
                R.id.tv_total -> {
                    // When MpsUtils.checkHasStoragePermission returns true for the record's
                    // storage, the tap is ignored; the same check guards the long press and both
                    // buttons.
                    if(MpsUtils.checkHasStoragePermission(orderDetail.storageId)){
                        return@setOnItemChildClickListener
                    }
                    if (!canEdit) return@setOnItemChildClickListener
                    ProductCountEditDialog(mContext)
                        .setCode(itemBean.manufacturerCode).setName(itemBean.goodsName)
                        .setEditTextValue(itemBean.num.toString())
                        .setBtnOkListener_2(object : ProductCountEditDialog.BtnListener {
                            override fun onBtnOkClick(data: String) {
                                // An empty entry is dropped without a request; any other text is
                                // sent as typed.
                                if (data.isNotEmpty()) {
                                    updateData(itemBean, data, position)
                                }
                            }
                        }).setCancelable(false).show()
                }
            }
        }
        // Returns true on every path, so the long press is always consumed, even when editing is
        // blocked.
        mAdapter.setOnItemLongClickListener { adapter, _, position ->
            if(MpsUtils.checkHasStoragePermission(orderDetail.storageId)){
                return@setOnItemLongClickListener true
            }
            if (!canEdit) return@setOnItemLongClickListener true
            val itemBean = adapter.data[position] as ProductBeanNew
            PSMsgDialog(mContext).setTitle("删除确认")
                .setMsg("请确认是否继续删除").setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnCancelClick() {
                    }

                    override fun onBtnOkClick() {
                        // The !! throws if this line has no takeStockRecordDetailId.
                        deleteInventoryRecordItem(position, itemBean.takeStockRecordDetailId!!)
                    }
                }).setCancelable(false).show()
            true
        }
    }

    /**
     * Deletes one line on the server and then reloads the whole record rather than removing the
     * row locally, so the list and the total stay in step with the server; position is not used.
     */
    internal fun deleteInventoryRecordItem(position: Int,takeStockRecordDetailId: String) {
        showLoadingDialog()
        rxManager.subscribe(MyRetrofit.create.deleteInventoryRecordItem(takeStockRecordDetailId)
            .compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer<HttpPSResponse<String>> {
                hideLoadingDialog()
                requestData()
                // Tells other screens listening on EventBus that the record list has changed.
                EventBus.getDefault().post(InventoryListRefreshEvent())
            }, Consumer<Throwable> {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            }))
    }

    /**
     * Sends the new count for one SKU line, keyed by skuId and takeStockRecordDetailId; after
     * success a full reload recomputes the total and redraws the row, so position is not needed.
     */
    fun updateData(
        productBean: ProductBeanNew,
        data: String,
        position: Int
    ) {
        showLoadingDialog()
        val json = HashMap<String, Any?>()
        // The count is sent as the string from the dialog, not as a number.
        json["num"] = data
        json["skuId"] = productBean.skuId
        json["takeStockRecordDetailId"] = productBean.takeStockRecordDetailId

        rxManager.subscribe(MyRetrofit.create.updateInventoryRecordItem(json as HashMap<String, Any>)
            .compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                Consumer<HttpPSResponse<String>> {
                    hideLoadingDialog()
                    ToastUtils.showToast("修改成功")
                    requestData()
                    EventBus.getDefault().post(InventoryListRefreshEvent())
                }, Consumer<Throwable> {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                }))
    }

    /**
     * Shared by refreshUi, the adapter and both list listeners; it starts true, so editing is
     * allowed until a loaded record says otherwise.
     */
    var canEdit = true
    fun setListViewData(itemBean: InventoryRecordBean) {
        // Replaces all rows with the record's SKU list on each reload.
        mAdapter.setNewData(itemBean.skuList)
    }

    override fun onClick(view: View) {
        // Both buttons are wired up in initView, before any data exists, so taps before the first
        // response are ignored.
        if (!this::orderDetail.isInitialized) return
        when (view.id) {
            R.id.tv_cancel -> {
                if (MpsUtils.checkHasStoragePermission(orderDetail.storageId)){
                    return
                }
                cancelDialog()
            }
            R.id.tv_single -> {
                if (MpsUtils.checkHasStoragePermission(orderDetail.storageId)){
                    return
                }
                // The copy is the one cleared, not orderDetail.skuList, which the adapter was
                // given in setListViewData.
                val copyData = DeepCopyUtils.copy(orderDetail)
                // The new record starts from this one but without its counted items
                copyData.skuList.clear()
                // Opens the record-creation screen with the copy, keeping the record's other
                // fields but no counted items.
                JumpUtil.jumpInventoryMakeActivity(copyData)
            }
        }
    }

    /**
     * A confirmation step before cancelData; only the OK button calls it, and unlike the delete
     * dialog this one is left cancelable.
     */
    fun cancelDialog() {
        PSMsgDialog(mContext).setTitle("温馨提示")
            .setMsg("是否确认清空盘点记录？").setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnCancelClick() {
                }

                override fun onBtnOkClick() {
                    cancelData()
                }
            }).show()
    }

    /**
     * Cancels the record by orderId rather than by orderDetail's fields, so it works from the
     * intent id alone.
     */
    fun cancelData() {
        showLoadingDialog()
        rxManager.subscribe(MyRetrofit.create.cancelInventoryRecord(orderId)
            .compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                Consumer<HttpPSResponse<String>> {
                    hideLoadingDialog()
                    ToastUtils.showToast("操作成功")
                    // On success the screen closes instead of reloading, since the record no
                    // longer has an editable state to show here.
                    finish()
                    EventBus.getDefault().post(InventoryListRefreshEvent())
                }, Consumer<Throwable> {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                }))
    }

}
