/*
 * Screen for adding or editing one staff member: the launching Intent's "type" and "id" extras
 * choose the mode. In modify mode the staff record is fetched and copied into the form; in add
 * mode the data-permission list is loaded with every entry preselected. Roles, shops/stores and
 * data permissions are picked in child activities started for result, and onActivityResult passes
 * each result to dealRoles, dealShopsAndStores or dealPermisson, which keep the chosen ids and
 * rebuild the slash-joined labels. checkinfo validates the form, then submit builds a StaffBean
 * from those fields and calls the add or modify endpoint, posting EventRefreshStaffs and closing
 * on success. superEmployee, set from the loaded record, locks most of the form.
 */
package com.peltafen.main.more.manager.staff

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.DataPermission
import com.peltafen.main.data.RolePermissionBean
import com.peltafen.main.data.StaffBean
import com.peltafen.main.more.manager.EventRefreshStaffs
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.utils.utils.Validator
import com.uber.autodispose.AutoDispose.autoDisposable
import com.syvolio.core.data.ShopAndStore
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.MpsUtils
import kotlinx.android.synthetic.main.activity_add_modify_staff.*
import kotlinx.android.synthetic.main.dialog_price_info.view.*
import org.greenrobot.eventbus.EventBus

class AddorModifyStaffActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the "id" extra. requestData, resetPwd and deletStaff force-unwrap it, so those
     * calls need the extra to be present; submit copies it into the bean as it stands.
     */
    private var staffId: String? = null

    /**
     * These are compared with the "type" extra, which defaults to 0 (add) when missing. A value
     * matching neither makes initView take the add path, while submit sends nothing and initTitle
     * sets no title.
     */
    private val TYPE_ADD = 0
    private val TYPE_MODIFY = 1

    /**
     * Only refreshUI sets this, so it stays false in add mode. When true, onClick refuses the
     * three pickers and checkinfo checks only that the name is non-empty.
     */
    private var superEmployee = false

    /**
     * Request codes that onClick passes to startActivityForResult and that onActivityResult
     * matches to decide which result extra to read.
     */
    private val REQUEST_ROLE = 11
    private val REQUEST_STORE = 22
    private val REQUEST_SHOP_AND_STORE = 33
    private val REQUEST_PERMISSION = 44

    /**
     * Replaced wholesale by dealShopsAndStores, null included. checkinfo requires it to be
     * non-empty for ordinary staff, and submit splits it into store and storage links.
     */
    private var mShopAndStoreList: ArrayList<ShopAndStore>? = null
    /**
     * Rebuilt by dealRoles and null until roles arrive, so submit can send a null role list.
     */
    private var roleIds: ArrayList<String>? = null

    /**
     * Ids of the chosen data permissions, rebuilt by dealPermisson and sent by submit as
     * dataPermissionIds.
     */
    private var dataResourceIds: ArrayList<String>? = null

    private var type = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_add_modify_staff
    }

    override fun initView() {
        super.initView()
        val intent = intent
        if (intent != null) {
            type = intent.getIntExtra("type", 0)
            staffId = intent.getStringExtra("id")
        }
        // Turning the switch on shows the authorized-login row; turning it off hides the row.
        tv_switch.setOnCheckedChangeListener { it, b ->
            if (b) {
                tv_enable.text = "启用"
                ll_authorized_login.visibility = View.VISIBLE
            } else {
                tv_enable.text = "禁用"
                ll_authorized_login.visibility = View.GONE
                // isPressed separates a user tap from programmatic isChecked changes such as the
                // one in refreshUI. Loading a disabled staff member therefore keeps their stored
                // authorized-login value; only a manual disable clears it.
                if (it.isPressed) {
                    tv_switch_authorized_login.isChecked = false
                }
            }
        }

        tv_switch_authorized_login.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (isChecked) {
                    checkAuthorizationCount()
                }
            }
        }

        // Listeners are attached before the mode-specific setup, so setting tv_switch in add mode
        // or in refreshUI runs the listener and updates the row visibility.
        initListener()
        if (type == TYPE_MODIFY) {
            requestData()
            ll_pwd.visibility = View.VISIBLE
        } else {
            requestResourceData()
            ll_pwd.visibility = View.GONE
            // New staff start enabled. Because this change is programmatic, the listener shows the
            // authorized-login row without touching its switch.
            tv_switch.isChecked = true
        }
        requsetAccountNum()
    }

    // Turns authorized login back off when all authorized accounts are in use
    private fun checkAuthorizationCount() {
        showLoadingDialog()
        MyRetrofit.create.getAccountNum()
            .compose(RxSchedulers.compose())
            .`as`(autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // Compares the two map values for equality: with total 10 and used 10 the switch
                // is reverted; with used 9 it stays on.
                if (it["total"] == it["used"]) {
                    tv_switch_authorized_login.isChecked = false
                    ToastUtils.showToast("授权账户已达上限")
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Fills the counter label as used/total, e.g. "3/10". If either key is missing the label is
     * left unchanged. Unlike checkAuthorizationCount, no loading dialog is shown.
     */
    private fun requsetAccountNum() {
        MyRetrofit.create.getAccountNum()
            .compose(RxSchedulers.compose())
            .`as`(autoDisposable(scopeProvider))
            .subscribe({
                val total = it["total"]
                val used = it["used"]
                if (total != null && used != null) {
                    tv_authorized_login_num.text = "${used}/${total}"
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Add mode: flags each returned permission as checked, so dealPermisson records every id and a
     * new staff member defaults to all data permissions.
     */
    private fun requestResourceData() {
        MyRetrofit.create.getDataPermission()
            .compose(RxSchedulers.compose())
            .`as`(autoDisposable(scopeProvider))
            .subscribe({
                it?.forEach {
                    it.isChecked = true
                }
                dealPermisson(it)
            }, {
                ToastUtils.showToast(it.message)

            })
    }

    private fun requestData() {
        showLoadingDialog()
        MyRetrofit.create.getModifyStaffData(staffId!!)
            .compose(RxSchedulers.compose())
            .`as`(autoDisposable(scopeProvider))
            .subscribe({
                refreshUI(it)
                hideLoadingDialog()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
                // Without the record the form would stay blank, so a load failure closes the
                // screen.
                finish()
            })

    }

    /**
     * Setting tv_switch here fires its listener, but since the change is not pressed, the
     * authorized-login value just set from the record is kept. The superEmployee block runs after
     * the deal* calls so its fixed text overwrites the three picker labels, and it stops the code
     * and phone fields from taking focus.
     */
    private fun refreshUI(it: StaffBean?) {
        if (it != null) {
            superEmployee = it.superEmployee
            et_code.setText(it.no)
            et_name.setText(it.realName)
            et_phone.setText(it.userName)
            tv_switch.isChecked = it.isEnable
            tv_switch_authorized_login.isChecked = it.isAuthLogin
            dealPermisson(it.dataPermissions)
            dealRoles(it.roles)
            dealShopsAndStores(it.storeAndStoragLinks)
            if (superEmployee) {
                et_code.isFocusable = false
                et_code.isFocusableInTouchMode = false
                et_phone.isFocusable = false
                et_phone.isFocusableInTouchMode = false
                ll_pwd.visibility = View.GONE
                ll_enable.visibility = View.GONE
                tv_switch.isClickable = false
                tv_switch_authorized_login.isClickable = false
                tv_permission.text = "全部"
                tv_shop_store.text = "全部"
                tv_role.text = "全部"
            }
        }
    }

    /**
     * The list is stored before the empty check, so null or empty clears the selection and shows
     * the placeholder label. Names are joined with "/", e.g. [A, B, C] becomes "A/B/C".
     */
    private fun dealShopsAndStores(shopAndStore: ArrayList<ShopAndStore>?) {
        mShopAndStoreList = shopAndStore
        if (shopAndStore.isNullOrEmpty()) {
            tv_shop_store.text = "请选择"
            return
        }
        var sb = StringBuilder()
        shopAndStore.forEach {
            if (shopAndStore.indexOf(it) == shopAndStore.size - 1) {
                sb.append(it.name)
            } else {
                sb.append(it.name).append("/")
            }
        }
        tv_shop_store.text = sb.toString()
    }

    /**
     * A null list leaves the previous ids and label untouched. An empty list resets the ids to
     * empty and the label to "". Ids are force-unwrapped, so an entry with a null id throws. For
     * example, ids p1, p2 with names X, Y give dataResourceIds [p1, p2] and the label "X/Y".
     */
    private fun dealPermisson(it: java.util.ArrayList<DataPermission>?) {
        if (it != null) {
            dataResourceIds = arrayListOf<String>()
            val sb = StringBuilder()
            for (i in it.indices) {
                dataResourceIds?.add(it[i].id!!)
                if (i == it.size - 1) {
                    sb.append(it[i].name)
                } else {
                    sb.append(it[i].name).append("/")
                }
            }
            tv_permission.text = sb.toString()
        }
    }

    /**
     * Same pattern as dealPermisson: null keeps the current roles, otherwise roleIds and the
     * "/"-joined role names are rebuilt from the list.
     */
    private fun dealRoles(roles: java.util.ArrayList<RolePermissionBean>?) {
        if (roles != null) {
            val sb = StringBuilder()
            roleIds = arrayListOf<String>()
            for (i in roles.indices) {
                roleIds?.add(roles[i].roleId!!)
                if (i == roles.size - 1) {
                    sb.append(roles[i].roleName)
                } else {
                    sb.append(roles[i].roleName).append("/")
                }
            }
            tv_role.text = sb.toString()
        }
    }

    private fun initListener() {
        ll_role.setOnClickListener(this)
        ll_shop_store.setOnClickListener(this)
        ll_organization.setOnClickListener(this)
        ll_permission.setOnClickListener(this)
        btn_confirm.setOnClickListener(this)
        tv_pwd.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_role -> {
                //跳转选择角色
                if (superEmployee) {
                    ToastUtils.showToast("超级管理员身份，不可编辑")
                    return
                }
                var intent = Intent(mContext, SelectRoleActivity::class.java)
                val bean = roleIds
                // The current roles are passed only when there are some, so the picker receives no
                // "roleIds" extra for a staff member with no roles yet.
                if (!bean.isNullOrEmpty()) {
                    intent.putExtra("roleIds", bean)
                }
                startActivityForResult(intent, REQUEST_ROLE)
            }
            R.id.ll_shop_store -> {
                if (superEmployee) {
                    ToastUtils.showToast("超级管理员身份，不可编辑")
                    return
                }
                // The shop/store picker receives the employee id, the mode and the current
                // selection, which may be null.
                var intent = Intent(mContext, ShopAndStoreChoiceActivity::class.java)
                intent.putExtra("employeeId", staffId)
                intent.putExtra("type", type)
                intent.putExtra("shopAndStoreList", mShopAndStoreList)
                startActivityForResult(intent, REQUEST_SHOP_AND_STORE)
            }
            R.id.ll_permission -> {
                if (superEmployee) {
                    ToastUtils.showToast("超级管理员身份，不可编辑")
                    return
                }
                var intent = Intent(mContext, SelectDataPermissionActivity::class.java)
                if (!dataResourceIds.isNullOrEmpty()) {
                    intent.putExtra("dataResourceIds", dataResourceIds)
                }
                startActivityForResult(intent, REQUEST_PERMISSION)
            }
            R.id.btn_confirm -> {
                checkinfo()
            }

            R.id.tv_pwd -> {
                // Asks for confirmation before resetting. It is not cancelable, so the user must
                // choose; cancel does nothing.
                PSMsgDialog(mContext!!)
                    .setTitle("提示信息")
                    .setMsg("是否重置")
                    .setBtnOkListener_2(object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            resetPwd()
                        }

                        override fun onBtnCancelClick() {}
                    })
                    .setCancelable(false)
                    .show()
            }
        }
    }

    /**
     * Sends only the employee id in a map; the toast reports success or the server's error
     * message.
     */
    private fun resetPwd() {
        showLoadingDialog()
        val map = HashMap<String, String?>()
        map.put("employeeId", staffId)
        MyRetrofit.create.resetPassWord(map)
            .compose(RxSchedulers.compose())
            .`as`(autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("重置成功")
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Checks run in order and stop at the first failure: name, then (for ordinary staff) special
     * characters, emoji, empty phone and at least one shop/store. The trimmed name is what gets
     * submitted.
     */
    private fun checkinfo() {
        val trim = et_name.text.toString().trim()
        if (TextUtils.isEmpty(trim)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "请输入员工姓名")
            return
        }
        if (!superEmployee) {

            if (MpsUtils.containsSpecialChar(trim)) {
                ToastUtils.showToast(GlobalApplication.getContext(), "员工姓名不能输入特殊字符，请检查")
                return
            }
            if (Validator.containsEmoji(trim)) {
                ToastUtils.showToast(GlobalApplication.getContext(), "员工姓名不能含有表情符号，请检查")
                return
            }
            if (TextUtils.isEmpty(et_phone.text.toString().trim())) {
                ToastUtils.showToast(GlobalApplication.getContext(), "请输入手机号")
                return
            }

            if (mShopAndStoreList.isNullOrEmpty()) {
                ToastUtils.showToast(GlobalApplication.getContext(), "请选择店铺/仓库")
                return
            }
        }
        submit(trim)
    }

    /**
     * Each selected entry is copied into a fresh ShopAndStore holding only its view/operation
     * flags, with its id placed in storeId when isShop is set or storageId otherwise. For example,
     * [shop S1, storage W1] gives storeLinkList [storeId=S1] and storageLinkList [storageId=W1].
     */
    private fun submit(name: String) {
        val list = arrayListOf<ShopAndStore>()
        val list1 = arrayListOf<ShopAndStore>()
        val bean = StaffBean()
        bean.dataPermissionIds = (dataResourceIds)
        bean.id = staffId
        bean.isEnable = tv_switch.isChecked
        bean.isAuthLogin = (tv_switch_authorized_login.isChecked)
        bean.no = et_code.text.toString().trim()
        bean.realName = name
        bean.roleIds = roleIds
        bean.userName = et_phone.text.toString().trim()
        mShopAndStoreList?.forEach {
            if (it.isShop) {
                val shopAndStore = ShopAndStore()
                shopAndStore.isOperation = it.isOperation
                shopAndStore.isView = it.isView
                shopAndStore.storeId = it.id
                list.add(shopAndStore)
            } else {
                val shopAndStore = ShopAndStore()
                shopAndStore.isOperation = it.isOperation
                shopAndStore.isView = it.isView
                shopAndStore.storageId = it.id
                list1.add(shopAndStore)
            }
        }
        bean.storageLinkList = (list1)
        bean.storeLinkList = (list)
        // Both endpoints share the same handling: on success they post EventRefreshStaffs so
        // listeners can reload staff, then close; on failure the screen stays open with the input
        // intact.
        if (type == TYPE_ADD) {
            showLoadingDialog()
            MyRetrofit.create.addStaff(bean)
                .compose(RxSchedulers.compose())
                .`as`(autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), "操作成功")
                    EventBus.getDefault().post(EventRefreshStaffs())
                    finish()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })

        } else if (type == TYPE_MODIFY) {
            showLoadingDialog()
            MyRetrofit.create.modifyStafff(bean)
                .compose(RxSchedulers.compose())
                .`as`(autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), "操作成功")
                    EventBus.getDefault().post(EventRefreshStaffs())
                    finish()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
        }

    }

    /**
     * Shows a full-screen dialog with a transparent background; confirming dismisses it and then
     * calls deletStaff.
     */
    private fun showDeleteDialog() {
        val builder = AlertDialog.Builder(mContext)
        val view = View.inflate(mContext, R.layout.dialog_price_info, null)
        builder.setView(view)
        builder.setCancelable(true)
        val dialog = builder.create()
        val window = dialog.window
        window?.setBackgroundDrawable(
            ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000))
        )
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.show()
        val tv_sure: TextView = view.tv_sure
        val tv_cancel: TextView = view.tv_cancel
        view.tv_message.text = "是否删除当前员工？"
        tv_sure.setOnClickListener {
            dialog.dismiss()
            deletStaff()
        }
        tv_cancel.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * On success, like submit, it posts EventRefreshStaffs and closes the screen; on failure it
     * stays open.
     */
    private fun deletStaff() {
        showLoadingDialog()
        MyRetrofit.create.deleteStaff(staffId!!)
            .compose(RxSchedulers.compose())
            .`as`(autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), "删除成功")
                EventBus.getDefault().post(EventRefreshStaffs())
                finish()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
    }

    /**
     * The title depends on type, which initView reads from the Intent; a type matching neither
     * mode leaves the title unchanged.
     */
    override fun initTitle() {
        super.initTitle()
        if (type == TYPE_ADD) {
            tv_title.text = "新增员工"
        } else if (type == TYPE_MODIFY) {
            tv_title.text = "编辑员工"
        }
    }

    /**
     * Only RESULT_OK with data is applied, so a cancelled picker keeps the previous selection. A
     * missing extra casts to null: that clears the shop/store selection but leaves roles and
     * permissions unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SHOP_AND_STORE) {
                if (data != null) {
                    dealShopsAndStores(data.getSerializableExtra("shopAndStoreList") as ArrayList<ShopAndStore>?)
                }
            } else if (requestCode == REQUEST_ROLE) {
                if (data != null) {
                    dealRoles(data.getSerializableExtra("selectRoles") as ArrayList<RolePermissionBean>?)
                }
            } else if (requestCode == REQUEST_PERMISSION) {
                if (data != null) {
                    dealPermisson(data.getSerializableExtra("selectPermssions") as ArrayList<DataPermission>?)
                }
            }
        }
    }
}
