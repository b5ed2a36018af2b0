/*
 * Holds one point-usage rule's settings as a Java-serializable data class.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * Flags default to false and optional strings to null, so an unset value differs from an empty
 * one.
 */
data class IntegralUseRuleBean(
        var expireType: Int = 0,        //到期提醒时间方式
        var isEdit: Boolean = false,    //是否修改过
        var isEnable: Boolean = false,  //可否使用积分
        var isShare: Boolean = false,   //用户内是否共享
        var resetDate: String? = null,  //若到期方式选择：固定到期日 需传输时间
        var useRate: String? = null,    //积分使用比例
        var useRuleId: String? = null,  //使用规则ID
        var useCondition: String? = null
) : Serializable
