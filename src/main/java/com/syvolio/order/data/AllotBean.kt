/*
 * Mutable record for one order moving goods from an out storage to an in storage; every field has
 * a default, so it can be built with no arguments.
 */
package com.syvolio.order.data

import com.syvolio.core.data.ProductBeanNew

data class AllotBean(
    var id: String = "",
    var inStorageName: String = "",
    var orderNo: String = "",
    var outStorageName: String = "",
    var editor: String = "",
    var gmtCreate: String = "",
    var realNum: Int = 0,
    var stockNum: Int = 0,
    var goodSize: Int = 0,
    var isEdit: Boolean = false,//用于标记该订单是否编辑状态
    var status: Int = 0,
    var statusValue: String = "",
    var goodsList: ArrayList<ProductBeanNew>? = null,
    var preview: Boolean = false,//用于标记该订单是否编辑列表页面,或者预览页面
    var sumPrice: String? = null
)
