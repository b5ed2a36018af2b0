/*
 * Makes an ImageView draggable inside its parent with one touch listener. On down it stores the
 * finger's offset from the view's corner. On move it clamps the new position to the parent bounds
 * and applies it once the move passes touch slop. On up, a gesture that never became a drag is
 * turned into performClick.
 */
package com.syvolio.core.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView

/** Lets the floating "choose product" button be dragged inside its parent; a tap stays a click. */
class MoveViewUtils(private val activity: Activity? = null) {

    /**
     * Falls back to the view's own context when no activity was given.
     */
    fun initProductChoseLotion(view: ImageView) = initProductChoseLotion(activity ?: view.context, view)

    @SuppressLint("ClickableViewAccessibility")
    fun initProductChoseLotion(context: Context?, view: ImageView) {
        val slop = ViewConfiguration.get(context ?: view.context).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var dragging = false
        view.setOnTouchListener { v, event ->
            val parent = v.parent as? View ?: return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // The grab offset keeps the view from snapping its top-left corner to the
                    // finger.
                    downX = event.rawX - v.x
                    downY = event.rawY - v.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Example: a parent 1080 wide and a view 120 wide give x in 0..960.
                    // coerceAtLeast(0) keeps the range valid when the view is wider than its
                    // parent.
                    val x = (event.rawX - downX).coerceIn(0f, (parent.width - v.width).toFloat().coerceAtLeast(0f))
                    val y = (event.rawY - downY).coerceIn(0f, (parent.height - v.height).toFloat().coerceAtLeast(0f))
                    // Once a drag starts it stays on for the rest of the gesture, so small moves
                    // after the slop still follow the finger.
                    if (dragging || Math.abs(x - v.x) > slop || Math.abs(y - v.y) > slop) {
                        dragging = true
                        v.x = x
                        v.y = y
                    }
                }
                MotionEvent.ACTION_UP -> if (!dragging) v.performClick()
            }
            true
        }
    }
}
