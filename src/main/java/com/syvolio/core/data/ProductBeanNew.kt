/*
 * Holds one product or SKU line as it moves through purchase, return, restock, stocktake and label
 * printing, and can be serialized by Gson and by Java serialization. The @SerializedName
 * alternates let one field take several JSON keys, so lists from different endpoints can map into
 * the same type. Two helpers turn the price fields into a price string. getSalePriceSimp can write
 * into priceList, so a call can change what getDefaultPriceSimp returns later.
 */
package com.syvolio.core.data

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-arg constructor, and
 * Gson keeps these defaults for keys missing from the JSON. Java serialization of this object also
 * needs the nested item types in the lists to be Serializable.
 */
data class ProductBeanNew(
    @SerializedName(value = "goodsId", alternate = ["productId", "id"])
    var goodsId: String? = "",//产品编码
    var tenantId : String = "",//租户id
    @SerializedName(value = "goodsName", alternate = ["productName"])
    var goodsName: String = "",//产品名称
    var manufacturerCode: String = "",//厂家货号
    var goodsBarCode: String = "",//条形码
    var costPrice: String? = "",  //成本价格
    var moreList: List<ProductMoreItem>? = null,  //产品扩展属性
    @SerializedName(value = "picUrl", alternate = ["goodsUrl"])
    var picUrl: String = "",
    var priceList: ArrayList<PriceTypeItem> = arrayListOf(),//单头下的价格
    var isEnable: Boolean = true,
    var comeFromEdit: Boolean = false,//是否来源于编辑
    var isReBuy: Boolean = false,//是否补货
    var isReBuyReturn: Boolean = false,//是否补货退货
    var isChecked: Boolean = false,
    var size: String = "",
    var color: String = "",
    @SerializedName(value = "num", alternate = ["purchaseNumber","goodSize", "takeNum"])
    var num: Int = 0,//采购数量 传参...
    var realNum: Int = 0,//实际退货数量 传参...
    var saleNum: Int = 0,//销售单退货的产品....参数....
    var afterNum: Int = 0,//售后单退货的产品，参数....
    var deliverNum: Int = 0,//选择补货数量
    var unDeliverNum: Int = 0,//剩余可补货数量
    @SerializedName(alternate = ["realStockNum"], value = "stockNum")
    var stockNum: Int = 0,//库存数量
    var inputNum: String? = null,//用户输入库相数量
    var colorId: String = "",//颜色id
    var sizeId: String = "",//尺寸id
    var defaultPrice: String? = null,//默认价格
    var unitPrice: String = "",
    var price: String? = "",
    var unitPriceChangeSet: String = "",
    var enterPrice: String = "", //用户修改后的价格
    var remark: String? = null, //备注
    var remarkSize: String? = null, //备注尺寸....
    var skuCode: String = "", //sku编码
    var skuId: String? = "", //skuid
    var takeStockRecordDetailId: String? = null, //盘货id 单个sku的详情id
    var picUrls: ArrayList<ProductPicBean> = ArrayList(), //sku图片列表
    var categoryId: String = "", //分类id
    var categoryName: String = "", //分类名称
    var extendsAttributeList: ArrayList<ProductAttributeBean>? = null, //扩展属性
    var inStorageId: String = "", //入库仓库id
    var inStorageName: String = "", //入库仓库名称
    var skuList: ArrayList<ProductSkuAos>  =  ArrayList(), //sku属性
    var supplier: String = "", //供应商
    var supplierId: String = "", //供应商id
    @SerializedName(alternate = ["totalAmount"], value = "transMoney")
    var transMoney: String = "", //交易总金额
    var transType: Int = 0, //交易类型
    var returnableNum: Int? = null, //可退货数量
    var uniqueId: Int? = null, //唯一id 标记商品
    //打印标签要用的字段
    var copies: Int = 0,//份数
    var createDays: String? = null,  //产品创建天数
    var reBuyStr: String? = null,  //补货赠送
    var discountValue: String? = null,  //折扣值
    var discountValueStr: String? = null,  //折扣值
    var realPurchaseNum: String? = null,  //实际采购数
    var unPurchaseNum: String? = null,  //实际缺货数
    var numStr: String? = null,  //需要采购数
    var sizeTitle: ArrayList<String>? = null,  //列尺寸描述的集合
    //虚拟列打印需要的字段
    var sizeItemStr: String?= null,  //一列尺寸描述的字符
    var sizeItemStrSize: String? = null,  //一列尺寸的尺码
    var printLine: String? = null,  //当前廊道的序号
    var leftSize: String? = null,  //居左对齐打印的字符串
    //产品+木架打印需要参数
    var picUrlList: List<String>? = null,
    var topSize: String? = null,  //上架label的居中文字
    var itemPosition: String? = null,  //label-此时的列数
    var priceAndTime: String? = "", //多单头获取得价格数据
    var totalAddNum: Int? = 0, //已开单数
    var totalRefundNum: Int? = 0,  //已退货数
    var totalNum: Int? = 0,  //需开单数
    var totalPrice: Double? = 0.0, //小计
    var isAllotPrint: Boolean = false,  //无单独售价且价格列表为空时使用price
    var deliverDetailId: String = "", //补货详情单据id
    var enableDeliverNum: Int = 0,  // 当前可补货的总数量
    //统计退补货需要用的字段
    val unitAttributeName: String = "", //单位
    var nowChangeNum: Int = 0,  //当前退补货数量
) : Serializable {
    //获取默认售价
    fun getDefaultPriceSimp(): String? {
        // Walks the list in order, so if several items are marked default, the first one wins.
        for (item in priceList) {
            if (item.isDefault) return item.price
        }
        // Returns null both for an empty priceList and for a list with no default item, unlike
        // getSalePriceSimp, which falls back to "0".
        return null
    }

    //获取售价：优先单独的售价（unitPrice），其次默认价格
    fun getSalePriceSimp(): String? {
        // A non-empty unitPrice beats the list: with unitPrice "12.5", the result is "12.5" even
        // if a default item priced "10" exists.
        if (unitPrice.isNotEmpty()) return unitPrice
        if (priceList.isNotEmpty()) {
            for (item in priceList) {
                if (item.isDefault) {
                    // An empty or null default price is stored back as "0" in the shared item, so
                    // a later getDefaultPriceSimp returns "0" instead of null or "".
                    if (item.price.isNullOrEmpty()) {
                        item.price = "0"
                    }
                    return item.price
                }
            }
        } else {
            // The plain price field is used only when priceList is empty, isAllotPrint is true and
            // price is non-empty.
            if (isAllotPrint && !TextUtils.isEmpty(price)) {
                return price.toString()
            }
        }
        // Reached when a non-empty list has no default item, or when the list is empty and the
        // isAllotPrint/price condition fails.
        return "0"
    }
}
