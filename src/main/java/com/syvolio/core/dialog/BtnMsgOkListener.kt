package com.syvolio.core.dialog

interface BtnMsgOkListener {
    fun onBtnOkClick()
    fun onBtnCancelClick(){}
}
