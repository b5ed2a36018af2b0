/*
 * Implements PrintByShop.Finish: on success it prints a deep copy of the bill with the stored type
 * through PrintBillDataUtils.printBillBean; on error it toasts the message.
 */
package cn.synerel.dw.bluetoothprinterlib

import com.peltafen.common.base.BaseActivity
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.BillData
import com.syvolio.core.utils.DeepCopyUtils

class PrintBillDataUtilsGetStorePrintTemplateClosure(
    private val billData: BillData,
    private val activity: BaseActivity,
    private val type:Int
) : PrintByShop.Finish {

    override fun finish() {
        val billAfter = DeepCopyUtils.copy(billData)

        PrintBillDataUtils.printBillBean(activity,billAfter,type)
    }

    override fun error(msg: String) {
        ToastUtils.showToast(msg)
    }
}
