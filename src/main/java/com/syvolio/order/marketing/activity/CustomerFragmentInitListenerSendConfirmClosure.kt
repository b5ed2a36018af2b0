/*
 * Confirm-button handler that calls sendCoupon(false) on the held CustomerFragment.
 */
package com.syvolio.order.marketing.activity

import com.syvolio.core.dialog.BtnMsgOkListener

class CustomerFragmentInitListenerSendConfirmClosure(private val fragment: CustomerFragment) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        fragment.sendCoupon(false)
    }

    /**
     * Cancelling sends nothing.
     */
    override fun onBtnCancelClick() {
    }
}
