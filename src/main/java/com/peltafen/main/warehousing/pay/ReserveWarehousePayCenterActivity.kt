/*
 * Runs the payment step of a reserve warehouse purchase order, working on one shared orderData
 * object taken from Constants.intentData. initView first resets or keeps the saved payment
 * amounts, then loads the store's pay types into a two-column grid, and then wires the save button
 * and the time picker. The paid and unpaid totals are summed again whenever an
 * EventPayCenterTypeChange arrives or a new time is picked. Saving posts the whole order to the
 * add URL when it has no id, and to the modify URL otherwise.
 */
package com.peltafen.main.warehousing.pay

import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.utils.utils.Validator
import com.peltafen.view.view.NestRecyclerView
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.peltafen.common.http.RxSchedulers
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.EventPayCenterTypeChange
import com.syvolio.core.data.OrderChargeItem
import com.syvolio.core.data.ScanWarehousingFinishEvent
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.data.WarehouseProductBean
import com.syvolio.core.data.WarehouseSkuReq
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.MpsUtils

import io.reactivex.functions.Consumer

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/warehousing/ReserveWarehousePayCenterActivity")
class ReserveWarehousePayCenterActivity : BaseActivity() {
    /**
     * Assigned at the start of initView, before every other method that reads it.
     */
    lateinit var orderData: WarehouseOrderData
    /**
     * For edited orders this is totalPrice minus cancelAmount, so 120 and 20 give 80; for new
     * orders it is totalPrice alone.
     */
    var totalPrice = 0.0
    /**
     * totalPrice minus paidAmount, also handed to the adapter each time it is recomputed.
     */
    var unPayPrice = 0.0
    /**
     * Formats the shown time and the picker bounds; picked times are brought back to this same
     * seconds-level pattern.
     */
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    var mAdapter = WarehousePayCenterTypeAdapter()
    lateinit var customDatePicker: CustomDatePicker
    /**
     * Set to true once the user confirms a time in the picker.
     */
    var hasChangePayTime: Boolean = false
    /**
     * Made once per activity instance and sent as uniqueKey only for orders without an id, so
     * repeated save attempts from this screen carry the same key.
     */
    var uuid = UUID.randomUUID().toString()
    /**从后台回去的*/
    var orderChargeDetailList = arrayListOf<OrderChargeItem>()

    /**
     * The order matters: dealData must reset amounts before setUnPayTextFinal sums them, and
     * initRecycler then fetches pay types asynchronously.
     */
    override fun initView() {
        super.initView()
        orderData = Constants.intentData as WarehouseOrderData
        dealData()
        setUnPayTextFinal()
        initRecycler()
        initListener()
    }

    /**
     * An edited order keeps its saved amounts only if the net price is unchanged. For example,
     * beforeEditOrderPrice 100 with total 120 and cancel 20 keeps them, while total 130 zeroes
     * them. A new order starts with paidAmount 0 and an empty charge list.
     */
    fun dealData() {
        findViewById<TextView>(R.id.tv_time).text = simpleDateFormat.format(Date())
        if (orderData.comeFromEdit) {
            totalPrice = Arith.sub(
                MpsUtils.toDouble(orderData.totalPrice),
                MpsUtils.toDouble(orderData.cancelAmount)
            )
            // This is an exact double comparison of the two converted prices.
            if (MpsUtils.toDouble(orderData.beforeEditOrderPrice) != totalPrice) {
                orderData.paidAmount = "0"
                orderData.purchaseChargeDetailVOList?.forEach {
                    it.amount = "0"
                }
            }
        } else {
            orderData.paidAmount = "0"
            orderData.purchaseChargeDetailVOList?.clear()
        }
        // A stored creation time replaces the current time set above.
        if (!orderData.gmtCreate.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_time).text = orderData.gmtCreate
        }
        if (!orderData.remark.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_remarks).setText(orderData.remark)
        }
        // Scrolling by the full screen height is clamped by ScrollView to its maximum, which
        // brings the bottom, where the remarks field sits, into view.
        findViewById<EditText>(R.id.et_remarks).setOnFocusChangeListener { _, hasFoucs ->
            if (hasFoucs) {
                findViewById<ScrollView>(R.id.sl_layout).scrollY = UIUtils.getScreenHeight(
                    GlobalApplication.getContext()
                )
            }
        }
    }

    private fun initListener() {
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            warehousingSave()
        }
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            initDatePicker()
        }
    }

    private fun warehousingSave() {
        val body = hashMapOf<String, Any?>()
        if (!orderData.id.isNullOrEmpty()) {
            body["id"] = orderData.id
        }
        body["storageId"] = orderData.storageId
        body["supplierId"] = orderData.supplierId
        body["employeeId"] = orderData.employeeId
        // Each product is copied into a request bean, and each of its SKUs keeps only color, size,
        // skuId, skuCode and stockNum.
        val productList = orderData.productVos.map { product ->
            WarehouseProductBean(
                product.categoryId,
                product.categoryName,
                product.costPrice,
                product.goodsId,
                product.goodsName,
                product.manufacturerCode,
                product.picUrl,
                product.picUrls,
                product.priceList,
                product.remark,
                product.skuList.mapTo(ArrayList()) { sku ->
                    WarehouseSkuReq(
                        sku.color, sku.size, sku.skuId, sku.skuCode, sku.stockNum
                    )
                }
            )
        }
        body["addPurchaseGoodsList"] = productList
        body["paidAmount"] = orderData.paidAmount

        if (!orderData.saleCategoryId.isNullOrEmpty()) body["saleCategoryId"] =
            orderData.saleCategoryId
        if (!orderData.channelSource.isNullOrEmpty()) body["channelSource"] =
            orderData.channelSource
        if (!orderData.configId.isNullOrEmpty()) body["configId"] = orderData.configId
        if (!orderData.gmtCreate.isNullOrEmpty()) {
            body["gmtCreate"] = orderData.gmtCreate
        }

        // Only charge items whose amount passes isPriceNotEmpty are sent; if the list is null or
        // empty, the key is left out.
        if (!orderData.purchaseChargeDetailVOList.isNullOrEmpty()) {
            val temp = arrayListOf<OrderChargeItem>()
            orderData.purchaseChargeDetailVOList?.forEach { it ->
                if (MpsUtils.isPriceNotEmpty(it.amount)) {
                    temp.add(it)
                }
            }
            body["purchaseChargeDetailAoList"] = temp
        }
        val etRemarks = findViewById<EditText>(R.id.et_remarks).text.toString().trim()
        // The remark is checked before anything is sent; on failure a toast is already shown and
        // the save stops there.
        if (checkRemarkHasSpecialChar(etRemarks)) return
        orderData.remark = etRemarks
        if (!orderData.remark.isNullOrEmpty()) {
            body["remark"] = orderData.remark
        }
        // A new order is identified by uniqueKey, while an existing one sends its version instead.
        if (orderData.id.isNullOrEmpty()) {
            body["uniqueKey"] = uuid
        } else {
            body["version"] = orderData.version
        }

        // Both the success and error consumers hide this dialog again.
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.createWarehouse
                .planWarehouseSave(
                    if (orderData.id.isNullOrEmpty()) {
                        Constants.RESERVE_WAREHOUSE_ORDER_ADD_URL
                    } else {
                        Constants.RESERVE_WAREHOUSE_ORDER_MODIFY_URL
                    }, body as HashMap<String, Any>
                ).compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(
                Consumer {
                    hideLoadingDialog()
                    // Clears the shared intent data and notifies subscribers before showing a
                    // dialog that can't be cancelled and must be answered through its buttons.
                    Constants.setIntentData(null)
                    EventBus.getDefault().post(ScanWarehousingFinishEvent())
                    PSMsgDialog(mContext)
                        .setTitle("结算成功")
                        .setLeft("返回首页")
                        .setRight("继续开采购订货单")
                        .setMsg("当前订单已成功提交")
                        .setWarehouseOkListener(
                            ReserveWarehousePayCenterActivityWarehousingSaveSuccessClosure(this@ReserveWarehousePayCenterActivity)
                        ).setCancelable(false)
                        .show()
                },
                Consumer {
                    ToastUtils.showToast(it.message)
                    hideLoadingDialog()
                }
            )
        )
    }

    /**
     * Returns true after toasting the first failed check; special characters are tested before
     * emoji.
     */
    private fun checkRemarkHasSpecialChar(etRemarks: String): Boolean {
        when {
            MpsUtils.containsSpecialChar(etRemarks) -> {
                ToastUtils.showToast("备注不能输入特殊字符")
                return true
            }
            Validator.containsEmoji(etRemarks) -> {
                ToastUtils.showToast("备注不能输入表情符号")
                return true
            }
        }
        return false
    }

    private fun initRecycler() {
        findViewById<NestRecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(mContext, 2)
        findViewById<NestRecyclerView>(R.id.rv_list).adapter = mAdapter
        // Tapping tv_payN in a row focuses that row's et_pay field and moves the cursor after its
        // text.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_payN) {
                val viewByPosition =
                    adapter.getViewByPosition(findViewById<NestRecyclerView>(R.id.rv_list), position, R.id.et_pay) as EditText
                //EditText。获取焦点
                viewByPosition.isFocusable = true
                viewByPosition.requestFocus()
                //光标移动至末尾
                viewByPosition.setSelection(viewByPosition.text.length)
            }
        }
        // Called only after the adapter is attached, so the response can be shown at once.
        getStorePayType()
    }

    /**
     * Lets the user pick from 300 days before now up to the current moment; the picker opens at
     * the current time.
     */
    private fun initDatePicker() {
        val beforeTime = Calendar.getInstance()
        beforeTime.add(Calendar.DAY_OF_YEAR, -300)
        val afterTime = Calendar.getInstance()
        val now = simpleDateFormat.format(Date())

        customDatePicker = CustomDatePicker(mActivity, object : CustomDatePicker.ResultHandler {
            override fun handle(time: String?) {
                // The picker shows hours and minutes; appending ":00" fills the seconds so the
                // value matches yyyy-MM-dd HH:mm:ss.
                orderData.gmtCreate = "$time:00"
                findViewById<TextView>(R.id.tv_time).text = orderData.gmtCreate
                hasChangePayTime = true
                // A new time doesn't change amounts, but the totals and the adapter's unpaid value
                // are refreshed.
                setUnPayTextFinal()
            }
        }, simpleDateFormat.format(beforeTime.time), simpleDateFormat.format(afterTime.time))
        customDatePicker.setCanShowPreciseTime(true) // 显示时和分
        customDatePicker.show(now)
    }

    /**
     * Uses storageId with !!, so a null storageId throws before any request is made.
     */
    private fun getStorePayType() {
        showLoadingDialog()
        MyRetrofit.createWarehouse
            .getStorePayType(orderData.storageId!!).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                hideLoadingDialog()
                // Saved amounts are copied onto store pay types with the same settleWayId, and
                // saved items with no match go to the front. For example, saved [A:50, X:10] with
                // store [A, B] gives [X:10, A:50, B].
                if (orderData.comeFromEdit) {
                    //合并已保存的支付方式金额，未匹配到的放在最前面
                    val storePayTypeChangeList = arrayListOf<OrderChargeItem>()
                    if (!orderData.purchaseChargeDetailVOList.isNullOrEmpty()) {
                        orderData.purchaseChargeDetailVOList!!.forEach { report ->
                            var flag = true
                            if (it != null) {
                                for (store in it) {
                                    if (store.settleWayId == report.settleWayId) {
                                        store.amount = report.amount
                                        flag = false
                                        break
                                    }
                                }
                            }
                            if (flag) {
                                storePayTypeChangeList.add(report)
                            }
                        }
                    }
                    if (storePayTypeChangeList.isNotEmpty() && it != null) {
                        it.addAll(0, storePayTypeChangeList)
                    }
                }
                // Keeps the merged list itself, and the adapter gets a deep copy of it through
                // dealPayTypeData.
                orderChargeDetailList = it
                dealPayTypeData(it)
            }, {
                hideLoadingDialog()
            })
    }

    /**
     * The adapter is given the same list object that orderData now holds, and setUnPayTextFinal
     * later sums that list.
     */
    private fun dealPayTypeData(it: ArrayList<OrderChargeItem>) {
        orderData.purchaseChargeDetailVOList = DeepCopyUtils.copy(it)
        mAdapter.setNewData(orderData.purchaseChargeDetailVOList)
    }

    //支付方式变化的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomerAddressChose(event: EventPayCenterTypeChange) {
        setUnPayTextFinal()
    }

    /**
     * Sums every charge amount into paidAmount, treating any amount that checkPriceResetZero flags
     * as 0. For example, 30 and 20 give paid 50; an edited total of 120 with cancel 20 gives 100,
     * so 50 is unpaid.
     */
    private fun setUnPayTextFinal() {
        unPayPrice = 0.0
        //实收金额
        orderData.paidAmount = "0"
        orderData.purchaseChargeDetailVOList?.let { list ->
            list.forEach {
                var amount = it.amount
                if (MpsUtils.checkPriceResetZero(amount)) amount = "0"
                orderData.paidAmount =
                    Arith.add(
                        MpsUtils.toDouble(orderData.paidAmount),
                        MpsUtils.toDouble(amount)
                    ).toString()
            }
        }

        // Uses the same net-price rule as dealData, so both places agree on totalPrice.
        totalPrice = if (orderData.comeFromEdit) Arith.sub(
            MpsUtils.toDouble(orderData.totalPrice),
            MpsUtils.toDouble(orderData.cancelAmount)
        ) else MpsUtils.toDouble(orderData.totalPrice)
        unPayPrice = Arith.sub(totalPrice, MpsUtils.toDouble(orderData.paidAmount))
        mAdapter.unPayPrice = unPayPrice
        // Only the paid amount is displayed here; the unpaid figure goes to the adapter.
        findViewById<TextView>(R.id.tv_realPrice).text =
            "¥ ${MpsUtils.changeValue(orderData.paidAmount)}"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reserve_warehouse_paycenter
    }

}
