package com.syvolio.order.detail

import io.reactivex.functions.Consumer

internal object OrderDetailActivityInitViewClosure4: Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
    }
}
