/*
 * Prints content passed in from a web page on a Bluetooth printer. printProductCodeBean checks for
 * a saved default printer and prints straight away if there is one. Otherwise it either opens the
 * Bluetooth settings or lets the user pick from the known device list, and prints once that dialog
 * is confirmed. printProductCodeBeanFinal sets the global print type, wraps the text as the
 * template of a PrinterBean and hands it to the shared BluetoothPrintManager, reporting a finished
 * print through the optional listener.
 */
package cn.synerel.dw.bluetoothprinterlib

import cn.synerel.dw.bluetoothprinterlib.velocity.PrinterBean
import com.peltafen.common.GlobalApplication
import com.peltafen.common.utils.AppManager
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.utils.Constants

/**
 * 自定义内容打印（H5 传来的打印内容）
 */
object PrintCustomCodeUtils {

    /**
     * data 打印内容, type 打印类型（Constants.PRINT_TYPE）
     */
    fun printProductCodeBean(data: String, printSuccessListener: PrintSuccessListener?, type: Int) {
        // A non-null default address skips the chooser; whether that printer can be reached is
        // left to BluetoothPrintManager.
        if (BluetoothPrintManager.getDefaultBluetoothDeviceAddress(GlobalApplication.getContext()) != null) {
            printProductCodeBeanFinal(data, printSuccessListener, type)
            return
        }
        val activity = AppManager.getAppManager().currentActivity()
        val list = BluetoothPrintManager.getBluetoothDeviceList()
        // With no known devices, or no foreground activity to host the dialog, the user is sent to
        // settings instead, using the application context when there is no activity.
        if (list.isEmpty() || activity == null) {
            BluetoothPrintManager.openSettingView(activity ?: GlobalApplication.getContext())
            ToastUtils.showToast("请先连接打印机~")
        } else {
            PrinterChoseDialog(activity, list)
                .setBtnOkListener_2(object : PrinterChoseDialog.BtnListener {
                    override fun onBtnOkClick(data2: Boolean) {
                        // The dialog's Boolean is ignored; an OK click prints the original data
                        // with the original type.
                        printProductCodeBeanFinal(data, printSuccessListener, type)
                    }
                }).show()
        }
    }

    fun printProductCodeBeanFinal(data: String, printSuccessListener: PrintSuccessListener?, type: Int) {
        // The type goes into a global in Constants rather than into the bean, so it must be set
        // before print() and a later call overwrites it.
        Constants.PRINT_TYPE = type
        val printerBean = PrinterBean().apply { templateInfo = data }
        BluetoothPrintManager.getInstance()
            .setAutoOpenSettingActivity(true)
            .setNeedShowPrintingDialog(true)
            .setBluetoothPrintDialogListener(object : BluetoothPrintManager.BluetoothPrintDialogListener {
                override fun showDialog(title: String, desc: String) {
                    // Only the description is shown, as a toast, and hideDialog does nothing, so
                    // there is nothing to hide afterwards.
                    ToastUtils.showToast(desc)
                }

                override fun hideDialog() {
                }
            })
            .setOnPrinterNotifyListener {
                // Other notify messages are ignored, so the listener hears only about a finished
                // print, never about a failure.
                if (it == OnPrinterNotifyListener.NotifyMessage.PRINT_FINISH) {
                    ToastUtils.showToast("打印成功")
                    printSuccessListener?.onSuccess()
                }
            }.print(printerBean)
    }
}
