/*
 * Reacts to printer notifications by showing a success toast and calling the optional listener
 * when a print finishes, and ignores every other message, including null.
 */
package cn.synerel.dw.bluetoothprinterlib

import com.peltafen.utils.utils.ToastUtils

class PrintWarehouseUtilsPrintNotifyClosure(private val printSuccessListener: PrintSuccessListener?) : OnPrinterNotifyListener {
    override fun onPrinterNotify(message: OnPrinterNotifyListener.NotifyMessage?) {
        when (message) {
            OnPrinterNotifyListener.NotifyMessage.PRINT_FINISH -> {
                ToastUtils.showToast("打印成功")
                // The listener runs after the toast; when it is null, only the toast appears.
                printSuccessListener?.onSuccess()
            }
            else -> {
            }
        }
    }

}
