/*
 * Saves a bitmap to storage on an IO thread, then on the main thread hands the resulting Uri to a
 * fixed share screen of another app through an explicit ACTION_SEND intent. Both methods run the
 * same pipeline and differ only in the target activity and in whether a chooser wraps the intent.
 * Any error in the chain is shown as a toast of the throwable's message.
 */
package com.syvolio.order.utils

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import com.peltafen.common.GlobalApplication
import com.peltafen.common.permission.Permission
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.utils.ImageUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WxShareUtil {

    /**
     * 微信好友
     */
    @Permission(
        permissions = [
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求读写权限保存图片", "app需请求读写权限保存图片"]
    )
    fun shareWx(context: Context, bitmap: Bitmap) {
        Observable.create<Uri> { emitter ->
            val uri =
                ImageUtils.saveBitmapToSdCard(GlobalApplication.getContext(), bitmap)
            // Only a non-null Uri is emitted, and the emitter is never completed, so a null result
            // from the save opens no share screen and shows no toast.
            uri?.also { emitter.onNext(it) }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ uri ->
                val intent = Intent().apply {
                    // The explicit component names one activity, so only that app's image-share
                    // screen can receive this intent.
                    component = ComponentName(
                        "com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareImgUI"
                    )
                    action = Intent.ACTION_SEND
                    type = "image/*"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                // The explicit intent is wrapped in a chooser, unlike shareWxMoments, which starts
                // its intent directly.
                context.startActivity(Intent.createChooser(intent, "sharePictureToWechatFriend"))
            }, { throwable ->
                ToastUtils.showToast(GlobalApplication.getContext(), throwable.message)
            })

    }

    /**
     * 微信朋友圈
     */
    @Permission(
        permissions = [
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求读写权限保存图片", "app需请求读写权限保存图片"]
    )
    fun shareWxMoments(context: Context, bitmap: Bitmap) {
        Observable.create<Uri> { emitter ->
            val uri =
                ImageUtils.saveBitmapToSdCard(GlobalApplication.getContext(), bitmap)
            uri?.also { emitter.onNext(it) }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ uri ->
                val intent = Intent().apply {
                    component = ComponentName(
                        "com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareToTimeLineUI"
                    )
                    type = "image/*"
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_STREAM, uri)
                    // NEW_TASK lets this intent start even when the given context is not an
                    // Activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            }, { throwable ->
                ToastUtils.showToast(GlobalApplication.getContext(), throwable.message)
            })

    }}
