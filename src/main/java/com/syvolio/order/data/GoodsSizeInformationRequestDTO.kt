package com.syvolio.order.data

// 尺寸信息数据
data class GoodsSizeInformationRequestDTO(
        // 创建时间
        var gmtCreate: String,
        // 删除时间
        var gmtDeleted: String,
        // 修改时间
        var gmtModified: String,
        // 产品id
        var goodsId: String,
        // id
        var id: String,
        // 是否删除
        var isDeleted: String,
        // 标识
        var name: String,
        // 标识排序
        var nameSort: Int,
        // 供应商id
        var providerId: String,
        // 标识对应值
        var value: String,
        // 值对应的排序
        var valueSort: String
)
