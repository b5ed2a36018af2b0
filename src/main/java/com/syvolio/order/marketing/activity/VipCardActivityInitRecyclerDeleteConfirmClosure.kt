/*
 * Handles the delete confirmation for a customer type: OK shows the activity's loading dialog and
 * deletes the record by the bean's id as a string, while Cancel does nothing.
 */
package com.syvolio.order.marketing.activity

import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.order.marketing.bean.CustomerTypeBean

class VipCardActivityInitRecyclerDeleteConfirmClosure internal constructor(
    private val activity: VipCardActivity,
    private val bean: CustomerTypeBean
) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        activity.apply {
            showLoadingDialog()
            deleteData(bean.id.toString())
        }
    }

    override fun onBtnCancelClick() {}
}
