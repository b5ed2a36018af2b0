/*
 * Collects payment details for a purchase order (type 1) or purchase return (type 2) and submits
 * the order for settlement. initData reads the type and sets labels. initView loads the order,
 * prepares the fields, fetches the store's pay types and attaches the input listeners. Every edit
 * to other costs, discount, pay amounts or time goes through setUnPayTextFinal, which rebuilds
 * paidAmount and the shown totals from orderData. warehousingSave turns orderData into a request
 * map; its error handler can change the order and show the totals again.
 */
package com.peltafen.main.warehousing.pay

import android.graphics.Rect
import android.text.Editable
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.reflect.TypeToken
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.common.utils.JSONUtil
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ConversionUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.utils.utils.Validator
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.EventPayCenterTypeChange
import com.syvolio.core.data.MaterialWarehouseOrderData
import com.syvolio.core.data.MaterialWarehouseProductBean
import com.syvolio.core.data.MaterialWarehouseSkuReq
import com.syvolio.core.data.OrderChargeItem
import com.syvolio.core.data.PurchaseWriteOffBean
import com.syvolio.core.data.ScanWarehousingFinishEvent
import com.syvolio.core.data.WarehouseOrderHxDelEvent
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.MpsUtils

import io.reactivex.functions.Consumer

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

import kotlinx.android.synthetic.main.activity_warehouse_paycenter.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/warehousing/MaterialWarehousePayCenterActivity")
class MaterialWarehousePayCenterActivity : BaseActivity() {

    /**
     * Built again on each tap of tv_time in initDatePicker, so it is only usable after the first
     * tap.
     */
    lateinit var customDatePicker: CustomDatePicker

    /**
     * Set in initView from Constants.getIntentData(); the watchers and the save read and write
     * this one object, so its string amounts are the values that get submitted.
     */
    lateinit var orderData: MaterialWarehouseOrderData //从前面页面传过来的数据

    /**
     * After setUnPayTextFinal this holds money minus discount. During an edit load, dealData first
     * holds total minus cancelAmount here.
     */
    var totalPrice = 0.0 //订单总额

    /**
     * Reset and recomputed on every setUnPayTextFinal call; it can be negative when more is paid
     * than owed.
     */
    var unPayPrice: Double = 0.0  //未支付金额

    /**
     * Set to true only when a time is picked in the date picker.
     */
    var hasChangePayTime: Boolean = false //是否修改过支付时间

    //付款方式的适配器
    var mAdapter: WarehousePayCenterTypeAdapter? = null

    /**
     * Shared by the default time, the picker range and the picker's start value, so all use the
     * same pattern.
     */
    var simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /**
     * Defaults to 1 when the "type" extra is missing; 2 switches labels, signs and purchaseType to
     * the return flow.
     */
    var type: Int = 1 //1-采购进货，2-采购退货


    override fun getLayoutId(): Int {
        return R.layout.activity_warehouse_paycenter
    }

    override fun initData() {
        super.initData()
        // initView uses this value to decide the sign of the total, so it must be set before
        // initView runs.
        type = intent.getIntExtra("type",1)
        if(type == 2){
            tv_totalPriceN.text = "应收"
            tv_realPriceN.text = "实收"
            tv_unFinishPriceN.text = "欠款/结余"
        }else{
            tv_totalPriceN.text = "应付"
            tv_realPriceN.text = "实付"
            tv_unFinishPriceN.text = "未付"
        }
    }

    override fun initView() {
        super.initView()
        // For returns the stored total is made negative whatever sign it came with, e.g. "120" or
        // "-120" both become "-120.0".
        orderData = Constants.getIntentData() as MaterialWarehouseOrderData

        if(type == 2){
            //退款时，总额都显示负数
            val absValue: Double = -MpsUtils.toDouble(MpsUtils.abs(orderData.totalPrice))
            orderData.totalPrice = absValue.toString()
        }

        dealData()
        initRecycler()
        setUnPayTextFinal()
        initListener()
    }

    fun dealData() {
        val currentDate = Date()
        val formattedDate = simpleDateFormat.format(currentDate)
        tv_time.text = formattedDate
        // A new order starts with nothing paid and no charge rows; the rows are filled later by
        // getStorePayType.
        if (!orderData.comeFromEdit) {
            orderData.paidAmount = "0"
            orderData.purchaseChargeDetailVOList?.clear()
        } else {
            // If the payable amount no longer matches beforeEditOrderPrice, the saved discount,
            // other cost and all pay amounts are zeroed. Example: before 100, total 120, cancel 20
            // gives 100, so they are kept and shown in the fields.
            totalPrice = Arith.sub(MpsUtils.toDouble(orderData.totalPrice), MpsUtils.toDouble(orderData.cancelAmount))
            //如果总额变化了，则把信息清空
            if (MpsUtils.toDouble(orderData.beforeEditOrderPrice) != totalPrice) {
                orderData.discountAmount = "0"
                orderData.otherAmount = "0"
                orderData.paidAmount = "0"
                orderData.purchaseChargeDetailVOList?.let {
                    it.forEach { dto ->
                        dto.amount = "0"
                    }

                }
            } else {
                et_free.setText(MpsUtils.changeValue(orderData.discountAmount))
                et_other_price.setText(MpsUtils.changeValue(orderData.otherAmount))
            }
        }
        if (!orderData.gmtCreate.isNullOrEmpty()) {
            tv_time.text = orderData.gmtCreate
        }

        if (!orderData.remark.isNullOrEmpty()) {
            et_remarks.setText(orderData.remark)
        }

        et_remarks.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Scrolling by a full screen height brings the remarks field at the bottom into
                // view when it gains focus.
                sl_layout.scrollY = UIUtils.getScreenHeight(GlobalApplication.getContext())

            }
        }
    }

    private fun initListener() {

        btn_ok.setOnClickListener {
            warehousingSave()
        }

        tv_time.setOnClickListener { initDatePicker() }

        et_other_price.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7)

                val str = s.toString().trim()
                // str is taken once before any delete, so each check looks at the original trimmed
                // text and removes one leading character.
                if (str.startsWith(".")) s?.delete(0, 1)
                if (str.startsWith("+")) s?.delete(0, 1)
                if (str.startsWith("-")) s?.delete(0, 1)

                //首字母不允许输入小数点和0开头的
                if (MpsUtils.checkPriceResetZero(s.toString())) {
                    orderData.otherAmount = "0"
                } else {
                    orderData.otherAmount = s.toString().trim()
                }
                setUnPayTextFinal()
            }
        })

        et_free.addTextChangedListener(object : SimpleTextWatcher() {
            var tempStr: String = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                tempStr = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7)

                // Reads the field itself, which holds the same text as s.
                val priceFree = et_free.text.toString().trim()
                if (priceFree.startsWith(".")) {
                    s?.delete(0, 1)
                    return
                }

                // Skips work when the numeric value is unchanged, e.g. typing "5." after "5"
                // leaves discountAmount at "5.0".
                if (MpsUtils.toDouble(orderData.discountAmount) == MpsUtils.toDouble(priceFree))
                    return


                // An emptied field counts as no discount.
                if (priceFree.isEmpty()) {
                    orderData.discountAmount = "0"
                    setUnPayTextFinal()
                    return
                }

                //首字母不允许输入小数点和0开头的
                if (MpsUtils.checkPriceResetZero(priceFree)) {
                    orderData.discountAmount = "0"
                } else {
                    //优惠不做强制性的校验，可以大于总额
                    val str = priceFree
                    orderData.discountAmount = MpsUtils.toDouble(str).toString()
                }

                setUnPayTextFinal()
            }

        })
        et_free.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            et_free.getWindowVisibleDisplayFrame(r)
            // Height hidden below the visible frame; 200 px or less is taken as the keyboard being
            // closed, and the discount field then loses focus.
            val heightDiff = et_free.rootView.height - r.bottom

            // 如果键盘弹出，heightDiff 会大于一定值
            if (heightDiff <= 200 && et_free.hasFocus()) {
                // 键盘关闭时，EditText 失去焦点
                et_free.clearFocus()
            }
        }
    }

    private fun warehousingSave() {
        val map = HashMap<String, Any?>()
        //id
        if (!orderData.id.isNullOrEmpty()) {
            // Only an existing order has an id; its presence also selects the modify URL and sends
            // version instead of uniqueKey.
            map["id"] = orderData.id
        }
        //仓库id
        map["storageId"] = orderData.storageId

        //供应商id
        map["supplierId"] = orderData.supplierId

        //采购员id
        map["employeeId"] = orderData.employeeId

        //商品
        val addPurchaseGoodsList = arrayListOf<MaterialWarehouseProductBean>()
        // Each product and SKU is copied into request beans with only the fields the save needs;
        // the null arguments leave the other fields empty.
        orderData.productVos.forEach { productBeanMaterial ->
            val skuList = arrayListOf<MaterialWarehouseSkuReq>()
            productBeanMaterial.skuList.forEach { productSkuData ->
                skuList.add(
                    MaterialWarehouseSkuReq(
                        productSkuData.color,
                        productSkuData.size,
                        productSkuData.skuId,
                        productSkuData.skuCode,
                        productSkuData.batch,
                        productSkuData.larghezza,
                        productSkuData.unitAttributeId,
                        productSkuData.unitAttributeName,
                        productSkuData.materialType,
                        null,
                        if(type == 2) -Math.abs(productSkuData.stockNum) else Math.abs(productSkuData.stockNum)
                    )
                )
            }
            addPurchaseGoodsList.add(
                MaterialWarehouseProductBean(
                    productBeanMaterial.categoryId,
                    productBeanMaterial.categoryName,
                    productBeanMaterial.costPrice,
                    productBeanMaterial.goodsId,
                    productBeanMaterial.goodsName,
                    productBeanMaterial.manufacturerCode,
                    productBeanMaterial.picUrl,
                    productBeanMaterial.picUrls,
                    productBeanMaterial.priceList,
                    productBeanMaterial.remark,
                    null,
                    skuList
                )
            )
        }
        map["addPurchaseGoodsList"] = addPurchaseGoodsList //有sku数组

        //已付金额
        map["paidAmount"] = orderData.paidAmount

        if (!orderData.saleCategoryId.isNullOrEmpty()) {
            map["saleCategoryId"] = orderData.saleCategoryId
        }
        //采购任务，传递这个值时，强制为下单
        val planList = orderData.planList
        // Orders that come from purchase plans always send source type 1; otherwise the stored
        // type is sent, or 0 when it is null.
        if (!planList.isNullOrEmpty()) {
            map["orderPlanIdList"] = orderData.planList
            map["purchaseSourceType"] = 1 //是采购计划来的，也需要传递下单来源类型
        } else {
            map["purchaseSourceType"] = orderData.purchaseSourceType ?: 0
        }

        //订单来源
        if (!orderData.channelSource.isNullOrEmpty()) {
            map["channelSource"] = orderData.channelSource
        }

        //配置id
        if (!orderData.configId.isNullOrEmpty()) {
            map["configId"] = orderData.configId
        }

        //下单时间
        if (!orderData.gmtCreate.isNullOrEmpty()) {
            map["gmtCreate"] = orderData.gmtCreate
        }

        //优惠金额
        if (!orderData.discountAmount.isNullOrEmpty()) {
            map["discountAmount"] = orderData.discountAmount
        }

        //其他费用
        if (!orderData.otherAmount.isNullOrEmpty()) {
            map["otherAmount"] = orderData.otherAmount
        }

        //结算方式集合
        val purchaseChargeDetailVOList = orderData.purchaseChargeDetailVOList
        if (!purchaseChargeDetailVOList.isNullOrEmpty()) {
            val purchaseChargeDetailAoList = arrayListOf<OrderChargeItem>()
            purchaseChargeDetailVOList?.forEach {
                // Only rows that pass MpsUtils.isPriceNotEmpty are sent, so unused pay types are
                // left out of the request.
                if (MpsUtils.isPriceNotEmpty(it.amount)){
                    purchaseChargeDetailAoList.add(it)
                }
            }
            map["purchaseChargeDetailAoList"] = purchaseChargeDetailAoList
        }

        //未核销订单
        val purchaseUnclearedVOList = orderData.purchaseUnclearedVOList
        if (!purchaseUnclearedVOList.isNullOrEmpty()) {
            map["purchaseUnclearedAoList"] = orderData.purchaseUnclearedVOList
        }

        //备注
        val remark = et_remarks.text.toString().trim()
        // The save stops here after the toast when the remark is rejected; no request is sent.
        if (checkRemarkHasSpecialChar(remark)) return
        orderData.remark = remark
        if (!orderData.remark.isNullOrEmpty()) {
            map["remark"] = orderData.remark
        }

        //附件
        map["enclosure"] = orderData.enclosure
        //唯一标识
        if (orderData.id.isNullOrEmpty()) {
            // uuid is created once per activity instance, so repeated saves of a new order from
            // this screen send the same uniqueKey.
            map["uniqueKey"] = uuid
        } else {
            map["version"] = orderData.version
        }
        if(type == 2){
            map["purchaseType"] = "2"
        }else{
            map["purchaseType"] = "1"
        }
        // The loading dialog is hidden at the start of both callbacks.
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.createWarehouse.scanCodeProductSave(
                if (orderData.id.isNullOrEmpty()) Constants.MATERIAL_WAREHOUSE_ORDER_ADD_URL else Constants.MATERIAL_WAREHOUSE_ORDER_MODIFY_URL,
                map as HashMap<String, Any>
            )
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(
                    Consumer<WarehousePaySuccessData> { data ->
                        hideLoadingDialog()
                        //结算成功
                        EventBus.getDefault().post(ScanWarehousingFinishEvent())

                        // Not cancelable, so the user must pick one of the two buttons after a
                        // successful save.
                        PSMsgDialog(mContext).setTitle("结算成功")
                            .setLeft("返回首页")
                            .setRight("继续入库")
                            .setMsg(data.spannedDescStr)
                            .setWarehouseOkListener(MaterialWarehousePayCenterActivityWarehousingSaveSuccessClosure(this@MaterialWarehousePayCenterActivity))
                            .setCancelable(false).show()

                    }, Consumer<Throwable> { throwable ->
                        if (throwable !is DealException || throwable.code != "790029") {
                            ToastUtils.showToast(throwable.message)
                        }
                        hideLoadingDialog()
                        if (throwable is DealException) {
                            when (throwable.code) {
                                "790026" -> {
                                    //其他人已撤销某些单据的核销，参数格式是[id,id,id]
                                    //剔除这些货款订单，并重新计算核销金额
                                    val toList: List<String> = JSONUtil.parseModelList(throwable.mData,
                                        object : TypeToken<List<String>>() {})
                                    // Removes the uncleared orders whose ids the server returned,
                                    // then sums balancePrice over the rest into cancelAmount.
                                    // Example: remaining balances 30 and 20 give 50, which lowers
                                    // the total owed.
                                    val uncleared = orderData.purchaseUnclearedVOList
                                    val iterator: MutableIterator<PurchaseWriteOffBean> = uncleared?.iterator()!!
                                    while (iterator.hasNext()) {
                                        val data: PurchaseWriteOffBean = iterator.next()
                                        if (toList.contains(data.id)) {
                                            iterator.remove()
                                        }
                                    }

                                    var sum: Double = 0.0
                                    uncleared?.forEach {
                                        it.let {
                                            it.balancePrice?.let {
                                                sum = Arith.add(sum, it.toDouble())
                                            }
                                        }

                                    }
                                    val p = ConversionUtils.changeValue(sum)
                                    orderData.cancelAmount = p
                                    setUnPayTextFinal()

                                    // Tells the listeners that some write-off orders were dropped
                                    // from this order.
                                    EventBus.getDefault().post(WarehouseOrderHxDelEvent())
                                }
                                "790029" -> {
                                    // Not cancelable; the user can only confirm, which runs the
                                    // low-stock closure.
                                    PSMsgDialog(mContext).setTitle("温馨提示")
                                        .setMsg("您有所选的商品库存不足，请返回开单")
                                        .setBtnOkListener_2(MaterialWarehousePayCenterActivityWarehousingSaveLowStockClosure(this@MaterialWarehousePayCenterActivity))
                                        .setCancelable(false)
                                        .show()
                                }
                                else -> Unit
                            }
                        }
                    }
                )
        )
    }

    /**
     * Returns true after showing a toast for special characters first, then for emoji; false means
     * the remark can be saved.
     */
    private fun checkRemarkHasSpecialChar(etRemarks: String): Boolean {
        if (MpsUtils.containsSpecialChar(etRemarks)) {
            ToastUtils.showToast("备注不能输入特殊字符")
            return true
        } else if (Validator.containsEmoji(etRemarks)) {
            ToastUtils.showToast("备注不能输入表情符号")
            return true
        }
        return false
    }

    private fun initRecycler() {
        // The adapter gets type so its rows can follow the purchase or return flow; the pay types
        // are shown two per row.
        mAdapter = WarehousePayCenterTypeAdapter(type)
        rv_list.layoutManager = GridLayoutManager(mContext, 2)

        rv_list.adapter = mAdapter
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            run {
                // Tapping a pay type's label moves focus to that row's amount field and puts the
                // cursor at the end of its text.
                if (view.id == R.id.tv_payN) {
                    val et_pay = adapter?.getViewByPosition(
                        rv_list,
                        position,
                        R.id.et_pay
                    ) as EditText
                    et_pay.isFocusable = true
                    et_pay.requestFocus()
                    et_pay.setSelection(et_pay.text.length)
                }
            }
        }

        // Runs after the adapter is set, because the fetch result is passed to mAdapter.
        getStorePayType()
    }

    private fun initDatePicker() {
        // The pickable range runs from 300 days ago up to now, and the picker opens at the current
        // time.
        val startTime = Calendar.getInstance()
        startTime.add(Calendar.DAY_OF_YEAR, -300)
        val endTime = Calendar.getInstance()
        val currentDate = Date()
        val now = simpleDateFormat.format(currentDate)
        customDatePicker = CustomDatePicker(
            mActivity,
            { timestamp: String ->
                orderData.gmtCreate = "$timestamp:00"
                tv_time.text = orderData.gmtCreate
                hasChangePayTime = true
                // Called after a time change so the totals and labels are redrawn with the new
                // time stored.
                setUnPayTextFinal()
            }, simpleDateFormat.format(startTime.time), simpleDateFormat.format(
                endTime.time
            )
        )
        customDatePicker.setCanShowPreciseTime(true)
        customDatePicker.show(now)
    }

    /**
     * 获取支付方式
     */
    private fun getStorePayType() {
        showLoadingDialog()
        MyRetrofit.createWarehouse.getStorePayType(orderData.storageId!!)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                Consumer {

                    hideLoadingDialog()
                    // When editing, saved amounts are copied onto the fetched pay types with the
                    // same settleWayId. Saved rows with no match are put at the front of the list
                    // so their amounts are not lost.
                    if (orderData.comeFromEdit) {
                        val unUseList = arrayListOf<OrderChargeItem>()
                        if (!orderData.purchaseChargeDetailVOList.isNullOrEmpty()) {
                            orderData.purchaseChargeDetailVOList?.let { chargeList ->
                                chargeList.forEach { itemCharge ->
                                    val foundItem = it?.find { item ->
                                        item.settleWayId == itemCharge.settleWayId
                                    }

                                    if (foundItem != null) {
                                        foundItem.amount = itemCharge.amount
                                    } else {
                                        unUseList.add(itemCharge)
                                    }
                                }
                            }
                        }
                        if (unUseList.isNotEmpty()) { //把匹配不上的也加上
                            it?.addAll(0, unUseList)
                        }
                    }
                    // orderChargeDetailList keeps the fetched list, while orderData and the
                    // adapter get the copy made in dealPayTypeData.
                    orderChargeDetailList = it
                    dealPayTypeData(it)
                }
                ,
                Consumer {
                    // On failure only the dialog is hidden; the charge list stays as dealData left
                    // it.
                    hideLoadingDialog()
                })
    }

    private fun dealPayTypeData(it: ArrayList<OrderChargeItem>) {

        // The adapter is given the same list object stored in orderData, so setUnPayTextFinal
        // reads the rows the adapter shows.
        orderData.purchaseChargeDetailVOList = DeepCopyUtils.copy(it)
        mAdapter?.setNewData(orderData.purchaseChargeDetailVOList)
        tv_desc.visibility = View.GONE
    }

    /**
     * Set from the pay-type fetch.
     */
    var orderChargeDetailList: ArrayList<OrderChargeItem> = arrayListOf<OrderChargeItem>()
    /**
     * Made once when the activity is created and sent as uniqueKey for orders without an id.
     */
    var uuid = UUID.randomUUID().toString()


    /**
     * 获取总金额
     */
    fun getTotalMoney(): Double {
        // Normalizes otherAmount in place, then returns totalPrice plus otherAmount minus
        // cancelAmount. Example: 100 + 10 − 20 = 90.
        if (MpsUtils.checkPriceResetZero(orderData.otherAmount)) {
            orderData.otherAmount = "0"
        }
        val money = Arith.sub(
            Arith.add(MpsUtils.toDouble(orderData.totalPrice), MpsUtils.toDouble(orderData.otherAmount)),
            MpsUtils.toDouble(orderData.cancelAmount)
        )
        return money
    }

    /**
     * 获取优惠金额
     */
    private fun getTotalFree(): Double {
        // Normalizes discountAmount in place the same way and returns it as a number.
        if (MpsUtils.checkPriceResetZero(orderData.discountAmount)) {
            orderData.discountAmount = "0"
        }
        return MpsUtils.toDouble(orderData.discountAmount)
    }

    /**
     * Recomputes the totals on the main thread whenever an EventPayCenterTypeChange is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomerAddressChose(event: EventPayCenterTypeChange) {
        setUnPayTextFinal()
    }


    private fun setUnPayTextFinal() {
        // Recomputes everything from orderData on each call, so the order of edits does not
        // matter.
        unPayPrice = 0.0
        val money = getTotalMoney()
        val free = getTotalFree()

        // paidAmount is rebuilt as the sum of all charge row amounts; rows that
        // checkPriceResetZero accepts count as 0.
        orderData.paidAmount = "0"
        orderData.purchaseChargeDetailVOList?.let {
            it.forEach { item ->
                var amount=item.amount
                if (MpsUtils.checkPriceResetZero(amount)) {
                    amount = "0"
                }
                orderData.paidAmount = Arith.add(MpsUtils.toDouble(orderData.paidAmount), MpsUtils.toDouble(amount)).toString()
            }
        }
        //应付
        totalPrice = Arith.sub(money, free)
        // Payable is shown without its sign, so a return total of -90 shows as 90.
        tv_totalPrice.text = "¥ ${ MpsUtils.abs(MpsUtils.changeValue(totalPrice) )}"

        //未付款
        unPayPrice = Arith.sub(Arith.sub(money, free), MpsUtils.toDouble(orderData.paidAmount))
        val finalUnPayPrice = unPayPrice

        mAdapter?.unPayPrice = finalUnPayPrice


        if(type ==2 ){
            // For returns, zero or more is shown as 欠款 and a negative value as 结余, both without
            // the sign; purchases show the signed value.
            if(finalUnPayPrice>=0){
                tv_unFinishPrice.text = "欠款：¥ ${ MpsUtils.abs(MpsUtils.changeValue(finalUnPayPrice) )}"
            }else{
                tv_unFinishPrice.text = "结余：¥ ${ MpsUtils.abs(MpsUtils.changeValue(finalUnPayPrice) )}"
            }
        }else{
            tv_unFinishPrice.text = "¥ ${MpsUtils.changeValue(finalUnPayPrice)}"
        }

        // Paid is shown without its sign, the same as the payable amount.
        tv_realPrice.text = "¥ ${ MpsUtils.abs(MpsUtils.changeValue(orderData.paidAmount))}"
    }

}
