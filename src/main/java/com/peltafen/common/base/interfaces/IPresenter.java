/*
 * Lifecycle observer base for presenters. Once it is added to an activity's or fragment's
 * Lifecycle, the annotated methods run on create, resume, pause, stop and destroy, and here each
 * one only logs. Subclasses override them and call super to keep the log.
 */
package com.peltafen.common.base.interfaces;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.peltafen.common.utils.LogUtil;

public class IPresenter implements LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreated() {
        LogUtil.d("onCreated: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        LogUtil.d("onResume: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        LogUtil.d("onPause: ");

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        LogUtil.d("onStop: ");

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LogUtil.d("onDestroy: ");
    }

    /**
     * Runs on every lifecycle event; it is left empty as a hook for subclasses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny() {

    }
}
