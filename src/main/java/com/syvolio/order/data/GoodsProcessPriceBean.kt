/*
 * Bundles two price-detail lists with an id, a remark and totals, keeping the totals as strings
 * rather than numbers.
 */
package com.syvolio.order.data

import java.util.ArrayList

data class GoodsProcessPriceBean(
    var goodsProcessPriceDetailResponseDTOList: ArrayList<GoodsProcessPriceDetailResponseDTO>,
    var goodsProcessPriceDetailShellFabricResponseDTOList: ArrayList<GoodsProcessPriceDetailShellFabricResponseBean>,
    var id: String,
    var remark: String,
    var totalAmount: String,
    var totalWorkDate: String
)
