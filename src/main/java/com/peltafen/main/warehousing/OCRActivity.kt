/*
 * Lets the user collect up to nine receipt pictures in a five-column grid, reorder them by
 * dragging, and submit them for recognition. onActivityResult wraps each picked file path in a
 * ProductPicBean and appends it to the adapter. subOcr then uploads the adapter's list on an io
 * thread, prefixes each picUrl with the image domain and posts the list to subOcrData. The
 * response is tagged with the chosen category and fromOCR, and it is passed to the stock-entry
 * screen, after a warning dialog if expired items came back. A ScanWarehousingFinishEvent closes
 * the screen.
 */
package com.peltafen.main.warehousing

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Html
import android.view.Gravity
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.downupload.OssUploadManager
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.view.view.recycler.GridSpacingItemDecoration
import com.peltafen.main.product.ProductPicAdapter
import com.peltafen.utils.utils.ImageLoadManager
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.imagechose.ImageSelector
import com.peltafen.view.view.NestRecyclerView
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.data.ScanWarehousingFinishEvent
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.JumpUtil

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Collections

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/warehousing/OCRActivity")
class OCRActivity : BaseActivity() {

    /**
     * The adapter's data list is the one picture list used for counting, reordering, uploading and
     * submitting.
     */
    private var imgAddAdapter: ProductPicAdapter? = null
    private val REQUEST_PICK = 101

    /**
     * Comes from the "choseCategoryId" intent extra, or "" when that extra is absent, and is
     * copied into the recognition result's saleCategoryId.
     */
    var choseCategoryId = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_ocr
    }

    override fun initView() {
        super.initView()
        choseCategoryId = intent.getStringExtra("choseCategoryId") ?: ""

        findViewById<TextView>(R.id.tv_title).text = "OCR识别电子小票"

        initAdapter()

        //提交
        findViewById<Button>(R.id.btn_confirm).setOnClickListener { subOcr() }
    }

    private fun subOcr() {
        // This is the adapter's own list, not a copy, so upLoadImage writes the uploaded URLs back
        // into the beans that the grid is showing.
        val picList = imgAddAdapter?.data as ArrayList<ProductPicBean>

        showLoadingDialog()
        // Each upload blocks, so the batch runs on Schedulers.io(); the result is observed on the
        // main thread, where the network call is made and the UI is updated.
        Observable.create(ObservableOnSubscribe<ArrayList<ProductPicBean>> { emitter ->
            emitter.onNext(upLoadImage(picList))
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ data ->
                    val params = HashMap<String, Any?>()

                    val imgList = ArrayList<String>()
                    // Each picUrl now holds the value returned by the upload and is prefixed with
                    // ImageLoadManager.imageDomain to build the submitted address.
                    data.forEach { imgList.add(ImageLoadManager.imageDomain + it.picUrl) }
                    params["pictureList"] = imgList

                    MyRetrofit.createWarehouse.subOcrData(params as HashMap<String, Any>)
                            .compose(RxSchedulers.compose())
                            .`as`(AutoDispose.autoDisposable(scopeProvider))
                            .subscribe({
                                hideLoadingDialog()

                                // Tags the server result so the stock-entry screen receives both
                                // the selected category and the OCR origin.
                                it.saleCategoryId = choseCategoryId
                                it.fromOCR = true

                                // Expired entries are shown one per line in red; only the OK
                                // button goes on to stock entry, and Cancel keeps the user on this
                                // screen.
                                if (!it.expireData.isNullOrEmpty()) {
                                    val contentBuffer = StringBuffer()
                                    contentBuffer.append("<font color='#D52E2E'>")
                                    contentBuffer.append("<br>")
                                    it.expireData?.forEach {
                                        contentBuffer.append(it)
                                        contentBuffer.append("<br>")
                                    }
                                    contentBuffer.append("</font>")
                                    PSMsgDialog(mContext).setTitle("温馨提示")
                                            .setMsg(Html.fromHtml(contentBuffer.toString()))
                                            .setMsgGravity(Gravity.LEFT)
                                            .setBtnOkListener_2(object : BtnMsgOkListener {
                                                override fun onBtnCancelClick() {}

                                                override fun onBtnOkClick() {
                                                    jumpWarehouseActivity(it)
                                                }
                                            }).show()
                                } else {
                                    jumpWarehouseActivity(it)
                                }
                            }, {
                                // Request errors show the server's message; upload errors, handled
                                // below, show a fixed retry text.
                                hideLoadingDialog()
                                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                            })
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), "上传图片失败，请重试")
                })
    }

    /**
     * 跳转入库详情
     */
    fun jumpWarehouseActivity(dataBean: WarehouseOrderData) {
        // With no products in the result, nothing happens and the user stays here without any
        // message.
        if (dataBean.productVos.isNullOrEmpty())
            return
        JumpUtil.WarehousingStockActivity(dataBean)
    }

    private fun initAdapter() {
        // Five columns with 8dp spacing.
        findViewById<NestRecyclerView>(R.id.rcl_pics).layoutManager = GridLayoutManager(mContext, 5)
        imgAddAdapter = ProductPicAdapter()
        findViewById<NestRecyclerView>(R.id.rcl_pics).adapter = imgAddAdapter
        findViewById<NestRecyclerView>(R.id.rcl_pics).addItemDecoration(GridSpacingItemDecoration(5, UIUtils.dip2px(GlobalApplication.getContext(),
                8), true))

        // A click at position equal to the data size (the slot after the last picture) opens the
        // picker with the current count; a click on any other position previews the pictures.
        imgAddAdapter?.setOnItemClickListener { adapter, view, position ->
            val last = imgAddAdapter?.data!!.size
            if (position == last) {
                gotoPhoto(last)
            } else {
                PicDialog(mContext, picUrls = adapter.data as ArrayList<ProductPicBean>,
                        position = position + 1).show()
            }
        }

        imgAddAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.im_delet) {
                // After the removal the counter label is recomputed against the nine-picture
                // limit.
                adapter.remove(position)
                findViewById<TextView>(R.id.tv_pic).text = "图片(${adapter.data.size}/9)"
            }
        }

        val callback = object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // 拖动方向，这里设置的是上下左右。
                val dragFlags = if (viewHolder.itemViewType == 1) {
                    0
                } else {
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                }
                return makeMovementFlags(dragFlags, 0)
            }

            // Adjacent swaps move one item and shift the rest; for example, from 1 to 3 swaps
            // (1,2) and then (2,3), so the dragged item ends at 3 and the old items 2 and 3 move
            // to 1 and 2.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                // A target at or past the data size (the trailing non-picture slot) changes
                // nothing, yet true is still returned.
                if (toPosition < imgAddAdapter?.data!!.size) {
                    //更新ui中item的位置
                    if (fromPosition < toPosition) {
                        //排序交换，实际的操作的数据源是一个List<T>
                        //这里也可以采用递归的方式进行交换
                        for (i in fromPosition until toPosition) {
                            Collections.swap(imgAddAdapter?.data!!, i, i + 1)
                        }
                    } else {
                        for (i in fromPosition downTo toPosition + 1) {
                            Collections.swap(imgAddAdapter?.data!!, i, i - 1)
                        }
                    }
                    imgAddAdapter?.notifyItemMoved(fromPosition, toPosition)
                }
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        }

        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(findViewById<NestRecyclerView>(R.id.rcl_pics))
    }

    @Permission(permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE],
            rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务",
                "app需请求读写权限提供选择图片服务"])
    /**
     * 跳转选择图片
     */
    fun gotoPhoto(lastPosition: Int) {
        // Allows at most 9 minus the pictures already present, so 3 pictures allow 6 more;
        // cropping is on.
        ImageSelector.builder()
                .setViewImage(false)
                .setCrop(true)
                .setMaxSelectCount(9 - lastPosition)
                .start(this, REQUEST_PICK)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderResetEvent(event: ScanWarehousingFinishEvent) {
        finish()
    }

    /**
     * 上传图片
     */
    fun upLoadImage(picData: ArrayList<ProductPicBean>): ArrayList<ProductPicBean> {
        // Only entries whose picUrl names an existing local file are uploaded and replaced in
        // place. Entries that already hold an uploaded value fail the exists check and keep that
        // value, so submitting again skips them.
        for (index in picData.indices) {
            val image = picData[index].picUrl
            if (image != null) {
                val file = File(image)
                if (file.exists()) {
                    // This runs on the io thread; an exception thrown here reaches the
                    // subscriber's error branch, which shows the upload-failed toast.
                    picData[index].picUrl = OssUploadManager.uploadImage(image)
                }
            }
        }
        return picData
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            // When no result list is returned, picData stays empty and only the label is
            // refreshed.
            val selectedItemPathList = data?.getStringArrayListExtra("select_result")
            val picData = ArrayList<ProductPicBean>()
            selectedItemPathList?.forEach {
                val picBean = ProductPicBean()
                picBean.picUrl = it
                picData.add(picBean)
            }
            // New pictures are added after the existing ones, and the label then shows the total
            // out of nine.
            imgAddAdapter?.addData(picData)
            imgAddAdapter?.notifyDataSetChanged()
            findViewById<TextView>(R.id.tv_pic).text = "图片(${imgAddAdapter?.data?.size}/9)"
        }
    }
}
