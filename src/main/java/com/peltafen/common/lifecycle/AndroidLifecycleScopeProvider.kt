/*
 * Feeds AndroidX lifecycle events into a BehaviorSubject that AutoDispose reads: lifecycle()
 * exposes the stream, peekLifecycle() returns the latest event, and the static mapping picks the
 * event that ends a subscription.
 */
package com.peltafen.common.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleEndedException
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * AutoDispose 的 LifecycleScopeProvider：订阅在与当前生命周期事件对应的结束事件时自动取消
 * (onCreate 中订阅 → onDestroy，onStart → onStop，onResume → onPause)。须在主线程创建。
 */
class AndroidLifecycleScopeProvider private constructor(lifecycle: Lifecycle) :
    LifecycleScopeProvider<Lifecycle.Event> {

    private val events = BehaviorSubject.create<Lifecycle.Event>()

    /**
     * Only the two states that replay no event are seeded by hand; for later states AndroidX
     * brings the observer added below up to date, e.g. a RESUMED owner delivers ON_CREATE,
     * ON_START and ON_RESUME, which leaves ON_RESUME as the latest value.
     */
    init {
        when (lifecycle.currentState) {
            Lifecycle.State.INITIALIZED -> events.onNext(Lifecycle.Event.ON_CREATE)
            Lifecycle.State.DESTROYED -> events.onNext(Lifecycle.Event.ON_DESTROY)
            else -> {}
        }
        lifecycle.addObserver(LifecycleEventObserver { _, event -> events.onNext(event) })
    }

    /**
     * hide() keeps callers from casting back to the subject and pushing events.
     */
    override fun lifecycle(): Observable<Lifecycle.Event> = events.hide()

    override fun correspondingEvents(): CorrespondingEventsFunction<Lifecycle.Event> = CORRESPONDING_EVENTS

    override fun peekLifecycle(): Lifecycle.Event? = events.value

    companion object {
        /**
         * A subscription made after ON_PAUSE ends at ON_STOP, and one made after ON_STOP ends at
         * ON_DESTROY; for ON_DESTROY or any other event there is nothing left to bind to, so
         * AutoDispose gets LifecycleEndedException.
         */
        private val CORRESPONDING_EVENTS = CorrespondingEventsFunction<Lifecycle.Event> { event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> Lifecycle.Event.ON_DESTROY
                Lifecycle.Event.ON_START -> Lifecycle.Event.ON_STOP
                Lifecycle.Event.ON_RESUME -> Lifecycle.Event.ON_PAUSE
                Lifecycle.Event.ON_PAUSE -> Lifecycle.Event.ON_STOP
                Lifecycle.Event.ON_STOP -> Lifecycle.Event.ON_DESTROY
                else -> throw LifecycleEndedException("Lifecycle has ended! Last event was $event")
            }
        }

        @JvmStatic
        fun from(owner: LifecycleOwner): AndroidLifecycleScopeProvider = AndroidLifecycleScopeProvider(owner.lifecycle)
    }
}
