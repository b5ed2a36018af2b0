/*
 * Implements BluetoothPrintManager.BluetoothPrintDialogListener and ignores the title argument.
 */
package cn.synerel.dw.bluetoothprinterlib

import com.peltafen.utils.utils.ToastUtils

/**
 * 蓝牙回调监听 不显示dialog 只用toast显示描述
 */
class PrintWarehouseUtilsPrintClosure : BluetoothPrintManager.BluetoothPrintDialogListener {

    override fun showDialog(title: String, desc: String) {
        ToastUtils.showToast(desc)
    }

    /**
     * Left empty because showDialog never opens a dialog.
     */
    override fun hideDialog() {

    }
}
