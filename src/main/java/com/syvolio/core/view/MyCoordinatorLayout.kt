/*
 * Runs the registered callback's start before the base class decides whether to take part in a
 * nested scroll, and its end after the base class has stopped one. With no callback set, both
 * hooks do nothing extra.
 */
package com.syvolio.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/** A CoordinatorLayout that tells [CallBack] when a nested scroll starts and stops (the screens lock a button meanwhile). */
class MyCoordinatorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CoordinatorLayout(context, attrs, defStyleAttr) {

    interface CallBack {
        fun start()
        fun end()
    }

    private var view: View? = null
    private var callBack: CallBack? = null

    /**
     * A later call replaces any earlier callback.
     */
    fun setCallBack(view: View, callBack: CallBack) {
        this.view = view
        this.callBack = callBack
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        // start fires for every nested scroll offered, including ones no behaviour accepts.
        callBack?.start()
        return super.onStartNestedScroll(child, target, axes, type)
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        super.onStopNestedScroll(target, type)
        callBack?.end()
    }
}
