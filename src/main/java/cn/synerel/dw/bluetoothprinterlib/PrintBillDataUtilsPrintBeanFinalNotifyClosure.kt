/*
 * Singleton printer-notify listener that shows a "打印成功" (print succeeded) toast on PRINT_FINISH
 * and ignores null and every other message.
 */
package cn.synerel.dw.bluetoothprinterlib

import com.peltafen.utils.utils.ToastUtils

object PrintBillDataUtilsPrintBeanFinalNotifyClosure : OnPrinterNotifyListener {
    override fun onPrinterNotify(message: OnPrinterNotifyListener.NotifyMessage?) {
        if (message != null) {
            when (message) {
                OnPrinterNotifyListener.NotifyMessage.PRINT_FINISH -> {
                    ToastUtils.showToast("打印成功")
                }
                else -> {}
            }
        }
    }
}
