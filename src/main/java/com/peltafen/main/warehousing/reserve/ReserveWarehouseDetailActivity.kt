/*
 * Shows one reserve warehouse order loaded by its id, and lets the user clone, edit or void it, or
 * open its log. initData reads orderId and calls requestData, which stores the server result in
 * warehouseDetail; refreshUi then fills the header and product list, and dealBottomView chooses
 * the buttons from orderStatus. Clone and edit each prepare a WarehouseOrderData and hand it to
 * startOrderSalePage, which merges product rows by goodsId, jumps to the next page and finishes
 * this one. Voiding calls the server, sets status "2" locally and posts WarehouseOrderListEvent.
 * warehouseDetail is the shared state; onClick ignores every button until the first load succeeds.
 */
package com.peltafen.main.warehousing.reserve

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.FlowableSubscribeProxy
import com.syvolio.core.RolePermission
import com.syvolio.core.base.HttpPSResponse
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.data.WarehouseOrderListEvent
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils

import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/warehousing/ReserveWarehouseDetailActivity")
class ReserveWarehouseDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Order id taken from the intent; it is used as the request key for loading, copying, the edit
     * check, voiding and the log page.
     */
    var orderId = ""
    /**
     * Stays uninitialized until requestData succeeds; reading it earlier throws, so onClick checks
     * isInitialized before doing anything.
     */
    lateinit var warehouseDetail: WarehouseOrderData

    var mAdapter = ReserveWarehouseDetailAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_reserve_warehouse_detail
    }

    override fun initData() {
        super.initData()
        // A missing extra becomes an empty id, and the request is still sent with it.
        orderId = intent.getStringExtra("orderId") ?: ""
        requestData()
    }

    /**
     * Loads the order detail; AutoDispose binds the subscription to scopeProvider so it is
     * disposed with the activity's scope, and the loading dialog is hidden on both paths.
     */
    fun requestData() {
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.createWarehouse.reserveWarehouseDetailData(orderId).compose(
                RxSchedulers.compose()
            ).`as`<FlowableSubscribeProxy<WarehouseOrderData>>(AutoDispose.autoDisposable<WarehouseOrderData>(scopeProvider))
                .subscribe(
                    { response ->
                        hideLoadingDialog()
                        warehouseDetail = response
                        refreshUi()
                    }
                ) { throwable ->
                    hideLoadingDialog()
                    // On failure warehouseDetail keeps its previous state, so before any success
                    // every button remains a no-op.
                    ToastUtils.showToast(
                        GlobalApplication.getContext(), throwable.message
                    )
                }
        )

    }

    override fun initView() {
        super.initView()
        // 初始化Recycler
        initRecycler()
        // Listeners are set here, but each handler waits for warehouseDetail to be loaded before
        // acting.
        findViewById<TextView>(R.id.tv_edit).setOnClickListener(this)
        findViewById<TextView>(R.id.action_log).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_clone).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }


    /**
     * 初始化RecyclerView
     */
    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
        val productItemDecoration = DefaultSpaceItemDecoration(1)
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(productItemDecoration)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        // The empty layout appears when the adapter has no products, e.g. before the detail
        // arrives or when productVos is empty.
        mAdapter.setEmptyView(R.layout.mps_page_empty, findViewById<RecyclerView>(R.id.rv_list))
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        // 子view事件-图片放大
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_pic) {
                // Only the picture view reacts; the row at the clicked position is cast to
                // ProductBeanNew and its picUrl, goodsName and manufacturerCode go to the
                // enlarged-picture dialog.
                val productBean = adapter.data[position] as ProductBeanNew
                // 大图显示
                PicDialog(
                    mContext,
                    productBean.picUrl
                ).setName(productBean.goodsName).setCode(productBean.manufacturerCode).show()
            }
        }
    }

    override fun onClick(view: View) {
        // Guards every button, including the log button, against clicks made before the detail has
        // loaded.
        if (!this::warehouseDetail.isInitialized) {
            return
        }
        if (warehouseDetail == null) {
            return
        }
        when (view.id) {
            R.id.tv_clone -> {
                // For clone, edit and void alike, a true result here ends handling with no
                // message; only after it does the role permission list get checked, with a toast
                // when the role is missing.
                if (MpsUtils.checkHasStoragePermission(warehouseDetail.storageId)) {
                    return
                }
                if (!Constants.rolePermissionData.contains(RolePermission.PURCHASE_ORDER)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                showLoadingDialog()
                rxManager.subscribe(
                    MyRetrofit.createWarehouse.reserveWarehouseDetailCopy(
                        orderId
                    ).compose(RxSchedulers.compose())
                        .`as`<FlowableSubscribeProxy<WarehouseOrderData>>(AutoDispose.autoDisposable<WarehouseOrderData>(scopeProvider))
                        .subscribe(
                            { response ->
                                hideLoadingDialog()
                                // Clears id, remark, create time and charge details on the
                                // server's copy, so the next page gets the copied content without
                                // those fields.
                                var copyWarehouseOrder = response
                                copyWarehouseOrder.id = ""
                                copyWarehouseOrder.remark = ""
                                copyWarehouseOrder.gmtCreate = ""
                                copyWarehouseOrder.purchaseChargeDetailVOList?.clear()
                                // When expireData has entries, they are listed one per line in red
                                // HTML and the user must confirm in the dialog; the listener
                                // receives this activity and the prepared copy, and
                                // startOrderSalePage is internal so it can be called from outside
                                // the class. With no entries the copy goes on at once.
                                if (!(copyWarehouseOrder.expireData.isNullOrEmpty())) {
                                    // 有失效的信息需要提示
                                    val strBuilder = StringBuffer()
                                    strBuilder.append("发现以下无效信息，是否删除后继续？")
                                    strBuilder.append("<font color='#D52E2E'>")
                                    strBuilder.append("<br>")
                                    copyWarehouseOrder.expireData?.forEach {
                                        strBuilder.append(it)
                                        strBuilder.append("<br>")
                                    }
                                    strBuilder.append("</font>")
                                    PSMsgDialog(mContext).setTitle("温馨提示").setMsg(
                                        Html.fromHtml(
                                            strBuilder.toString()
                                        )
                                    ).setBtnOkListener(
                                        ReserveWarehouseDetailActivityOnClickExpiredConfirmClosure(this, copyWarehouseOrder)
                                    ).show()
                                } else {
                                    startOrderSalePage(copyWarehouseOrder)
                                }
                            }
                        ) { throwable ->
                            hideLoadingDialog()
                            ToastUtils.showToast(
                                GlobalApplication.getContext(), throwable.message
                            )
                        }
                )
            }
            R.id.tv_edit -> {
                if (MpsUtils.checkHasStoragePermission(warehouseDetail.storageId)) {
                    return
                }
                if (!Constants.rolePermissionData.contains(RolePermission.PURCHASE_ORDER_EDIT)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                // The server edit check must pass before the edit page opens; a failure shows its
                // message in a one-button dialog instead.
                showLoadingDialog()
                rxManager.subscribe(
                    MyRetrofit.createWarehouse.reserveWarehouseEditCheck(
                        orderId
                    ).compose(RxSchedulers.compose())
                        .`as`(AutoDispose.autoDisposable(scopeProvider))
                        .subscribe(
                            { response ->
                                hideLoadingDialog()
                                // Edits are made on the result of DeepCopyUtils.copy, and
                                // comeFromEdit marks the order as coming from this edit path.
                                val detail = DeepCopyUtils.copy(warehouseDetail)
                                detail.comeFromEdit = true
                                detail.beforeEditOrderPrice =
                                    Arith.sub(MpsUtils.toDouble(detail.totalPrice),
                                        MpsUtils.toDouble(detail.cancelAmount)).toString()
                                // Maps each skuId to its row quantity before startOrderSalePage
                                // merges rows by goodsId, so the map keeps per-SKU counts. A null
                                // skuId throws at the `!!`, and a repeated skuId keeps the last
                                // row's num.
                                detail.beforeEditSkuStock = HashMap<String, Int>()
                                detail.productVos.forEach {
                                    detail.beforeEditSkuStock!!.put(it.skuId!!, it.num)
                                }
                                startOrderSalePage(detail)
                            }
                        ) { throwable ->
                            hideLoadingDialog()
                            val msg = throwable.message
                            // When the throwable has no message, no dialog is shown and only the
                            // loading dialog closes.
                            msg?.let {
                                PSMsgDialog(mContext).setTitle("温馨提示").setMsg(msg)
                                    .setSingle("我知道了").show()
                            }
                        })
            }
            R.id.action_log -> {
                // Opens the log for this order by id; it needs no permission check, but it still
                // waits for the detail to load.
                JumpUtil.jumpLogActivity(
                    Constants.TYPE_RESERVE_WAREHOUSE_LOG, orderId
                )
            }

            R.id.tv_cancel -> {
                if (MpsUtils.checkHasStoragePermission(warehouseDetail.storageId)) {
                    return
                }
                if (!Constants.rolePermissionData.contains(RolePermission.PURCHASE_ORDER_INVALID)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                } else {
                    // Voiding runs only from the dialog's OK button; the cancel button
                    // deliberately does nothing.
                    PSMsgDialog(mContext).setTitle("温馨提示")
                        .setMsg("单据作废后将不可恢复，是否确认作废？")
                        .setBtnOkListener(object : BtnMsgOkListener {
                            override fun onBtnOkClick() {
                                cancelData()
                            }

                            override fun onBtnCancelClick() {
                            }
                        }).show()
                }

            }
        }
    }


    private fun refreshUi() {
        if (warehouseDetail == null) {
            return
        }
        // Hands the product rows to the adapter, then fills each header field from the same loaded
        // detail.
        mAdapter.setNewData(warehouseDetail.productVos)
        findViewById<ImageView>(R.id.iv_edit).visibility =
            if (warehouseDetail.isEdit) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_order_no).text = "单号：" + warehouseDetail.purchaseNo
        findViewById<TextView>(R.id.tv_order_time).text = warehouseDetail.gmtCreate
        findViewById<TextView>(R.id.tv_storage).text = "仓库：" + warehouseDetail.storageString
        findViewById<TextView>(R.id.tv_supplier).text = "供应商：" + warehouseDetail.supplier
        findViewById<TextView>(R.id.tv_creator).text = "采购员：" + warehouseDetail.employeeName
        // Order and paid amounts are first passed through MpsUtils.changeValue, then through
        // getPriceByCostPrice, before they are shown.
        findViewById<TextView>(R.id.tv_order_price).text = MpsUtils.getPriceByCostPrice(MpsUtils.changeValue(warehouseDetail.goodsAmount)).toString()
        findViewById<TextView>(R.id.tv_plan_payment).text = MpsUtils.getPriceByCostPrice(MpsUtils.changeValue(warehouseDetail.paidAmount)).toString()
        findViewById<TextView>(R.id.tv_plan).text = "订货数量\n" + warehouseDetail.totalNum
        findViewById<TextView>(R.id.tv_in).text = "已入数量\n" + warehouseDetail.realPurchaseNum
        findViewById<TextView>(R.id.tv_un_in).text = "未入数量\n" + warehouseDetail.unPurchaseNum
        // The bottom buttons depend on orderStatus, so they are refreshed after every load and
        // also after voiding.
        dealBottomView()
    }

    private fun dealBottomView() {
        // Status "2" hides edit and void and shows the flag and clone; any other status shows edit
        // and void, hides the flag, and leaves clone hidden.
        if (warehouseDetail.orderStatus == "2") {
            findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_flag).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_clone).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_flag).visibility = View.GONE
            findViewById<TextView>(R.id.tv_clone).visibility = View.GONE
        }
    }

    /**
     * The rows are merged in place on orderBean before it is passed on. This activity then
     * finishes, so returning from the next page does not come back here.
     */
    internal fun startOrderSalePage(orderBean: WarehouseOrderData) {
        dealProductList(orderBean)
        JumpUtil.jumpReserveWarehouseActivity(orderBean)
        finish()
    }

    // 将之前的产品进行重新合并
    private fun dealProductList(orderBean: WarehouseOrderData) {
        // LinkedHashMap keeps the groups in the order each goodsId is first seen. Example: rows
        // (A, red S, 2), (A, red M, 3), (B, 1) become A with num 5 and two SKU entries, then B
        // with num 1 and one SKU entry.
        val productListMap = LinkedHashMap<String, ProductBeanNew>()
        orderBean.productVos.forEach {
            var hasAdd = false
            productListMap.entries.forEach { entry ->
                val productBeanEntry: ProductBeanNew = entry.value
                val productGoodsIdEntry: String = entry.key
                // A later row with a goodsId already seen adds its num to the first row's num and
                // appends its own SKU to that row's skuList; the later row itself is dropped.
                if (it.goodsId == productGoodsIdEntry) {
                    //有相同的goodId 不做添加  只需要处理一下skuId
                    productBeanEntry.num += it.num
                    val productSkuAos =
                        ProductSkuAos(
                            it.color,
                            it.colorId,
                            it.size,
                            it.sizeId,
                            it.skuId,
                            it.skuCode,
                            num = it.num
                        )
                    productBeanEntry.skuList.add(productSkuAos)
                    hasAdd = true
                }
            }
            // The first row of a goodsId becomes the group head: its own SKU is appended to
            // whatever skuList it already holds, and it is stored under goodsId, or under "" when
            // goodsId is null.
            if (!hasAdd) {
                val productSkuAos =
                    ProductSkuAos(
                        it.color,
                        it.colorId,
                        it.size,
                        it.sizeId,
                        it.skuId,
                        it.skuCode,
                        num = it.num
                    )
                it.skuList.add(productSkuAos)
                productListMap[it.goodsId ?: ""] = it
            }
        }

        val productList: ArrayList<ProductBeanNew> = ArrayList()
        productListMap.entries.forEach {
            productList.add(it.value)
        }
        // Replaces the per-SKU rows with one row per goodsId, in first-seen order.
        orderBean.productVos = productList
    }


    /**
     * Voids the order on the server; it is reached only through the confirmation dialog, so
     * warehouseDetail is already set.
     */
    fun cancelData() {
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.createWarehouse.cancelReserveWarehouseDetail(
                orderId
            ).compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    // Marks the order locally rather than reloading it, then refreshes the buttons
                    // and posts the updated detail through EventBus so its subscribers get the new
                    // status.
                    warehouseDetail.orderStatus = "2"
                    dealBottomView()
                    EventBus.getDefault().post(WarehouseOrderListEvent(warehouseDetail))
                }) { throwable ->
                    hideLoadingDialog()
                    // （已被作废）
                    if (throwable is DealException) {
                        // An error of type DealException with code "790002" is handled like
                        // success, updating status, buttons and the event; the error message is
                        // still shown as a toast in every error case.
                        val de = throwable as DealException?
                        if ("790002".equals(de?.code ?: "")) {
                            warehouseDetail.orderStatus = "2"
                            dealBottomView()
                            EventBus.getDefault().post(WarehouseOrderListEvent(warehouseDetail))
                        }
                    }
                    ToastUtils.showToast(
                        throwable.message
                    )
                })
    }
}
