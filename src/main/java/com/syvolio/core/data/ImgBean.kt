/*
 * Serializable holder of one nullable image string, null by default.
 */
package com.syvolio.core.data

import java.io.Serializable

class ImgBean(var image: String? = null) : Serializable
