/*
 * Finishes the listener's activity when the tips dialog's OK button is pressed.
 */
package com.syvolio.core.h5

import com.syvolio.core.dialog.BtnMsgOkListener

class MySimpleJsListenerYebScanBtTipsOkClosure(private val outer: MySimpleJsListener) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        outer.activity!!.finish()
    }
}
