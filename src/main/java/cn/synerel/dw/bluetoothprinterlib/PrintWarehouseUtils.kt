/*
 * Turns a warehouse order into a printed receipt over Bluetooth, first choosing a printer and then
 * filling a layout map that a Velocity template reads. printWarehouseBean goes straight to
 * printWarehouseFinal when a default printer address is saved; otherwise it opens a chooser whose
 * closure continues printing. printWarehouseFinal reads the user's warehouse print selections and
 * builds the column flags and widths once. It also rewrites product fields in place, such as
 * numbering, truncation, masking and blanking, and adds the summary lines. print then renders
 * warehouse.vm and clears printFirst, so later prints of the same order reuse the already prepared
 * data.
 */
package cn.synerel.dw.bluetoothprinterlib

import android.util.Log
import cn.synerel.dw.bluetoothprinterlib.velocity.RowTool
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PrintSetUtils
import kotlin.math.abs

object PrintWarehouseUtils {

    /**
     * Fetches the store's print template through PrintByShop, keyed by the order's storageId.
     * Printing continues in the closure, which carries the order, activity and listener, and not
     * in this method.
     */
    fun getStorePrintTemplate(
        activity: BaseActivity,
        scopeProvider: LifecycleScopeProvider<*>,
        warehouseOrderData: WarehouseOrderData,
        printSuccessListener: PrintSuccessListener? = null
    ) {
        PrintByShop.getByShop(
            activity,
            scopeProvider,
            "3",
            warehouseOrderData.storageId,
            "0",
            PrintWarehouseUtilsGetStorePrintTemplateClosure(warehouseOrderData, activity, printSuccessListener)
        )
    }


    fun printWarehouseBean(
        activity: BaseActivity,
        warehouseOrderData: WarehouseOrderData, printSuccessListener: PrintSuccessListener? = null
    ) {
        val staTime = System.currentTimeMillis()
        val addressPrint =
            BluetoothPrintManager.getDefaultBluetoothDeviceAddress(GlobalApplication.context)
        // When a default printer address exists, the chooser is skipped entirely, and the return
        // keeps the device-list path below from running as well.
        addressPrint?.let {
            printWarehouseFinal(warehouseOrderData, printSuccessListener)
            return
        }

        PrintSetUtils.setPrinterUseType(PrintSetUtils.getWarehousePrintType())
        val bluetoothDeviceList = BluetoothPrintManager.getBluetoothDeviceList()
        // With no listed devices, Bluetooth settings open and a toast asks the user to connect a
        // printer; nothing is printed and the listener is not called here.
        if (bluetoothDeviceList.size == 0) {
            BluetoothPrintManager.openSettingView(activity)
            ToastUtils.showToast("请先连接打印机~")
        } else {
            val endTime = System.currentTimeMillis()
            // Logs the milliseconds from method entry until the chooser is about to open.
            Log.e("-->--", "--- --- --- ${endTime - staTime}")
            // Confirming a device in the chooser runs the closure, which carries the order and
            // listener on to printing.
            PrinterChoseDialog(activity, bluetoothDeviceList)
                .setBtnOkListener_2(PrintWarehouseUtilsPrintWarehouseBeanClosure(warehouseOrderData, printSuccessListener))
                .show()
        }
    }

    /**
     * True when the stored warehouse print selection contains the given label; for example "价格"
     * turns on the price column.
     */
    private fun getPrintChecked(name: String): Boolean {
        return PrintSetUtils.getWarehousePrintData().contains(name)
    }


    fun printWarehouseFinal(warehouseOrderData: WarehouseOrderData, printSuccessListener: PrintSuccessListener?) {
        Constants.PRINT_TYPE = 1
        if (warehouseOrderData.printFirst) {
            val printMap = HashMap<String, Any>()
            // The map is attached before it is filled, so every later put is visible through
            // warehouseOrderData.printMap when the template renders.
            warehouseOrderData.printMap = printMap
            if (getPrintChecked("订单备注") && !warehouseOrderData.remark.isNullOrEmpty()) {
                printMap["printRemark"] = true
            }
            val printPosition = getPrintChecked("序号")
            // The color and size columns are always printed; only their widths vary.
            val printColor = true
            val printSize = true
            val printGoodNo = getPrintChecked("货号")
            val printGoodsName = getPrintChecked("名称")
            val printPrice = getPrintChecked("价格")
            val printHx = getPrintChecked("核销")
            // The 核销 block is flagged only when there are uncleared purchase records to list, even
            // if the setting is on.
            if (printHx && !warehouseOrderData.purchaseUnclearedVOList.isNullOrEmpty()) {
                printMap["printHx"] = true
            }
            val printTotalNum = getPrintChecked("小计")

            if (getPrintChecked("欠款结余")) {
                printMap["printBalance"] = true
            }
            if (getPrintChecked("结算信息")) {
                printMap["printPayValue"] = true
            }
            val printTotal = getPrintChecked("总额")
            if(printTotal){
                printMap["printTotalPrice"]=true
            }

            printMap["line"] = Constants.printLine80
            printMap["halfLeftSize"] = "22"
            printMap["halfRightSize"] = "25"

            // Default widths for the printLine80 layout; the big-print branch switches the line
            // and half-row sizes and widens these four widths.
            var maxTime = 20
            var maxOrderNo = 11
            var maxType = 6
            var maxMoney = 10
            if (PrintSetUtils.isWarehouseBigPrint()) {
                printMap["line"] = Constants.printLine110
                printMap["halfLeftSize"] = "30"
                printMap["halfRightSize"] = "35"
                maxTime = 22
                maxOrderNo = 21
                maxType = 10
                maxMoney = 12
            }

            if (printHx) {
                val purchaseUnclearedVOList = warehouseOrderData.purchaseUnclearedVOList
                // Each uncleared record stores its absolute balance, and its balance and purchase
                // number can widen the money and order-number columns beyond the defaults; the
                // time and type widths stay fixed.
                purchaseUnclearedVOList?.map {
                    it.balancePriceAbs = MpsUtils.abs(it.balancePrice)
                    maxMoney = MpsUtils.getMaxLength(it.balancePriceAbs, maxMoney)
                    maxOrderNo = MpsUtils.getMaxLength(it.purchaseNo, maxOrderNo)
                }
                printMap["hxOrderNoSize"] = maxOrderNo.toString()
                printMap["hxTimeSize"] = maxTime.toString()
                printMap["hxTypeSize"] = maxType.toString()
                printMap["hxPriceSize"] = maxMoney.toString()
            }

            // A width of zero means the column is absent; the quantity width starts at 5 as its
            // minimum.
            var maxId = 0
            var maxColor = 0
            var maxSize = 0
            var maxNo = 0
            var maxName = 0
            var maxTotalNum = 5
            var maxPrice = 0
            var maxPriceTotal = 0

            val productVos = warehouseOrderData.productVos
            // This single pass mutates each product in place (numbering, truncation, masking,
            // blanking) and records the widest value for every column.
            productVos?.forEachIndexed { i, productBeanNew ->
                productBeanNew.itemPosition = if (printPosition) {
                    (i + 1).toString()
                } else {
                    ""
                }


                if (printColor) {
                    // Values longer than 6 by getChineseLength are cut to 6 through
                    // stringChineseFormat before measuring; size uses the same limit, manufacturer
                    // code 10 and goods name 12.
                    if (MpsUtils.getChineseLength(productBeanNew.color) > 6) {
                        productBeanNew.color =
                            MpsUtils.stringChineseFormat(productBeanNew.color, 6)
                    }
                    maxColor = MpsUtils.getMaxLength(productBeanNew.color, maxColor)
                }

                if (printSize) {
                    if (MpsUtils.getChineseLength(productBeanNew.size) > 6) {
                        productBeanNew.size =
                            MpsUtils.stringChineseFormat(productBeanNew.size, 6)
                    }
                    maxSize = MpsUtils.getMaxLength(productBeanNew.size, maxSize)
                }

                // A disabled column is blanked in the data itself, so the template prints nothing
                // for it and its width stays 0.
                if (!printGoodNo) {
                    productBeanNew.manufacturerCode = ""
                } else {
                    if (MpsUtils.getChineseLength(productBeanNew.manufacturerCode) > 10) {
                        productBeanNew.manufacturerCode =
                            MpsUtils.stringChineseFormat(productBeanNew.manufacturerCode, 10)
                    }
                    maxNo = MpsUtils.getMaxLength(productBeanNew.manufacturerCode, maxNo)
                }
                if (!printGoodsName) {
                    productBeanNew.goodsName = ""
                } else {
                    if (MpsUtils.getChineseLength(productBeanNew.goodsName) > 12) {
                        productBeanNew.goodsName =
                            MpsUtils.stringChineseFormat(productBeanNew.goodsName, 12)
                    }
                    maxName = MpsUtils.getMaxLength(productBeanNew.goodsName, maxName)
                }

                maxTotalNum = MpsUtils.getMaxLength(productBeanNew.num.toString(), maxTotalNum)
                // Cost and line total are formatted only when sensitiveList contains
                // SENSITIVE_COST_PRICE; otherwise they become "***", and that text then sets the
                // column widths.
                if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) {
                    productBeanNew.costPrice = MpsUtils.changeValue(productBeanNew.costPrice)
                    productBeanNew.transMoney = MpsUtils.changeValue(productBeanNew.transMoney)
                } else {
                    productBeanNew.costPrice = "***"
                    productBeanNew.transMoney = "***"
                }




                // This runs after masking, so a disabled price column ends up empty even for
                // masked values.
                if (!printPrice) {
                    productBeanNew.costPrice = ""
                } else {
                    maxPrice = MpsUtils.getMaxLength(productBeanNew.costPrice, maxPrice)
                }

                if (!printTotalNum) {
                    productBeanNew.transMoney = ""
                } else {
                    maxPriceTotal =
                        MpsUtils.getMaxLength(productBeanNew.transMoney, maxPriceTotal)
                }
            }

            // The position column gets a fixed width of 5 when enabled and stays 0 otherwise.
            val id = if (printPosition) {
                maxId = 5
                "序号"
            } else ""
            printMap["printPosition"] = id
            printMap["printColor"] = "颜色"
            printMap["printSize"] = "尺码"
            printMap["printGoodNo"] = if(printGoodNo) "货号" else ""
            printMap["printGoodsName"] = if(printGoodsName) "名称" else ""
            printMap["printPrice"] =if(printPrice) "价格" else ""
            printMap["printTotalNum"] = if(printTotalNum) "小计" else ""

            // Each final width combines the header label with the widest value through
            // getMaxLength; a disabled column has an empty label, so its width can remain 0.
            val maxNoFinal = MpsUtils.getMaxLength(printMap["printGoodNo"] as String,maxNo)
            val maxNameFinal = MpsUtils.getMaxLength(printMap["printGoodsName"] as String,maxName)
            val maxPriceFinal = MpsUtils.getMaxLength(printMap["printPrice"]as String,maxPrice)
            val maxPriceTotalFinal = MpsUtils.getMaxLength(printMap["printTotalNum"]as String,maxPriceTotal)

            // Widths of 1 to 4 are raised to 5, while 0 (no values at all) stays 0 so the column
            // stays hidden.
            if((1..4).contains(maxColor)){
                maxColor = 5
            }

            if((1..4).contains(maxSize)){
                maxSize = 5
            }
            // allSize is the total width of every column, including the position column.
            val allSize = getAllCount(
                maxId,
                maxNoFinal,
                maxNameFinal,
                maxColor,
                maxSize,
                maxTotalNum,
                maxPriceFinal,
                maxPriceTotalFinal
            )
            var addColor = 0
            var modSize = 0
            val pageChineseSize = PrintSetUtils.getWarehousePageChineseSize()
            // Leftover page width is spread evenly over the visible columns other than position.
            // For example, with page 48, allSize 40 and 7 visible columns, addColor is 1 and
            // modSize is 1, so the line-total column grows by 2.
            if(pageChineseSize - allSize > 0){
                val per = getLineCount(
                    maxNoFinal,
                    maxNameFinal,
                    maxColor,
                    maxSize,
                    maxTotalNum,
                    maxPriceFinal,
                    maxPriceTotalFinal
                )
                // per is 0 when no column besides position is visible; skipping the division then
                // leaves all widths unchanged.
                if(per!=0){
                    addColor = (pageChineseSize - allSize)/per
                    modSize = (pageChineseSize - allSize)%per
                }
            }

            printMap["itemPositionSize"] = maxId.toString()
            printMap["goodsNoSize"] = getFinalSize(maxNoFinal,addColor)
            printMap["goodsNameSize"] = getFinalSize(maxNameFinal,addColor)
            printMap["goodsColorSize"] = getFinalSize(maxColor,addColor)
            printMap["goodsSizeSize"] = getFinalSize(maxSize,addColor)
            printMap["colorTotalSize"] = getFinalSize(maxTotalNum,addColor)
            printMap["colorPriceSize"] = getFinalSize(maxPriceFinal,addColor)
            // The remainder goes only to the line-total column.
            printMap["colorPriceTotalSize"] = getFinalSize(maxPriceTotalFinal,addColor+modSize)


            val rowTool = RowTool()
            val totalPrice = MpsUtils.changeValue(warehouseOrderData.totalPrice)
            // A negative refundNum is subtracted and so adds its size: totalNum 5 and refundNum -2
            // give 7. A null totalNum counts as 0.
            val totalNumber = if (warehouseOrderData.refundNum < 0) {
                (warehouseOrderData.totalNum ?: 0)-warehouseOrderData.refundNum
            } else (warehouseOrderData.totalNum ?: 0)

            // Returns only when the count is 0 with a negative refund; purchases only when the
            // count is positive and refundNum is 0; otherwise both parts, so 0 and 0 prints "采购0件
            // , 退货0件".
            val totalNum = if (totalNumber == 0 && warehouseOrderData.refundNum<0)
                "退货${abs(warehouseOrderData.refundNum)}件"
            else if(totalNumber > 0 && warehouseOrderData.refundNum == 0)
                "采购${totalNumber}件"
            else
                "采购${totalNumber}件 , 退货${abs(warehouseOrderData.refundNum)}件"

            // The text stored on the order holds only the count part, without the total amount.
            warehouseOrderData.totalNumAndPrice = "合计：$totalNum "
            val totalNumAndPriceRightText =
                "总额：${if (!Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) "***" else totalPrice}"
            val totalNumAndPriceRight = if(printTotal) totalNumAndPriceRightText else ""

            printMap["totalCountAndPrice"] = DataDealUtils.formatValue(
                rowTool,
                "合计：$totalNum",
                totalNumAndPriceRight,
                false,
                Constants.WAREHOUSING_COMING
            )

            var hasWarehouseOtherPrice = false
            //其他金额
            if (MpsUtils.isPriceNotEmpty(warehouseOrderData.otherAmount)) {
                val msgBuilder = StringBuffer()
                msgBuilder.append("其他费用：")
                val valueItem =
                    DataDealUtils.formatValue(
                        rowTool,
                        msgBuilder.toString(),
                        MpsUtils.changeValue(warehouseOrderData.otherAmount),
                        false,
                        Constants.WAREHOUSING_COMING
                    )
                printMap["otherPrice"] = valueItem
                hasWarehouseOtherPrice = true
            }
            //优惠金额
            if (MpsUtils.isPriceNotEmpty(warehouseOrderData.discountAmount)) {
                // The discount is printed negated: a discountAmount of 10 is multiplied by -1.0
                // and formatted as -10.
                val valueItem2 = DataDealUtils.formatValue(
                    rowTool,
                    "优惠金额：",
                    MpsUtils.changeValue(
                        Arith.mul(
                            MpsUtils.toDouble(warehouseOrderData.discountAmount),
                            -1.0
                        )
                    )
                    ,
                    false,
                    Constants.WAREHOUSING_COMING
                )
                printMap["totalFreePrice"] = valueItem2
                hasWarehouseOtherPrice = true
            }


            // One shared flag, so the template shows this block when either the fee line or the
            // discount line exists.
            if (hasWarehouseOtherPrice) {
                printMap["printOtherPriceAndFreePrice"] = true
            }

            // The payable and paid lines are always set, whatever the print selections.
            printMap["receivablePrice"] =
                DataDealUtils.formatValue(
                    rowTool,
                    "本单应付：",
                    MpsUtils.changeValue(warehouseOrderData.realAmount),
                    false,
                    Constants.WAREHOUSING_COMING
                )

            printMap["paidPrice"] =
                DataDealUtils.formatValue(
                    rowTool,
                    "本单实付：",
                    MpsUtils.changeValue(warehouseOrderData.paidAmount),
                    false,
                    Constants.WAREHOUSING_COMING
                )

            // Builds the settlement breakdown, for example "(A:￥50，B:￥30)" from settleWayName and
            // amount; when no detail has an amount, the result is "()".
            if (MpsUtils.isPriceNotEmpty(warehouseOrderData.paidAmount)) {
                val realPriceDes = StringBuilder()
                realPriceDes.append("(")
                warehouseOrderData.purchaseChargeDetailVOList?.forEach {
                    if (MpsUtils.isPriceNotEmpty(it.amount)) {
                        realPriceDes.append("${it.settleWayName}:￥${MpsUtils.changeValue(it.amount)}")
                        realPriceDes.append("，")
                    }
                }

                // drop the trailing separator, keeping the opening bracket
                if (realPriceDes.endsWith("，")) {
                    realPriceDes.deleteCharAt(realPriceDes.length - 1)
                }
                realPriceDes.append(")")
                printMap["realPriceDes"] = realPriceDes.toString()
            } else {
                printMap["realPriceDes"] = ""
            }


            // Each label is chosen by sign, with ≤0 taking the unpaid wording and >0 the balance
            // wording, and the absolute value is printed; for example, historyUnclear "-30" gives
            // "上次未付：" followed by its absolute value.
            printMap["unclearAmount"] = (if (MpsUtils.toDouble(warehouseOrderData.historyUnclear) <= 0) "上次未付："
            else "上次结余：") +
                    MpsUtils.abs(warehouseOrderData.historyUnclear) +
                    (if (MpsUtils.toDouble(warehouseOrderData.unclearAmount) <= 0) " 本次未付："
                    else " 本次结余：") +
                    MpsUtils.abs(warehouseOrderData.unclearAmount) +
                    (if (MpsUtils.toDouble(warehouseOrderData.totalUnclear) <= 0) " 累计未付："
                    else " 累计结余：") +
                    MpsUtils.abs(warehouseOrderData.totalUnclear)

            val addTypeStr = warehouseOrderData.getPurchaseTypeStr()
            // The purchase-type suffix is appended only here. Because print clears printFirst,
            // printing the order again does not append it a second time.
            warehouseOrderData.storageString = "${warehouseOrderData.storageString} (${addTypeStr}单)"
            print("/assets/printer_template/warehouse.vm", warehouseOrderData,printSuccessListener)
        } else {
            // A repeat print reuses the existing printMap and the product fields already rewritten
            // by the first pass.
            print("/assets/printer_template/warehouse.vm", warehouseOrderData,printSuccessListener)
        }
    }

    /**
     * A zero width stays "0", so a hidden column receives none of the spread-out extra width.
     */
    private fun getFinalSize(maxSize: Int, addColor: Int): String {
        return if (maxSize == 0)
            "$maxSize"
        else
            (maxSize + addColor).toString()
    }

    private fun print(
        path: String,
        warehouseOrderData: WarehouseOrderData,
        printSuccessListener: PrintSuccessListener?
    ) {
        // The printer bean is built from the template path and the order, which is passed under
        // the name "printBean".
        val printerBean = BluetoothPrintManager.getInstance()
            .getPrinterBean(
                GlobalApplication.context,
                path,
                "printBean",
                warehouseOrderData,
                1
            )
        // Clearing printFirst makes later calls for this order skip the layout pass and print the
        // prepared data as it is.
        warehouseOrderData.printFirst = false
        // Configures the shared manager to open settings when needed and to show a printing
        // dialog. The notify closure passes print results to printSuccessListener.
        BluetoothPrintManager.getInstance().setAutoOpenSettingActivity(true).setNeedShowPrintingDialog(true)
            .setBluetoothPrintDialogListener(PrintWarehouseUtilsPrintClosure())
            .setOnPrinterNotifyListener(PrintWarehouseUtilsPrintNotifyClosure(printSuccessListener))
            .print(printerBean)
    }

    /**
     * Sums the column widths; zero widths add nothing.
     */
    private fun getAllCount(vararg num: Int): Int {
        var count = 0
        num.forEach {
            if (it != 0) {
                count += it
            }
        }
        return count
    }

    /**
     * Counts how many of the given widths are non-zero, i.e. the visible columns that share
     * leftover width.
     */
    private fun getLineCount(vararg num: Int): Int {
        var count = 0
        num.forEach {
            if (it != 0) {
                count += 1
            }
        }
        return count
    }
}
