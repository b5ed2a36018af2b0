/*
 * Immutable Serializable pair of a QR code URL string and a tenant name, both required.
 */
package com.syvolio.order.marketing.bean

import java.io.Serializable

data class QrCodeBean(
    val qrCodeUrl: String,
    val tenantName: String
) : Serializable
