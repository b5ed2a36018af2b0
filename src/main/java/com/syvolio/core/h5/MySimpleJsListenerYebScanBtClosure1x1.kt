package com.syvolio.core.h5

import com.syvolio.core.dialog.BtnMsgOkListener

class MySimpleJsListenerYebScanBtClosure1x1(private val outer: MySimpleJsListener) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        outer.activity!!.finish()
    }
}
