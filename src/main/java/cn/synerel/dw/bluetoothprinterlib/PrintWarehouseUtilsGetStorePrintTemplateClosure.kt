/*
 * Callback for PrintByShop.Finish: finish() hands PrintWarehouseUtils.printWarehouseBean a copy of
 * the stored order together with the activity and the optional success listener.
 */
package cn.synerel.dw.bluetoothprinterlib

import com.peltafen.common.base.BaseActivity
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.utils.DeepCopyUtils

class PrintWarehouseUtilsGetStorePrintTemplateClosure(private val warehouseOrderData: WarehouseOrderData, private val activity: BaseActivity, private val printSuccessListener: PrintSuccessListener?) : PrintByShop.Finish {
    override fun finish() {
        // 打印一份深拷贝，避免修改原单据
        val data = DeepCopyUtils.copy(warehouseOrderData)
        PrintWarehouseUtils.printWarehouseBean(activity, data, printSuccessListener)
    }

    override fun error(msg: String) {
        // An error only shows the message as a toast; printSuccessListener is not called on this
        // path.
        ToastUtils.showToast(msg)
    }

}
