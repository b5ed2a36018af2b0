/*
 * When OK is pressed, empties the package list of every size of the activity's current colour. It
 * then has the activity rebuild its inputs, redraw the grid and recompute the total.
 */
package com.peltafen.main.cutbed

import com.syvolio.core.dialog.BtnMsgOkListener

/**
 * 清空所有尺码的包号数据
 */
class ClearCutDataListener(private val activity: EditCutNumActivity) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        activity.goodsColorBean?.sizeList?.forEach { it.packs = arrayListOf() }
        activity.setEtNumList()
        activity.cutNumAdapter?.notifyDataSetChanged()
        activity.setTotalNum()
    }
}
