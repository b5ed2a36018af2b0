/*
 * Prints SKU barcode labels on a Bluetooth printer. getStorePrintTemplate first asks PrintByShop
 * for the shop's print settings and, on success, hands the output of DeepCopyUtils.copy to
 * printProductCodeBean. That method makes sure a printer is known: with a stored default address
 * it prints at once; otherwise it opens settings or shows a chooser dialog.
 * printProductCodeBeanFinal picks the template and barcode height, edits each item in place
 * according to the print settings, and sends the list to BluetoothPrintManager. The success
 * callback runs only when the printer reports that printing finished.
 */
package cn.synerel.dw.bluetoothprinterlib

import android.util.Log

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.syvolio.core.data.SkuProductItem
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PrintSetUtils

import java.text.SimpleDateFormat
import java.util.Date

/**
 * sku条码
 */

object PrintSkuCodeUtils {
    /**
     * 获取门店打印模板
     */
    fun getStorePrintTemplate(
        activity: BaseActivity,
        scopeProvider: LifecycleScopeProvider<*>,
        skuList: List<SkuProductItem>,
        printSuccessListener: PrintSuccessListener? = null
    ) {
        PrintByShop.getByShop(
            activity,
            scopeProvider,
            "2",
            null,
            "1",
            object : PrintByShop.Finish {
                override fun finish() {
                    // printProductCodeBeanFinal changes item fields in place, so the items it
                    // receives are the result of DeepCopyUtils.copy rather than skuList itself.
                    val newPrintCodeList = DeepCopyUtils.copy(skuList)
                    printProductCodeBean(activity, newPrintCodeList, printSuccessListener)
                }

                // On error only a toast is shown; nothing is printed and printSuccessListener is
                // not called.
                override fun error(msg: String) {
                    ToastUtils.showToast(msg)
                }
            })
    }


    /**
     * 打印sku条码
     * printSuccessListener 打印成功回调
     */
    fun printProductCodeBean(
        activity: BaseActivity,
        skuList: List<SkuProductItem>,
        printSuccessListener: PrintSuccessListener? = null
    ) {
        //检测设置 获取打印机列表是否为空 为空直接显示打印机设置界面
        val s = System.currentTimeMillis()
        val defaultBluetoothDeviceAddress: String? = BluetoothPrintManager.getDefaultBluetoothDeviceAddress(
            GlobalApplication.getContext()
        )
        // A stored default address skips setting the printer type and reading the device list
        // entirely.
        if (defaultBluetoothDeviceAddress != null) {
            printProductCodeBeanFinal(skuList, printSuccessListener)
            return
        }
        //打印机类型
        PrintSetUtils.setPrinterUseType(PrintSetUtils.getSkuPrintType())
        val bluetoothDeviceList = BluetoothPrintManager.getBluetoothDeviceList()
        // With no devices the method ends after opening settings, so nothing prints and the
        // listener is not called.
        if (bluetoothDeviceList.size == 0) {
            BluetoothPrintManager.openSettingView(activity)
            ToastUtils.showToast("请先连接打印机~")
        } else {
            Log.e("-->--", "--- --- --- " + (System.currentTimeMillis() - s).toString())
            //未明确打印机的话，进入选择打印机弹框
            PrinterChoseDialog(activity, bluetoothDeviceList!!)
                .setBtnOkListener_2(object : PrinterChoseDialog.BtnListener {
                    // The Boolean is ignored; any OK click goes on to print.
                    override fun onBtnOkClick(data: Boolean) {
                        printProductCodeBeanFinal(skuList, printSuccessListener)
                    }
                }).show()
        }
    }


    /**
     * 最终打印执行方法
     */
    fun printProductCodeBeanFinal(
        skuList: List<SkuProductItem>,
        printSuccessListener: PrintSuccessListener? = null
    ) {
        // The print type is set before the template is chosen and before anything is sent.
        Constants.setPRINT_TYPE(2)
        val skuPrintSize = PrintSetUtils.getSkuPrintSize()
        val tempPath: String
        // A null or empty size gives the standard template with height 60. A size without "45",
        // such as "40x30", gives the _40 template with height 55. A size containing "45" gives the
        // standard template with height 60.
        if (skuPrintSize.isNullOrEmpty()) {
            CodeBluePrintUtils.setCodeHeight(60.toByte())
            tempPath = "/assets/printer_template/productSKUCode.vm"
        } else {
            if (!skuPrintSize.contains("45")) {
                CodeBluePrintUtils.setCodeHeight(55.toByte())
                tempPath = "/assets/printer_template/productSKUCode_40.vm"
            } else {
                CodeBluePrintUtils.setCodeHeight(60.toByte())
                tempPath = "/assets/printer_template/productSKUCode.vm"
            }
        }
        val defaultBluetoothDeviceName =
            BluetoothPrintManager.getDefaultBluetoothDeviceName(GlobalApplication.getContext())
        var leftSapce = "0"
        var topSapce = "4"
        // Device names containing "L52" get the larger offsets 19 and 10 instead of 0 and 4.
        if (defaultBluetoothDeviceName.contains("L52")) {
            leftSapce = "19"
            topSapce = "10"
        }

        // This stamp holds only the month and day, for example "03-07".
        val timeStr = SimpleDateFormat("MM-dd").format(Date())

        // When no print settings have been saved, the items reach the template unchanged, and
        // their leftSize and topSize are not set.
        if (PrintSetUtils.getAlreadySet()) {

            //按打印设置清空不打印的字段
            for (skuProductItem in skuList) {
                // Spaces are removed first, so a code without the 货号 option is still blanked
                // below.
                skuProductItem.manufacturerCode =
                    skuProductItem.manufacturerCode?.replace(" ", "")
                if (!PrintSetUtils.getSkuPrintBySKUData().contains("名称"))
                    skuProductItem.productName = ""

                if (!PrintSetUtils.getSkuPrintBySKUData().contains("货号"))
                    skuProductItem.manufacturerCode = ""

                if (!PrintSetUtils.getSkuPrintBySKUData().contains("分类"))
                    skuProductItem.categoryName = ""

                if (!PrintSetUtils.getSkuPrintBySKUData().contains("尺码"))
                    skuProductItem.size = ""

                if (!PrintSetUtils.getSkuPrintBySKUData().contains("颜色"))
                    skuProductItem.color = ""

                // When price is enabled, this replaces the item's earlier priceAndTime. When only
                // time is enabled, the date is appended to the existing value. With both enabled,
                // the result is "价格:<formatted price> (03-07)".
                if (PrintSetUtils.getSkuPrintBySKUData().contains("价格"))
                    skuProductItem.priceAndTime =
                        "价格:" + MpsUtils.changeValue(skuProductItem.price) + " "

                if (PrintSetUtils.getSkuPrintBySKUData().contains("时间"))
                    skuProductItem.priceAndTime = skuProductItem.priceAndTime + "(" + timeStr + ")"

                skuProductItem.leftSize = leftSapce
                skuProductItem.topSize = topSapce
            }

        }

        val printBeans = skuList


        // The template path and the list are passed together, with the list bound under the name
        // "printBeans".
        val printerBean = BluetoothPrintManager.getInstance()
            .getPrinterBean(GlobalApplication.getContext(), tempPath, "printBeans", printBeans, 1)
        BluetoothPrintManager.getInstance()
            .setAutoOpenSettingActivity(true)
            .setNeedShowPrintingDialog(true)
            .setBluetoothPrintDialogListener(object :
                BluetoothPrintManager.BluetoothPrintDialogListener {
                // Only desc is shown, as a toast, and hideDialog has nothing to undo.
                override fun showDialog(title: String, desc: String) {
                    ToastUtils.showToast(desc)
                }

                override fun hideDialog() {

                }
            })
            .setOnPrinterNotifyListener {
                when (it) {
                    // Only PRINT_FINISH triggers the success toast and callback; every other
                    // notification is ignored.
                    OnPrinterNotifyListener.NotifyMessage.PRINT_FINISH -> {
                        ToastUtils.showToast("打印成功")
                        printSuccessListener?.onSuccess()
                    }
                    else -> {
                    }
                }
            }.print(printerBean)
    }
}
