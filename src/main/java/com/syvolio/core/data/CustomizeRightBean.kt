/*
 * Holds a text, its color, a url, a show flag and a left drawable url.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * A plain class, not a data class, so two instances are equal only when identical.
 */
class CustomizeRightBean(
    var text: String? = null,
    var textColor: String? = null,
    var url: String? = null,
    var isShow: Boolean = true,
    var leftDrawableUrl: String? = null
) : Serializable
