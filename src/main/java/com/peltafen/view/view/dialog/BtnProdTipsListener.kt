package com.peltafen.view.view.dialog

interface BtnProdTipsListener {

    fun onBtnClick(together: Boolean)

    fun onDismiss()
}
