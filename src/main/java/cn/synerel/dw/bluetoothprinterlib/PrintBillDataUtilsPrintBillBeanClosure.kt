/*
 * On the dialog's OK click, passes the held bill and type to PrintBillDataUtils.printBeanFinal,
 * ignoring the Boolean.
 */
package cn.synerel.dw.bluetoothprinterlib

import com.syvolio.core.data.BillData

class PrintBillDataUtilsPrintBillBeanClosure(private val billData: BillData, private val type: Int) :
    PrinterChoseDialog.BtnListener {
    override fun onBtnOkClick(data: Boolean) {
        PrintBillDataUtils.printBeanFinal(billData,type)
    }
}
