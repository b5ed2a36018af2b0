/*
 * Shows and edits the signed-in employee's profile: on start it loads the profile from the server,
 * fills in the avatar, name, phone and role rows, and opens sub-screens for password, name and
 * phone. Name and phone results come back through onActivityResult, matched by request code. An
 * avatar comes from the camera (written into tempFile) or the image picker, is shown at once, and
 * is uploaded on an io thread; the returned URL is then saved through modifyMeinfo. staffBean
 * holds the last loaded profile and is used to prefill the name screen. Logout calls the server
 * and then always returns to the login route.
 */
package com.peltafen.main.more.me

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.downupload.OssUploadManager
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.EmployeeInfoBean
import com.peltafen.res.MenuTextView
import com.peltafen.utils.utils.FileUtils
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.imagechose.ImageSelector
import com.peltafen.view.view.ActionSheetDialog
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.PermissionUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.HashMap

class MeInfoActivity: BaseActivity()  {
    /**
     * Request codes let onActivityResult tell the results apart, so all four values must stay
     * distinct.
     */
    private val REQUEST_NAME = 11
    private val REQUEST_PHONE = 22
    /**
     * Null until requestData succeeds, so an early tap on the name row passes null extras.
     */
    var staffBean: EmployeeInfoBean? = null

    private val REQUEST_CAPTURE = 100
    private val REQUEST_PICK = 101
    /**
     * Set by createCameraTempFile just before the camera starts, and read again when
     * REQUEST_CAPTURE returns.
     */
    private var tempFile: File? = null

    override fun getLayoutId()=R.layout.activity_meinfo

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "个人中心"
    }

    /**
     * Listeners are attached before the request, so the rows respond while the profile is still
     * loading.
     */
    override fun initView() {
        super.initView()
        initListener()
        requestData()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.btn_logout).setOnClickListener {
            showlogoutDialog()
        }
        findViewById<MenuTextView>(R.id.menu_password).setOnClickListener {
            startActivity(Intent(mContext,ResetPassWordActivity::class.java))
        }
        findViewById<MenuTextView>(R.id.menu_name).setOnClickListener {
            // Sends the currently loaded phone and userName; the result comes back under
            // REQUEST_NAME with a "name" extra.
            startActivityForResult(Intent(mContext, SetNameActivity::class.java)
                .putExtra("phone", staffBean?.phone).putExtra("realName", staffBean?.userName), REQUEST_NAME)
        }
        findViewById<MenuTextView>(R.id.menu_phone).setOnClickListener {
            startActivityForResult(Intent(mContext, ChangePhoneActivity::class.java), REQUEST_PHONE)
        }
    }

    private fun showChooseDialog() {
        ActionSheetDialog(this).builder().setCancelable(false)
                .setCanceledOnTouchOutside(false)
            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red
            ) { takePic() }
            .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Red
            ) { gotoPhoto() }
                .show();
    }

    fun gotoPhoto() {
        // The picker opens only inside the PermissionUtils.getCamera callback. It is limited to
        // one cropped image and returns under REQUEST_PICK.
        PermissionUtils.getCamera {
            ImageSelector.builder()
                    .setViewImage(false)
                    .setCrop(true)
                    .setMaxSelectCount(1)
                    .start(this, REQUEST_PICK);
        }
    }


    private fun takePic() {

        PermissionUtils.getCamera {
            // The file must be created first, because gotoCarema dereferences tempFile with !!.
            createCameraTempFile()
            gotoCarema(tempFile);
        }

    }

    fun getTempFile(): File? {
        return tempFile
    }

    fun setTempFile(tempFile: File?) {
        this.tempFile = tempFile
    }

    private fun createCameraTempFile(){
        // The name is the current millisecond count plus ".jpg" inside an "image" folder on
        // external storage, so each capture gets a new file.
        tempFile = File(
            FileUtils.checkDirPath(
                Environment.getExternalStorageDirectory().getPath() + "/image/"
            ), System.currentTimeMillis()
                .toString() + ".jpg"
        )

    }

    fun gotoCarema(tempFile: File?) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With EXTRA_OUTPUT the camera app writes the full image to this URI instead of returning
        // only a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(tempFile!!))
        startActivityForResult(intent, REQUEST_CAPTURE)
    }

    private fun getUri(tempFile: File): Uri {
        return if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(this,  "${GlobalApplication.getContext().packageName}.provider", tempFile)
        } else {
            Uri.fromFile(tempFile)
        }
    }




    private fun showlogoutDialog() {
        val builder = AlertDialog.Builder(mContext)
        val view = View.inflate(mContext, R.layout.dialog_exit, null)
        val tv_cancel = view.findViewById<TextView>(R.id.btn_cancel)
        val tv_confirm = view.findViewById<TextView>(R.id.btn_confirm)
        builder.setView(view)
        val dialog = builder.create()
        tv_cancel.setOnClickListener { dialog.dismiss() }
        tv_confirm.setOnClickListener {
            logout()
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun logout() {
        val map = HashMap<String,String>()
        val userID = MUserManager.getUserID()
        map["userId"] = userID
        // A fixed app code is sent together with the current user ID.
        map["appCode"] = "saas_app"
        showLoadingDialog()
        // Both result blocks call jumpLogin, so a network failure still logs the user out locally.
        val flowable = MyRetrofit.create.logout(map).compose(RxSchedulers.compose())
        // Go back to login whether or not the server call succeeds
        tryCatch(flowable, successBlock={
            jumpLogin()
        }, errorBlock = {
            jumpLogin()
        })

    }

    private fun jumpLogin() {
        hideLoadingDialog()
        // The local login flag is cleared before navigating. NEW_TASK|CLEAR_TASK removes this
        // screen and the back stack, so Back cannot return here.
        MUserManager.setLogin(false)
        ARouter.getInstance().build("/login/LoginActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
    }

    private fun requestData() {
        showLoadingDialog()
        // The loading dialog is hidden on both paths. On success staffBean is stored even when the
        // result is null, but the UI is only refreshed for a non-null bean.
        tryCatch(MyRetrofit.create.getMeInfo(MUserManager.getUserID()).compose(RxSchedulers.compose()), successBlock = {
            hideLoadingDialog()
            staffBean = it
            it?.run {
                refreshUI(it)
            }

        }, errorBlock = {
            ToastUtils.showToast(it.message)
            hideLoadingDialog()
        })

    }

    private fun refreshUI(it: EmployeeInfoBean) {
        MKImage.loadImageView(mContext,it.headImg,findViewById<ImageView>(R.id.iv_pic),R.mipmap.icon_default_head
            ,R.mipmap.icon_default_head)
        findViewById<MenuTextView>(R.id.menu_name).text = it.userName
        findViewById<MenuTextView>(R.id.menu_phone).text = it.phone
        val sb = StringBuilder()
        // Joins the role names with commas and no trailing comma, e.g. ["A","B"] gives "A,B". A
        // null or empty list leaves the row blank.
        it.roleNames?.let {list->
            for ((index,value) in list.withIndex()){
                if(index == list.size -1){
                    sb.append(value)
                }else{
                    sb.append(value).append(",")
                }
            }
        }

        findViewById<MenuTextView>(R.id.menu_role).text = sb.toString()
        // A superEmployee value of true replaces the joined roles with "全部"; a null value counts
        // as not true.
        if (it.superEmployee == true) {
            findViewById<MenuTextView>(R.id.menu_role).text = "全部"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_NAME){
                data?.run {
                    val stringExtra = getStringExtra("name")
                    findViewById<MenuTextView>(R.id.menu_name).text = stringExtra

                }
            } else if (requestCode == REQUEST_PHONE){
                data?.run {
                    val stringExtra = getStringExtra("phone")
                    findViewById<MenuTextView>(R.id.menu_phone).text = stringExtra
                }
            }else if (requestCode == REQUEST_PICK){
                //选择图片返回
                if (resultCode == RESULT_OK) {
                    // The picker returns a list under "select_result", and only its first entry is
                    // used.
                    val selectResult = data?.getStringArrayListExtra("select_result")
                    uploadImg(selectResult?.get(0))
                    MKImage.loadCircleImg(mContext,selectResult?.get(0),findViewById<ImageView>(R.id.iv_pic))
                }
            }else if (requestCode == REQUEST_CAPTURE){
                if (resultCode == Activity.RESULT_OK) {
                    // The avatar is uploaded from the path prepared before capture and shown at
                    // once, before the upload finishes.
                    uploadImg(tempFile.toString())
                    MKImage.loadCircleImg(mContext,tempFile.toString(),findViewById<ImageView>(R.id.iv_pic))

                }
            }
        }
    }



    private fun uploadImg(imgpath: String?) {
        // uploadImage runs blocking on the io thread and emits the returned URL; an exception
        // raised in it reaches the error callback as a toast.
        val observable: Observable<String> = Observable.create(ObservableOnSubscribe<String> { it.onNext(OssUploadManager.uploadImage(imgpath)) })
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .auTo()
                .subscribe(
                        {requestModifyMeinfo(it)} , { ToastUtils.showToast(GlobalApplication.getContext(),it.message) }
                )
    }

    /**
     * Only headImg is sent. On success nothing else changes, because the new avatar is already on
     * screen.
     */
    private fun requestModifyMeinfo(url:String) {
        showLoadingDialog()
        val map = HashMap<String, String>()
        map["headImg"] = url
        showLoadingDialog()
        tryCatch(MyRetrofit.create.modifyMeinfo(map).compose(RxSchedulers.compose()), successBlock = {
            hideLoadingDialog()
        }, errorBlock = {
            hideLoadingDialog()
            ToastUtils.showToast(it.message)
        })
    }

}
