package com.peltafen.common.base.mvvm

import androidx.lifecycle.ViewModel
import com.uber.autodispose.ScopeProvider
import io.reactivex.CompletableSource
import io.reactivex.subjects.CompletableSubject

/**
 * ViewModel 基类：作为 AutoDispose 的 ScopeProvider，`autoDisposable(this)` 的订阅在 onCleared 时取消
 */
open class BaseViewModel : ViewModel(), ScopeProvider {
    private val cleared = CompletableSubject.create()

    override fun requestScope(): CompletableSource = cleared

    override fun onCleared() {
        cleared.onComplete()
        super.onCleared()
    }
}
