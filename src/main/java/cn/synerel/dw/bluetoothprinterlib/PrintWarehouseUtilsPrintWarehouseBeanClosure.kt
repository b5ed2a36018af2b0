/*
 * Handles PrinterChoseDialog's OK button by passing the stored order and optional listener to
 * PrintWarehouseUtils.printWarehouseFinal; the Boolean argument is ignored.
 */
package cn.synerel.dw.bluetoothprinterlib

import com.syvolio.core.data.WarehouseOrderData

class PrintWarehouseUtilsPrintWarehouseBeanClosure(private val warehouseOrderData: WarehouseOrderData,  private val printSuccessListener: PrintSuccessListener?) : PrinterChoseDialog.BtnListener {
    override fun onBtnOkClick(data: Boolean) {
        PrintWarehouseUtils.printWarehouseFinal(warehouseOrderData,printSuccessListener)
    }

}
