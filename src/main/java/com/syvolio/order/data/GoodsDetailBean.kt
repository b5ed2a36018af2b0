/*
 * Holds every field of one goods record as a mutable data class that implements Java Serializable,
 * so the whole record can be written to an object stream as a single value.
 */
package com.syvolio.order.data

import java.io.Serializable

/**
 * Serialization succeeds only if the runtime values of gmtDeleted (typed Any) and priceList,
 * including its Price elements, are serializable too; equals, hashCode and copy cover every
 * constructor field.
 */
data class GoodsDetailBean(
    var clientCode: String,
    var code: String,
    var colourIds: String,
    var colourNames: String,
    var costPrice: String,
    var enable: String,
    var file: String,
    var fileRemark: String,
    var gmtCreate: String,
    var gmtDeleted: Any,
    var gmtModified: String,
    var goodsCategoryId: String,
    var goodsCategoryName: String,
    var id: String,
    var imgs: String,
    var isDeleted: String,
    var materialState: String,
    var name: String,
    var newtime: String,
    var priceList: List<Price>,
    var processIds: String,
    var processPrice: String,
    var processProviderId: String,
    var providerId: String,
    var remark: String,
    var sampleCode: String,
    var seasonAttributeId: String,
    var seasonAttributeName: String,
    var sizeIds: String,
    var sizeNames: String,
    var sort: String,
    var suggestPrice: String,
    var unitAttributeId: String,
    var unitAttributeName: String,
    var yearAttributeId: String,
    var yearAttributeName: String
):Serializable{
}
