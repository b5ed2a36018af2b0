/*
 * Handler for the printer-choice dialog's OK button. It goes on to the final share-URL-and-print
 * step with the stored order, scope provider and success listener, and it ignores the boolean the
 * dialog passes.
 */
package com.syvolio.order.printer

import cn.synerel.dw.bluetoothprinterlib.PrintSuccessListener
import cn.synerel.dw.bluetoothprinterlib.PrinterChoseDialog

import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.syvolio.core.data.OrderDetailBeanNew

class PrintUtilsPrintCheckPrinterConnectClosure internal constructor(private val orderDetail:OrderDetailBeanNew,
            private val scopeProvider:LifecycleScopeProvider<*>, private val printSuccessListener:PrintSuccessListener?) : PrinterChoseDialog.BtnListener {
    override fun onBtnOkClick(data:Boolean) {
        PrintUtils.getShareUrlAndPrintSalesProductBeanForTypeFinal(orderDetail, scopeProvider, printSuccessListener)
    }
}
