/*
 * Serializable form of a product being added or edited. It holds goods, category and supplier
 * details, plus nullable lists of attributes, SKUs, pictures and prices. Every property starts as
 * null, so callers must fill in or null-check each one.
 */
package com.peltafen.main.data

import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.data.ProductAttributeBean
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.data.ProductSkuAos
import java.io.Serializable
import java.util.ArrayList

/**
 * The empty constructor lets callers create the object first and assign properties one at a time.
 */
class ProductAddAO() : Serializable {
    var id: String? = null
    var categoryId //分类ID
            : String? = null
    var categoryName //分类名字
            : String? = null
    var saleCategoryId //销售端品类ID
            : String? = null
    var goodsName //商品名称
            : String? = null
    var manufacturerCode //生产商编号
            : String? = null
    /**
     * The cost price is stored as text rather than as a number.
     */
    var costPrice //成本价
            : String? = null
    var supplier //供应商 (名称)
            : String? = null
    var supplierId //供应商 (ID)
            : String? = null
    var inStorageId ///一件入库方案
            : String? = null
    var deletedSkuIds //抛去已删除的sku idList
            : ArrayList<String>? = null
    var extendsAttributeList //属性列表
            : ArrayList<ProductAttributeBean>? = null
    var skuList //sku列表
            : ArrayList<ProductSkuAos>? = null
    var picUrls //图片列表
            : ArrayList<ProductPicBean>? = null
    var priceList //价格列表
            : ArrayList<PriceTypeItem>? = null
}
