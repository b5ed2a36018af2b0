/*
 * Bluetooth print dialog listener that shows only the description of any requested dialog as a
 * toast and ignores hide requests.
 */
package com.syvolio.order.printer

import cn.synerel.dw.bluetoothprinterlib.BluetoothPrintManager

import com.peltafen.utils.utils.ToastUtils

class PrintUtilsPrintClosure internal constructor() : BluetoothPrintManager.BluetoothPrintDialogListener {
    override fun hideDialog() {
    }

    override fun showDialog(title:String, desc:String) {
        ToastUtils.showToast(desc)
    }
}
