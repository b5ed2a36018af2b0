/*
 * Turns printer library notifications into user feedback: when printing finishes, it shows a
 * success toast and then calls the optional success listener.
 */
package com.syvolio.order.printer

import cn.synerel.dw.bluetoothprinterlib.OnPrinterNotifyListener
import cn.synerel.dw.bluetoothprinterlib.PrintSuccessListener

import com.peltafen.utils.utils.ToastUtils

internal class PrintUtilsPrintNotifyClosure (private val printSuccessListener:PrintSuccessListener?) : OnPrinterNotifyListener {
    override fun onPrinterNotify(message:OnPrinterNotifyListener.NotifyMessage?) {
        // Every other notification, including null, is ignored.
        when (message) {
            OnPrinterNotifyListener.NotifyMessage.PRINT_FINISH -> {
                ToastUtils.showToast("打印成功")
                if (printSuccessListener != null) printSuccessListener.onSuccess()
            }
            else -> {
            }
        }
    }
}
