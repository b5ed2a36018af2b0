/*
 * Creates a new client or edits an existing one, depending on the "type" extra. initView reads the
 * intent, then loads either the client types (add) or the client detail (edit), and always loads
 * the per-store account list. Click listeners open pickers, dialogs and sub-screens, and their
 * results come back through onActivityResult into fields such as selectTags, surplusData,
 * debtData, addressData and fileUrl. On confirm, the flow runs checkinfo, then uploadImg (which
 * uploads a picked photo first, if any), then submitData, which builds a ClientDetailBean from
 * those fields and calls save or modify.
 */
package com.peltafen.main.client.modify

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.WindowManager
import androidx.core.content.FileProvider
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.downupload.OssUploadManager
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.client.address.ClientAddressListActivity
import com.peltafen.main.data.ClientDetailBean
import com.peltafen.main.data.ClientTagBean
import com.peltafen.main.data.EventDeleteTag
import com.peltafen.main.data.SexBean
import com.peltafen.main.data.StaffBean
import com.peltafen.main.data.StoreBeginPriceBean
import com.peltafen.main.view.ClientVolumeDialog
import com.peltafen.main.view.OrderRefundRuleDialog
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.FileUtils
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.imagechose.ImageSelector
import com.peltafen.view.view.ActionSheetDialog
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.AddressBean
import com.syvolio.core.data.CustomTypeBean
import com.syvolio.core.data.RefreshOrderCustEvent
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.DeepCopyUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_client_add_modify.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 新建/编辑客户
 */
@Route(path = "/client/ClientAddModifyActivity")
class ClientAddModifyActivity : BaseActivity() {
    /**
     * Compared against type, which defaults to 0 when the intent has no "type" extra, so a missing
     * extra means add mode.
     */
    private var TYPE_ADD: Int = 0

    /**
     * Cached only by requestClientTypeData in add mode. In edit mode it stays null, so the
     * menu_type click fetches the list again on every tap, because that fetched list is never
     * stored here.
     */
    private var customTypeData: ArrayList<com.syvolio.core.data.CustomTypeBean>? = null
    /**
     * Per-store accounts from getBeginPriceStore. They are passed to the opening balance and debt
     * screens, then filled in place with initBalance/initDebt by submitData and sent as
     * initAccountList.
     */
    private var accountList: ArrayList<StoreBeginPriceBean>? = null
    /**
     * Returned by the balance screen under "accountData". submitData reads it by accountList
     * index, so it must have at least as many entries as accountList.
     */
    private var surplusData: ArrayList<StoreBeginPriceBean>? = null
    /**
     * Returned by the debt screen under "accountData". It is read by accountList index in the same
     * way as surplusData.
     */
    private var debtData: ArrayList<StoreBeginPriceBean>? = null
    /**
     * Comes from the client detail or from the address screen, and is sent unchanged as
     * addressList.
     */
    private var addressData: ArrayList<AddressBean>? = null
    /**
     * Holds 0 for add and 1 for edit. submitData treats any value other than TYPE_ADD as an edit
     * and calls modifyClient.
     */
    private var type = 0
    private val TYPE_MODIFY: Int = 1// 编辑客户
    /**
     * Set by the default client type, by the loaded detail, or by the type dialog, and sent as
     * customerTypeId.
     */
    var clientTypeId: String? = ""
    /**
     * The image URL from the detail. uploadImg replaces it with the upload result just before
     * submitData reads it.
     */
    private var headImage: String? = ""
    var staffId: String? = ""
    /**
     * Holds "0" for 男, "1" for 女 and "2" for 保密, matching both refreshUI and the sex dialog list.
     */
    var sex: String? = ""
    /**
     * Prefills the name box only when it is not purely digits.
     */
    private var searchData: String? = null
    private var storeId: String? = ""
    /**
     * Each request code below selects one branch in onActivityResult.
     */
    private val REQUEST_TAG: Int = 11//标签回调
    private val REQUEST_SURPLUS: Int = 22//期初结余
    private val REQUEST_DEBT: Int = 33//期初欠款
    private val REQUEST_ADDRESS: Int = 55//地址回调
    private val REQUEST_CAPTURE: Int = 100//拍照
    private val REQUEST_PICK: Int = 101//相册选取
    private var clientId: String? = ""
    /**
     * Passed to the tag screen as the current selection. It is also pruned by dealDeleteTag.
     */
    private var selectTags: ArrayList<ClientTagBean>? = null
    private var birthday: String? = ""
    /**
     * Both flags are overwritten by each result from the balance or debt screen. If either is
     * true, checkinfo asks for confirmation before saving.
     */
    private var isModifySurplus: Boolean = false//修改了期初结余
    private var isModifyDebt: Boolean = false//修改了期初欠款

    /**
     * Tag names joined with commas for menu_tag. It is rebuilt in full each time tags are loaded
     * or returned.
     */
    private val tagBulider: StringBuilder = StringBuilder()
    /**
     * Tag ids in the same order as the names, sent as labelIds.
     */
    private val tagIdBulider: ArrayList<String> = ArrayList()


    override fun getLayoutId(): Int {
        return R.layout.activity_client_add_modify
    }

    override fun initView() {
        // Pan mode moves the window content so the focused input stays visible above the keyboard,
        // instead of resizing the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.initView()
        // Listeners are registered before any data arrives, so a tap during loading acts on
        // whatever the fields hold at that moment.
        initListener()
        //0为新增，1为编辑
        intent?.let {
            clientId = it.getStringExtra("id")
            searchData = it.getStringExtra("searchData")
            type = it.getIntExtra("type", 0)
            searchData?.let {
                // Pattern.matches needs the whole string to match. For example, "13800" is not
                // copied into the name, while "Li3" is.
                if (!Pattern.matches("[0-9]+", it))
                    et_name.setText(searchData)
            }
        }

        // Add mode defaults sex to "2" and loads the types so the default type can be preselected.
        // Edit mode loads the existing client instead.
        if (type == TYPE_ADD) {
            tv_title.text = "添加客户"
            sex = "2"
            menu_sex.setText("保密")
            requestClientTypeData()
        } else if (type == TYPE_MODIFY) {
            tv_title.text = "编辑客户"
            requestData()
        }
        // Runs in both modes. In add mode clientId is whatever the "id" extra held, possibly null.
        requestStoreBeginPrice()
    }

    @SuppressLint("CheckResult")
    private fun requestClientTypeData() {
        MyRetrofit.create.getCustomTypesWithPermisson()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({
                customTypeData = it
                refreshDefaultCustomType(it)
            }, {

                ToastUtils.showToast(it.message)
            })

    }

    //刷新默认客户类型
    private fun refreshDefaultCustomType(it: ArrayList<CustomTypeBean>?) {
        it?.let {
            it.forEach { items ->
                if (items.isDefault) {
                    menu_type.setText(items.name)
                    clientTypeId = items.id
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun requestStoreBeginPrice() {
        showLoadingDialog()
        MyRetrofit.create.getBeginPriceStore(clientId)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({
                accountList = it
                hideLoadingDialog()
            }, {
                hideLoadingDialog()
            })
    }

    @SuppressLint("CheckResult")
    private fun requestData() {
        showLoadingDialog()
        MyRetrofit.create.getClientDetail(clientId ?: "")
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({
                hideLoadingDialog()
                refreshUI(it)
            }, {
                hideLoadingDialog()
            })
    }


    /**
     * Fills both the fields used by submitData and the on-screen text. surplusData and debtData
     * are not filled here, so they stay null until the user returns from the balance or debt
     * screen.
     */
    private fun refreshUI(it: ClientDetailBean?) {
        it?.let {
            birthday = it.birthday
            headImage = it.headImage
            MKImage.loadImageView(
                mContext,
                headImage,
                iv_pic,
                R.mipmap.icon_default_head,
                R.mipmap.icon_default_head
            )
            addressData = it.addressList
            addressData?.let { addressList ->
                if (addressList.isNotEmpty()) {
                    // An empty address list leaves menu_address with its layout text.
                    menu_address.setText("已建：" + addressList.size)
                }
            }
            et_name.setText(it.name)
            et_phone.setText(it.phone)
            clientTypeId = it.customerTypeId
            menu_type.setText(it.customerTypeName)
            staffId = it.employeeId
            menu_staff.setText(it.employeeName)
            menu_birthday.setText(it.birthday)
            // Only "0", "1" and "2" change the label, but any other non-empty code is still kept
            // in sex below.
            if (!TextUtils.isEmpty(it.sex)) {
                when (it.sex) {
                    "0" -> menu_sex.setText("男")
                    "1" -> menu_sex.setText("女")
                    "2" -> menu_sex.setText("保密")
                }
            }
            sex = it.sex
            storeId = it.storeId
            it.labels?.let {
                if (it.isNotEmpty()) {
                    selectTags = it
                    tagIdBulider.clear()
                    tagBulider.clear()
                    // Every name but the last is followed by a comma. For example, tags A, B and C
                    // give "A,B,C", with ids added in the same order.
                    for (item in 0 until it.size) {
                        if (item != it.size - 1) {
                            tagBulider.append(it[item].name)
                            tagBulider.append(",")
                        } else {
                            tagBulider.append(it[item].name)
                        }
                        tagIdBulider.add(it[item].id)
                    }
                    menu_tag.setText(tagBulider.toString())
                }
            }
            et_remark.setText(it.remark)
            menu_volume.setText(it.volume)
            volume = it.volume
            et_cycle.setText(it.cycle)
            // The opening amounts are summed with Arith.add. For example, balances 10.5 and 20
            // display "30.5". Null lists leave the value at 0.0.
            var balance = 0.0
            var debt = 0.0
            it.initBalanceList?.forEach {
                balance = Arith.add(balance, it.amount)
            }
            it.initDebtList?.forEach {
                debt = Arith.add(debt, it.amount)
            }
            menu_balance.setText(balance.toString())
            menu_debt.setText(debt.toString())
        }
    }


    private fun initListener() {
        // Each click stream keeps the first tap in any one-second window and drops the rest, so a
        // double tap opens one dialog. AutoDispose ends the subscription with the activity's
        // scope.
        RxView.clicks(menu_type)
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({

                // Only add mode has a cache here. A list fetched on this path is shown but not
                // stored.
                if (customTypeData.isNullOrEmpty()) {
                    showLoadingDialog()
                    MyRetrofit.create.getCustomTypesWithPermisson()
                        .compose(RxSchedulers.compose())
                        .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                        .subscribe({
                            hideLoadingDialog()
                            showCustomTypeDialog(it)
                        }, {
                            hideLoadingDialog()
                            ToastUtils.showToast(it.message)
                        })
                } else {
                    showCustomTypeDialog(customTypeData)
                }
            }, {

            })
        RxView.clicks(menu_staff)
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({

                showLoadingDialog()
                // Asks for the first page with page size 1000 and isEnable true. Only that single
                // page feeds the staff dialog.
                val headers = HashMap<String, Any>()
                headers["isEnable"] = true
                headers["pageNo"] = 1
                headers["pageSize"] = "1000"

                MyRetrofit.create.getStaffDatas(headers)
                    .compose(RxSchedulers.compose())
                    .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                    .subscribe({
                        hideLoadingDialog()
                        showStaffDialog(it.list)
                    }, {

                        hideLoadingDialog()
                    })
            }, {

            })
        RxView.clicks(menu_birthday)
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({
                // The picker runs from 80 years before today up to today and opens on today.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                val calendar = Calendar.getInstance()
                calendar.time = Date()
                calendar.add(Calendar.YEAR, -80)
                val customDatePicker = CustomDatePicker(mContext, { time ->

                    var strs = time.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    birthday = strs[0]
                    menu_birthday.setText(birthday)

                }, sdf.format(calendar.time), sdf.format(Date()))
                customDatePicker.setCanShowPreciseTime(false)
                customDatePicker.show(sdf.format(Date()))
            }, {

            })
        RxView.clicks(menu_sex)
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({

                // A fresh list is built on every tap, and its codes match those in refreshUI.
                val list: ArrayList<SexBean> = arrayListOf(
                    SexBean("2", "保密"),
                    SexBean("0", "男"),
                    SexBean("1", "女")

                )
                showSexDialog(list)
            }, {

            })
        RxView.clicks(menu_tag).throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({

                val intent = Intent(mContext, SelectClientTagActivity::class.java)
                // The current selection is sent only when it is non-empty, so an empty selection
                // opens the screen with nothing preselected.
                selectTags?.let {
                    if (it.isNotEmpty())
                        intent.putExtra("selectTags", it)
                }
                startActivityForResult(intent, REQUEST_TAG)
            }, {

            })

        RxView.clicks(menu_balance).throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({

                val intent = Intent(mContext, ClientBeginingPriceActivity::class.java)
                // The same screen handles both amounts: type 1 here for opening balance, and 0 in
                // the debt listener. Both results come back under "accountData".
                intent.putExtra("type", 1)
                accountList?.let {
                    if (it.isNotEmpty())
                        intent.putExtra("accountList", it)
                }
                surplusData?.let {
                    if (it.isNotEmpty())
                        intent.putExtra("surplusData", it)
                }

                startActivityForResult(intent, REQUEST_SURPLUS)
            }, {

            })

        RxView.clicks(menu_debt).throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({

                val intent = Intent(mContext, ClientBeginingPriceActivity::class.java)
                intent.putExtra("type", 0)
                accountList?.let {
                    if (it.isNotEmpty())
                        intent.putExtra("accountList", it)
                }
                debtData?.let {
                    if (it.isNotEmpty())
                        intent.putExtra("debtData", it)
                }

                startActivityForResult(intent, REQUEST_DEBT)
            }, {

            })

        RxView.clicks(menu_volume).throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({

                val order = ClientVolumeDialog(mContext)
                val list: ArrayList<String> = arrayListOf("大", "中", "小")
                // The current volume goes in as the preselection. The field keeps the bare choice,
                // while the label shows it with the "体量：" prefix.
                order.showDialog(list, volume) { content ->
                    volume = content
                    menu_volume.setText("体量：$content")
                }
            }, {

            })
        RxView.clicks(btn_confirm).throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({

                checkinfo()
            }, {

            })
        RxView.clicks(menu_address).throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({

                val intent = Intent(mContext, ClientAddressListActivity::class.java)
                // The cast lets a null list be put as a Serializable extra.
                intent.putExtra("addressData", addressData as Serializable?)
                startActivityForResult(intent, REQUEST_ADDRESS)
            }, {

            })
        RxView.clicks(ll_head).throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({

                // The sheet can only be closed through its items, because both cancel options are
                // off.
                ActionSheetDialog(this)
                    .builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red
                    ) { takePic() }
                    .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Red
                    ) { gotoPhoto() }
                    .show()
            }, {

            })


    }

    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    /**
     * Picks one image with cropping on. The result returns on REQUEST_PICK as the "select_result"
     * string list.
     */
    fun gotoPhoto() {
        ImageSelector.builder()
            .setViewImage(false) // 是否显示拍照
            .setCrop(true) // 是否裁剪
            .setMaxSelectCount(1)// 图片的最大选择数量
            .start(this, REQUEST_PICK)
    }

    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    /**
     * The temp file must be created first, because gotoCarema dereferences it with !! and would
     * throw on null.
     */
    private fun takePic() {
        createCameraTempFile()
        gotoCarema(tempFile)

    }

    var tempFile: File? = null
    var fileUrl: String? = null

    /**
     * 创建调用系统照相机待存储的临时文件
     */
    private fun createCameraTempFile() {
        // Names the file by the current millisecond time under the image folder of external
        // storage. The path is kept in tempFile for the capture result.
        tempFile = File(
            FileUtils.checkDirPath(
                Environment.getExternalStorageDirectory().path + "/image/"
            ), System.currentTimeMillis().toString() + ".jpg"
        )
    }

    /**
     * 调用系统照相机
     */
    fun gotoCarema(tempFile: File?) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera app writes the full-size photo to this URI. On success, onActivityResult
        // reads the photo back from tempFile's path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(tempFile!!))
        startActivityForResult(intent, REQUEST_CAPTURE)
    }

    private fun getUri(file: File): Uri {
        // 单独处理7.0的权限问题
        return if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(
                this,
                GlobalApplication.getContext().packageName + ".provider",
                file
            )
        } else {
            Uri.fromFile(file)
        }
    }

    /**
     * Only the name is required. The check uses the untrimmed text, so only a fully empty box is
     * rejected.
     */
    private fun checkinfo() {
        val name = et_name.text.toString()
        val phone = et_phone.text.toString().trim()
        val customType = menu_type.text.toString().trim()
        val staff = menu_staff.text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("请输入客户名称")
            return
        }
        // The message depends on the mode. Cancelling does nothing, so the screen stays open with
        // all entered data.
        if (isModifyDebt || isModifySurplus) {
            PSMsgDialog(mContext)
                .setTitle("温馨提示")
                .setMsg(if (type == TYPE_ADD) "录入期初金额将自动生成期初单可在核销内使用" else "检测到期初欠款或期初结余金额已被修改，保存后将更新原有的期初单信息")
                .setBtnOkListener(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        uploadImg(fileUrl, name, phone, customType, staff)
                    }

                    override fun onBtnCancelClick() {
                    }

                })
                .show()
        } else {
            uploadImg(fileUrl, name, phone, customType, staff)
        }

    }

    @SuppressLint("CheckResult")
    private fun submitData(name: String, phone: String, clienttype: String, staff: String) {
        val bean = ClientDetailBean()
        bean.apply {
            addressList = addressData
            birthday = this@ClientAddModifyActivity.birthday
            customerTypeId = this@ClientAddModifyActivity.clientTypeId
            // A blank cycle is sent as null rather than as an empty string.
            cycle = if (!TextUtils.isEmpty(et_cycle.text.toString().trim()))
                et_cycle.text.toString().trim()
            else null
            employeeId = this@ClientAddModifyActivity.staffId
            id = clientId
            // Copies each position of surplusData and debtData onto the same position of
            // accountList. For example, with two stores and surplusData amounts [100, null], store
            // 0 gets initBalance 100 and store 1 gets null. accountList is changed in place, so
            // the values persist across repeated submits.
            this@ClientAddModifyActivity.accountList?.let {
                for (item in it.indices) {
                    surplusData?.let {
                        this@ClientAddModifyActivity.accountList!![item].initBalance =
                            surplusData!![item].initBalance
                    }
                    debtData?.let {
                        this@ClientAddModifyActivity.accountList!![item].initDebt =
                            debtData!![item].initDebt
                    }
                }
            }
            initAccountList = this@ClientAddModifyActivity.accountList
            labelIds = tagIdBulider
            this.name = name
            this.phone = phone
            this.headImage = this@ClientAddModifyActivity.headImage
            remark = if (!TextUtils.isEmpty(et_remark.text.toString().trim()))
                et_remark.text.toString().trim()
            else null
            // Sex and volume are set only when non-empty, so the bean otherwise keeps its own
            // defaults.
            if (!TextUtils.isEmpty(this@ClientAddModifyActivity.sex))
                this.sex = this@ClientAddModifyActivity.sex
            if (!TextUtils.isEmpty(this@ClientAddModifyActivity.volume))
                this.volume = this@ClientAddModifyActivity.volume!!
            // The type and staff names sent are the texts currently shown in the menus.
            customerTypeName = clienttype
            employeeName = staff
        }


        // On success, add mode posts a list refresh and a RefreshOrderCustEvent with the new id.
        // It also returns id and name with RESULT_OK so the caller can use the new client.
        if (type == TYPE_ADD) {
            showLoadingDialog()
            MyRetrofit.create.saveClient(bean)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("操作成功")
                    //通知列列表刷新
                    EventBus.getDefault().post(EventRefreshClient())
                    EventBus.getDefault().post(RefreshOrderCustEvent(it.id ?: ""))
                    val intent = Intent()
                    intent.putExtra("id", it.id)
                    intent.putExtra("name", it.name)
                    setResult(RESULT_OK, intent)
                    finish()
                }, {

                    hideLoadingDialog()

                    ToastUtils.showToast(it.message)
                })

        } else {
            // On success, edit mode posts only the list refresh and finishes without setting a
            // result.
            showLoadingDialog()
            MyRetrofit.create.modifyClient(bean)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    //通知列列表刷新
                    ToastUtils.showToast("操作成功")
                    EventBus.getDefault().post(EventRefreshClient())
                    finish()
                }, {

                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
        }

    }

    private var volume: String? = ""
    /**
     * The current sex code is passed in for preselection. On confirm, the first checked entry is
     * taken, and if none is checked nothing changes.
     */
    private fun showSexDialog(sexData: ArrayList<SexBean>) {
        val order = OrderRefundRuleDialog(mContext)
        order.showDialog(sexData, sex)
        order.setConfrimClick {
            val index = sexData.indexOfFirst { it.isChecked }
            if (index < 0) return@setConfrimClick
            sex = sexData[index].sex
            menu_sex.setText(sexData[index].sexName)
        }
    }

    @Throws(Exception::class)
    private fun showStaffDialog(items: ArrayList<StaffBean>?) {
        // The dialog and the checked lookup work on the list returned by DeepCopyUtils.copy, not
        // on items itself. A null or empty list gives the 暂无店员数据 toast instead of a dialog.
        val list = DeepCopyUtils.copy(items)
        if (!list.isNullOrEmpty()) {
            val order = OrderRefundRuleDialog(mContext)
            order.showDialog(list, staffId)
            order.setConfrimClick {
                val index = list.indexOfFirst { it.isChecked }
                if (index < 0) return@setConfrimClick
                staffId = list[index].id
                menu_staff.setText(list[index].realName)
            }
        } else {

            ToastUtils.showToast(GlobalApplication.getContext(), "暂无店员数据")
        }
    }

    @Throws(Exception::class)
    private fun showCustomTypeDialog(items: ArrayList<CustomTypeBean>?) {
        // As with staff, the dialog works on the copy, so the check marks it sets are never read
        // from customTypeData.
        val list = DeepCopyUtils.copy(items)
        if (!list.isNullOrEmpty()) {
            val order = OrderRefundRuleDialog(mContext)
            order.showDialog(list, clientTypeId)
            order.setConfrimClick {
                val index = list.indexOfFirst { it.isChecked }
                if (index < 0) return@setConfrimClick
                clientTypeId = list[index].id
                menu_type.setText(list[index].name)
            }
        } else {

            ToastUtils.showToast(GlobalApplication.getContext(), "暂无客户类型数据")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every branch acts only on RESULT_OK, so backing out of a sub-screen keeps the earlier
        // state.
        when (requestCode) {
            REQUEST_TAG -> {

                if (resultCode == Activity.RESULT_OK) {
                    data?.let {
                        // A null or empty result clears both tag builders and shows 请选择, so the
                        // next submit sends an empty labelIds.
                        selectTags = it.getSerializableExtra("tags") as ArrayList<ClientTagBean>?
                        val tag = selectTags
                        if (tag != null && tag.isNotEmpty()) {
                            tagBulider.clear()
                            tagIdBulider.clear()
                            for (item in 0 until tag.size) {
                                if (item != tag.size - 1) {
                                    tagBulider.append(tag[item].name)
                                    tagBulider.append(",")
                                } else {
                                    tagBulider.append(tag[item].name)
                                }
                                tagIdBulider.add(tag[item].id)
                            }
                            menu_tag.setText(tagBulider.toString())
                        } else {
                            tagBulider.clear()
                            tagIdBulider.clear()
                            menu_tag.setText("请选择")
                        }
                    }
                }
            }

            REQUEST_SURPLUS -> {

                if (resultCode == Activity.RESULT_OK) {
                    data?.let { it ->
                        surplusData =
                            it.getSerializableExtra("accountData") as ArrayList<StoreBeginPriceBean>?
                        isModifySurplus = it.getBooleanExtra("isModifySurplus", false)
                        // Entries whose initBalance is null are skipped. For example, [50.0, null,
                        // 25.5] shows "75.5".
                        var item = 0.0
                        surplusData?.let {
                            it.forEach { items ->
                                if (items.initBalance != null)
                                    item = Arith.add(item, items.initBalance)
                            }
                        }
                        menu_balance.setText(item.toString())
                    }
                }
            }
            REQUEST_DEBT -> {

                if (resultCode == Activity.RESULT_OK) {
                    data?.let {
                        debtData =
                            it.getSerializableExtra("accountData") as ArrayList<StoreBeginPriceBean>?
                        isModifyDebt = it.getBooleanExtra("isModifyDebt", false)
                        // Entries whose initDebt is null are skipped, in the same way as the
                        // balance total.
                        var item = 0.0
                        debtData?.let {
                            it.forEach { items ->
                                if (items.initDebt != null)
                                    item = Arith.add(item, items.initDebt)
                            }
                        }
                        menu_debt.setText(item.toString())
                    }
                }
            }
            REQUEST_ADDRESS -> {

                if (resultCode == Activity.RESULT_OK) {
                    data?.let {
                        // The cast is non-null, so the address screen must always return
                        // "addressData" with RESULT_OK. An empty list shows 未创建.
                        addressData =
                            it.getSerializableExtra("addressData") as ArrayList<AddressBean>
                        if (addressData!!.size == 0)
                            menu_address.setText("未创建")
                        else
                            menu_address.setText("已建：" + addressData!!.size)
                    }
                }
            }
            REQUEST_PICK -> if (resultCode == RESULT_OK) {
                val imgs = data?.getStringArrayListExtra("select_result")
                // Only the first selected path is kept. fileUrl is what uploadImg later uploads.
                fileUrl = imgs?.get(0)
                MKImage.loadImageView(mContext, imgs?.get(0), iv_pic)
            }
            REQUEST_CAPTURE -> if (RESULT_OK == resultCode) {
                // Uses the path of the temp file the camera wrote to.
                fileUrl = tempFile.toString()
                MKImage.loadImageView(mContext, fileUrl, iv_pic)
            }
        }


    }

    @SuppressLint("CheckResult")
    private fun uploadImg(
        imgpath: String?,
        name: String,
        phone: String,
        customType: String,
        staff: String
    ) {
        if (imgpath.isNullOrEmpty()) {
            submitData(name, phone, customType, staff)
        } else {
            showLoadingDialog()
            // An exception thrown inside create reaches the error callback. In that case only a
            // toast is shown, submitData is not called, and fileUrl stays set so the next confirm
            // retries the upload.
            io.reactivex.Observable.create<String> { emitter ->
                emitter.onNext(OssUploadManager.uploadImage(imgpath))
            } .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe({ result ->
                    hideLoadingDialog()
                    headImage = result
                    submitData(name, phone, customType, staff)
                }, { error ->
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), error.message)
                })
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealDeleteTag(event: EventDeleteTag) {
        selectTags = selectTags?.filterTo(ArrayList()) { it.id != event.id }
    }
}
