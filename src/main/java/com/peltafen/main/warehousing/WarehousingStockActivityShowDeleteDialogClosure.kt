/*
 * Confirm handler for the delete dialog: on OK it removes the captured row from the adapter, then
 * asks the activity to refresh its bottom count, while cancel does nothing.
 */
package com.peltafen.main.warehousing

import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvolio.core.dialog.BtnMsgOkListener

class WarehousingStockActivityShowDeleteDialogClosure(private val adapter: BaseQuickAdapter<*, *>,
                                private val position: Int,
                                private val activity: WarehousingStockActivity<*>):
    BtnMsgOkListener {

    override fun onBtnOkClick() {
        adapter.remove(position)
        activity.resetBottomCount()
    }

    override fun onBtnCancelClick() {}
}
