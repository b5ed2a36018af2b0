/*
 * Prints product barcode labels over Bluetooth. getStorePrintTemplate waits for PrintByShop to
 * load the shop's print template. It then passes a copy of the SKU list to printProductCodeBean.
 * That method expands the list into one entry per copy and makes sure a default printer is chosen.
 * printProductCodeBeanFinal then picks the template, rewrites bean fields per the print settings,
 * and sends a PrinterBean through BluetoothPrintManager.getInstance(). Along the way it writes
 * Constants.PRINT_TYPE and the CodeBluePrintUtils code height as shared state.
 */
package cn.synerel.dw.bluetoothprinterlib

import android.util.Log
import cn.synerel.dw.bluetoothprinterlib.velocity.PrinterBean
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PrintSetUtils
import java.text.SimpleDateFormat
import java.util.Date

object PrintCodeUtils {


    /**
     * 请求打印模板
     */
    fun getStorePrintTemplate(
        activity: BaseActivity,
        scopeProvider: LifecycleScopeProvider<*>,
        skuList: MutableList<ProductBeanNew>, printSuccessListener: PrintSuccessListener? = null
    ) {
        // Printing starts only from the finish callback, so a failed template request just shows
        // its message and prints nothing.
        PrintByShop.getByShop(activity, scopeProvider, "2", null, "1", object : PrintByShop.Finish {
            override fun finish() {
                // The print path changes fields on the beans it gets, so it receives the result of
                // DeepCopyUtils.copy rather than the caller's skuList.
                val skuAfter = DeepCopyUtils.copy(skuList)
                printProductCodeBean(activity, skuAfter, printSuccessListener)
            }

            override fun error(msg: String) {
                ToastUtils.showToast(msg)
            }
        })
    }


    /**
     * 打印条码
     */
    fun printProductCodeBean(
        activity: BaseActivity,
        skuList: MutableList<ProductBeanNew>,
        printSuccessListener: PrintSuccessListener?=null
    ) {
        val print_sku_data: MutableList<ProductBeanNew> =
            ArrayList()
        // Each SKU is added once per copy, as the same object: copies 3 for A and 0 for B give [A,
        // A, A]. A negative count is an empty range and adds nothing.
        for (item in skuList) {
            if (item.copies != 0) {
                for (i in 0 until item.copies) {
                    print_sku_data.add(item)
                }
            }
        }
        // Stops with a toast when the list is empty or every SKU has zero copies.
        if (print_sku_data.isEmpty()) {
            ToastUtils.showToast("打印数量不能为0")
            return
        }
        val yangshi_time = System.currentTimeMillis()
        // With no default printer address, the user is sent to settings when no devices are
        // listed, or picks one in PrinterChoseDialog before printing.
        if (BluetoothPrintManager.getDefaultBluetoothDeviceAddress(GlobalApplication.getContext()) == null) {
            //没有设置默认打印机，或者打印机未连接，
            val list = BluetoothPrintManager.getBluetoothDeviceList()
            if (list.size == 0) {
                //没连接过,不显示弹窗
                BluetoothPrintManager.openSettingView(activity)
                ToastUtils.showToast("请先连接打印机~")
            } else {
                Log.e("-->--", "--- --- --- " + (System.currentTimeMillis() - yangshi_time))
                PrinterChoseDialog(
                    activity,
                    list
                )
                    .setBtnOkListener_2(object : PrinterChoseDialog.BtnListener{
                        // Printing runs from the OK callback; its Boolean argument is not checked.
                        override fun onBtnOkClick(data: Boolean) {
                            printProductCodeBeanFinal(print_sku_data,printSuccessListener)
                        }
                    })
                    .show()
            }
        } else {
            printProductCodeBeanFinal(print_sku_data,printSuccessListener)
        }
    }


    fun printProductCodeBeanFinal(skuList: MutableList<ProductBeanNew>,
                            printSuccessListener: PrintSuccessListener?=null) {
        Constants.PRINT_TYPE = 2
        var printerBean: PrinterBean
        val path: String
        val skuPrintSize = PrintSetUtils.getSkuPrintSize()
        // A non-empty size without "45" selects productCode_40 with code height 55. Null, empty or
        // any size containing "45" falls back to productCode.vm with height 60. For example, "40"
        // gives the first and "45" the second.
        if (!skuPrintSize.isNullOrEmpty() && skuPrintSize?.contains("45") == false) {
            CodeBluePrintUtils.setCodeHeight(55)
            path = "/assets/printer_template/productCode_40.vm"
        } else {
            CodeBluePrintUtils.setCodeHeight(60)
            path = "/assets/printer_template/productCode.vm"
        }

        val bluetoothDeviceName =
            BluetoothPrintManager.getDefaultBluetoothDeviceName(GlobalApplication.getContext())
        val topSize: String
        val leftSize: String
        // These offsets reach the beans only when PrintSetUtils.alreadySet is true.
        if (bluetoothDeviceName.contains("L52")) {
            topSize = "10"
            leftSize = "19"
        } else {
            topSize = "4"
            leftSize = "0"
        }
        val sdf = SimpleDateFormat("MM-dd")
        val dateString = sdf.format(Date())
        // Without saved print settings the beans print with their fields and offsets unchanged.
        if (PrintSetUtils.alreadySet) {
            for (productBeanNew in skuList) {
                productBeanNew.manufacturerCode?.replace(" ","")
                productBeanNew.goodsBarCode?.replace(" ","")
                // Each unselected field (名称 name, 货号 item number, 分类 category) is set to an empty
                // string.
                if (PrintSetUtils.getSkuPrintData().contains("名称").not()) {
                    productBeanNew.goodsName = ""
                }
                if (PrintSetUtils.getSkuPrintData().contains("货号").not()) {
                    productBeanNew.manufacturerCode = ""
                }
                // priceAndTime is rebuilt for each pass, so repeated copies of one object end with
                // the same text. With neither price nor time selected, it keeps its earlier value.
                if (PrintSetUtils.getSkuPrintData().contains("价格")) {
                    productBeanNew.priceAndTime = "价格:" + MpsUtils.changeValue(productBeanNew.getSalePriceSimp()) + " "
                }
                if (PrintSetUtils.getSkuPrintData().contains("时间")) {
                    // With both selected the date follows the price text, e.g. "价格:<price>
                    // (MM-dd)"; with time alone it is just "(MM-dd)".
                    productBeanNew.priceAndTime = (if (PrintSetUtils.getSkuPrintData().contains("价格")) productBeanNew.priceAndTime.orEmpty() else "") + "($dateString)"
                }
                if (PrintSetUtils.getSkuPrintData().contains("分类").not()) {
                    productBeanNew.categoryName = ""
                }

                productBeanNew.leftSize = leftSize
                productBeanNew.topSize = topSize
            }
        }
        printerBean = BluetoothPrintManager.getInstance()
            .getPrinterBean(
                GlobalApplication.getContext(),
                path, "printBeans", skuList, 1
            )




        // Options and both listeners are set on the shared manager right before print, so each
        // call installs its own printSuccessListener.
        BluetoothPrintManager.getInstance()
            .setAutoOpenSettingActivity(true)
            .setNeedShowPrintingDialog(true)
            .setBluetoothPrintDialogListener(object :
                BluetoothPrintManager.BluetoothPrintDialogListener {
                override fun showDialog(title: String, desc: String) {
                    ToastUtils.showToast(desc)
                }

                override fun hideDialog() {

                }
            })
            .setOnPrinterNotifyListener(object : OnPrinterNotifyListener{
                override fun onPrinterNotify(message: OnPrinterNotifyListener.NotifyMessage?) {
                    if (message != null) {
                        when (message) {
                            // Only PRINT_FINISH triggers the success toast and callback.
                            OnPrinterNotifyListener.NotifyMessage.PRINT_FINISH -> {
                                ToastUtils.showToast("打印成功")

                                printSuccessListener?.onSuccess()
                            }
                            else -> {}
                        }
                    }
                }
            })
            .print(printerBean)
    }

}
