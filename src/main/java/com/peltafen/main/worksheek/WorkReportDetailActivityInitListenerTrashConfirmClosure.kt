/*
 * Confirm listener for a WorkReportDetailActivity dialog: OK calls workReportTrash on the
 * activity, and cancel does nothing.
 */
package com.peltafen.main.worksheek

import com.syvolio.core.dialog.BtnMsgOkListener

class WorkReportDetailActivityInitListenerTrashConfirmClosure internal constructor(val activity: WorkReportDetailActivity) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        activity.workReportTrash()
    }

    override fun onBtnCancelClick() {
    }
}
