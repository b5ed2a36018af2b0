/*
 * Loads the image Uri from the launching Intent into a ClipImageLayout's zoom view when the screen
 * is set up, then ends with one of two click handlers. OK clips the layout, JPEG-encodes the crop
 * and finishes with the bytes attached, while cancel finishes with no data. Both paths report the
 * same result code, so the caller tells them apart only by whether the returned Intent is null.
 * Analytics page tracking starts in onResume and ends in onPause under the same page name.
 */
package com.syvolio.core.h5

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView

import com.peltafen.common.base.BaseActivity
import com.peltafen.utils.utils.MKImage
import com.peltafen.view.view.ClipImageLayout
import com.umeng.analytics.MobclickAgent
import com.syvolio.core.R

import java.io.ByteArrayOutputStream

/**
 * Crops the image passed in the "result" extra and returns it as JPEG bytes in "bitmap".
 */
class TailorActivity : BaseActivity() {
    /**
     * Assigned in initView; both the image load and the OK handler dereference it with !! and
     * throw if it is still null.
     */
    private var mClipImageLayout: ClipImageLayout? = null

    override fun getLayoutId(): Int = R.layout.activity_tailor

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("TailorActivity")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("TailorActivity")
        MobclickAgent.onPause(this)
    }

    override fun initView() {
        super.initView()
        mClipImageLayout = findViewById(R.id.id_clipImageLayout)
        // A missing extras bundle throws here, while a missing "result" entry only passes a null
        // Uri to the loader.
        MKImage.loadUriImageView(this, intent.extras!!.get("result") as Uri?, mClipImageLayout!!.mZoomImageView as ImageView)
    }

    fun cancelClickListener(v: View) {
        // Result code 2 with null data is the only signal of cancellation, since OK uses the same
        // code.
        setResult(IMAGETAILOR_RESULTCODE, null)
        finish()
    }

    fun okClickListener(v: View) {
        val clip = mClipImageLayout!!.clip()
        val output = ByteArrayOutputStream()
        // Quality 30 of 100 keeps the byte array small, which matters because it travels inside an
        // Intent extra.
        clip.compress(Bitmap.CompressFormat.JPEG, 30, output)
        val buffer = output.toByteArray()
        val intent = Intent()
        intent.putExtra("bitmap", buffer)
        setResult(IMAGETAILOR_RESULTCODE, intent)
        finish()
    }

    companion object {
        /**
         * Shared by the cancel and OK paths.
         */
        private val IMAGETAILOR_RESULTCODE = 2
    }
}
