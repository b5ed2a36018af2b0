/*
 * Holds one node record as mutable, nullable fields, so any JSON key that is absent leaves its
 * field null.
 */
package com.peltafen.main.data

import com.google.gson.annotations.SerializedName

/**
 * Gson reads name from either the key name or nodeName, and always writes it back as name.
 */
data class NodeBean (
    var enable: Int?=null,
    var gmtCreate: String?=null,
    var gmtDeleted: String?=null,
    var gmtModified: String?=null,
    var id: String?=null,
    var isDeleted: Int?=null,
    var nodeId: String?=null,
    var nodeType: String?=null,
    var providerId: String?=null,
    var providerName: String?=null,
    var queryParameters: String?=null,
    var processProviderId: String?=null,
    var processProviderName: String?=null,
    @SerializedName(value = "name", alternate = arrayOf("nodeName"))
    var name: String?=null,
    var price : String?=null
)
