/*
 * Holds app-wide printer settings in mutable companion-object fields. dealAutoPrintData and
 * dealPrintData fill them from server lists, and printing code reads them through the getters and
 * the paper-size helpers. dealPrintData first empties every field-name string, then copies counts,
 * sizes and printer types for bill types 1 and 2. It also builds "&"-terminated lists of the
 * checked template field names. The size helpers map a size string of exactly "110" to the wider
 * values and any other string to the narrower ones. Nothing synchronizes these fields, so every
 * caller shares one global state.
 */
package com.syvolio.core.utils

import com.syvolio.core.data.AutoPrintData
import com.syvolio.core.data.BluetoothPrintData
import com.syvolio.core.data.PrintContentData
import com.syvolio.core.data.PrintContentGroupData

class PrintSetUtils {

    companion object {

        var AUTO_PRINT = false //是否自动打印
        @JvmField var alreadySet: Boolean = false //是否已经设置了打印机
        @JvmField var skuPrintCustomCode = false//单码打印自定义编码
        @JvmField var PrinterUseType = 2
        var PrinterName: String = ""//打印机名字
        var PrinterRemark: String = ""//打印机备注
        var PrinterConnectTypeIsBle = true//打印机连接方式是否是蓝牙
        var PrinterUseSize: String = "110"//打印机尺寸
        @JvmField var orderPrintCount = 1//订单打印 打印份数
        var orderPrintInterval = 1//订单打印 打印间隔
        @JvmField var skuPrintCount = 1//单码打印 打印份数
        @JvmField var orderPrintData = ""//打印数据
        var orderPrintSize: String = "110"//订单打印纸张大小
        @JvmField var templateType: Int = 1//订单打印模板类型


        var reserveOrderPrintCount = 1//订单打印 打印份数
        var reserveOrderPrintInterval = 1//订单打印 打印间隔
        var reserveOrderPrintData = ""//打印数据
        var reserveOrderPrintSize: String = "110"
        var reserveTemplateType: Int = 1//预留

        @JvmField var skuPrintData = ""//打印数据
        @JvmField var skuPrintBySKUData = ""//打印数据
        @JvmField var skuPrintSize: String = "45*35"
        var deliverTemplateType: Int = 1


        var warehousePrintCount = 1//仓位打印 打印份数
        @JvmField var warehousePrintData = ""//打印数据
        var warehousePrintSize: String = "110"//仓位打印尺寸
        var warehouseTemplateType: Int = 1


        var sendPrintCount = 1//发货打印 打印份数
        var sendPrintData = ""//打印数据
        var sendPrintSize: String = "110"//发货打印尺寸

        var allotPrintCount = 1//调拨打印 打印份数
        var allotPrintData = ""//打印数据
        var allotPrintSize: String = "110"//调拨打印尺寸

        //打印机类型（BluetoothPrintData.printerType），与 Constants.printer_JB 比较
        @JvmField var orderPrintType = 2
        @JvmField var skuPrintType = 2
        @JvmField var warehousePrintType = 2
        fun getOrderPrintType() = orderPrintType
        fun getSkuPrintType() = skuPrintType
        fun getWarehousePrintType() = warehousePrintType

        fun getAlreadySet() = alreadySet
        fun getSkuPrintCustomCode() = skuPrintCustomCode
        fun setPrinterUseType(type: Int) { PrinterUseType = type }
        fun getOrderPrintCount() = orderPrintCount
        fun getOrderPrintData() = orderPrintData
        fun getTemplateType() = templateType
        fun getSkuPrintCount() = skuPrintCount
        fun getSkuPrintData() = skuPrintData
        fun getSkuPrintBySKUData() = skuPrintBySKUData
        fun getSkuPrintSize() = skuPrintSize
        fun getWarehousePrintData() = warehousePrintData


        /**
         * Resets the flag first, so a null or empty list, or one with no bill type 1 entry, turns
         * auto print off. With several bill type 1 entries the last one wins, and a null autoPrint
         * counts as false.
         */
        fun dealAutoPrintData(data: List<AutoPrintData>?) {
            AUTO_PRINT = false
            data?.forEach {
                if (it.billType == 1) {
                    AUTO_PRINT = it.autoPrint == true
                }
            }
        }

        /**
         * Clears the strings before appending, so repeated calls do not pile up names. Counts,
         * sizes and types are not reset, so a bill type missing from the list keeps its earlier
         * values. Entries whose bill type is not 1 or 2 match no branch and are skipped.
         */
        fun dealPrintData(data: List<BluetoothPrintData>) {
            alreadySet = true
            orderPrintData = ""
            reserveOrderPrintData = ""
            skuPrintData = ""
            skuPrintBySKUData = ""
            warehousePrintData = ""
            sendPrintData = ""
            allotPrintData = ""

            data.forEach {
                when (it.billType) {
                    1 -> {
                        orderPrintCount = it.copies ?: 1
                        orderPrintInterval = it.printInterval ?: 1
                        // Only templates whose templateType equals the entry's chosen templateType
                        // contribute; checked names "A" then "B" give "A&B&", trailing separator
                        // included.
                        it.allTemplates?.forEach { itt ->
                            if (itt.templateType == it.templateType) {
                                itt.content?.forEach { itc ->
                                    if (itc.isCheck) {
                                        orderPrintData += itc.name + "&"
                                    }
                                }
                            }
                        }
                        orderPrintSize = it.size ?: "110"
                        // A null printerType keeps the previous value instead of falling back to a
                        // default.
                        orderPrintType = it.printerType ?: orderPrintType
                        templateType = it.templateType ?: 1
                    }

                    2 -> {
                        // Only templateWayType 1 turns the flag on; any other value, null
                        // included, turns it off.
                        skuPrintCustomCode = it.templateWayType == 1
                        skuPrintCount = it.copies ?: 1
                        // Template type 2 feeds skuPrintData, and every other template type, null
                        // included, feeds skuPrintBySKUData.
                        it.allTemplates?.forEach { itt ->
                            if (itt.templateType == 2) {
                                itt.content?.forEach { itc ->
                                    if (itc.isCheck) {
                                        skuPrintData += itc.name + "&"
                                    }
                                }
                            } else {
                                itt.content?.forEach { itc ->
                                    if (itc.isCheck) {
                                        skuPrintBySKUData += itc.name + "&"
                                    }
                                }
                            }
                        }
                        skuPrintSize = it.size ?: "45*35"
                        skuPrintType = it.printerType ?: skuPrintType
                    }


                }
            }
        }


        //是否是大打印机
        fun isBigPrint(): Boolean {
            // Only the exact text "110" counts as big; every other size string takes the small
            // branch of the helpers below.
            return PrinterUseSize == "110"
        }

        fun getPageSize(): Int {
            return if (isBigPrint()) 110 else 80
        }

        /**
         * Pairs with isBigPrint: 65 for the big size, 47 otherwise.
         */
        fun getPageChineseSize(): Int {
            return if (isBigPrint()) 65 else 47
        }

        fun getPageChineseBigSize(): Int {
            return if (isBigPrint()) 33 else 24
        }

        //仓位打印：同上，按仓位打印纸张
        fun isWarehouseBigPrint(): Boolean = warehousePrintSize == "110"

        /**
         * Same values as the getters above, but chosen from warehousePrintSize instead of
         * PrinterUseSize.
         */
        fun getWarehousePageChineseSize(): Int = if (isWarehouseBigPrint()) 65 else 47

        fun getWarehousePageChineseBigSize(): Int = if (isWarehouseBigPrint()) 33 else 24

        //规格和标题之间的空格
        fun getSizeTitleSpace(chineseLength: Int, tabCount: Int?): Int {
            // Small paper always gets 4. A null tabCount is treated as 0 in both checks below.
            if (!isBigPrint()) return 4
            val count = if ((tabCount ?: 0) > 6) 8 else 9
            return if (chineseLength <= 5 && (tabCount ?: 0) <= 6) {
                8
            } else {
                // Example: length 7 with 3 tabs gives count 9 and returns 2. Length 3 with 8 tabs
                // gives count 8 and returns 5. Length 10 with 8 tabs would give -2, so the result
                // is raised to 2.
                val re = count - chineseLength
                if (re <= 0) 2 else re
            }
        }

        fun printerNeedDeal(): Boolean {
            // Case-sensitive prefix test on the stored printer name.
            return PrinterName.startsWith("KM118D")
        }

        fun printerIsQS(): Boolean {
            return PrinterName.startsWith("KMQSR5") || PrinterName.startsWith("KM-QS") || PrinterName.startsWith("MPM-E52")
        }

        fun printUseBase64(): Boolean {
            // Always returns false whatever the printer settings are.
            return false
        }

        //打印机是否要打印金额
        fun hintPrice(): Boolean {
            // Plain substring test on the printer remark; this function and hintScanCode read no
            // other setting.
            return PrinterRemark.contains("金额")
        }

        fun hintScanCode(): Boolean {
            return PrinterRemark.contains("二维码")
        }
    }
}
