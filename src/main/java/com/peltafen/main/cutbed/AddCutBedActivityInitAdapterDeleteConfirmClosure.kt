/*
 * Confirms deletion of one package from a color's size list, renumbers the remaining packages,
 * then refreshes the totals and that color's row.
 */
package com.peltafen.main.cutbed

import com.syvolio.core.data.OrderCutBedDetailList
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.utils.MpsUtils

//删除箱号
class AddCutBedActivityInitAdapterDeleteConfirmClosure(
    private val child: OrderCutBedDetailList,
    private val activity: AddCutBedActivity,
    private val position: Int
) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        val packageNumber = MpsUtils.toInt(child.packageNumber)
        activity.goodsColorList[position].sizeList.remove(child)

        // Every package numbered above the removed one moves down by one. For example, removing
        // package 2 from 1, 2, 3 leaves 1, 2.
        activity.goodsColorList[position].sizeList.forEach { it1 ->
            if (MpsUtils.toInt(it1.packageNumber) > packageNumber) {
                it1.packageNumber = (MpsUtils.toInt(it1.packageNumber) - 1).toString()
            }
        }
        
        activity.setTotalNum()
        activity.mAdapter?.notifyItemChanged(position)
    }

    override fun onBtnCancelClick() {

    }
}
