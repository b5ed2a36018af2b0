/*
 * Collects Disposables in one CompositeDisposable so a page can end all of them with one call.
 */
package com.peltafen.common.http;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ScopeProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 管理页面发起的订阅，页面销毁时统一取消
 */
public class RxManager {
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void subscribe(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    /** 订阅请求并随 scopeProvider 的生命周期自动取消 */
    public <T> void subscribe(Flowable<T> flowable, ScopeProvider scopeProvider, Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        // Bound to the scope and also tracked here, so it ends at the scope's end or on
        // unSubscribe, whichever comes first.
        subscribe(flowable.as(AutoDispose.<T>autoDisposable(scopeProvider)).subscribe(onNext, onError));
    }

    public void unSubscribe() {
        // clear disposes the current members but leaves the container usable, so later subscribe
        // calls still work.
        mCompositeDisposable.clear();
    }
}
