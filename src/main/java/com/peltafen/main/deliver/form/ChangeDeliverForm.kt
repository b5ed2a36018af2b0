package com.peltafen.main.deliver.form

import java.io.Serializable

/**
 *
 * 修改配送单
 *
 */
data class ChangeDeliverForm(

    //配送单id
    var id: String? = null,

    //配送单商品详情
    var detailAOList: MutableList<DetailAOList>? = null

) : Serializable
