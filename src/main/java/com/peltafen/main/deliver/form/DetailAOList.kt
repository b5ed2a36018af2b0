package com.peltafen.main.deliver.form

import java.io.Serializable

/**
 *
 * 配送单商品详情对象
 *
 */
class DetailAOList(

    //商品详情id
    var detailId: String? = null,

    //商品数量
    var num: String? = null,

    //商品skuId
    var skuId: String? = null
) : Serializable
