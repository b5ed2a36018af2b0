/*
 * Holds one client's detail record as a mutable, serializable data class: profile and contact
 * fields, assigned employee, store and price type, plus lists of addresses, labels, label ids and
 * opening balances, debts and store accounts. Every property has a default, so an instance can be
 * created empty and filled in field by field.
 */
package com.peltafen.main.data

import com.syvolio.core.data.AddressBean
import java.io.Serializable

/**
 * Java serialization of an instance also serializes the non-null list elements, so those element
 * classes must be Serializable too.
 */
data class ClientDetailBean(
    var addressList: ArrayList<AddressBean>? = null,//收件人地址列表
    var birthday: String? = "",//生日
    var customerTypeId: String? = "",//客户分类id
    var customerTypeName: String? = "",//客户分类名称
    var cycle: String? = "",//周期
    var employeeId: String? = "",//负责员工
    var employeeName: String? = "",
    var externalUserId: String? = "",//对应的微信客户externalUserId
    var gmtCreate: String? = "",//注册时间
    var headImage: String? = "",//头像
    var id: String? = "",//客户id
    var isEnable: Boolean? = null,//是否可用
    var labels: ArrayList<ClientTagBean>? = null,//标签集合
    var name: String? = "",//名称
    var phone: String? = "",//手机号
    var priceTypeId: String? = "",//价格id
    var priceTypeName: String? = "",//价格名
    var provinceAndCity: String? = "",//所在地
    var remark: String? = "",//备注
    var sex: String? = "",//性别
    var storeName: String? = "",
    var storeId: String? = "",
    var volume: String = "",
    var wx: String = "",//微信
    var initBalanceList: ArrayList<ClientAccount>? = null,//客户开户余额
    var initDebtList: ArrayList<ClientAccount>? = null,//客户开户欠款
    var initAccountList: ArrayList<StoreBeginPriceBean>? = null,//开户对应的门店
    var labelIds: ArrayList<String>? = null,//标签id集合
) : Serializable
