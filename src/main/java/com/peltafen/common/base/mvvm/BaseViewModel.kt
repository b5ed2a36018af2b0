/*
 * Ties Rx subscriptions to the ViewModel's life through one CompletableSubject that requestScope
 * returns to every bound stream. onCleared completes the subject before the framework's own
 * clearing, which ends those streams together. A completed subject stays completed, so a stream
 * bound after clearing ends at once.
 */
package com.peltafen.common.base.mvvm

import androidx.lifecycle.ViewModel
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.FlowableSubscribeProxy
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.ScopeProvider
import io.reactivex.CompletableSource
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.CompletableSubject

/**
 * ViewModel 基类：作为 AutoDispose 的 ScopeProvider，`autoDisposable(this)` 与 autoDispose() 的订阅在 onCleared 时取消
 */
open class BaseViewModel : ViewModel(), ScopeProvider {
    /**
     * One subject per ViewModel, shared by all bound subscriptions.
     */
    private val cleared = CompletableSubject.create()

    override fun requestScope(): CompletableSource = cleared

    fun <T> Flowable<T>.autoDispose(): FlowableSubscribeProxy<T> = `as`(AutoDispose.autoDisposable<T>(this@BaseViewModel))

    fun <T> Observable<T>.autoDispose(): ObservableSubscribeProxy<T> = `as`(AutoDispose.autoDisposable<T>(this@BaseViewModel))

    override fun onCleared() {
        cleared.onComplete()
        super.onCleared()
    }
}
