/*
 * Supplies images for Html.fromHtml text. getDrawable returns an empty placeholder drawable at
 * once and fills it when Glide finishes loading the bitmap asynchronously. It then makes the
 * container TextView redraw and lay out again so the image appears.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils

class MImageGetter(context: Context, tv_img: TextView) : Html.ImageGetter {

    private val mContext = context
    val container = tv_img

    override fun getDrawable(source: String): Drawable {
        // The level list starts empty, so nothing is drawn until the bitmap arrives. Level 1 is
        // added and selected only in the load callback.
        val drawable = LevelListDrawable()
        Glide.with(mContext).asBitmap().load(source).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val bitmapDrawable = BitmapDrawable(resource)
                drawable.addLevel(1,1,bitmapDrawable)
                // The width is the screen width and the height keeps the image's aspect ratio. For
                // example, a 600x400 bitmap on a 1080-wide screen gives 1080 * 400 / 600 = 720.
                // Multiplying before dividing keeps integer truncation small.
                drawable.setBounds(
                    0,
                    0,
                    UIUtils.getScreenWidth(GlobalApplication.getContext()),
                    UIUtils.getScreenWidth(GlobalApplication.getContext()) * resource.height / resource.width
                )
                drawable.level = 1
                container.invalidate()
                // Reassigning the text makes the TextView lay out again with the drawable's new
                // bounds. invalidate alone only redraws.
                container.text = container.text
            }
        })
        return drawable
    }

}
