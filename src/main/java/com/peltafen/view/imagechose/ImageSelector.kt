/*
 * Builds an intent carrying the crop and max-count extras and starts ImageSelectorActivity. That
 * activity opens the system content picker, copies each chosen image into the app's cache
 * directory and returns their paths under SELECT_RESULT. Multiple selection is requested only when
 * the max count exceeds 1, and picks beyond the max are dropped. Cropping to a centred square
 * happens only when crop was requested and exactly one image is kept.
 */
package com.peltafen.view.imagechose

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import java.io.File
import java.io.FileOutputStream

/**
 * 选图：ImageSelector.builder().setMaxSelectCount(n).start(activity, requestCode)。
 * 选好的图片复制成本地文件，结果以 "select_result"（文件路径列表）回到 onActivityResult。
 * setCrop(true) 且只选一张时，截取图片中间的正方形。
 */
class ImageSelector private constructor() {
    private var crop = false
    private var viewImage = true
    private var maxSelectCount = 9

    fun setCrop(crop: Boolean) = apply { this.crop = crop }

    /** 是否可预览大图（由系统选图界面提供） */
    fun setViewImage(viewImage: Boolean) = apply { this.viewImage = viewImage }

    fun setMaxSelectCount(count: Int) = apply { maxSelectCount = count }

    /**
     * The result comes back to the caller's onActivityResult with this requestCode. Callers should
     * check for RESULT_OK before reading SELECT_RESULT.
     */
    fun start(activity: Activity, requestCode: Int) = activity.startActivityForResult(intent(activity), requestCode)

    /**
     * requireContext throws IllegalStateException when the fragment is not attached.
     */
    fun start(fragment: Fragment, requestCode: Int) =
        fragment.startActivityForResult(intent(fragment.requireContext()), requestCode)

    private fun intent(context: android.content.Context) = Intent(context, ImageSelectorActivity::class.java)
        .putExtra(KEY_CROP, crop).putExtra(KEY_MAX, maxSelectCount)

    companion object {
        const val SELECT_RESULT = "select_result"
        internal const val KEY_CROP = "crop"
        internal const val KEY_MAX = "max_select_count"

        // Returns a fresh instance with the defaults: no crop and at most 9 images.
        @JvmStatic
        fun builder() = ImageSelector()
    }
}

/** 打开系统选图界面，把选中的图片存为本地文件后返回路径 */
class ImageSelectorActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the picker was already launched, so the activity only waits for its
        // result.
        if (savedInstanceState != null) return
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getIntExtra(ImageSelector.KEY_MAX, 9) > 1)
        // This is the activity's only request, and onActivityResult does not check the code.
        startActivityForResult(pick, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Multi-select results arrive in clipData and single picks in data. clipData wins when
        // both are present, and having neither gives an empty list.
        val uris = data?.clipData?.let { c -> (0 until c.itemCount).map { c.getItemAt(it).uri } }
            ?: listOfNotNull(data?.data)
        if (resultCode != RESULT_OK || uris.isEmpty()) {
            setResult(RESULT_CANCELED)
        } else {
            // coerceAtLeast(1) keeps one image even when the max is 0 or negative. A max of 3 with
            // 5 picks keeps the first three.
            val chosen = uris.take(intent.getIntExtra(ImageSelector.KEY_MAX, 9).coerceAtLeast(1))
            val crop = intent.getBooleanExtra(ImageSelector.KEY_CROP, false) && chosen.size == 1
            // Saves that fail are dropped, so the path list can be shorter than the picks, or even
            // empty, with RESULT_OK.
            val paths = chosen.mapIndexedNotNull { i, uri -> save(uri, i, crop) }
            setResult(RESULT_OK, Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, ArrayList(paths)))
        }
        finish()
    }

    private fun save(uri: Uri, index: Int, crop: Boolean): String? {
        return try {
            // The timestamp plus index keeps names distinct within one batch. The .jpg name is
            // used even when the uncropped branch copies the original bytes unchanged.
            val file = File(externalCacheDir ?: cacheDir, "select_${System.currentTimeMillis()}_$index.jpg")
            if (crop) {
                val src = contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) } ?: return null
                val size = minOf(src.width, src.height)
                // For a 400x300 image, size is 300 and the square starts at x 50, y 0.
                val square = Bitmap.createBitmap(src, (src.width - size) / 2, (src.height - size) / 2, size, size)
                FileOutputStream(file).use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            } else {
                // A null stream makes input!! throw, and the catch turns that into a null path.
                contentResolver.openInputStream(uri).use { input -> FileOutputStream(file).use { input!!.copyTo(it) } }
            }
            file.path
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
