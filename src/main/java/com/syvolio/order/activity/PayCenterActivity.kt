/*
 * Drives the checkout screen for an order passed in through Constants.intentData: it loads the
 * store's settlement ways, the POS binding and the customer's stored-value balance, and lets the
 * user enter discount, extra fee, points and stored-value payment. Every edit recomputes the
 * amounts in setUnPayText, which writes derived totals back onto the shared OrderDetailBeanNew and
 * refreshes the receivable, paid and outstanding labels. A row of eight digit buttons lets the
 * user clear the trailing digits of the amount due into smallChangeAmount. orderSave validates,
 * fills the remaining order fields and posts the order. It then opens a success screen, or reacts
 * to specific server error codes.
 */
package com.syvolio.order.activity

import android.graphics.Rect
import android.text.Editable
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.common.utils.JSONUtil
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ConversionUtils
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.utils.utils.Validator
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.BalanceSetting
import com.syvolio.core.data.EventGetCustomerCouponNew
import com.syvolio.core.data.EventPayCenterTypeChange
import com.syvolio.core.data.IntegralCreateBean
import com.syvolio.core.data.IntegralUseRuleBean
import com.syvolio.core.data.OrderChargeItem
import com.syvolio.core.data.OrderChoseEvent
import com.syvolio.core.data.OrderHxDelEvent
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.RefreshOrderListEvent
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.adapter.PayCenterTypeAdapter
import com.syvolio.order.adapter.SimpleListAdapter
import com.syvolio.order.data.EventOrderRefresh
import com.syvolio.core.data.OrderDetailBeanNew
import com.syvolio.order.dialog.BtnStringListener
import com.syvolio.order.dialog.MlTypeChoseDialog
import com.syvolio.core.data.CouponBean

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_pay_center.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Checkout screen; the orderDetail object it edits is read in initView and mutated in place by
 * most methods, so initView must run before any listener fires.
 */
class PayCenterActivity : BaseActivity(), View.OnClickListener {
    /**
     * Digit buttons in place-value order: index 0 is tv_price1 (hundredths), index 1 is tv_price2
     * (tenths), index 2 is units, up to index 7 for the sixth integer digit.
     */
    private val tvList = ArrayList<TextView>()
    lateinit var customDatePicker: CustomDatePicker
    /**
     * Same pattern as the date picker's output, so the begin/end bounds and the picked time share
     * one format.
     */
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    var mAdapter = PayCenterTypeAdapter()
    override fun getLayoutId(): Int {
        return R.layout.activity_pay_center
    }

    /**
     * Assigned in initView from Constants.intentData; accessing it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderDetail: OrderDetailBeanNew
    var remarkDataList: List<String>? = null
    /**
     * When true, recomputations that reset the digit selection automatically click tv_price2,
     * clearing the tenths and hundredths for new orders.
     */
    var autoML: Boolean
    /**
     * Number of trailing cent digits currently cleared; 0 means none. Selecting tv_price2 sets 2,
     * so clicking the same button again compares position 1 with mlType - 1 and deselects.
     */
    private var mlType = 0
    /**
     * Set once the user picks a different order time; from then on points deduction and points
     * generation are skipped.
     */
    var hasChangePayTime = false
    /**
     * Full settlement-way list from the server, kept so dealPayTypeData can rebuild the adapter
     * data when the sign of totalPrice changes.
     */
    var orderChargeDetailList = ArrayList<OrderChargeItem>()
    /**
     * POS-filtered subset shown in the adapter when a POS is bound and the order is not a refund;
     * its amounts are copied into orderDetail by settleWayId.
     */
    var orderChargeDetailListLocal: ArrayList<OrderChargeItem>? = null
    /**
     * Becomes true only when getStoreHasBindPos returns a non-empty list; it remains false if that
     * request fails.
     */
    var hasBindPos = false
    var mRemarkAdapter = SimpleListAdapter<String>(R.layout.item_simple_list)
    /**
     * Amount due after fees, coupons, cancelled amounts, discount, cleared digits and points;
     * negative means money is refunded.
     */
    var totalPrice = 0.0
    /**
     * totalPrice minus what has been paid through settlement ways and stored value; positive is
     * shown as debt, zero or negative as surplus.
     */
    var unPayPrice = 0.0
    var integralBean: IntegralCreateBean? = null
    var integralUseRuleBean: IntegralUseRuleBean? = null
    var customerHasIntegral = 0
    /**
     * Largest usable points for this order: the per-yuan rate times the whole yuan that can be
     * deducted.
     */
    var userIntegralMax = 0
    var customerBalanceData: BalanceSetting? = null
    /**
     * Snapshot of the products taken in initView with saleNum set to num; orderSave builds the
     * delivery list from it.
     */
    private var addDeliverOrderDetailList: ArrayList<ProductBeanNew>? = null
    /**
     * When non-null on a new order, orderSave sends it as produceIntegral instead of the rule
     * values from integralBean.
     */
    var integralOwnSet: Int? = null

    init {
        // The setting is tenant-scoped: any non-empty stored value under "<tenantId>-" plus
        // Constants.ML_SET_TYPE switches auto-clearing on.
        autoML =
            !SpUtils.getString(GlobalApplication.getContext(), MUserManager.getTenantId() + "-" + Constants.ML_SET_TYPE)
                .isNullOrEmpty()
    }

    /**
     * Applies one visibility to every view given; used to show or hide label, field and divider
     * groups together.
     */
    fun setVisibility(visibility: Int, vararg ids: View) {
        for (id in ids) {
            id.visibility = visibility
        }
    }

    /**
     * Runs only after the POS-binding request completes, successfully or not, so hasBindPos is
     * settled before the pay types are loaded and filtered.
     */
    private fun initRecycler() {
        rv_list.layoutManager = GridLayoutManager(mContext, 2)
        rv_list.adapter = mAdapter
        mAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.tv_payN) {
                    // Tapping a row's tv_payN moves focus and the cursor to the end of that row's
                    // et_pay so the amount can be typed directly.
                    val et = adapter.getViewByPosition(rv_list, position, R.id.et_pay) as EditText
                    et.isFocusable = true
                    et.requestFocus()
                    et.setSelection(et.text.length)
                }
            }
        // Loading pay types last chains the startup requests: POS binding first, then settlement
        // ways.
        getStorePayType()
    }

    /**
     * Loads the customer's stored-value settings, shows the stored-value row only when enabled,
     * and attaches a watcher that validates and records the entered stored-value payment.
     */
    private fun getCustomerRechargeValue() {
        val map = HashMap<String, Any>()
        map["customerId"] = orderDetail.customerId
        map["storeId"] = orderDetail.storeId
        rxManager.subscribe(
            MyRetrofit.create.getCustomerRechargeValue(map)
                .compose(RxSchedulers.compose())
                .`as`(
                    AutoDispose.autoDisposable(
                        scopeProvider
                    )
                )
                .subscribe({
                    this.customerBalanceData = it
                    if (!it.isEnable) {
                        setVisibility(View.GONE, tv_rechargeN, tv_recharge, et_recharge)
                    } else {
                        setVisibility(View.VISIBLE, tv_rechargeN, tv_recharge, et_recharge)
                        tv_recharge.text =
                            "(可用余额：" + MpsUtils.changeValue(customerBalanceData?.balance) + ")"
                        // With a default setting, the field is prefilled with the smaller of
                        // balance and unPayPrice; for example, balance 30 and unPayPrice 45.5
                        // gives 30, and balance 80 gives 45.5.
                        if (it.isDefault) {
                            if (MpsUtils.toDouble(customerBalanceData?.balance) < unPayPrice) {
                                et_recharge.setText(MpsUtils.changeValue(customerBalanceData?.balance))
                            } else {
                                et_recharge.setText(MpsUtils.changeValue(unPayPrice))
                            }
                        }
                    }
                }, {
                    // On a failed request the stored-value row stays hidden, so no stored-value
                    // payment can be entered.
                    setVisibility(View.GONE, tv_rechargeN, tv_recharge, et_recharge)
                })
        )

        // tempStr keeps the text from before each edit so a rejected value can be restored.
        et_recharge.addTextChangedListener(object : SimpleTextWatcher() {
            var tempStr = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                tempStr = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7)
                val price = s.toString().trim()
                // An input that checkPriceResetZero flags clears storedValueAmount rather than
                // storing a value.
                if (MpsUtils.checkPriceResetZero(price)) {
                    orderDetail.storedValueAmount = null
                } else {
                    val paid = MpsUtils.toDouble(price)
                    // Returning on an unchanged number avoids a second recomputation when setText
                    // writes back the same value.
                    if (paid == MpsUtils.toDouble(tempStr)) return
                    // Both limits reject only increases: a value already above the amount due or
                    // the balance can still be reduced. When a revert calls setText, the watcher
                    // runs again, the restored lower value passes the check and is stored, and
                    // this call returns.
                    if (paid > abs(totalPrice)) {
                        if (paid > MpsUtils.toDouble(tempStr)) {
                            ToastUtils.showToast("储值账户支付不可高于订单应付金额")
                            et_recharge.setText(tempStr)
                            et_recharge.setSelection(et_recharge.text.length)
                            return
                        }
                    }
                    if (paid > MpsUtils.toDouble(customerBalanceData?.balance)) {
                        if (paid > MpsUtils.toDouble(tempStr)) {
                            ToastUtils.showToast("储值账户支付不可高于余额")
                            et_recharge.setText(tempStr)
                            et_recharge.setSelection(et_recharge.text.length)
                            return
                        }
                    }
                    orderDetail.storedValueAmount = s.toString().trim()
                }
                // needResetRecharge is false so the recomputation does not overwrite the amount
                // the user just typed with the automatic default.
                setUnPayText(needResetRecharge = false)
            }

        })
    }


    /**
     * Decides whether points can be used, sets the checkbox text and whether the points field is
     * enabled, and copies the amount typed in et_integral into integralAmount, useIntegral and
     * useRate. Called only from setUnPayTextFinal before points are subtracted.
     */
    private fun dealCustomerIntegralSub() {
        val flag =
            (integralUseRuleBean?.useCondition
                ?.run { customerHasIntegral < integralUseRuleBean?.useCondition!!.toInt() }) ?: false
        // Points cannot be used when the customer holds fewer than one rate's worth, or fewer than
        // useCondition when that is set; the three order fields are then cleared.
        if (customerHasIntegral < integralUseRuleBean?.useRate!!.toInt() || flag
        ) {
            val failDesc = if (flag) "未满" + integralUseRuleBean?.useCondition else ""
            cb_integral.text = "共${customerHasIntegral}积分,${failDesc}无法抵扣"
            et_integral.visibility = View.GONE
            orderDetail.integralAmount = null
            orderDetail.useIntegral = null
            orderDetail.useRate = null
        } else {
            cb_integral.isEnabled = true
            // Whole yuan deductible, capped at the whole-yuan part of totalPrice; for example,
            // 2550 points at rate 100 gives 25, and totalPrice 18.6 caps it to 18.
            var integralSub =
                (customerHasIntegral / (integralUseRuleBean!!.useRate!!.toInt()))
            if (totalPrice.toInt() < integralSub) {
                integralSub = totalPrice.toInt()
            }
            // Continuing the example, userIntegralMax becomes 100 * 18 = 1800 points.
            userIntegralMax = integralUseRuleBean!!.useRate!!.toInt() * integralSub
            if (integralSub < 1) {
                cb_integral.text = "共${customerHasIntegral}积分"
                cb_integral.isEnabled = false
                et_integral.visibility = View.GONE
            } else {
                cb_integral.text = "共${customerHasIntegral}积分,可抵扣${integralSub}元"
                cb_integral.isEnabled = true
                et_integral.visibility = View.VISIBLE
            }
            val useIntegralTemp = et_integral.text.toString()
            if (useIntegralTemp.isNotEmpty()) {
                val useIntegralSub = MpsUtils.toInt(useIntegralTemp)
                // Integer division drops leftover points: 1850 points at rate 100 gives
                // integralAmount "18". The leftover is caught later by the multiple-of-rate
                // checks.
                orderDetail.integralAmount =
                    (useIntegralSub / (integralUseRuleBean!!.useRate!!.toInt())).toString()   // 积分金额
                orderDetail.useIntegral = MpsUtils.toInt(useIntegralTemp)  // 使用积分数
                orderDetail.useRate = integralUseRuleBean!!.useRate!!.toInt() // 积分金额兑换比率
            } else {
                orderDetail.integralAmount = null
                orderDetail.useIntegral = null
                orderDetail.useRate = null
            }
        }
    }

    /**
     * Fetches the store's settlement ways behind a loading dialog. When editing, it merges the
     * saved amounts into that list before handing it to dealPayTypeData.
     */
    private fun getStorePayType() {
        showLoadingDialog()
        MyRetrofit.create.getStorePayType(orderDetail.storeId).compose(RxSchedulers.compose())
            .`as`(
                AutoDispose.autoDisposable(
                    scopeProvider
                )
            )
            .subscribe({
                hideLoadingDialog()
                // Saved charges whose settleWayId matches a store way put their amount on that
                // way; saved charges with no match are collected for the next step.
                if (orderDetail.comeFromEdit) {
                    val localCharge = ArrayList<OrderChargeItem>()
                    if (!orderDetail.orderChargeDetailList.isNullOrEmpty()) {
                        for (item in orderDetail.orderChargeDetailList!!) {
                            val findItem = it.any { fItem ->
                                if (fItem.settleWayId == item.settleWayId) {
                                    fItem.amount = item.amount
                                    true
                                } else {
                                    false
                                }
                            }
                            if (!findItem) {
                                localCharge.add(item)
                            }
                        }
                    }
                    if (localCharge.isNotEmpty()) {
                        // Unmatched saved charges go to the front. For example, a saved way
                        // missing from the store list appears first with its old amount.
                        it.addAll(0, localCharge)
                    }
                }
                // Kept as the full list so recomputations can rebuild the adapter data when the
                // sign of totalPrice flips.
                orderChargeDetailList = it
                dealPayTypeData(it)
            }, {
                hideLoadingDialog()
            })
    }

    /**
     * Chooses which settlement ways the adapter shows. With a POS bound and a non-negative total,
     * only non-card and non-wallet ways appear and tv_desc is shown; otherwise all ways appear and
     * tv_desc is hidden. setUnPayTextFinal relies on tv_desc to detect a sign change.
     */
    private fun dealPayTypeData(it: ArrayList<OrderChargeItem>) {
        // orderDetail receives the list returned by DeepCopyUtils.copy, while the POS-filtered
        // list below is built from the items of it. This is why amounts from the filtered rows are
        // synced back by settleWayId.
        orderDetail.orderChargeDetailList = DeepCopyUtils.copy(it) as ArrayList<OrderChargeItem>
        if (hasBindPos && totalPrice >= 0) {
            orderChargeDetailListLocal = ArrayList<OrderChargeItem>().apply {
                for (item in it) {
                    // Ways are excluded by their display name, so only the exact names 支付宝, 微信 and
                    // 银行卡 are filtered.
                    if (item.settleWayName != "支付宝" && item.settleWayName != "微信" && item.settleWayName != "银行卡") {
                        add(item)
                    }
                }
            }
            if (!orderChargeDetailListLocal.isNullOrEmpty()) {
                tv_payN.visibility = View.VISIBLE
            }
            mAdapter.setNewData(orderChargeDetailListLocal)
            tv_desc.visibility = View.VISIBLE
        } else {
            mAdapter.setNewData(orderDetail.orderChargeDetailList)
            tv_desc.visibility = View.GONE
        }
    }

    /**
     * Fired when a settlement amount changes: copies amounts from the POS-filtered rows into
     * orderDetail's list by settleWayId, then recomputes without touching the stored-value field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomerAddressChose(event: EventPayCenterTypeChange) {
        //设置金额
        if (hasBindPos) {
            if (orderChargeDetailListLocal != null) {
                for (item in orderChargeDetailListLocal!!) {
                    for (orderCharge in orderDetail.orderChargeDetailList) {
                        if (orderCharge.settleWayId == item.settleWayId) {
                            orderCharge.amount = item.amount
                        }
                    }
                }
            }
        }
        // The recomputation sums orderDetail.orderChargeDetailList, so the sync above must finish
        // first.
        setUnPayText(needResetRecharge = false)
    }

    /**
     * Startup order matters: dealData normalises amounts before dealMlData reads totalMoney, and
     * the watchers are attached only after the initial setText calls so those do not trigger
     * recomputation.
     */
    override fun initView() {
        super.initView()
        // Without order data the screen cannot work, so it closes immediately.
        if (Constants.intentData == null) {
            finish()
            return
        }

        orderDetail = Constants.intentData as OrderDetailBeanNew

        // 设置配送
        if (MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_ORDER_PARTLY_OUT])) {
            // The delivery switch is offered only for orders with a customer. Edits always start
            // checked; new orders restore the per-phone-number preference, defaulting to true.
            if (!orderDetail.customerId.isNullOrEmpty()) {
                setVisibility(View.VISIBLE, tv_sendN, sw_send, line9)
                if (orderDetail.comeFromEdit) {
                    sw_send.isChecked = true
                } else {
                    sw_send.isChecked = SpUtils.getBoolean(
                        GlobalApplication.getContext(),
                        MUserManager.getPhoneNumberFinal() + "_send", true
                    )
                }
            } else {
                setVisibility(View.GONE, tv_sendN, sw_send, line9)
            }
        } else {
            setVisibility(View.GONE, tv_sendN, sw_send, line9)
        }

        // This request is asynchronous; its response later sets hasBindPos and triggers the
        // pay-type load, possibly after the first recomputation below.
        getStoreHasBindPos()
        dealData()

        // Snapshot is taken before orderSave drops zero-quantity products, so the delivery list
        // applies its own num > 0 filter.
        addDeliverOrderDetailList = getDeliverProduct()


        // Orders with no product quantity and no hx orders hide the discount and digit-clearing
        // controls.
        if (orderDetail.totalNum == 0) {
            if (orderDetail.hxOrderList.isNullOrEmpty()) {
                setVisibility(
                    View.GONE,
                    tv_freeN,
                    et_free,
                    line4,
                    tv_smellChangeN,
                    iv_smellChange_set,
                    ll_price
                )
            }
        }

        // Delivery is never offered for orders without products or with orderType 1, overriding
        // the switch setup above.
        if (orderDetail.totalNum == 0 || orderDetail.orderType == 1) {
            setVisibility(View.GONE, tv_sendN, sw_send, line9)
        }
        // Builds the digit buttons from totalMoney minus the current discount.
        dealMlData()

        // Limits the remark to 200 characters and blocks spaces, via MpsUtils.
        MpsUtils.setEditTextInhibitInputSpace(et_remarks, 200)
        et_remarks.setText(orderDetail.remark)
        et_remarks.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Scrolling by the screen height pushes the scroll view to its end so the remark
                // field stays visible above the keyboard.
                sl_layout.scrollY = UIUtils.getScreenHeight(GlobalApplication.getContext())
            }

        }
        initClickListener()
        initEditTextChangedListener()
        // New orders recompute with the digit selection reset, which may auto-select tv_price2;
        // edits keep their saved small-change amount.
        setUnPayText(!orderDetail.comeFromEdit)
        setVisibility(View.GONE, tv_rechargeN, tv_recharge, et_recharge)
        // Stored value is offered only on new orders with a customer. The check runs after
        // setUnPayText because for new orders totalPrice is first computed there.
        if (!orderDetail.customerId.isNullOrEmpty() && !orderDetail.comeFromEdit) {
            if (totalPrice >= 0) {
                getCustomerRechargeValue()
            }
        } else if (orderDetail.comeFromEdit) {
            iv_smellChange_set.visibility = View.GONE
        }

    }

    /**
     * Returns a copy of the product list with saleNum set to each product's num, or null when the
     * order has no products.
     */
    private fun getDeliverProduct(): ArrayList<ProductBeanNew>? {
        val orderDetailListCopy = DeepCopyUtils.copy(
            orderDetail.orderDetailList
        ) as ArrayList<ProductBeanNew>?
        orderDetailListCopy?.onEach {
            it.saleNum = it.num
        }
        return orderDetailListCopy
    }


    /**
     * Prepares amounts before any recomputation. New orders start with nothing paid and no
     * charges; edits derive totalPrice and either keep or wipe the saved adjustments.
     */
    fun dealData() {
        if (!orderDetail.comeFromEdit) {
            // Clearing the charges here means getStorePayType starts from the store's ways only,
            // because its merge step runs only for edits.
            orderDetail.paidAmount = "0"
            orderDetail.orderChargeDetailList?.clear()
        } else {
            // For edits the starting total is receivable minus cancelled amount; for example, 120
            // - 20 = 100.
            totalPrice = Arith.sub(
                MpsUtils.toDouble(orderDetail.receivableAmount),
                MpsUtils.toDouble(orderDetail.cancelAmount)
            )
            // If the order total changed since editing began, discount, other fee, small change
            // and all charge amounts are reset to "0" so stale payments are not reapplied.
            if (MpsUtils.toDouble(orderDetail.beforeEditOrderPrice) != totalPrice) {
                orderDetail.discountAmount = "0"
                orderDetail.otherAmount = "0"
                orderDetail.smallChangeAmount = "0"
                for (pay in orderDetail.orderChargeDetailList!!) {
                    pay.amount = "0"
                }
            } else {
                // These setText calls run before initEditTextChangedListener, so they fill the
                // fields without firing the watchers.
                et_free.setText(MpsUtils.changeValue(orderDetail.discountAmount))
                et_other_price.setText(MpsUtils.changeValue(orderDetail.otherAmount))
                et_other_price_desc.setText(orderDetail.otherAmountRemark)
            }
            if (!orderDetail.gmtCreate.isNullOrEmpty()) {
                tv_time.text = orderDetail.gmtCreate
            }
        }
    }

    /**
     * Asks whether the store has a POS; a non-empty reply enables the POS flow. Either outcome
     * continues to initRecycler.
     */
    private fun getStoreHasBindPos() {
        val map = HashMap<String, Any>()
        map["storeId"] = orderDetail.storeId
        rxManager.subscribe(
            MyRetrofit.create.getStoreHasBindPos(
                map
            ).compose(RxSchedulers.compose())
                .`as`(
                    AutoDispose.autoDisposable(
                        scopeProvider
                    )
                )
                .subscribe({
                    // tv_desc is shown here and reconciled later by dealPayTypeData with the sign
                    // of totalPrice.
                    if (it.size > 0) {
                        tv_desc.visibility = View.VISIBLE
                        hasBindPos = true
                    }
                    initRecycler()
                }, {
                    initRecycler()
                })
        )

    }

    /**
     * Opens a picker limited to the last 300 days up to now. A picked time changes the order time
     * and disables points and stored value for this order.
     */
    private fun initDatePicker() {
        val calendar = Calendar.getInstance()
        // The start bound is 300 days before the current time, formatted like the picker output.
        calendar.add(Calendar.DAY_OF_YEAR, -300)
        val beginTime = simpleDateFormat.format(calendar.time)

        val calendar2 = Calendar.getInstance()
        val endTime = simpleDateFormat.format(calendar2.time)

        val now = simpleDateFormat.format(Date()) //当前时间
        customDatePicker = CustomDatePicker(
            mActivity,
            { time ->
                orderDetail.gmtCreate = "$time:00"
                tv_time.text = orderDetail.gmtCreate
                // The picked time is stored with ":00" seconds appended; the flag stops points
                // from being applied in later recomputations and at save.
                hasChangePayTime = true
                // Stored value is dropped and its row hidden, and it is not restored for the rest
                // of this screen.
                orderDetail.storedValueAmount = null
                et_recharge.setText("")
                setVisibility(View.GONE, tv_rechargeN, tv_recharge, et_recharge)
                setUnPayText(true)
            }, beginTime, endTime
        )// 初始化日期格式请用：yyyy-MM-dd HH:mm
        customDatePicker.setCanShowPreciseTime(true)// 显示时和分
        customDatePicker.show(now)
    }


    /**
     * Registers the activity as click handler for the time, points-detail and digit-clearing
     * settings views.
     */
    private fun initClickListener() {
        iv_smellChange_set.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
        tv_time.setOnClickListener(this)
        tv_integral_desc.setOnClickListener(this)

        // throttleFirst passes the first tap and ignores further taps for 2 seconds, so a burst of
        // taps produces one orderSave call.
        RxView.clicks(btn_ok)
            .throttleFirst(2, TimeUnit.SECONDS)
            .`as`(
                AutoDispose.autoDisposable(
                    scopeProvider
                )
            )
            .subscribe({
                orderSave()
            }, {

            })
    }

    /**
     * Shows the suggestion list for the other-fee description, fetching it only while no non-empty
     * list is cached.
     */
    private fun showRemarkDialog() {
        // An empty result is stored but still counts as empty, so the next focus requests again.
        if (remarkDataList.isNullOrEmpty()) {
            val map = HashMap<String, Any>()
            map["logType"] = 1
            map["storeId"] = orderDetail.storeId
            rxManager.subscribe(
                MyRetrofit.create.getRemark(map).compose(RxSchedulers.compose()).`as`(
                    AutoDispose.autoDisposable(scopeProvider)
                ).subscribe({
                    remarkDataList = it
                    if (!it.isNullOrEmpty()) {
                        fl_remark_list.visibility = View.VISIBLE
                        mRemarkAdapter.setNewData(it)
                    }
                }, {

                })
            )
        } else {
            fl_remark_list.visibility = View.VISIBLE
        }

    }

    /**
     * Wires the remark suggestion list and the watchers for discount, points and other fee. Each
     * watcher normalises its field, writes it to orderDetail and recomputes the totals.
     */
    private fun initEditTextChangedListener() {
        rv_remark_list.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        rv_remark_list.layoutManager = LinearLayoutManager(mContext)
        // Picking a suggestion fills the description, moves the cursor to its end and closes the
        // list.
        mRemarkAdapter.setOnItemClickListener { adapter, view, position ->
            et_other_price_desc.setText(adapter.data[position].toString())
            et_other_price_desc.setSelection(et_other_price_desc.text.length)
            fl_remark_list.visibility = View.GONE
        }
        rv_remark_list.adapter = mRemarkAdapter

        // The list follows focus: it opens when the description gains focus and closes when it
        // loses it.
        et_other_price_desc.setOnFocusChangeListener { _, b ->
            if (b) {
                showRemarkDialog()
            } else {
                fl_remark_list.visibility = View.GONE
            }
        }

        // Discount watcher; tempStr keeps the text before the edit so an over-limit value can be
        // restored.
        et_free.addTextChangedListener(object : SimpleTextWatcher() {
            var tempStr = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                tempStr = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7)
                val priceStr = et_free.text.toString().trim()
                // A leading dot is deleted; the deletion re-enters this watcher with the corrected
                // text, so this pass stops.
                if (priceStr.startsWith(".")) {
                    s?.delete(0, 1)
                    return
                }

                // A value numerically equal to the stored discount (for example "5" and "5.0")
                // needs no recomputation.
                if (MpsUtils.toDouble(orderDetail.discountAmount) == MpsUtils.toDouble(priceStr)) {
                    return
                }
                // Clearing the field sets the discount to zero and recomputes with the digit
                // selection reset.
                if (priceStr.isEmpty()) {
                    orderDetail.discountAmount = "0"
                    setUnPayText(true)
                    return
                }
                if (MpsUtils.checkPriceResetZero(priceStr)) {
                    orderDetail.discountAmount = "0"
                } else {
                    val discountCheck = MpsUtils.toDouble(priceStr)
                    if (totalPrice >= 0) {
                        // Limit is the amount due with the current discount added back: totalPrice
                        // 80 with discount 20 allows up to 100, so 120 is rejected. Lowering an
                        // over-limit value is still allowed, and refunds skip the check.
                        if (discountCheck > abs(Arith.add(MpsUtils.toDouble(orderDetail.discountAmount), totalPrice))) {
                            if (discountCheck > MpsUtils.toDouble(orderDetail.discountAmount)) {
                                ToastUtils.showToast("优惠金额不可高于商品金额")
                                et_free.setText(tempStr)
                                et_free.setSelection(et_free.text.length)
                                return
                            }
                        }
                    }
                    // The value is stored as a Double's string, so "12" becomes "12.0".
                    orderDetail.discountAmount = discountCheck.toString()
                }
                setUnPayText(true)
            }
        })

        // Points watcher; tempStr holds the previous text for reverting an input above
        // userIntegralMax.
        et_integral.addTextChangedListener(object : SimpleTextWatcher() {
            var tempStr = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                tempStr = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7)

                // The entered points are read as an Int; the watcher does not set useIntegral
                // itself, because dealCustomerIntegralSub reads the field text during the
                // recomputation.
                val selectTemp = MpsUtils.toInt(s.toString().trim())
                // An unchanged point count skips the recomputation.
                if (orderDetail.useIntegral == selectTemp) {
                    return
                }
                // Zero points drops the deduction before recomputing.
                if (selectTemp == 0) {
                    orderDetail.integralAmount = null
                } else {
                    // For example, with userIntegralMax 1800, typing 2000 shows the limit toast
                    // and restores the previous text.
                    if (selectTemp > userIntegralMax) {
                        ToastUtils.showToast("本单最多可使用${userIntegralMax}积分")
                        et_integral.setText(tempStr)
                        et_integral.setSelection(et_integral.text.length)
                        return
                    }
                }
                // Recomputing with the digit selection reset lets points change the amount due
                // before the trailing digits are cleared again.
                setUnPayText(true)
            }
        })
        // On focus an empty points field is prefilled with the maximum; on leaving, a count that
        // is not a multiple of useRate triggers a warning but is kept.
        et_integral.setOnFocusChangeListener { _, b ->
            if (b) {
                val useIntegralRemark = et_integral.text
                if (useIntegralRemark.isNullOrEmpty()) {
                    et_integral.setText(userIntegralMax.toString())
                    et_integral.setSelection(et_integral.text.length)
                }
            } else {
                if (orderDetail.useIntegral != null) {
                    if (MpsUtils.toInt(integralUseRuleBean?.useRate) != 0) {
                        if (orderDetail.useIntegral!! % MpsUtils.toInt(integralUseRuleBean?.useRate) != 0) {
                            ToastUtils.showToast("积分抵扣请输入${integralUseRuleBean?.useRate}的倍数")
                        }
                    }
                }
            }
        }

        // When the visible window reaches within 200 px of the root view's bottom, treated here as
        // the keyboard being closed, the discount field loses focus.
        et_free.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            et_free.getWindowVisibleDisplayFrame(r)
            val screenHeight = et_free.rootView.height
            val heightDifference = screenHeight - r.bottom
            if (heightDifference <= 200) {
                if (et_free.hasFocus())
                    et_free.clearFocus()
            }
        }

        // Other-fee watcher: strips one leading '.', '+' or '-', stores the fee and recomputes.
        et_other_price.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7)
                val otherFee = s.toString().trim()
                // All three checks test the text captured before any deletion, so at most one
                // character is removed per pass; the deletion re-enters this watcher with the
                // shortened text.
                if (otherFee.startsWith(".") && s != null) {
                    s.delete(0, 1)
                }
                if (otherFee.startsWith("+") && s != null) {
                    s.delete(0, 1)
                }
                if (otherFee.startsWith("-") && s != null) {
                    s.delete(0, 1)
                }
                // An input that checkPriceResetZero flags is stored as "0"; otherwise the trimmed
                // text is stored as the fee.
                if (MpsUtils.checkPriceResetZero(s.toString())) {
                    orderDetail.otherAmount = "0"
                } else {
                    orderDetail.otherAmount = s.toString().trim()
                }
                // For refunds, a discount at or above the refund total is cleared; the field's
                // setText re-enters the discount watcher, which then finds the discount empty.
                if (totalPrice < 0) {
                    // 减免金额不能高于应退金额
                    if (MpsUtils.toDouble(orderDetail.discountAmount) >= abs(totalMoney)) {
                        et_free.setText("")
                        orderDetail.discountAmount = "0"
                    }
                }
                setUnPayText(true)
            }
        })
    }

    /**
     * Registers the eight digit buttons in place-value order and fills them from totalMoney minus
     * the discount, then restores any saved small-change selection.
     */
    private fun dealMlData() {

        tvList.add(tv_price1)
        tvList.add(tv_price2)
        tvList.add(tv_price3)
        tvList.add(tv_price4)
        tvList.add(tv_price5)
        tvList.add(tv_price6)
        tvList.add(tv_price7)
        tvList.add(tv_price8)
        // Normalises the discount so the subtraction below reads a plain number.
        if (MpsUtils.checkPriceResetZero(orderDetail.discountAmount)) {
            orderDetail.discountAmount = "0"
        }
        // For example, totalMoney 123.45 with discount 0 gives mlDefPrice "123.45", and a refund
        // of -50 gives "50.00".
        mlDefPrice =
            MpsUtils.keepTwoDecimal(
                MpsUtils.abs(
                    Arith.sub(
                        totalMoney,
                        MpsUtils.toDouble(orderDetail.discountAmount)
                    )
                )
            )
        resetPrice()
        if (MpsUtils.isPriceNotEmpty(orderDetail.smallChangeAmount)) {
            // An existing small-change amount re-selects a button at position length - 2 of its
            // two-decimal text; for "0.45" that is position 2.
            changeTextViewBg(MpsUtils.keepTwoDecimal(orderDetail.smallChangeAmount).length - 2)
        }
        setonClickListener(
            tv_price1,
            tv_price2,
            tv_price3,
            tv_price4,
            tv_price5,
            tv_price6,
            tv_price7,
            tv_price8
        )
    }

    private fun setonClickListener(vararg textView: TextView) {
        for (view in textView) {
            view.setOnClickListener(this)
        }
    }

    /**
     * Resets the given buttons' text to "0".
     */
    fun cleanMlPrice(vararg textView: TextView) {
        for (view in textView) {
            view.text = "0"
        }
    }


    /**
     * Amount whose digits the buttons display and from which the cleared digits are taken.
     */
    private var mlDefPrice = "0.00"

    /**
     * Resets all eight buttons to "0" with the unselected background, then writes mlDefPrice's
     * digits right to left. For "123.45", tv_price1 shows 5, tv_price2 4, tv_price3 3, tv_price4
     * 2, tv_price5 1, and the rest stay 0.
     */
    private fun resetPrice() {
        cleanMlPrice(
            tv_price1,
            tv_price2,
            tv_price3,
            tv_price4,
            tv_price5,
            tv_price6,
            tv_price7,
            tv_price8
        )
        for (i in 0 until 8) {
            tvList[i].setBackgroundResource(R.drawable.btn_gray2_bg_radius4)
        }
        // Only the absolute value is used, so a refund shows the same digits as a charge.
        val price = MpsUtils.abs(mlDefPrice)
        val temPriceList = price.split(".")
        // Without a decimal part only the integer digits are filled, and tv_price1 and tv_price2
        // stay 0.
        if (temPriceList.size > 1) {
            val secondPriceStr = temPriceList[1]
            if (secondPriceStr.isNotEmpty()) {
                tv_price2.text = secondPriceStr[0].toString() + ""
            }
            if (secondPriceStr.length > 1) {
                tv_price1.text = secondPriceStr[1].toString() + ""
            }
        }
        // Integer digits beyond the sixth are not shown because only eight buttons exist.
        val firstPriceStr = temPriceList[0]
        if (firstPriceStr.isNotEmpty()) {
            tv_price3.text = firstPriceStr[firstPriceStr.length - 1].toString() + ""
        }
        if (firstPriceStr.length > 1) {
            tv_price4.text = firstPriceStr[firstPriceStr.length - 2].toString() + ""
        }
        if (firstPriceStr.length > 2) {
            tv_price5.text = firstPriceStr[firstPriceStr.length - 3].toString() + ""
        }
        if (firstPriceStr.length > 3) {
            tv_price6.text = firstPriceStr[firstPriceStr.length - 4].toString() + ""
        }
        if (firstPriceStr.length > 4) {
            tv_price7.text = firstPriceStr[firstPriceStr.length - 5].toString() + ""
        }
        if (firstPriceStr.length > 5) {
            tv_price8.text = firstPriceStr[firstPriceStr.length - 6].toString() + ""
        }
    }

    /**
     * Toggles clearing of the trailing digits up to position (0 is hundredths). The cleared part
     * becomes smallChangeAmount, signed like totalPrice, and the totals are recomputed.
     */
    fun changeTextViewBg(position: Int) {
        val definePrice = MpsUtils.toDouble(mlDefPrice)
        // Works in cents: mlDefPrice "123.45" becomes "12345", so position 1 keeps the last two
        // characters.
        val price = Arith.mul(definePrice, 100.00).toLong().toString()
        // A position past the amount's length has no digit to clear, so the tap is rejected
        // without changing anything.
        if (position >= price.length) {
            ToastUtils.showToast("此处超过商品金额，请重新选择")
            return
        }
        resetPrice()
        var realValue = ""
        // Tapping the currently selected button clears the selection and the small-change amount.
        if (position == mlType - 1) {
            mlType = 0
            orderDetail.smallChangeAmount = "0"
        } else {
            // With "12345" and position 1, mlType is 2, realValue is "45" and smallChangeAmount
            // becomes 0.45; buttons 0..1 are zeroed and marked selected.
            mlType = position + 1
            realValue = price.substring(price.length - mlType)
            orderDetail.smallChangeAmount = Arith.div(MpsUtils.toDouble(realValue), 100.0, 2).toString()
            for (i in 0 until 8) {
                if (i <= position) {
                    tvList[i].text = "0"
                    tvList[i].setBackgroundResource(R.drawable.btn_gray_bg_radius4)
                }
            }
        }
        // For refunds the small change is stored negative, so subtracting it in totalFree raises
        // the negative total toward zero.
        if (totalPrice < 0) {
            orderDetail.smallChangeAmount =
                Arith.mul(MpsUtils.abs(orderDetail.smallChangeAmount).toDouble(), -1.0).toString()
        } else {
            orderDetail.smallChangeAmount = MpsUtils.abs(orderDetail.smallChangeAmount)
        }
        // Recomputes without resetting the selection just made.
        setUnPayText()
    }

    /**
     * Routes the digit buttons to their positions and handles the time, points-detail and
     * clearing-settings views.
     */
    override fun onClick(v: View) {
        // Clearing focus here also closes the remark suggestion list through its focus listener.
        et_other_price_desc.clearFocus()
        when (v.id) {
            R.id.tv_price1 -> {
                changeTextViewBg(0)
            }
            R.id.tv_price2 -> {
                changeTextViewBg(1)
            }
            R.id.tv_price3 -> {
                changeTextViewBg(2)
            }
            R.id.tv_price4 -> {
                changeTextViewBg(3)
            }
            R.id.tv_price5 -> {
                changeTextViewBg(4)
            }
            R.id.tv_price6 -> {
                changeTextViewBg(5)
            }
            R.id.tv_price7 -> {
                changeTextViewBg(6)
            }
            R.id.tv_price8 -> {
                changeTextViewBg(7)
            }
            // The order time can only be changed on new orders.
            R.id.tv_time -> {
                //选择时间
                if (!orderDetail.comeFromEdit) {
                    initDatePicker()
                }
            }
            R.id.tv_integral_desc -> {
                //积分明细
                JumpUtil.jumpIntegralDetailActivity(orderDetail.customerId, orderDetail.storeId, 1)
            }
            // The dialog returns a setting text; empty turns auto-clearing off.
            R.id.iv_smellChange_set -> {
                val dialog = MlTypeChoseDialog(mContext)
                dialog.setBtnListener(object : BtnStringListener {
                    override fun onBtnClick(text: String) {
                        // autoML changes only for this screen's state; nothing here writes the
                        // setting back to SpUtils.
                        autoML = !text.isNullOrEmpty()
                        // 开关变化时切换角位抹零
                        if (autoML && mlType != 2 || text.isNullOrEmpty() && mlType == 2) {
                            // Clicking tv_price2 toggles: turning on selects it when mlType is not
                            // 2, and turning off deselects it when mlType is 2.
                            tv_price2.performClick()
                        }
                    }
                })
                dialog.show()
            }
        }
    }

    /**
     * Validates in order and stops at the first failure with a toast. It then fills generated
     * fields (points generation, prices, unique key, coupons, delivery) and posts to the add or
     * modify endpoint depending on whether the order has an id.
     */
    fun orderSave() {
        // Without a POS or a customer the order must settle exactly; any debt or surplus is
        // refused.
        if (!hasBindPos && orderDetail.customerId.isNullOrBlank() && unPayPrice != 0.0) {
            ToastUtils.showToast("客户为空，不允许有结余")
            return
        }


        // Used points must be a multiple of useRate and at least useCondition; the checks are
        // skipped when useRate is zero or absent.
        if (orderDetail.useIntegral != null) {
            if (MpsUtils.toInt(integralUseRuleBean?.useRate) != 0) {
                if (orderDetail.useIntegral!! % MpsUtils.toInt(integralUseRuleBean?.useRate) != 0) {
                    ToastUtils.showToast("积分抵扣请输入${integralUseRuleBean?.useRate}的倍数")
                    return
                }
                if (orderDetail.useIntegral!! < MpsUtils.toInt(integralUseRuleBean?.useCondition)) {
                    ToastUtils.showToast("积分满${integralUseRuleBean?.useCondition}才能使用")
                    return
                }
            }
        }

        // Stored value above the amount due is rejected and the field is cleared, which re-enters
        // its watcher and removes the stored amount.
        if (!orderDetail.storedValueAmount.isNullOrEmpty()) {
            if (MpsUtils.toDouble(orderDetail.storedValueAmount) > totalPrice) {
                ToastUtils.showToast("储值账户支付不可高于订单应付金额，请重新输入")
                et_recharge.setText("")
                return
            }
        }

        // On new orders the generation fields are cleared and then filled only if the time was not
        // changed and the points rule is enabled, with integralOwnSet taking precedence over
        // integralBean.
        if (!orderDetail.comeFromEdit) { //新单
            orderDetail.produceIntegral = null
            orderDetail.generateRuleId = null
            orderDetail.generateRate = null
            if (!hasChangePayTime) {
                if (integralUseRuleBean != null && integralUseRuleBean!!.isEnable) {
                    if (integralOwnSet != null) {
                        orderDetail.produceIntegral = integralOwnSet
                    } else {
                        if (integralBean != null) {
                            orderDetail.generateRuleId = integralBean!!.generateRuleId
                            orderDetail.generateRate = integralBean!!.integral
                            orderDetail.generateAmount = integralBean!!.amount
                        }
                    }

                }
            }
        }
        // The remark is validated for special characters and emoji before any of it is written to
        // orderDetail.
        val remark = et_remarks.text.toString().trim()
        if (MpsUtils.containsSpecialChar(remark)) {
            ToastUtils.showToast("备注不能输入特殊字符")
            return
        }
        if (Validator.containsEmoji(remark)) {
            ToastUtils.showToast("备注不能输入表情符号")
            return
        }
        orderDetail.remark = remark
        orderDetail.otherAmountRemark = et_other_price_desc.text.toString().trim()

        // Zero-quantity products are dropped and each remaining product gets its enterPrice from
        // its changed unit price or, failing that, from the order's price type.
        if (!orderDetail.orderDetailList.isNullOrEmpty()) {
            // 过滤商品
            val iterator = orderDetail.orderDetailList!!.iterator()
            // Removal goes through the iterator so the list can shrink while being traversed.
            while (iterator.hasNext()) {
                val fItem = iterator.next()
                if (fItem.num == 0) {
                    iterator.remove()
                }
            }
            for (item in orderDetail.orderDetailList!!) {
                if (!item.unitPriceChangeSet.isNullOrEmpty()) {
                    item.enterPrice = item.unitPriceChangeSet
                } else {
                    item.enterPrice =
                        MpsUtils.getUnitPrice(orderDetail.priceTypeId, item.priceList)
                }
                if (item.defaultPrice.isNullOrEmpty()) {
                    item.defaultPrice = item.getDefaultPriceSimp()
                }
            }
        }

        // Falls back to the store's customer price type only when the order has none.
        if (orderDetail.priceTypeId.isNullOrEmpty() && !orderDetail.storeCustomerPriceTypeId.isNullOrEmpty()) {
            orderDetail.priceTypeId = orderDetail.storeCustomerPriceTypeId;   //价格类型ID  自定义客户价格
        }
        orderDetail.posChargeFlag = hasBindPos

        // 订单唯一标识
        if (orderDetail.uniqueKey.isNullOrEmpty()) {
            // The key is generated only once and stays on orderDetail, so a retry after a failed
            // save sends the same key.
            orderDetail.uniqueKey = UUID.randomUUID().toString()
        }

        // Charges without a price are sent as an empty string instead of "0" or null.
        for (charge in orderDetail.orderChargeDetailList) {
            if (!MpsUtils.isPriceNotEmpty(charge.amount)) {
                charge.amount = ""
            }
        }

        // With a coupon amount, only checked coupons are sent, reduced to the fields the save
        // needs, and the full customer list is dropped from the payload.
        if (MpsUtils.isPriceNotEmpty(orderDetail.couponAmount)) {
            orderDetail.addOrderCouponList = ArrayList()
            orderDetail.customerCouponList?.forEach {
                if (it.isChecked == true) {
                    orderDetail.addOrderCouponList?.add(
                        CouponBean(
                            couponAmount = it.couponAmount,
                            couponId = it.couponId,
                            receiveId = it.receiveId,
                            couponType = it.couponType,
                            doorSillType = it.doorSillType
                        )
                    )
                }
            }
            orderDetail.customerCouponList = null
        }

        // 配送单
        if (MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_ORDER_PARTLY_OUT])) {
            // The switch decides delivery only when partial delivery is enabled and there is a
            // customer; otherwise delivery is always on. New orders also remember the choice per
            // phone number.
            if (!orderDetail.customerId.isNullOrEmpty()) {
                orderDetail.isDeliver = sw_send.isChecked
                if (!orderDetail.comeFromEdit) {
                    SpUtils.saveBoolean(
                        GlobalApplication.getContext(),
                        MUserManager.getPhoneNumberFinal() + "_send",
                        sw_send.isChecked
                    )
                }

            } else {
                orderDetail.isDeliver = true
            }
        } else {
            orderDetail.isDeliver = true
        }
        if (orderDetail.isDeliver != null && orderDetail.isDeliver!!) {
            orderDetail.deliverOrder = HashMap()
            orderDetail.deliverOrder?.let { deliverOrder ->
                deliverOrder["addDeliverOrderDetailList"] =
                    addDeliverOrderDetailList?.filter {
                        // Only products with a positive quantity go into the delivery order; a
                        // null snapshot becomes an empty list.
                        it.num > 0
                    } as ArrayList<ProductBeanNew>? ?: arrayListOf<ProductBeanNew>()
                deliverOrder["orderId"] = orderDetail.id
            }
        }

        showLoadingDialog()
        // The save request is not bound to AutoDispose, so its callbacks can still run after the
        // screen is finished.
        rxManager.subscribe(
            MyRetrofit.create.orderSave(
                if (orderDetail.id.isNullOrEmpty()) {
                    Constants.ORDER_ADD_URL
                } else {
                    Constants.ORDER_MODIFY_URL
                },
                orderDetail
            )
                .compose(RxSchedulers.compose())
                .subscribe({
                    hideLoadingDialog()
                    // The server's data is taken as the order id, and the order time is set to now
                    // before the success screen opens.
                    orderDetail.id = it.data as String
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
                    val time = dateFormat.format(Date())
                    orderDetail.gmtCreate = time
                    val intent = Intent(mContext, PaySuccessActivity::class.java)
                    // The whole order, with all fields filled above, is passed to
                    // PaySuccessActivity and this screen closes.
                    intent.putExtra("orderDetail", orderDetail as Serializable)
                    startActivity(intent)
                    finish()
                }, {
                    val ex = it is DealException
                    // Every error shows its message except code "790029", which gets a dialog
                    // instead.
                    if (!(ex && (it as DealException).code == "790029")) {
                        ToastUtils.showToast(it.message)
                    }
                    hideLoadingDialog()
                    if (ex) {
                        when ((it as DealException).code) {
                            "790001" -> {
                                // The error data is read as a list of ids; hx orders with those
                                // ids are removed and the cancelled amount is recomputed from the
                                // remaining balancePrice values.
                                val strings = JSONUtil.parseModelList(
                                    it.mData,
                                    object : TypeToken<List<String>>() {}
                                )
                                val iterator = orderDetail.hxOrderList!!.iterator()
                                while (iterator.hasNext()) {
                                    if (strings.contains(iterator.next().id)) {
                                        iterator.remove()
                                    }
                                }
                                // For example, remaining hx balances of 30 and 12.5 give
                                // cancelAmount 42.5, and the totals are recomputed with the digit
                                // selection reset.
                                var balance = 0.0
                                for (hx in orderDetail.hxOrderList!!) {
                                    if (hx.balancePrice != null) {
                                        balance = Arith.add(balance, hx.balancePrice!!.toDouble())
                                    }
                                }
                                orderDetail.cancelAmount = ConversionUtils.changeValue(balance)
                                setUnPayText(true)
                                // Other screens are told which hx orders were removed.
                                EventBus.getDefault().post(OrderHxDelEvent(strings))
                            }
                            "790002" -> {
                                // Posts the order-list refresh events and closes the screen.
                                EventBus.getDefault().post(OrderChoseEvent(1))
                                EventBus.getDefault().post(RefreshOrderListEvent())
                                EventBus.getDefault()
                                    .post(EventOrderRefresh())
                                finish()
                            }
                            "790031" -> {
                                // Asks for the customer's coupons to be reloaded and closes the
                                // screen.
                                EventBus.getDefault()
                                    .post(EventGetCustomerCouponNew())
                                finish()
                            }
                            "900101" -> {
                                // Drops the stored-value payment and hides its row, so it cannot
                                // be re-entered on this screen.
                                setVisibility(View.GONE, tv_rechargeN, tv_recharge, et_recharge)
                                orderDetail.storedValueAmount = null
                                et_recharge.setText("")
                            }
                            "900013" -> {
                                orderDetail.storedValueAmount = null
                                et_recharge.setText("")
                            }
                            "790029" -> {
                                // Non-cancelable notice; its confirm button is handled by
                                // PayCenterActivityOrderSaveLowStockClosure with this activity.
                                PSMsgDialog(mContext)
                                    .setTitle("温馨提示")
                                    .setMsg("您有所选的商品库存不足，请返回开单")
                                    .setBtnOkListener(PayCenterActivityOrderSaveLowStockClosure(this))
                                    .setCancelable(false)
                                    .show()
                            }
                        }
                    }
                })
        )
    }

    /**
     * receivable + other fee - cancelled - coupon; for example, 100 + 5 - 10 - 3 = 92. Reading it
     * also normalises otherAmount to "0" when MpsUtils.checkPriceResetZero flags it.
     */
    val totalMoney: Double
        get() {
            if (MpsUtils.checkPriceResetZero(orderDetail.otherAmount)) {
                orderDetail.otherAmount = "0"
            }
            return Arith.sub(
                Arith.sub(
                    Arith.add(
                        MpsUtils.toDouble(orderDetail.receivableAmount),
                        MpsUtils.toDouble(orderDetail.otherAmount)
                    ), MpsUtils.toDouble(orderDetail.cancelAmount)
                ), MpsUtils.toDouble(orderDetail.couponAmount)
            )
        }

    // 包括优惠跟抹零
    val totalFree: Double
        get() {
            // discount + small change, normalising both to "0" first; for example, 5 + 0.45 =
            // 5.45.
            if (MpsUtils.checkPriceResetZero(orderDetail.smallChangeAmount)) {
                orderDetail.smallChangeAmount = "0"
            }
            if (MpsUtils.checkPriceResetZero(orderDetail.discountAmount)) {
                orderDetail.discountAmount = "0"
            }
            return Arith.add(
                MpsUtils.toDouble(orderDetail.discountAmount),
                MpsUtils.toDouble(orderDetail.smallChangeAmount)
            )
        }


    /**
     * Public entry for recomputation: after the totals are refreshed, a reset with auto-clearing
     * on re-selects tv_price2 for new orders with a non-zero total.
     */
    fun setUnPayText(needResetMlPrice: Boolean = false, needResetRecharge: Boolean = true) {
        setUnPayTextFinal(needResetMlPrice, needResetRecharge)
        // The click runs changeTextViewBg, which recomputes once more with the newly cleared
        // digits.
        if (needResetMlPrice && autoML && totalPrice != 0.0) {
            if (!orderDetail.comeFromEdit) {
                tv_price2.performClick()
            }
        }

    }

    /**
     * Recomputes paid, due and outstanding amounts from orderDetail and the fields, updates
     * labels, the points row and the stored-value default. It may re-enter itself once when the
     * POS list must switch between charge and refund mode.
     */
    private fun setUnPayTextFinal(needResetMlPrice: Boolean = false, needResetRecharge: Boolean = true) {
        // Starts from zero so no stale outstanding amount is kept if this pass returns early.
        unPayPrice = 0.0
        if (needResetMlPrice) {
            orderDetail.smallChangeAmount = "0"
            mlType = 0
        }
        // The base totals are read before points so they include discount and small change but not
        // points.
        val finalTotalPrice = totalMoney
        val finalFree = totalFree
        orderDetail.paidAmount = "0"
        // paidAmount is rebuilt from the charge rows, treating flagged amounts as 0, and then
        // stored value is added.
        for (item in orderDetail.orderChargeDetailList) {
            var r = item.amount
            if (MpsUtils.checkPriceResetZero(r)) {
                r = "0"
            }
            val setlementAmount = MpsUtils.toDouble(r)
            orderDetail.paidAmount = Arith.add(MpsUtils.toDouble(orderDetail.paidAmount), setlementAmount).toString()
        }

        if (!orderDetail.storedValueAmount.isNullOrEmpty()) {
            orderDetail.paidAmount = Arith.add(
                MpsUtils.toDouble(orderDetail.paidAmount),
                MpsUtils.toDouble(orderDetail.storedValueAmount)
            ).toString()
        }
        // For example, totalMoney 92 minus totalFree 5.45 gives totalPrice 86.55.
        totalPrice = Arith.sub(finalTotalPrice, finalFree)
        // Points apply only when the time is unchanged, the rule is enabled, useRate is present
        // and non-zero, and something is due; otherwise all points fields are cleared.
        if (!hasChangePayTime && integralUseRuleBean != null && integralUseRuleBean!!.isEnable && integralUseRuleBean!!.useRate != null && !integralUseRuleBean!!.useRate.run { this != null && toInt() == 0 }
            && totalPrice > 0
        ) {
            ll_jf.visibility = View.VISIBLE
            // dealCustomerIntegralSub sees totalPrice before points, so the deductible cap is
            // based on the pre-points amount.
            dealCustomerIntegralSub()
            // 积分
            if (!orderDetail.integralAmount.isNullOrEmpty()) {
                totalPrice = Arith.sub(totalPrice, MpsUtils.toDouble(orderDetail.integralAmount))
            }
        } else {
            ll_jf.visibility = View.GONE
            orderDetail.integralAmount = null
            orderDetail.useIntegral = null
            orderDetail.useRate = null
        }
        // For a refund the stored-value payment is dropped and its row hidden.
        if (totalPrice < 0) {
            if (et_recharge.visibility == View.VISIBLE) {
                // 退单隐藏
                orderDetail.storedValueAmount = null
                setVisibility(View.GONE, tv_rechargeN, tv_recharge, et_recharge)
            }
        }
        tv_totalPriceN.text =
            if (totalPrice >= 0f) "应收" else "应退"
        tv_totalPrice.text = "¥ " + MpsUtils.changeValue(abs(totalPrice))

        // With a POS bound, a shown tv_desc means the list is in charge mode; a mismatch with the
        // sign of totalPrice rebuilds the list and recomputes. The second pass matches because
        // totalPrice does not depend on the charge amounts.
        if (hasBindPos && (totalPrice >= 0 && tv_desc.visibility == View.GONE || (totalPrice < 0 && tv_desc.visibility == View.VISIBLE))) {
            dealPayTypeData(orderChargeDetailList)
            setUnPayTextFinal(needResetMlPrice, needResetRecharge)
            return
        }

        // On a reset the buttons show the new amount due, so later clearing starts from it.
        if (needResetMlPrice) {
            mlDefPrice = MpsUtils.keepTwoDecimal(MpsUtils.abs(totalPrice))
            resetPrice()
        }
        // For example, totalPrice 86.55 with 50 paid gives unPayPrice 36.55, minus any points
        // amount.
        unPayPrice = Arith.sub(
            Arith.sub(
                finalTotalPrice,
                finalFree
            ), MpsUtils.toDouble(orderDetail.paidAmount)
        )
        if (!orderDetail.integralAmount.isNullOrEmpty()) {
            unPayPrice = Arith.sub(unPayPrice, MpsUtils.toDouble(orderDetail.integralAmount))
        }
        // The adapter is given the outstanding amount.
        mAdapter.unPayPrice = unPayPrice
        // Positive is shown as debt (欠款), anything else as surplus (结余) using its absolute value.
        if (unPayPrice > 0f) {
            tv_unFinishPriceN.text = "欠款"
            tv_unFinishPrice.text = "¥ " + MpsUtils.changeValue(unPayPrice)
        } else {
            tv_unFinishPriceN.text = "结余"
            tv_unFinishPrice.text = "¥ " + MpsUtils.changeValue(abs(unPayPrice))
        }
        tv_realPriceN.text =
            if (MpsUtils.toDouble(orderDetail.paidAmount) >= 0f) "实收" else "实退"
        tv_realPrice.text = "¥ " + MpsUtils.abs(orderDetail.paidAmount)


        // 实时更新储值支付
        if (et_recharge.visibility == View.VISIBLE) {
            // 客户设置了默认值
            if (customerBalanceData != null && customerBalanceData!!.isDefault) {
                // With the customer's default on, the stored-value field absorbs the outstanding
                // amount, clamped to [0, balance]: stored 50, unPay 20 and balance 60 give 60. The
                // setText re-enters the watcher, which recomputes with needResetRecharge false,
                // ending the loop.
                if (needResetRecharge && unPayPrice != 0.0) {
                    var storePay = Arith.add(MpsUtils.toDouble(orderDetail.storedValueAmount), unPayPrice)
                    if (storePay < 0) {
                        storePay = 0.0
                    }
                    if (storePay > MpsUtils.toDouble(customerBalanceData?.balance)) {
                        et_recharge.setText(MpsUtils.changeValue(customerBalanceData?.balance))
                    } else {
                        et_recharge.setText(MpsUtils.changeValue(storePay))
                    }
                    et_recharge.setSelection(et_recharge.text.length)
                }
            }
        }

    }


}
