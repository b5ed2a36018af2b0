/*
 * Holds one processing-factory record as a Serializable data class. Every field is nullable with a
 * null default except name, which each construction must supply.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * The generated equals, hashCode and copy cover every constructor property, including the mutable
 * vars.
 */
data class ProcessingFactoryBean(


    var address: String? = null,
    var clientMoney: Double? = null, // 0
    var createUserId: String? = null,
    var createUserName: String? = null,
    var enable: Int? = null, // 0
    var gmtCreate: String? = null,
    var id: String? = null,
    var linkMan: String? = null,
    var linkPhone: String? = null,
    var name: String,
    var phone: String? = null,
    var processProviderBindingStatus: String? = null, // 1
    var providerBindingStatus: String? = null, // 1
    var remark: String? = null, // 加工商和供货商
    var shortName: String? = null
) :Serializable
