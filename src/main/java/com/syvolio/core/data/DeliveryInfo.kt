package com.syvolio.core.data

import java.io.Serializable

/**
 * 收货地址与快递信息
 */
data class DeliveryInfo (
    var area: String = "",
    var city: String = "",
    var deliveryNo: String = "",
    var detailAddress: String = "",
    var expressCompany: String = "",
    var id: String = "",
    var province: String = "",
    var receiver: String = "",
    var receiverPhone: String = "",
):Serializable
