/*
 * Holds Alibaba Cloud OSS settings and the client built from them, with one process-wide instance
 * that OssUploadManager reads through get(). The Builder collects keys, endpoint and bucket names,
 * each defaulting to an empty string, and build copies them into the manager. get returns the
 * instance given to init, or builds one from Constants and keeps it. The OSSClient is made from
 * the stored settings when oss is first read.
 */
package com.peltafen.common.downupload

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.peltafen.common.GlobalApplication
import com.syvolio.core.utils.Constants

/**
 * 阿里云 OSS 客户端配置：Builder(ctx).ossclient(keyId, keySecret, endpoint).bucketName(..).bucketNameVideo(..).build()，
 * 再 init(..) 交给 OssUploadManager。OSSClient 在第一次上传时才创建，配置有误时错误出现在上传里。
 */
class OssClientManager private constructor(builder: Builder) {
    /**
     * Prefers the application Context so the long-lived client does not keep an Activity.
     */
    private val context = builder.context.applicationContext ?: builder.context
    private val accessKeyId = builder.accessKeyId
    private val accessKeySecret = builder.accessKeySecret
    private val endpoint = builder.endpoint
    val bucketName = builder.bucketName
    val bucketNameVideo = builder.bucketNameVideo

    /**
     * Built once per manager on first use; later changes to Constants do not reach an existing
     * client.
     */
    val oss: OSS by lazy {
        OSSClient(context, endpoint, OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret), ClientConfiguration())
    }

    class Builder(internal val context: Context) {
        /**
         * A field that is never set reaches the OSS client as an empty string.
         */
        internal var accessKeyId = ""
        internal var accessKeySecret = ""
        internal var endpoint = ""
        internal var bucketName = ""
        internal var bucketNameVideo = ""

        fun ossclient(accessKeyId: String, accessKeySecret: String, endpoint: String) = apply {
            this.accessKeyId = accessKeyId
            this.accessKeySecret = accessKeySecret
            this.endpoint = endpoint
        }

        fun bucketName(bucketName: String) = apply { this.bucketName = bucketName }

        fun bucketNameVideo(bucketNameVideo: String) = apply { this.bucketNameVideo = bucketNameVideo }

        fun build() = OssClientManager(this)
    }

    companion object {
        /**
         * Volatile, so an instance stored by init or get on one thread is seen by other threads.
         */
        @Volatile
        private var client: OssClientManager? = null

        /**
         * Replaces any earlier instance, including one that get built.
         */
        fun init(ossClient: OssClientManager) {
            client = ossClient
        }

        /** 未 init 时按 Constants 里当前环境的 OSS 配置创建 */
        fun get(): OssClientManager = client ?: Builder(GlobalApplication.getContext())
            .ossclient(Constants.ACCESS_KEY_ID, Constants.ACCESS_KEY_SECRET, Constants.ENDPOINT)
            .bucketName(Constants.bucketName)
            .bucketNameVideo(Constants.bucketNameVIDEO)
            .build().also { client = it }
    }
}
