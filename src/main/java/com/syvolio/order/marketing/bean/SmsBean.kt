package com.syvolio.order.marketing.bean

import java.io.Serializable

/***
 * 短信实体类
 */
data class SmsBean(val message: String = "") : Serializable
