/*
 * Draws a light grey full ring and, on top of it, a coloured arc. The arc starts at 12 o'clock and
 * sweeps clockwise in proportion to progress.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 圆环进度（0-100）
 */
class CircularProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var progress = 0
        private set
    private val stroke = 10 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = stroke; strokeCap = Paint.Cap.ROUND }
    private val rect = RectF()

    fun setProgress(progress: Int) {
        // Clamped, so 150 is stored as 100 and -5 as 0. invalidate schedules a redraw.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = stroke / 2
        // Inset by half the stroke width, so the thick round-capped stroke stays inside the view's
        // bounds.
        rect.set(half, half, width - half, height - half)
        paint.color = Color.parseColor("#EEEEEE")
        canvas.drawArc(rect, 0f, 360f, false, paint)
        paint.color = Color.parseColor("#7468F2")
        // For example, progress 25 sweeps 90 degrees from -90 and ends at 3 o'clock.
        canvas.drawArc(rect, -90f, 360f * progress / 100, false, paint)
    }
}
