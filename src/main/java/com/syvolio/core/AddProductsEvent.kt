/*
 * Carries a product list with its material, a type code and whether audio should play.
 */
package com.syvolio.core

import com.syvolio.core.data.SkuBeanListWithMaterial

data class AddProductsEvent(
    val type: Int,
    val data: SkuBeanListWithMaterial,
    val isPlayAudio: Boolean
)
