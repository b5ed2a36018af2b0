/*
 * Runs a settlement screen for an outgoing-receipt form passed in through the launching intent. It
 * loads the storage's settlement types into a pay-type grid and takes a discount, other charges, a
 * remark and up to three pictures from camera or gallery. Then, after a confirmation dialog, it
 * saves or updates the form on the server. setAmountText recomputes every total from form whenever
 * the discount, the other amount or an EventPayCenterTypeChange event changes it, and hands the
 * unpaid remainder to payTypeAdapter. form and type must be set in initData before initView runs,
 * because the listeners, the settlement-type request and the totals all read them.
 */
package com.peltafen.main.outgoing

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.Editable
import android.text.Html
import android.view.View

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.more.settleconfig.AddorModifySettleConfigActivity
import com.peltafen.view.view.recycler.GridSpacingItemDecoration
import com.peltafen.main.product.ProductPicAdapter
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.FileUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.imagechose.ImageSelector
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.ActionSheetDialog
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.AddOutgoingReceiptForm
import com.syvolio.core.data.EventPayCenterTypeChange
import com.syvolio.core.data.EventRefreshAdd
import com.syvolio.core.data.FinishCommitEvent
import com.syvolio.core.data.OrderChargeItem
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.TemporaryConstants

import io.reactivex.Flowable

import java.io.File
import java.util.Collections

import kotlinx.android.synthetic.main.activity_pay_center_out.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayCenterOutActivity : BaseActivity() {

    /**
     * Request codes that onActivityResult uses to tell camera, gallery and settlement-config
     * results apart.
     */
    private val REQUEST_CAPTURE = 100
    private val REQUEST_PICK = 101
    var SETTLE_SET_CODE = 987
    private var imgAddAdapter: ProductPicAdapter? = null
    /**
     * Set by createCameraTempFile just before the camera starts, then read back as the picture
     * path when REQUEST_CAPTURE returns.
     */
    var tempFile: File? = null
    var payTypeAdapter: PayTypeAdapter? = null
    /**
     * Most reads use safe calls, so a null form only leaves totals blank, but
     * outboundInStorageOrderSave uses form!! and throws if it is null.
     */
    var form: AddOutgoingReceiptForm? = null
    /**
     * 0 saves a new receipt and jumps to the receipt list on success; any other value calls the
     * update endpoint instead.
     */
    var type = 0

    override fun getLayoutId(): Int = R.layout.activity_pay_center_out

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "外发入库结算"
        title_line.visibility = View.GONE
    }

    override fun initData() {
        super.initData()
        // The cast is nullable, so a missing "form" extra leaves form null instead of failing
        // here.
        form = intent.getSerializableExtra("form") as AddOutgoingReceiptForm?
        type = intent.getIntExtra("type", 0)
    }

    override fun initView() {
        super.initView()
        initListener()
        initAdapter()
        getStorePayType()
        setAmountText()
    }

    private fun initListener() {
        // Opens the settlement-config screen for this form's storage; whatever it returns,
        // SETTLE_SET_CODE in onActivityResult reloads the settlement types.
        tv_settle_set.setOnClickListener {
            var intent = Intent(mContext, AddorModifySettleConfigActivity::class.java)
            intent.putExtra("type", 2)
            intent.putExtra("shopId", form?.storageId)
            intent.putExtra("shopName", form?.storageName)
            startActivityForResult(intent, SETTLE_SET_CODE)
        }

        et_discount.addTextChangedListener(object : SimpleTextWatcher() {

            var tempStr: String = ""

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                tempStr = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7)
                // s1 is captured before any deletion, so each of the three checks tests the
                // original text; for "-5" only the minus check matches and the first character is
                // removed.
                val s1 = s.toString().trim()
                if (s1.startsWith(".")) {
                    // Changing the Editable inside afterTextChanged makes the watcher run again on
                    // the shortened text, so it is validated a second time.
                    s?.delete(0, 1)
                }
                if (s1.startsWith("+")) {
                    s?.delete(0, 1)
                }
                if (s1.startsWith("-")) {
                    s?.delete(0, 1)
                }

                // Rejects a discount above the goods amount: with allMoney 100, typing "150" gives
                // -50, so the last digit is dropped and the field becomes "15".
                val calculate = Arith.sub(
                    MpsUtils.toDouble(form?.allMoney),
                    MpsUtils.toDouble(s.toString().trim())
                )

                if (calculate.toDouble() < 0) {
                    ToastUtils.showToast("优惠金额不可高于商品金额")
                    s?.delete(s.length - 1, s.length)
                }

                // Text that MpsUtils.checkPriceResetZero flags is stored as a 0.0 discount; any
                // other text is parsed as a number.
                if (MpsUtils.checkPriceResetZero(s.toString())) {
                    form?.discountAmount = 0.0
                } else {
                    form?.discountAmount = MpsUtils.toDouble(s.toString().trim())
                }
                // Each keystroke recomputes the need-to-pay and unpaid amounts from the updated
                // form.
                setAmountText()


            }
        })

        et_other_pay.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7)
                val s1 = s.toString().trim()
                if (s1.startsWith(".")) {
                    s?.delete(0, 1)
                }
                if (s1.startsWith("+")) {
                    s?.delete(0, 1)
                }
                if (s1.startsWith("-")) {
                    s?.delete(0, 1)
                }

                // Unlike the discount, the other amount has no upper bound check, so it can be any
                // value the input filter allows.
                if (MpsUtils.checkPriceResetZero(s.toString())) {
                    form?.otherAmount = 0.0
                } else {
                    form?.otherAmount = MpsUtils.toDouble(s.toString().trim())
                }

                setAmountText()

            }
        })

        et_remark.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Shows the current length against the 100-character limit; a null Editable would
                // print "null/100".
                tv_remark_num.text = "${s?.length}/100"
            }
        })

        tv_next.setOnClickListener {
            // The remark is copied into the form only when the user taps next, not as they type.
            form?.chargeRemark = et_remark.text.toString()
            // The confirmation dialog is not cancelable, and its OK handler receives this
            // activity.
            PSMsgDialog(mContext)
                .setTitle("结算确认")
                .setMsg("您是否确认填写的结算信息")
                .setBtnOkListener(
                    PayCenterOutActivityInitListenerSettleConfirmClosure(this)
                )
                .setCancelable(false).show()
        }
    }

    /**
     * The loading dialog is hidden in both the success and error branches, so no path leaves it
     * showing.
     */
    internal fun outboundInStorageOrderSave() {
        showLoadingDialog();
        var api: Flowable<AddOutgoingReceiptForm>
        if (type == 0) {
            api = MyRetrofit.create.outboundInStorageOrderSave(form!!)
        } else {
            api = MyRetrofit.create.outboundInStorageOrderUpdate(form!!)
        }
        api
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("外发入库单结算成功")
                // Clears the shared pending stock list once the server accepts the receipt.
                TemporaryConstants.pendStockRequestDTO = arrayListOf()
                // Posts both events so other screens can close or refresh before this one
                // finishes.
                EventBus.getDefault().post(FinishCommitEvent())
                EventBus.getDefault().post(EventRefreshAdd())
                if (type == 0) {
                    JumpUtil.jumpOutReceiptListActivity()
                }
                finish()
            }) {
                // On failure the form and inputs are kept, so the user can correct them and submit
                // again.
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            }
    }


    /**
     * Runs on the main thread because setAmountText writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomerAddressChose(event: EventPayCenterTypeChange) {
        setAmountText()
    }

    /**
     * Example: allMoney 100, otherAmount 10 and discount 5 give a need-to-pay of 105; charge items
     * of 60 and 30 sum to 90, leaving 15 unpaid.
     */
    private fun setAmountText() {
        tv_processing_pay.text = MpsUtils.changeValue(form?.allMoney)
        val calculate = Arith.add(
            MpsUtils.toDouble(form?.allMoney),
            MpsUtils.toDouble(form?.otherAmount)
        )
        val calculate1 = Arith.sub(calculate, MpsUtils.toDouble(form?.discountAmount))
        tv_need_pay.text = MpsUtils.changeValue(calculate1.toDouble())

        var allPay = 0.0
        form?.chargeDetailRequestDTOList?.forEach {
            allPay = Arith.add(allPay, MpsUtils.toDouble(it.amount))
        }

        tv_real_pay.text = MpsUtils.changeValue(allPay)

        // A negative remainder means overpayment: items summing to 120 give -15, shown as a
        // balance of 15. A remainder of exactly 0 also takes the balance label.
        val unPay = Arith.sub(calculate1.toDouble(), allPay)
        // The pay-type adapter gets the remainder, which may be negative, each time the totals
        // change.
        payTypeAdapter?.unPayPrice = unPay.toDouble()
        if (unPay.toDouble() > 0) {
            tv_all_warehouse_num.text = Html.fromHtml(
                "未付金额  <font color='#7468F2'> ¥${MpsUtils.changeValue(unPay)} </font>"
            )
        } else {
            tv_all_warehouse_num.text = Html.fromHtml(
                "结余金额  <font color='#7468F2'> ¥${MpsUtils.changeValue(Math.abs(unPay.toDouble()))} </font>"
            )

        }
    }

    private fun initAdapter() {
        // Three columns match the three-picture maximum, and the default image serves as the add
        // tile.
        rcl_pics.setLayoutManager(GridLayoutManager(mContext, 3))
        imgAddAdapter = ProductPicAdapter()
        imgAddAdapter!!.setMaxSize(3)
        imgAddAdapter?.setDefaultImgs(R.mipmap.icon_add_pic_blue)
        rcl_pics.setAdapter(imgAddAdapter)
        rcl_pics.addItemDecoration(
            GridSpacingItemDecoration(
                5,
                UIUtils.dip2px(GlobalApplication.getContext(), 8),
                true
            )
        )
        imgAddAdapter?.setOnItemClickListener { adapter, view, position ->
            val dateSize = imgAddAdapter?.data!!.size
            // A position equal to the data size is the add tile after the last picture, and the
            // picture count is passed on to cap the gallery selection.
            if (position == dateSize) {
                showPicselctorDialog(dateSize)
            }
        }

        imgAddAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.im_delet) {
                adapter.remove(position)
            }
        }

        ItemTouchHelper(object : ItemTouchHelper.Callback() {

            // Swipe flags are 0, so items can only be dragged and onSwiped does nothing.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // view type 1 is not draggable
                return makeMovementFlags(if (viewHolder.itemViewType == 1) 0 else ItemTouchHelper.LEFT or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN,
                    0)
            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPos = viewHolder.adapterPosition
                val toPos = target.adapterPosition
                // Moves onto the add tile, at or past the data size, are ignored but still report
                // true.
                if (toPos < imgAddAdapter?.data!!.size) {
                    // Adjacent swaps slide the dragged item one step at a time: moving 0 to 2 in
                    // [a,b,c] swaps (0,1) then (1,2), giving [b,c,a].
                    if (fromPos < toPos) {
                        //分别把中間所有的item的位置重新交换
                        for (i in fromPos until toPos) {
                            Collections.swap(imgAddAdapter?.data!!, i, i + 1)
                        }
                    } else {
                        //分别把中間所有的item的位置重新交换
                        var i = fromPos
                        // Moving 2 to 0 in [a,b,c] swaps (2,1) then (1,0), giving [c,a,b].
                        while (toPos + 1 <= i) {
                            Collections.swap(imgAddAdapter?.data!!, i, i - 1)
                            i--
                        }
                    }
                    // Only the data list is reordered above, so the adapter must be told about the
                    // move for the view to follow.
                    imgAddAdapter?.notifyItemMoved(fromPos, toPos)
                }
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        }).attachToRecyclerView(rcl_pics)
        // Pay types appear in a two-column grid whose unpaid amount is fed by setAmountText.
        payTypeAdapter = PayTypeAdapter()
        rv_pay_method.layoutManager = GridLayoutManager(mContext, 2)
        rv_pay_method.adapter = payTypeAdapter
        rv_pay_method.addItemDecoration(PayCenterOutActivityInitAdapterItemDecorationClosure())

    }

    private fun getStorePayType() {
        showLoadingDialog()
        MyRetrofit.create.getSettleType(form?.storageId)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))

            .subscribe({
                hideLoadingDialog()
                // With no settlement types the settlement-setup entry is shown instead of the
                // grid, so the user can configure one.
                if (it == null || it.isEmpty()) {
                    ll_settle_set.visibility = View.VISIBLE
                    rv_pay_method.visibility = View.GONE
                } else {
                    rv_pay_method.visibility = View.VISIBLE
                    ll_settle_set.visibility = View.GONE
                }
                // The response replaces the form's charge items, and setAmountText later sums the
                // amount of each of these items.
                form?.chargeDetailRequestDTOList = (it as ArrayList<OrderChargeItem>)
                payTypeAdapter?.setNewData(form?.chargeDetailRequestDTOList)
            }) {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            }
    }

    private fun showPicselctorDialog(lastPosition: Int) {
        val dialog = ActionSheetDialog(this).builder()
        // The sheet cannot be dismissed by back or an outside tap, only by choosing an item.
        dialog.setCancelable(false).setCanceledOnTouchOutside(false)
            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red) { takePic() }
            .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Red) {
                gotoPhoto(
                    lastPosition
                )
            }
            .show()
    }


    /**
     * Each reject message lines up by index with the permission in the same position.
     */
    @Permission(
        permissions = *arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ),
        rejects = arrayOf(
            "app需请求相机权限提供拍照服务",
            "app需请求读写权限提供选择图片服务",
            "app需请求读写权限提供选择图片服务"
        )
    )
    fun takePic() {
        createCameraTempFile()
        gotoCarema(tempFile)
    }

    @Permission(
        permissions = *arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ),
        rejects = arrayOf(
            "app需请求相机权限提供拍照服务",
            "app需请求读写权限提供选择图片服务",
            "app需请求读写权限提供选择图片服务"
        )
    )
    fun gotoPhoto(lastPosition: Int) {
        // The gallery limit is what remains of three, so with one picture already added at most
        // two more can be picked; cropping is on.
        ImageSelector.builder().setViewImage(false).setCrop(true)
            .setMaxSelectCount(3 - lastPosition).start(this, REQUEST_PICK)
    }

    private fun createCameraTempFile() {
        // A new file named by the current millisecond time is made for each capture, so earlier
        // photos are not overwritten.
        tempFile = File(
            FileUtils.checkDirPath(Environment.getExternalStorageDirectory().path + "/image/"),
            System.currentTimeMillis().toString() + ".jpg"
        )
    }

    fun gotoCarema(tempFile: File?) {
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        // "output" is the standard capture output key, so the camera writes the full image to this
        // URI.
        intent.putExtra("output", getUri(tempFile!!))
        startActivityForResult(intent, REQUEST_CAPTURE)
    }

    private fun getUri(tempFile: File): Uri {
        var imageUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val authority = GlobalApplication.getContext().packageName + ".provider"
            imageUri = FileProvider.getUriForFile(this, authority, tempFile)
        } else {
            imageUri = Uri.fromFile(tempFile)
        }
        return imageUri
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                // The selector returns file paths under "select_result", and each path becomes one
                // picture bean.
                val list = data?.getStringArrayListExtra("select_result")
                val imgs = ArrayList<ProductPicBean>()
                list?.let {
                    for (pic in it) {
                        imgs.add(ProductPicBean().apply { picUrl = pic })
                    }
                }
                imgAddAdapter?.addData(imgs)
                imgAddAdapter?.notifyDataSetChanged()
            }

        } else if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                val bean = ProductPicBean()
                // The picture path is the temp file's path, since the camera wrote the image
                // there.
                bean.picUrl = tempFile.toString()
                imgAddAdapter?.addData(bean)
                imgAddAdapter?.notifyDataSetChanged()
            }
        } else if (requestCode == SETTLE_SET_CODE) {
            // Settlement types are reloaded whatever the result code, so a cancelled config screen
            // also triggers a request.
            getStorePayType()
        }
    }
}
