/*
 * Shows one order's details, loaded by the id passed in the launch intent, and handles the actions
 * offered on it. requestData fetches the order into orderDetailBeanNew, and refreshUi then builds
 * the tabs once, fills the fragments, sets the title and status tag, and rebuilds the two
 * key/value lists. Most click handlers read orderDetailBeanNew, so onClick ignores taps until the
 * first load has finished. Printing first asks whether the store has a cloud printer and which
 * templates exist, and falls back to the local print path on any miss or error. Copying and
 * editing open another screen, then pass the order to it through a delayed EventBus post.
 */
package com.syvolio.order.detail

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.synerel.dw.bluetoothprinterlib.MyPrintSuccess

import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.RolePermission
import com.syvolio.core.base.BasePrintActivity
import com.syvolio.core.base.MPMPSRest
import com.syvolio.core.data.RefreshOrderListEvent
import com.syvolio.core.data.YunPrintTemplateData
import com.syvolio.core.dialog.SimpleListChoseDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.view.MyCoordinatorLayout
import com.syvolio.order.OrderApi
import com.syvolio.order.R
import com.syvolio.order.data.EventOrderCloneNew
import com.syvolio.order.data.EventOrderRefresh
import com.syvolio.order.data.OrderDataItem
import com.syvolio.core.data.OrderDetailBeanNew
import com.syvolio.order.printer.PrintUtils

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_order_detail_new.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path; initData reads the order id from the "orderId" intent
 * extra.
 */
@Route(path = "/order/OrderDetailActivity")
class OrderDetailActivity<T> : BasePrintActivity(), View.OnClickListener {

    /**
     * Set once in initData; every request and every fragment in this class uses this id.
     */
    lateinit var orderId: String
    /**
     * Copied from the loaded order on each refreshUi.
     */
    private var customerId: String? = null
    /**
     * Assigned only when requestData succeeds; cancelData and orderPrintCount later change fields
     * on this same instance in place.
     */
    lateinit var orderDetailBeanNew: OrderDetailBeanNew
    /**
     * Built in initView; the More action opens it as a drop-down.
     */
    lateinit var popWin: OrderMenuPopWin
    /**
     * Tracks whether the extra-info list is expanded; the tv_show_other handler flips it after
     * switching the views.
     */
    var isShowOtherDesc: Boolean = false
    /**
     * Points at the value TextView of the print-count row, so orderPrintCount can update the count
     * without rebuilding the lists.
     */
    lateinit var printCount: TextView

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail_new
    }

    override fun initData() {
        super.initData()
        orderId = intent.getStringExtra("orderId")
        // Reading the id first matters because requestData and the fragments built later depend on
        // it.
        requestData()
    }

    /**
     * Also runs again whenever an EventOrderRefresh arrives. Both the success and the error path
     * hide the loader before doing anything else.
     */
    fun requestData() {
        showLoadingDialog()
        MPMPSRest.getInstance().create(OrderApi::class.java).orderDetailData(orderId)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    orderDetailBeanNew = it
                    refreshUi()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(),it.message);
                })
    }

    /**
     * Kept in step with fragments: the title at index i belongs to the fragment at index i, and
     * initFragment, setListViewData and the pager adapter all rely on that.
     */
    var tabTitle: ArrayList<String> = ArrayList()
    var fragments: ArrayList<BaseFragment> = ArrayList()
    /**
     * Stored so that onPageSelected shows the bottom bar again only when changeView allowed it.
     */
    var showBottomLayout: Boolean = true

    /**
     * Status "5" is the voided case. It hides More and Share, shows the log action, and keeps the
     * bottom bar only when the order has lines and the user holds copy permission. Every other
     * status shows the bar and More, and hides the log. cancelData calls this without refreshUi,
     * so the voided branch sets the status tag itself.
     */
    fun changeView() {
        if (orderDetailBeanNew.orderStatus == "5") {
            action_more.visibility = View.GONE
            action_share.visibility = View.GONE
            action_log.visibility = View.VISIBLE
            if (orderDetailBeanNew.orderDetailList != null && !orderDetailBeanNew.orderDetailList.isNullOrEmpty()) {
                if (MpsUtils.hasPermissionCheck(RolePermission.ORDER_COPY)) {
                    showBottomLayout = true
                    cl_bottom_layout.visibility = View.VISIBLE
                    tv_clone_single.visibility = View.VISIBLE
                } else {
                    cl_bottom_layout.visibility = View.GONE
                    showBottomLayout = false
                }
            } else {
                cl_bottom_layout.visibility = View.GONE
                showBottomLayout = false
            }
            tv_status.visibility = View.VISIBLE
            tv_status.text = "已作废"
            tv_status.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.white))
            tv_status.setBackgroundResource(R.drawable.shape_2radius_gray)

        } else {
            showBottomLayout = true
            cl_bottom_layout.visibility = View.VISIBLE
            action_more.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the share slot's space in the toolbar layout.
            if (!MpsUtils.hasPermissionCheck(RolePermission.ORDER_SHARE)) {
                action_share.visibility = View.INVISIBLE
            } else {
                action_share.visibility = View.VISIBLE
            }
            action_log.visibility = View.GONE
        }
    }

    /**
     * The tabs and fragments are created only on the first call, because fragments is empty only
     * then. Later refreshes reuse them, so the tab set stays the same even if hxOrderList changes.
     * The lists below are rebuilt in full each time.
     */
    private fun refreshUi() {
        orderDetailBeanNew?.let { odbn ->
            if (fragments == null || fragments.isNullOrEmpty()) {
                tabTitle?.add("商品清单")
                // The verification tab is added only when the order has at least one hxOrderList
                // entry.
                if (odbn.hxOrderList != null && !odbn.hxOrderList.isNullOrEmpty()) {
                    tabTitle?.add("核销明细")
                }
                initFragment()
                initViewPager()

            }
            // Must run after initFragment, because it casts fragments by the title at the same
            // index.
            setListViewData(odbn)
            changeView()
            // The header copy button needs both non-empty order lines and the sales permission; in
            // every other case it is hidden.
            if (orderDetailBeanNew?.orderDetailList?.isNullOrEmpty() == false &&
                    MpsUtils.hasPermissionCheck(RolePermission.ORDER_SALES)) {
                tv_clone.visibility = View.VISIBLE
            }else{
                tv_clone.visibility = View.GONE
            }
            customerId = odbn.customerId

            // orderType values other than 0, 1 and 2 leave the title text as it was.
            when (odbn.orderType) {
                0 -> tv_title.text = "销售单"
                1 -> tv_title.text = "退货单"
                2 -> tv_title.text = "换货单"
            }

            tv_status.visibility = View.VISIBLE
            // Status strings outside "1" to "5" keep the previous tag text, though the tag is made
            // visible either way.
            when (odbn.orderStatus) {
                "1" -> {
                    tv_status.text = "挂单"
                    tv_status.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
                    tv_status.setBackgroundResource(R.drawable.shape_2radius_blue)
                }
                "2" -> {
                    tv_status.text = "待发货"
                    tv_status.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
                    tv_status.setBackgroundResource(R.drawable.shape_2radius_blue)
                }
                "3" -> {
                    tv_status.text = "部分发货"
                    tv_status.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_1ABF28))
                    tv_status.setBackgroundResource(R.drawable.shape_2radius_blue)
                }
                "4" -> {
                    tv_status.text = "已完成"
                    tv_status.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_1ABF28))
                    tv_status.setBackgroundResource(R.drawable.shape_2radius_green)
                }
                "5" -> {
                    tv_status.text = "已作废"
                    tv_status.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.white))
                    tv_status.setBackgroundResource(R.drawable.shape_2radius_gray)
                }
            }

            // orderDesc fills the always-visible block, and otherDesc fills the block that
            // tv_show_other expands.
            var orderDesc = ArrayList<OrderDataItem>()
            var otherDesc = ArrayList<OrderDataItem>()
            orderDesc.add(OrderDataItem("客户", if (odbn.customerName.isNullOrEmpty()) "散户" else odbn.customerName))
            orderDesc.add(OrderDataItem("下单时间", orderDetailBeanNew.gmtCreate))
            // The sign picks the label, while the value shown goes through MpsUtils.abs. A
            // realAmount of "-30" gives the refund label "应退金额", and zero counts as receivable.
            val ys = if (MpsUtils.toDouble(odbn.realAmount) >= 0.00) "应收金额" else "应退金额"
            orderDesc.add(OrderDataItem(ys, MpsUtils.abs(odbn.realAmount)))
            val ss = if (odbn.paidAmount.toDouble() >= 0.00) "实收金额" else "实退金额"
            orderDesc.add(OrderDataItem(ss, MpsUtils.abs(odbn.paidAmount)))

            // A zero unclearAmount takes the balance label "结余"; only values below zero show as
            // debt.
            val ja = if (MpsUtils.toDouble(odbn.unclearAmount) >= 0) "结余" else "欠款"
            orderDesc.add(OrderDataItem(ja, MpsUtils.abs(odbn.unclearAmount)))

            // Deductions are multiplied by -1 before formatting. A discountAmount of 5 becomes
            // -5.0, which is then passed to changeValue.
            val zddy_value = MpsUtils.changeValue(Arith.mul(MpsUtils.toDouble(odbn.discountAmount), -1.00))
            otherDesc.add(OrderDataItem("整单优惠", zddy_value, true))

            val spyh_value = MpsUtils.changeValue(Arith.mul(MpsUtils.toDouble(odbn.goodsDiscountAmountNew), -1.00))
            otherDesc.add(OrderDataItem("商品优惠", spyh_value, true))

            // The coupon row puts a fixed text prefix in front of the formatted couponAmount.
            val yhqdk_value = "优惠券抵扣-" + MpsUtils.changeValue(odbn.couponAmount)
            otherDesc.add(OrderDataItem("活动优惠", yhqdk_value, true))

            // A non-empty remark is appended in parentheses, giving the formatted amount followed
            // by " (remark)".
            var qtfy_value = MpsUtils.changeValue(odbn.otherAmount)
            if (!odbn.otherAmountRemark.isNullOrEmpty()) {
                qtfy_value = qtfy_value + " (" + odbn.otherAmountRemark + ")"
            }
            otherDesc.add(OrderDataItem("其他费用", qtfy_value, true))

            // Voided orders skip the previous-balance and running-balance rows. Each of these rows
            // picks its label by sign in the same way as the amounts above.
            if (orderDetailBeanNew.orderStatus != "5") {
                var customerBalance = if (MpsUtils.toDouble(odbn.customerBalance) >= 0.00) "上次余额" else "上次欠款"
                var customerBalanceValue = MpsUtils.abs(odbn.customerBalance)
                otherDesc.add(OrderDataItem(customerBalance, customerBalanceValue, true))

                var totalBalance = if (MpsUtils.toDouble(odbn.totalBalance) >= 0.00) "累计余额" else "累计欠款"
                var totalBalanceValue = MpsUtils.abs(odbn.totalBalance)
                otherDesc.add(OrderDataItem(totalBalance, totalBalanceValue, true))
            }

            val mlValue = MpsUtils.changeValue(Arith.mul(MpsUtils.toDouble(odbn.smallChangeAmount), -1.00))
            otherDesc.add(OrderDataItem("抹零", mlValue, true))
            val hxValue = MpsUtils.changeValue(Arith.mul(MpsUtils.toDouble(odbn.cancelAmount), -1.00))
            otherDesc.add(OrderDataItem("核销", hxValue, true))
            // The points row appears only when MpsUtils.isPriceNotEmpty accepts integralAmount.
            if (MpsUtils.isPriceNotEmpty(odbn.integralAmount)) {
                val jf = MpsUtils.changeValue(Arith.mul(MpsUtils.toDouble(odbn.integralAmount), -1.00))
                otherDesc.add(OrderDataItem("积分抵扣", jf, true))
            }
            // Each payment entry adds two spaces, its settle-way name, a full-width colon and the
            // formatted amount. With a null list the row's value is an empty string.
            val sb = StringBuffer()
            odbn.orderChargeDetailList?.let {
                it.forEachIndexed { _, orderChargeItem ->
                    sb.append("  ${orderChargeItem.settleWayName}：${MpsUtils.changeValue(orderChargeItem.amount)}")
                }
            }
            otherDesc.add(OrderDataItem("支付方式", sb.toString(), true))

            val czzf_value = MpsUtils.changeValue(odbn.storedValueAmount)
            otherDesc.add(OrderDataItem("储值支付", czzf_value, true))


            otherDesc.add(OrderDataItem("订单号", odbn.orderNo))
            otherDesc.add(OrderDataItem("店员", odbn.employeeName))
            otherDesc.add(OrderDataItem("店铺", odbn.storeString))
            // This key is matched by text in setOrderDescAndOtherDesc to capture printCount, so
            // the two strings must stay identical.
            otherDesc.add(OrderDataItem("打印次数", odbn.printTimes.toString()))
            otherDesc.add(OrderDataItem("备注", odbn.remark ?: ""))
            // Both containers are cleared first so that a repeated refresh does not append
            // duplicate rows.
            ll_base_desc.removeAllViews()
            ll_other_desc.removeAllViews()
            setOrderDescAndOtherDesc(orderDesc, ll_base_desc)
            setOrderDescAndOtherDesc(otherDesc, ll_other_desc)
        }
    }

    /**
     * Inflates one row per item. primaryColor chooses the primary colour over the default grey.
     * When the print-count row is among the items, its value view is stored in printCount, and the
     * last such row wins.
     */
    fun setOrderDescAndOtherDesc(orderDesc: ArrayList<OrderDataItem>, linearLayout: LinearLayout) {
        orderDesc.forEachIndexed { _, orderDataItem ->
            val inflate = layoutInflater.inflate(R.layout.item_order_desc_raw, ll_base_desc, false)
            val tv_key = inflate.findViewById<TextView>(R.id.tv_key)
            val tv_value = inflate.findViewById<TextView>(R.id.tv_value)
            tv_key.text = orderDataItem.key + "："
            if (orderDataItem.key == "打印次数") {
                printCount = tv_value
            }
            tv_value.text = orderDataItem.value

            if (orderDataItem.primaryColor) {
                tv_value.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.colorPrimaryMps))
            } else {
                tv_value.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
            }
            linearLayout.addView(inflate)
        }
    }

    /**
     * Sets up the popup menu, the app-bar listener, the click targets, the collapse callback and
     * the throttled print button. Listeners registered here read orderDetailBeanNew only when they
     * fire.
     */
    override fun initView() {
        super.initView()
        popWin = OrderMenuPopWin(mContext, true)
        abl_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(barLayout: AppBarLayout?, verticalOffset: Int) {
                // Every branch makes the title visible, so the title shows at any scroll offset.
                if (verticalOffset == 0) {
                    tv_title?.visibility = View.VISIBLE
                } else {
                    if (abs(verticalOffset) >= barLayout?.totalScrollRange!!) {
                        //当前呈现为折叠状态
                        tv_title?.visibility = View.VISIBLE
                    } else {
                        //当前为展开和折叠中间状态
                        tv_title?.visibility = View.VISIBLE
                    }
                }
            }
        })
        action_share.setOnClickListener(this)
        action_more.setOnClickListener(this)
        action_log.setOnClickListener(this)
        tv_clone_single.setOnClickListener(this)
        tv_show_other.setOnClickListener(this)
        tv_edit.setOnClickListener(this)
        tv_clone.setOnClickListener(this)
        // Between start() and end() the toggle is disabled, so taps that arrive in that window are
        // ignored.
        coordinator.setCallBack(tv_show_other, object : MyCoordinatorLayout.CallBack {
            override fun start() {
                tv_show_other.isClickable = false;
                tv_show_other.isEnabled = false;
            }

            override fun end() {
                tv_show_other.isClickable = true;
                tv_show_other.isEnabled = true;
            }
        })

        // throttleFirst lets the first tap in each 3-second window through and drops the rest, so
        // repeated taps do not start several print flows.
        RxView.clicks(tv_print).throttleFirst(3, TimeUnit.SECONDS)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    // When checkHasStorePermission returns true, the tap is dropped with no
                    // message here; the same check comes first in share, edit and copy.
                    if (MpsUtils.checkHasStorePermission(orderDetailBeanNew.storeId)) return@subscribe
                    if (MpsUtils.hasPermissionCheck(RolePermission.ORDER_PRINT)) {
                        getBindStatusStoreId()
                    } else {
                        ToastUtils.showToast("暂无此权限")
                    }
                }, OrderDetailActivityInitViewPrintErrorClosure)


        // The menu closure receives this activity so it can call back into it.
        popWin.setBtnTopListener(OrderDetailActivityInitViewMenuItemClosure(this))
    }

    /**
     * On success the order is marked "5" locally and only changeView runs, with no refetch.
     * RefreshOrderListEvent is then posted for any subscribers of list screens.
     */
    fun cancelData() {
        rxManager.subscribe(MPMPSRest.getInstance().create(OrderApi::class.java).cancelOrder(orderId)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    orderDetailBeanNew.orderStatus = "5"
                    changeView();
                    EventBus.getDefault().post(RefreshOrderListEvent());
                }, OrderDetailActivityCancelDataErrorClosure))
    }

    /**
     * Pages come straight from tabTitle and fragments. When the user leaves the product tab the
     * bottom bar is hidden, and on return it reappears only if showBottomLayout is true.
     */
    private fun initViewPager() {
        val viewPagerAdapter = object : FragmentPagerAdapter(fm) {
            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitle[position]
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return if (tabTitle != null && !tabTitle.isNullOrEmpty()) tabTitle.size else 0
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                when (tabTitle[position]) {
                    "商品清单" -> {
                        if (showBottomLayout) {
                            cl_bottom_layout.visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        cl_bottom_layout.visibility = View.GONE
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

        })

        // TabLayout takes its tab labels from the adapter's getPageTitle.
        tab_layout.setupWithViewPager(viewPager)
        viewPager.adapter = viewPagerAdapter
        // With the limit equal to the tab count, no page is destroyed when it is swiped away.
        viewPager.offscreenPageLimit = tabTitle.size


    }

    /**
     * Builds one fragment per title, in the same order. The product-list title gets
     * OrderProductFragment and any other title gets OrderDetailHxFragment, and both receive
     * orderId.
     */
    private fun initFragment() {
        for (i in tabTitle.indices) {
            var fragment: BaseFragment
            when (tabTitle[i]) {
                "商品清单" -> {
                    fragment = OrderProductFragment()
                    fragment.orderId = orderId
                }
                else -> {
                    fragment = OrderDetailHxFragment()
                    fragment!!.orderId = orderId
                }
            }
            fragments?.add(fragment)
        }
    }

    /**
     * Uses the same title-to-class mapping as initFragment, which is what keeps each cast matched
     * to the fragment at index i.
     */
    private fun setListViewData(odbn: OrderDetailBeanNew) {
        for (i in tabTitle.indices) {
            when (tabTitle[i]) {
                "商品清单" -> {
                    (fragments[i] as OrderProductFragment).setListViewData(odbn);
                }
                else -> {
                    (fragments[i] as OrderDetailHxFragment).setListViewData(odbn);
                }
            }
        }
    }

    override fun onClick(view: View) {
        // Taps that come before the first successful load are ignored, since every branch below
        // may read the order.
        if (!::orderDetailBeanNew.isInitialized) return
        when (view.id) {
            R.id.action_share -> {
                if (MpsUtils.checkHasStorePermission(orderDetailBeanNew.storeId)) return
                if (MpsUtils.hasPermissionCheck(RolePermission.ORDER_SHARE)) {
                    getShareCode()
                } else {
                    ToastUtils.showToast("暂无此权限")
                }
            }
            R.id.tv_show_other -> {
                // The list, the label and the arrow icon change together, and the flag is flipped
                // afterwards so it matches what is now shown.
                if (!isShowOtherDesc) {
                    ll_other_desc.visibility = View.VISIBLE
                    tv_show_other.text = "收起更多订单信息"
                    var drawable: Drawable = resources.getDrawable(R.mipmap.ic_gray_up)
                    tv_show_other.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                } else {
                    ll_other_desc.visibility = View.GONE
                    tv_show_other.text = "展示更多订单信息"
                    var drawable: Drawable = resources.getDrawable(R.mipmap.ic_gray_down)
                    tv_show_other.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                }
                isShowOtherDesc = !isShowOtherDesc
            }
            R.id.tv_edit -> {
                //编辑销售单
                if (MpsUtils.checkHasStorePermission(orderDetailBeanNew.storeId)) return
                if (MpsUtils.hasPermissionCheck(RolePermission.ORDER_MODIFY)) {
                    // The checks run in order and stop at the first match: points use, coupon,
                    // verified, stored-value payment, chargeStatus 3, then checkStatus 1. Only one
                    // toast is shown, and editFinal runs only when none of them matches.
                    if (orderDetailBeanNew.useIntegral != null && orderDetailBeanNew.useIntegral != 0) {
                        ToastUtils.showToast("积分抵扣订单，不可编辑");
                        return;
                    }
                    if (MpsUtils.isPriceNotEmpty(orderDetailBeanNew.couponAmount)) {
                        ToastUtils.showToast("使用优惠券订单不允许编辑")
                        return
                    }
                    if (orderDetailBeanNew.isVerified) {
                        ToastUtils.showToast("订单已被核销，不可编辑")
                        return
                    }
                    if (MpsUtils.isPriceNotEmpty(orderDetailBeanNew.storedValueAmount)) {
                        ToastUtils.showToast("储值支付订单，不可编辑")
                        return
                    }
                    if (orderDetailBeanNew.chargeStatus != null && orderDetailBeanNew.chargeStatus == 3) {
                        ToastUtils.showToast("订单已部分收银，不可编辑")
                        return
                    }
                    if (orderDetailBeanNew.checkStatus != null && orderDetailBeanNew.checkStatus == 1) {
                        ToastUtils.showToast("订单已被核账，不可编辑")
                        return
                    }
                    editFinal()
                } else {
                    ToastUtils.showToast("暂无此权限")
                }
            }
            // Both copy buttons take the same path. The result closure receives this activity, and
            // the error lambda hides the loader and shows the message.
            R.id.tv_clone_single, R.id.tv_clone -> {
                //复制销售单
                if (MpsUtils.checkHasStorePermission(orderDetailBeanNew.storeId)) return
                if (MpsUtils.hasPermissionCheck(RolePermission.ORDER_COPY)) {
                    showLoadingDialog();
                    rxManager.subscribe(MPMPSRest.getInstance().create(OrderApi::class.java)
                            .orderDetailCopy(orderId)
                            .compose(RxSchedulers.compose())
                            .`as`(AutoDispose.autoDisposable(scopeProvider))
                            .subscribe(OrderDetailActivityOnClickCloneResultClosure(this), {

                                hideLoadingDialog();
                                ToastUtils.showToast(GlobalApplication.getContext(),it.message);
                            }))

                } else {
                    ToastUtils.showToast("暂无此权限");
                }
            }
            // Opens the menu under the More action, using the popup's own three-number overload.
            R.id.action_more -> popWin?.showAsDropDown(action_more, 10, 20, 5);
            R.id.action_log -> JumpUtil.jumpLogActivity(Constants.TYPE_ORDER_LOG, orderId)
        }
    }

    /**
     * Works on a deep copy, so changes made on the edit screen do not touch the order shown here.
     */
    private fun editFinal() {
        //深拷贝一份订单数据用于编辑
        val bean = DeepCopyUtils.copy(orderDetailBeanNew);
        bean.comeFromEdit = true
        // The pre-edit price is the receivable amount minus the cancel amount, with a null cancel
        // amount counted as "0". A receivable amount of 100 and a cancel amount of 20 store the
        // string form of 80.
        bean.beforeEditOrderPrice = Arith.sub(bean.receivableAmount.toDouble(), (bean.cancelAmount ?: "0").toDouble()).toString()
        bean.beforeEditSkuId = ArrayList()
        bean.beforeEditSkuStock = HashMap()
        // Quantities are summed per SKU, so the SKU list holds each SKU once. Two lines of SKU A
        // with num 2 and num 3 store A once with 5.
        bean.orderDetailList.forEach {
            if (!bean.beforeEditSkuId!!.contains(it.skuId)) {
                bean.beforeEditSkuId!!.add(it.skuId ?: "");
                bean.beforeEditSkuStock!!.put(it.skuId ?: "", it.num);
            } else {
                bean.beforeEditSkuStock!!.put(it.skuId ?: "", it.num + bean.beforeEditSkuStock!![it.skuId]!!);
            }
        }

        // The edit screen is opened first. The copied order is posted 400 ms later through the
        // closure, which holds the copy in an AtomicReference.
        JumpUtil.jumpEditOrderActivity();

        Handler().postDelayed(OrderDetailActivityEditFinalPostEventClosure(AtomicReference<OrderDetailBeanNew?>(bean)), 400)


    }

    /**
     * Opens the sale screen, then after 400 ms posts EventOrderCloneNew with the given order and
     * closes this screen. The post is not sticky, so only subscribers already registered at that
     * moment receive it.
     */
    internal fun startOrderSalePage(orderBean: OrderDetailBeanNew) {
        JumpUtil.jumpSaleOrderActivity()

        Handler().postDelayed({
            EventBus.getDefault().post(EventOrderCloneNew(orderBean));
            finish();
        }, 400)

    }

    /**
     * Builds a WeChat mini-program message for this order and sends it to a chat session. With
     * noPay set, "&simple=1" is added to both the web fallback URL and the mini-program path. The
     * server's share call runs right after sendReq, and sendReq's return value is not checked.
     */
    internal fun getShareCode(noPay: Boolean = false) {
        //初始化一个WXMiniProgramObject，填充相应的参数
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = "${MpsUrlConstants.API_SERVER_URL_H5_SPECIAL}/ticket/order.html?id=${orderId}&v=${orderDetailBeanNew?.version}&tenantId=${MUserManager.getTenantId()}"// 兼容低版本的网页链接
        if (noPay) {
            miniProgramObj.webpageUrl = miniProgramObj.webpageUrl+"&simple=1"
        }
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = Constants.WXMINI_KEY_RELEASE     // 小程序原始id
        miniProgramObj.path = "/views/order/receipt/index?url=orderShare&noAuth=1&id=${orderId}&userId=${MUserManager.getUserID()}&tenantId=${MUserManager.getTenantId()}&v=${orderDetailBeanNew?.version}"        // 小程序页面路径
        if (noPay) {
            miniProgramObj.path =  miniProgramObj.path+"&simple=1"
        }

        //用WXMiniProgramObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage(miniProgramObj)
        // 小程序消息title
        msg.title = "【示例应用】${orderDetailBeanNew?.customerName}${orderDetailBeanNew?.gmtCreate?.split(" ")?.get(0)}的订单"
        // 小程序消息desc
        msg.description = "订单详情"

        //小程序消息封面图片
        msg.thumbData = MpsUtils.bitmapBytes(BitmapFactory.decodeResource(resources, R.mipmap.ic_xcx_order))

        //构造一个Req
        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg

        req.scene = SendMessageToWX.Req.WXSceneSession
        //调用api接口，发送数据到微信
        WXAPIFactory.createWXAPI(GlobalApplication.getContext(), Constants.APP_WX_ID, false).sendReq(req)
        rxManager.subscribe(MPMPSRest.getInstance().create(OrderApi::class.java).orderDetailShare(orderId)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(OrderDetailActivityGetShareCodeClosure, OrderDetailActivityGetShareCodeErrorClosure))
    }

    /**
     * Runs on the main thread whenever an EventOrderRefresh is delivered, and reloads the whole
     * order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderResetEvent(event: EventOrderRefresh) {
        requestData();
    }

    //判断当前店铺是否是绑定了云打印机的店铺
    private fun getBindStatusStoreId() {

        // The loader stays up when the check succeeds and is hidden later in the chain. A failed
        // check hides it and falls back to local printing.
        showLoadingDialog()
        MPMPSRest.getInstance().create(OrderApi::class.java).getBindStatusStoreId(orderDetailBeanNew.storeId)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    val hasYun = it.data
                    if (hasYun) {
                        getYunOrderTemplates()
                    } else {
                        getPrintDetailData()
                    }
                }, {
                    hideLoadingDialog()
                    getPrintDetailData()
                })
    }

    /**
     * Exactly one template prints straight away, several open a chooser, and none falls back to
     * local printing. The error path also falls back, which shows the loader again.
     */
    private fun getYunOrderTemplates() {
        val map = HashMap<String, Any>()
        map.put("billType", 1) //单据类型

        MPMPSRest.getInstance().create(OrderApi::class.java).getYunOrderTemplates(
                map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    when {
                        it.size == 1 -> {
                            yunTemplatePrint(it[0].id, true)
                        }
                        it.isNotEmpty() -> {
                            createShopDialog(it, true)
                        }
                        else -> {
                            getPrintDetailData()
                        }
                    }

                }, {
                    getPrintDetailData()
                })
    }


    /*** 打印弹窗*/
    private fun createShopDialog(it: List<YunPrintTemplateData>, hasYun: Boolean = false) {
        // Picking an entry sends that template's id to yunTemplatePrint with the hasYun flag
        // passed in here.
        val simpleListChoseDialog = SimpleListChoseDialog<YunPrintTemplateData>(mContext)
        simpleListChoseDialog.setTitle("选择打印方式").setListData(it)
                .setBtnTopListener(object : SimpleListChoseDialog.OnItemClickListener<YunPrintTemplateData> {
                    override fun onItemClick(item: YunPrintTemplateData) {
                        yunTemplatePrint(item.id, hasYun)
                    }
                }).show()
    }

    /**
     * With hasYun false the template id is ignored and local printing runs. After a successful
     * cloud print, printCount raises the shown count. A failed cloud print falls back to local
     * printing.
     */
    private fun yunTemplatePrint(printTemplateId: String, hasYun: Boolean = false) {
        if (!hasYun) {
            getPrintDetailData()
        } else {
            showLoadingDialog()
            val map = HashMap<String, Any>()
            map.put("id", orderId)
            map.put("storeId", orderDetailBeanNew.storeId)
            map.put("printTemplateId", printTemplateId)
            map.put("billType", 1) //单据类型
            map.put("tenantId", MUserManager.getTenantId())
            MPMPSRest.getInstance().create(OrderApi::class.java).yunPrintOrder(map)
                    .compose(RxSchedulers.compose())
                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe({
                        hideLoadingDialog()
                        ToastUtils.showToast("打印成功")
                        printCount(orderId)
                    }, {
                        hideLoadingDialog()
                        getPrintDetailData()
                    })
        }
    }


    /**
     * The store data and short URL from the response are attached to the returned order before it
     * is printed.
     */
    private fun getPrintDetailData() {
        showLoadingDialog()
        MPMPSRest.getInstance().create(OrderApi::class.java).orderPrintData(orderId)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    printPage(it.orderVo.apply {
                        this.shopBean = it.storeVo
                        this.shortUrl = it.shortUrl
                    })
                }, {
                    ToastUtils.showToast(it.message)
                    hideLoadingDialog()
                })
    }

    /**
     * Hands the order and the scope to PrintUtils, together with a MyPrintSuccess built from this
     * activity and the order id.
     */
    private fun printPage(it: OrderDetailBeanNew) {
        PrintUtils.getShareUrlAndPrintSalesProductBeanForType(this, it, scopeProvider, MyPrintSuccess(this, it.id))
    }

    /**
     * Ignores its argument and always counts the print against this screen's orderId.
     */
    override fun printCount(s: String?) {
        orderPrintCount(orderId)
    }

    /**
     * A null id is sent as an empty string. On success the local count goes up by one and the
     * captured row is updated, with no refetch.
     */
    private fun orderPrintCount(s: String?) {
        rxManager.subscribe(MPMPSRest.getInstance().create(OrderApi::class.java).orderPrintCount(s
                ?: "")
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    orderDetailBeanNew.printTimes = orderDetailBeanNew.printTimes + 1
                    printCount.text = orderDetailBeanNew.printTimes.toString()
                }, OrderDetailActivityOrderPrintCountErrorClosure))
    }
}
