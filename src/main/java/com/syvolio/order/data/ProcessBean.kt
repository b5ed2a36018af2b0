/*
 * Holds one process record, with every field, even price and sort, kept as a String.
 */
package com.syvolio.order.data

import java.io.Serializable

/**
 * None of the twelve fields has a default; implementing Serializable allows Java serialization.
 */
data class ProcessBean(
    var gmtCreate: String,
    var gmtDeleted: String,
    var gmtModified: String,
    var id: String,
    var isDeleted: String,
    var name: String,
    var price: String,
    var processProviderId: String,
    var processProviderName: String,
    var providerId: String,
    var providerName: String,
    var sort: String
) :Serializable
