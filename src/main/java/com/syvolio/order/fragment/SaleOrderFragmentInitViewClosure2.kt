package com.syvolio.order.fragment

import io.reactivex.functions.Consumer

internal object SaleOrderFragmentInitViewClosure2 : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
    }
}
