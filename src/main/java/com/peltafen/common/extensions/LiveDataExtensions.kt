/*
 * Bridges LiveData into RxJava. Each subscription adds its own forever-observer on the main thread
 * and removes it when cancelled, and a slow subscriber keeps only the latest value.
 */
package com.peltafen.common.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * LiveData 转成 Flowable：订阅时在主线程 observeForever，取消订阅时移除观察者；null 值不发送
 */
fun <T> LiveData<T>.toReactiveStream(
    observerScheduler: Scheduler = AndroidSchedulers.mainThread()
): Flowable<T> = Flowable.create<T>({ emitter ->
    val observer = Observer<T> { value -> if (value != null) emitter.onNext(value) }
    // observeForever has to run on the main thread, which subscribeOn below ensures; a value
    // already set is delivered at once.
    observeForever(observer)
    emitter.setCancellable {
        // Cancellation can come from any thread, so the removal is posted back to the main thread.
        AndroidSchedulers.mainThread().scheduleDirect { removeObserver(observer) }
    }
}, BackpressureStrategy.LATEST)
    .subscribeOn(AndroidSchedulers.mainThread())
    .observeOn(observerScheduler)
