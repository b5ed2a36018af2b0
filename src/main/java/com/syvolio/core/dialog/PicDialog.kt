/*
 * Builds a picture-preview dialog on top of AlertDialog.Builder, with a square, non-looping banner
 * of pictures plus share, save and close controls. The init block inflates dialog_pic, wraps a
 * lone picUrl into the list when the list is empty, configures the banner and wires the click
 * listeners. show() creates the AlertDialog once and reuses it, and dismiss() and cancel() do
 * nothing until show() has stored that instance. onClick routes to sharing the current picture,
 * saving every picture on an IO thread, or closing, while setName and setCode fill text views and
 * return the builder for chaining.
 */
package com.syvolio.core.dialog

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import com.peltafen.common.GlobalApplication
import com.peltafen.common.permission.Permission
import com.peltafen.utils.utils.BitmapUtils
import com.peltafen.utils.utils.FileUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.R
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.utils.NumIndicator
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_pic.*

/**
 * 图片工具
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class PicDialog(
    context: Context,
    var picUrl: String = "",
    var picUrls: ArrayList<ProductPicBean>? = ArrayList(),
    position: Int = 1
) : AlertDialog.Builder(context), View.OnClickListener, LayoutContainer {
    // Synthetic view lookups such as banner and tv_share resolve inside this view, so mView must
    // be initialized before the init block touches any of them.
    override val containerView: View?
        get() = mView
    private val mView = View.inflate(context, R.layout.dialog_pic, null)
    private var alertDialog: AlertDialog? = null


    init {
        // When picUrls was passed as null, add is skipped, the list stays null and the banner
        // below is left unconfigured.
        if (picUrls.isNullOrEmpty() && picUrl.isNotEmpty()) {
            picUrls?.add(ProductPicBean(picUrl = picUrl))
        }
        this.setView(mView)

        // Gives a square banner of screen width minus 40dp; for example, a 1080px screen at
        // density 3 gives 1080 - 120 = 960px per side.
        val width = UIUtils.getScreenWidth(GlobalApplication.getContext()) -
                UIUtils.dip2px(GlobalApplication.getContext(), 40)
        picUrls?.let {
            banner.layoutParams = LinearLayout.LayoutParams(width, width)
            (banner as Banner<ProductPicBean, PicAdapter>).setAdapter(PicAdapter(context, it))
            // Starts on the given position, which defaults to 1.
            banner.currentItem = position
            banner.isAutoLoop(false)
            banner.setIndicator(NumIndicator(context))
                .setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                .start()
        }

        tv_share.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        tv_save.setOnClickListener(this)
    }

    fun setName(text: String): PicDialog {
        tv_name.text = text
        return this
    }

    fun setCode(text: String): PicDialog {
        tv_code.text = text
        return this
    }

    fun dismiss() {
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
            }
        }
    }

    fun cancel() {
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.cancel()
            }
        }
    }

    // Creating the dialog only once keeps the same instance, so repeated calls re-show it instead
    // of stacking dialogs.
    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        if (alertDialog != null && alertDialog!!.window != null) {
            // The transparent background and the full-width, centered layout are applied after
            // show(), each time this method runs.
            alertDialog!!.window!!.setBackgroundDrawableResource(R.drawable.transparent)
        }
        val params = alertDialog?.window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        alertDialog?.window?.setGravity(Gravity.CENTER)
        alertDialog?.window?.attributes = params
        return alertDialog!!
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_share -> {
                // The banner's current item is shifted down by one to get the data index, with 0
                // and 1 both mapping to the first picture; item 3 reads data index 2.
                var currentItem = banner.currentItem - 1
                if (currentItem < 0) {
                    currentItem = 0
                }
                try {
                    (banner.adapter.getData(currentItem) as ProductPicBean).apply {
                        this.picUrl?.let {
                            PicShareDialog(context, it).setCancelable(true).show()
                        }
                    }
                }catch (e:Exception){
                    ToastUtils.showToast("图片加载失败")
                }

            }
            R.id.tv_save -> {
                savePic()
            }
            else -> {
                dismiss()
            }
        }
    }

    @Permission(
        permissions = [Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    private fun savePic() {
        ToastUtils.showToast("正在加载图片...")
        // Runs every bean through the map on an IO thread. A path that exists on disk is only
        // decoded; any other path is prefixed with imgDomain, downloaded, written as
        // mm_<millis>.jpg to the camera path and announced to the media scanner. toList makes the
        // success toast appear once, after all items, while any failing item ends the stream and
        // shows its error message instead.
        Observable.fromIterable(picUrls)
            .map { productPicBean ->
                //判断是网络还是内存图片
                if (File(productPicBean.picUrl).exists()) {
                    //如果内存中有该图片,则直接获取
                    return@map BitmapFactory.decodeFile(productPicBean.picUrl)
                } else {
                    val picUrl = MpsUrlConstants.imgDomain + productPicBean.picUrl
                    val bitmap = BitmapUtils.returnBitMap(picUrl)
                    val imageName = "mm_${System.currentTimeMillis()}.jpg"
                    val saveFile = FileUtils.saveImage(
                        bitmap,
                        FileUtils.getCarmerPath(GlobalApplication.getContext()),
                        imageName
                    )
                    context.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + saveFile.path)
                        )
                    )
                    return@map bitmap
                }
            }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ToastUtils.showToast("已保存,请到相册查看")
            }, {
                ToastUtils.showToast(it.message)
            })

    }

}
