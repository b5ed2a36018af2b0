/*
 * Error consumer for share-code requests; accept silently ignores every throwable.
 */
package com.syvolio.order.detail

import io.reactivex.functions.Consumer

internal object OrderDetailActivityGetShareCodeErrorClosure: Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {

    }
}
