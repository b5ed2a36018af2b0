/*
 * Creates storage directories, derives file names from URLs, and writes bitmaps as JPEG. External
 * storage is used only when its state equals MEDIA_MOUNTED, otherwise app-internal directories are
 * used. The album variant of saveImage writes into the camera directory first, then tries to
 * register the file with MediaStore. It returns the content Uri on success and a file Uri
 * otherwise.
 */
package com.peltafen.utils.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

object FileUtils {

    /** 目录不存在时创建，返回该目录路径 */
    fun checkDirPath(dirPath: String): String {
        // The mkdirs result is not checked, so the returned path alone does not show the directory
        // exists.
        File(dirPath).let { if (!it.exists()) it.mkdirs() }
        return dirPath
    }

    /** 取 url 最后一个 / 之后的文件名（去掉 ? 之后的参数） */
    @JvmStatic
    fun getNameFromUrl(url: String): String = url.substringBefore('?').substringAfterLast('/')

    fun isSdCardAvailable(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /** 相机照片目录（DCIM/Camera）；没有 SD 卡时用应用私有目录 */
    @JvmStatic
    fun getCarmerPath(context: Context): File {
        @Suppress("DEPRECATION")
        val dir = if (isSdCardAvailable()) File(Environment.getExternalStorageDirectory(), "DCIM/Camera")
        else File(context.filesDir, "camera")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /** 缓存目录下的子目录 name（不存在时创建） */
    fun getCacheDir(context: Context, name: String): File {
        // Even when storage is mounted, externalCacheDir can be null, so internal cacheDir is the
        // fallback in both branches.
        val root = if (isSdCardAvailable()) context.externalCacheDir ?: context.cacheDir else context.cacheDir
        return File(root, name).apply { if (!exists()) mkdirs() }
    }

    /**
     * Returns false both for a missing file and for a delete that did not succeed.
     */
    fun delFile(path: String): Boolean = File(path).let { it.exists() && it.delete() }

    /** 把图片以 JPEG 存到 dir/name，返回该文件 */
    fun saveImage(bitmap: Bitmap?, dir: File, name: String): File {
        if (!dir.exists()) dir.mkdirs()
        val file = File(dir, name)
        // A null bitmap writes nothing, leaving an empty file that is still returned.
        FileOutputStream(file).use { bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file
    }

    /** 把图片存进相册目录并登记到媒体库，返回媒体库 Uri（登记失败时为文件 Uri） */
    fun saveImage(context: Context, bitmap: Bitmap?): Uri? {
        // This name serves both as the file name in the camera directory and as the title passed
        // to MediaStore.
        val name = "mm_${System.currentTimeMillis()}.jpg"
        val file = saveImage(bitmap, getCarmerPath(context), name)
        @Suppress("DEPRECATION")
        val inserted = try {
            MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, name, null)
        } catch (e: Exception) {
            null
        }
        // insertImage returns the content URI as a string, or null. Both the null result and a
        // thrown exception fall back to the file Uri.
        return if (inserted != null) Uri.parse(inserted) else Uri.fromFile(file)
    }
}
