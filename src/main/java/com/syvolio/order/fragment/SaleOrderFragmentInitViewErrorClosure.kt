/*
 * Discards every throwable it receives, so errors end silently without being rethrown.
 */
package com.syvolio.order.fragment

import io.reactivex.functions.Consumer

internal object SaleOrderFragmentInitViewErrorClosure : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
    }
}
