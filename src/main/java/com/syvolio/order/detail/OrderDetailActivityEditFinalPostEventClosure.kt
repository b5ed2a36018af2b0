/*
 * Runnable that posts an EventOrderCloneNew with the order read from the shared AtomicReference at
 * run time; a null reference makes run throw.
 */
package com.syvolio.order.detail

import com.syvolio.order.data.EventOrderCloneNew
import com.syvolio.core.data.OrderDetailBeanNew

import java.util.concurrent.atomic.AtomicReference

import org.greenrobot.eventbus.EventBus

internal class OrderDetailActivityEditFinalPostEventClosure(private val orderData: AtomicReference<OrderDetailBeanNew?>) : Runnable {
    override fun run() {
        EventBus.getDefault().post(EventOrderCloneNew(orderData.get()!!))
    }
}
