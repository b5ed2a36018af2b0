/*
 * Carries the result of a submitted order and builds the confirmation text from it. The sign of
 * amount picks the wording: zero or positive is the supplier's accumulated balance, negative is
 * the accumulated unpaid sum. The shown figure is masked as "***" unless the cost-price entry is
 * in the sensitive list.
 */
package com.peltafen.main.warehousing.pay

import android.text.Html
import android.text.Spanned
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.HtmlUtils
import com.syvolio.core.utils.MpsUtils
import java.io.Serializable

data class WarehousePaySuccessData(
    var amount: String? = null,
    var purchaseId: String? = null
) :Serializable {
    /**
     * Recomputed on each read; the figure is wrapped by HtmlUtils.formatPrimary before
     * Html.fromHtml parses it.
     */
    val spannedDescStr: Spanned
        get() = if (MpsUtils.toDouble(amount)>=0.0) {
            Html.fromHtml(
                 "当前订单已成功提交<br>供应商累计结余：" +
                     HtmlUtils.formatPrimary("¥$amountStr"))
        } else {
            Html.fromHtml(
                 "当前订单已成功提交<br>供应商累计未付：" +
                     HtmlUtils.formatPrimary("¥$amountStr"))
        }

    //判断是否显示成本价
    private val amountStr: String
        private get() //判断是否显示成本价
            = if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) {
                // A negative amount is shown as its absolute value, because the "unpaid" wording
                // already carries the sign.
                if (MpsUtils.toDouble(amount)>=0.0){
                    MpsUtils.changeValue(amount)
                }else{
                    MpsUtils.abs(amount)
                }
        } else {
            "***"
        }

}
