/*
 * Holds one purchase order record as Gson reads it, where the alternate names let several JSON
 * response shapes fill the same fields. Every constructor parameter has a default, so Kotlin also
 * generates a no-argument constructor, and keys missing from the JSON keep these defaults. The
 * class is Serializable so a whole order can be stored or passed as one object. The helper methods
 * turn the string codes in purchaseStatus and purchaseType into Chinese display labels.
 */
package com.syvolio.core.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills each field from its primary name or from any of its alternate keys; for example,
 * productVos is filled from whichever of the four product-list keys the response carries.
 */
data class MaterialWarehouseOrderData(
    @SerializedName(value = "productVos", alternate = ["purchaseDetailList","skuVos","detailVoList"])
    var productVos: MutableList<ProductBeanMaterial> = mutableListOf(),
    var id: String = "",
    var storageId: String? = "",
    @SerializedName(value = "storageString", alternate = ["storage"])
    var storageString: String = "",
    @SerializedName(value = "supplier", alternate = ["supplierString"])
    var supplier: String = "",
    var supplierId: String? = "",
    var supplierAddress: String? = "",
    var supplierPhone: String? = "",
    @SerializedName(value = "totalNum", alternate = ["num"])
    var totalNum: Double? = 0.toDouble(),
    var saleNum: Double = 0.toDouble(),
    var refundNum: Double = 0.toDouble(),
    @SerializedName(value = "totalPrice", alternate = ["amount"])
    var totalPrice: String? = "", //总价，也可取自amount
    var refundAmount: Double = 0.toDouble(),
    var isEdit: Boolean = false,
    @SerializedName(value = "purchaseNo", alternate = ["orderNo", ])
    var purchaseNo: String = "",
    var purchaseStatus: String = "",//采购状态
    var purchaseType: String = "",//采购入库 1 , 采购退货 2, 采购换货 3
    var purchaseSourceType: Int? = null,
    var remark: String = "",
    var creatorString: String = "",
    var employeeId: String? = "",
    var employeeName: String? = "",
    var gmtCreate: String? = "",
    var saleCategoryId: String = "",
    var channelSource: String? = null,
    var orderMark: String? = null,
    var status: Int? = null,
    var fromOCR:Boolean=false,
    var printTimes:Int = 0,
    @SerializedName(value = "expireData", alternate = ["errSet"])
    var expireData:ArrayList<String>? = null,
    var printMap:HashMap<String,Any>? = null,
    var configId:String = "",
    var noticeMsg:String = "",
    var totalNumAndPrice:String = "",
    var printFirst:Boolean = true,
    var settleStatus:Int = 0,
    var realAmount: String? = null, //实际付款金额
    var historyUnclear: String? = null,//历史未清
    var totalUnclear: String? = null,//合计未清
    var unclearAmount: String? = null,//未清金额
    var purchaseChargeDetailVOList: ArrayList<OrderChargeItem>? = arrayListOf(), //付款项列表
    var purchaseUnclearedVOList: ArrayList<PurchaseWriteOffBean>? = arrayListOf(),//过账记录列表

    var paidAmount:String = "",
    var realPurchaseNum:String = "",
    var unPurchaseNum:String = "",
    var goodsAmount:String = "",
    //关联的采购预订计划单列表
    var purchasePlanOrderLinkDTOS:ArrayList<WarehouseReserveDesc>? = null,
    var planList:HashSet<String>? = null,
    var orderStatus:String = "",
    var otherAmount:String = "", //其他费用
    var cancelAmount:String = "",
    var discountAmount:String = "",
    var beforeEditOrderPrice:String = "",
    var beforeEditSkuStock:HashMap<String, Double>? = null,//编辑订单之前的skuid和数量
    var version:String = "",
    var comeFromEdit:Boolean = false,//是否属于点了编辑之后变来的
    var enclosure:String? = null,//附件
) : Serializable{
    // Only the status codes "3" and "4" have labels; any other value, including the empty default,
    // returns an empty string.
    fun getPurchaseStatusStr():String{
        return when(purchaseStatus) {
            "3" -> "已完成"
            "4" -> "已作废"
            else -> ""
        }
    }

    // Any purchaseType other than "1", "2" or "3" returns an empty string.
    fun getPurchaseTypeStr():String{
        return when(purchaseType) {
            "1" -> "采购入库"
            "2" -> "采购退货"
            "3" -> "采购换货"
            else -> ""
        }
    }

    // Only type "2" gets the outbound-warehouse label; "1", "3" and unknown or empty types all get
    // the inbound label.
    fun getPurchaseStorageStr():String{
        return when(purchaseType) {
            "1" -> "入库仓库"
            "2" -> "出库仓库"
            else -> "入库仓库"
        }
    }

    // Unlike getPurchaseTypeStr, type "3" returns an empty string here.
    fun getPurchaseTypeSimple(): String {
        return when(purchaseType) {
            "1" -> "采购"
            "2" -> "退货"
            else -> ""
        }
    }

    // Every type other than "1", including "3" and the empty default, gets the return-quantity
    // label.
    fun getWarehouseNumStr():String{
        return if (purchaseType == "1") "采购数量" else "退货数量"
    }
}
