/*
 * Confirming the dialog passes the held item, which may be null, to the activity's deleteData;
 * cancelling does nothing.
 */
package com.syvolio.order.activity.qrcode

import com.syvolio.core.data.GoodsScanOrderDetailResponseDTOS
import com.syvolio.core.dialog.BtnMsgOkListener

class ReportCaptureActivityInitAdapterDeleteConfirmClosure internal constructor(private val activity: ReportCaptureActivity,private val item: GoodsScanOrderDetailResponseDTOS?) :
    BtnMsgOkListener {
    override fun onBtnOkClick() {
        activity.deleteData(item)
    }

    /**
     * Cancel leaves the item untouched.
     */
    override fun onBtnCancelClick() {

    }
}
