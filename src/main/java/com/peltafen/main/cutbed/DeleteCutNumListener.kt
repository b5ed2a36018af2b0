/*
 * When OK is pressed, removes the package at the position fixed when the dialog was built. It then
 * calls changeEtNum on EditCutNumActivity so the activity updates its numbers.
 */
package com.peltafen.main.cutbed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvolio.core.dialog.BtnMsgOkListener

/**
 * 删除一包
 */
class DeleteCutNumListener(
    private val adapter: BaseQuickAdapter<*, *>,
    private val position: Int,
    private val activity: EditCutNumActivity
) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        adapter.remove(position)
        activity.changeEtNum()
    }
}
