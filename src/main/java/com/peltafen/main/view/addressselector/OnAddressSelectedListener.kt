/*
 * Callback through which BottomDialog reports the chosen province, city and county.
 */
package com.peltafen.main.view.addressselector

import com.peltafen.main.data.AreaBean

/** 地址选择完成：省、市、区（没有下一级时后面的为空） */
interface OnAddressSelectedListener {
    fun onAddressSelected(province: AreaBean?, city: AreaBean?, county: AreaBean?)
}
