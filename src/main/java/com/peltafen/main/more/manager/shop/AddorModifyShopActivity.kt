/*
 * Provides a screen that either creates a new shop or edits an existing one, chosen by the "type"
 * extra (0 adds, 1 edits). initView reads the extras, wires the listeners and two lists (QR code
 * rows and collection account rows), then requestData either seeds blank rows and a default price
 * type or loads the shop from the server and fills the form. Picking or photographing a QR image
 * comes back through onActivityResult, which decodes the code in the background, uploads the image
 * and stores the returned URL on the row at codeIndex. checkinfo validates the form before
 * submitData builds a ShopBean and calls the add or modify endpoint, posting EventRefreshShopList
 * on success.
 */
package com.peltafen.main.more.manager.shop

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.king.zxing.util.CodeUtils
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.downupload.OssUploadManager
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.AreaBean
import com.peltafen.main.data.PriceTypeBean
import com.syvolio.core.data.PriceTypeItem
import com.peltafen.main.more.manager.EventRefreshShopList
import com.peltafen.main.view.SelectPriceTypeDialog
import com.peltafen.main.view.addressselector.BottomDialog
import com.peltafen.main.view.addressselector.OnAddressSelectedListener
import com.peltafen.res.MenuEditTextView
import com.peltafen.res.MenuTextView
import com.peltafen.utils.utils.FileUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.utils.utils.Validator
import com.peltafen.view.imagechose.ImageSelector
import com.peltafen.view.view.ActionSheetDialog
import com.peltafen.view.view.NestRecyclerView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.syvolio.core.data.ShopBean
import com.syvolio.core.data.ShopCodeBean
import com.syvolio.core.data.ShopCollectionBean
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Acts as its own click listener for the add/delete buttons, confirm, price type and employee
 * entries, and as the callback target of the address picker.
 */
class AddorModifyShopActivity : BaseActivity(), View.OnClickListener, OnAddressSelectedListener {
    /**
     * Address picker, created on the first area tap in showSelectAddressDialog and reused on later
     * taps.
     */
    private var dialog: BottomDialog? = null
    /**
     * Value of the "type" extra for edit mode; type falls back to 0 when the extra is missing,
     * which matches TYPE_ADD.
     */
    private val TYPEMODIFY = 1
    private var type = 0
    /**
     * Taken from the "id" extra; required in edit mode, where requestData asserts it non-null, and
     * sent back as the ShopBean id on submit.
     */
    private var shopId: String? = null
    private var codeAdapter: ShopCodeAdapter? = null
    /**
     * Built on first access by the given initializer; initAdapter attaches it to
     * recycle_collection.
     */
    private val accountAdapter: ShopCollectionAdapter by lazy(AddorModifyShopActivityAccountAdapterInitializerClosure)

    /**
     * Region fields start from the loaded shop in edit mode and are replaced by onAddressSelected,
     * which uses empty strings for missing levels; submitData sends only the names.
     */
    private var provinceName: String? = null
    private var provinceId: String? = null
    private var cityName: String? = null
    private var cityId: String? = null
    private var area: String? = null
    private var areaId: String? = null
    /**
     * Selected price type id; checkinfo refuses to submit while it is null or empty. Set by the
     * default-type request, the loaded shop, or the price type dialog.
     */
    var customerPriceTypeId: String? = null
    /**
     * Employee ids passed to and returned from ShopSelectEmployeeActivity and submitted as
     * employeeList.
     */
    private var selectEmployee: ArrayList<String>? = null
    /**
     * Request codes that onActivityResult uses to tell the camera, the image selector and the
     * employee picker apart.
     */
    private val REQUEST_CAPTURE = 100

    private val REQUEST_PICK = 101
    private val REQUEST_EMPLOYEE = 222
    /**
     * Target file of the camera photo; onActivityResult reads its path when REQUEST_CAPTURE
     * returns, so it must still be set then.
     */
    var tempFile: File? = null
    /**
     * Row of the QR list whose picture was tapped; the decode and upload results for the current
     * pick or capture are written to this row.
     */
    private var codeIndex = 0
    private var TYPE_ADD = 0


    override fun getLayoutId(): Int {
        return R.layout.activity_add_modify_shop

    }

    override fun initView() {
        // Pan the window rather than resize it when the keyboard shows.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.initView()
        val intent = intent
        if (intent != null) {
            // Missing extras leave the screen in add mode with a null shop id.
            type = intent.getIntExtra("type", 0)
            shopId = intent.getStringExtra("id")
        }
        initListener()
        initAdapter()
        // Runs after initAdapter because both branches write into codeAdapter and accountAdapter.
        requestData(shopId)
        val etEditThis = findViewById<MenuEditTextView>(R.id.et_phone).editThis
        val digits = "1234567890-"
        // Restricts the phone field to digits and hyphens, so typing "138-0000" is accepted while
        // letters are filtered out.
        etEditThis.keyListener = DigitsKeyListener.getInstance(digits)
    }

    private fun initAdapter() {
        findViewById<NestRecyclerView>(R.id.recyclerview_code).layoutManager = LinearLayoutManager(mContext)
        codeAdapter = ShopCodeAdapter()
        findViewById<NestRecyclerView>(R.id.recyclerview_code).adapter = codeAdapter
        // Adds 6dp below every row except the last; with 3 rows only positions 0 and 1 get the
        // gap.
        findViewById<NestRecyclerView>(R.id.recyclerview_code).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                super.getItemOffsets(outRect, itemPosition, parent)
                val data: List<ShopCodeBean?>? = codeAdapter?.data
                if (itemPosition < data!!.size - 1) {
                    outRect.bottom = UIUtils.dip2px(GlobalApplication.getContext(), 6)
                }
            }

        })
        codeAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_pic -> {
                    // Remember the row before opening the picker so the later result lands in it.
                    codeIndex = position
                    showPicselctorDialog()
                }
                R.id.iv_delete -> {
                    // Clears only the image URL; the description and decoded content stay on the
                    // bean, so checkinfo will ask for a new image if a description remains.
                    val data = adapter.data[position]
                    (data as ShopCodeBean).qrCodeUrl = null
                    adapter.notifyItemChanged(position)
                }
            }
        }
        findViewById<NestRecyclerView>(R.id.recycle_collection).layoutManager = LinearLayoutManager(mContext)
        findViewById<NestRecyclerView>(R.id.recycle_collection).adapter = accountAdapter
    }

    private fun showPicselctorDialog() {
        // Two-choice sheet that is configured not to cancel: the first item starts the camera, the
        // second opens the gallery selector.
        ActionSheetDialog(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red) {
                    takePic()
                }.addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Red) {
                    gotoPhoto()
                }.show()
    }

    /**
     * Each rejection message pairs by position with the permission listed above it.
     */
    @Permission(permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
            rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"])
    /**
     * Opens the image selector for one cropped image; the chosen path arrives in onActivityResult
     * under "select_result".
     */
    fun gotoPhoto() {
        ImageSelector.builder()
                .setViewImage(false)
                .setCrop(true)
                .setMaxSelectCount(1)
                .start(this, REQUEST_PICK)
    }

    private fun createCameraTempFile() {
        // Names the photo after the current time in milliseconds, e.g. "<millis>.jpg", inside an
        // image folder on external storage.
        tempFile = File(FileUtils.checkDirPath(Environment.getExternalStorageDirectory().path + "/image/"), System.currentTimeMillis().toString() + ".jpg")
    }

    @Permission(permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
            rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"])
    /**
     * Creates a fresh temp file on every call, then asks the camera to write into it.
     */
    private fun takePic() {
        createCameraTempFile()
        gotoCarema(tempFile)
    }


    fun gotoCarema(tempFile: File?) {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // tempFile must be non-null here; takePic sets it just before calling.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(tempFile!!))
        startActivityForResult(captureIntent, REQUEST_CAPTURE)
    }

    private fun getUri(tempFile: File): Uri {
        var uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                    this,
                    GlobalApplication.getContext().packageName + ".provider",
                    tempFile)
        } else {
            uri = Uri.fromFile(tempFile)
        }
        return uri
    }

    /**
     * Add mode seeds one empty QR row and one empty account row, fetches the default price type
     * and preselects the current user as the only employee. Edit mode loads the shop, then fills
     * the lists and the form.
     */
    private fun requestData(id: String?) {
        if (type == TYPE_ADD) {
            initCode()
            initAccount()
            requestDefaultPriceTypa()
            selectEmployee = ArrayList()
            selectEmployee!!.add(MUserManager.getUserID())
            if (MUserManager.isSuperEmployee()) {
                findViewById<MenuTextView>(R.id.menu_employee).text = "1"
            } else {
                findViewById<MenuTextView>(R.id.menu_employee).text = "2"
            }
        } else if (type == TYPEMODIFY) {
            showLoadingDialog()
            // id!! throws if edit mode was opened without an "id" extra; AutoDispose ties the
            // subscription to the screen's lifecycle scope.
            MyRetrofit.create.getModifyShopdata(id!!).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable<ShopBean>(scopeProvider))
                    .subscribe({ shopBean ->
                        hideLoadingDialog()
                        if (shopBean != null) {
                            // Keep the server's employee ids so an edit that never opens the
                            // picker resubmits them unchanged.
                            selectEmployee = shopBean!!.employeeList
                            dealCode(shopBean!!)
                            dealCollection(shopBean!!)
                            refreshUI(shopBean!!)
                        }
                    }, {
                        hideLoadingDialog()
                        ToastUtils.showToast(it.message)
                        // On load failure the toast is followed by showErrowWithTitle with the
                        // edit title.
                        showErrowWithTitle("编辑店铺")
                    })
        }
    }

    /**
     * Replaces the account list with a single blank row so there is always one form to fill.
     */
    private fun initAccount() {
        val list: ArrayList<ShopCollectionBean> = ArrayList()
        list.add(ShopCollectionBean())
        accountAdapter.setNewData(list)
    }

    /**
     * Errors are ignored, leaving the price type unset, so checkinfo blocks submission until the
     * user picks one.
     */
    private fun requestDefaultPriceTypa() {
        MyRetrofit.create.getDefaultPriceType().compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable<PriceTypeBean>(scopeProvider))
                .subscribe({
                    customerPriceTypeId = it.id
                    findViewById<MenuTextView>(R.id.menu_price_type).text = it.name
                }, {})
    }

    /**
     * The area label is set only when a province exists, but the three names are copied in either
     * case, so submit resends them.
     */
    private fun refreshUI(shopBean: ShopBean) {
        findViewById<MenuEditTextView>(R.id.et_name).text = shopBean.storeName
        if (!TextUtils.isEmpty(shopBean.province)) {
            findViewById<MenuTextView>(R.id.menu_area).text = shopBean.province + shopBean.city + shopBean.area
        }
        provinceName = shopBean.province
        cityName = shopBean.city
        area = shopBean.area

        // The label shows the type's display string, while customerPriceTypeId below keeps the id
        // that is submitted.
        findViewById<MenuTextView>(R.id.menu_price_type).text = shopBean.customerPriceTypeString
        findViewById<MenuEditTextView>(R.id.et_address).text = shopBean.address
        findViewById<MenuEditTextView>(R.id.et_person).text = shopBean.contactPerson
        findViewById<MenuEditTextView>(R.id.et_phone).text = shopBean.phone
        findViewById<EditText>(R.id.et_print).setText(shopBean.printDesc)
        findViewById<Switch>(R.id.tv_switch).isChecked = shopBean.isEnable
        customerPriceTypeId = shopBean.customerPriceTypeId
        val list = shopBean.employeeList
        // The label shows the employee count only when the list is non-empty.
        if (list != null && list.isNotEmpty()) {
            findViewById<MenuTextView>(R.id.menu_employee).text = list.size.toString()
        }
    }

    /**
     * Shows the loaded accounts and sets the buttons by count: 1 row hides delete, 2 to 4 show
     * both, 5 hides add. A list longer than 5 matches no branch and leaves the adapter as it was.
     */
    private fun dealCollection(shopBean: ShopBean) {
        val list = shopBean.storeBankAccountList
        if (list == null || list.isEmpty()) {
            initAccount()
        } else {
            if (list.size == 1) {
                accountAdapter.setNewData(list)
                findViewById<TextView>(R.id.tv_add_collection).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_delete_collection).visibility = View.GONE
            } else if (list.size > 1 && list.size < 5) {
                accountAdapter.setNewData(list)
                findViewById<TextView>(R.id.tv_add_collection).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_delete_collection).visibility = View.VISIBLE

            } else if (list.size == 5) {
                accountAdapter.setNewData(list)
                findViewById<TextView>(R.id.tv_add_collection).visibility = View.GONE
                findViewById<TextView>(R.id.tv_delete_collection).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Same count rules as dealCollection, applied to the QR code rows and their add/delete
     * buttons.
     */
    private fun dealCode(shopBean: ShopBean) {
        val list = shopBean.storeQrcodeList
        if (list == null || list.isEmpty()) {
            initCode()
        } else {
            if (list.size == 1) {
                codeAdapter?.setNewData(list)
                findViewById<TextView>(R.id.tv_add_code).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_delete_code).visibility = View.GONE
            } else if (list.size > 1 && list.size < 5) {
                codeAdapter?.setNewData(list)
                findViewById<TextView>(R.id.tv_add_code).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_delete_code).visibility = View.VISIBLE

            } else if (list.size == 5) {
                codeAdapter?.setNewData(list)
                findViewById<TextView>(R.id.tv_add_code).visibility = View.GONE
                findViewById<TextView>(R.id.tv_delete_code).visibility = View.VISIBLE
            }
        }

    }

    /**
     * Replaces the QR list with one blank row.
     */
    fun initCode() {
        val data = ArrayList<ShopCodeBean>()
        data.add(ShopCodeBean())
        codeAdapter?.setNewData(data)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_add_code -> {
                // Appends a blank row, then shows delete from 2 rows on and hides add at 5; going
                // from 4 to 5 rows does both.
                codeAdapter?.addData(ShopCodeBean())
                val list = codeAdapter?.data as ArrayList<ShopCodeBean>
                if (list.size > 1) {
                    findViewById<TextView>(R.id.tv_delete_code).visibility = View.VISIBLE
                }
                if (list.size >= 5) {
                    findViewById<TextView>(R.id.tv_add_code).visibility = View.GONE
                }
            }
            // Removes the last row and checks the size afterwards: going from 5 to 4 brings add
            // back, going from 2 to 1 hides delete.
            R.id.tv_delete_code -> {
                val list = codeAdapter?.data as ArrayList<ShopCodeBean>
                if (list.isNotEmpty()) {
                    codeAdapter?.remove(list.size - 1)
                    val size = list.size
                    if (size < 5) {
                        findViewById<TextView>(R.id.tv_add_code).visibility = View.VISIBLE
                    }
                    if (size == 1) {
                        findViewById<TextView>(R.id.tv_delete_code).visibility = View.GONE
                    }
                }
            }
            // Same add rules as the QR list, applied to the account rows.
            R.id.tv_add_collection -> {
                accountAdapter.addData(ShopCollectionBean())
                val list = accountAdapter.data as ArrayList<ShopCollectionBean>
                if (list.size > 1) {
                    findViewById<TextView>(R.id.tv_delete_collection).visibility = View.VISIBLE
                }
                if (list.size >= 5) {
                    findViewById<TextView>(R.id.tv_add_collection).visibility = View.GONE
                }
            }
            // Same delete rules as the QR list, applied to the account rows.
            R.id.tv_delete_collection -> {
                val list = accountAdapter.data as ArrayList<ShopCollectionBean>
                if (list.isNotEmpty()) {
                    accountAdapter.remove(list.size - 1)
                    val size = list.size
                    if (size < 5) {
                        findViewById<TextView>(R.id.tv_add_collection).visibility = View.VISIBLE
                    }
                    if (size == 1) {
                        findViewById<TextView>(R.id.tv_delete_collection).visibility = View.GONE
                    }
                }
            }

            R.id.btn_confirm -> checkinfo()
            R.id.menu_price_type -> showPriceTypeDialog()
            // Passes the current ids so the picker can mark them; the result returns under
            // REQUEST_EMPLOYEE.
            R.id.menu_employee -> {
                val intent = Intent(mContext, ShopSelectEmployeeActivity::class.java)
                intent.putExtra("selectEmployee", selectEmployee)
                startActivityForResult(intent, REQUEST_EMPLOYEE)
            }
        }
    }

    /**
     * Fetches the price types on every tap, then opens the dialog with the current id as the
     * preselection; the selection callback is given this activity.
     */
    private fun showPriceTypeDialog() {
        showLoadingDialog()
        MyRetrofit.create.getPrictTypeData().compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable<ArrayList<PriceTypeItem>>(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    val dialog = SelectPriceTypeDialog(mContext)
                    dialog.showDialog(customerPriceTypeId, it, AddorModifyShopActivityShowPriceTypeDialogSelectedClosure(this))
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    /**
     * Checks run in order and stop at the first failure with a toast: name present, no special
     * characters, no emoji, price type chosen, then each QR row must have both a description and a
     * URL, or neither.
     */
    private fun checkinfo() {
        val shopName = findViewById<MenuEditTextView>(R.id.et_name).text.toString().trim()
        if (TextUtils.isEmpty(shopName)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "请输入店铺名称")
            return
        }
        if (MpsUtils.containsSpecialChar(shopName)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "店铺名称不能输入特殊字符，请检查")
            return
        }
        if (Validator.containsEmoji(shopName)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "店铺名称不能含有表情符号，请检查")
            return
        }

        if (TextUtils.isEmpty(customerPriceTypeId)) {
            ToastUtils.showToast("请选择散户适用价格")
            return
        }

        val list = codeAdapter?.data
        if (list != null) {
            for (codeBean in list) {
                val qrCodeDesc = codeBean.qrCodeDesc
                val qrCodeUrl = codeBean.qrCodeUrl
                // A row with a description but no uploaded image fails; a row with neither passes
                // and is later dropped by submitData.
                if (!qrCodeDesc.isNullOrEmpty() && qrCodeUrl.isNullOrEmpty()) {
                    ToastUtils.showToast("二维码不能为空")
                    return
                } else if (qrCodeDesc.isNullOrEmpty() && !qrCodeUrl.isNullOrEmpty()) {
                    ToastUtils.showToast("二维码描述不能为空")
                    return
                }
            }
        }

        submitData(shopName)
    }

    private fun submitData(shopName: String) {
        val shopBean = ShopBean().apply {
            this.storeName = shopName
            this.id = shopId
            this.address = findViewById<MenuEditTextView>(R.id.et_address).text.toString().trim()
            this.area = this@AddorModifyShopActivity.area
            this.city = cityName
            this.contactPerson = findViewById<MenuEditTextView>(R.id.et_person).text.toString().trim()
            this.customerPriceTypeId = this@AddorModifyShopActivity.customerPriceTypeId
            this.isEnable = findViewById<Switch>(R.id.tv_switch).isChecked
            this.phone = findViewById<MenuEditTextView>(R.id.et_phone).text.toString().trim()
            this.printDesc = findViewById<EditText>(R.id.et_print).text.toString().trim()
            this.province = provinceName
            // Only QR rows with an uploaded URL are sent.
            this.storeQrcodeList = codeAdapter?.data?.filter { !TextUtils.isEmpty(it.qrCodeUrl) }?.toCollection(java.util.ArrayList())
            // An account row is dropped only when account, bank and payee are all empty; one
            // filled field is enough to keep it.
            this.storeBankAccountList = accountAdapter.data.filter { !(TextUtils.isEmpty(it.account) && TextUtils.isEmpty(it.bank) && TextUtils.isEmpty(it.payee)) }.toCollection(java.util.ArrayList())
            this.employeeList = selectEmployee
        }
        showLoadingDialog()
        // Both endpoints close the screen and post EventRefreshShopList on success; on error the
        // form stays open and shows the message.
        if (type == TYPE_ADD) {
            MyRetrofit.create.addShop(shopBean).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable<String>(scopeProvider))
                    .subscribe({
                        hideLoadingDialog()
                        ToastUtils.showToast("新增成功")
                        finish()
                        EventBus.getDefault().post(EventRefreshShopList())
                    }, {
                        hideLoadingDialog()
                        ToastUtils.showToast(it.message)
                    })

        } else if (type == TYPEMODIFY) {
            MyRetrofit.create.modifyShop(shopBean).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable<String>(scopeProvider))
                    .subscribe({
                        hideLoadingDialog()
                        ToastUtils.showToast("编辑成功")
                        finish()
                        EventBus.getDefault().post(EventRefreshShopList())
                    }, {
                        hideLoadingDialog()
                        ToastUtils.showToast(it.message)
                    })
        }
    }


    private fun initListener() {
        findViewById<TextView>(R.id.tv_delete_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_add_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_add_collection).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete_collection).setOnClickListener(this)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        findViewById<MenuTextView>(R.id.menu_price_type).setOnClickListener(this)
        findViewById<MenuTextView>(R.id.menu_employee).setOnClickListener(this)
        // Only the first area tap in each second is handled, so a double tap opens the dialog
        // once.
        RxView.clicks(findViewById<MenuTextView>(R.id.menu_area)).throttleFirst(1, TimeUnit.SECONDS)
                .`as`<ObservableSubscribeProxy<Any>>(AutoDispose.autoDisposable<Any>(scopeProvider))
                .subscribe({
                    showSelectAddressDialog()
                }, {})
    }

    /**
     * Registers this activity as the listener only when the dialog is first created.
     */
    private fun showSelectAddressDialog() {
        if (null == dialog) {
            dialog = BottomDialog(mContext)
            dialog!!.setOnAddressSelectedListener(this)
        }
        dialog?.show()
    }

    /**
     * The title follows the mode; any other type value leaves it as the base class set it.
     */
    override fun initTitle() {
        super.initTitle()
        if (type == TYPE_ADD) {
            findViewById<TextView>(R.id.tv_title).text = "新增店铺"
        } else if (type == TYPEMODIFY) {
            findViewById<TextView>(R.id.tv_title).text = "编辑店铺"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQUEST_PICK -> {
                    val content = data?.getStringArrayListExtra("select_result")
                    val list = codeAdapter?.data as ArrayList<ShopCodeBean>
                    // Only the first path is used, since the selector allows one image.
                    if (!content.isNullOrEmpty() && list.isNotEmpty()) {
                        getQrCodeContent(list, content[0])
                    }
                }
                REQUEST_CAPTURE -> {
                    val list = codeAdapter?.data as ArrayList<ShopCodeBean>
                    if (list.isNotEmpty()) {
                        // Uses the path of the file the camera was asked to write.
                        getQrCodeContent(list, tempFile.toString())
                    }
                }
                REQUEST_EMPLOYEE -> {
                    // A missing or empty result resets the label to the prompt text and leaves
                    // selectEmployee null or empty.
                    selectEmployee = data?.getStringArrayListExtra("selectEmployee")
                    if (selectEmployee.isNullOrEmpty()) {
                        findViewById<MenuTextView>(R.id.menu_employee).text = "请选择"
                    } else {
                        findViewById<MenuTextView>(R.id.menu_employee).text = selectEmployee?.size.toString()
                    }
                }
            }
        }
    }

    /**
     * Decodes the QR code from the image path on the io scheduler and delivers the result on the
     * main thread. A non-empty result is stored as qrCodeContent on the row at codeIndex, then the
     * image is uploaded; an empty result or an error shows a prompt and leaves the row unchanged.
     */
    private fun getQrCodeContent(list: ArrayList<ShopCodeBean>, content: String) {
        val observableQr = Observable.create<String> {
            val result = CodeUtils.parseCode(content)
            it.onNext(result)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observableQr.`as`(AutoDispose.autoDisposable<String>(scopeProvider)).subscribe({
            if (!TextUtils.isEmpty(it)) {
                var bean = list[codeIndex]
                bean?.qrCodeContent = it
                uploadImg(bean, content)
            } else {
                ToastUtils.showToast(GlobalApplication.getContext(), "请上传二维码图片")
            }
        }, {
            ToastUtils.showToast(GlobalApplication.getContext(), "请上传二维码图片")
        })
    }

    /**
     * Uploads the local image on io; the returned string becomes the row's qrCodeUrl and the row
     * is redrawn. If the upload fails, the row keeps its old URL, so a row with a description but
     * no URL stays blocked by checkinfo until a retry succeeds.
     */
    private fun uploadImg(bean: ShopCodeBean, content: String) {
        showLoadingDialog()
        val subscribeOnCircleImg = Observable.create<String> {
            val result = OssUploadManager.uploadImage(content)
            it.onNext(result)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        subscribeOnCircleImg.`as`(AutoDispose.autoDisposable<String>(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    bean.qrCodeUrl = it
                    codeAdapter?.notifyItemChanged(codeIndex)
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), "上传图片失败，请重试")
                })
    }

    /**
     * A missing level yields an empty name and a null id. The label joins the names, so province
     * A, city B and county C show "ABC"; when there is no province it shows the prompt text
     * instead.
     */
    override fun onAddressSelected(province: AreaBean?, city: AreaBean?, county: AreaBean?) {
        dialog?.dismiss()
        provinceName = province?.name ?: ""
        provinceId = province?.id
        cityName = city?.name ?: ""
        cityId = city?.id
        area = county?.name ?: ""
        areaId = county?.id

        findViewById<MenuTextView>(R.id.menu_area)?.text = if (province == null) "请选择" else provinceName + cityName + area
    }

}
