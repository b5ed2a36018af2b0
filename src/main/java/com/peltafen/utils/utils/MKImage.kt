/*
 * Loads images into an ImageView through Glide after resolving the address with imageUrl. Null or
 * empty values stay as they are, values starting with "http" or naming an existing local file pass
 * unchanged, and anything else gets ImageLoadManager.imageDomain prepended. The default, round and
 * circle variants use icon_error as both placeholder and error image unless the caller supplies
 * its own. The Uri variant skips both address resolution and options.
 */
package com.peltafen.utils.utils

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.peltafen.utils.R
import java.io.File

/**
 * Glide 图片加载。服务端的相对路径拼上 ImageLoadManager.imageDomain；网络地址和本地文件原样加载。
 */
object MKImage {

    /** 显示用地址：http(s) 地址、本地文件原样返回，其余视为服务端相对路径 */
    private fun imageUrl(url: String?): String? = when {
        // A missing path is passed through as is rather than being turned into the bare domain.
        url.isNullOrEmpty() -> url
        // The "http" prefix also covers https. File(url).exists() touches the filesystem on the
        // calling thread for each load. "/psImg/a.png" that does not exist locally becomes
        // imageDomain + "/psImg/a.png".
        url.startsWith("http") || File(url).exists() -> url
        else -> ImageLoadManager.imageDomain + url
    }

    fun loadImageView(context: Context, url: String?, imageView: ImageView) =
        loadImageView(context, url, imageView, R.mipmap.icon_error, R.mipmap.icon_error)

    fun loadImageView(context: Context, url: String?, imageView: ImageView, placeholder: Int, error: Int) {
        Glide.with(context).load(imageUrl(url))
            .apply(RequestOptions().placeholder(placeholder).error(error))
            .into(imageView)
    }

    /** 圆角图片，radius 单位 dp */
    fun loadRoundImageView(context: Context, url: String?, imageView: ImageView, radius: Int) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image. The
        // dp radius goes through dip2px, and coerceAtLeast(1) keeps it positive, because Glide's
        // RoundedCorners rejects a radius of zero.
        Glide.with(context).load(imageUrl(url))
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(UIUtils.dip2px(context, radius).coerceAtLeast(1)))
                .placeholder(R.mipmap.icon_error).error(R.mipmap.icon_error))
            .into(imageView)
    }

    fun loadCircleImg(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(imageUrl(url))
            .apply(RequestOptions.bitmapTransform(CircleCrop()).placeholder(R.mipmap.icon_error).error(R.mipmap.icon_error))
            .into(imageView)
    }

    fun loadUriImageView(context: Context, uri: Uri?, imageView: ImageView) {
        // Loads the Uri directly, with no placeholder, no error image and no domain prefix.
        Glide.with(context).load(uri).into(imageView)
    }
}
