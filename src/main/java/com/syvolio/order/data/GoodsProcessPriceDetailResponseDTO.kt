/*
 * Mutable holder pairing a process's id and name with its price detail list and totals.
 */
package com.syvolio.order.data

data class GoodsProcessPriceDetailResponseDTO(
        var goodsProcessPriceDetailAOList: MutableList<GoodsProcessPriceDetailAO>? = null,
        var processId: String?=null,
        var processName: String?=null,
        var sumAmount: String?=null,
        var sumWorkDate: String?=null,
        var isSum: Boolean=false

)
