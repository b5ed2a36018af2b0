/*
 * Shows one recharge order. initData reads the order id from the launching intent and fetches the
 * order detail, and refreshUi turns the returned bean into a status badge and a column of
 * key/value rows. The bean sits in a lateinit field that only a successful fetch sets, so
 * changeView, cancelData and the menu clicks all rely on that fetch having finished. The popup
 * menu offers a log jump and a void action. Voiding calls the server, flips the bean's isEnable
 * flag locally, redraws the views that depend on it and posts a list-refresh event.
 */
package com.syvolio.order.detail

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose.autoDisposable
import com.syvolio.core.RolePermission
import com.syvolio.core.data.RechargePrintBean
import com.syvolio.core.data.RefreshOrderListEvent
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.data.OrderDataItem

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registered with ARouter under this path so other modules can open the screen by path string.
 */
@Route(path = "/order/RechargeOrderDetailActivity")
class RechargeOrderDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in initView; it can only be shown from action_more, which onClick blocks until the
     * detail has loaded.
     */
    lateinit var popWin: OrderMenuPopWin
    /**
     * Taken from the "orderId" intent extra, or empty when the extra is absent; used for the
     * detail request and for log jumps.
     */
    lateinit var orderId: String
    /**
     * Assigned only in the success branch of requestData; reading it earlier throws
     * UninitializedPropertyAccessException, which is why onClick checks isInitialized first.
     */
    lateinit var orderDetailBeanNew: RechargePrintBean

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge_order_detail
    }

    override fun initData() {
        super.initData()
        // A missing extra does not stop the screen; the request is still sent with an empty id.
        orderId = intent.getStringExtra("orderId") ?: ""
        requestData()
    }

    fun requestData() {
        // The loading dialog is hidden in both the success and the error branch.
        showLoadingDialog()
        MyRetrofit.create.rechargeOrderDetailData(orderId)
            .compose(RxSchedulers.compose())
            .`as`(autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // Must be assigned before refreshUi, because refreshUi and changeView both read
                // this field.
                orderDetailBeanNew = it
                refreshUi()
            }, { error ->
                hideLoadingDialog()
                // On failure the field stays uninitialized, so nothing is drawn and the more/log
                // clicks are ignored.
                ToastUtils.showToast(GlobalApplication.getContext(), error.message)
            })
    }

    /**
     * Switches on isEnable: an enabled order shows the more icon, the bottom layout and a green
     * completed badge; a disabled one hides both and shows a gray voided badge. action_log is
     * hidden either way. It runs again after a void so the screen matches the new state.
     */
    fun changeView(){
        if (orderDetailBeanNew.isEnable) {
            findViewById<ImageView>(R.id.action_more).visibility = View.VISIBLE
            findViewById<TextView>(R.id.action_log).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_bottom_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_status).text = "已完成"
            findViewById<TextView>(R.id.tv_status).setTextColor(
                UIUtils.getColor(
                    GlobalApplication.getContext(), R.color.color_1ABF28
                )
            )
            findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.shape_2radius_green)
        } else {
            findViewById<ImageView>(R.id.action_more).visibility = View.GONE
            findViewById<TextView>(R.id.action_log).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_bottom_layout).visibility = View.GONE
            findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_status).text = "已作废"
            findViewById<TextView>(R.id.tv_status).setTextColor(
                UIUtils.getColor(
                    GlobalApplication.getContext(), R.color.white
                )
            )
            findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.shape_2radius_gray)
        }
    }

    private fun refreshUi() {
        // The badge is set again below by the same isEnable rule that changeView applies.
        val orderDetailBean: RechargePrintBean = orderDetailBeanNew
        changeView()
        findViewById<TextView>(R.id.tv_title).text = "充值单"
        // 订单状态
        findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
        if (!orderDetailBean.isEnable) {
            findViewById<TextView>(R.id.tv_status).text = "已作废"
            findViewById<TextView>(R.id.tv_status).setTextColor(
                UIUtils.getColor(
                    GlobalApplication.getContext(), R.color.white
                )
            )
            findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.shape_2radius_gray)
        } else {
            findViewById<TextView>(R.id.tv_status).text = "已完成"
            findViewById<TextView>(R.id.tv_status).setTextColor(
                UIUtils.getColor(
                    GlobalApplication.getContext(), R.color.color_1ABF28
                )
            )
            findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.shape_2radius_green)
        }
        // Rows are shown in the order they are added here.
        val baseDateList = ArrayList<OrderDataItem>()
        baseDateList.add(OrderDataItem("客户", orderDetailBean.name))
        baseDateList.add(OrderDataItem("下单时间", orderDetailBean.sourceCreateTime))
        baseDateList.add(OrderDataItem("充值金额", MpsUtils.changeValue(orderDetailBean.amount)))
        baseDateList.add(OrderDataItem("实付", MpsUtils.changeValue(orderDetailBean.paymentAmount)))
        baseDateList.add(OrderDataItem("赠送", MpsUtils.changeValue(orderDetailBean.giftAmount)))

        // Each charge entry adds two spaces, its settle-way name, a full-width colon and its
        // converted amount, so two entries end up in one value string. A null list gives an empty
        // value, but the row is still added.
        val payValue = StringBuffer()
        orderDetailBean.orderChargeDetailDTOList?.forEach {
            payValue.append("  ${it.settleWayName}：")
                .append(MpsUtils.changeValue(it.amount))
        }
        // The only row built with a third argument.
        baseDateList.add(OrderDataItem("支付方式", payValue.toString(), true))
        //产生积分
        baseDateList.add(OrderDataItem("积分赠送", MpsUtils.changeValue(orderDetailBean.produceIntegral)))
        baseDateList.add(OrderDataItem("订单号", orderDetailBean.sourceNo))
        baseDateList.add(OrderDataItem("店员", orderDetailBean.employeeName))
        baseDateList.add(OrderDataItem("店铺", orderDetailBean.storeName))
        // A null reason is shown as an empty value.
        baseDateList.add(OrderDataItem("备注", orderDetailBean.reason ?: ""))

        // Clearing first stops a repeated refresh from stacking duplicate rows.
        findViewById<LinearLayout>(R.id.ll_base_desc).removeAllViews()
        setOrderDescAndOtherDesc(baseDateList, findViewById(R.id.ll_base_desc))
    }

    /**
     * Inflates one item_order_desc_raw view per item, adds a full-width colon to the key, and
     * colors the value colorPrimaryMps when primaryColor is set, else color_333333. Each view is
     * added to the layout passed in.
     */
    fun setOrderDescAndOtherDesc(orderDesc: ArrayList<OrderDataItem>, linearLayout: LinearLayout) {
        for (itemRaw in orderDesc) {
            // attachToRoot is false, so ll_base_desc only supplies layout params; the addView call
            // below does the attaching.
            val inflate = layoutInflater.inflate(
                R.layout.item_order_desc_raw, findViewById<LinearLayout>(R.id.ll_base_desc), false
            )
            val tvKey = inflate.findViewById<TextView>(R.id.tv_key)
            val tvValue = inflate.findViewById<TextView>(R.id.tv_value)
            tvKey.text = "${itemRaw.key}："
            tvValue.text = itemRaw.value
            if (itemRaw.primaryColor) {
                tvValue.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.colorPrimaryMps))
            } else {
                tvValue.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
            }
            linearLayout.addView(inflate)
        }
    }

    override fun initView() {
        super.initView()
        // Built here so the listener below can be set before any data arrives.
        popWin = OrderMenuPopWin(mContext)
        popWin.logVisible(View.GONE)
        // All three offset cases make the title visible.
        findViewById<AppBarLayout>(R.id.abl_bar).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset == 0) {
                //展开状态
                findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                //折叠状态
                findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            } else {
                //中间状态
                findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            }
        }
        findViewById<ImageView>(R.id.action_more).setOnClickListener(this)
        findViewById<TextView>(R.id.action_log).setOnClickListener(this)
        // throttleFirst lets the first tap through and drops further taps for 2 seconds;
        // autoDisposable ends the stream with the activity scope.
        RxView.clicks(findViewById(R.id.tv_print))
            .throttleFirst(2, TimeUnit.SECONDS)
            .`as`(autoDisposable(scopeProvider))
            .subscribe({
                // Without ORDER_PRINT in rolePermissionData, only a no-permission toast is shown.
                if (!Constants.rolePermissionData.contains(RolePermission.ORDER_PRINT)) {
                    ToastUtils.showToast("暂无此权限")
                    return@subscribe
                }
                getPrintDetailData()
            }, {

            })

        popWin.setBtnTopListener(object : OrderMenuPopWin.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Position 0 opens the order log and position 1 starts voiding.
                when (position) {
                    0 -> {
                        //日志
                        JumpUtil.jumpLogActivity(Constants.TYPE_ORDER_LOG, orderId)
                    }
                    1 -> {
                        //作废
                        if (!Constants.rolePermissionData.contains(RolePermission.ORDER_CANCEL)) {
                            ToastUtils.showToast("暂无此权限")
                            // This return leaves onItemClick before dismiss, so the menu stays
                            // open when the cancel permission is missing.
                            return
                        }
                        // The void request is sent only after the user confirms; the cancel button
                        // does nothing.
                        PSMsgDialog(mContext).setTitle("温馨提示")
                            .setMsg("订单作废后将不可恢复，是否确认作废？")
                            .setBtnOkListener_2(object : BtnMsgOkListener {
                                override fun onBtnOkClick() {
                                    cancelData()
                                }

                                override fun onBtnCancelClick() {
                                }
                            }).show()


                    }
                }
                // Runs after the log jump, and after the dialog is shown for position 1.
                popWin.dismiss()
            }

        })
    }

    /**
     * Uses the loaded bean's id, so it needs requestData to have succeeded first; the only way to
     * reach it is the menu, which onClick guards.
     */
    fun cancelData() {
        rxManager.subscribe(
            MyRetrofit.create.cancelRechargeOrder(orderDetailBeanNew.id)
                .compose(RxSchedulers.compose())
                .`as`(autoDisposable(scopeProvider))
                .subscribe({
                // The flag is changed locally instead of fetching the detail again.
                orderDetailBeanNew.isEnable = false
                    changeView()
                EventBus.getDefault().post(RefreshOrderListEvent())
            }, {
                // A DealException with code "900014" updates the screen and posts the event the
                // same way as success, and its message is still shown as a toast.
                if(it is DealException && it.code=="900014"){
                    orderDetailBeanNew.isEnable = false
                    changeView()
                    EventBus.getDefault().post(RefreshOrderListEvent())

                }
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
        )
    }

    override fun onClick(view: View) {
        // Ignores clicks until the detail has loaded.
        if (!this::orderDetailBeanNew.isInitialized) {
            return
        }
        when (view.id) {
            R.id.action_more -> {//更多
                // The menu drops below the icon with offsets 10 and 20 and right gravity.
                popWin.showAsDropDown(findViewById<ImageView>(R.id.action_more), 10, 20, Gravity.RIGHT)
            }
            R.id.action_log -> {//日志
                JumpUtil.jumpLogActivity(Constants.TYPE_ORDER_LOG, orderId)
            }
        }
    }

    //提示先绑定云盒并跳转云打印列表
    private fun getPrintDetailData() {
        // No print request is sent; the user gets a toast and is sent to the cloud print list.
        ToastUtils.showToast("请先绑定云盒")
        JumpUtil.jumpYunPrintListActivity()
    }
}
