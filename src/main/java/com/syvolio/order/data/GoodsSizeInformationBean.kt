package com.syvolio.order.data

import java.util.ArrayList

// 产品尺寸信息数据
data class GoodsSizeInformationBean(
        // 产品id
        var goodsId: String,
        // 尺寸信息图片
        var goodsSizeInformationImgs: String,
        // 尺寸信息二维列表
        var goodsSizeInformationRequestDTOList: ArrayList<ArrayList<GoodsSizeInformationRequestDTO>>
)
