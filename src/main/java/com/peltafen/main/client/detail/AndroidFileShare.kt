/*
 * Creates the share folder for statement PDFs and sends a file to a fixed external component
 * through a content URI.
 */
package com.peltafen.main.client.detail

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import androidx.core.content.FileProvider
import com.peltafen.common.GlobalApplication
import java.io.File

/**
 * 对账单 PDF：保存目录与发送给微信好友
 */
object AndroidFileShare {

    /** 分享文件的保存目录（应用外部文件目录下的 share，没有外部存储时用内部目录） */
    fun setRootDir(): File {
        val context = GlobalApplication.getContext()
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "share")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /** 用微信的“发送给朋友”分享文件，分享页返回时回调 onActivityResult(requestCode) */
    fun shareWechatFriend(activity: Activity, file: File, requestCode: Int) {
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared for the app, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
            type = "*/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Grants the receiving app read access to the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // Throws ActivityNotFoundException if the named component is not installed.
        activity.startActivityForResult(intent, requestCode)
    }
}
