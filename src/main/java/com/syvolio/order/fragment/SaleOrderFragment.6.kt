package com.syvolio.order.fragment

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ConversionUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.syvolio.core.base.MpsBaseMvpFragment
import com.syvolio.core.data.OrderNumEvent
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.HtmlUtils
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R
import com.syvolio.order.adapter.SimpOrderHxListAdapter
import com.syvolio.order.data.OrderDetailBeanNew
import com.syvolio.order.data.SaleOrderPresenter
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus

class SaleOrderFragment<T> : MpsBaseMvpFragment<SaleOrderPresenter<T>>(), View.OnClickListener, OrderInterface {
    private lateinit var orderDetail: OrderDetailBeanNew
    private var mHxAdapter: SimpOrderHxListAdapter? = null

    /**
     * 重新加载各种金额对应UI的数字显示
     * @param totalNum 商品总件数
     * @param hxPrice 核销金额
     * @param btnText 去支付按钮上的显示文本
     * */
    fun resetTotalPriceUi(totalNum: Int, hxPrice: Double, btnText: String) {
        var totalPriceText = ""
        if (!orderDetail.comeFromEdit) EventBus.getDefault().post(OrderNumEvent(totalNum))
        if (MpsUtils.isPriceNotEmpty(hxPrice) || !orderDetail.hxOrderList.isNullOrEmpty()) {
            if (hxPrice >= 0) totalPriceText = "抵扣 " else if (hxPrice < 0) totalPriceText = "还款 "
            totalPriceText += ConversionUtils.changeValue(abs(hxPrice))
            showClHxView()
            tv_hx_desc.text = Html.fromHtml("核销：" + HtmlUtils.formatPrimary(totalPriceText))
            tv_hx_no.text = orderDetail.hxOrderList?.size.toString()
            mHxAdapter!!.notifyDataSetChanged()
        } else {
            hideClHxView()
        }
        tv_total.text = "共" + totalNum + "件" + "    " + totalPriceText
        tv_pay.text = btnText
        if (!orderDetail.customerId.isNullOrEmpty() && (orderDetail.customerHasCoupon == null || orderDetail.customerHasCoupon == true)) {
            mPresenter.getCustomerCoupon(orderDetail)
        } else {
            hideCouponTitle()
            rl_coupon.visibility = View.GONE
            setBottomTotalValue()
        }
    }
    fun hideCouponTitle() {
        cl_coupon.visibility = View.GONE
        orderDetail.customerHasCoupon = false
    }

    fun showCouponTitle() {
        cl_coupon.visibility = View.VISIBLE
        orderDetail.customerHasCoupon = true
    }

    private fun setBottomTotalValue() {
        //底部最终实收
        val receivableAmount = orderDetail.receivableAmount.toDouble()
        val receivableAmountN = Arith.sub(receivableAmount, MpsUtils.toDouble(orderDetail.cancelAmount))
        val receivableAmountF = Arith.sub(receivableAmountN, MpsUtils.toDouble(orderDetail.couponAmount))
        tv_final_moneyN.text = if (receivableAmountF >= 0) "应收" else "应退"
        tv_final_money.text = "：¥ " + MpsUtils.changeValue(abs(receivableAmountF))
        Constants.ORDER_SALE_PAGE_IS_EMPTY = orderDetail.orderDetailList.isNullOrEmpty() && orderDetail.hxOrderList.isNullOrEmpty()
    }

    fun refreshCustomer() {
        if (!TextUtils.isEmpty(orderDetail.employeeId)) {
            orderDetail.employeeName = orderDetail.employeeName
            orderDetail.employeeId = orderDetail.employeeId
            tv_user.text = orderDetail.employeeName
            dealShopHint()
        }
        if (MpsUtils.isPriceNotEmpty(orderDetail.customerAmount)) {
            tv_have.visibility = View.VISIBLE
            if (orderDetail.customerAmount == null || orderDetail.customerAmount!!.toDouble() < 0) {
                tv_have.text = "欠款：" + MpsUtils.changeValue(MpsUtils.abs(orderDetail.customerAmount))
                tv_have.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_FE3D43))
            } else {
                tv_have.text = "余额：" + MpsUtils.changeValue(orderDetail.customerAmount)
                tv_have.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
            }
        } else {
            tv_have.visibility = View.GONE
        }
    }

    private fun hideEdit() {
        if (activity?.currentFocus != null) {
            // 获取 InputMethodManager 对象
            val inputMethodManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // 隐藏键盘输入法
            inputMethodManager.hideSoftInputFromWindow(activity?.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun initSrlListRefresh()  {
        srl_list.setReboundDuration(1)
        srl_list.setOnRefreshListener {
            srl_list.finishRefresh()
        }
        var goScan = false
        srl_list.setOnMultiListener(object : SimpleMultiListener() {
            override fun onStateChanged(
                refreshLayout: RefreshLayout,
                oldState: RefreshState,
                newState: RefreshState
            ) {
                super.onStateChanged(refreshLayout, oldState, newState)
                //扫码功能
                if (oldState == RefreshState.PullDownToRefresh && newState == RefreshState.ReleaseToRefresh) {
                    goScan = true
                }
            }

            override fun onHeaderMoving(
                header: RefreshHeader,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                maxDragHeight: Int
            ) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight)
                if (offset in 151..349 && goScan) {
                    if (orderDetail.storeId.isNullOrBlank()) {
                        ToastUtils.showToast("请选择店铺")
                        return
                    }
                    goScan = false
                    scanAddClick()
                }
            }
        })
    }
}
