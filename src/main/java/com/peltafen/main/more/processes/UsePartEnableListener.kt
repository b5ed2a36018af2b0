/*
 * Confirm handler for the use-part enable dialog. It toggles the item's enable flag and asks the
 * fragment to send the new state.
 */
package com.peltafen.main.more.processes

import com.peltafen.main.data.UsePartBean
import com.syvolio.core.dialog.BtnMsgOkListener

class UsePartEnableListener internal constructor(
    private val item: UsePartBean,
    private val fragment: UsePartFragment
) : BtnMsgOkListener {

    override fun onBtnOkClick() {
        // 0 becomes 1; any other value becomes 0.
        item.enable = if (item.enable == 0) 1 else 0
        fragment.usePartEnable(item)
    }

    override fun onBtnCancelClick() {

    }
}
