/*
 * Holds one order moving goods out of one storage and into another, with its goods, delivery and
 * print details. It also maps its numeric status and delivery type codes to display labels. The
 * four label methods only read status or deliveryType and change nothing. Being Serializable,
 * every non-transient field type it holds must also be serializable.
 */
package com.syvolio.core.data

import java.io.Serializable

data class AllotOrderData(
    var deliverer: String? = null,
    var delivererId: String? = null,
    var deliveryType: Int? = null,
    var deliveryValue: String? = null,
    var goodsList: MutableList<ProductBeanNew> = arrayListOf(),
    var beforeEditSkuId: ArrayList<String>? = null,
    var beforeEditSkuStock: HashMap<String, Int>? = null,
    var id: String = "",
    var orderNo: String = "",
    var inStorageId: String? = null,
    var inStorageName: String? = "",
    var outStorageId: String? = null,
    var outStorageName: String? = "",
    var outputTime: String? = "",
    var remark: String = "",
    var status: Int? = null,
    var deliveryInfo: DeliveryInfo? = null,
    var waybillPrinterAo: ExpressDataItem? = null,
    var realNumTotal: Int? = null,
    var applyNumTotal: Int? = null,
    var version: String? = null,
    var employeeName: String? = "",
    var gmtCreate: String = "",
    var isEdit: Boolean = false,
    var printTimes: Int = 0,//打印次数
    var expireData: ArrayList<String>? = null,
    var skuOutputRealNumAoList: ArrayList<SkuOutputRealNumAo>? = null,
    var printMap: HashMap<String, Any>? = null,
    var shortUrl: String? = null,
    var qrCodeDesc: String? = null,
    var printFirst: Boolean = true,
    var sumPrice: String? = null,//商品总价
) : Serializable {
    /**
     * Outbound-side label, where status 2 reads as shipped out. A null status or any code outside
     * 0 to 3 gives an empty string.
     */
    fun getOutStatusStr(): String {
        when (status) {
            0 -> return "已作废"
            1 -> return "待出库"
            2 -> return "已出库"
            3 -> return "已完成"
        }
        return ""
    }

    /**
     * Inbound-side label with the same codes, except that 2 reads as awaiting inbound rather than
     * shipped out.
     */
    fun getInStatusStr(): String {
        when (status) {
            0 -> return "已作废"
            1 -> return "待出库"
            2 -> return "待入库"
            3 -> return "已完成"
        }
        return ""
    }

    /**
     * Same as getInStatusStr except that 3 reads as transfer complete instead of completed.
     */
    fun getListInStatusStr(): String {
        when (status) {
            0 -> return "已作废"
            1 -> return "待出库"
            2 -> return "待入库"
            3 -> return "调拨完成"
        }
        return ""
    }

    /**
     * Codes 0, 1 and 2 map to no delivery needed, internal delivery and logistics delivery. A null
     * or any other code gives an empty string.
     */
    fun getSendTypeStr(): String {
        when (deliveryType) {
            0 -> return "无需配送"
            1 -> return "内部配送"
            2 -> return "物流配送"

        }
        return ""
    }
}
