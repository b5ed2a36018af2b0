/*
 * Holds one goods item's pending-stock pricing request, with its per-colour and per-size rows in
 * pendStockResponseDTOList. It is Serializable so it can be passed as a whole, and the list's
 * element type is Serializable too.
 */
package com.syvolio.core.utils

import java.io.Serializable

/**
 * Quantities are kept as strings and the unit price as a Double; only inStorageId may be null.
 */
data class PendStockRequestDTO(
    /**
     * 商品编号
     */
    var goodsCode: String,
    /**
     * 商品id
     */
    var goodsId: String,
    /**
     * 商品图片
     */
    var goodsImgs: String,
    /**
     * 商品名称
     */
    var goodsName: String,
    /**
     * 待入库数量
     */
    var inStorageTotalNum: String,
    /**
     * 待计价分页详情dto
     */
    var pendStockResponseDTOList: ArrayList<PendStockResponseDTO>,
    /**
     * 计价总数
     */
    var priceTotalNum: String,
    /**
     * 加工商id
     */
    var processProviderId : String,
    /**
     * 供应商id
     */
    var providerId: String,
    /**
     * 请求类型
     */
    var reqType : Int,
    /**
     * 计价单价
     */
    var thePriceNum: Double,
    /**
     * 入库id
     */
    var inStorageId : String?,
    ): Serializable
