/*
 * Shows a picture-share dialog and hands the image in picUrl to one of two share screens of
 * another app. The init block inflates the layout and wires the buttons, and the first show()
 * builds the AlertDialog and styles its window once. A share tap turns picUrl into a content Uri
 * on the IO scheduler. If picUrl is an existing local file, that file is used; otherwise the path
 * is appended to the image domain, downloaded and saved first. The Uri then comes back on the main
 * thread, where the share Intent is started; the close button only dismisses.
 */
package com.syvolio.core.dialog

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog

import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.BitmapUtils
import com.peltafen.utils.utils.FileUtils
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.R
import com.syvolio.core.utils.MpsUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_pic_share.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class PicShareDialog(context: Context,var picUrl:String="") : AlertDialog.Builder(context), View.OnClickListener ,
    LayoutContainer {
    // The inflated layout; it is also the containerView the synthetic view lookups search, so it
    // must be set before any of them run.
    private val mView: View
    // Null until the first show(); dismiss() and cancel() do nothing before that.
    private var alertDialog: AlertDialog? = null
    override val containerView: View?
        get() = mView

    init {
        mView = View.inflate(context, R.layout.dialog_pic_share, null)
        setView(mView)
        // Synthetic lookups such as close resolve through containerView, which is why they come
        // after mView is assigned.
        close.setOnClickListener(this)
        tv_wx.setOnClickListener(this)
        tv_friend_circle.setOnClickListener(this)
    }

    // Dismisses only a dialog that exists and is showing, so calling it early or twice is a no-op.
    fun dismiss() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
    }

    // Same guard as dismiss(), but cancel() also runs any cancel listener set on the dialog.
    fun cancel() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.cancel()
        }
    }

    override fun show(): AlertDialog {
        // Window styling happens only when the dialog is first created, so later calls simply
        // re-show the same centred, full-width, transparent dialog.
        if (alertDialog == null) {
            alertDialog = create()
            if (alertDialog?.window != null)
                alertDialog!!.window?.setGravity(Gravity.CENTER)
            alertDialog?.window?.decorView?.setPadding(0, 0, 0, 0)
            var lp: WindowManager.LayoutParams? = null
            if (alertDialog?.window != null)
                lp = alertDialog?.window?.attributes
            if (lp != null) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            // Writing the attributes back is what applies the MATCH_PARENT width and WRAP_CONTENT
            // height set above.
            alertDialog?.window?.attributes = lp
            alertDialog?.window?.setBackgroundDrawableResource(R.drawable.transparent)
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        return alertDialog!!
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_wx -> {
                // Runs off the main thread because it may download and save a bitmap. If no Uri
                // comes out, nothing is emitted and no share starts.
                Observable.create<Uri> { emitter ->
                    val uri: Uri? = if (File(picUrl).exists()) {
                        MpsUtils.getImageUri(GlobalApplication.getContext(), picUrl)
                    } else {
                        val bitmap = BitmapUtils.returnBitMap(MpsUrlConstants.imgDomain + picUrl)
                        FileUtils.saveImage(GlobalApplication.getContext(), bitmap)
                    }
                    // Exceptions thrown in this block reach the error callback below and are shown
                    // as a toast.
                    if (uri != null) emitter.onNext(uri)
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ uri ->
                        val intent = Intent()
                        // An explicit component targets one specific share activity rather than
                        // any image receiver.
                        intent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
                        intent.action = Intent.ACTION_SEND
                        intent.type = "image/*"
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        // The new-task flag allows starting from a non-Activity context.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // The explicit intent is wrapped in a chooser with a fixed title.
                        context.startActivity(Intent.createChooser(intent, "sharePictureToWechatFriend"))
                    }, { throwable -> ToastUtils.showToast(GlobalApplication.getContext(), throwable.message) })
            }
            // Same Uri pipeline as tv_wx but a different target activity. Here the intent is
            // started directly, without a chooser or the new-task flag.
            R.id.tv_friend_circle ->
                Observable.create<Uri> { emitter ->
                    val uri: Uri? = if (File(picUrl).exists()){
                        MpsUtils.getImageUri(GlobalApplication.getContext(), picUrl)
                    } else {
                        val bitmap: Bitmap? = BitmapUtils.returnBitMap(MpsUrlConstants.imgDomain + picUrl)
                        FileUtils.saveImage(GlobalApplication.getContext(), bitmap)
                    }
                    if (uri != null) emitter.onNext(uri)
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ uri ->
                        val intent = Intent()
                        intent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
                        intent.type = "image/*"
                        intent.action = Intent.ACTION_SEND
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        context.startActivity(intent)
                    }, { throwable -> ToastUtils.showToast(GlobalApplication.getContext(), throwable.message) })
            else ->dismiss()
        }
    }

}
