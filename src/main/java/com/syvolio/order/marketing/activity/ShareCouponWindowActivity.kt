/*
 * Builds a shareable coupon image and offers ways to share it. On start it fetches the coupon's QR
 * code and default product list together. loadImageView then fills a fresh coupon template and
 * starts one Glide load per image. showImg waits on a background thread for those loads, renders
 * the template into bitmapShare and shows it in iv_share_img. The two switch tabs either flip
 * between the product-card and large-QR layouts or open a product picker whose result replaces
 * choseProducts and re-renders, while saveImg stores the latest bitmapShare and the WeChat friend
 * button sends a mini program card instead.
 */
package com.syvolio.order.marketing.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.common.utils.FileUtils
import com.peltafen.res.AutoScaleTextView
import com.peltafen.utils.utils.ImageLoadManager
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.ImageUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.core.data.CouponBean
import com.syvolio.order.marketing.bean.QrCodeBean
import com.syvolio.order.utils.ViewUtils
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/**
 * Window size and gravity are set in setWindow; the fields below are shared by network callbacks,
 * the UI thread and the render thread started in showImg.
 */
class ShareCouponWindowActivity: BaseActivity() {
    /**
     * Read from the "couponBean" extra in initData; all requests and the card text key off it, and
     * without the extra it stays null, so couponId passed to the requests is null.
     */
    var couponBean: CouponBean?=null
    /**
     * Holds both the tenant name shown on the card and the QR code image URL.
     */
    var qrCodeUrl: QrCodeBean?=null
    var bitmapShare:Bitmap?=null
    /**
     * Product images for the card; only sizes 1 to 4 produce product rows, any other size shows
     * none.
     */
    var choseProducts:ArrayList<ProductBeanNew>?=null
    /**
     * Number of image loads showImg waits for before rendering; atomic because the render thread
     * polls it while the loads complete on other threads.
     */
    var sizeCount:AtomicInteger=AtomicInteger(0)
    /**
     * Request code for the product picker opened by tv_switch_img; onActivityResult reads it as
     * this.requestCode because its parameter has the same name.
     */
    var requestCode=32
    override fun getLayoutId(): Int {
        return R.layout.activity_share_window
    }

    override fun initData() {
        super.initData()
        // getRequest is called right after, so couponBean must be read first.
        couponBean=intent.getSerializableExtra("couponBean") as CouponBean?
        getRequest()
    }

    override fun initView() {
        super.initView()
        setWindow()
        initListener()
    }

    private fun getRequest(){
        val mobGetService=MyRetrofit.create
        val qrCode=mobGetService.getQrCode(couponBean?.couponId)
        val defaultPro=mobGetService.defaultImages(couponBean?.couponId)
        // Zip emits only when both default products and the QR code arrive; the combiner stores
        // each result in a field and returns an empty string only because zip needs a value, and
        // it resets isShowQrCode so the first render shows the product card.
        var defaultProducts=Flowable.zip(defaultPro, qrCode, BiFunction<ArrayList<ProductBeanNew>,QrCodeBean,String>{p,s->
            qrCodeUrl=s
            choseProducts=p
            isShowQrCode=false
            ""
        })
        rxManager.subscribe(defaultProducts.compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(
            {
                endRefresh()
                loadImageView()
                hideLoadingDialog()
            }
            ,{
                getQrCode()
                endRefresh()
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            }
        ))
    }

    private fun getQrCode(){
        // Same QR request on its own; on success it re-renders with whatever products are already
        // set.
        MyRetrofit.create.getQrCode(couponBean?.couponId).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(
            {
                endRefresh()
                hideLoadingDialog()
                qrCodeUrl=it
                loadImageView()
            }
            ,{
                endRefresh()
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            }
        )

    }
    private fun initListener(){
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_share_wx).setOnClickListener {
            getShareCode("示例商城")
        }
        findViewById<LinearLayout>(R.id.ll_share_wx_moments).setOnClickListener {
            gotoWxMoments()
        }
        findViewById<LinearLayout>(R.id.ll_share_people).setOnClickListener {
            var intent=Intent(mContext, CustomerListActivity::class.java)
            startActivity(intent.putExtra("couponId",couponBean?.couponId))
        }
        findViewById<LinearLayout>(R.id.ll_share_load).setOnClickListener {
            saveImg()
        }
        // Highlights this tab and flips isShowQrCode, so repeated taps alternate between the
        // product card and the large QR layout, re-rendering each time.
        findViewById<TextView>(R.id.tv_switch_style).setOnClickListener {
            findViewById<TextView>(R.id.tv_switch_style).setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.white))
            findViewById<TextView>(R.id.tv_switch_style).setBackgroundResource(R.drawable.btn_blue_bg_radius20)
            findViewById<TextView>(R.id.tv_switch_img).setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            findViewById<TextView>(R.id.tv_switch_img).setBackgroundResource(R.drawable.btn_white_bg_radius20)
            isShowQrCode=!isShowQrCode
            loadImageView()
        }
        // Forces product mode and opens the picker with the current products and requestCode;
        // nothing is re-rendered until onActivityResult gets RESULT_OK with data.
        findViewById<TextView>(R.id.tv_switch_img).setOnClickListener {
            findViewById<TextView>(R.id.tv_switch_img).setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.white))
            findViewById<TextView>(R.id.tv_switch_img).setBackgroundResource(R.drawable.btn_blue_bg_radius20)
            findViewById<TextView>(R.id.tv_switch_style).setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            findViewById<TextView>(R.id.tv_switch_style).setBackgroundResource(R.drawable.btn_white_bg_radius20)
            isShowQrCode=false
            JumpUtil.jumpCouponProductSearchActivity(this,requestCode,choseProducts,couponBean?.couponId)
        }
    }

    /**
     * rejects holds one entry per listed permission, both with the same text.
     */
    @Permission(permissions = [
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    ], rejects = [
        "app需请求读写权限保存图片","app需请求读写权限保存图片"])
    /**
     * bitmapShare is null until showImg has rendered once and is replaced on each re-render, so
     * this saves whatever was rendered last; the toast shows the string ImageUtils returns.
     */
    fun saveImg(){
        ToastUtils.showToast(ImageUtils.saveBitmapToPhoto(this, bitmapShare));
    }

    /**
     * These lateinit fields are rebound to the new template on every loadImageView call; setView
     * reads them, so it may only run after that binding.
     */
    lateinit var ll_img_one:LinearLayout//图片容器
    lateinit var ll_img_two:LinearLayout//图片容器
    lateinit var iv_image_one:ImageView
    lateinit var iv_image_two:ImageView
    lateinit var iv_image_three:ImageView
    lateinit var iv_image_four:ImageView
    lateinit var scrollView:ScrollView
    /**
     * False shows the coupon card with product images; true hides them and shows the large QR code
     * alone.
     */
    var isShowQrCode=false
    lateinit var tv_title:TextView


    /**
     * Inflates a fresh copy of window_coupon on every call and fills it from couponBean, qrCodeUrl
     * and choseProducts. It then starts the image loads and hands the view to showImg; the callers
     * shown ignore the returned view.
     */
    fun loadImageView(): View? {
        val mView = ImageUtils.loadView(this, R.layout.window_coupon)
        if (mView == null) {
            ToastUtils.showToast("分享券加载失败")
            return null
        }
        ll_img_one=mView.findViewById(R.id.ll_img_one)
        ll_img_two=mView.findViewById(R.id.ll_img_two)
        iv_image_one=mView.findViewById(R.id.iv_image_one)
        iv_image_two=mView.findViewById(R.id.iv_image_two)
        iv_image_three=mView.findViewById(R.id.iv_image_three)
        iv_image_four=mView.findViewById(R.id.iv_image_four)
        scrollView=mView.findViewById(R.id.scrollView)
        tv_title=mView.findViewById(R.id.tv_title)
        //数据
        val tvLeftLabel = mView.findViewById<TextView>(R.id.tv_left_label)
        val tvRightLabel = mView.findViewById<TextView>(R.id.tv_right_label)
        val tvMoney : AutoScaleTextView= mView.findViewById(R.id.tv_money)
        val tvTime= mView.findViewById<TextView>(R.id.tv_time)
        val tvMoneyContent = mView.findViewById<TextView>(R.id.tv_money_content)
        //二维码背景
        val ivBg= mView.findViewById<ImageView>(R.id.iv_bg)
        val ivQrcode= mView.findViewById<ImageView>(R.id.iv_qrcode)
        val ivQrcodeBig= mView.findViewById<ImageView>(R.id.iv_qrcode_big)
        val llQrcode= mView.findViewById<LinearLayout>(R.id.ll_qrcode)
        val clCoupon= mView.findViewById<ConstraintLayout>(R.id.cl_coupon1)
        val llAll= mView.findViewById<LinearLayout>(R.id.ll_all)
        val tvTenantName= mView.findViewById<TextView>(R.id.tv_tenant_name)
        val tvFootContent= mView.findViewById<TextView>(R.id.tv_foot_content)

        // The two modes are exclusive: product mode shows llAll and the coupon block, while QR
        // mode shows only llQrcode.
        if (!isShowQrCode) {
            llAll.visibility = View.VISIBLE
            clCoupon.visibility = View.VISIBLE
            llQrcode.visibility = View.GONE
        } else {
            llAll.visibility = View.GONE
            clCoupon.visibility = View.GONE
            llQrcode.visibility = View.VISIBLE
        }
        // Must follow the binding above, since setView touches the ll_img and iv_image fields.
        setView()
        // Validity reads as a fixed date range when efficaciousType is 1, otherwise as days after
        // claiming (efficaciousNum 7 gives 领取后7天内有效). The threshold reads 满X元可用 only when
        // doorSillType is 1, otherwise 无门槛.
        couponBean?.let {bean->
            tv_title.setText(bean.couponName)
            //券面额
            tvMoney.setText(MpsUtils.changeValue(bean.couponAmount))
            // Empty labels are hidden rather than shown blank; the text is assigned either way.
            if (TextUtils.isEmpty(bean.couponGoodsTypeStr)) {
                tvLeftLabel.visibility = View.GONE
            } else {
                tvLeftLabel.visibility = View.VISIBLE
            }
            //品类
            tvLeftLabel.text = bean.couponGoodsTypeStr
            if (TextUtils.isEmpty(bean.couponStoreTypeStr)) {
                tvRightLabel.visibility = View.GONE
            } else {
                tvRightLabel.visibility = View.VISIBLE
            }
            //适用门店
            tvRightLabel.text = bean.couponStoreTypeStr

            //有效期
            tvTime.text = if (bean.efficaciousType == 1) {
                "${couponBean?.beginDatetime}至${couponBean?.endDatetime}内有效"
            } else {
                "领取后${couponBean?.efficaciousNum}天内有效"
            }
            //门槛
            tvMoneyContent.text = if (bean.doorSillType == 1) {
                "满${MpsUtils.changeValue(bean.doorSillAmount)}元可用"
            } else {
                "无门槛"
            }
        }

        // For 0 to 4 products the count equals the loads started below: background plus QR code
        // make 2, plus one per product, so 3 products give 5. QR mode loads no products, so it is
        // 2, and the tenant line goes to tvTenantName instead of tvFootContent.
        if (!isShowQrCode) {
            val size = choseProducts?.size
            sizeCount.set(2+(size?:0))
            tvFootContent.text = "优惠券由${qrCodeUrl?.tenantName}提供"
        } else {
            sizeCount.set(2)
            tvTenantName.text = "优惠券由${qrCodeUrl?.tenantName}提供"
        }

        //背景图
        loadGlideImg(ivBg,couponBean?.backgroundImage.toString())
        //二维码
        loadGlideImg(if(isShowQrCode) ivQrcodeBig else ivQrcode,qrCodeUrl?.qrCodeUrl.toString())
        // Slots follow setView's layout: with 3 products the first fills the wide slot one and the
        // others go to slots three and four, leaving slot two hidden.
        if (!isShowQrCode) {
            if (choseProducts != null&& choseProducts?.size == 1) {
                loadGlideImg( iv_image_one,getUrl(choseProducts!![0].picUrl))
            } else if (choseProducts != null && choseProducts?.size == 2) {
                loadGlideImg( iv_image_one, getUrl(choseProducts!![0].picUrl))
                loadGlideImg(  iv_image_two,getUrl(choseProducts!![1].picUrl))
            } else if (choseProducts  != null && choseProducts?.size==3) {
                loadGlideImg( iv_image_one,getUrl(choseProducts!![0].picUrl))
                loadGlideImg( iv_image_three,getUrl(choseProducts!![1].picUrl))
                loadGlideImg( iv_image_four, getUrl(choseProducts!![2].picUrl))
            } else if (choseProducts != null && choseProducts?.size==4) {
                loadGlideImg( iv_image_one,getUrl(choseProducts!![0].picUrl))
                loadGlideImg( iv_image_two,getUrl(choseProducts!![1].picUrl))
                loadGlideImg( iv_image_three,getUrl(choseProducts!![2].picUrl))
                loadGlideImg( iv_image_four, getUrl(choseProducts!![3].picUrl))
            }
        }
        // The render waits on a background thread, so the returned view does not yet carry the
        // finished bitmap.
        showImg(mView)//测量view的长宽
                return mView
    }


    /**
     * Loads as a bitmap into a custom target built from the ImageView and this activity, with
     * icon_error as Glide's error image.
     */
    fun loadGlideImg(iv: ImageView, url: String) {
        Glide.with(mContext).asBitmap().load(url).error(com.peltafen.utils.R.mipmap.icon_error)
            .into(ShareCouponWindowActivityLoadGlideImgClosure(iv, this))
    }

    /**
     * Existing local files and paths starting with "http" (so https too) are used as-is; anything
     * else is appended to ImageLoadManager.imageDomain, e.g. "goods/a.png" becomes imageDomain +
     * "goods/a.png".
     */
    fun getUrl(path:String):String{
        val url = if (FileUtils.isFileExists(path) || path.startsWith("http")) {
            path
        } else {
            ImageLoadManager.imageDomain + path
        }
        return url
    }
    /**
     * Does nothing when loadImageView produced no view.
     */
    fun showImg(view:View?){
        if (view == null){
            return
        }
        // Runs off the UI thread so the wait below does not block it.
        thread {
            val start=System.currentTimeMillis()
            // Polls every 100 ms until sizeCount is zero or below or 5000 ms pass, about 50 checks
            // at most; after the timeout it renders anyway with whatever images have arrived.
            while (sizeCount.get()>0&&System.currentTimeMillis()-start<5000){
                Thread.sleep(100)
            }
            // Builds the share bitmap from the template and its scrollView through ImageUtils; the
            // field is written on this thread and read by saveImg on the UI thread.
            bitmapShare = ImageUtils.loadBitmapScrollView(
                    view,
                    scrollView,
                    R.drawable.btn_white_bg_radius20
                )

                        //main thread
            if (bitmapShare != null) {
                // Views may only be touched on the UI thread, so the preview update is posted
                // there.
                runOnUiThread {
                    findViewById<ImageView>(R.id.iv_share_img).setImageBitmap(bitmapShare)
                }
            }
        }
    }

    /**
     * Sizes the window to the full screen height and width, anchored to the bottom, with a
     * translucent navigation bar.
     */
    private fun setWindow(){
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        //设置dialog 布局横向充满整个屏幕
        val lp=window.attributes
        lp.height= UIUtils.getScreenHeight(GlobalApplication.getContext())
        lp.width= UIUtils.getScreenWidth(GlobalApplication.getContext())
        lp.gravity= Gravity.BOTTOM
        window.attributes=lp
    }
    /**
     * Product rows by count: 1 shows one 325 image, 2 shows two 157 images in row one, 3 shows one
     * 325 image over two 157 images in row two, and 4 a two-by-two grid of 157. QR mode or any
     * other count hides both rows; sizes are as passed to setLayoutWidth.
     */
    fun setView(){
        if (isShowQrCode){
            ll_img_one.visibility = View.GONE
            ll_img_two.visibility = View.GONE
        }else if (choseProducts != null && choseProducts?.size == 1) {
            ll_img_one.visibility = View.VISIBLE
            ll_img_two.visibility = View.GONE
            iv_image_one.visibility = View.VISIBLE
            iv_image_two.visibility = View.GONE
            iv_image_three.visibility = View.GONE
            iv_image_four.visibility = View.GONE
            ViewUtils().setLayoutWidth(this, iv_image_one, 325f, 325f)
        } else if (choseProducts != null && choseProducts?.size == 2) {
            ll_img_one.visibility = View.VISIBLE
            ll_img_two.visibility = View.GONE
            iv_image_one.visibility = View.VISIBLE
            iv_image_two.visibility = View.VISIBLE
            iv_image_three.visibility = View.GONE
            iv_image_four.visibility = View.GONE
            ViewUtils().setLayoutWidth(this, iv_image_one, 157f, 157f)
            ViewUtils().setLayoutWidth(this, iv_image_two, 157f, 157f)
        } else if (choseProducts != null && choseProducts?.size == 3) {
            ll_img_one.visibility = View.VISIBLE
            ll_img_two.visibility = View.VISIBLE
            iv_image_one.visibility = View.VISIBLE
            iv_image_two.visibility = View.GONE
            iv_image_three.visibility = View.VISIBLE
            iv_image_four.visibility = View.VISIBLE
            ViewUtils().setLayoutWidth(this, iv_image_one, 325f, 325f)
            ViewUtils().setLayoutWidth(this, iv_image_three, 157f, 157f)
            ViewUtils().setLayoutWidth(this, iv_image_four, 157f, 157f)
        } else if (choseProducts != null && choseProducts?.size == 4) {
            ll_img_one.visibility = View.VISIBLE
            ll_img_two.visibility = View.VISIBLE
            iv_image_one.visibility = View.VISIBLE
            iv_image_two.visibility = View.VISIBLE
            iv_image_three.visibility = View.VISIBLE
            iv_image_four.visibility = View.VISIBLE
            ViewUtils().setLayoutWidth(this, iv_image_one, 157f, 157f)
            ViewUtils().setLayoutWidth(this, iv_image_two, 157f, 157f)
            ViewUtils().setLayoutWidth(this, iv_image_three, 157f, 157f)
            ViewUtils().setLayoutWidth(this, iv_image_four, 157f, 157f)
        } else {
            ll_img_one.visibility = View.GONE
            ll_img_two.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the activity's reference to the rendered bitmap.
        bitmapShare=null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker result for this request code, with RESULT_OK and data, replaces
        // choseProducts; if the extra is missing it becomes null, which hides the product rows on
        // re-render.
        if (requestCode==this.requestCode&&resultCode==Activity.RESULT_OK&&data!=null){
            choseProducts=data.getSerializableExtra("choseProducts") as ArrayList<ProductBeanNew>?
            loadImageView()
        }
    }

    /**
     * 以小程序卡片形式把优惠券分享给微信好友
     * @param storeName 分享店铺名称
     */
    @Permission(permissions = [
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE], rejects = [
            "app需请求读写权限保存图片", "app需请求读写权限保存图片"])
    /**
     * Sends the coupon to a WeChat chat as a mini program card; storeName only fills the title,
     * and the query passes coupon, tenant and employee ids with customerTypeId left empty.
     */
    private fun getShareCode(storeName: String) {

        val tenantId = MUserManager.getTenantId()
        val employeeId = MUserManager.getUserID()
        var urlPar = "couponId=${couponBean?.couponId}&tenantId=${tenantId}&employeeId=${employeeId}" +
                "&customerTypeId="
        val miniProgram = WXMiniProgramObject()
        miniProgram.webpageUrl = "http://www.sample-shop.example/" // 兼容低版本的网页链接
        miniProgram.miniprogramType = 0// 正式版:0，测试版:1，体验版:2
        miniProgram.userName = Constants.WXMINI_KEY_RELEASE
        miniProgram.path = "views/coupon/index?$urlPar" //路径
        //小程序分享
        val share = WXMediaMessage(miniProgram)
        share.title = "【${storeName}】您有一张优惠券待领取"
        share.description = "您有一张优惠券待领取"
        // The thumbnail comes from a bundled image and is converted to bytes by MpsUtils.
        val thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_wx_share_img)
        share.thumbData = MpsUtils.bitmapBytes(thumb)
        val req = SendMessageToWX.Req()
        // The transaction is the current time in milliseconds, so sends made in different
        // milliseconds get different values.
        req.transaction = System.currentTimeMillis().toString()
        req.message = share
        // WXSceneSession targets a chat rather than Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession
        // A new API instance is created for each share, using the app's WeChat id.
        val wxapi = WXAPIFactory.createWXAPI(GlobalApplication.getContext(), Constants.APP_WX_ID, false)
        wxapi.sendReq(req)

    }


    fun gotoWxMoments(){
    }
}
