package com.syvolio.core.data

import java.io.Serializable
import java.util.ArrayList

/**
 * 物料库存数据请求参数
 */
data class MaterialStoreForm(
    var pageNo: String? = null,
    var pageSize: String? = null,
    var searchParam: String? = null,
    var asc:Boolean? = null,
    var categoryIds:ArrayList<String>? = null,
    var isEnable: Boolean? = null,
    var status:Int? = null,
    var sortColumn: String? = null,
    var storageId:String? = null,
    var supplierIds:ArrayList<String>? = null,
    var goodsType:String? = null,
    var color:String? = null,
    var goodsId:String? = null
) : Serializable
