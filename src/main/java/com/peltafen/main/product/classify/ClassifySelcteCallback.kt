/*
 * Single-method callback through which a list reports the ClassifyBean the user tapped.
 */
package com.peltafen.main.product.classify

import com.peltafen.main.data.ClassifyBean

interface ClassifySelcteCallback {
    fun getSelectClssify(classifyBean: ClassifyBean)
}
