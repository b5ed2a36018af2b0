package cn.synerel.dw.bluetoothprinterlib

import com.peltafen.utils.utils.ToastUtils

class PrintBillDataUtilsPrintBeanFinalClosure9 : BluetoothPrintManager.BluetoothPrintDialogListener {
    override fun showDialog(title: String, desc: String) {
        ToastUtils.showToast(desc)
    }

    override fun hideDialog() {
    }
}
