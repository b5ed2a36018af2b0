/*
 * Holds one production order as mutable properties, mostly strings plus one flag and a list of
 * OrderNodeRequestDTO, that can be serialized as a single object.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * Equality, hashCode and copy cover all constructor properties. Serializing succeeds only if the
 * list and each element in it are serializable.
 */
data class ProductionOrderBean(
    var createUserId: String,
    var createUserName: String,
    var deliveryTime: String,
    var file: String,
    var gmtCreate: String,
    var gmtDeleted: String,
    var gmtModified: String,
    var goodsCode: String,
    var goodsId: String,
    var goodsImgs: String,
    var goodsName: String,
    var goodsTotalNum: String,
    var handleUserId: String,
    var handleUserName: String,
    var id: String,
    var isDeleted: String,
    var isGeneratorOnlyCode: Boolean,
    var orderNodeRequestDTOList: List<OrderNodeRequestDTO>,
    var orderNum: String,
    var placeOrderTime: String,
    var plan: String,
    var providerId: String,
    var remark: String,
    var statue: String,
    var type: String,
    var userId: String
): Serializable
