/*
 * Holds a shop QR code's description, image URL, content and id, all optional and Serializable.
 */
package com.syvolio.core.data

import java.io.Serializable

data class ShopCodeBean(
        var qrCodeDesc: String? = null,
        var qrCodeUrl: String? = null,
        var qrCodeContent: String? = null,
        var id: String? = null
) : Serializable
