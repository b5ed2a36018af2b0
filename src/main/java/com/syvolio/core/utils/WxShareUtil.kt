/*
 * Shares images, web pages and mini-program cards to WeChat chats or Moments. Image sharing saves
 * the bitmap to storage on an IO thread, then on the main thread starts a WeChat share screen with
 * an ACTION_SEND intent carrying the saved Uri. Web page and mini-program sharing builds an open
 * SDK message and wraps it in a SendMessageToWX.Req whose scene picks chat or Moments. Each of
 * these sends through an IWXAPI created per call. Every SDK path first checks that WeChat is
 * installed and stops with a toast if it is not. The overloads that take a drawable resource id
 * decode it into a bitmap and then delegate.
 */
package com.syvolio.core.utils

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast

import com.peltafen.common.GlobalApplication
import com.peltafen.common.permission.Permission
import com.peltafen.utils.utils.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.syvolio.core.MpsUrlConstants

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object WxShareUtil {

    /**
     * Lists storage read and write permissions, each paired with a rejection message. The method
     * saves the bitmap, then opens a chooser aimed at WeChat's friend-share screen. If saving
     * returns a null Uri, nothing is emitted, so neither a share nor a toast follows; only an
     * error thrown while saving reaches the toast.
     */
    @Permission(
        permissions = [Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求读写权限保存图片", "app需请求读写权限保存图片"]
    )
    fun shareWxBitmap(context: Context, bitmap: Bitmap) {
        //保存图片到系统中
        Observable.create<Uri> { emitter ->
            val uri = ImageUtils.saveBitmapToSdCard(GlobalApplication.getContext(), bitmap)
            if (null != uri) {
                emitter.onNext(uri)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                val WECHAT_FRIEND = "com.tencent.mm"//微信
                val intent = Intent()
                intent.setComponent(
                    ComponentName(
                        WECHAT_FRIEND,
                        "com.tencent.mm.ui.tools.ShareImgUI"
                    )
                )
                intent.setAction(Intent.ACTION_SEND)
                intent.setType("image/*")
                // EXTRA_STREAM carries the Uri returned by ImageUtils.saveBitmapToSdCard.
                intent.putExtra(Intent.EXTRA_STREAM, data)
                // NEW_TASK lets startActivity work when the given context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(Intent.createChooser(intent, "sharePictureToWechatFriend"))
            }, { throwable ->
                ToastUtils.showToast(GlobalApplication.getContext(), throwable.message)
            })
    }


    //保存图片需要读写权限
    @Permission(
        permissions = [Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求读写权限保存图片", "app需请求读写权限保存图片"]
    )
    /**
     * Follows the same save-then-send flow as shareWxBitmap, but targets WeChat's Moments screen
     * and starts the intent directly, without a chooser.
     */
    fun shareWxBitmapMoments(context: Context, bitmap: Bitmap) {
        //保存图片到系统中
        Observable.create<Uri> { emitter ->
            val uri = ImageUtils.saveBitmapToSdCard(GlobalApplication.getContext(), bitmap)
            if (null != uri) {
                emitter.onNext(uri)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                val intent = Intent()
                val comp = ComponentName(
                    "com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI"
                )
                intent.setComponent(comp)
                intent.setType("image/*")
                intent.setAction(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_STREAM, data)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }, { throwable ->
                ToastUtils.showToast(GlobalApplication.getContext(), throwable.message)
            })
    }

    //分享网页给微信好友，封面取自资源图片
    fun shareWxWeb(
        context: Context?,
        webUrl: String?,
        title: String?,
        content: String?,
        coverImageResource: Int
    ) {
        // Decodes the cover from the resource id, then shares to a chat because isShareCircle is
        // false.
        shareWxWebBitmap(
            context,
            webUrl,
            title,
            content,
            BitmapFactory.decodeResource(context?.resources, coverImageResource),
            false
        )
    }

    //分享网页给微信好友，封面为传入的图片
    fun shareWxWeb(
        context: Context?,
        webUrl: String?,
        title: String?,
        content: String?,
        bitmap: Bitmap?
    ) {
        // Passes the bitmap unchanged; shareWxWebBitmap uses it as the chat-share thumbnail.
        shareWxWebBitmap(context, webUrl, title, content, bitmap, false)
    }

    //分享网页到微信朋友圈，封面取自资源图片
    fun shareWxWebMoments(
        context: Context?,
        webUrl: String?,
        title: String?,
        content: String?,
        coverImageResource: Int
    ) {
        //判断微信是否安装
        val iwxapi = WXAPIFactory.createWXAPI(
            context,
            Constants.APP_WX_ID
        )
        // Returns with a toast before the cover is decoded when WeChat is missing;
        // shareWxWebBitmap then repeats this check with a second IWXAPI.
        if (checkWechat(iwxapi)) {
            return
        }
        shareWxWebBitmap(
            context,
            webUrl,
            title,
            content,
            BitmapFactory.decodeResource(context?.resources, coverImageResource),
            true
        )
    }

    //分享网页，封面为传入的图片
    fun shareWxWebBitmap(
        context: Context?, webUrl: String?, title: String?, content: String?,
        bitmap: Bitmap?,
        isShareCircle: Boolean = false
    ) {
        //判断微信是否安装
        val iwxapi = WXAPIFactory.createWXAPI(
            context,
            Constants.APP_WX_ID
        )
        // Returning after checkWechat's toast keeps sendReq from running without WeChat.
        if (checkWechat(iwxapi)) {
            return
        }

        //初始化一个WXWebpageObject对象，填写分享的网页地址
        val webpage = WXWebpageObject()
        // A null or empty URL falls back to MpsUrlConstants.API_SERVER_URL_H5_SPECIAL, so the
        // message always carries a link.
        webpage.webpageUrl =
            if (webUrl.isNullOrEmpty()) MpsUrlConstants.API_SERVER_URL_H5_SPECIAL else webUrl

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = content
        // The cover bitmap becomes the thumbnail of the shared card.
        msg.setThumbImage(bitmap)

        //构造一个Req
        val req = SendMessageToWX.Req()
        // The fixed transaction string "webpage" tags this request, while the mini-program path
        // uses a timestamp instead.
        req.transaction = "webpage"
        req.message = msg
        //0为微信，1为　微信朋友圈
        if (isShareCircle) {
            // Timeline posts to Moments; Session sends to a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession
        }
        //调用api接口
        iwxapi.sendReq(req)
    }

    //用于分享微信小程序
    fun shareWxMiniProgram(
        miniProgramPath: String,
        title: String,
        description: String,
        coverImageResource: Int
    ) {
        // Decodes with the application context, so no caller context is needed.
        val bitmap = BitmapFactory.decodeResource(GlobalApplication.getContext().resources, coverImageResource)
        shareWxMiniProgramFinal(miniProgramPath, title, description, bitmap)
    }

    //用于分享微信小程序
    fun shareWxMiniProgram(
        miniProgramPath: String,
        title: String,
        description: String,
        bitmap: Bitmap
    ) {
        shareWxMiniProgramFinal(miniProgramPath, title, description, bitmap)
    }

    //用于分享微信小程序
    private fun shareWxMiniProgramFinal(
        miniProgramPath: String,
        title: String,
        description: String,
        bitmap: Bitmap
    ) {
        //分享给微信朋友
        val miniProgram = WXMiniProgramObject()
        // Fallback web link for WeChat clients that cannot open mini-programs.
        miniProgram.webpageUrl = MpsUrlConstants.API_SERVER_URL_H5_SPECIAL //兼容低版本的网页链接
        miniProgram.miniprogramType = 0 //正式版:0，测试版:1，体验版:2
        miniProgram.userName = Constants.WXMINI_KEY_FACTORY     // 小程序原始id
        // 小程序页面路径
        miniProgram.path = miniProgramPath
        val msg = WXMediaMessage(miniProgram)
        msg.title = title                    // 小程序消息title
        msg.description = description        // 小程序消息desc
        // The thumbnail goes in as raw bytes from MpsUtils.bitmapBytes rather than through
        // setThumbImage.
        msg.thumbData = MpsUtils.bitmapBytes(bitmap) // 小程序消息封面图片

        val req = SendMessageToWX.Req()
        // Current milliseconds give a time-based transaction id.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        //0为微信，1为　微信朋友圈
        req.scene = SendMessageToWX.Req.WXSceneSession

        //判断微信是否安装
        val iwxapi = WXAPIFactory.createWXAPI(
            GlobalApplication.getContext(),
            Constants.APP_WX_ID,
            false
        )
        if (checkWechat(iwxapi)) {
            return
        }
        //调用api接口
        iwxapi.sendReq(req)
    }


    //判断微信是否安装，未安装时提示
    private fun checkWechat(wxapi: IWXAPI): Boolean {
        // Returns true when WeChat is missing, which tells callers to stop; the toast asks the
        // user to install WeChat first.
        if (!wxapi.isWXAppInstalled) {
            Toast.makeText(GlobalApplication.getContext(), "请先安装微信", Toast.LENGTH_SHORT).show()
            return true
        }
        return false
    }


}
