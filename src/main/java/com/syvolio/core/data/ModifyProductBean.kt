/*
 * Holds a product's editable details as mutable properties, with no logic of its own: callers set
 * and read each field directly, and most fields start as null until filled.
 */
package com.syvolio.core.data

class ModifyProductBean {

    var brand: String?=null
    var id: String?=null
    /**
     * Non-null and false by default, unlike most fields here, so it reads false until a caller
     * sets it.
     */
    var isAvgStyle:Boolean=false
    var manufacturerCode: String?=null
    var productName: String?=null
    var productCode: String?=null
    var categoryId: String?=null
    /**
     * Prices, from here through vipPrice, are kept as nullable strings, so any numeric parsing or
     * formatting is left to callers.
     */
    var price: String? = null
    var productCodeList: ArrayList<CodeItem>? = null
    var balePrice: String?=null
    var costPrice: String?=null
    var expPrice: String?=null
    var vipPrice: String?=null
    var preferentialRulesVo: OrderRuleBean?=null
    var returnRuleVo: RefundRuleBean?=null
    var standardChilds: ArrayList<OtherChild>? =null
    var otherChilds: ArrayList<OtherChild>? =null
    var employee: String?=null
    var employeeId: String?=null
    var brandId: String?=null
    var imageList: ArrayList<ImgBean>? =null
    var enableSize: ArrayList<SizeBean>? =null
    var enableColors: ArrayList<ColorBean>? =null
    var twoGradeName: String?=null
    var oneGradeName: String?=null

    var supplier: String?=null
    var supplierId: String?=null
    var parentCategoryId: String?=null
    var picurl: String?=null

   var attributeList: List<AttributeListBean>? = null
    var productSkuList: ArrayList<ProductSkuAos>? = null

    /**
     * Typed as nullable but starts as false, so it is null only if a caller assigns null.
     */
    var configMatchProduct:Boolean?=false


    var productPriceLinkVoList: ArrayList<PriceTypeItem>? = null

    /**
     * Starts as an empty string rather than null, unlike the other text fields here.
     */
    var category: String?= ""

}
