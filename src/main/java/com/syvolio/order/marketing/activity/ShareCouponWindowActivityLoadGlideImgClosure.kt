/*
 * Serves as a Glide target that shows a loaded bitmap, or the error drawable, in the given
 * ImageView. After either outcome, it decrements the activity's sizeCount counter.
 */
package com.syvolio.order.marketing.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 *  SimpleTarget 作为 Glide 的图片加载目标回调
 */
class ShareCouponWindowActivityLoadGlideImgClosure(private val iv: ImageView, private val activity: ShareCouponWindowActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        iv.setImageBitmap(resource)
        // Both callbacks decrement, so a finished load lowers sizeCount by one whether it
        // succeeded or failed.
        activity.sizeCount.decrementAndGet()
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        iv.setImageDrawable(errorDrawable)
        activity.sizeCount.decrementAndGet()
    }
}
