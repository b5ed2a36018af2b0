/*
 * Receives the order loaded for cloning, hides the loading dialog and strips the order down to a
 * reusable template before opening the order sale page with it. When the order carries expireData,
 * the user first sees those entries in a confirmation dialog, and the sale page opens only on OK.
 */
package com.syvolio.order.detail

import android.text.Html

import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.data.OrderDetailBeanNew

import io.reactivex.functions.Consumer

//克隆
internal class OrderDetailActivityOnClickCloneResultClosure(val activity: OrderDetailActivity<*>): Consumer<OrderDetailBeanNew> {
    override fun accept(odbn: OrderDetailBeanNew) {
        activity.hideLoadingDialog()
        // Identity, creation time, integral, stored-value, status and amount fields are reset so
        // none carry over into the new order; the bean is changed in place.
        odbn.id = ""
        odbn.gmtCreate = ""

        odbn.useIntegral = null
        odbn.integralAmount = null

        odbn.produceIntegral = null
        odbn.generateRuleId = null
        odbn.generateRate = null
        odbn.useRate = null
        odbn.storedValueAmount = null
        odbn.checkStatus = null
        odbn.chargeStatus = null
        odbn.orderStatus = null
        odbn.discountAmount = ""
        odbn.otherAmount = ""
        odbn.otherAmountRemark = ""
        odbn.smallChangeAmount = ""
        odbn.couponAmount = "" //优惠券金额

        if(!odbn.expireData.isNullOrEmpty()) {
            // For entries A and B the text becomes the prompt, an opening red font tag, A<br>B<br>
            // and the closing tag, rendered through Html.fromHtml.
            val stringBuffer = StringBuffer()
            stringBuffer.append("发现以下无效信息，是否删除后继续？<font color='#D52E2E'><br>")
            odbn.expireData?.forEach {
                stringBuffer.append(it)
                    .append("<br>")
            }
            stringBuffer.append("</font>")
            PSMsgDialog(activity.mContext)
                .setTitle("温馨提示")
                .setMsg(Html.fromHtml(stringBuffer.toString()))
                .setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        activity.startOrderSalePage(odbn)
                    }

                    override fun onBtnCancelClick() {

                    }
                }).show()
        }else {
            activity.startOrderSalePage(odbn)
        }
    }
}
