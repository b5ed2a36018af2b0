/*
 * Lets the user create a storehouse or edit an existing one, with the mode taken from the "type"
 * intent extra: 1 edits, and the default 0 creates. In edit mode the form is filled from a server
 * fetch by the "id" extra. In create mode the employee list starts with the current user. The
 * address picker dialog and the employee picker activity feed the province, city and area fields
 * and selectEmployee, which submitData copies into a StorehouseBean along with the form text. A
 * successful save posts EventRefreshStore and closes the screen.
 */
package com.peltafen.main.more.manager.storehouse

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.AreaBean
import com.peltafen.main.more.manager.EventRefreshStore
import com.peltafen.main.more.manager.shop.ShopSelectEmployeeActivity
import com.peltafen.main.view.addressselector.BottomDialog
import com.peltafen.main.view.addressselector.OnAddressSelectedListener
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.Validator
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_addormodify_store.*
import org.greenrobot.eventbus.EventBus

class AddOrModifyStoreActivity : BaseActivity(), View.OnClickListener, OnAddressSelectedListener {

    /**
     * Mode read from the "type" extra. It defaults to 0 (TYPE_ADD) when absent, and it decides
     * both the initial load and which endpoint submitData calls.
     */
    private var type = 0
    /**
     * Server id of the storehouse, null when creating. requestData dereferences it with !!, so
     * edit mode requires the "id" extra.
     */
    private var storeId: String? = null
    private var mainStore: StorehouseBean? = null

    private var TYPE_ADD = 0
    private val TYPE_MODIFY = 1

    override fun getLayoutId(): Int = R.layout.activity_addormodify_store

    override fun initView() {
        super.initView()
        initListener()

        intent?.let {
            type = it.getIntExtra("type", 0)
            mainStore = it.getSerializableExtra("mainStore") as StorehouseBean?
            storeId = it.getStringExtra("id")
        }

        // In create mode the current user is preselected, so a new storehouse starts with one
        // employee. Edit mode instead takes the list from the server response.
        if (type == TYPE_MODIFY) {
            requestData()
        } else {
            //新建
            selectEmployee = ArrayList<String>()
            selectEmployee?.add(MUserManager.getUserID())
            if (MUserManager.isSuperEmployee()) {
                menu_employee.setText("1")
            } else {
                menu_employee.setText("2")
            }
        }
    }

    /**
     * Loads the existing storehouse for editing. On failure the screen closes, since there is
     * nothing to edit.
     */
    private fun requestData() {
        showLoadingDialog()
        MyRetrofit.create
                .getModifyStoreData(storeId!!)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                    hideLoadingDialog()
                    // Stored before refreshUI so the employee picker opens with the server's
                    // current selection.
                    selectEmployee = it.employeeList
                    refreshUI(it)
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                    finish()
                })
    }

    /**
     * Employee ids passed to and returned from ShopSelectEmployeeActivity and sent unchanged by
     * submitData. It may become null after a picker result that carries no list.
     */
    private var selectEmployee: ArrayList<String>? = null
    private fun refreshUI(it: StorehouseBean?) {
        it?.let {
            et_name.setText(it.storageName)
            et_remark.setText(it.remark)
            tv_switch_default.isChecked = it.isDefault
            tv_switch_enable.isChecked = it.isEnable
            // Null parts are dropped, so province "A", city null and area "C" show "AC". The
            // separate fields are set as well, so an address the user leaves untouched is
            // resubmitted as loaded.
            menu_area.setText((it.province ?: "") + (it.city ?: "") + (it.area ?: ""))
            province = it.province ?: ""
            city = it.city ?: ""
            area = it.area ?: ""
            et_address.setText(it.detailAddress)
            et_person.setText(it.receiver)
            et_phone.setText(it.receiverPhone)

            val employeeList = it.employeeList
            if (employeeList.isNullOrEmpty()) {
                menu_employee.setText("请选择")
            } else {
                menu_employee.setText(employeeList.size.toString())
            }
        }
    }

    private fun initListener() {
        btn_confirm.setOnClickListener(this)

        // throttleFirst passes only the first click in each one-second window, so taps at 0.0s and
        // 0.4s open the dialog once.
        RxView.clicks(menu_area)
                .throttleFirst(1, TimeUnit.SECONDS)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    showSelectAddressDialog()
                }, {

                })

        menu_employee.setOnClickListener {
            val intent = Intent(mContext, ShopSelectEmployeeActivity::class.java)
            intent.putExtra("selectEmployee", selectEmployee)
            startActivityForResult(intent, REQUEST_EMPLOYEE)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_confirm -> {
                checkInfo()
            }
        }
    }

    /**
     * Created on first use and reused for later clicks, with this activity registered as its
     * listener.
     */
    private var dialog: BottomDialog? = null
    private fun showSelectAddressDialog() {
        if (null == dialog) {
            dialog = BottomDialog(mContext)
            dialog!!.setOnAddressSelectedListener(this)
        }
        dialog?.show()
    }

    /**
     * Only the name is validated, checking in order for empty, special characters and emoji. The
     * first failing check shows a toast and stops, while receiver, phone and address are sent as
     * typed after trimming.
     */
    private fun checkInfo() {
        val name = et_name.text.toString().trim()
        val person = et_person.text.toString().trim()
        val phone = et_phone.text.toString().trim()
        val address = et_address.text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "请输入仓库名称")
            return
        }
        if (MpsUtils.containsSpecialChar(name)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "仓库名称不能输入特殊字符，请检查")
            return
        }
        if (Validator.containsEmoji(name)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "仓库名称不能含有表情符号，请检查")
            return
        }
        submitData(name, person, phone, address)
    }

    private fun submitData(name: String, person: String, phone: String, address: String) {
        val xdata = StorehouseBean()
        xdata.storageName = name
        // Null when adding; otherwise it carries the id being edited.
        xdata.id = storeId
        xdata.isDefault = tv_switch_default.isChecked
        xdata.isEnable = tv_switch_enable.isChecked
        xdata.remark = et_remark.text.toString().trim()

        // These hold "" until an address is loaded or picked, so a storehouse saved without
        // choosing one sends empty strings.
        xdata.province = province
        xdata.city = city
        xdata.area = area
        xdata.detailAddress = address

        //收货人 收货电话
        xdata.receiver = person
        xdata.receiverPhone = phone
        xdata.employeeList = selectEmployee
        showLoadingDialog()
        // In both branches a successful save posts EventRefreshStore so listeners can reload, then
        // closes. On failure the screen stays open with the form intact for another try.
        if (type == TYPE_ADD) {
            MyRetrofit.create
                    .addStorehouse(xdata)
                    .compose(RxSchedulers.compose())
                    .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                        hideLoadingDialog()
                        ToastUtils.showToast("新增成功")
                        EventBus.getDefault().post(EventRefreshStore())
                        finish()
                    }, {
                        hideLoadingDialog()
                        ToastUtils.showToast(it.message)
                    })
        } else if (type == TYPE_MODIFY) {
            MyRetrofit.create
                    .modifyStorehouse(xdata)
                    .compose(RxSchedulers.compose())
                    .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                        hideLoadingDialog()
                        ToastUtils.showToast("编辑成功")
                        EventBus.getDefault().post(EventRefreshStore())
                        finish()
                    }, {
                        hideLoadingDialog()
                        ToastUtils.showToast(it.message)
                    })
        }
    }

    override fun initTitle() {
        super.initTitle()
        if (type == TYPE_ADD) {
            tv_title.text = "新增仓库"
        } else if (type == TYPE_MODIFY) {
            tv_title.text = "编辑仓库"
        }
    }

    //选择收货地址
    private var province = ""
    private var city = ""
    private var area = ""
    /**
     * Any level missing from the pick becomes "", and the label is the plain concatenation of the
     * three names.
     */
    override fun onAddressSelected(province: AreaBean?, city: AreaBean?, county: AreaBean?) {
        dialog?.dismiss()
        this.province = province?.name ?: ""
        this.city = city?.name ?: ""
        this.area = county?.name ?: ""
        menu_area.setText(this.province + this.city + this.area)
    }

    private val REQUEST_EMPLOYEE = 111
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the employee picker changes the selection, so a cancelled pick
        // keeps the previous list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_EMPLOYEE) {
                // A result without this extra sets the selection to null, which shows the
                // placeholder text below.
                selectEmployee = data?.getStringArrayListExtra("selectEmployee")
                if (selectEmployee.isNullOrEmpty()) {
                    menu_employee.setText("请选择")
                } else {
                    menu_employee.setText(selectEmployee?.size.toString())
                }
            }
        }
    }

}
