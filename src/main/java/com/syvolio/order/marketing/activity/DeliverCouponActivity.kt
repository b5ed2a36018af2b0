/*
 * Shows two lists of coupon delivery entries and a switch for automatic SMS sending, and keeps
 * them in step with the server. Every time the screen resumes, getRequest fills both lists and
 * getSms loads the tenant's remaining SMS count and switch state. `isSend` is shared by three
 * paths: getSms sets it from the server, the confirm dialog flips it and setIsSms uploads it, and
 * both item click handlers put it into the H5 link they open. All three requests are bound to the
 * activity's AutoDispose scope.
 */
package com.syvolio.order.marketing.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.base.BaseActivity
import com.syvolio.core.MpsUrlConstants as UrlConstants
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.FlowableSubscribeProxy
import com.uber.autodispose.ObservableSubscribeProxy
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.marketing.adapter.DeliverCouponAdapter
import com.syvolio.order.marketing.bean.DeliverCouponBean
import com.syvolio.order.marketing.bean.DeliverCouponItemBean
import com.syvolio.order.marketing.bean.TenantsBean

import io.reactivex.functions.Consumer

import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_vip_manage.*

class DeliverCouponActivity : BaseActivity() {
    // The views used below come from the synthetic import of this same layout.
    override fun getLayoutId(): Int {
        return R.layout.activity_vip_manage
    }

    // Creates the adapters that getRequest fills later. getRequest writes through safe calls, so a
    // result that arrives while they are still null is dropped.
    override fun initView() {
        super.initView()
        tv_title.text = "自动送券"
        initListener()
        initAdapter()
    }

    // Reloads on every resume, so the lists and SMS state refresh after returning from the H5 page
    // or the dialer.
    override fun onResume() {
        super.onResume()
        getRequest()
        getSms()
    }

    @SuppressLint("CheckResult")
    private fun initAdapter() {
        rv_list.layoutManager = LinearLayoutManager(mContext)
        adapter = DeliverCouponAdapter()
        rv_list.adapter = adapter
        // Reads the tapped item from the adapter that raised the click. `isSendSms` becomes "1"
        // when isSend is true and "2" otherwise. For example, channel 3, couponId 10, open true
        // and isSend false give
        // "...couponDelivery.html?channel=3&couponId=10&open=true&isSendSms=2".
        adapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter?.data?.get(position) as DeliverCouponItemBean

            JumpUtil.jumpH5Activity(mContext as Activity, UrlConstants.API_SERVER_URL_H5 + "/app/couponDelivery.html?channel=" + bean.channel + "&couponId=" + bean.couponId
                    + "&open=" + bean.open + "&isSendSms=" + if (isSend) "1" else "2")
        }


        // The second list uses the same adapter class and builds the same link. Only its data
        // differs, since getRequest gives it memberInterests.
        rv_list_member.layoutManager = LinearLayoutManager(mContext)
        adapterMember = DeliverCouponAdapter()
        rv_list_member.adapter = adapterMember
        adapterMember?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter?.data?.get(position) as DeliverCouponItemBean

            JumpUtil.jumpH5Activity(mContext as Activity, UrlConstants.API_SERVER_URL_H5 + "/app/couponDelivery.html?channel=" + bean.channel + "&couponId=" + bean.couponId
                    + "&open=" + bean.open + "&isSendSms=" + if (isSend) "1" else "2")
        }
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst passes the first click and drops any more within one second. The error
        // consumer is empty, so errors on the click stream are ignored.
        RxView.clicks(ll_send)
                .throttleFirst(1, TimeUnit.SECONDS)//一秒之内不可重复点击
                .`as`<ObservableSubscribeProxy<Any>>(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe(Consumer<Any?> {
                    PSMsgDialog(mContext).setTitle("温馨提示")
                            .setMsg("确定发送？")
                            .setBtnOkListener(object : BtnMsgOkListener {
                                override fun onBtnOkClick() {
                                    // The local flag and icon change before the server answers. If
                                    // setIsSms fails, they keep the new value until the next
                                    // getSms on resume overwrites them.
                                    isSend = !isSend
                                    if (isSend) {
                                        iv_select.setImageResource(R.mipmap.icon_select_true)
                                    } else {
                                        iv_select.setImageResource(R.mipmap.icon_select_false)
                                    }
                                    setIsSms()
                                }

                                override fun onBtnCancelClick() {
                                }
                            }).show()

                }, Consumer<Throwable?> {
                })

        tv_contact_customer.setOnClickListener {
            jumpCallPhone()
        }
    }

    // Opens the dialer with the number already filled in; ACTION_DIAL does not place the call
    // itself.
    @Permission(permissions = [Manifest.permission.CALL_PHONE], rejects = ["云e宝工厂版需要电话权限为您提供服务"])
    private fun jumpCallPhone() {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:00000000000")
        intent.data = data
        startActivity(intent)
    }

    // Stays true until getSms replaces it with the server's isAutomaticSms.
    var isSend = true
    var adapter: DeliverCouponAdapter? = null
    var adapterMember: DeliverCouponAdapter? = null

    @SuppressLint("CheckResult")
    private fun getRequest() {
        showLoadingDialog()

        // Fills the top list with couponLifecycleDTOS and the member list with memberInterests.
        // Success and failure both hide the loading dialog.
        MyRetrofit.create
                .getDeliverCoupon()
                .compose(RxSchedulers.compose())
                .`as`<FlowableSubscribeProxy<DeliverCouponBean>>(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    adapter?.setNewData(it?.couponLifecycleDTOS)
                    adapterMember?.setNewData(it?.memberInterests)
                }) {
                    hideLoadingDialog()
                    ToastUtils.showToast(it?.message)
                }
    }

    @SuppressLint("CheckResult")
    private fun getSms() {
        val tenantId = MUserManager.getTenantId()
        MyRetrofit.create
                .getTenants(tenantId)
                .compose(RxSchedulers.compose())
                .`as`<FlowableSubscribeProxy<TenantsBean>>(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe({
                    // getSms shows no dialog of its own. It runs alongside getRequest, so this
                    // hides the dialog that getRequest shows, whichever request finishes first.
                    hideLoadingDialog()
                    // A count of 0 or below shows the no-SMS banner; for example 0 shows it and 5
                    // hides it.
                    if(it.surplusNum<=0){
                        ll_no_sms.visibility=View.VISIBLE
                    }else{
                        ll_no_sms.visibility=View.GONE
                    }
                    tv_num.text = it.surplusNum.toString()
                    // The server value overrides any local toggle made before this response.
                    isSend = it.isAutomaticSms
                    if (isSend) {
                        iv_select.setImageResource(R.mipmap.icon_select_true)
                    } else {
                        iv_select.setImageResource(R.mipmap.icon_select_false)
                    }
                }) {
                    hideLoadingDialog()
                    ToastUtils.showToast(it?.message)
                }
    }

    @SuppressLint("CheckResult")
    fun setIsSms() {
        val tenantId = MUserManager.getTenantId()
        val map = HashMap<String?, Any?>()
        map["id"] = tenantId
        map["isSms"] = isSend
        MyRetrofit.create
                .setIsSms(map)
                .compose(RxSchedulers.compose())
                .`as`<FlowableSubscribeProxy<String>>(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("设置成功")
                }) {
                    hideLoadingDialog()
                    ToastUtils.showToast(it?.message)
                }
    }
}
