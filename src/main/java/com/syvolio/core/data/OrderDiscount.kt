/*
 * Holds four nullable text values, all null until set, and as a plain class its instances compare
 * by identity.
 */
package com.syvolio.core.data

import java.io.Serializable

class OrderDiscount : Serializable {
    var desc: String? = null
    var detailId: String? = null
    var discount: String? = null
    var preferentialTerms: String? = null
}
