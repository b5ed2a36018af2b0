/*
 * Collects a receiver, phone, region and detailed address, either blank or prefilled from an
 * incoming bean, and returns the filled bean to the caller. The region names in province, city and
 * area are shared state: initView sets them from the bean, onAddressSelected overwrites them from
 * the bottom dialog, and checkInfo reads them. Confirming runs validation in order, copies the
 * inputs into the bean, and finishes with RESULT_OK plus the original position.
 */
package com.peltafen.main.client.address

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R
import com.peltafen.main.data.AreaBean
import com.peltafen.main.view.addressselector.BottomDialog
import com.peltafen.main.view.addressselector.OnAddressSelectedListener
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.AddressBean
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_client_address_modify.*
import java.util.concurrent.TimeUnit
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/client/ClientModifyAddressActivity")
class ClientModifyAddressActivity : BaseActivity(), OnAddressSelectedListener {
    private var TYPE_ADD = 0
    private val TYPE_MODIFY = 1
    private var type = 0
    private var addressBean: AddressBean? = null
    /**
     * Not read here except to be echoed back in the result intent.
     */
    private var position = 0

    private var province = ""
    private var city = ""
    private var area = ""

    /**
     * Created on the first tap and then reused, so the listener is registered only once.
     */
    private var dialog: BottomDialog? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_client_address_modify
    }

    override fun initView() {
        super.initView()
        initListener()
        val intent = intent
        if (intent != null) {
            // A missing extra gives 0, which equals TYPE_ADD, so the title for adding is shown;
            // any other value shows the edit title.
            type = intent.getIntExtra("type", 0)
            position = intent.getIntExtra("position", 0)
            addressBean = intent.getSerializableExtra("addressBean") as AddressBean?

            if (type == TYPE_ADD) {
                tv_title.text = "新建收货地址"
            } else {
                tv_title.text = "编辑收货地址"
            }
            // With no bean, the fields stay blank and province stays empty, so confirming is
            // blocked until a region is picked.
            addressBean?.let {
                et_person.text = it.receiver
                et_phone.text = it.phone
                menu_address.text = "${it.province}${it.city}${it.area}"
                et_address_detail.setText(it.address)

                province = it.province
                city = it.city
                area = it.area
                tv_switch.isChecked = it.isDefault

            }


        }
    }

    private fun initListener() {
        btn_confirm.setOnClickListener { checkInfo() }

        // throttleFirst lets one tap through and drops the rest within one second, so a quick
        // double tap opens the dialog once. The subscription is bound to scopeProvider, and errors
        // are ignored.
        RxView.clicks(menu_address)
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                showSelectAddressDialog()
            }, Consumer<Throwable> { })

    }

    private fun showSelectAddressDialog() {
        if (dialog == null) {
            dialog = BottomDialog(mContext);
            dialog!!.setOnAddressSelectedListener(this);
        }

        dialog?.show()
    }


    private fun checkInfo() {
        val personStr = et_person.text
        val phoneStr = et_phone.text
        // Only the detail text is trimmed, so a receiver or phone of spaces passes the empty
        // checks.
        val addressDetailStr = et_address_detail.text.toString().trim()

        if (TextUtils.isEmpty(personStr)) {
            ToastUtils.showToast("请填写收货人")
            return
        }

        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.showToast("请填写联系电话")
            return
        }

        if (TextUtils.isEmpty(province)) {
            ToastUtils.showToast("请选择区域")
            return
        }

        // Each check toasts and returns on the first failure. After trimming, "  ab12x  " has 5
        // characters and is rejected.
        if (TextUtils.isEmpty(addressDetailStr)) {
            ToastUtils.showToast("请填写详细地址")
            return
        }

        if (addressDetailStr.length < 6) {
            ToastUtils.showToast("详细地址不能少于6个字符，请检查")
            return
        }

        // In add mode a new bean is created; in edit mode the bean passed in is changed in place.
        if (addressBean == null) {
            addressBean = AddressBean()
        }

        addressBean?.let {
            it.receiver = personStr
            it.phone = phoneStr
            it.address = addressDetailStr
            it.province = province
            it.city = city
            it.area = area
            it.isDefault = tv_switch.isChecked
        }


        val intent = Intent()
        intent.putExtra("addressBean", addressBean)
        intent.putExtra("position", position)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onAddressSelected(
        province: AreaBean?,
        city: AreaBean?,
        county: AreaBean?
    ) {
        dialog?.dismiss()
        // A null level becomes an empty string. Only an empty province fails validation.
        this.province = province?.let { it.name } ?: ""
        this.city = city?.let { it.name } ?: ""
        area = county?.let { it.name } ?: ""

        menu_address.text = "${this.province}${this.city}${area}"
    }
}
