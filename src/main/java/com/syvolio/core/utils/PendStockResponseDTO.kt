/*
 * Describes one colour-and-size row of pending stock; this type is the element of
 * PendStockRequestDTO's detail list.
 */
package com.syvolio.core.utils

import java.io.Serializable

/**
 * Every field has a default, so an empty row can be built; isSelect starts false and records
 * whether the row is selected.
 */
data class PendStockResponseDTO(
    /**
     * 产品颜色id
     */
    var colorId : String? = null,
    /**
     * 产品颜色
     */
    var colour : String? = null,
    /**
     * 附属id
     */
    var goodsAttributeId : String? = null,
    /**
     * 待入库数量
     */
    var pendInStorageNum : Int? = null,
    /**
     * 下单时间
     */
    var placeOrderTime : String? = null,
    /**
     * 产品尺寸
     */
    var size : String? = null,
    /**
     * 产品尺寸id
     */
    var sizeId : String? = null,
    /**
     * 计价数量
     */
    var theInStorageNum : String? = null,
    /**
     * 单价
     */
    var thePriceNum : String? = null,
    /**
     * 是否选中
     */
    var isSelect : Boolean = false,
    ):Serializable
