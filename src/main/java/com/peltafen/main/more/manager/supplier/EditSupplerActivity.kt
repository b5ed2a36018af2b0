/*
 * Creates a new supplier or edits an existing one. initData picks the mode from intent extras and
 * gets the detail bean, either from the intent or by fetching it by id. setDefaultData then copies
 * that bean into the form and into this activity's fields. Pickers for address, employee, return
 * cycle and reminder write into the same fields. checkInfo validates the form, copies it into a
 * SupplierBean and calls modifySupplier or addSupplier. The enable and default toggles are
 * separate requests that flip their local flag only after the server succeeds.
 */
package com.peltafen.main.more.manager.supplier

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.alibaba.android.arouter.facade.annotation.Route
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.AreaBean
import com.peltafen.main.data.SupplerDetailBean
import com.peltafen.main.more.manager.EventRefreshSupplier
import com.peltafen.main.view.addressselector.BottomDialog
import com.peltafen.main.view.addressselector.OnAddressSelectedListener
import com.peltafen.res.ReminderTimePopwindow
import com.peltafen.res.SelectDayPopwindow
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.Validator
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.SupplierBean
import com.syvolio.core.dialog.PSEditLeftRightDialog
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import kotlinx.android.synthetic.main.activity_edit_suppler.*
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

//供应商编辑或新增
@Route(path = "/supplier/AddorModifySupplierActivity")
class EditSupplerActivity : BaseActivity(), OnAddressSelectedListener {
    /**
     * Chooses modifySupplier over addSupplier in checkInfo and makes tv_stop visible. It is set in
     * initData from the "isEdit" or "type" extras.
     */
    internal var isEdit = false
    private var supplerDetailData: SupplerDetailBean? = null
    /**
     * Stays empty for a new supplier. In edit mode it is filled from the detail bean and sent as
     * bean.id and in both toggle requests.
     */
    var id: String = ""

    //是否启用标记
    var isEnable = true
    private var dialog: BottomDialog? = null
    private var provinceName: String? = null
    private var cityName: String? = null
    private var area: String? = null
    var employeeId: String? = null
    var employeeName: String? = null
    /**
     * checkInfo sends this field's toString, not the text of et_initial_accounts. For a new
     * supplier that is "0.0" unless the field is changed.
     */
    var initBalance: Double? = 0.0
    lateinit var customDatePicker: CustomDatePicker

    //是否设为默认的标记
    var isDefault = false
    /**
     * returnCycle, remindDay and remindTime stay null until they are loaded or picked. checkInfo
     * refuses to save while tv_switch is checked and any of them is null.
     */
    var returnCycle: Int? = null
    var remindDay: Int? = null
    var remindTime: String? = null
    var popwindow: SelectDayPopwindow? = null
    var popwindow1: ReminderTimePopwindow? = null
    /**
     * Request code for the employee chooser, matched again in onActivityResult.
     */
    private val PERSON_BACK_CODE = 32
    /**
     * Starts true, so a new supplier can edit its opening balance. In edit mode it follows
     * initBalanceStatus.
     */
    private var isCanAccounts = true

    override fun getLayoutId(): Int {

        return R.layout.activity_edit_suppler
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "供应商信息"
    }

    override fun initData() {
        super.initData()
        // Either extra selects edit mode. For example, type=1 with no "isEdit" extra still edits.
        isEdit = intent.getBooleanExtra("isEdit", false) || intent.getIntExtra("type", 0) == 1
        supplerDetailData = intent.getSerializableExtra("supplerDetailData") as SupplerDetailBean?
        if (isEdit && supplerDetailData == null) {
            // H5 供应商详情的“编辑”只带 id：先取详情再回显
            MyRetrofit.create.getSupplierDetail(intent.getStringExtra("id") ?: "").compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    // The reply arrives asynchronously, after the synchronous setDefaultData call
                    // below. That earlier call saw a null bean and filled nothing, so this second
                    // call fills the form once the detail exists.
                    supplerDetailData = it
                    setDefaultData()
                }, { ToastUtils.showToast(it.message) })
        }
        if (isEdit) {
            tv_stop.visibility = View.VISIBLE
        } else {
            tv_stop.visibility = View.GONE
        }

        // Runs in both modes. For a new supplier, or before the fetch returns, only the
        // setMenuIsBold calls take effect.
        setDefaultData()


    }

    override fun initView() {
        super.initView()
        initListener()
    }

    /**
     * Fills the form only when in edit mode with a non-null bean; the bold reset at the end always
     * runs. The !! on isEnable and isDefault throws if the bean has null there.
     */
    private fun setDefaultData() {
        if (isEdit) {
            if (supplerDetailData != null) {
                id = supplerDetailData?.id.toString()
                isEnable = supplerDetailData?.isEnable!!
                employeeId = supplerDetailData?.employeeId
                isDefault = supplerDetailData?.isDefault!!
                provinceName = supplerDetailData?.province
                cityName = supplerDetailData?.city
                area = supplerDetailData?.area
                initBalance = supplerDetailData?.initBalance
                // Both null and false lock the opening balance, because only an explicit true
                // unlocks it.
                isCanAccounts = supplerDetailData?.initBalanceStatus == true
                // Each label names the action a tap would perform, not the current state. An
                // enabled supplier therefore shows 停用.
                if (isEnable) {
                    tv_stop.setText("停用")
                } else {
                    tv_stop.setText("启用")
                }
                if (isDefault) {
                    tv_set_default.text = "取消默认"

                } else {
                    tv_set_default.text = "设为默认"
                }
                et_manufacturer_name.setText(supplerDetailData?.name)
                menu_address.setText(supplerDetailData?.province + supplerDetailData?.city + supplerDetailData?.area)
                et_address_detail.setText(supplerDetailData?.address)
                et_contacts_name.setText(supplerDetailData?.contact)
                et_phone.setText(supplerDetailData?.phone)
                et_relation_person.setText(supplerDetailData?.employeeName)
                et_collection_name.setText(supplerDetailData?.accountName)
                et_bank_deposit.setText(supplerDetailData?.openBank)
                et_bank_account.setText(supplerDetailData?.bankAccount)
                et_initial_accounts.setText(supplerDetailData?.initBalance.toString())
                if (supplerDetailData?.isOpen == true) {
                    tv_switch.isChecked = true
                    ll_is_show.visibility = View.VISIBLE
                    // Shows the cycle with a day suffix. For example, returnCycle 7 becomes "7天".
                    tv_days_cycle.text = "${supplerDetailData?.returnCycle}天"
                    var str1 :Int? = null
                    if (supplerDetailData?.remindTime != "" && supplerDetailData?.remindTime != null){
                        str1 = supplerDetailData?.remindTime!!.toInt()
                    }
                    if (str1 != null){
                        tv_days.text = "第${supplerDetailData?.remindDay}天${if (str1 < 12) "上午" else "下午"}${supplerDetailData?.remindTime}点提醒"
                    }else{
                        tv_days.text = "第${supplerDetailData?.remindDay}天" + supplerDetailData?.remindTime.plus("点提醒")
                    }
                    // Keeping the loaded values means a save without opening the popups resends
                    // them unchanged.
                    remindDay = supplerDetailData?.remindDay
                    returnCycle = supplerDetailData?.returnCycle
                    remindTime = supplerDetailData?.remindTime

                } else {
                    tv_switch.isChecked = false
                    ll_is_show.visibility = View.GONE
                }

            }
        }
        et_manufacturer_name.setMenuIsBold(false)
        et_address_detail.setMenuIsBold(false)

        et_contacts_name.setMenuIsBold(false)
        et_phone.setMenuIsBold(false)
        et_relation_person.setMenuIsBold(false)
        et_collection_name.setMenuIsBold(false)
        et_bank_deposit.setMenuIsBold(false)
        et_bank_account.setMenuIsBold(false)
        et_initial_accounts.setMenuIsBold(false)
        menu_address.setMenuIsBold(false)

    }

    /**
     * Called from initView. Each throttleFirst drops further taps within one second, so a quick
     * double tap opens one dialog or screen, or sends one request.
     */
    private fun initListener() {
        //地址选择
        RxView.clicks(menu_address)
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                showSelectAddressDialog()
            }, {})

        RxView.clicks(et_relation_person)
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The chosen employee comes back through onActivityResult under PERSON_BACK_CODE.
                startActivityForResult(
                    Intent(mContext, EmployeeChoseActivity::class.java).putExtra(
                        "employeeId",
                        employeeId
                    ), PERSON_BACK_CODE
                )
            }, {})

        RxView.clicks(et_initial_accounts)
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // When an opening balance is locked, the tap only shows a toast and no dialog
                // opens.
                if (!isCanAccounts) {
                    ToastUtils.showToast("已有采购单，不能编辑初期账款")
                    return@subscribe
                }

                // The dialog is pre-filled with the current text. Its OK button is handled by a
                // listener object built with this activity.
                PSEditLeftRightDialog(mContext)
                    .setTitle("期初账款：")
                    .setTvBottom("备注说明：金额为负数代表欠供应商，金额为正数代表在供应商处还有结余")
                    .setEditTextValue(et_initial_accounts.text.toString())
                    .setBtnOkListener(EditSupplerActivityInitListenerInitialAccountsClosure(this))
                    .show()
            }, {})

        tv_set_default.setOnClickListener {

            // The message names the target state. When the supplier is already default, it asks
            // about 取消默认.
            PSMsgDialog(mContext)
                .setTitle("温馨提示")
                .setMsg("是否将当前供应商设置为${if (isDefault) "取消默认" else "设为默认"}状态")
                .setBtnOkListener(EditSupplerActivityInitListenerSetDefaultClosure(this))
                .show()

        }

        tv_stop.setOnClickListener {
            // Without SUPPLIER_OUT_OF_SERVICE in the cached role permissions, only a toast is
            // shown.
            if (!Constants.rolePermissionData.contains(RolePermission.SUPPLIER_OUT_OF_SERVICE)) {
                ToastUtils.showToast("未获得停用权限，请联系超级管理员")
            } else {
                PSMsgDialog(mContext)
                    .setTitle("温馨提示")
                    .setMsg("是否将当前供应商设置为${if (isEnable) "停用" else "启用"}状态")
                    .setBtnOkListener(EditSupplerActivityInitListenerToggleEnableClosure(this))
                    .show()
            }
        }

        btn_cancel.setOnClickListener {
            finish()
        }

        back.setOnClickListener {
            finish()
        }

        // Throttling also stops a double tap from sending two save requests.
        RxView.clicks(btn_confirm)
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                checkInfo()
            }, {})

        RxView.clicks(ll_remind_time)
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                showPop()
            }, {})

        // Only visibility changes here. The picked cycle and reminder values remain and are still
        // copied into the bean by checkInfo when the switch is off.
        tv_switch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ll_is_show.visibility = View.VISIBLE
            } else {
                ll_is_show.visibility = View.GONE
            }
        }

    }

    /**
     * Builds a new SelectDayPopwindow on every call. A freshly inflated copy of the activity
     * layout serves only as the anchor for centering. Choosing a day count stores it as
     * returnCycle and chains straight into the reminder step.
     */
    private fun showPop() {
        popwindow = SelectDayPopwindow(this)

        val btn: View =
            LayoutInflater.from(this).inflate(R.layout.activity_edit_suppler, null)

        popwindow!!.showAtLocation(btn, Gravity.CENTER, 0, 0)
        popwindow!!.setOnItemClick { position: Int ->
            tv_days_cycle.text = "${position}天"
            returnCycle = position
            showPop1(position)
        }


    }

    /**
     * Passes the chosen cycle length to the reminder popup, which is also rebuilt each time.
     */
    private fun showPop1(dayCount: Int) {
        popwindow1 = ReminderTimePopwindow(this)
        popwindow1!!.setDaySize(dayCount)
        val btn: View =
            LayoutInflater.from(this).inflate(R.layout.activity_edit_suppler, null)


        popwindow1!!.showAtLocation(btn, Gravity.CENTER, 0, 0)
        popwindow1!!.setOnItemClick(object : ReminderTimePopwindow.selectOnclick {
            override fun OnItemClick(day: Int, hour: Int) {
                remindDay = day
                // The hour is zero-padded to two digits. For example, 9 becomes "09" while 14
                // stays "14". Hours below 12 are labeled 上午.
                remindTime = if (hour < 10) "0${hour}" else "$hour"
                tv_days.text =
                    "第${day}天${if (hour < 12) "上午" else "下午"}" + "${remindTime}点提醒"
            }

            // Going back reopens the cycle step, which leads here again after a new choice.
            override fun onPreviousClick() {
                showPop()
            }
        })
    }

    //地址选择
    private fun showSelectAddressDialog() {
        // The dialog is created once and reused, so the listener is registered only once.
        if (dialog == null) {
            dialog = BottomDialog(mContext)
            dialog!!.setOnAddressSelectedListener(this)
        }
        dialog?.show()
    }

    /**
     * A missing level becomes an empty string. Choosing only a province therefore shows just its
     * name, and city and area are sent as "".
     */
    override fun onAddressSelected(
        province: AreaBean?,
        city: AreaBean?,
        county: AreaBean?
    ) {
        dialog?.dismiss()
        //地址级联选择
        provinceName = if (province == null) "" else province.name
        cityName = if (city == null) "" else city.name
        area = if (county != null) county.name else ""
        menu_address.text = provinceName + cityName + area
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and a cancelled chooser, leave the employee unchanged. employeeId
        // is the value checkInfo later sends.
        if (requestCode == PERSON_BACK_CODE && resultCode == Activity.RESULT_OK) {//员工结果回显
            employeeId = data?.getStringExtra("employeeId")
            employeeName = data?.getStringExtra("employeeName")
            et_relation_person.setText(employeeName)
        }
    }

    /**
     * 启用、停用
     */
    internal fun requestSuppliersEnable() {

        // Sends the negated flag. isEnable flips only in the success callback, so a failure leaves
        // the flag and label as they were. RESULT_OK is set, but the screen stays open.
        val map1 = HashMap<String, Any>()
        map1["id"] = id
        map1["isEnable"] = !isEnable
        showLoadingDialog()
        MyRetrofit.createWarehouse.suppliersEnable(map1)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("设置成功")
                isEnable = !isEnable
                if (isEnable) {
                    tv_stop.setText("停用")
                } else {
                    tv_stop.setText("启用")
                }
                setResult(Activity.RESULT_OK)

            }, {
                ToastUtils.showToast(it.message)
                hideLoadingDialog()

            })
    }

    /**
     * 设为默认、取消默认
     */
    internal fun requestSetDefalut() {
        // isDefault goes out as the string "1" or "0", while isEnable goes out as a boolean. The
        // local flag and label flip only after success.
        val map1 = HashMap<String, Any>()
        map1["id"] = id
        map1["isDefault"] = if (!isDefault) "1" else "0"
        map1["isEnable"] = isEnable
        showLoadingDialog()
        MyRetrofit.createWarehouse.setDefalut(map1)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                isDefault = !isDefault
                ToastUtils.showToast("设置成功")
                if (isDefault) {
                    tv_set_default.text = "取消默认"
                } else {
                    tv_set_default.text = "设为默认"
                }
                setResult(Activity.RESULT_OK)
            }, {
                ToastUtils.showToast(it.message)
                hideLoadingDialog()
            })
    }

    //新增或者保存供应商信息
    private fun checkInfo() {
        // TextUtils.isEmpty rejects only an empty name. A name of spaces passes and is sent
        // untrimmed.
        val supplierName = et_manufacturer_name.text
        if (TextUtils.isEmpty(supplierName)) {
            ToastUtils.showToast("请输入供应商名称")
            return
        }

        // Checks run in order, and the first failure shows its toast and stops. Only address,
        // contact, payee and bank name are checked for emoji. Name, phone and account are not.
        if (Validator.containsEmoji(
                et_address_detail.text.toString().trim()
            )
        ) {
            ToastUtils.showToast(GlobalApplication.getContext(), "详细地址不能含有表情符号，请检查")
            return
        }
        if (Validator.containsEmoji(
                et_contacts_name.text.toString().trim()
            )
        ) {
            ToastUtils.showToast(GlobalApplication.getContext(), "联系人不能含有表情符号，请检查")
            return
        }
        if (Validator.containsEmoji(
                et_collection_name.text.toString().trim()
            )
        ) {
            ToastUtils.showToast(GlobalApplication.getContext(), "收款人姓名不能含有表情符号，请检查")
            return
        }
        if (Validator.containsEmoji(
                et_bank_deposit.text.toString().trim()
            )
        ) {
            ToastUtils.showToast(GlobalApplication.getContext(), "开户行姓名不能含有表情符号，请检查")
            return
        }

        // The bean is built before the reminder checks. If a reminder check fails, the method
        // returns and nothing is sent.
        val bean = SupplierBean()
        bean.name = supplierName
        bean.accountName = et_collection_name.text
        bean.address = et_address_detail.text.toString().trim()
        bean.area = area
        bean.bankAccount = et_bank_account.text
        bean.city = cityName
        bean.contact = et_contacts_name.text
        bean.id = id
        bean.isDefault = isDefault
        bean.isEnable = isEnable
        bean.openBank = et_bank_deposit.text
        bean.phone = et_phone.text
        bean.province = provinceName
        bean.employeeId = employeeId
        bean.initBalance = initBalance.toString()
        bean.isOpen = tv_switch.isChecked
        // The three reminder values are required only while the switch is checked.
        if (tv_switch.isChecked) {
            if (returnCycle == null) {
                ToastUtils.showToast("允许退换货周期未输入")
                return
            }

            if (remindDay == null) {
                ToastUtils.showToast("倒数x天后开始提醒未输入")
                return
            }

            if (remindTime == null) {
                ToastUtils.showToast("每日提醒时刻未输入")
                return
            }
        }

        // These are assigned whether or not the switch is on, so they may be null when isOpen is
        // false.
        bean.returnCycle = returnCycle
        bean.remindDay = remindDay
        bean.remindTime = remindTime
        // Both branches hide the loading dialog on success and on failure.
        showLoadingDialog()
        if (isEdit) {
            MyRetrofit.create.modifySupplier(bean).compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("修改成功")
                    // On success, a refresh event is posted, RESULT_OK is set and the screen
                    // closes. On failure the form stays open with the server message shown.
                    EventBus.getDefault().post(EventRefreshSupplier())
                    setResult(Activity.RESULT_OK)
                    finish()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
        } else {
            MyRetrofit.create.addSupplier(bean).compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("新增成功")
                    // Adding ends the same way as editing, with the same event and result code.
                    EventBus.getDefault().post(EventRefreshSupplier())
                    setResult(Activity.RESULT_OK)
                    finish()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
        }


    }


}
