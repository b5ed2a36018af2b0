/*
 * Prints an allot order on a Bluetooth printer in three stages: run PrintByShop.getByShop, choose
 * a printer, then reshape the order and render allotOrder.vm. getStorePrintTemplate continues only
 * from the finish callback, passing the DeepCopyUtils.copy result onward. printAllotOrder prints
 * at once when a default device address exists, otherwise it asks the user to pick among paired
 * devices. printAllotOrderFinal flattens goods into one row per SKU, truncates and measures
 * columns, and stores layout values in printMap before print sends the job. Because print clears
 * printFirst, a later print of the same object skips the reshaping.
 */
package cn.synerel.dw.bluetoothprinterlib

import android.bluetooth.BluetoothDevice
import android.util.Log

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.syvolio.core.data.AllotOrderData
import com.syvolio.core.data.DeliveryInfo
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PrintSetUtils

import java.util.ArrayList
import java.util.HashMap

object PrintAllotOrderUtils {

    fun getStorePrintTemplate(
        activity: BaseActivity,
        scopeProvider: LifecycleScopeProvider<*>,
        allotOrderData: AllotOrderData,
        printSuccessListener: PrintSuccessListener
    ){
        // Printing starts only from finish(); on error a toast is shown and the success listener
        // is never called.
        PrintByShop.getByShop(
            activity,scopeProvider,
            "1",null,"1",object : PrintByShop.Finish{
                override fun finish() {
                    // Later steps rewrite goodsList, text fields, printMap and printFirst on
                    // whatever object they receive.
                    printAllotOrder(activity,DeepCopyUtils.copy(allotOrderData),printSuccessListener)
                }

                override fun error(msg: String) {
                    ToastUtils.showToast(msg)
                }

            })
    }

    fun printAllotOrder(activity: BaseActivity,
                        allotOrderData: AllotOrderData,
                        printSuccessListener: PrintSuccessListener){
        val time = System.currentTimeMillis()
        // A non-null default address skips both printer selection and the setPrinterUseType call
        // below.
        val pairedMac = BluetoothPrintManager.getDefaultBluetoothDeviceAddress(
            GlobalApplication.getContext()
        )
        if (pairedMac != null) {
            printAllotOrderFinal(allotOrderData,printSuccessListener)
            return
        }
        // 使用订单默认打印机
        PrintSetUtils.setPrinterUseType(PrintSetUtils.getOrderPrintType())
        // 获取已配对的打印机
        val bluetoothDeviceList: List<BluetoothDevice> = BluetoothPrintManager.getBluetoothDeviceList()
        // With no paired devices the settings screen opens and nothing prints; the user has to
        // start the print again.
        if (bluetoothDeviceList.isEmpty()) {
            BluetoothPrintManager.openSettingView(activity)
            ToastUtils.showToast("请先连接打印机~")
        } else {
            Log.e("-->--", "--- --- --- " + (System.currentTimeMillis() - time))

            // 选择打印机
            PrinterChoseDialog(activity, bluetoothDeviceList)
                .setBtnOkListener_2(object : PrinterChoseDialog.BtnListener {
                    override fun onBtnOkClick(data: Boolean) {
                        printAllotOrderFinal(allotOrderData,printSuccessListener)
                    }
                })
                .show()
        }
    }

    fun printAllotOrderFinal(
        allotOrderData: AllotOrderData,
        printSuccessListener:PrintSuccessListener){
        // This global print type is set to 1 on both paths, before the printFirst check.
        Constants.PRINT_TYPE = 1
        // A repeat print of the same object reuses the printMap and single-SKU rows built the
        // first time instead of splitting and truncating them again.
        if (!allotOrderData.printFirst) {
            print("/assets/printer_template/allotOrder.vm", allotOrderData,printSuccessListener)
            return
        }
        // printMap is attached before it is filled, so every key added below reaches the template
        // with the order.
        val map: HashMap<String, Any> = HashMap()
        allotOrderData.printMap = map
        map["line"] = Constants.getPrintLine80()
        map["halfLeftSize"] = "20"
        map["halfRightSize"] = "27"
        // Big-print mode swaps in the wider divider line and raises the half widths from 20/27 to
        // 30/35.
        if (PrintSetUtils.isBigPrint()) {
            map["line"] = Constants.getPrintLine110()
            map["halfLeftSize"] = "30"
            map["halfRightSize"] = "35"
        }

        // 将传进来的数据以颜色尺码为单位拆分成单列
        val goodsBeanList = ArrayList<ProductBeanNew>()
        if (allotOrderData.goodsList != null) {
           for (productBeanNew in allotOrderData.goodsList!!){
                val skuList = productBeanNew.skuList
                if (skuList != null){
                    for (productSkuAos in skuList){
                        val newProductBeanNew = ProductBeanNew()
                        newProductBeanNew.goodsName = productBeanNew.goodsName
                        newProductBeanNew.manufacturerCode = productBeanNew.manufacturerCode
                        newProductBeanNew.color = productSkuAos.color ?: ""
                        newProductBeanNew.size = productSkuAos.size ?: ""
                        newProductBeanNew.num = productSkuAos.realNum?.toInt()?:0
                        goodsBeanList.add(newProductBeanNew)
                    }
                }
            }
        }
        allotOrderData.goodsList = goodsBeanList

        // Starting values are minimum column widths: code 8, name 6, number 5; color and size
        // start at 0.
        var goodsColorStandardLength = 0 // 商品颜色-标准长度
        var goodsSizeStandardLength = 0 // 商品尺码-标准长度
        var goodsNoStandardLength = 8 // 商品编号-标准长度
        var goodsNameStandardLength = 6 // 商品名称-标准长度
        var goodsNumStandardLength = 5 // 商品数量-标准长度
        if (allotOrderData.goodsList != null) {
            // Each row is truncated in place before it is measured, so no column exceeds its
            // limit: 6 for color and size, 10 for code, 12 for name.
            for (GoodsBean in allotOrderData.goodsList!!) { // 不居中显示的字段：获取每张表商品颜色、尺码、商品编号的最大长度值
                if (MpsUtils.getChineseLength(GoodsBean.color) > 6) {
                    GoodsBean.color = MpsUtils.stringChineseFormat(
                        GoodsBean.color,
                        6
                    )
                }
                goodsColorStandardLength = MpsUtils.getMaxLength(
                    GoodsBean.color,
                    goodsColorStandardLength
                )
                if (MpsUtils.getChineseLength(GoodsBean.size) > 6) {
                    GoodsBean.size =
                        MpsUtils.stringChineseFormat(GoodsBean.size, 6)
                }
                goodsSizeStandardLength = MpsUtils.getMaxLength(
                    GoodsBean.size,
                    goodsSizeStandardLength
                )
                if (MpsUtils.getChineseLength(GoodsBean.manufacturerCode) > 10) {
                    GoodsBean.manufacturerCode = MpsUtils.stringChineseFormat(
                        GoodsBean.manufacturerCode,
                        10
                    )
                }
                goodsNoStandardLength = MpsUtils.getMaxLength(GoodsBean.manufacturerCode, goodsNoStandardLength)
                if (MpsUtils.getChineseLength(GoodsBean.goodsName) > 12) {
                    GoodsBean.goodsName = MpsUtils.stringChineseFormat(
                        GoodsBean.goodsName,
                        12
                    )
                }
                goodsNameStandardLength = MpsUtils.getMaxLength(GoodsBean.goodsName, goodsNameStandardLength)
                goodsNumStandardLength = MpsUtils.getMaxLength(GoodsBean.num.toString(), goodsNumStandardLength)
                // Both prices are rewritten through MpsUtils.changeValue on every row.
                GoodsBean.costPrice = MpsUtils.changeValue(GoodsBean.costPrice)
                GoodsBean.transMoney = MpsUtils.changeValue(GoodsBean.transMoney)
            }
        }

        map["printColor"] = "颜色"
        map["printSize"] = "尺码"
        map["goodsNoSize"] = goodsNoStandardLength.toString()
        map["goodsNameSize"] = goodsNameStandardLength.toString()
        // A color or size width of 1 to 4 is widened to 5, while 0 (no rows) or anything above 4
        // is kept; e.g. 3 becomes "5" and 6 stays "6".
        map["goodsColorSize"] =
            if (1 <= goodsColorStandardLength && 4 >= goodsColorStandardLength) 5.toString() else goodsColorStandardLength.toString()
        map["goodsSizeSize"] =
            if (1 <= goodsSizeStandardLength && 4 >= goodsSizeStandardLength) 5.toString() else goodsSizeStandardLength.toString()
        map["colorTotalSize"] = goodsNumStandardLength.toString()
        val deliveryInfo: DeliveryInfo? = allotOrderData.deliveryInfo
        if (deliveryInfo != null) {
            // The address is set only when province is non-empty, and the four parts are joined
            // with no separator.
            if (!deliveryInfo.province.isNullOrEmpty()) {
                map["address"] = (
                    deliveryInfo.province + deliveryInfo.city + deliveryInfo.area + deliveryInfo.detailAddress
                )
            }
        }
        // Both branches render the same template; only the data prepared for it differs.
        print("/assets/printer_template/allotOrder.vm", allotOrderData,printSuccessListener)
    }

    private fun print(tempPath: String, allotOrderData: AllotOrderData,printSuccessListener:PrintSuccessListener) {
        // The order object is passed under the key printBean, so its fields and printMap must be
        // final before this call.
        val printerBean = BluetoothPrintManager.getInstance().getPrinterBean(
            GlobalApplication.getContext(),
            tempPath, "printBean", allotOrderData, 1
        )
        // Cleared after the bean is built, so a later print of this object takes the short path in
        // printAllotOrderFinal.
        allotOrderData.printFirst = false
        // These settings and listeners are applied to the shared singleton on every call, just
        // before the job is sent.
        BluetoothPrintManager.getInstance().setAutoOpenSettingActivity(true)
            .setNeedShowPrintingDialog(true)
            .setBluetoothPrintDialogListener(object :
                BluetoothPrintManager.BluetoothPrintDialogListener {
                // Dialog requests only show desc as a toast; the title is dropped and hideDialog
                // does nothing.
                override fun showDialog(title: String, desc: String) {
                    ToastUtils.showToast(desc)
                }

                override fun hideDialog() {}
            })
            .setOnPrinterNotifyListener { message: OnPrinterNotifyListener.NotifyMessage? ->
                if (message != null) {
                    when (message) {
                        // Only PRINT_FINISH reaches the caller; every other notification is
                        // ignored, so onSuccess is the listener's only signal.
                        OnPrinterNotifyListener.NotifyMessage.PRINT_FINISH -> {
                            ToastUtils.showToast("打印成功")
                            printSuccessListener.onSuccess()
                        }
                        else -> {}
                    }
                }
            }
            .print(printerBean)
    }
}
