package com.syvolio.core.data

import java.io.Serializable

/**
 * 核销单作废实体类
 */
data class HxPutBean(
        var cancelOrderNo: String

) : Serializable
