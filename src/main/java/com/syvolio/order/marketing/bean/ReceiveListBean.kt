/*
 * Holds one customer's received-coupon record: who received it, their customer type, receive and
 * usable counts, the selectable channels, and a WeChat image with a flag for showing it. Every
 * field is fixed at construction except isSelect, a mutable flag that starts false. Implementing
 * Serializable lets the whole record travel through Java serialization.
 */
package com.syvolio.order.marketing.bean

import java.io.Serializable

/**
 * Because this is a data class, equals, hashCode and copy cover every constructor property,
 * including isSelect. Flipping isSelect therefore changes equality and the hash code, so an
 * instance should not be mutated while it serves as a HashSet element or HashMap key.
 */
data class ReceiveListBean(val couponId: String,
                           val customerId: String,
                           /**
                            * 	集客客户姓名
                            */
                           val customerName: String,
                           /**
                            * 	集客手机号
                            */
                           val customerPhone: String,
                           val customerTypeId: String,
                           val customerTypeName: String,
                           val id: String,
                           val message: Boolean,

                           /**
                            * 可选渠道
                            */
                           val receiveChannel: MutableList<Int>,
                           /**
                            * //接收数量
                            */
                           val receiveNum: String,
                           /**
                            * 可用张数
                            */
                           val useNum: String,
                           val weChatImage: String,
                           val wxBind: Boolean, //是否显示微信二维码
                           var isSelect: Boolean = false) : Serializable
