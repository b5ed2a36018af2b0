/*
 * Completion callback for a shop print step. On finish it starts the printer connection check with
 * a deep copy of the order, so the order this callback holds is not the object passed on. On error
 * it shows the message as a toast.
 */
package com.syvolio.order.printer

import cn.synerel.dw.bluetoothprinterlib.PrintByShop
import cn.synerel.dw.bluetoothprinterlib.PrintSuccessListener

import com.peltafen.common.base.BaseActivity
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.data.OrderDetailBeanNew

class PrintUtilsGetShareUrlAndPrintSalesProductBeanForTypeClosure internal constructor(private val orderDetail:OrderDetailBeanNew,
            private val activity:BaseActivity, private val scopeProvider:LifecycleScopeProvider<*>, private val printSuccessListener:PrintSuccessListener?) : PrintByShop.Finish {
    override fun finish() {
        PrintUtils.printCheckPrinterConnect(activity, DeepCopyUtils.copy(orderDetail), scopeProvider, printSuccessListener)
    }

    override fun error(msg:String) {
        ToastUtils.showToast(msg)
    }
}
