/*
 * Creates or edits a member level through a form. In edit mode, initData reads isEdit and id from
 * the intent, and searchRequest loads the record into customerTypeBean, which setData copies into
 * the widgets. Radio listeners show or hide the price, discount and day sections. On confirm,
 * getData validates the form and writes it back into the same bean, then addRequest sends it to
 * the add or edit endpoint. A successful send finishes with RESULT_OK.
 */
package com.syvolio.order.marketing.activity

import android.app.Activity
import android.text.TextUtils
import android.view.View

import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.dialog.SelectPriceTypeDialog
import com.syvolio.order.marketing.bean.CustomerTypeBean
import kotlinx.android.synthetic.main.activity_new_vip_level.*

/**
 * 新建编辑 会员等级
 */
class NewVipLevelActivity : BaseActivity() {

    // Set from the intent in initData. It picks the edit or add endpoint in addRequest and chooses
    // the success toast text.
    var isEdit = false
    var id: String? = null
    // Filled by the dialog callback or by setData. getData requires it only when rb_vip is
    // checked, and copies it into the bean on every save.
    var priceTypeId: String? = null
    var priceTypeName: String? = null
    // Starts empty in add mode. In edit mode searchRequest replaces it with the loaded record.
    // getData then overwrites its fields before it is sent.
    var customerTypeBean = CustomerTypeBean()

    override fun getLayoutId(): Int {
        return R.layout.activity_new_vip_level
    }

    override fun initTitle() {
        super.initTitle()
        if (isEdit){
            tv_title.text= "编辑会员等级"
        }else{
            tv_title.text= "新建会员等级"
        }
    }

    override fun initData() {
        super.initData()
        isEdit = intent.getBooleanExtra("isEdit", false)
        id = intent.getStringExtra("id")
        // A fetch happens only when editing with a non-empty id. Otherwise the form keeps its
        // layout defaults.
        if (isEdit&& !TextUtils.isEmpty(id)){
            searchRequest(id.toString())
        }
    }

    override fun initView() {
        super.initView()
        initListener()
    }

    private fun initListener() {
        // These three radios become saleRule 0, 2 and 1 in getData. Each shows at most one of the
        // price and discount sections.
        rb_vip_no.setOnClickListener {
            ll_associated_price.visibility =View.GONE
            ll_discount.visibility =View.GONE
        }
        rb_vip.setOnClickListener {
            ll_associated_price.visibility =View.VISIBLE
            ll_discount.visibility =View.GONE
        }
        rb_vip_discount.setOnClickListener {
            ll_associated_price.visibility =View.GONE
            ll_discount.visibility =View.VISIBLE
        }

        // Forever hides the day input and limited shows it; getData needs days only when forever
        // is unchecked.
        rb_forever.setOnClickListener {
            cl_day.visibility =View.GONE
        }

        rb_limited.setOnClickListener {
            cl_day.visibility =View.VISIBLE
        }

        ll_associated_price.setOnClickListener {
            showSelectPriceTypeDialog()
        }

        btn_confirm.setOnClickListener {
            if (getData()){
                addRequest()
            }
        }
    }

    private fun showSelectPriceTypeDialog() {
        showLoadingDialog()
        MyRetrofit.create.getPrictTypeData()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ it ->
                hideLoadingDialog()
                // The chosen price type's id and name are kept in fields, so getData sends them
                // later.
                SelectPriceTypeDialog(mContext).showDialog(priceTypeId,it){ priceType ->
                    priceTypeId = priceType.priceTypeId.toString()
                    priceTypeName = priceType.name

                    tv_associated_price.text  = priceTypeName

                }

            }, { throwable ->
                hideLoadingDialog()
                ToastUtils.showToast(throwable.message)
            })
    }

    private fun searchRequest(id: String) {
        MyRetrofit.create.getCustomerType(id)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                endRefresh()
                hideLoadingDialog()
                customerTypeBean = it
                setData()
            }, { throwable ->
                endRefresh()
                hideLoadingDialog()
                ToastUtils.showToast(throwable.message)
            })
    }

    fun setData() {
        et_name.setText(customerTypeBean.name.toString())
        // isExpire true means limited validity, so the limited radio is checked and the day field
        // is shown.
        if (customerTypeBean.isExpire == true){
            rb_forever.isChecked = false
            rb_limited.isChecked = true
            cl_day.visibility =View.VISIBLE
        }else{
            rb_forever.isChecked = true
            rb_limited.isChecked = false
            cl_day.visibility =View.GONE
        }
        // A null expireDays clears the field instead of showing text.
        if (customerTypeBean.expireDays != null) {
            et_day.setText(customerTypeBean.expireDays)
        }else{
            et_day.setText("")
        }
        when {
            customerTypeBean.saleRule == 0 -> { //否
                rb_vip_no.isChecked = true
                rb_vip.isChecked = false
                rb_vip_discount.isChecked = false
                ll_associated_price.visibility = View.GONE
                ll_discount.visibility = View.GONE
            }

            customerTypeBean.saleRule == 2 -> { //关联价格
                rb_vip.isChecked = true
                rb_vip_discount.isChecked = false
                rb_vip_no.isChecked = false
                ll_associated_price.visibility =View.VISIBLE
                ll_discount.visibility =View.GONE
            }

            customerTypeBean.saleRule == 1 -> { // 会员专属折扣
                rb_vip.isChecked = false
                rb_vip_discount.isChecked = true
                rb_vip_no.isChecked = false
                ll_associated_price.visibility =View.GONE
                ll_discount.visibility =View.VISIBLE
            }
        }
        tv_associated_price.text = customerTypeBean.priceTypeName
        priceTypeId = customerTypeBean.priceTypeId

        if (customerTypeBean.discount != null) {
            et_fold.setText(customerTypeBean.discount.toString())
        }else{
            et_fold.setText("")
        }
    }

    // Checks, in order, the name, the days when not forever, the discount when rb_vip_discount is
    // checked, and the price type when rb_vip is checked. The first failure shows a toast and
    // returns false before the bean is touched. On success, discount and days are written even
    // when their sections are hidden.
    fun getData(): Boolean {

        if (TextUtils.isEmpty(et_name.text.toString().trim())) {
            ToastUtils.showToast("请填写会员名称")
            return false
        }
        if (!rb_forever.isChecked&&TextUtils.isEmpty(et_day.text.toString())) {
            ToastUtils.showToast("请输入有效期")
            return false
        }
        if (rb_vip_discount.isChecked&&TextUtils.isEmpty(et_fold.text.toString())) {
            ToastUtils.showToast("请输入会员专享折扣")
            return false
        }
        if (rb_vip.isChecked&&TextUtils.isEmpty(priceTypeId)) {
            ToastUtils.showToast("请选择价格类型")
            return false
        }

        customerTypeBean.discount = et_fold.text.toString()
        customerTypeBean.expireDays = et_day.text.toString()
        customerTypeBean.id = id
        customerTypeBean?.isExpire = !rb_forever.isChecked
        customerTypeBean.name = et_name.text.toString().trim()
        customerTypeBean.priceTypeId = priceTypeId
        customerTypeBean.priceTypeName = priceTypeName
        // With rb_vip checked this gives 2, with rb_vip_discount checked it gives 1, and with
        // rb_vip_no checked it gives 0. If no radio is checked, the result is also 1.
        customerTypeBean.saleRule = if (rb_vip.isChecked) 2 else if (!rb_vip_no.isChecked) 1 else 0
        return true
    }

    private fun addRequest() {
        showLoadingDialog()
        // Both endpoints receive the bean that getData just filled; only isEdit decides which one
        // is called.
        val observable =if (!isEdit){
            MyRetrofit.create.addCustomerType(customerTypeBean)
        }else{
            MyRetrofit.create.editCustomerType(customerTypeBean)
        }
        observable
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                endRefresh()
                hideLoadingDialog()
                if (isEdit) {
                    ToastUtils.showToast("修改成功!")
                } else {
                    ToastUtils.showToast("新增成功!")
                }
                // The result is set and the screen closed only on success. On error the form stays
                // open with its input.
                setResult(Activity.RESULT_OK)
                finish()
            }, { throwable ->
                endRefresh()
                hideLoadingDialog()
                ToastUtils.showToast(throwable.message)
            })
    }
}
