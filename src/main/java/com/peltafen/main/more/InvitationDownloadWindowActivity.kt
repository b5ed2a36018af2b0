/*
 * Shows a full-screen sheet pinned to the bottom of the screen, with the inviter's avatar and name
 * taken from the intent extras and a QR code that encodes the download-page URL held in urlParam.
 * initView sizes the window, wires the listeners and draws the QR code, while initData fills in
 * the avatar and name. Long-pressing the card asks for confirmation, then saves a snapshot of the
 * card to the photo gallery. The share button sends the same URL to WeChat as a web link. Both the
 * save and the share methods carry storage-permission annotations.
 */
package com.peltafen.main.more

import android.Manifest
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.permission.Permission
import com.peltafen.main.R
import com.peltafen.main.utils.ImageQrCodeUtil
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.ImageUtils
import com.syvolio.core.utils.WxShareUtils

/**
 * 邀请下载底部对话框
 */
class InvitationDownloadWindowActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_invitation_download

    override fun initData() {
        super.initData()
        val headImg = intent.getStringExtra("headImg")
        val realName = intent.getStringExtra("realName")

        // When the headImg extra is null or empty, a fixed default value is passed in place of a
        // URL.
        MKImage.loadCircleImg(mContext, if (headImg.isNullOrEmpty()) "R.mipmap.icon_default_head" else headImg,
            findViewById<ImageView>(R.id.iv_head))
        findViewById<TextView>(R.id.tv_name).text = realName
    }

    override fun initView() {
        super.initView()
        setWindow()
        initListener()
        getQrCode()
    }

    /**
     * urlParam is a property initializer, so it is already set when this runs from initView. For
     * example, a base address ending in "/h5" gives "/h5/#/share/download-page", and one ending in
     * "/h5/#" gives the same path without a second "/#".
     */
    private fun getQrCode() {
        try {
            // The code is drawn at 170dp square, converted to pixels, with the app's QR logo
            // bitmap passed in as an overlay.
            val bitmap = ImageQrCodeUtil
                .createQRImage(urlParam,
                    UIUtils.dip2px(this, 170),
                    UIUtils.dip2px(this, 170),
                    true,
                    BitmapFactory.decodeResource(mContext.resources, R.mipmap.icon_qrcode_logo))

            findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initListener() {
        /*
        * 微信好友分享
        * */
        findViewById<TextView>(R.id.tv_shade_wx).setOnClickListener {
            getShareCode()
        }
        /*
        * 卡片长按监听
        * */
        findViewById<ConstraintLayout>(R.id.cl_body).setOnLongClickListener {
            PSMsgDialog(mContext)
                .setTitle("温馨提示")
                .setMsg("是否保存图片")
                .setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        saveImg()
                    }

                    override fun onBtnCancelClick() {

                    }
                })
                .setCancelable(false)
                .show()
            // Returning true consumes the long press, so no ordinary click is delivered
            // afterwards.
            true
        }
        /*
        * 关闭按钮
        * */
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener {
            finish()
        }
    }

    @Permission(
        permissions = [Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求读写权限保存图片",
            "app需请求读写权限保存图片"])
    /**
     * The snapshot is rendered from cl_body as it currently looks on screen, so the saved image
     * contains the avatar, name and QR code. The toast shows whatever message saveBitmapToPhoto
     * returns.
     */
    fun saveImg() {
        ToastUtils.showToast(ImageUtils.saveBitmapToPhoto(this,
            ImageUtils.getCacheBitmapFromView(findViewById<ConstraintLayout>(R.id.cl_body))))
    }

    // 下载页地址，基础地址未以 "/#" 结尾时补上
    val urlParam =
        MpsUrlConstants.API_SERVER_URL_H5_FACTORY +
            (if (MpsUrlConstants.API_SERVER_URL_H5_FACTORY.endsWith("/#")) "" else "/#") +
            "/share/download-page"

    /*
    * 微信分享
    * */
    @Permission(
        permissions = [Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求读写权限保存图片",
            "app需请求读写权限保存图片"])
    private fun getShareCode() {
        // The share uses an empty description and the launcher icon as the thumbnail.
        WxShareUtils.shareWeb(mContext,
            Constants.APP_WX_ID,
            urlParam,
            "邀请你下载云e宝-工厂版",
            "",
            BitmapFactory.decodeResource(mContext.resources,
                R.mipmap.ic_mps_factory_launcher))
    }

    /*
    * 设置窗口
    * */
    private fun setWindow() {
        // The translucent navigation flag lets the window extend behind the navigation bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        val params: WindowManager.LayoutParams = window.attributes
        // Screen-sized width and height together with bottom gravity make the window cover the
        // whole display.
        params.height = UIUtils.getScreenHeight(GlobalApplication.getContext())
        params.width = UIUtils.getScreenWidth(GlobalApplication.getContext())
        params.gravity = Gravity.BOTTOM
        // The attributes are assigned back to the window because changes to the params object take
        // effect only once it is set again.
        window.attributes = params
    }

}
