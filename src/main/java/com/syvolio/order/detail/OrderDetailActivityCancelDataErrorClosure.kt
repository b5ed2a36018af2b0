/*
 * RxJava error consumer for cancelling an order: shows the throwable's message as a toast using
 * the application context.
 */
package com.syvolio.order.detail

import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.ToastUtils

import io.reactivex.functions.Consumer

internal object OrderDetailActivityCancelDataErrorClosure: Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        ToastUtils.showToast(GlobalApplication.getContext(), throwable.message)
    }
}
