package com.syvolio.core.utils

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

object ViewUtil {

    private fun dp(view: View, dp: Int) = (dp * view.resources.displayMetrics.density + 0.5f).toInt()

    /** Icon [res] left of the text, [paddingDp] between them. */
    @JvmStatic
    fun setLeftDraw(textView: TextView, @DrawableRes res: Int, paddingDp: Int) =
        setDraw(textView, ContextCompat.getDrawable(textView.context, res), paddingDp, false)

    /** Icon [res] right of the text, [paddingDp] between them. */
    @JvmStatic
    fun setRightDraw(textView: TextView, @DrawableRes res: Int, paddingDp: Int) =
        setDraw(textView, ContextCompat.getDrawable(textView.context, res), paddingDp, true)

    /** Left icon loaded from [url] (H5 right buttons). */
    @JvmStatic
    fun setLeftDraw(activity: Activity?, textView: TextView, url: String?, paddingDp: Int) {
        if (activity == null || url.isNullOrEmpty()) return
        Glide.with(activity).load(url).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) =
                setDraw(textView, resource, paddingDp, false)

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    private fun setDraw(textView: TextView, drawable: Drawable?, paddingDp: Int, right: Boolean) {
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        if (right) textView.setCompoundDrawables(null, null, drawable, null)
        else textView.setCompoundDrawables(drawable, null, null, null)
        textView.compoundDrawablePadding = dp(textView, paddingDp)
    }

    /** Pixels between the bottom of [view] and the bottom of the screen. */
    @JvmStatic
    fun getDistanceToBottom(view: View): Int {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return view.resources.displayMetrics.heightPixels - location[1] - view.height
    }

    /** Sets the height of [view] to [heightDp] dp. */
    @JvmStatic
    fun setViewHeight(view: View, heightDp: Int) {
        val params = view.layoutParams ?: return
        params.height = dp(view, heightDp)
        view.layoutParams = params
    }
}
