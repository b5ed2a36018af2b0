/*
 * Confirm handler for the use-part name dialog. It writes the entered text into the item and hands
 * the item to the fragment's save call; useInt is ignored.
 */
package com.peltafen.main.more.processes

import com.peltafen.main.data.UsePartBean
import com.syvolio.core.dialog.PSEditDialog

class UsePartEditListener internal constructor(
    private val item: UsePartBean?,
    private val fragment: UsePartFragment
) : PSEditDialog.BtnListener {

    override fun onBtnOkClick(data: String, useInt: Boolean) {
        item?.name = data
        fragment.usePartUpdate(item)
    }

}
