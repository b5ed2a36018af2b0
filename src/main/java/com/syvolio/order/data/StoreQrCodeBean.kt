/*
 * Serializable QR code record with URL, description and content, each defaulting to null.
 */
package com.syvolio.order.data

import java.io.Serializable

data class StoreQrCodeBean(
    var qrCodeUrl: String? = null,
    var qrCodeDesc: String? = null,
    var qrCodeContent: String? = null
) : Serializable
