package com.peltafen.main.worksheek

import com.syvolio.core.dialog.BtnMsgOkListener

class WorkReportDetailActivityInitListenerClosure3x1 internal constructor(val activity: WorkReportDetailActivity) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        activity.workReportTrash()
    }

    override fun onBtnCancelClick() {
    }
}
