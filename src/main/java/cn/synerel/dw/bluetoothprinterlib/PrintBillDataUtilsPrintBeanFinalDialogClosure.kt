/*
 * Print-dialog listener that shows each dialog's description as a toast and ignores hide requests.
 */
package cn.synerel.dw.bluetoothprinterlib

import com.peltafen.utils.utils.ToastUtils

class PrintBillDataUtilsPrintBeanFinalDialogClosure : BluetoothPrintManager.BluetoothPrintDialogListener {
    override fun showDialog(title: String, desc: String) {
        ToastUtils.showToast(desc)
    }

    override fun hideDialog() {
    }
}
