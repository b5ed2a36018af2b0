/*
 * Consumer<Throwable> with an empty accept; nothing is toasted or logged.
 */
package com.syvolio.order.detail

import io.reactivex.functions.Consumer

//打印次数请求失败时不做处理
internal object OrderDetailActivityOrderPrintCountErrorClosure: Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
    }
}
