package com.syvolio.order.detail

import io.reactivex.functions.Consumer

internal object OrderDetailActivityGetShareCodeClosure2: Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {

    }
}
