/*
 * Replaces the spanned text with the same text inside a stroked rounded frame. getSize and draw
 * both measure the text and add radius on each side, so the width reserved on the line matches the
 * frame; for example, 40 px of text with radius 6 takes 52 px.
 */
package com.syvolio.core

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/** A rounded tag: [bgColor] outline, [textColor] text, [radius] px corners. */
class RoundBackgroundColorSpan(private val bgColor: Int, private val textColor: Int, private val radius: Int) :
    ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + 2 * radius).toInt()

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        // The paint is shared with the rest of the text, so its color and style are saved here and
        // restored below.
        val oldColor = paint.color
        val oldStyle = paint.style
        paint.color = bgColor
        paint.style = Paint.Style.STROKE
        val width = paint.measureText(text, start, end) + 2 * radius
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + width, bottom.toFloat()), radius.toFloat(), radius.toFloat(), paint)
        paint.style = oldStyle
        paint.color = textColor
        // The text starts radius pixels inside the frame's left edge and sits on the line's
        // baseline y.
        canvas.drawText(text ?: "", start, end, x + radius, y.toFloat(), paint)
        paint.color = oldColor
    }
}
