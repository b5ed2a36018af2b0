/*
 * Runs the settlement step for a warehouse-in order. It takes the order from the previous screen
 * out of Constants.intentData and lets the user set the time, extra fee, discount, remark and an
 * amount for each payment method, then sends everything to the add or modify endpoint. Every edit
 * leads to setUnPayTextFinal, which rebuilds the paid sum, the payable total and the unpaid
 * balance on orderData and passes the balance to the adapter. Payment methods arrive later from
 * getStorePayType, which initRecycler starts. Server errors 790026 and 790029 are handled by
 * removing uncleared bills or by showing a low-stock dialog.
 */
package com.peltafen.main.warehousing.pay

import android.annotation.SuppressLint
import android.graphics.Rect
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.peltafen.view.view.NestRecyclerView
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.EventPayCenterTypeChange
import com.syvolio.core.data.OrderChargeItem
import com.syvolio.core.data.PurchaseWriteOffBean
import com.syvolio.core.data.ScanWarehousingFinishEvent
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.data.WarehouseOrderHxDelEvent
import com.syvolio.core.data.WarehouseProductBean
import com.syvolio.core.data.WarehouseSkuReq
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.MpsUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 入库单结算页
 */
@Route(path = "/warehousing/WarehousePayCenterActivity")
class WarehousePayCenterActivity : BaseActivity() {

    // 从扫一扫进入
    var comeFromScan: Boolean = false
    // 时间选择器
    lateinit var customDatePicker: CustomDatePicker
    /**
     * Becomes true once a time has been chosen in the date picker.
     */
    var hasChangePayTime = false

    override fun getLayoutId(): Int {
        return R.layout.activity_warehouse_paycenter
    }

    /**
     * Assigned in initView by casting Constants.intentData, so that shared value must hold a
     * WarehouseOrderData before this screen initialises or the cast throws. Every edit on this
     * page writes into this object, and warehousingSave reads from it.
     */
    lateinit var orderData: WarehouseOrderData // 上个页面的数据
    /**
     * setUnPayTextFinal sets this to goods total plus extra fee minus cancelled amount minus
     * discount. In edit mode, dealData first uses it for goods total minus cancelled amount during
     * the price comparison.
     */
    var totalPrice: Double = 0.0 //商品总价
    /**
     * Payable total minus the paid sum. Nothing clamps it, so it goes negative when the entered
     * payments exceed the total.
     */
    var unPayPrice: Double = 0.0 //未收款

    /**
     * Formats the time label, the default time and both picker bounds with seconds included.
     */
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    /**
     * Created with the activity, so setUnPayTextFinal can write its unPayPrice even before
     * initRecycler attaches it.
     */
    var mAdapter: WarehousePayCenterTypeAdapter = WarehousePayCenterTypeAdapter()
    /**
     * Generated once per activity instance, so repeated submissions of a new order from this
     * screen send the same uniqueKey.
     */
    var uuid = UUID.randomUUID().toString()
    /**
     * Holds the payment-method list as getStorePayType returned it, merged with saved amounts in
     * edit mode. The adapter edits a deep copy kept in orderData instead.
     */
    var orderChargeDetailList: ArrayList<OrderChargeItem> = ArrayList()

    override fun initView() {
        super.initView()

        val intentData: Any? = Constants.intentData
        orderData = intentData as WarehouseOrderData
        // When the screen is opened from scanning, the title icon is shown and warehousingSave
        // later marks the order as scan-sourced.
        comeFromScan = intent.getBooleanExtra("ComeFromScan", false)
        if (comeFromScan) {
            findViewById<ImageView>(R.id.iv_title).visibility = View.VISIBLE
        }
        // Order matters here. dealData resets or restores the amounts before setUnPayTextFinal
        // totals them, and only after that does initRecycler start the request whose result
        // replaces the payment list.
        dealData()
        setUnPayTextFinal()
        initRecycler()
        initListener()
    }

    @SuppressLint("SetTextI18n")
    fun dealData() {

        //设置当前时间 后台不返回时间（不做编辑的情况下）
        val currentDateTime = simpleDateFormat.format(Date())
        // Shows the current time first. A non-empty gmtCreate below overwrites it.
        findViewById<TextView>(R.id.tv_time).text = currentDateTime
        //判断是否来自编辑
        if ( !orderData.comeFromEdit) { // 非修改单据
            // A new order starts with no payments: paid amount zero and any carried payment lines
            // removed.
            orderData.paidAmount = "0"
            orderData.purchaseChargeDetailVOList?.clear()//清除原已有数据
        } else { // 修改单据
            // For example, goods 100 with 20 cancelled gives 80, which is compared with the price
            // saved before editing.
            totalPrice = Arith.sub(MpsUtils.toDouble(orderData.totalPrice), MpsUtils.toDouble(orderData.cancelAmount))
            // If the total changed during editing, the old discount, extra fee and every payment
            // line amount are zeroed so that none of them carries over. Otherwise the saved
            // discount and fee are shown again. The text watchers are not attached yet, so these
            // setText calls trigger no recalculation.
            if (MpsUtils.toDouble(orderData.beforeEditOrderPrice) != totalPrice) {
                orderData.discountAmount = "0" // 当前优惠金额
                orderData.otherAmount = "0" // 当前附加金额
                orderData.paidAmount = "0" // 已支付金额
                orderData.purchaseChargeDetailVOList?.forEach {
                    it.amount = "0"
                }
            } else {
                // 处理优惠金额和附加金额
                findViewById<EditText>(R.id.et_free).setText(MpsUtils.changeValue(orderData.discountAmount))
                // changeValue formats the stored amount before it is put back into the input.
                findViewById<EditText>(R.id.et_other_price).setText(MpsUtils.changeValue(orderData.otherAmount))
            }
        }

        //赋值日期
        if ( !orderData.gmtCreate.isNullOrEmpty() ) {
            findViewById<TextView>(R.id.tv_time).text = orderData.gmtCreate
        }
        // 处理备注
        if ( !orderData.remark.isNullOrEmpty() ) {
            findViewById<EditText>(R.id.et_remarks).setText(orderData.remark)
        }
        // Setting scrollY to the screen height sends the ScrollView to its bottom, because
        // ScrollView clamps the value to its range. This keeps the remark field in view.
        findViewById<EditText>(R.id.et_remarks).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // 获取焦点时滚动到底部
                findViewById<ScrollView>(R.id.sl_layout).scrollY = UIUtils.getScreenHeight(GlobalApplication.getContext())
            }
        }
    }

    private fun initListener() {
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            warehousingSave()
        }
        // A new picker is built on every tap.
        findViewById<TextView>(R.id.tv_time).setOnClickListener { initDatePicker() }

        findViewById<EditText>(R.id.et_other_price).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7)
                // str is read once, before any deletion, so only the first character is checked in
                // each pass. Each delete changes the Editable and runs this watcher again on the
                // new text. For example, "-.5" loses "-", and the next pass removes "." to leave
                // "5".
                var str: String = s.toString().trim()
                if (str.startsWith(".") && s != null) {
                    s.delete(0, 1)
                }
                if (str.startsWith("+") && s != null) {
                    s.delete(0, 1)
                }
                if (str.startsWith("-") && s != null) {
                    s.delete(0, 1)
                }
                // Text that checkPriceResetZero flags is stored as "0". Otherwise the trimmed text
                // becomes the extra fee.
                if (MpsUtils.checkPriceResetZero(s.toString())) {
                    orderData.otherAmount = "0"
                } else {
                    orderData.otherAmount = s.toString().trim()
                }
                // Any change to the fee refreshes all three totals.
                setUnPayTextFinal()
            }
        })

        findViewById<EditText>(R.id.et_free).addTextChangedListener(object : SimpleTextWatcher() {
            var tempStr = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                tempStr = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7)
                // Reads the text from the view rather than from s. Both hold the same content at
                // this point.
                var str = findViewById<EditText>(R.id.et_free).text.toString().trim()

                if (str.startsWith(".")) {
                    s?.delete(0, 1)
                    // Returning straight away is enough, because the deletion runs this watcher
                    // again with the shortened text.
                    return
                }
                // 数值未变化时不处理
                if (MpsUtils.toDouble(orderData.discountAmount) == MpsUtils.toDouble(str))
                    // Skips recalculation when the typed text parses to the discount already
                    // stored.
                    return

                if (str.isEmpty()) {
                    orderData.discountAmount = "0"
                    setUnPayTextFinal()
                    return
                }

                if (MpsUtils.checkPriceResetZero(str)) {
                    orderData.discountAmount = "0"
                } else {
                    // 转换成double数值
                    val price = MpsUtils.toDouble(str)
                    // Storing the parsed number normalises the text; for example, "5." is stored
                    // as 5.0.
                    orderData.discountAmount = price.toString() // 不能用str
                }

                setUnPayTextFinal()
            }
        })

        // 键盘收起后清除输入框焦点
        findViewById<EditText>(R.id.et_free).viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            findViewById<EditText>(R.id.et_free).getWindowVisibleDisplayFrame(r)
            // The gap between the root view height and the bottom of the visible frame is taken as
            // the keyboard height. A root of 2000 px with a bottom of 1200 gives 800, which counts
            // as open. A bottom of 1950 gives 50, which is at or under 200, so the keyboard counts
            // as closed and the discount field loses focus.
            val heightDiff: Int = findViewById<EditText>(R.id.et_free).rootView.height - r.bottom
            if (heightDiff <= 200) { // 说明键盘已经收起
                val views = findViewById<EditText>(R.id.et_free)
                if (views.hasFocus()) {
                    views.clearFocus()
                }
            }
        }

    }

    // 保存入库单
    private fun warehousingSave() {
        // Optional keys are added only when their values are present, so the request leaves them
        // out instead of sending them empty.
        val postParam: HashMap<String, Any?> = HashMap()
        if ( !orderData.id.isNullOrEmpty() ) {
            postParam["id"] = orderData.id
        }
        postParam["storageId"] = orderData.storageId
        postParam["supplierId"] = orderData.supplierId
        postParam["employeeId"] = orderData.employeeId

        val addPurchaseGoodsList: ArrayList<WarehouseProductBean> = ArrayList()
        // Copies each product and its SKUs into request beans that carry only the fields the save
        // call sends.
        for (productsBean in orderData.productVos) {
            val skuList: ArrayList<WarehouseSkuReq> = ArrayList()
            for (skuBean in productsBean.skuList) {
                var item = WarehouseSkuReq(skuBean.color,skuBean.size,skuBean.skuId,skuBean.skuCode,skuBean.stockNum)
                skuList.add(item)
            }
            val warehouseProductBean = WarehouseProductBean(
                productsBean.categoryId,
                productsBean.categoryName,
                productsBean.costPrice,
                productsBean.goodsId,
                productsBean.goodsName,
                productsBean.manufacturerCode,
                productsBean.picUrl,
                productsBean.picUrls,
                productsBean.priceList,
                productsBean.remark,
                skuList
            )
            addPurchaseGoodsList.add(warehouseProductBean)
        }
        postParam["addPurchaseGoodsList"] = addPurchaseGoodsList
        postParam["paidAmount"] = orderData.paidAmount
        if ( !orderData.saleCategoryId.isNullOrEmpty()) {
            postParam["saleCategoryId"] = orderData.saleCategoryId //销售业务类型id
        }
        // Source type: scanning gives 2 and sets goodsCover. Otherwise a non-empty plan list gives
        // 1 and sends the plan ids. Failing both, the order's own type is used, or 0 if it has
        // none.
        if (comeFromScan) {//从扫一扫开单
            postParam["goodsCover"] = true
            postParam["purchaseSourceType"] = 2
        } else {//单据是否从计划单新增过来的
            if (orderData.planList.isNullOrEmpty()) {
                postParam["purchaseSourceType"] = orderData.purchaseSourceType ?: 0
            } else {
                postParam["orderPlanIdList"] = orderData.planList
                postParam["purchaseSourceType"] = 1
            }
        }
        if ( !orderData.channelSource.isNullOrEmpty()) {
            postParam["channelSource"] = orderData.channelSource //销售渠道ID
        }

        if ( !orderData.configId.isNullOrEmpty() ) {
            postParam["configId"] = orderData.configId
        }

        if ( !orderData.gmtCreate.isNullOrEmpty() ) {
            postParam["gmtCreate"] = orderData.gmtCreate
        }

        if ( !orderData.discountAmount.isNullOrEmpty() ) {
            postParam["discountAmount"] = orderData.discountAmount // 优惠金额
        }
        if ( !orderData.otherAmount.isNullOrEmpty() ) {
            postParam["otherAmount"] = orderData.otherAmount // 附加费用
        }

        // 收款方式
        if ( !orderData.purchaseChargeDetailVOList.isNullOrEmpty() ) {
            val purchaseWriteOffReq: ArrayList<OrderChargeItem?> = ArrayList()
            // Payment lines whose amount fails isPriceNotEmpty are left out, so untouched methods
            // are not sent.
            orderData.purchaseChargeDetailVOList?.forEach {
                if (MpsUtils.isPriceNotEmpty(it.amount)) {
                    purchaseWriteOffReq?.add(it)
                }
            }
            postParam["purchaseChargeDetailAoList"] = purchaseWriteOffReq
        }

        // 未清账单
        if ( !orderData.purchaseUnclearedVOList.isNullOrEmpty() ) {
            postParam["purchaseUnclearedAoList"] = orderData.purchaseUnclearedVOList
        }

        // 备注
        val etRemarks = findViewById<EditText>(R.id.et_remarks).text.toString().trim() //备注
        // An invalid remark stops the save with a toast before any request is made.
        if (checkRemarkHasSpecialChar(etRemarks)) {
            hideLoadingDialog()
            return
        }
        orderData.remark = etRemarks
        if ( !orderData.remark.isNullOrEmpty() ) {
            postParam["remark"] = orderData.remark
        }

        // A new order sends the activity's uniqueKey. An edited order sends its version instead.
        if (orderData.id.isNullOrEmpty()) {//不是编辑单据
            postParam["uniqueKey"] = uuid
        } else {
            postParam["version"] = orderData.version
        }
        showLoadingDialog()
        // The id decides both the endpoint and the key sent above. AutoDispose ends the call with
        // the activity's scope.
        rxManager.subscribe(
            MyRetrofit.createWarehouse.scanCodeProductSave(
                if (orderData.id.isNullOrEmpty()) {
                    Constants.WAREHOUSE_ORDER_ADD_URL // 新增
                } else {
                    Constants.WAREHOUSE_ORDER_MODIFY_URL // 编辑
                }
                , postParam as HashMap<String, Any>)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ it: WarehousePaySuccessData ->
                    hideLoadingDialog()
                    // The event tells subscribers the save succeeded. The dialog cannot be
                    // cancelled, so its single button, handled by the closure, is the only way on.
                    EventBus.getDefault().post(ScanWarehousingFinishEvent())
                    PSMsgDialog(mContext).setTitle("结算成功")//
                        .setSingle("继续入库").setMsg(it.spannedDescStr)
                        .setBtnSingleListener(WarehousePayCenterActivityWarehousingSaveSuccessClosure(this@WarehousePayCenterActivity))
                        .setCancelable(false)
                        .show()
                }, {
                    // Every failure shows its message as a toast, except code 790029, which gets
                    // its own dialog below.
                    val deal = it is DealException
                    if (deal) {
                        if ((it as DealException).code == "790029") {

                        } else {
                            ToastUtils.showToast(it.message)
                        }
                    } else {
                        ToastUtils.showToast(it.message)
                    }
                    hideLoadingDialog()
                    if (it is DealException) {
                        when (it.code) {
                            "790026" -> { // 未清账单
                                // mData lists ids of uncleared bills. Matching bills are removed
                                // through the iterator while it walks the list, and the !! throws
                                // if that list is null.
                                val orderList = JSONUtil.parseModelList(it.mData, object : TypeToken<List<String>>() {})
                                val iterator: MutableIterator<PurchaseWriteOffBean> = orderData.purchaseUnclearedVOList?.iterator()!!
                                while (iterator.hasNext()) {
                                    val bean: PurchaseWriteOffBean = iterator.next()
                                    if (orderList.contains(bean.id)) {
                                        iterator.remove()
                                    }
                                }
                                // The cancelled amount is recomputed from the bills that remain.
                                // For example, two bills left with 30 and 20 give 50, and then the
                                // totals and the listeners are refreshed.
                                var sum: Double = 0.0
                                orderData.purchaseUnclearedVOList?.forEach {
                                    it.balancePrice?.run {
                                        sum = Arith.add(sum, this.toDouble())
                                    }
                                }
                                orderData.cancelAmount = ConversionUtils.changeValue(sum)
                                setUnPayTextFinal()
                                EventBus.getDefault().post(WarehouseOrderHxDelEvent())
                            }
                            "790029" -> { // 库存不足
                                // Low stock leaves the order unsaved. The dialog's button action
                                // is handled by the closure.
                                PSMsgDialog(mContext).setTitle("温馨提示").setMsg("您有所选的商品库存不足，请返回开单")
                                    .setBtnOkListener(WarehousePayCenterActivityWarehousingSaveLowStockClosure(this@WarehousePayCenterActivity))
                                    .setCancelable(false)
                                    .show()
                            }
                        }
                    }
                })
        )
    }

    // 过滤特殊字符
    private fun checkRemarkHasSpecialChar(etRemarks: String): Boolean {
        // Special characters are checked first, then emoji. The first match shows its toast and
        // returns true, which blocks the save.
        if (MpsUtils.containsSpecialChar(etRemarks)) {
            ToastUtils.showToast("备注不能输入特殊字符")
            return true
        }
        if (Validator.containsEmoji(etRemarks)) {
            ToastUtils.showToast("备注不能输入表情符号")
            return true
        }
        return false
    }

    //初始化RecyclerView
    private fun initRecycler() {
        // Payment methods are laid out in two columns.
        findViewById<NestRecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(mContext, 2)
        findViewById<NestRecyclerView>(R.id.rv_list).adapter = mAdapter
        // Tapping a row's tv_payN label focuses that row's et_pay and moves the cursor to the end.
        // getViewByPosition finds only rows that are currently on screen.
        mAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_payN) { // 让对应的金额输入框获取焦点
                (adapter.getViewByPosition(findViewById<NestRecyclerView>(R.id.rv_list), position, R.id.et_pay) as EditText).let{
                    it.isFocusable = true
                    it.requestFocus()
                    it.setSelection(it.text.length)
                }
            }
        })

        // Starts loading the payment methods for the storage.
        getStorePayType()
    }

    //选择时间
    private fun initDatePicker() {
        // Despite its name, endDate is the earliest time allowed, 300 days back. The current
        // moment is the latest.
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.DAY_OF_YEAR, -300)
        val calendar = Calendar.getInstance()
        val currentDateTime = simpleDateFormat.format(Date())
        customDatePicker = CustomDatePicker(mActivity,{
            // The picked value gets ":00" appended so the stored time carries a seconds field, and
            // the totals are then refreshed.
            orderData.gmtCreate = it + ":00" // 时间还要加秒
            findViewById<TextView>(R.id.tv_time).text = orderData.gmtCreate
            hasChangePayTime = true
            // 更新付款金额
            setUnPayTextFinal()
        }, simpleDateFormat.format(endDate.time), simpleDateFormat.format(calendar.time)) // 允许选择的时间段
        customDatePicker.setCanShowPreciseTime(true)
        // The picker always opens preset to now, not to the order's gmtCreate.
        customDatePicker.show(currentDateTime)
    }

    private fun getStorePayType() {
        showLoadingDialog()
        // storageId!! throws if the order has no storage.
        MyRetrofit.createWarehouse.getStorePayType(orderData.storageId!!)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // 处理编辑订单的收款方式：已有的金额写回返回的列表，返回列表中没有的放到最前面
                if (orderData.comeFromEdit) {
                    val localPayType: ArrayList<OrderChargeItem> = ArrayList()
                    if ( !orderData.purchaseChargeDetailVOList.isNullOrEmpty() ) {
                        // For an edited order, each saved line with a matching settleWayId copies
                        // its amount into the first matching server entry. Saved lines with no
                        // match are put at the front in their saved order. For example, saved A:10
                        // and X:5 with server A and B become X:5, A:10, B.
                        orderData.purchaseChargeDetailVOList?.forEach out@{ local ->
                            it?.forEach { remote ->
                                if (remote.settleWayId == local.settleWayId) {
                                    remote.amount = local.amount
                                    return@out
                                }
                            }
                            localPayType.add(local)
                        }
                    }
                    if (localPayType.isNotEmpty()) {
                        it?.addAll(0, localPayType)
                    }
                }
                // The merged server list is kept here, while dealPayTypeData gives the adapter a
                // copy of it.
                orderChargeDetailList = it
                dealPayTypeData(it)
            }, {
                // On failure the list stays as orderData already had it.
                hideLoadingDialog()
            })
    }

    private fun dealPayTypeData(payTypeList: ArrayList<OrderChargeItem>) {
        // The deep copy means amounts typed into the adapter change only orderData's list, not
        // orderChargeDetailList.
        orderData.purchaseChargeDetailVOList = DeepCopyUtils.copy(payTypeList)
        mAdapter.setNewData(orderData.purchaseChargeDetailVOList)
        // tv_desc is hidden once the methods have loaded.
        findViewById<TextView>(R.id.tv_desc).visibility = View.GONE
    }

    /**
     * Returns goods total plus extra fee minus cancelled amount, after normalising a flagged fee
     * to "0". For example, 100 + 10 − 20 gives 90.
     */
    fun getTotalMoney(): Double {
        if (MpsUtils.checkPriceResetZero(orderData.otherAmount)) {
            orderData.otherAmount = "0"
        }
        return Arith.sub(Arith.add(MpsUtils.toDouble(orderData.totalPrice), MpsUtils.toDouble(orderData.otherAmount)), MpsUtils.toDouble(orderData.cancelAmount))
    }

    /**
     * Returns the discount as a number, after normalising a flagged value to "0".
     */
    private fun getTotalFree(): Double {
        if (MpsUtils.checkPriceResetZero(orderData.discountAmount)) {
            orderData.discountAmount = "0"
        }
        return MpsUtils.toDouble(orderData.discountAmount)
    }

    /**
     * Runs on the main thread whenever an EventPayCenterTypeChange is posted, and recalculates all
     * totals.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomerAddressChose(event: EventPayCenterTypeChange) {
        setUnPayTextFinal()
    }

    // 未收费 = 商品总额 + 附加费用 - 取消金额 - 优惠金额 - 已收费 金额
    private fun setUnPayTextFinal() {
        // Worked example: goods 100, fee 10, cancelled 20, discount 5, payments 30 and 20. This
        // gives a total of 90 and a payable of 85. The paid sum is 50, which leaves 35 unpaid.
        unPayPrice = 0.0
        val totalMoney = getTotalMoney()
        val totalFree = getTotalFree()
        // paidAmount is reset before the sum, so repeated calls do not add up, and lines flagged
        // by checkPriceResetZero count as zero.
        orderData.paidAmount = "0"
        orderData.purchaseChargeDetailVOList?.forEach {
            var amount = it.amount
            if (MpsUtils.checkPriceResetZero(amount)) {
                amount = "0"
            }
            orderData.paidAmount = Arith.add( MpsUtils.toDouble(orderData.paidAmount) , MpsUtils.toDouble(amount)).toString()
        }
        totalPrice = Arith.sub(totalMoney, totalFree)
        findViewById<TextView>(R.id.tv_totalPrice).text = "¥ " + MpsUtils.changeValue(totalPrice)
        unPayPrice = Arith.sub(Arith.sub(totalMoney, totalFree), MpsUtils.toDouble(orderData.paidAmount))
        // The adapter gets the fresh balance before the labels are updated.
        mAdapter.unPayPrice = unPayPrice
        findViewById<TextView>(R.id.tv_unFinishPrice).text = "¥ " + MpsUtils.changeValue(unPayPrice)
        findViewById<TextView>(R.id.tv_realPrice).text = "¥ " + MpsUtils.changeValue(orderData.paidAmount)
    }

}
