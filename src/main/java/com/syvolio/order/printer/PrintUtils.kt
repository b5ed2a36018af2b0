/*
 * Builds a printable receipt from an order bean and sends it to a Bluetooth printer through
 * BluetoothPrintManager. A print starts either from a per-shop settings lookup or from a
 * printer-connection check. It then reaches getShareUrlAndPrintSalesProductBeanForTypeFinal, which
 * picks one of four template preparers from PrintSetUtils.getTemplateType. Each preparer changes
 * the order rows in place to match the checked print options and, in templates 2 to 4, merges rows
 * into groups. It then sizes the table columns to the page width, fills printMap, calls
 * dealOrderData for the totals and footer, and ends in print. The bean's printFirst flag is shared
 * state: preparation runs only while it is true, and print clears it, so a reprint sends the
 * prepared bean without formatting it again.
 */
package com.syvolio.order.printer

import cn.synerel.dw.bluetoothprinterlib.BluetoothPrintManager
import cn.synerel.dw.bluetoothprinterlib.PrintByShop
import cn.synerel.dw.bluetoothprinterlib.PrintSuccessListener
import cn.synerel.dw.bluetoothprinterlib.PrinterChoseDialog
import cn.synerel.dw.bluetoothprinterlib.velocity.RowTool
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.syvolio.core.MpsUrlConstants as UrlConstants
import com.peltafen.common.utils.JSONUtil
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.ShopCodeBean
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PrintSetUtils
import com.syvolio.core.data.OrderDetailBeanNew
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

/**
 * Holds no fields. Every method works on the bean passed in and on PrintSetUtils settings. The
 * only globals it writes are Constants.PRINT_TYPE and, when no default device is stored, the
 * printer use type in PrintSetUtils.
 */
object PrintUtils {


    /*按门店获取打印设置后打印*/
    fun getShareUrlAndPrintSalesProductBeanForType(
        activity: BaseActivity,
        orderDetail: OrderDetailBeanNew,
        scopeProvider: LifecycleScopeProvider<*>,
        printSuccessListener: PrintSuccessListener? = null
    ) {
        // Asks PrintByShop for the print settings of the order's shop, passing the fixed arguments
        // "1" and "0" and the shop id, which is null when shopBean is null. The closure carries
        // the order, activity, scope provider and listener for whatever runs once the lookup
        // answers. The let only rebinds activity as it.
        activity.let {
            PrintByShop.getByShop(
                it,
                scopeProvider,
                "1",
                orderDetail.shopBean?.id,
                "0",
                PrintUtilsGetShareUrlAndPrintSalesProductBeanForTypeClosure(
                    orderDetail,
                    activity,
                    scopeProvider,
                    printSuccessListener
                )
            )
        }
    }

    /**
     * The branch depends on whether a default Bluetooth device address is stored. With one,
     * printing goes straight to template selection. Without one, the printer use type is reset to
     * the order print type and the user has to choose a device first.
     */
    fun printCheckPrinterConnect(
        activity: BaseActivity,
        orderDetail: OrderDetailBeanNew,
        scopeProvider: LifecycleScopeProvider<*>,
        printSuccessListener: PrintSuccessListener?,
    ) {
        //蓝牙打印
        if (BluetoothPrintManager.getDefaultBluetoothDeviceAddress(GlobalApplication.getContext()) != null) {
            getShareUrlAndPrintSalesProductBeanForTypeFinal(
                orderDetail,
                scopeProvider,
                printSuccessListener
            )
        } else {
            //未配置蓝牙打印
            PrintSetUtils.setPrinterUseType(PrintSetUtils.getOrderPrintType())
            //获取蓝牙设备列表
            var mList = BluetoothPrintManager.getBluetoothDeviceList()
            // An empty device list opens the Bluetooth settings screen, shows a toast and abandons
            // this print. Nothing is queued, so the print has to be started again afterwards.
            if (mList.size == 0) {
                BluetoothPrintManager.openSettingView(activity)
                ToastUtils.showToast("请先连接打印机~")
                return
            }

            // The chooser dialog is given the listed devices. Its OK handler is a closure holding
            // the order, scope provider and listener, so the chosen device can be followed by the
            // same print.
            PrinterChoseDialog(activity, mList)
                .setBtnOkListener_2(
                    PrintUtilsPrintCheckPrinterConnectClosure(
                        orderDetail,
                        scopeProvider,
                        printSuccessListener
                    )
                )
                .show()
        }
    }

    /*按模版类型整理数据并打印*/
    fun getShareUrlAndPrintSalesProductBeanForTypeFinal(
        orderDetail: OrderDetailBeanNew,
        scopeProvider: LifecycleScopeProvider<*>,
        printSuccessListener: PrintSuccessListener?,
    ) {
        // Global flag written on every template path. Nothing in this object reads it back.
        Constants.PRINT_TYPE = 1
        // The "扫码入库" QR entry is inserted at index 0 of the shop's code list only when all three
        // hold: the order has a short URL, that option is checked, and this is the first print.
        // The printFirst test keeps reprints from inserting a duplicate, because print clears the
        // flag after the first pass. Index 0 makes this code the first one laid out in
        // dealOrderData.
        if (!orderDetail.shortUrl.isNullOrEmpty()) {
            if (getPrintChecked("扫码入库") && orderDetail.printFirst) {
                (orderDetail.shopBean?.storeQrcodeList as MutableList<ShopCodeBean>?)?.add(
                    0, ShopCodeBean(
                        qrCodeDesc = "扫码入库", qrCodeContent = orderDetail.shortUrl
                    )
                )
            }
        }
        // Value 1 uses order.vm, 2 uses orderTitle.vm and 3 uses orderTitleGroup.vm. Any other
        // value, 4 included, falls to printProductGroup with orderProductGroup.vm.
        when (PrintSetUtils.getTemplateType()) {
            1 -> {
                printSalesProductBean(orderDetail, printSuccessListener)
            }
            2 -> {
                printSalesProductMoreTitle(orderDetail, printSuccessListener)
            }
            3 -> {
                printMoreTitleGroup(orderDetail, printSuccessListener)
            }
            else -> {
                printProductGroup(orderDetail, printSuccessListener)
            }
        }
    }

    /*模版1打印*/
    private fun printSalesProductBean(
        orderDetailBeanNew: OrderDetailBeanNew,
        printSuccessListener: PrintSuccessListener?,
    ) {
        // On a reprint the bean already holds formatted fields and a filled printMap, so it goes
        // to the template unchanged. Running the preparation a second time would, for example,
        // prefix each remark again and reformat prices that are already formatted.
        if (!orderDetailBeanNew.printFirst) {
            print(orderDetailBeanNew, "/assets/printer_template/order.vm", printSuccessListener)
            return
        }
        // A missing order id shows the customer as "散户". The phone number may be appended to this
        // name just below when "手机号" is checked.
        if (orderDetailBeanNew.id.isNullOrEmpty()) orderDetailBeanNew.customerName = "散户"
        // printMap is attached to the bean before it is filled. Every entry added later, including
        // those from dealOrderData, therefore travels with the bean through the JSON copy made in
        // print.
        var printMap = HashMap<String, Any>(32)
        orderDetailBeanNew.printMap = printMap

        if (getPrintChecked("手机号")) if (!orderDetailBeanNew.customerPhone.isNullOrEmpty()) orderDetailBeanNew.customerName =
            orderDetailBeanNew.customerName + "-" + orderDetailBeanNew.customerPhone
        if (getPrintChecked("订单备注")) if (!orderDetailBeanNew.remark.isNullOrEmpty()) printMap["printRemark"] =
            true
        if (getPrintChecked("商品备注")) printMap["printGoodsRemark"] = true
        // Each flag is a membership test of an option label in the saved order print data. The
        // labels must match the stored text exactly, or the column is treated as unchecked.
        var printRestock = getPrintChecked("补货")
        var printGoodNo = getPrintChecked("货号")
        var printGoodsName = getPrintChecked("名称")
        var printColor = getPrintChecked("颜色")
        var printSize = getPrintChecked("尺码")
        var printCount = getPrintChecked("数量")
        var printUnitPrice = getPrintChecked("单价")
        var printDealPrice = getPrintChecked("成交价")
        var printSubtotal = getPrintChecked("小计")
        var printByOrder = getPrintChecked("按款分")
        var printBalance = getPrintChecked("欠款结余")
        var printDiscount = getPrintChecked("折扣")
        if (printBalance) if (!orderDetailBeanNew.customerId.isNullOrEmpty()) printMap["printBalance"] =
            true
        var printPreferential = getPrintChecked("优惠")
        // The list-price column shows when either "单价" or "优惠" is checked. The same value is
        // passed to dealOrderData, where it chooses defaultPriceSum over unitPriceSum and enables
        // the goods-discount line.
        var showPrice = printUnitPrice || printPreferential
        //分隔线
        printMap["line"] = Constants.printLine80
        // These defaults are for narrow paper; isBigPrint swaps in the longer line and larger
        // sizes. The four hx values are only starting minimums, which dealOrderData may widen to
        // fit the write-off entries.
        printMap["halfLeftSize"] = "20"
        printMap["halfRightSize"] = "27"
        var hxPriceSize = 10
        var hxOrderNoSize = 11
        var hxTimeSize = 20
        var hxTypeSize = 6
        if (PrintSetUtils.isBigPrint()) {
            printMap["line"] = Constants.printLine110
            printMap["halfLeftSize"] = "30"
            printMap["halfRightSize"] = "35"
            hxPriceSize = 12
            hxOrderNoSize = 21
            hxTimeSize = 22
            hxTypeSize = 10
        }
        //当前价格类型
        if (orderDetailBeanNew.orderType == 0) {

        } else if (orderDetailBeanNew.orderType == 1) {
            // Only orderType 1 overrides priceTypeName. Type 0 and every other type keep the name
            // supplied with the order.
            orderDetailBeanNew.priceTypeName = "退货价"
        }
        //展示数据长度值
        var goodNoMaxWidth = 0
        // Each width starts at 0 and grows to the widest value printed in its column. A column
        // still at 0 at the end is treated as hidden by getAllCount, getLineCount and
        // getFinalSize.
        var goodsMaxWidth = 0
        var colorMaxWidth = 0
        var sizeMaxWidth = 0
        var countMaxWidth = 0
        var defaultPriceMaxWidth = 0
        var priceTypeMaxWidth = 0
        var totalNumMaxWidth = 0
        var discountMaxWidth = 0
        // isShowGoodsNumber works both as a flag and as a width. It becomes 4 once any row prints
        // "(补)", and that 4 is added to the total table width and written as goodsReBuySize.
        var isShowDiscount = false
        var isShowGoodsNumber = 0
        var lastGoodsId: String? = ""
        // Rows are changed in place: unchecked columns are blanked, long text is cut to a width
        // limit, numbers are reformatted and each column's widest value is recorded. With "按款分", a
        // row whose goodsId differs from a non-empty previous goodsId gets printLine "1", so the
        // first row never gets a separator.
        orderDetailBeanNew.orderDetailList?.forEach {
            //换款时画分隔线
            if (printByOrder) if (!lastGoodsId.isNullOrEmpty() && lastGoodsId != it.goodsId) it.printLine = "1"
            // lastGoodsId is updated only after the comparison above, so the test always sees the
            // previous row's goods.
            lastGoodsId = it.goodsId
            var remarkPrefix: String
            // A restocked row gets "(补)" and an indented remark prefix, which lines its remark up
            // past the marker. Every other row clears reBuyStr, so stale markers from the data do
            // not print.
            if (printRestock && it.isReBuy) {
                it.reBuyStr = "(补)"
                remarkPrefix = "    备注："
                isShowGoodsNumber = 4
            } else {
                it.reBuyStr = ""
                remarkPrefix = "备注："
            }
            // The prefix is added only to non-empty remarks. Because it is concatenated onto the
            // existing text, this step must run only once per bean.
            if (!it.remark.isNullOrEmpty()) it.remark = remarkPrefix + it.remark
            if (!printGoodNo) {
                it.manufacturerCode = ""
            } else {
                goodNoMaxWidth = MpsUtils.getMaxLength(it.manufacturerCode, goodNoMaxWidth)
            }
            if (!printGoodsName) {
                it.goodsName = ""
            } else {
                // getChineseLength is the width measure used throughout. Names wider than 12 are
                // cut with stringChineseFormat, and colors and sizes are cut at 6.
                if (MpsUtils.getChineseLength(it.goodsName) > 12) {
                    it.goodsName = MpsUtils.stringChineseFormat(it.goodsName, 12)
                }
                goodsMaxWidth = MpsUtils.getMaxLength(it.goodsName, goodsMaxWidth)
            }
            if (!printColor) {
                it.color = ""
            } else {
                if (MpsUtils.getChineseLength(it.color) > 6) {
                    it.color = MpsUtils.stringChineseFormat(it.color, 6)
                }
                colorMaxWidth = MpsUtils.getMaxLength(it.color, colorMaxWidth)
            }
            if (!printSize) {
                it.size = ""
            } else {
                if (MpsUtils.getChineseLength(it.size) > 6) {
                    it.size = MpsUtils.stringChineseFormat(it.size, 6)
                }
                sizeMaxWidth = MpsUtils.getMaxLength(it.size, sizeMaxWidth)
            }
            if (!printCount) {
                it.numStr = ""
            } else {
                it.numStr = it.num.toString()
                countMaxWidth = MpsUtils.getMaxLength(it.numStr, countMaxWidth)
            }
            // The discount is computed from the raw prices before they are reformatted or blanked
            // below, so this step must stay ahead of those steps. Example: unitPrice 80 and
            // defaultPrice 100 give 80 / 100 * 10 = 8.0, which is passed to changeDiscountValue
            // and suffixed with "折". A row priced at or above its list price gets an empty
            // discount string.
            if (showPrice && printDiscount && MpsUtils.toDouble(it.unitPrice) - MpsUtils.toDouble(it.defaultPrice) < 0) {
                var tempD =
                    Arith.div(MpsUtils.toDouble(it.unitPrice), MpsUtils.toDouble(it.defaultPrice)) * 10
                it.discountValueStr = "${MpsUtils.changeDiscountValue(tempD)}折"
                isShowDiscount = true
                // Once any row shows a discount, the discount column takes a fixed width of 6
                // instead of a measured one.
                discountMaxWidth = 6
            } else {
                it.discountValueStr = ""
            }
            if (!showPrice) {
                it.defaultPrice = ""
            } else {
                it.defaultPrice = MpsUtils.changeValue(it.defaultPrice)
                defaultPriceMaxWidth = MpsUtils.getMaxLength(it.defaultPrice, defaultPriceMaxWidth)
            }
            // The deal-price column shares priceTypeMaxWidth with priceTypeName, which serves as
            // its header further down.
            if (!printDealPrice) {
                it.unitPrice = ""
            } else {
                it.unitPrice = MpsUtils.changeValue(it.unitPrice)
                priceTypeMaxWidth =
                    MpsUtils.getMaxLength(it.unitPrice, priceTypeMaxWidth)
            }
            if (!printSubtotal) {
                it.transMoney = ""
            } else {
                it.transMoney = MpsUtils.changeValue(it.transMoney)
                totalNumMaxWidth =
                    MpsUtils.getMaxLength(it.transMoney, totalNumMaxWidth)
            }
        }
        // Hidden columns get an empty header label. The restock header is two spaces when the
        // marker column is in use.
        printMap["printDiscount"] = if (isShowDiscount) "折扣" else ""
        printMap["printReBuy"] = if (isShowGoodsNumber == 4) "  " else ""
        printMap["printGoodNo"] = if (printGoodNo) "货号" else ""
        printMap["printGoodsName"] = if (printGoodsName) "名称" else ""
        printMap["printColor"] = if (printColor) "颜色" else ""
        printMap["printSize"] = if (printSize) "尺码" else ""
        printMap["printCount"] = if (printCount) "数量" else ""
        printMap["printDefaultPrice"] = if (showPrice) "单价" else ""
        // 如果选择不打印成交价，则不打印价格类型
        if (printDealPrice) {
            // priceTypeName acts as the deal-price header. It is cut to width 12 when shown and
            // emptied when the column is hidden, so a hidden column adds no header width.
            if (MpsUtils.getChineseLength(orderDetailBeanNew.priceTypeName) > 12) {
                orderDetailBeanNew.priceTypeName =
                    MpsUtils.stringChineseFormat(orderDetailBeanNew.priceTypeName, 12)
            }
        } else {
            orderDetailBeanNew.priceTypeName = ""
        }
        printMap["printTotalNum"] = if (printSubtotal) "小计" else ""
        // Carries 0 or 4, the restock marker column width decided in the row loop.
        printMap["goodsReBuySize"] = "${isShowGoodsNumber}"

        // Every maximum is measured once more against its header text, so a visible column is
        // never narrower than its title. Hidden columns have empty headers and unmeasured rows.
        goodNoMaxWidth =
            MpsUtils.getMaxLength("${printMap["printGoodNo"]}", goodNoMaxWidth)
        goodsMaxWidth =
            MpsUtils.getMaxLength("${printMap["printGoodsName"]}", goodsMaxWidth)
        colorMaxWidth =
            MpsUtils.getMaxLength("${printMap["printColor"]}", colorMaxWidth)
        sizeMaxWidth =
            MpsUtils.getMaxLength("${printMap["printSize"]}", sizeMaxWidth)
        countMaxWidth =
            MpsUtils.getMaxLength("${printMap["printCount"]}", countMaxWidth)
        defaultPriceMaxWidth = MpsUtils.getMaxLength(
            "${printMap["printDefaultPrice"]}",
            defaultPriceMaxWidth
        )
        priceTypeMaxWidth =
            MpsUtils.getMaxLength(orderDetailBeanNew.priceTypeName, priceTypeMaxWidth)
        totalNumMaxWidth =
            MpsUtils.getMaxLength("${printMap["printTotalNum"]}", totalNumMaxWidth)

        // Adds up the widths of all columns, including the 4-wide restock column and the 6-wide
        // discount column when present. The sum is then compared with the page width in
        // characters.
        val allCount = getAllCount(
            isShowGoodsNumber,
            goodNoMaxWidth,
            goodsMaxWidth,
            colorMaxWidth,
            sizeMaxWidth,
            countMaxWidth,
            defaultPriceMaxWidth,
            priceTypeMaxWidth,
            totalNumMaxWidth,
            discountMaxWidth
        )
        // The leftover page width is shared among the visible columns. Example: page size 32 and a
        // total of 26 leave 6. With 5 nonzero columns each gets preAdd 1, and the remainder 1 goes
        // to the subtotal column, which gains 2. The restock marker is counted in the total but
        // not among the columns that receive extra space. When the total meets or exceeds the page
        // width, nothing is added.
        var lastSize = PrintSetUtils.getPageChineseSize() - allCount
        var addNumber = 0
        var preAdd = 0
        if (lastSize > 0) {
            val lineCount = getLineCount(
                goodNoMaxWidth,
                goodsMaxWidth,
                colorMaxWidth,
                sizeMaxWidth,
                countMaxWidth,
                defaultPriceMaxWidth,
                priceTypeMaxWidth,
                totalNumMaxWidth,
                discountMaxWidth
            )
            if (lineCount != 0) {
                preAdd = lastSize / lineCount
                addNumber = lastSize % lineCount
            }
        }
        // getFinalSize keeps hidden columns at "0" and adds the share to all others. The results
        // are strings because the template reads them from the map.
        printMap["goodsNoSize"] =
            getFinalSize(
                goodNoMaxWidth,
                preAdd
            )
        printMap["goodsNameSize"] =
            getFinalSize(
                goodsMaxWidth,
                preAdd
            )
        printMap["goodsColorSize"] =
            getFinalSize(
                colorMaxWidth,
                preAdd
            )
        printMap["goodsSizeSize"] =
            getFinalSize(
                sizeMaxWidth,
                preAdd
            )
        printMap["goodsCount"] =
            getFinalSize(
                countMaxWidth,
                preAdd
            )
        printMap["goodsDefaultPriceSize"] =
            getFinalSize(
                defaultPriceMaxWidth,
                preAdd
            )
        printMap["goodsPriceSize"] =
            getFinalSize(
                priceTypeMaxWidth,
                preAdd
            )
        // Only the subtotal column takes the remainder. When that column is hidden, the remainder
        // is not given to any column.
        printMap["colorPriceTotalSize"] =
            getFinalSize(
                totalNumMaxWidth,
                preAdd + addNumber
            )
        printMap["discountSize"] =
            getFinalSize(discountMaxWidth, preAdd)
        //处理挂账抵扣、合计数量、优惠信息等信息
        dealOrderData(
            orderDetailBeanNew,
            hxPriceSize,
            hxOrderNoSize,
            printMap,
            hxTimeSize,
            hxTypeSize,
            showPrice
        )
        // printGoodsModule is set only when at least one goods column, the by-goods option or the
        // restock marker is on. Otherwise the key is absent from the map.
        if (isShowGoodsNumber == 4 || printGoodNo || printGoodsName || printColor || printSize || printCount || showPrice || printDealPrice || printSubtotal || printByOrder || printDiscount) {
            printMap["printGoodsModule"] = true
        }
        print(orderDetailBeanNew, "/assets/printer_template/order.vm", printSuccessListener)
    }

    /*获取最终的size*/
    private fun getFinalSize(originSize: Int, addSize: Int): String {
        // Example: (0, 3) returns "0", so a hidden column stays hidden, while (8, 3) returns "11".
        return if (originSize == 0) originSize.toString() else "${originSize + addSize}"
    }

    /*处理挂账抵扣、合计数量、优惠信息等信息*/
    private fun dealOrderData(
        orderDetailBeanNew: OrderDetailBeanNew,
        hxPriceSize: Int,
        hxOrderNoSize: Int,
        printMap: HashMap<String, Any>,
        hxTimeSize: Int,
        hxTypeSize: Int,
        orderDetailGoodsPriceOrFree: Boolean,
    ) {

        // The hx widths start from the caller's per-paper minimums and grow to fit each entry's
        // absolute balance and uncleared order number. Each entry also stores balancePriceAbs for
        // the template to print.
        var hxOrderNoMaxWidth = hxOrderNoSize
        var priceMaxWidth = hxPriceSize
        orderDetailBeanNew.hxOrderList?.forEach {
            it.balancePriceAbs = MpsUtils.abs(it.balancePrice)
            priceMaxWidth = MpsUtils.getMaxLength(it.balancePriceAbs, priceMaxWidth)
            hxOrderNoMaxWidth = MpsUtils.getMaxLength(it.orderUnclearedNo, hxOrderNoMaxWidth)
        }
        printMap["hxOrderNoSize"] = "${hxOrderNoMaxWidth}"
        printMap["hxTimeSize"] = "${hxTimeSize}"
        printMap["hxTypeSize"] = "${hxTypeSize}"
        printMap["hxPriceSize"] = "${priceMaxWidth}"

        // saleNum and refundNum must be integer strings, since Integer.parseInt throws on null or
        // non-numeric text. Refunds are counted by absolute value, so 5 sold and -2 refunded give
        // a totalNum of 7.
        printMap["totalNum"] =
            Integer.parseInt(orderDetailBeanNew.saleNum) + Math.abs(Integer.parseInt(orderDetailBeanNew.refundNum))
        printMap["saleNum"] = orderDetailBeanNew.saleNum
        printMap["returnNum"] = Math.abs(Integer.parseInt(orderDetailBeanNew.refundNum))
        printMap["totalTransMoney"] =
            MpsUtils.changeValue(
                Arith.add(
                    java.lang.Double.parseDouble(orderDetailBeanNew.paidAmount),
                    MpsUtils.toDouble(orderDetailBeanNew.unclearAmount)
                )
            )
        // One RowTool instance formats every two-column line built in this method.
        var rowTool = RowTool()
        //数量和总额
        if (printMap["totalNum"] as Int > 0) {
            // The totals line exists only when at least one piece was sold or returned. The amount
            // shows defaultPriceSum when list prices are visible and unitPriceSum otherwise.
            var dataLeft = StringBuffer("合计:").append(printMap["totalNum"]).append("件 ")
            var dataRight = StringBuffer("总额:")
                .append(
                    MpsUtils.changeValue(
                        if (orderDetailGoodsPriceOrFree) orderDetailBeanNew.defaultPriceSum else orderDetailBeanNew.unitPriceSum
                    )
                )
                .append("元")
            // orderType 2 appends a sold/returned breakdown after the piece count. The return
            // figure is the absolute value already stored in returnNum.
            if (orderDetailBeanNew.orderType == 2)
                dataLeft.append("(售:${orderDetailBeanNew.saleNum}件")
                    .append(" 退:${printMap["returnNum"]}件)  ")
            // Unchecking "总额" keeps the piece count on the left but empties the right-hand amount.
            if (!getPrintChecked("总额")) dataRight = StringBuffer("")
            printMap["totalCountAndPrice"] = formatValue(
                rowTool,
                dataLeft.toString(),
                dataRight.toString()
            )
        }
        // printMoreInfo records whether any adjustment line was added: goods discount, whole-order
        // discount, coupon, other fee or rounding. It turns on printTotalOtherPrice, and the
        // points deduction further down does not set it.
        var printMoreInfo = false
        //商品优惠
        if (orderDetailGoodsPriceOrFree) if (MpsUtils.isPriceNotEmpty(orderDetailBeanNew.goodsDiscountAmountNew)) {
            // The goods discount shows only when list prices are visible. It is negated
            // numerically before formatting, so an amount of 12 is printed from -12.
            printMap["productFreePrice"] = formatValue(
                rowTool,
                "商品优惠：",
                MpsUtils.changeValue(
                    Arith.mul(
                        MpsUtils.toDouble(orderDetailBeanNew.goodsDiscountAmountNew),
                        -1.0
                    )
                )
            )
            printMoreInfo = true
        }
        //整单优惠
        if (MpsUtils.toDouble(orderDetailBeanNew.discountAmount) != 0.0) {
            // The whole-order discount and coupon lines appear for any nonzero amount. Each puts a
            // literal minus sign in front of the formatted amount, unlike the goods discount,
            // which is negated as a number.
            printMap["totalFreePrice"] = formatValue(
                rowTool,
                "整单优惠：",
                "-" + MpsUtils.changeValue(orderDetailBeanNew.discountAmount)
            )
            printMoreInfo = true
        }
        if (MpsUtils.toDouble(orderDetailBeanNew.couponAmount) != 0.0) {
            printMap["couponPrice"] = formatValue(
                rowTool,
                "优惠券：",
                "-" + MpsUtils.changeValue(orderDetailBeanNew.couponAmount)
            )
            printMoreInfo = true
        }
        // The other-fee line adds its remark in parentheses to the left label when a remark is
        // present. The amount is printed with its own sign.
        if (MpsUtils.isPriceNotEmpty(orderDetailBeanNew.otherAmount)) {
            var dataLeft = StringBuffer("其他费用：")
            if (!orderDetailBeanNew.otherAmountRemark.isNullOrEmpty()) dataLeft.append(" (${orderDetailBeanNew.otherAmountRemark})")
            printMap["otherPrice"] =
                formatValue(
                    rowTool,
                    dataLeft.toString(),
                    MpsUtils.changeValue(orderDetailBeanNew.otherAmount)
                )
            printMoreInfo = true
        }
        // The rounding-off amount is negated numerically, like the goods discount.
        if (MpsUtils.isPriceNotEmpty(orderDetailBeanNew.smallChangeAmount)) {
            printMap["orderSmallChangePrice"] =
                formatValue(
                    rowTool,
                    "抹零金额：",
                    MpsUtils.changeValue(
                        Arith.mul(
                            MpsUtils.toDouble(orderDetailBeanNew.smallChangeAmount),
                            -1.0
                        )
                    )
                )
            printMoreInfo = true
        }
        // The final total always prints. Passing true makes formatValue measure against the larger
        // page width.
        printMap["totalPriceAfterOtherPrice"] =
            formatValue(
                rowTool,
                "合计：",
                MpsUtils.changeValue(orderDetailBeanNew.saleAmount),
                true
            )
        // The adjustment block is switched on only when at least one of the lines above was
        // produced.
        if (printMoreInfo) printMap["printTotalOtherPrice"] = true
        // The payment breakdown is built only for a nonzero paidAmount, which must parse as a
        // double. Each charge with an amount appends "name:￥amount，". The last character is then
        // deleted and a closing parenthesis added, so two charges give "(A:￥x，B:￥y)".
        if (java.lang.Double.parseDouble(orderDetailBeanNew.paidAmount) != 0.0) {
            var myRealPriceDes: StringBuilder? = StringBuilder()
            myRealPriceDes?.append("(")
            orderDetailBeanNew.orderChargeDetailList?.forEach {
                if (MpsUtils.isPriceNotEmpty(it.amount)) {
                    myRealPriceDes?.append(
                        it.settleWayName + ":￥" + MpsUtils.changeValue(
                            it.amount
                        )
                    )
                    myRealPriceDes?.append("，")
                }
            }
            myRealPriceDes!!.deleteCharAt(myRealPriceDes.length - 1)
            myRealPriceDes.append(")")
            printMap["realPriceDes"] = myRealPriceDes.toString()
        } else {
            printMap["realPriceDes"] = ""
        }
        // Print time is the device's current local time at minute precision, taken when the map is
        // built.
        printMap["printTime"] =
            SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())
        // QR rows are built only when none exist yet. Later prints of the same bean reuse the rows
        // made the first time.
        if (orderDetailBeanNew.printStoreQrCodeVos == null || orderDetailBeanNew.printStoreQrCodeVos!!.isEmpty()) {
            orderDetailBeanNew.printStoreQrCodeVos = ArrayList()
            if (orderDetailBeanNew.shopBean?.storeQrcodeList != null) {
                var qrcodeCount = orderDetailBeanNew.shopBean?.storeQrcodeList?.size ?: 0
                // Printers other than printer_JB get two codes per row. Example: 3 codes give rows
                // [0, 1] and [2], since i steps by 2 and the second slot is filled only when index
                // i + 1 exists. printer_JB gets one code per row.
                if (PrintSetUtils.getOrderPrintType() != Constants.printer_JB) {
                    if (qrcodeCount > 1) {
                        //两个二维码一行
                        for (i in 0 until qrcodeCount step 2) {
                            val myQrCodeList = ArrayList<ShopCodeBean>()
                            myQrCodeList.add(orderDetailBeanNew.shopBean?.storeQrcodeList?.get(i)!!)
                            if (qrcodeCount - 1 > i) myQrCodeList.add(
                                orderDetailBeanNew.shopBean?.storeQrcodeList?.get(
                                    i + 1
                                )!!
                            )
                            orderDetailBeanNew.printStoreQrCodeVos!!.add(myQrCodeList)
                        }
                    } else if (qrcodeCount == 1) {
                        // A single code is placed alone in one row.
                        val myQrCodeList = ArrayList<ShopCodeBean>()
                        myQrCodeList.add(orderDetailBeanNew.shopBean?.storeQrcodeList?.get(0)!!)
                        orderDetailBeanNew.printStoreQrCodeVos!!.add(myQrCodeList)
                    }
                } else {
                    for (i in 0 until qrcodeCount) {
                        val myQrCodeList = ArrayList<ShopCodeBean>()
                        myQrCodeList.add(orderDetailBeanNew.shopBean?.storeQrcodeList?.get(i)!!)
                        orderDetailBeanNew.printStoreQrCodeVos!!.add(myQrCodeList)
                    }
                }
            }
        }
        // The write-off summary is produced only when hxOrderList has entries. An empty or
        // non-negative cancelAmount uses the balance/deduction wording and a negative one the
        // debt/repayment wording; both print the absolute value twice.
        if (!orderDetailBeanNew.hxOrderList.isNullOrEmpty()) {
            val cancelAmount = MpsUtils.abs(orderDetailBeanNew.cancelAmount)
            if (orderDetailBeanNew.cancelAmount.isNullOrEmpty() || MpsUtils.toDouble(orderDetailBeanNew.cancelAmount) >= 0) printMap["hxTotalData"] =
                "合计" + "  结余：$cancelAmount" + "元" + "  抵扣：" + cancelAmount + "元" else printMap["hxTotalData"] =
                "合计" + "  欠款：$cancelAmount" + "元" + "  还款：" + cancelAmount + "元"
        }
        // The points deduction shows the points used and the negated amount. It does not count
        // toward printMoreInfo.
        if (MpsUtils.isPriceNotEmpty(orderDetailBeanNew.integralAmount)) {
            printMap["integralAmount"] =
                formatValue(
                    rowTool,
                    "积分抵扣：",
                    "(消耗${orderDetailBeanNew.useIntegral}积分) " + MpsUtils.changeValue(
                        Arith.mul(
                            MpsUtils.toDouble(orderDetailBeanNew.integralAmount),
                            -1.0
                        )
                    )
                )
        }

        // The label switches between receivable and refundable by the sign of realAmount, and the
        // amount prints as an absolute value.
        printMap["receivablePrice"] =
            formatValue(
                rowTool,
                (if (MpsUtils.toDouble(orderDetailBeanNew.realAmount) >= 0) "本单应收" else "本单应退") + "：",
                MpsUtils.abs(orderDetailBeanNew.realAmount)
            )

        // The paid line works the same way on paidAmount but is measured against the large page
        // width.
        printMap["paidPrice"] = formatValue(
            rowTool,
            (if (java.lang.Double.parseDouble(orderDetailBeanNew.paidAmount) >= 0) "本单实收" else "本单实退") + "：",
            "${MpsUtils.abs(orderDetailBeanNew.paidAmount)}",
            true
        )
        if (MpsUtils.isPriceNotEmpty(orderDetailBeanNew.storedValueAmount)) {
            printMap["storedValueAmount"] =
                formatValue(
                    rowTool,
                    "储值支付：",
                    MpsUtils.changeValue(orderDetailBeanNew.storedValueAmount)
                )
        }
        // Earned points print whenever produceIntegral is non-null, zero included, together with
        // the customer's remaining points.
        if (orderDetailBeanNew.produceIntegral != null) {
            printMap["produceIntegral"] = formatValue(
                rowTool,
                "本单获取积分：",
                "(剩余：${orderDetailBeanNew.customerIntegral}积分) ${orderDetailBeanNew.produceIntegral}积分"
            )
        }
        // Each balance line picks its label from the sign and prints the absolute value, so a
        // customerBalance of -30 prints as a debt of 30.
        printMap["customerBalance"] =
            (if (MpsUtils.toDouble(orderDetailBeanNew.customerBalance) >= 0) "上次余额" else "上次欠款") + "：" + MpsUtils.abs(
                orderDetailBeanNew.customerBalance
            )
        printMap["unclearAmount"] =
            (if (MpsUtils.toDouble(orderDetailBeanNew.unclearAmount) >= 0) " 本次结余" else " 本次欠款") + "：" + MpsUtils.abs(
                orderDetailBeanNew.unclearAmount
            )
        printMap["totalBalance"] =
            (if (MpsUtils.toDouble(orderDetailBeanNew.totalBalance) >= 0) " 累计余额" else " 累计欠款") + "：" + MpsUtils.abs(
                orderDetailBeanNew.totalBalance
            )
        // The store address is the concatenation of province, city, area and address. It is added
        // only when province is non-empty.
        if (orderDetailBeanNew.shopBean != null) {
            if (!orderDetailBeanNew.shopBean?.province.isNullOrEmpty()) printMap["storeAddress"] =
                orderDetailBeanNew.shopBean?.province + orderDetailBeanNew.shopBean?.city + orderDetailBeanNew.shopBean?.area + orderDetailBeanNew.shopBean?.address
        }
        // printerType and the QR left offset ("7" for print type 1, "9" otherwise) let the
        // template adjust its layout to the printer in use.
        printMap["printerType"] = PrintSetUtils.getOrderPrintType()
        printMap["qrCodeLeftSize"] =
            if (PrintSetUtils.getOrderPrintType() == 1) "7" else "9"
        // The support line is added only when "技术支持" is checked. On large paper it is one
        // two-column row; on small paper it is two lines split by a newline.
        if (getPrintChecked("技术支持")) printMap["appVersion"] = if (PrintSetUtils.isBigPrint()) {
            formatValue(
                rowTool,
                "示例工厂版-专业女装管理系统 -Android V" + UrlConstants.VERSION_NAME,
                "客服热线：400 123 4567"
            )
        } else {
            "示例工厂版-专业女装管理系统 -Android V" + UrlConstants.VERSION_NAME + "\n客服热线：400 123 4567"
        }
    }

    /**
     * Builds one line with the left text flush left and the right text flush right. RowTool.format
     * receives two groups of four values: text, width, "0" and alignment. The right column's width
     * is the page width minus the left text's width, or the right text's own width if that is
     * larger. Example: page 32 and a left label of width 6 give a right column of 26, but a right
     * text of width 30 keeps 30 and the line runs past the page.
     */
    private fun formatValue(
        rowTool: RowTool,
        dataLeft: String,
        dataRight: String,
        isBig: Boolean = false
    ): String {
        var strList = ArrayList<String>()
        strList.add(dataLeft)
        strList.add("${MpsUtils.getChineseLength(dataLeft)}")
        strList.add("0")
        strList.add("left")
        strList.add(dataRight)
        val legthRight = MpsUtils.getChineseLength(dataRight)
        var totleSize =
            if (isBig) PrintSetUtils.getPageChineseBigSize() else PrintSetUtils.getPageChineseSize()
        var lastSize = totleSize - MpsUtils.getChineseLength(dataLeft)
        strList.add(if (legthRight >= lastSize) "${legthRight}" else "$lastSize")
        strList.add("0")
        strList.add("right")
        return rowTool.format("", *strList.toTypedArray())
    }

    /*模版2打印*/
    private fun printSalesProductMoreTitle(
        orderDetailBeanNew: OrderDetailBeanNew,
        printSuccessListener: PrintSuccessListener?,
    ) {
        // Same reprint shortcut as template 1: an already prepared bean goes straight to
        // orderTitle.vm.
        if (!orderDetailBeanNew.printFirst) {
            print(
                orderDetailBeanNew,
                "/assets/printer_template/orderTitle.vm",
                printSuccessListener
            )
            return
        }
        if (orderDetailBeanNew.id.isNullOrEmpty()) orderDetailBeanNew.customerName = "散户"
        var printMap = HashMap<String, Any>(32)
        orderDetailBeanNew.printMap = printMap

        //将相同货号、颜色、单价的不同尺码商品放在一起
        Collections.sort(
            orderDetailBeanNew.orderDetailList,
            PrintUtilsPrintSalesProductMoreTitleClosure()
        )
        // Rows sharing manufacturerCode, color and unitPrice merge into one row whose skuList
        // holds one entry per size. The first row of a key becomes the group itself, so its num
        // and transMoney become running totals. skuIdList only records which keys already have a
        // group.
        val newOrderDetailList: ArrayList<ProductBeanNew> = ArrayList()
        val skuIdList: ArrayList<String> = ArrayList()
        orderDetailBeanNew.orderDetailList?.forEach outer@{ item ->
            //分组依据  组标识
            val mslId = "${item.manufacturerCode}-${item.color}-${item.unitPrice}"
            if (skuIdList.contains(mslId)) {
                //已存在该分组
                for (group in newOrderDetailList) {
                    // Inside the matching group, a row whose skuId exists with the same sign of
                    // num adds to that size. With the opposite sign it becomes a separate row with
                    // its own single-size skuList, and the key keeps pointing to the first group.
                    // Example: S 2 and M 1 of one code, color and price give one row with num 3
                    // and sizes S:2 and M:1; a later S -1 becomes its own row.
                    if (item.manufacturerCode == group.manufacturerCode && item.color == group.color && item.unitPrice == group.unitPrice) {
                        for (skuItem in group.skuList) {
                            if (item.skuId == skuItem.skuId) {
                                //类型相同才能相加
                                if ((item.num >= 0) == ((skuItem.num ?: 0) >= 0)) {
                                    //同颜色尺码、类型
                                    group.num += item.num
                                    group.transMoney = Arith.add(
                                        MpsUtils.toDouble(group.transMoney),
                                        MpsUtils.toDouble(item.transMoney)
                                    ).toString()
                                    skuItem.num = skuItem.num?.plus(item.num)
                                    return@outer
                                } else {
                                    //同颜色尺码但是类型不同 销售商品详情没有该商品
                                    val mAos = ProductSkuAos(
                                        color = item.color,
                                        colorId = item.colorId,
                                        size = item.size,
                                        sizeId = item.sizeId,
                                        skuId = item.skuId,
                                        num = item.num
                                    )
                                    item.skuList.add(mAos)
                                    newOrderDetailList.add(item)
                                    return@outer
                                }
                            }
                        }
                        // No size in the group matched, so the row's size is added as a new entry
                        // and the group totals grow. break stops at the first matching group.
                        group.num = group.num + item.num
                        group.transMoney = Arith.add(
                            MpsUtils.toDouble(group.transMoney),
                            MpsUtils.toDouble(item.transMoney)
                        ).toString()
                        //同颜色、不同尺码
                        val mAos = ProductSkuAos(
                            color = item.color,
                            colorId = item.colorId,
                            size = item.size,
                            sizeId = item.sizeId,
                            skuId = item.skuId,
                            num = item.num
                        )
                        group.skuList.add(mAos)
                        break
                    }
                }
            } else {
                //不存在该id skusList增加该id的颜色尺码和数量信息
                val mAos = ProductSkuAos(
                    color = item.color,
                    colorId = item.colorId,
                    size = item.size,
                    sizeId = item.sizeId,
                    skuId = item.skuId,
                    num = item.num
                )
                // A new key starts a group, with the row's own size as the first skuList entry.
                item.skuList.add(mAos)
                newOrderDetailList.add(item)
                skuIdList.add(mslId)
            }
        }
        // From here on, the merged list replaces the original rows on the bean.
        orderDetailBeanNew.orderDetailList = newOrderDetailList

        if (getPrintChecked("手机号")) if (!orderDetailBeanNew.customerPhone.isNullOrEmpty()) orderDetailBeanNew.customerName =
            orderDetailBeanNew.customerName + "-" + orderDetailBeanNew.customerPhone
        if (getPrintChecked("订单备注")) if (!orderDetailBeanNew.remark.isNullOrEmpty()) printMap["printRemark"] =
            true
        var printRestock = getPrintChecked("补货")
        var printGoodNo = getPrintChecked("货号")
        var printGoodsName = getPrintChecked("名称")
        // Color, the size grid and per-size quantities share the single option "颜色/尺码/数量". "合计数量"
        // controls the row total column.
        var printColorSizeCount = getPrintChecked("颜色/尺码/数量")
        var printTotalCount = getPrintChecked("合计数量")
        var printUnitPrice = getPrintChecked("单价")
        var printDealPrice = getPrintChecked("成交价")
        var printSubtotal = getPrintChecked("小计")
        var printByOrder = getPrintChecked("按款分")
        var printBalance = getPrintChecked("欠款结余")
        var printDiscount = getPrintChecked("折扣")
        if (printBalance) if (!orderDetailBeanNew.customerId.isNullOrEmpty()) printMap["printBalance"] =
            true
        var printPreferential = getPrintChecked("优惠")
        var showPrice = printUnitPrice || printPreferential
        //分隔线
        printMap["line"] = Constants.printLine80
        printMap["halfLeftSize"] = "20"
        printMap["halfRightSize"] = "27"
        var hxPriceSize = 10
        var hxOrderNoSize = 11
        var hxTimeSize = 20
        var hxTypeSize = 6
        if (PrintSetUtils.isBigPrint()) {
            printMap["line"] = Constants.printLine110
            printMap["halfLeftSize"] = "30"
            printMap["halfRightSize"] = "35"
            hxPriceSize = 12
            hxOrderNoSize = 21
            hxTimeSize = 22
            hxTypeSize = 10
        }
        //当前价格类型
        if (orderDetailBeanNew.orderType == 0) {

        } else if (orderDetailBeanNew.orderType == 1) {
            orderDetailBeanNew.priceTypeName = "退货价"
        }

        //获取所有尺码和该尺码最大数量
        var maxCountOfSize: HashMap<String?, Int> = HashMap<String?, Int>()
        // Each size column starts one wider than its title, then widens to the longest quantity
        // printed under it.
        orderDetailBeanNew.sizeTitle?.forEach {
            maxCountOfSize[it] = MpsUtils.getChineseLength(it) + 1
        }
        var goodsIdStrs = ArrayList<String>()
        var isShowGoodsNumber = 0
        // The !! requires orderDetailList to be non-null. Only the first row of each goodsId shows
        // the code/name text and the restock marker; later rows of the same goods get an empty
        // manufacturerCode, so the label appears once per goods.
        for (i6 in orderDetailBeanNew.orderDetailList?.indices!!) {
            orderDetailBeanNew.orderDetailList!![i6].reBuyStr = ""
            if (!goodsIdStrs.contains(orderDetailBeanNew.orderDetailList!![i6].goodsId)) {
                goodsIdStrs.add(orderDetailBeanNew.orderDetailList!![i6].goodsId ?: "")
                // manufacturerCode becomes the combined label column. It reads "code,name" when
                // both options are on, the name alone when only the name is on, the code unchanged
                // when only the code is on, and empty when neither is on.
                if (printGoodNo && printGoodsName) {
                    orderDetailBeanNew.orderDetailList!![i6].manufacturerCode =
                        "${orderDetailBeanNew.orderDetailList!![i6].manufacturerCode},${orderDetailBeanNew.orderDetailList!![i6].goodsName}"
                } else if (!printGoodNo && !printGoodsName) {
                    orderDetailBeanNew.orderDetailList!![i6].manufacturerCode = ""
                } else if (printGoodsName) {
                    orderDetailBeanNew.orderDetailList!![i6].manufacturerCode =
                        orderDetailBeanNew.orderDetailList!![i6].goodsName
                }
                if (printRestock && orderDetailBeanNew.orderDetailList!![i6].isReBuy) {
                    orderDetailBeanNew.orderDetailList!![i6].reBuyStr = "(补)"
                    isShowGoodsNumber = 4
                }
            } else {
                orderDetailBeanNew.orderDetailList!![i6].manufacturerCode = ""
            }
            // Sizes not in sizeTitle get a width from their quantity alone. Only sizes in
            // sizeTitle are printed in the grid below.
            orderDetailBeanNew.orderDetailList!![i6].skuList.forEach {
                //计算各尺码列宽
                if (maxCountOfSize[it.size] != null) {
                    maxCountOfSize[it.size] = MpsUtils.getMaxLength(
                        "${it.num}",
                        maxCountOfSize[it.size] ?: 0
                    )
                } else {
                    maxCountOfSize[it.size] =
                        MpsUtils.getChineseLength(it.num?.toString())
                }
            }
        }

        var rowTool = RowTool()
        //展示数据长度值
        var colorMaxWidth = 0
        var sizeMaxWidth = 0
        var countMaxWidth = 0
        var defaultPriceMaxWidth = 0
        var priceTypeMaxWidth = 0
        var totalNumMaxWidth = 0
        var goodNoMaxWidth = 0
        var discountMaxWidth = 0
        var isShowDiscount = 0
        var lastGoodsId: String? = ""
        orderDetailBeanNew.orderDetailList?.forEach {
            //换款时画分隔线
            if (printByOrder) if (!lastGoodsId.isNullOrEmpty() && lastGoodsId != it.goodsId) it.printLine = "1"
            lastGoodsId = it.goodsId
            // goodNoMaxWidth measures the combined label built above. goodsName is no longer
            // measured on its own in this template.
            goodNoMaxWidth = MpsUtils.getMaxLength(it.manufacturerCode, goodNoMaxWidth)
            if (!printGoodsName) {
                it.goodsName = ""
            } else {
                if (MpsUtils.getChineseLength(it.goodsName) > 12) {
                    it.goodsName = MpsUtils.stringChineseFormat(it.goodsName, 12)
                }
            }
            if (!printColorSizeCount) {
                it.color = ""
            } else {
                if (MpsUtils.getChineseLength(it.color) > 6) {
                    it.color = MpsUtils.stringChineseFormat(it.color, 6)
                }
                colorMaxWidth = MpsUtils.getMaxLength(it.color, colorMaxWidth)
            }
            if (!printColorSizeCount) {
                it.sizeItemStr = ""
            } else {
                // Each row's size grid is one RowTool line with one left-aligned cell per size
                // title. A cell holds that size's quantity, or is empty when the row lacks the
                // size, and is as wide as its size column so rows line up under the header.
                val sin = ArrayList<String>()
                orderDetailBeanNew.sizeTitle?.forEach { size ->
                    //取该尺码对应的数量
                    val resultAos = it.skuList.find { aos -> aos.size == size }
                    if (resultAos != null) {
                        sin.add("${resultAos.num}")
                        sin.add("${maxCountOfSize[resultAos.size]}")
                        sin.add("0")
                        sin.add("left")
                    } else {
                        sin.add("")
                        sin.add("${maxCountOfSize[size]}")
                        sin.add("0")
                        sin.add("left")
                    }
                }
                it.sizeItemStr = rowTool.format("", *sin.toTypedArray())
            }
            if (!printTotalCount) {
                it.numStr = ""
            } else {
                it.numStr = it.num.toString()
                countMaxWidth = MpsUtils.getMaxLength(it.numStr, countMaxWidth)
            }
            if (showPrice && printDiscount && MpsUtils.toDouble(it.unitPrice) - MpsUtils.toDouble(it.defaultPrice) < 0) {
                var tempD =
                    Arith.div(MpsUtils.toDouble(it.unitPrice), MpsUtils.toDouble(it.defaultPrice)) * 10
                it.discountValueStr = "${MpsUtils.changeDiscountValue(tempD)}折"
                isShowDiscount = 1
                discountMaxWidth = 6
            } else {
                it.discountValueStr = ""
            }
            if (!showPrice) {
                it.defaultPrice = ""
            } else {
                it.defaultPrice = MpsUtils.changeValue(it.defaultPrice)
                defaultPriceMaxWidth = MpsUtils.getMaxLength(it.defaultPrice, defaultPriceMaxWidth)
            }
            if (!printDealPrice) {
                it.unitPrice = ""
            } else {
                it.unitPrice = MpsUtils.changeValue(it.unitPrice)
                priceTypeMaxWidth =
                    MpsUtils.getMaxLength(it.unitPrice, priceTypeMaxWidth)
            }
            if (!printSubtotal) {
                it.transMoney = ""
            } else {
                it.transMoney =
                    MpsUtils.changeValue(it.transMoney)
                totalNumMaxWidth =
                    MpsUtils.getMaxLength(it.transMoney, totalNumMaxWidth)
            }
        }
        printMap["printDiscount"] =
            if (isShowDiscount == 1) "折扣" else ""
        printMap["printReBuy"] = if (isShowGoodsNumber == 4) "  " else ""
        // The header of the combined code/name column follows the same option combination used
        // when building manufacturerCode.
        printMap["printGoodsNoAndName"] =
            if (printGoodNo && printGoodsName) "款号,名称" else if (printGoodNo) "款号" else if (printGoodsName) "名称" else ""
        printMap["printColor"] = if (printColorSizeCount) "颜色" else ""
        // The header grid lists the size titles at the same widths used for the row grids.
        var sizeItemStr = ArrayList<String>()
        orderDetailBeanNew.sizeTitle?.forEach {
            sizeItemStr.add(it)
            sizeItemStr.add(maxCountOfSize[it].toString())
            sizeItemStr.add("0")
            sizeItemStr.add("left")
        }
        // The size header row is formatted like the rows, and its measured width becomes
        // sizeMaxWidth. The size column is therefore sized from the header line, not from the row
        // grids.
        if (printColorSizeCount) {
            printMap["printSize"] = rowTool.format(
                "",
                *sizeItemStr.toTypedArray()
            )
            sizeMaxWidth = MpsUtils.getMaxLength("${printMap["printSize"]}", 0)
        } else {
            printMap["printSize"] = ""
        }
        printMap["printCount"] = if (printTotalCount) "数量" else ""
        printMap["printDefaultPrice"] = if (showPrice) "单价" else ""
        // 如果选择不打印成交价，则不打印价格类型
        if (printDealPrice) {
            if (MpsUtils.getChineseLength(orderDetailBeanNew.priceTypeName) > 12) {
                orderDetailBeanNew.priceTypeName =
                    MpsUtils.stringChineseFormat(orderDetailBeanNew.priceTypeName, 12)
            }
        } else {
            orderDetailBeanNew.priceTypeName = ""
        }
        printMap["printTotalNum"] = if (printSubtotal) "小计" else ""
        printMap["goodsReBuySize"] = "${isShowGoodsNumber}"

        goodNoMaxWidth =
            MpsUtils.getMaxLength("${printMap["printGoodsNoAndName"]}", goodNoMaxWidth)
        colorMaxWidth = MpsUtils.getMaxLength("${printMap["printColor"]}", colorMaxWidth)
        countMaxWidth = MpsUtils.getMaxLength("${printMap["printCount"]}", countMaxWidth)
        defaultPriceMaxWidth = MpsUtils.getMaxLength(
            "${printMap["printDefaultPrice"]}",
            defaultPriceMaxWidth
        )
        priceTypeMaxWidth =
            MpsUtils.getMaxLength(orderDetailBeanNew.priceTypeName, priceTypeMaxWidth)
        totalNumMaxWidth =
            MpsUtils.getMaxLength("${printMap["printTotalNum"]}", totalNumMaxWidth)
        // There is no separate name column here. The leftover width is otherwise shared the same
        // way as in template 1.
        val allCount = getAllCount(
            isShowGoodsNumber,
            goodNoMaxWidth,
            colorMaxWidth,
            sizeMaxWidth,
            countMaxWidth,
            defaultPriceMaxWidth,
            priceTypeMaxWidth,
            totalNumMaxWidth,
            discountMaxWidth
        )
        var lastSize = PrintSetUtils.getPageChineseSize() - allCount
        var addNumber = 0
        var preAdd = 0
        if (lastSize > 0) {
            val lineCount = getLineCount(
                goodNoMaxWidth,
                colorMaxWidth,
                sizeMaxWidth,
                countMaxWidth,
                defaultPriceMaxWidth,
                priceTypeMaxWidth,
                totalNumMaxWidth,
                discountMaxWidth
            )
            if (lineCount != 0) {
                preAdd = lastSize / lineCount
                addNumber = lastSize % lineCount
            }
        }
        printMap["goodsNoSize"] =
            getFinalSize(
                goodNoMaxWidth,
                preAdd
            )
        printMap["goodsColorSize"] =
            getFinalSize(
                colorMaxWidth,
                preAdd
            )
        printMap["goodsSizeSize"] =
            getFinalSize(
                sizeMaxWidth,
                preAdd
            )
        printMap["goodsCount"] =
            getFinalSize(
                countMaxWidth,
                preAdd
            )
        printMap["goodsDefaultPriceSize"] =
            getFinalSize(
                defaultPriceMaxWidth,
                preAdd
            )
        printMap["goodsPriceSize"] = getFinalSize(
            priceTypeMaxWidth,
            preAdd
        )
        printMap["colorPriceTotalSize"] =
            getFinalSize(
                totalNumMaxWidth,
                preAdd + addNumber
            )
        printMap["discountSize"] = getFinalSize(
            discountMaxWidth,
            preAdd
        )
        //处理挂账抵扣、合计数量、优惠信息等信息
        dealOrderData(
            orderDetailBeanNew,
            hxPriceSize,
            hxOrderNoSize,
            printMap,
            hxTimeSize,
            hxTypeSize,
            showPrice
        )
        if (isShowGoodsNumber == 4 || printGoodNo || printGoodsName || printColorSizeCount || printTotalCount || showPrice || printDealPrice || printSubtotal || printByOrder || printDiscount) {
            printMap["printGoodsModule"] = true
        }
        print(
            orderDetailBeanNew,
            "/assets/printer_template/orderTitle.vm",
            printSuccessListener
        )
    }

    /*模版3打印*/
    private fun printMoreTitleGroup(
        orderDetailBeanNew: OrderDetailBeanNew,
        printSuccessListener: PrintSuccessListener?,
    ) {
        // Same reprint shortcut: an already prepared bean goes straight to orderTitleGroup.vm.
        if (!orderDetailBeanNew.printFirst) {
            print(
                orderDetailBeanNew,
                "/assets/printer_template/orderTitleGroup.vm",
                printSuccessListener
            )
            return
        }
        if (orderDetailBeanNew.id.isNullOrEmpty()) orderDetailBeanNew.customerName = "散户"
        var printMap = HashMap<String, Any>(32)
        orderDetailBeanNew.printMap = printMap

        //将相同货号、单价的 不同颜色尺码商品放在一起
        Collections.sort(
            orderDetailBeanNew.orderDetailList,
            PrintUtilsPrintMoreTitleGroupClosure()
        )
        // Rows merge by manufacturerCode and unitPrice only. Each group's skuList holds one entry
        // per color, and each color entry's skuChildList holds its sizes, so one printed row
        // carries a color-then-size breakdown.
        val newOrderDetailList: ArrayList<ProductBeanNew> = ArrayList()
        val skuIdList: ArrayList<String> = ArrayList()
        orderDetailBeanNew.orderDetailList?.forEach outer@{ item ->
            //分组依据  组标识
            val mslId = "${item.manufacturerCode}-${item.unitPrice}"
            if (skuIdList.contains(mslId)) {
                //已存在该分组
                for (group in newOrderDetailList) {
                    if (item.manufacturerCode == group.manufacturerCode && item.unitPrice == group.unitPrice) {
                        for (skuItem in group.skuList) {
                            // For a color already in the group, there are three cases. A child
                            // with the same skuId and the same sign of num absorbs the row. The
                            // same skuId with the opposite sign sets sameSkuOtherType and moves on
                            // to the group's later color entries. No matching skuId adds a new
                            // size child.
                            if (item.color == skuItem.color) {
                                //同尺码但类型不同
                                var sameSkuOtherType = false
                                skuItem.skuChildList?.forEach { skuChildItem ->
                                    if (item.skuId == skuChildItem.skuId) {
                                        if ((item.num >= 0) == ((skuChildItem.num ?: 0) >= 0)) {
                                            //同颜色 同尺码 同 商品 同方向   更新信息
                                            group.num += item.num
                                            group.transMoney = Arith.add(
                                                MpsUtils.toDouble(group.transMoney),
                                                MpsUtils.toDouble(item.transMoney)
                                            ).toString()
                                            skuChildItem.num = skuChildItem.num?.plus(item.num)
                                            return@outer
                                        }
                                        sameSkuOtherType = true
                                    }
                                }
                                // Example: a group A/100 holding red S 2 that meets a red M 1 row
                                // gets a child M 1, and the group num becomes 3.
                                if (!sameSkuOtherType) {
                                    group.num = group.num + item.num
                                    group.transMoney = Arith.add(
                                        MpsUtils.toDouble(group.transMoney),
                                        MpsUtils.toDouble(item.transMoney)
                                    ).toString()
                                    val mAos2 = ProductSkuAos(
                                        color = item.color,
                                        colorId = item.colorId,
                                        size = item.size,
                                        sizeId = item.sizeId,
                                        skuId = item.skuId,
                                        num = item.num
                                    )
                                    skuItem.skuChildList?.add(mAos2)
                                    return@outer
                                }
                            }
                        }
                        //不存在该颜色   更新信息
                        group.num = group.num + item.num
                        // Reached when no color entry took the row, including the opposite-sign
                        // case. A new color entry with a single size child is appended, so a
                        // returned size appears as its own color line within the group.
                        group.transMoney = Arith.add(
                            MpsUtils.toDouble(group.transMoney),
                            MpsUtils.toDouble(item.transMoney)
                        ).toString()
                        var List: ArrayList<ProductSkuAos> = ArrayList()
                        val mAos = ProductSkuAos(
                            color = item.color,
                            colorId = item.colorId,
                            size = item.size,
                            sizeId = item.sizeId,
                            skuId = item.skuId,
                            num = item.num
                        )
                        List.add(mAos)
                        //子列表信息
                        val mAos2 = ProductSkuAos(
                            color = item.color,
                            colorId = item.colorId,
                            num = item.num,
                            skuChildList = List
                        )
                        group.skuList.add(mAos2)

                        break
                    }
                }
            } else {
                // A new key makes the row itself the group, with one color entry holding one size.
                var List: ArrayList<ProductSkuAos> = ArrayList()
                //不存在该id skusList增加该颜色 该颜色的多个尺码和数量信息
                val mAos = ProductSkuAos(
                    color = item.color,
                    colorId = item.colorId,
                    size = item.size,
                    sizeId = item.sizeId,
                    skuId = item.skuId,
                    num = item.num
                )
                List.add(mAos)
                //子列表信息
                val mAos2 = ProductSkuAos(
                    color = item.color,
                    colorId = item.colorId,
                    num = item.num,
                    skuChildList = List
                )
                item.skuList.add(mAos2)
                newOrderDetailList.add(item)
                skuIdList.add(mslId)
            }

        }
        orderDetailBeanNew.orderDetailList = newOrderDetailList

        if (getPrintChecked("手机号")) if (!orderDetailBeanNew.customerPhone.isNullOrEmpty()) orderDetailBeanNew.customerName =
            orderDetailBeanNew.customerName + "-" + orderDetailBeanNew.customerPhone
        if (getPrintChecked("订单备注")) if (!orderDetailBeanNew.remark.isNullOrEmpty()) printMap["printRemark"] =
            true
        var printRestock = getPrintChecked("补货")
        var printGoodNo = getPrintChecked("货号")
        var printGoodsName = getPrintChecked("名称")
        var printColorSizeCount = getPrintChecked("颜色/尺码/数量")
        var printTotalCount = getPrintChecked("合计数量")
        var printUnitPrice = getPrintChecked("单价")
        var printDealPrice = getPrintChecked("成交价")
        var printSubtotal = getPrintChecked("小计")
        var printByOrder = getPrintChecked("按款分")
        var printBalance = getPrintChecked("欠款结余")
        var printDiscount = getPrintChecked("折扣")
        if (printBalance) if (!orderDetailBeanNew.customerId.isNullOrEmpty()) printMap["printBalance"] =
            true
        var printPreferential = getPrintChecked("优惠")
        var showPrice = printUnitPrice || printPreferential
        //分隔线
        printMap["line"] = Constants.printLine80
        printMap["halfLeftSize"] = "20"
        printMap["halfRightSize"] = "27"
        var hxPriceSize = 10
        var hxOrderNoSize = 11
        var hxTimeSize = 20
        var hxTypeSize = 6
        if (PrintSetUtils.isBigPrint()) {
            printMap["line"] = Constants.printLine110
            printMap["halfLeftSize"] = "30"
            printMap["halfRightSize"] = "35"
            hxPriceSize = 12
            hxOrderNoSize = 21
            hxTimeSize = 22
            hxTypeSize = 10
        }
        //当前价格类型
        if (orderDetailBeanNew.orderType == 0) {

        } else if (orderDetailBeanNew.orderType == 1) {
            orderDetailBeanNew.priceTypeName = "退货价"
        }

        //获取所有尺码和该尺码最大数量
        var maxCountOfSize: HashMap<String?, Int> = HashMap<String?, Int>()
        // Size columns in this template start 8 wider than their titles.
        orderDetailBeanNew.sizeTitle?.forEach {
            maxCountOfSize[it] = MpsUtils.getChineseLength(it) + 8
        }
        var isShowGoodsNumber = 0
        orderDetailBeanNew.orderDetailList?.forEach {
            it.reBuyStr = ""
            // The combined label is applied to every row here, not only to the first row of each
            // goods as in template 2.
            if (printGoodNo && printGoodsName) {
                it?.manufacturerCode =
                    "${it.manufacturerCode},${it.goodsName}"
            } else if (!printGoodNo && !printGoodsName) {
                it?.manufacturerCode = ""
            } else if (printGoodsName) {
                it?.manufacturerCode =
                    it.goodsName
            }
            // Every restocked row gets the marker, not only the first row of its goods.
            if (printRestock && it.isReBuy) {
                it.reBuyStr = "(补)"
                isShowGoodsNumber = 4
            }

            // Each row gets its own sizeTitle: the order-level titles, in their order, filtered to
            // the sizes that occur in this row's children. Example: order sizes S, M, L and a row
            // holding only S and L gives [S, L].
            it.sizeTitle = ArrayList()
            val maxCountOfSizeFilter = LinkedHashMap<String?, Int>()
            orderDetailBeanNew.sizeTitle?.forEach {
                maxCountOfSizeFilter[it] = 0
            }
            it.skuList.forEach {
                it.skuChildList?.forEach {
                    it.size?.let { size ->
                        if (orderDetailBeanNew.sizeTitle?.contains(size)!!) {
                            maxCountOfSizeFilter[size] = 1
                        }
                    }

                    // Known sizes widen to their longest quantity. Sizes outside the titles get
                    // their quantity width plus 8.
                    if (maxCountOfSize[it.size] != null) {
                        maxCountOfSize[it.size] = MpsUtils.getMaxLength(
                            "${it.num}",
                            maxCountOfSize[it.size] ?: 0
                        )
                    } else {
                        maxCountOfSize[it.size] =
                            MpsUtils.getChineseLength(it.num?.toString()) + 8
                    }
                }
            }
            //去除0的部分
            for (entry in maxCountOfSizeFilter.entries) {
                if (entry.value != 0) {
                    entry.key?.let { it1 -> it.sizeTitle?.add(it1) }
                }
            }
        }

        var rowTool = RowTool()
        //展示数据长度值
        var colorMaxWidth = 0
        var countMaxWidth = 0
        var defaultPriceMaxWidth = 0
        var priceTypeMaxWidth = 0
        var totalNumMaxWidth = 0
        var goodNoMaxWidth = 0
        var discountMaxWidth = 0
        var isShowDiscount = 0
        var lastGoodsId: String? = ""
        orderDetailBeanNew.orderDetailList?.forEach { it ->
            if (printByOrder) if (!lastGoodsId.isNullOrEmpty()) it.printLine = "1"
            // With "按款分", a row is marked whenever the previous row's goodsId is non-empty,
            // whether or not the goods changed.
            lastGoodsId = it.goodsId
            // The per-row header grid shows the row's own size titles at the shared column widths.
            // sizeItemStrSize stores its measured width for the template.
            var sin = ArrayList<String>()
            it.sizeTitle?.forEach { it1 ->
                sin.add(it1)
                sin.add(maxCountOfSize[it1].toString())
                sin.add("0")
                sin.add("left")
            }
            if (printColorSizeCount) {
                it.sizeItemStr = rowTool.format(
                    "",
                    *sin.toTypedArray()
                )
                it.sizeItemStrSize = MpsUtils.getMaxLength(it.sizeItemStr, 0).toString()
            } else {
                it.sizeItemStr = ""
                it.sizeItemStrSize = "0"
            }
            // Each color entry gets a quantity grid aligned to the row's size titles. Its color is
            // cut to width 6 when shown and feeds colorMaxWidth.
            it.skuList.forEach { aos ->
                if (!printColorSizeCount) {
                    aos.sizeItemStr = ""
                } else {
                    val sin2 = ArrayList<String>()
                    it.sizeTitle?.forEach { size ->
                        val resultAos = aos.skuChildList?.find { bos ->
                            return@find bos.size == size
                        }
                        if (resultAos != null) {
                            sin2.add("${resultAos.num}")
                            sin2.add(maxCountOfSize[resultAos.size].toString())
                            sin2.add("0")
                            sin2.add("left")
                        } else {
                            sin2.add("")
                            sin2.add("${maxCountOfSize[size]}")
                            sin2.add("0")
                            sin2.add("left")
                        }
                    }
                    aos.sizeItemStr = rowTool.format(
                        "",
                        *sin2.toTypedArray()
                    )
                }
                if (!printColorSizeCount) {
                    aos.color = ""
                } else {
                    if (MpsUtils.getChineseLength(aos.color) > 6) {
                        aos.color = MpsUtils.stringChineseFormat(aos.color, 6)
                    }
                    colorMaxWidth = MpsUtils.getMaxLength(aos.color, colorMaxWidth)
                }
            }
            if (!printGoodsName) {
                it.goodsName = ""
            } else {
                if (MpsUtils.getChineseLength(it.goodsName) > 12) {
                    it.goodsName = MpsUtils.stringChineseFormat(it.goodsName, 12)
                }
            }
            // Measures the combined code/name label built in the previous loop.
            goodNoMaxWidth = MpsUtils.getMaxLength(it.manufacturerCode, goodNoMaxWidth)


            if (showPrice && printDiscount && MpsUtils.toDouble(it.unitPrice) - MpsUtils.toDouble(it.defaultPrice) < 0) {
                var tempD =
                    Arith.div(MpsUtils.toDouble(it.unitPrice), MpsUtils.toDouble(it.defaultPrice)) * 10
                it.discountValueStr = "${MpsUtils.changeDiscountValue(tempD)}折"
                isShowDiscount = 1
                discountMaxWidth = 6
            } else {
                it.discountValueStr = ""
            }
            if (!showPrice) {
                it.defaultPrice = ""
            } else {
                it.defaultPrice = MpsUtils.changeValue(it.defaultPrice)
                defaultPriceMaxWidth = MpsUtils.getMaxLength(it.defaultPrice, defaultPriceMaxWidth)
            }
            if (!printTotalCount) {
                it.numStr = ""
            } else {
                it.numStr = it.num.toString()
                countMaxWidth = MpsUtils.getMaxLength(it.numStr, countMaxWidth)
            }
            if (!printDealPrice) {
                it.unitPrice = ""
            } else {
                it.unitPrice = MpsUtils.changeValue(it.unitPrice)
                priceTypeMaxWidth =
                    MpsUtils.getMaxLength(it.unitPrice, priceTypeMaxWidth)
            }
            if (!printSubtotal) {
                it.transMoney = ""
            } else {
                it.transMoney =
                    MpsUtils.changeValue(it.transMoney)
                totalNumMaxWidth =
                    MpsUtils.getMaxLength(it.transMoney, totalNumMaxWidth)
            }
        }
        printMap["printDiscount"] =
            if (isShowDiscount == 1) "折扣" else ""
        printMap["printReBuy"] = if (isShowGoodsNumber == 4) "  " else ""
        printMap["printGoodsNoAndName"] =
            if (printGoodNo && printGoodsName) "款号,名称" else if (printGoodNo) "款号" else if (printGoodsName) "名称" else ""
        printMap["printCount"] = if (printTotalCount) "数量" else ""
        printMap["printDefaultPrice"] = if (showPrice) "单价" else ""
        // 如果选择不打印成交价，则不打印价格类型
        if (printDealPrice) {
            if (MpsUtils.getChineseLength(orderDetailBeanNew.priceTypeName) > 12) {
                orderDetailBeanNew.priceTypeName =
                    MpsUtils.stringChineseFormat(orderDetailBeanNew.priceTypeName, 12)
            }
        } else {
            orderDetailBeanNew.priceTypeName = ""
        }
        printMap["printTotalNum"] = if (printSubtotal) "小计" else ""
        printMap["goodsReBuySize"] = "${isShowGoodsNumber}"

        goodNoMaxWidth =
            MpsUtils.getMaxLength("${printMap["printGoodsNoAndName"]}", goodNoMaxWidth)
        countMaxWidth = MpsUtils.getMaxLength("${printMap["printCount"]}", countMaxWidth)
        defaultPriceMaxWidth = MpsUtils.getMaxLength(
            "${printMap["printDefaultPrice"]}",
            defaultPriceMaxWidth
        )
        priceTypeMaxWidth =
            MpsUtils.getMaxLength(orderDetailBeanNew.priceTypeName, priceTypeMaxWidth)
        totalNumMaxWidth =
            MpsUtils.getMaxLength("${printMap["printTotalNum"]}", totalNumMaxWidth)
        // Color and size do not enter the width share-out. Below, the color column gets a fixed 8
        // extra and the size column is set to 0, since sizes print in the per-row grids.
        val allCount = getAllCount(
            isShowGoodsNumber,
            goodNoMaxWidth,
            countMaxWidth,
            defaultPriceMaxWidth,
            priceTypeMaxWidth,
            totalNumMaxWidth,
            discountMaxWidth
        )
        var lastSize = PrintSetUtils.getPageChineseSize() - allCount
        var addNumber = 0
        var preAdd = 0
        if (lastSize > 0) {
            val lineCount = getLineCount(
                goodNoMaxWidth,
                countMaxWidth,
                defaultPriceMaxWidth,
                priceTypeMaxWidth,
                totalNumMaxWidth,
                discountMaxWidth
            )
            if (lineCount != 0) {
                preAdd = lastSize / lineCount
                addNumber = lastSize % lineCount
            }
        }
        printMap["goodsNoSize"] =
            getFinalSize(
                goodNoMaxWidth,
                preAdd
            )
        // Example: a color width of 4 gives goodsColorSize "12", while a hidden color of width 0
        // stays "0".
        printMap["goodsColorSize"] =
            getFinalSize(
                colorMaxWidth,
                8
            )
        printMap["goodsSizeSize"] =
            0.toString()
        printMap["goodsCount"] =
            getFinalSize(
                countMaxWidth,
                preAdd
            )
        printMap["goodsDefaultPriceSize"] =
            getFinalSize(
                defaultPriceMaxWidth,
                preAdd
            )
        printMap["goodsPriceSize"] = getFinalSize(
            priceTypeMaxWidth,
            preAdd
        )
        printMap["colorPriceTotalSize"] =
            getFinalSize(
                totalNumMaxWidth,
                preAdd + addNumber
            )
        printMap["discountSize"] = getFinalSize(
            discountMaxWidth,
            preAdd
        )
        //处理挂账抵扣、合计数量、优惠信息等信息
        dealOrderData(
            orderDetailBeanNew,
            hxPriceSize,
            hxOrderNoSize,
            printMap,
            hxTimeSize,
            hxTypeSize,
            showPrice
        )
        if (isShowGoodsNumber == 4 || printGoodNo || printGoodsName || printColorSizeCount || printTotalCount || showPrice || printDealPrice || printSubtotal || printByOrder || printDiscount) {
            printMap["printGoodsModule"] = true
        }
        print(
            orderDetailBeanNew,
            "/assets/printer_template/orderTitleGroup.vm",
            printSuccessListener
        )
    }

    //模版4
    private fun printProductGroup(
        mConcartBeanNew: OrderDetailBeanNew,
        printSuccessListener: PrintSuccessListener?,
    ) {
        // Same reprint shortcut: an already prepared bean goes straight to orderProductGroup.vm.
        if (!mConcartBeanNew.printFirst) {
            print(
                mConcartBeanNew,
                "/assets/printer_template/orderProductGroup.vm",
                printSuccessListener
            )
            return
        }
        if (mConcartBeanNew.id.isNullOrEmpty()) mConcartBeanNew.customerName = "散户"
        var printMap = HashMap<String, Any>(32)
        mConcartBeanNew.printMap = printMap

        //将相同货号、单价的商品放在一起
        Collections.sort(mConcartBeanNew.orderDetailList, PrintUtilsPrintProductGroupClosure())
        // Rows merge by manufacturerCode, the sign of num and unitPrice, so sales and returns of
        // the same goods stay on separate rows. Merging only adds num and transMoney; the group
        // keeps the first row's skuList as it was.
        val newOrderDetailList: ArrayList<ProductBeanNew> = ArrayList()
        val skuIdList: ArrayList<String> = ArrayList()
        mConcartBeanNew.orderDetailList?.forEach { item ->
            //分组依据的skuId
            val mslId = "${item.manufacturerCode}-${item.num >= 0}-${item.unitPrice}"
            if (skuIdList.contains(mslId)) {
                //已存在该分组
                for (group in newOrderDetailList) {
                    // Example: A at 100 with quantities 2 and 3 merge into 5, while a -1 of A at
                    // 100 starts its own group.
                    if (item.manufacturerCode == group.manufacturerCode && item.unitPrice == group.unitPrice && (item.num >= 0) == (group.num >= 0)) {
                        group.num += item.num
                        group.transMoney = Arith.add(
                            MpsUtils.toDouble(group.transMoney),
                            MpsUtils.toDouble(item.transMoney)
                        ).toString()
                        break
                    }
                }
            } else {
                newOrderDetailList.add(item)
                skuIdList.add(mslId)
            }
        }
        mConcartBeanNew.orderDetailList = newOrderDetailList

        if (getPrintChecked("手机号")) if (!mConcartBeanNew.customerPhone.isNullOrEmpty()) mConcartBeanNew.customerName =
            mConcartBeanNew.customerName + "-" + mConcartBeanNew.customerPhone
        // The employee phone is appended whenever present, unlike the customer phone, which
        // depends on "手机号".
        if (!mConcartBeanNew.employeePhone.isNullOrEmpty()) mConcartBeanNew.employeeName =
            mConcartBeanNew.employeeName + "-" + mConcartBeanNew.employeePhone
        if (getPrintChecked("订单备注")) if (!mConcartBeanNew.remark.isNullOrEmpty()) printMap["printRemark"] =
            true
        var printRestock = getPrintChecked("补货")
        var printGoodNo = getPrintChecked("货号")
        var printGoodsName = getPrintChecked("名称")
        var printColorSizeCount = getPrintChecked("颜色/尺码/数量")
        var printTotalCount = getPrintChecked("合计数量")
        var printUnitPrice = getPrintChecked("单价")
        var printDealPrice = getPrintChecked("成交价")
        var printSubtotal = getPrintChecked("小计")
        var printByOrder = getPrintChecked("按款分")
        var printBalance = getPrintChecked("欠款结余")
        if (printBalance) if (!mConcartBeanNew.customerId.isNullOrEmpty()) printMap["printBalance"] =
            true
        var printPreferential = getPrintChecked("优惠")
        var showPrice = printUnitPrice || printPreferential
        //分隔线
        printMap["line"] = "- - - - - - - - - - - - - - - - - - - - - - - -"
        printMap["halfLeftSize"] = "20"
        printMap["halfRightSize"] = "27"
        var hxPriceSize = 10
        var hxOrderNoSize = 11
        var hxTimeSize = 20
        var hxTypeSize = 6
        // Large paper swaps in a longer literal dashed line and the wider sizes. This template
        // does not use the Constants lines.
        if (PrintSetUtils.isBigPrint()) {
            printMap["line"] = "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -"
            printMap["halfLeftSize"] = "30"
            printMap["halfRightSize"] = "35"
            hxPriceSize = 12
            hxOrderNoSize = 21
            hxTimeSize = 22
            hxTypeSize = 10
        }
        //当前价格类型
        if (mConcartBeanNew.orderType == 0) {

        } else if (mConcartBeanNew.orderType == 1) {
            mConcartBeanNew.priceTypeName = "退货价"
        }

        //获取所有尺码和该尺码最大数量
        var maxCountOfSize: HashMap<String?, Int> = HashMap<String?, Int>()
        var goodsIdStrs = ArrayList<String>()
        mConcartBeanNew.sizeTitle?.forEach {
            maxCountOfSize[it] = MpsUtils.getChineseLength(it) + 8
        }
        var isShowGoodsNumber = 0
        //展示数据长度值
        var goodsMaxWidth = 0
        var colorMaxWidth = 0
        var countMaxWidth = 0
        var defaultPriceMaxWidth = 0
        var priceTypeMaxWidth = 0
        var totalNumMaxWidth = 0
        var goodNoMaxWidth = 0
        // The !! requires orderDetailList to be non-null. Code and name stay separate columns here
        // and are blanked when their option is off.
        for (i2 in mConcartBeanNew.orderDetailList?.indices!!) {
            mConcartBeanNew.orderDetailList!![i2].let {
                it.reBuyStr = ""
                if (!printGoodNo) {
                    it.manufacturerCode = ""
                } else {
                    goodNoMaxWidth = MpsUtils.getMaxLength(it.manufacturerCode, goodNoMaxWidth)
                }
                if (!printGoodsName) {
                    it.goodsName = ""
                } else {
                    if (MpsUtils.getChineseLength(it.goodsName) > 12) {
                        it.goodsName = MpsUtils.stringChineseFormat(it.goodsName, 12)
                    }
                    goodsMaxWidth = MpsUtils.getMaxLength(it.goodsName, goodsMaxWidth)
                }
            }

            // The restock marker goes only on the first non-negative row of each goodsId. Return
            // rows never carry it and never register their goodsId.
            if (!goodsIdStrs.contains(mConcartBeanNew.orderDetailList!![i2].goodsId) && mConcartBeanNew.orderDetailList!![i2].num >= 0) {
                goodsIdStrs.add(mConcartBeanNew.orderDetailList!![i2].goodsId ?: "")
                if (printRestock && mConcartBeanNew.orderDetailList!![i2].isReBuy) {
                    mConcartBeanNew.orderDetailList!![i2].reBuyStr = "(补)"
                    isShowGoodsNumber = 4
                }
            }

            // Per-row size filtering and size-width growth work as in template 3, reading the
            // skuChildList already present in each row's skuList.
            mConcartBeanNew.orderDetailList!![i2].sizeTitle = ArrayList<String>()
            val maxCountOfSizeFilter = LinkedHashMap<String?, Int>()
            mConcartBeanNew.sizeTitle?.forEach {
                maxCountOfSizeFilter[it] = 0
            }
            mConcartBeanNew.orderDetailList!![i2].skuList.forEach {
                it.skuChildList?.forEach {
                    it.size?.let { size ->
                        if (mConcartBeanNew.sizeTitle?.contains(size)!!) {
                            maxCountOfSizeFilter[size] = 1
                        }
                    }
                    //计算各尺码列宽
                    if (maxCountOfSize[it.size] != null) {
                        maxCountOfSize[it.size] = MpsUtils.getMaxLength(
                            "${it.num}",
                            maxCountOfSize[it.size] ?: 0
                        )
                    } else {
                        maxCountOfSize[it.size] =
                            MpsUtils.getChineseLength(it.num?.toString()) + 8
                    }
                }
            }
            //去除0的部分
            for (entry in maxCountOfSizeFilter.entries) {
                if (entry.value != 0) {
                    entry.key?.let { it1 -> mConcartBeanNew.orderDetailList!![i2].sizeTitle?.add(it1) }
                }
            }
        }

        var rowTool = RowTool()
        var lastGoodsId: String? = ""
        // With "按款分", every row after one with a non-empty goodsId is marked for a separator.
        mConcartBeanNew.orderDetailList?.forEach { it ->
            if (printByOrder) if (!lastGoodsId.isNullOrEmpty()) it.printLine = "1"
            lastGoodsId = it.goodsId
            var sin = ArrayList<String>()
            it.sizeTitle?.forEach { it1 ->
                sin.add(it1)
                sin.add(maxCountOfSize[it1].toString())
                sin.add("0")
                sin.add("left")
            }
            if (printColorSizeCount) {
                it.sizeItemStr = rowTool.format(
                    "",
                    *sin.toTypedArray()
                )
                it.sizeItemStrSize = MpsUtils.getMaxLength(it.sizeItemStr, 0).toString()
            } else {
                it.sizeItemStr = ""
                it.sizeItemStrSize = "0"
            }
            it.skuList.forEach { aos ->
                if (!printColorSizeCount) {
                    aos.sizeItemStr = ""
                } else {
                    val sin2 = ArrayList<String>()
                    it.sizeTitle?.forEach { size ->
                        val resultAos = aos.skuChildList?.find { bos ->
                            return@find bos.size == size
                        }
                        if (resultAos != null) {
                            sin2.add("${resultAos.num}")
                            sin2.add(maxCountOfSize[resultAos.size].toString())
                            sin2.add("0")
                            sin2.add("left")
                        } else {
                            sin2.add("")
                            sin2.add("${maxCountOfSize[size]}")
                            sin2.add("0")
                            sin2.add("left")
                        }
                    }
                    aos.sizeItemStr = rowTool.format(
                        "",
                        *sin2.toTypedArray()
                    )
                }
                if (!printColorSizeCount) {
                    aos.color = ""
                } else {
                    if (MpsUtils.getChineseLength(aos.color) > 6) {
                        aos.color = MpsUtils.stringChineseFormat(aos.color, 6)
                    }
                    colorMaxWidth = MpsUtils.getMaxLength(aos.color, colorMaxWidth)
                }
            }
            if (!printGoodsName) {
                it.goodsName = ""
            } else {
                if (MpsUtils.getChineseLength(it.goodsName) > 12) {
                    it.goodsName = MpsUtils.stringChineseFormat(it.goodsName, 12)
                }
            }
            goodNoMaxWidth = MpsUtils.getMaxLength(it.manufacturerCode, goodNoMaxWidth)
            if (!showPrice) {
                it.defaultPrice = ""
            } else {
                it.defaultPrice = MpsUtils.changeValue(it.defaultPrice)
                defaultPriceMaxWidth = MpsUtils.getMaxLength(it.defaultPrice, defaultPriceMaxWidth)
            }
            if (!printTotalCount) {
                it.numStr = ""
            } else {
                it.numStr = it.num.toString()
                countMaxWidth = MpsUtils.getMaxLength(it.numStr, countMaxWidth)
            }
            if (!printDealPrice) {
                it.unitPrice = ""
            } else {
                it.unitPrice = MpsUtils.changeValue(it.unitPrice)
                priceTypeMaxWidth =
                    MpsUtils.getMaxLength(it.unitPrice, priceTypeMaxWidth)
            }
            if (!printSubtotal) {
                it.transMoney = ""
            } else {
                it.transMoney =
                    MpsUtils.changeValue(it.transMoney)
                totalNumMaxWidth =
                    MpsUtils.getMaxLength(it.transMoney, totalNumMaxWidth)
            }
        }
        // The serial number column header has a fixed width of 5, which is also passed first to
        // getAllCount.
        printMap["printListCount"] = "序号"
        printMap["printReBuy"] = if (isShowGoodsNumber == 4) "  " else ""
        printMap["printGoodNo"] = if (printGoodNo) "货号" else ""
        printMap["printGoodsName"] = if (printGoodsName) "名称" else ""
        printMap["printCount"] = if (printTotalCount) "数量" else ""
        printMap["printDefaultPrice"] = if (showPrice) "单价" else ""
        // 如果选择不打印成交价，则不打印价格类型
        if (printDealPrice) {
            if (MpsUtils.getChineseLength(mConcartBeanNew.priceTypeName) > 12) {
                mConcartBeanNew.priceTypeName =
                    MpsUtils.stringChineseFormat(mConcartBeanNew.priceTypeName, 12)
            }
        } else {
            mConcartBeanNew.priceTypeName = ""
        }
        printMap["printTotalNum"] = if (printSubtotal) "小计" else ""
        printMap["listCountSize"] = 5.toString()
        printMap["goodsReBuySize"] = "${isShowGoodsNumber}"

        goodNoMaxWidth =
            MpsUtils.getMaxLength("${printMap["printGoodNo"]}", goodNoMaxWidth)
        goodsMaxWidth =
            MpsUtils.getMaxLength("${printMap["printGoodsName"]}", goodsMaxWidth)
        countMaxWidth =
            MpsUtils.getMaxLength("${printMap["printCount"]}", countMaxWidth)
        defaultPriceMaxWidth =
            MpsUtils.getMaxLength(
                "${printMap["printDefaultPrice"]}",
                defaultPriceMaxWidth
            )
        priceTypeMaxWidth =
            MpsUtils.getMaxLength(mConcartBeanNew.priceTypeName, priceTypeMaxWidth)
        totalNumMaxWidth =
            MpsUtils.getMaxLength("${printMap["printTotalNum"]}", totalNumMaxWidth)

        // The serial column and the restock column count toward the total width but receive no
        // share of the leftover, because getLineCount does not get them.
        val allCount = getAllCount(
            5,
            isShowGoodsNumber,
            goodNoMaxWidth,
            goodsMaxWidth,
            countMaxWidth,
            defaultPriceMaxWidth,
            priceTypeMaxWidth,
            totalNumMaxWidth
        )
        var lastSize = PrintSetUtils.getPageChineseSize() - allCount
        var addNumber = 0
        var preAdd = 0
        if (lastSize > 0) {
            val lineCount = getLineCount(
                goodNoMaxWidth,
                goodsMaxWidth,
                countMaxWidth,
                defaultPriceMaxWidth,
                priceTypeMaxWidth,
                totalNumMaxWidth
            )
            if (lineCount != 0) {
                preAdd = lastSize / lineCount
                addNumber = lastSize % lineCount
            }
        }
        printMap["goodsNoSize"] =
            getFinalSize(
                goodNoMaxWidth,
                preAdd
            )
        printMap["goodsNameSize"] =
            getFinalSize(
                goodsMaxWidth,
                preAdd
            )
        // As in template 3, the color column gets a fixed 8 extra and the size column is 0.
        printMap["goodsColorSize"] =
            getFinalSize(
                colorMaxWidth,
                8
            )
        printMap["goodsSizeSize"] =
            0.toString()
        printMap["goodsCount"] =
            getFinalSize(
                countMaxWidth,
                preAdd
            )
        printMap["goodsDefaultPriceSize"] =
            getFinalSize(
                defaultPriceMaxWidth,
                preAdd
            )
        printMap["goodsPriceSize"] = getFinalSize(
            priceTypeMaxWidth,
            preAdd
        )
        printMap["colorPriceTotalSize"] =
            getFinalSize(
                totalNumMaxWidth,
                preAdd + addNumber
            )
        dealOrderData(
            mConcartBeanNew,
            hxPriceSize,
            hxOrderNoSize,
            printMap,
            hxTimeSize,
            hxTypeSize,
            showPrice
        )
        // This template has no discount option, so discount is absent from the goods-module test.
        if (isShowGoodsNumber == 4 || printGoodNo || printGoodsName || printColorSizeCount || printTotalCount || showPrice || printDealPrice || printSubtotal || printByOrder) {
            printMap["printGoodsModule"] = true
        }
        print(
            mConcartBeanNew,
            "/assets/printer_template/orderProductGroup.vm",
            printSuccessListener
        )
    }

    /**
     * True when the saved order print data contains the label. Every option check in this object
     * goes through here.
     */
    private fun getPrintChecked(printType: String): Boolean {
        return PrintSetUtils.getOrderPrintData().contains(printType)
    }

    /**
     * Serializes the bean to JSON, deletes every '<' and '>' anywhere in that text, parses it back
     * into a new bean and hands the copy to the printer. The template never sees angle brackets,
     * and the stripping is done on the string, so the caller's bean keeps its field values.
     */
    private fun print(
        orderDetailBeanNew: OrderDetailBeanNew,
        path: String,
        printSuccessListener: PrintSuccessListener?,
    ) {
        var printStr = JSONUtil.beanToJson(orderDetailBeanNew).toString()
        //去掉 < > 后重新解析
        printStr = printStr.replace("<", "").replace(">", "")
        var lastChooseBean =
            JSONUtil.parseModel(printStr, OrderDetailBeanNew::class.java)
        // getPrinterBean receives the template path, the name "printBean", the stripped copy and
        // the configured copy count.
        var printerBean = BluetoothPrintManager.getInstance()
            .getPrinterBean(
                GlobalApplication.getContext(),
                path,
                "printBean",
                lastChooseBean,
                PrintSetUtils.getOrderPrintCount()
            )
        // printFirst is cleared before printing starts, whatever the outcome. Any later call for
        // this bean therefore skips preparation and reprints the prepared data.
        orderDetailBeanNew.printFirst = false
        // The shared manager is configured again on every call: opening the settings page, showing
        // a printing dialog, and setting a dialog listener plus a notify listener that wraps
        // printSuccessListener, which may be null.
        BluetoothPrintManager.getInstance()
            .setAutoOpenSettingActivity(true)
            .setNeedShowPrintingDialog(true)
            .setBluetoothPrintDialogListener(PrintUtilsPrintClosure())
            .setOnPrinterNotifyListener(PrintUtilsPrintNotifyClosure(printSuccessListener))
            .print(printerBean)
    }

    /*获取非0列的个数*/
    private fun getLineCount(vararg count: Int): Int {
        // Counts the nonzero widths, which are the visible columns. Example: (8, 0, 5, 0) gives 2.
        var returnCount = 0
        count.forEach {
            if (it != 0) returnCount++
        }
        return returnCount
    }

    /*获取各列宽度之和*/
    private fun getAllCount(vararg count: Int): Int {
        // Sums the widths; zero entries add nothing. Example: (4, 8, 0, 5) gives 17.
        var returnCount = 0
        count.forEach {
            if (it != 0) returnCount += it
        }
        return returnCount
    }
}
