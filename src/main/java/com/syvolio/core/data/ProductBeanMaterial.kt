/*
 * A serializable product record that Gson fills from JSON, where several fields accept alternate
 * key names such as goodsId from "productId" or "id", and num from "purchaseNumber", "goodSize" or
 * "takeNum". Two computed properties derive a price string from the same fields. salePriceSimp
 * falls back through unitPrice, the default entry in priceList, and then price. defaultPriceSimp
 * reads only the default entry.
 */
package com.syvolio.core.data

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 商品 bean
 */
data class ProductBeanMaterial(
    @SerializedName(value = "goodsId",alternate = ["productId","id"])
    var goodsId: String? = "",
    var tenantId: String = "",
    @SerializedName(value = "goodsName",alternate = ["productName"])
    var goodsName: String = "",
    var manufacturerCode: String = "",
    var goodsBarCode: String = "",
    var costPrice: String? = "",  // 进价
    var moreList: List<ProductMoreItem>? = null,  //一条 spu（商品名称 + 商品编码）下的多条 sku 数据 （颜色 + 尺码）
    @SerializedName(value = "picUrl",alternate = ["goodsUrl"])
    var picUrl: String = "",
    var priceList: ArrayList<PriceTypeItem> = ArrayList(),
    var isEnable: Boolean = true,
    var comeFromEdit: Boolean = false,  // 是否从 edit 界面过来
    var isReBuy: Boolean = false, //是否有复购库存
    var isReBuyReturn:Boolean = false, //是否有复购箱子
    var isChecked: Boolean = false,
    var size: String = "",
    var color :String="",
    @SerializedName(value = "num",alternate = ["purchaseNumber", "goodSize", "takeNum"])
    var num :Double = 0.0,
    var realNum :Int = 0,
    var saleNum :Int = 0,
    var afterNum :Int = 0,
    var deliverNum :Int = 0,//已出库数量
    var unDeliverNum :Int = 0,//未出库数量

    /** 库存总数 */
    @SerializedName(value = "stockNum",alternate = ["realStockNum"])
    var stockNum :Int = 0,
    var inputNum : String? = null,//自定义价格时手动输入的数量
    var colorId :String = "",
    var sizeId :String = "",
    var defaultPrice : String? = null,
    var unitPrice :String = "",//售价
    var price:String? = "", //  售价，调拔单/盘点单/
    var unitPriceChangeSet :String = "", // 作收退货单
    var enterPrice :String = "",//进价
    var remark :String? = null,
    var remarkSize :String? = null,
    var skuCode :String = "",

    var skuId :String? = "",
    var takeStockRecordDetailId : String? = null,//盘点单detail id(更新盘点中的唯一id，没有就是新增)
    var picUrls :ArrayList<ProductPicBean> = ArrayList(),
    var categoryId :String = "",
    var categoryName :String = "",
    var extendsAttributeList: ArrayList<ProductAttributeBean>? = null,
    var inStorageId :String = "",
    var inStorageName :String = "",
    var skuList :ArrayList<ProductMaterialSkuAos> = ArrayList(), //商品更多的sku列表
    var supplier :String = "",
    var supplierId :String = "",

    @SerializedName(value = "transMoney",alternate = ["totalAmount"])
    var transMoney: String = "",//总价
    var transType: Int = 0,//采购类型 0正常 1复购 2复购退货

    var returnableNum: Int? = null,//可退货数量----采购退货用
    var uniqueId: Int? = null,//唯一值
    var copies: Int = 0,//小标签打印数量
    var createDays: String? = null,//创建天数
    var reBuyStr: String? = null,//复购提示
    var discountValue: String? = null,//折扣率
    var discountValueStr: String? = null,//折扣率

    var realPurchaseNum: String? = null,//已创建数量
    var unPurchaseNum: String? = null,//还差数量
    var numStr: String? = null,//该尺码已采购数量
    var sizeTitle: ArrayList<String>? = null,

    var sizeItemStr: String? = null,
    var sizeItemStrSize: String? = null,//尺码ID
    var printLine: String? = null,//打印排序
    var leftSize: String? = null,
    var picUrlList: List<String>? = null,
    var topSize: String? = null,
    var itemPosition: String? = null,//用作临时购物车排序
    var priceAndTime: String? = "",//用作临时购物车排序
    var totalAddNum: Double? = 0.0,//买手工作台
    var totalRefundNum: Double? = 0.0,//买手工作台
    var totalNum: Double? = 0.0,//买手工作台
    var totalPrice: Double? = 0.0,//买手工作台
    var isAllotPrint: Boolean = false,//是否打印吊牌

    var deliverDetailId :String = "",//退货明细id
    var enableDeliverNum: Int = 0, //剩余数量，退货
    var nowChangeNum :Int = 0,//调整后数量，退货
    var materialType: String?=null,
    var specificationNames:String?= null,
    var batch: String? = null,
    var unitAttributeId: String? = null,//规格类型ID
    var unitAttributeName: String? = null,//规格类型名称
    var larghezza: String? = null,//是否标准尺寸
) : Serializable {
    // Precedence is: a non-empty unitPrice wins outright, then the first priceList entry flagged
    // isDefault, then price. Reading this property can change state, because a blank default price
    // is overwritten in the shared list entry.
    val salePriceSimp: String?
        get() {
            if(unitPrice.isNotEmpty()){
                return unitPrice
            }
            // When priceList is non-empty but no entry is default, the loop finds nothing and the
            // result is "0". The price branch below is tried only when the list is empty.
            if (priceList.isNotEmpty()) {
                for (item in priceList) {
                    // The first default entry wins, so later entries also flagged isDefault are
                    // ignored.
                    if(item.isDefault){
                        if (item.price == null || item.price!!.isEmpty()) {
                            // Example: with unitPrice "" and a default entry whose price is null,
                            // the entry's price becomes "0" and "0" is returned.
                            item.price = "0"
                        }
                        return item.price
                    }
                }
            } else if(isAllotPrint && !TextUtils.isEmpty(price)){
                // This is reached only when priceList is empty, isAllotPrint is true and price is
                // neither null nor empty, since TextUtils.isEmpty treats null as empty.
                return price.toString()
            }
            // Every case that finds no usable price ends here with "0", so this getter never
            // returns null through this path.
            return "0"
        }

    // Unlike salePriceSimp, this ignores unitPrice, leaves a blank price untouched and does not
    // write to the list. It returns null when no entry is default or when the default entry's
    // price is null.
    val defaultPriceSimp: String?
        get() {
            priceList.forEach {
                if(it.isDefault){
                    // forEach is inline, so this return exits the getter itself at the first
                    // default entry.
                    return it.price
                }
            }
           return null
        }
}
