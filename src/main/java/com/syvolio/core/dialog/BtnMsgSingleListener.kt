package com.syvolio.core.dialog

interface BtnMsgSingleListener {
    fun onBtnOkClick()
}
