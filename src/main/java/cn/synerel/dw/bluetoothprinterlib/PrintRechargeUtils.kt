/*
 * Prints a recharge receipt on a Bluetooth printer. getStorePrintTemplate first has PrintByShop
 * load the shop's print settings, and only on success prints a deep copy of the bean.
 * printRechargeBean prints at once when a default printer address is stored; otherwise it opens
 * the Bluetooth settings or lets the user pick a device first. printBeanFinal rewrites the bean's
 * fields into receipt text, groups the QR codes into rows, fills a layout map for the rendered
 * template and sends the result to the shared BluetoothPrintManager instance.
 */
package cn.synerel.dw.bluetoothprinterlib

import android.util.Log

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.syvolio.core.data.RechargePrintBean
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PrintSetUtils

object PrintRechargeUtils {

    fun getStorePrintTemplate(activity: BaseActivity, scopeProvider: LifecycleScopeProvider<*>, rechargePrintBean: RechargePrintBean){
        PrintByShop.getByShop(
            activity,
            scopeProvider,
            "1",
            null,
            "1",
            object : PrintByShop.Finish{
                override fun finish() {
                    // printBeanFinal changes the bean in place, so printing the caller's bean
                    // again would stack the prefixes, for example "单号：单号：…"; the copy keeps the
                    // original unchanged.
                    val bean = DeepCopyUtils.copy(rechargePrintBean)
                    printRechargeBean(activity, bean)
                }

                override fun error(msg: String) {
                    ToastUtils.showToast(msg)
                }

            }
        )
    }

    /**
     * 处理打印逻辑
     */
     fun printRechargeBean(activity: BaseActivity, rechargePrintBean: RechargePrintBean) {

        // The start time is used only for the elapsed-time log line in the device-choice branch.
        val time = System.currentTimeMillis()
        val address = BluetoothPrintManager.getDefaultBluetoothDeviceAddress(GlobalApplication.getContext())
        if (address != null) {
            //直接打印
            printBeanFinal(rechargePrintBean)

        }else{
            PrintSetUtils.PrinterUseType = PrintSetUtils.getOrderPrintType()

            val bluetoothDeviceList = BluetoothPrintManager.getBluetoothDeviceList()
            // With no listed devices nothing is printed; the user is sent to the settings screen
            // and the bean is dropped.
            if (bluetoothDeviceList.size == 0) {
                BluetoothPrintManager.openSettingView(activity)
                ToastUtils.showToast("请先连接打印机~")
            }  else {
                Log.e("-->--","--- --- --- "+ (System.currentTimeMillis() - time).toString())

                //choseshebeijiemian
                PrinterChoseDialog(activity, bluetoothDeviceList)
                    .setBtnOkListener_2(object : PrinterChoseDialog.BtnListener {
                        // The boolean passed to the listener is ignored, so printing proceeds on
                        // any OK click.
                        override fun onBtnOkClick(data: Boolean) {
                            printBeanFinal(rechargePrintBean)
                        }
                    }).show()
            }
        }
    }

    /**
     * Not idempotent: labels are prepended and QR rows are appended to printStoreQrCodeVos without
     * clearing it first.
     */
    private fun printBeanFinal(bean: RechargePrintBean) {
        bean.storeName = "${bean.storeName}（充值单）"
        bean.sourceNo = "单号：${bean.sourceNo}"
        bean.sourceCreateTime = "时间：${bean.sourceCreateTime}"
        bean.name = "客户：${bean.name}"
        bean.employeeName = "店员：${bean.employeeName}"
        bean.amount = MpsUtils.changeValue(bean.amount)
        bean.giftAmount = MpsUtils.changeValue(bean.giftAmount)
        bean.paymentAmount = MpsUtils.changeValue(bean.paymentAmount)
        bean.balance = MpsUtils.changeValue(bean.balance)

        bean.storeQrcodeDTOList?.let { list->
            val size = list.size

            // The printer_JB type gets one QR code per row, and every other type gets two per row.
            if (PrintSetUtils.getOrderPrintType() == Constants.printer_JB ){

                for (index in 0 until size){
                    bean.printStoreQrCodeVos.add(arrayListOf(list[index]))
                }

            } else{
                // Pairing example for 5 codes: sindex takes 0, 2 and 4, giving rows [0,1], [2,3]
                // and [4]. At sindex 4, size-1 is 4, which is not greater than sindex, so the last
                // row holds one code.
                if (size > 1){

                    //每行两个二维码
                    for (sindex in 0..size-1 step 2){
                        val onelist = arrayListOf(list[sindex])

                        if (size-1 > sindex){
                            onelist.add(list[sindex+1])
                        }

                        bean.printStoreQrCodeVos.add(onelist)
                    }
                } else {
                    // A single code gets its own row, and an empty list adds no rows.
                    if (list.isNotEmpty()){
                        val onelist = arrayListOf(list[0])
                        bean.printStoreQrCodeVos.add(onelist)

                    }
                }
            }

        }

        val map = HashMap<String, Any>()
        bean.printMap = map

        val printLine: String
        var codeLength: Int
        var timeLength: Int = 32
        var customerLength: Int = 32
        var staffLength: Int = 32
        var halfLeftSize: Int = 20
        // The 80 layout takes the code and time widths from MpsUtils.getMaxLength on the labelled
        // text. The 110 layout uses fixed widths, and timeLength keeps its default of 32 there.
        if(!PrintSetUtils.isBigPrint()){
            printLine = Constants.printLine80
            codeLength = MpsUtils.getMaxLength(bean.name, MpsUtils.getChineseLength(bean.sourceNo))
            timeLength = MpsUtils.getMaxLength(bean.sourceCreateTime, 0)
            customerLength = codeLength
            staffLength = 22
            halfLeftSize = 20
        } else {
            //110
            printLine = Constants.printLine110
            codeLength = 32
            customerLength = 32
            staffLength = 32
            halfLeftSize = 30
        }

        //线
        map["line"] = printLine
        // Widths are stored as strings in printMap, which the template reads through the bean.
        map["codeLength"] = codeLength.toString()
        map["timeLength"] = timeLength.toString()
        map["customerLength"] = customerLength.toString()
        map["staffLength"] = staffLength.toString()
        map["halfLeftSize"] = halfLeftSize.toString()
        map["printerType"] = PrintSetUtils.getOrderPrintType()

        map["address"] = "${ bean.province }${bean.city }${bean.area}${bean.address}"

        // Renders the rechargeOrder.vm asset with the bean bound under the name "printBean".
        val printBean = BluetoothPrintManager.getInstance().getPrinterBean(GlobalApplication.getContext(), "/assets/printer_template/rechargeOrder.vm", "printBean", bean, 1)
        BluetoothPrintManager.getInstance()
            .setAutoOpenSettingActivity(true)
            .setNeedShowPrintingDialog(true)
            .setBluetoothPrintDialogListener(object : BluetoothPrintManager.BluetoothPrintDialogListener {
                // Only the description is shown as a toast; the title is not used, and hideDialog
                // does nothing.
                override fun showDialog(title: String, desc: String) {
                    ToastUtils.showToast(desc)
                }

                override fun hideDialog() {
                }
            })
            .setOnPrinterNotifyListener(object : OnPrinterNotifyListener {
                override fun onPrinterNotify(message: OnPrinterNotifyListener.NotifyMessage?) {
                    // A null message is ignored, and only PRINT_FINISH produces feedback to the
                    // user.
                    message?.let {event ->
                        when (event) {
                            OnPrinterNotifyListener.NotifyMessage.PRINT_FINISH -> {
                                ToastUtils.showToast("打印成功")
                            }
                            else -> {

                            }
                        }
                    }
                }

            }).print(printBean)
    }

}
