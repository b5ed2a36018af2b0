/*
 * Builds a customer sales-statement print job and sends it to a Bluetooth printer. A caller either
 * goes through getStorePrintTemplate, which asks PrintByShop for the shop template with a closure
 * carrying the bill and type, or through printBillBean. printBillBean prints at once when a
 * default device address is saved, and otherwise offers a device chooser or opens the Bluetooth
 * settings. printBeanFinal chooses a template by type and rewrites BillData in place (tenant name,
 * formatted amounts, cleared columns). It then works out column widths, starting from
 * per-paper-size defaults that are widened by the row contents, and puts them in a map reached
 * through billData.printMap.
 */
package cn.synerel.dw.bluetoothprinterlib

import android.util.Log
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.utils.utils.ConversionUtils
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.syvolio.core.data.BillData
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PrintSetUtils

/**
 * Stateless apart from the three type codes, so every call works only on the BillData it is given.
 */
object PrintBillDataUtils {

    /**
     * Type codes accepted by printBeanFinal: 1 chooses the order template, 2 the detail template
     * and 3 the detail-summary template.
     */
    private var TYPE_ORDER = 1//打印订单
    private var TYPE_DETAIL = 2//打印明细
    private var TYPE_DETAIL_SUMMARY = 3//打印明细总结



    /**
     * Passes fixed "1" arguments and a null to PrintByShop, and hands billData, activity and type
     * to the closure that receives the shop's answer.
     */
    fun getStorePrintTemplate(activity: BaseActivity, scopeProvider: LifecycleScopeProvider<*>, billData: BillData, type: Int) {
        PrintByShop.getByShop(activity, scopeProvider, "1", null, "1", PrintBillDataUtilsGetStorePrintTemplateClosure(billData, activity, type))
    }


    /**
     * With no saved device and no devices listed, the user is sent to the settings screen and
     * nothing is printed in this call.
     */
    fun printBillBean(activity: BaseActivity, billData: BillData, type: Int){
        val currentTimeMillis = System.currentTimeMillis()
        //已经保存了设备地址，可直接打印
        if (BluetoothPrintManager.getDefaultBluetoothDeviceAddress(GlobalApplication.getContext() ) != null) {
            printBeanFinal(billData,type)
            return
        }

        // Runs only when no default address is saved, so the printer use type is set just before
        // the user picks a device.
        PrintSetUtils.setPrinterUseType(PrintSetUtils.getOrderPrintType())
        val bluetoothDeviceList = BluetoothPrintManager.getBluetoothDeviceList()
        if (bluetoothDeviceList.size == 0) {
            BluetoothPrintManager.openSettingView(activity)
            ToastUtils.showToast("请先连接打印机~")
        } else {
            Log.e("-->--","--- --- --- "+(System.currentTimeMillis() - currentTimeMillis).toString())
            // The OK listener gets a closure holding billData and type, so the chosen device path
            // continues with the same bill.
            PrinterChoseDialog(activity, bluetoothDeviceList).setBtnOkListener_2(PrintBillDataUtilsPrintBillBeanClosure(billData,type)).show()
        }
    }

    /**
     * Mutates billData heavily, so callers should not expect the object to keep its original field
     * values after printing.
     */
    fun printBeanFinal(billData: BillData, type: Int) {
        // Global flag set before the job is built; other code reading Constants.PRINT_TYPE sees 1
        // from here on.
        Constants.PRINT_TYPE = 1
        var tmpPath = ""
        // Type codes outside 1–3 match no branch, so no template path is chosen.
        if (type == TYPE_ORDER) {
            tmpPath = "/assets/printer_template/billOrder.vm"
        } else if (type == TYPE_DETAIL) {
            tmpPath = "/assets/printer_template/billOrderDesc.vm"

        }
        else if (type == TYPE_DETAIL_SUMMARY) {
            tmpPath = "/assets/printer_template/billOrderSummary.vm"

        }


        var printData: MutableMap<String, Any>? = null
        printData = HashMap()
        // The map is attached before it is filled; it is the same HashMap object, so entries added
        // below are visible through billData.printMap.
        billData.printMap = printData

        // The check keeps the suffix from being added twice when the same BillData is printed
        // again.
        if (!billData.tenantName.contains("客户销售流水")) {
            billData.tenantName = billData.tenantName + "客户销售流水"
        }
        // Opening and closing balances take their 余/欠 label from getData and print the absolute
        // value, e.g. initAmount "-50" gives "期初欠：" then abs of -50. The points and stored-value
        // parts appear when their show flag is set or their amount is above zero.
        printData["printAmount1"] = "期初" + getData(billData.initAmount) + "：" + MpsUtils.abs(billData.initAmount) +
                "  销额：" + MpsUtils.changeValue(billData.saleAmount) +
                "  退额：" + MpsUtils.changeValue(billData.refundAmount) +
                " 付款：" + MpsUtils.changeValue(billData.paidAmount) +
                "  " + ( if(!billData.showIntegral && ConversionUtils.doubleValueOf(billData.integralAmount) <= 0){ "" }else{ "积分抵扣：" + MpsUtils.changeValue(billData.integralAmount)  })+
                "  "+ (if(!billData.showBalance && ConversionUtils.doubleValueOf(billData.storedValueAmount) <= 0){ "" }else{ "储值支付：" + MpsUtils.changeValue(billData.storedValueAmount) + " "   })+
                " 期末" + getData(billData.endAmount) + "：" + MpsUtils.abs(billData.endAmount)

        // Points summary line, empty unless showIntegral is set.
        printData["printAmount2"] = if (billData.showIntegral){
            "期初积分：" + MpsUtils.changeValue(billData.initIntegral) +
                    "  积分入账：" + MpsUtils.changeValue(billData.addIntegralTotal) +
                    " 积分消耗：" + MpsUtils.changeValue(billData.usedIntegralTotal) +
                    "  期末积分：" + MpsUtils.changeValue(billData.endIntegral) +
                    " " }
        else{
            "" }

        // Stored-value summary line, empty unless showBalance is set; the amount used goes through
        // abs rather than changeValue.
        printData["printAmount3"] = if(billData.showBalance){
            "期初储值余额：" + MpsUtils.changeValue(billData.initBalanceAmount) +
                    " 储值余额入账：" + MpsUtils.changeValue(billData.addBalanceAmount) +
                    " 储值余额使用：" + MpsUtils.abs(billData.usedBalanceAmount) +
                    " 期末储值余额：" + MpsUtils.changeValue(billData.endBalanceAmount)

        }else{
            "" }
        // Every width default below has a normal and a wide pair, chosen once by this flag.
        val bigPrint = PrintSetUtils.isBigPrint()
        val STROKE = if (!bigPrint) Constants.printLine80 else Constants.printLine110
        //销售列表
        val startTimeLength = if (!bigPrint) 23 else 32
        val endTimeLength = if (!bigPrint) 23 else 33
        val saleTimeLength = if (!bigPrint) 6 else 7
        var saleCodeLength = if (!bigPrint) 6 else 7
        var saleNumLength = if (!bigPrint) 4 else 6
        var salePriceLength = if (!bigPrint) 4 else 7
        var salePayLength = if (!bigPrint) 5 else 7
        var saleDataSize = if (!bigPrint) 20 else 28
        val employeeNameLength = if (!bigPrint) 22 else 32
        val phoneLength = if (!bigPrint) 23 else 33
        //退款列表
        val refundTimeLength = if (!bigPrint) 6 else 7
        var refundCodeLength = if (!bigPrint) 10 else 14
        var refundNumLength = if (!bigPrint) 5 else 7
        var refundPriceLength = if (!bigPrint) 5 else 7
        var refundDataSize = if (!bigPrint) 12 else 20
        //支付列表
        val payTimeLength = if (!bigPrint) 6 else 7
        var payCodeLength = if (!bigPrint) 10 else 14
        var payPriceLength = if (!bigPrint) 15 else 21
        var payTypeLength = if (!bigPrint) 15 else 21
        //储值充值
        val rechargePayCodeLength = if (!bigPrint) 18 else 28
        val rechargePayPriceLength = if (!bigPrint) 18 else 28
        // Derived from defaults only, e.g. 18 + 6 = 24 on normal paper or 28 + 7 = 35 on wide
        // paper.
        val rechargePayTotalLength = rechargePayCodeLength + saleTimeLength
        // The same default width of 9 is used for both paper sizes.
        var integralLength = 9//积分抵扣
        var rechargePayLength = 9
        var rechargeTypeLength = if (!bigPrint) 8 else 9
        var rechargePirceLength = if (!bigPrint) 10 else 12
        var giftPirceLength = if (!bigPrint) 10 else 12

        // Piece counts added up over orders; they feed the "saleNum"/"refundNum" entries and the
        // combined quantity width.
        var saleNum = 0
        var refundNum = 0
        var hasBalancePay = false
        var hasIntegralPay = false

        for (item in billData.orderInfoDTOS) {
            // Builds the order quantity label, e.g. saleNum 2 and refundNum 1 give "售2,退1". When
            // both are 0 no branch runs and totalNumStr is not set.
            if(item.saleNum > 0 && item.refundNum > 0){
                item.totalNumStr = "售${item.saleNum},退${item.refundNum}"
            }else if(item.saleNum > 0){
                item.totalNumStr = "售${item.saleNum}"
            }else if(item.refundNum > 0){
                item.totalNumStr = "退${item.refundNum}"
            }

            saleNum += item.saleNum
            refundNum += item.refundNum

            // Each row's text is passed back into getMaxLength together with the running width, so
            // the final width depends on every order as well as the default.
            salePriceLength = MpsUtils.getMaxLength(item.realAmount, salePriceLength)
            salePayLength = MpsUtils.getMaxLength(item.paidAmount, salePayLength)
            saleCodeLength = MpsUtils.getMaxLength(item.orderNo, saleCodeLength)
            integralLength = MpsUtils.getMaxLength(item.integralAmount, integralLength)
            rechargePayLength = MpsUtils.getMaxLength(item.storedValueAmount, rechargePayLength)
            // Records whether any order used stored value or points, which decides below whether
            // those columns are kept.
            if (ConversionUtils.doubleValueOf(item.storedValueAmount) > 0) {
                hasBalancePay = true
            }
            if (ConversionUtils.doubleValueOf(item.integralAmount) > 0) {
                hasIntegralPay = true
            }
        }

        //销售数量长度单独处理
        saleNumLength =
            MpsUtils.getMaxLength("售${saleNum},退${refundNum}",saleNumLength)

        // Runs after the order loop because it needs hasBalancePay. When balance is neither shown
        // nor used, the title, every order's value and the bill total are blanked and the width is
        // set to 0. printAmount1 was already built above with the earlier value.
        if(!billData.showBalance && !hasBalancePay){
            printData["balanceTitle"] = ""
            billData.orderInfoDTOS.forEach { it.storedValueAmount = "" }
            billData.storedValueAmount = ""
            rechargePayLength = 0
        }else{
            printData["balanceTitle"] = "储值支付"
        }
        // Same collapse rule for the points column, keyed on showIntegral and hasIntegralPay.
        if(!billData.showIntegral && !hasIntegralPay){
            printData["integralTitle"] = ""
            billData.orderInfoDTOS.forEach { it.integralAmount = "" }
            billData.integralAmount = ""
            integralLength = 0
        }else{
            printData["integralTitle"] = "积分抵扣"
        }

        var saleTotalNum = 0
        for (item in billData.orderSaleDetailDTOS) {
            saleTotalNum += item.num
            // A quantity of 0 prints as a blank cell instead of "0".
            item.numStr = if(item.num == 0) "" else item.num.toString()

            val sb = StringBuffer()

            // Goods text joins the name (special fees only), manufacturer code, colour and size
            // with commas, skipping empty parts.
            if (item.isSpecialFee&&!item.goodsName.isNullOrBlank()) {
                sb.append(item.goodsName).append(",")
            }
            if (!item.manufacturerCode.isNullOrEmpty()) {
                sb.append(item.manufacturerCode).append(",")
            }
            if (!item.color.isNullOrEmpty()) {
                sb.append(item.color).append(",")
            }
            if (!item.size.isNullOrEmpty()) {
                sb.append(item.size)
            }
            // Removes a trailing comma left when size is empty, e.g. "A1,红," becomes "A1,红".
            item.goodsData = if(sb.endsWith(",")) sb.substring(0,sb.length-1) else sb.toString()

            saleDataSize = MpsUtils.getMaxLength(item.goodsData ,saleDataSize)
            saleCodeLength = MpsUtils.getMaxLength(item.orderNo, saleCodeLength)
            saleNumLength = MpsUtils.getMaxLength(item.num.toString(), saleNumLength)

            // In the summary template the price column holds transMoney, so its width follows that
            // value instead of unitPrice.
            salePriceLength = if (type == TYPE_DETAIL_SUMMARY) {
                MpsUtils.getMaxLength(item.transMoney, salePriceLength)
            } else {
                MpsUtils.getMaxLength(item.unitPrice, salePriceLength)
            }
        }

        //退款列表
        var refundTotalCount = 0
        // Refund rows build goods text the same way as sale rows, but widen only the refund column
        // widths.
        for (item in billData.orderRefundDetailDTOS) {
            refundTotalCount += item.num

            val sb = StringBuffer()
            if (item.isSpecialFee&&!item.goodsName.isNullOrBlank()) {
                sb.append(item.goodsName).append(",")
            }
            if (!item.manufacturerCode.isNullOrEmpty()) {
                sb.append(item.manufacturerCode).append(",")
            }
            if (!item.color.isNullOrEmpty()) {
                sb.append(item.color).append(",")
            }
            if (!item.size.isNullOrEmpty()) {
                sb.append(item.size)
            }
            item.goodsData = if(sb.endsWith(",")) sb.substring(0,sb.length-1) else sb.toString()

            refundDataSize = MpsUtils.getMaxLength(item.goodsData, refundDataSize)
            refundCodeLength = MpsUtils.getMaxLength(item.orderNo, refundCodeLength)
            refundNumLength = MpsUtils.getMaxLength(item.num.toString(), refundNumLength)
            refundPriceLength = MpsUtils.getMaxLength(item.unitPrice, refundPriceLength)
        }

        //支付列表
        billData.orderChargeListVOS?.let {
            // The payment list may be null; in that case the payment widths stay at their
            // defaults.
            for (item in it) {
                payCodeLength = MpsUtils.getMaxLength(item.orderNo, payCodeLength)
                payPriceLength = MpsUtils.getMaxLength(item.paidAmount, payPriceLength)
                payTypeLength = MpsUtils.getMaxLength(item.settleWayNames, payTypeLength)
            }
        }

        //充值记录
        billData.balanceChargeRecords?.let {
            // Recharge amounts are reformatted in place through changeValue, so the template
            // receives the formatted strings.
            for (item in it) {
                rechargeTypeLength = MpsUtils.getMaxLength(item.paymentInfo, rechargeTypeLength)
                item.giftAmount = MpsUtils.changeValue(item.giftAmount)
                item.paymentAmount = MpsUtils.changeValue(item.paymentAmount)
            }
        }
        // Bill totals are reformatted before the recharge widths are measured against them.
        billData.paymentAmountTotal = MpsUtils.changeValue(billData.paymentAmountTotal)
        billData.giftAmount = MpsUtils.changeValue(billData.giftAmount)
        billData.storedValuePayRecords?.let {
            for (item in it) {
                item.storedValueAmount = MpsUtils.changeValue(item.storedValueAmount)
            }
        }

        billData.storedValueAmountTotal = MpsUtils.changeValue(billData.storedValueAmountTotal)
        // Recharge and gift widths are measured on the bill totals only, not on each record.
        rechargePirceLength = MpsUtils.getMaxLength(billData.paymentAmountTotal, rechargePirceLength)
        giftPirceLength = MpsUtils.getMaxLength(billData.giftAmount, giftPirceLength)

        // Every value is stored as a String, so the template receives text rather than numbers.
        printData["saleNum"] = saleNum.toString() + ""  //销售笔数
        printData["refundNum"] = refundNum.toString() + ""  //退款笔数
        printData["saleTotalNum"] = saleTotalNum.toString() + ""  //销售件数
        printData["refundTotalNum"] = refundTotalCount.toString() + ""  //退款件数
        printData["saleDataSize"] = saleDataSize.toString() + ""  //商品内容长度
        printData["refundDataSize"] = refundDataSize.toString() + ""
        printData["line"] = STROKE

        printData["employeeNameLength"] = employeeNameLength.toString() + ""
        printData["phoneLength"] = phoneLength.toString() + ""
        // Combined widths are sums of the final column widths, e.g. 6 + 10 + 12 = 28 with
        // normal-paper defaults.
        printData["refundTotalLength"] = (refundTimeLength + refundCodeLength + refundDataSize).toString() + ""

        printData["startTimeLength"] = startTimeLength.toString() + ""
        printData["endTimeLength"] = endTimeLength.toString() + ""
        printData["saleCodeLength"] = saleCodeLength.toString() + ""
        printData["saleNumLength"] = saleNumLength.toString() + ""
        printData["salePriceLength"] = salePriceLength.toString() + ""
        printData["salePayLength"] = salePayLength.toString() + ""

        printData["refundCodeLength"] = refundCodeLength.toString() + ""
        printData["refundNumLength"] = refundNumLength.toString() + ""
        printData["refundPriceLength"] = refundPriceLength.toString() + ""

        // A detail row's leading span covers time, order number and goods text, e.g. 6 + 6 + 20 =
        // 32 at the normal defaults.
        printData["saleDetailTotalLength"] = (saleTimeLength + saleCodeLength + saleDataSize).toString() + ""
        printData["saleOrderTotalLength"] = (saleTimeLength + saleCodeLength).toString() + ""
        printData["saleTimeLength"] = saleTimeLength.toString() + ""
        printData["refundTimeLength"] = refundTimeLength.toString() + ""
        printData["payTimeLength"] = payTimeLength.toString() + ""
        printData["payCodeLength"] = payCodeLength.toString() + ""
        printData["payPriceLength"] = payPriceLength.toString() + ""
        printData["payTypeLength"] = payTypeLength.toString() + ""
        printData["payTotalLength"] = (payTimeLength + payCodeLength).toString() + ""


        printData["integralLength"] = integralLength.toString() + ""
        printData["rechargePayLength"] = rechargePayLength.toString() + ""
        printData["integralLength"] = integralLength.toString() + ""
        printData["rechargePayLength"] = rechargePayLength.toString() + ""
        printData["rechargeTypeLength"] = rechargeTypeLength.toString() + ""
        printData["rechargePirceLength"] = rechargePirceLength.toString() + ""
        printData["giftPirceLength"] = giftPirceLength.toString() + ""
        printData["rechargePayCodeLength"] = rechargePayCodeLength.toString() + ""
        printData["rechargePayPriceLength"] = rechargePayPriceLength.toString() + ""
        printData["rechargePayTotalLength"] = rechargePayTotalLength.toString() + ""

        // The summary amount column has a fixed width of 5, so summary spans are 5 plus the goods
        // width, e.g. 5 + 20 = 25.
        printData["summaryTotalNo"] = 5.toString() + ""//汇总的金额长度
        printData["saleDetailSummaryTotalLength"] =
            (5 + saleDataSize).toString() + ""  //商品条数长度
        printData["refundSummaryTotalLength"] =
            (5 + refundDataSize).toString() + ""//退货商品条数长度

        // billData is handed over under the name "printBean", so its fields and printMap are what
        // the template path is given.
        val printerBean = BluetoothPrintManager.getInstance().getPrinterBean(GlobalApplication.getContext(),tmpPath,"printBean", billData,1)
        // Configures the shared manager on every call before printing: it can open settings on its
        // own, it shows a printing dialog, and it gets new dialog and notify listeners.
        BluetoothPrintManager.getInstance().setAutoOpenSettingActivity(true)
            .setNeedShowPrintingDialog(true)
            .setBluetoothPrintDialogListener(PrintBillDataUtilsPrintBeanFinalDialogClosure())
            .setOnPrinterNotifyListener(PrintBillDataUtilsPrintBeanFinalNotifyClosure)
            .print(printerBean)
    }

    /**
     * Returns 余 for null, empty or zero amounts and for positive ones, and 欠 only for negative
     * ones, e.g. "-30" gives 欠 and "0" gives 余.
     */
    fun getData(price: String?):String{
        var result = "余"
        if (!price.isNullOrEmpty() && price.toDouble() != 0.0){
            if (MpsUtils.toDouble(price) >= 0 ){
                result = "余"
            }else{
                result = "欠"
            }
        }
        return result
    }

}
