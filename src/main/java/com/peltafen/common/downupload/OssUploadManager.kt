/*
 * Gives each upload its own object key, made from the current day and a random UUID, and stores
 * the file in the bucketName of OssClientManager.get().
 */
package com.peltafen.common.downupload

import com.alibaba.sdk.android.oss.model.PutObjectRequest
import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * 图片上传到阿里云 OSS（OssClientManager 的图片 bucket）。同步执行，须在子线程（Observable.create 内）调用；
 * 失败时抛出异常，由调用方的 onError 处理。
 */
object OssUploadManager {

    /** 上传本地图片，返回 OSS 上的路径（upload/日期/随机名.后缀；显示时拼图片域名） */
    fun uploadImage(path: String?): String {
        // A null path, a missing file or a directory fails here, before OSS is contacted.
        val file = path?.let { File(it) }?.takeIf { it.isFile } ?: throw FileNotFoundException("图片不存在: $path")
        val manager = OssClientManager.get()
        // Eight digits in yyyyMMdd form, using the device's time zone.
        val day = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())
        // For example photo.jpg gives .jpg, while a name without an extension gives no suffix.
        val suffix = file.extension.takeIf { it.isNotEmpty() }?.let { ".$it" } ?: ""
        // The UUID without hyphens is 32 hex characters, giving keys such as upload/<yyyyMMdd>/<32
        // hex>.jpg.
        val objectKey = "upload/$day/${UUID.randomUUID().toString().replace("-", "")}$suffix"
        // A blocking putObject whose exceptions propagate to the caller.
        manager.oss.putObject(PutObjectRequest(manager.bucketName, objectKey, file.path))
        return objectKey
    }
}
