/*
 * Holds color and size state for a product: a status code, the offered colors and sizes, and the
 * picked names and ids, which stay null until chosen.
 */
package com.peltafen.main.data

import com.syvolio.core.data.ColorBean
import com.syvolio.core.data.SizeBean

data class ProductColorSize(
    var colorSizeStatus: Int = 0,//0没有1颜色2尺码3颜色尺码

    var enableColors:  MutableList<ColorBean>,
    var enableSize: MutableList<SizeBean> ,
    //选中的 颜色和尺码
    var color: String? = null,
    var colorId: String? = null,
    var size: String? = null,
    var sizeId: String? = null,
)
