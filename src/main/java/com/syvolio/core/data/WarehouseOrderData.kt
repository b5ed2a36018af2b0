/*
 * Models one purchase order record whose JSON payloads can come in several shapes, plus helpers
 * that turn its string codes into Chinese display labels. Every constructor parameter has a
 * default, so Kotlin also generates a no-argument constructor, and Gson can build an instance with
 * those defaults kept for any keys the JSON omits. @SerializedName alternates let Gson read one
 * field from differently named keys. Writing always uses the value name. The helper methods read
 * only purchaseType or purchaseStatus, so they reflect whatever those fields currently hold.
 */
package com.syvolio.core.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * When a payload carries more than one of a field's key names, such as both productVos and skuVos,
 * Gson keeps the last one it reads. Because the class implements Serializable, Java serialization
 * of an instance succeeds only if every nested element type, such as ProductBeanNew,
 * OrderChargeItem, PurchaseWriteOffBean and WarehouseReserveDesc, and every value in printMap is
 * also serializable.
 */
data class WarehouseOrderData(
    @SerializedName(
        alternate = ["purchaseDetailList", "skuVos", "detailVoList"],
        value = "productVos"
    )
    var productVos: List<ProductBeanNew> = mutableListOf(),
    var id: String = "",

    var storageId: String? = "", //收货仓库id
    @SerializedName(
        alternate = ["storage"],
        value = "storageString"
    )
    var storageString: String = "",//收货仓库名称

    @SerializedName(
        alternate = ["supplierString"],
        value = "supplier"
    )
    var supplier: String = "",

    var supplierId: String? = "",//供应商id

    var supplierAddress: String? = "",//供应商地址

    var supplierPhone: String? = "",//供应商电话

    @SerializedName(
        alternate = ["num"],
        value = "totalNum"
    )
    var totalNum: Int? = 0,
    var saleNum: Int = 0, //销售订单产生的购发数量
    var refundNum: Int = 0, //线下销售订单退货数量
    @SerializedName(
        alternate = ["amount"],
        value = "totalPrice"
    )
    var totalPrice: String? = "",
    var refundAmount: Double = 0.0, //线下销售订单退货的金额
    var isEdit: Boolean = false,

    @SerializedName(
        alternate = ["orderNo"],
        value = "purchaseNo"
    )
    var purchaseNo: String = "",//购发单编号

    var purchaseStatus: String = "", //3：已完成，4：已作废

    var purchaseType: String = "",//购发类型:1：采购入库，2：采购退货，3：采购换货

    var purchaseSourceType: Int? = null, //订单产生类型

    var remark: String = "", //备注

    var creatorString: String = "", //创建人
    var employeeId: String? = "", //创建人ID
    var employeeName: String? = "", //创建人名称

    var gmtCreate: String? = "", //创建时间
    var saleCategoryId: String = "",
    var channelSource: String?=null,
    var orderMark: String? = null,
    var status: Int? = null,
    var fromOCR: Boolean = false, // 是否是从智能入库来的
    var printTimes: Int = 0, // 打印次数
    @SerializedName(
        alternate = ["errSet"],
        value = "expireData"
    )
    var expireData: ArrayList<String>? = null, // 过期商品
    var printMap: HashMap<String, Any>? = null,
    var configId: String = "",
    var noticeMsg: String = "",
    var totalNumAndPrice: String = "", // 共5斤 计：345元
    var printFirst: Boolean = true, //首次打印
    var settleStatus: Int = 0, //核销状态
    var realAmount: String? = null, // 实付总额
    var historyUnclear: String? = null,
    var totalUnclear: String? = null,
    var unclearAmount: String? = null,
    var purchaseChargeDetailVOList: ArrayList<OrderChargeItem>? = ArrayList(), // 费用
    var purchaseUnclearedVOList: ArrayList<PurchaseWriteOffBean>? = arrayListOf(), // 历史单据
    var paidAmount: String = "",
    var realPurchaseNum: String = "", // 实际到货数量
    var unPurchaseNum: String = "", // 未到货数量
    var goodsAmount: String = "", // goodsAmount 商品总额
    var purchasePlanOrderLinkDTOS: ArrayList<WarehouseReserveDesc>? = null,
    var planList: HashSet<String>? = null,
    var orderStatus: String = "",
    var otherAmount: String = "",
    var cancelAmount: String = "", // 本次退损金额
    var discountAmount: String = "", // 整单折扣优惠的金额
    var beforeEditOrderPrice: String = "", // 编辑单后结算价（实付）
    var beforeEditSkuStock: HashMap<String, Int>? = null, // 编辑单时先存入哈希表 如果保存了则对照着存货减
    var version: String = "",
    var comeFromEdit: Boolean = false, //是否来自编辑单
    var enclosure: String? = null // 购发单图片
) : Serializable {
    // 采购入库/采购退货/采购换货 (1/2/3)
    fun getPurchaseTypeStr() =
        when (this@WarehouseOrderData.purchaseType) {
            "1" -> "采购入库"
            "2" -> "采购退货"
            "3" -> "采购换货"
            else -> ""
        }

    // 已完成/已作废(3/4)
    fun getPurchaseStatusStr() = when (this@WarehouseOrderData.purchaseStatus) {
        "3" -> "已完成"
        "4" -> "已作废"
        else -> ""
    }

    // 选择仓库标题
    fun getPurchaseStorageStr() = when (this@WarehouseOrderData.purchaseType) {
        "1" -> "入库仓库"
        "2" -> "出库仓库"
        else -> "入库仓库"
    }

    // 采购、退货简拼
    fun getPurchaseTypeSimple() =
        when (this@WarehouseOrderData.purchaseType) {
            "1" -> "采购"
            "2" -> "退货"
            else -> ""
        }

    // Only purchaseType "1" yields the purchase quantity label. Every other value, including "3",
    // an empty string or an unknown code, falls through to the return quantity label. For example,
    // purchaseType "3" gives 退货数量, whereas getPurchaseTypeSimple returns an empty string for the
    // same code.
    fun getWarehouseNumStr() =
        when (this@WarehouseOrderData.purchaseType) {
            "1" -> "采购数量"
            else -> "退货数量"
        }

}
