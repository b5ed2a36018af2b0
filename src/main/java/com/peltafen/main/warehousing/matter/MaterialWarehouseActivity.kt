/*
 * Hosts a material purchase or return screen. It reads "type" from the intent to set the title and
 * to choose the fragment shown in fl_content. It then lets the user attach images through an
 * EnclosureAddDialog, taking them from the camera or from the image selector; onActivityResult
 * adds each result to the dialog's adapter. On confirm, any entry that is still a local file is
 * uploaded on an IO thread. The resulting picUrl values are joined with commas into the fragment's
 * enclosure field, which also seeds the dialog the first time it opens.
 */
package com.peltafen.main.warehousing.matter

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.downupload.OssUploadManager
import com.peltafen.common.permission.Permission
import com.peltafen.main.R
import com.peltafen.main.view.EnclosureAddDialog
import com.peltafen.utils.utils.FileUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.imagechose.ImageSelector
import com.peltafen.view.view.ActionSheetDialog
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.data.ReserveWarehouseCleanEvent
import com.syvolio.core.data.ScanWarehousingFinishEvent
import com.syvolio.core.utils.JumpUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/warehousing/MaterialWarehouseActivity")
class MaterialWarehouseActivity : BaseActivity() {
    /**
     * A value of 2 gives the return title; any other value gives the purchase title. The value is
     * also passed to JumpUtil to build the fragment.
     */
    var type = 1
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private val REQUEST_CAPTURE = 100
    private val REQUEST_PICK = 101
    /**
     * Set by createCameraTempFile before the camera starts, and read again when the
     * REQUEST_CAPTURE result arrives.
     */
    var tempFile: File? = null
    /**
     * Created on the first action bar click and reused after that, so its adapter keeps the chosen
     * images between openings.
     */
    var enclosureAddDialog: EnclosureAddDialog? = null
    /**
     * Set in initData before initView uses it. Later code casts it to MaterialWarehouseFragment.
     */
    lateinit var fragment:Fragment
    override fun getLayoutId(): Int {
        return R.layout.activity_material_warehouse
    }

    override fun initData() {
        super.initData()
        type = intent.getIntExtra("type", 1)
        if(type==2) {
            findViewById<TextView>(R.id.tv_title).text = "物料退货"
        }else{
            findViewById<TextView>(R.id.tv_title).text = "物料采购"
        }
        // Reusing a fragment already attached to fl_content, for example after recreation, keeps a
        // second instance from being built for the same container.
        fragment = fm.findFragmentById(R.id.fl_content) ?: JumpUtil.getMaterialWarehouseFragment(type!!)
    }

    override fun initView() {
        super.initView()
        // The isAdded check stops the reused fragment from being added twice.
        if (!fragment.isAdded) fm.beginTransaction().add(R.id.fl_content, fragment).commitAllowingStateLoss()
        findViewById<TextView>(R.id.action_bar).setOnClickListener { _ ->
            if (enclosureAddDialog == null) {
                enclosureAddDialog = EnclosureAddDialog(mContext)
                // The first callback opens the source picker and passes its int on as
                // lastPosition. In the second callback, button 0 dismisses the dialog and button 1
                // starts the upload.
                enclosureAddDialog?.showDialog({
                    showPicSelectDialog( it )
                }) { position: Int ->
                    when (position) {
                        0 -> {
                            enclosureAddDialog?.dismiss()
                        }
                        1 -> {
                            // The adapter's own list is passed in, so uploadImage rewrites the
                            // same beans that getImageUrl reads afterwards.
                            upLoadImg(enclosureAddDialog?.imgAddAdapter?.data as ArrayList<ProductPicBean>?)
                        }
                    }
                }
                // Seeding runs only when the dialog is created. For example, an enclosure of
                // "a.jpg,b.jpg" gives two beans.
                val enclosure = (fragment as MaterialWarehouseFragment<*>).enclosure
                if (!enclosure.isNullOrEmpty()) {
                    val productPicBeans = ArrayList<ProductPicBean>()
                    for (enclosureL in enclosure.split(",")) {
                        val productPicBean = ProductPicBean()
                        productPicBean.picUrl = enclosureL
                        productPicBeans.add(productPicBean)
                    }
                    enclosureAddDialog?.imgAddAdapter?.setNewData(productPicBeans)
                }

            } else {
                // Later clicks only show the dialog again; the adapter is not reseeded from the
                // fragment.
                enclosureAddDialog?.show()
            }
        }
        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            // Clearing is only broadcast here, and other subscribers of ReserveWarehouseCleanEvent
            // act on it.
            EventBus.getDefault().post(ReserveWarehouseCleanEvent())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderResetEvent(event: ScanWarehousingFinishEvent) {
        // When scanning finishes, the images are emptied so the next order starts with none.
        enclosureAddDialog?.imgAddAdapter?.setNewData(null)
    }

    fun upLoadImg(picData: ArrayList<ProductPicBean>?) {
        // With no local file in the list, for example when every entry is already a remote URL,
        // the upload is skipped and the current URLs are written straight back.
        if (picData.isNullOrEmpty() || !isExistsFile(picData)) {
            enclosureAddDialog?.dismiss()
            getImageUrl()
        } else {
            showLoadingDialog()
            // The emitted list is not used, because the beans are changed in place. If the upload
            // fails, the dialog stays open so the user can try again.
            Observable.create(ObservableOnSubscribe<ArrayList<ProductPicBean>> { emitter -> emitter.onNext(uploadImage(picData)) }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                hideLoadingDialog()
                enclosureAddDialog?.dismiss()
                getImageUrl()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), "上传图片失败，请重试")
            }
            )
        }
    }

    private fun getImageUrl() {
        // Joins the URLs with commas: beans "u1" and "u2" give "u1,u2", and an empty adapter gives
        // "".
        val imageUrl = StringBuffer()
        if (enclosureAddDialog?.imgAddAdapter?.data != null) {
            for (data in enclosureAddDialog!!.imgAddAdapter.data) {
                if (imageUrl.length == 0) {
                    imageUrl.append(data.picUrl)
                } else {
                    imageUrl.append(",")
                    imageUrl.append(data.picUrl)
                }
            }
        }
        (fragment as MaterialWarehouseFragment<*>).enclosure = imageUrl.toString()
    }

    /**
     * Only picUrls that point to an existing file are replaced with the value returned by
     * OssUploadManager.uploadImage; other entries are left as they are. This runs on the IO
     * thread.
     */
    private fun uploadImage(picData: ArrayList<ProductPicBean>): ArrayList<ProductPicBean> {
        val size = picData.size
        for (i in 0 until size) {
            val picUrl = picData[i].picUrl
            if (picUrl != null) {
                if (File(picUrl).exists()) {
                    picData[i].picUrl =
                        OssUploadManager.uploadImage(picUrl)
                }
            }
        }
        return picData
    }

    /**
     * Returns true as soon as the count shows at least one picUrl that is an existing local file.
     */
    private fun isExistsFile(picData: ArrayList<ProductPicBean>): Boolean {
        var fileNumber = 0
        for (bean in picData) {
            val picUrl = bean.picUrl
            if (picUrl != null) {
                if (File(picUrl).exists()) {
                    fileNumber++
                }
            }
        }
        if (fileNumber > 0) {
            return true
        }
        return false
    }


    /**
     * The choice is shown as a non-cancelable sheet, so the user must pick either the camera or
     * the gallery.
     */
    fun showPicSelectDialog(lastPosition:Int) {
        ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red
        ) { takePic() }.addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Red
        ) { gotoPhoto(lastPosition) }.show()
    }

    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    fun gotoPhoto(lastPosition: Int) {
        // The selection limit is 3 - lastPosition; for example, a lastPosition of 1 allows two
        // more images.
        ImageSelector.builder().setViewImage(false).setCrop(true).setMaxSelectCount(3-lastPosition).start(
            this,
            REQUEST_PICK
        )
    }

    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    fun takePic() {
        // The temp file must exist before gotoCarema, because gotoCarema unwraps it with !!.
        createCameraTempFile()
        gotoCarema(tempFile)
    }

    /**
     * 创建File
     */
    private fun createCameraTempFile() {
        // Named by the current time in milliseconds, such as "1700000000000.jpg", under the
        // /image/ directory of external storage.
        tempFile = File(
            FileUtils.checkDirPath(
                Environment.getExternalStorageDirectory().path + "/image/"
            ), System.currentTimeMillis().toString() + ".jpg"
        )
    }

    private fun gotoCarema(tempFile: File?) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val uri = getUri(tempFile!!)
        // The camera app writes the full image to this URI, so onActivityResult does not read it
        // from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        startActivityForResult(intent, REQUEST_CAPTURE)
    }

    private fun getUri(tempFile: File): Uri {
        return if (Build.VERSION.SDK_INT >= 24) {
        FileProvider.getUriForFile(this, GlobalApplication.getContext().packageName + ".provider", tempFile)
    } else Uri.fromFile(tempFile)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK) {
            if (resultCode == RESULT_OK) {
                // The selector returns paths under "select_result", and each path becomes a bean.
                // A null extra adds an empty list.
                val stringArrayListExtra = data?.getStringArrayListExtra("select_result")
                val productPicBeans = ArrayList<ProductPicBean>()
                if(stringArrayListExtra!=null) {
                    for (s in stringArrayListExtra){
                        val productPicBean = ProductPicBean()
                        productPicBean.picUrl = s
                        productPicBeans.add(productPicBean)
                    }
                }
                enclosureAddDialog?.imgAddAdapter?.addData(productPicBeans)
                enclosureAddDialog?.imgAddAdapter?.notifyDataSetChanged()
            }
        } else if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == RESULT_OK) {
                val productPicBean = ProductPicBean()
                // The local path stored here is later found by isExistsFile and uploaded when the
                // user confirms.
                productPicBean.picUrl = tempFile.toString()
                enclosureAddDialog?.imgAddAdapter?.addData(productPicBean)
                enclosureAddDialog?.imgAddAdapter?.notifyDataSetChanged()
            }
        }
    }
}
