/*
 * Runs the first step of shop registration: it collects tenant name, contact name, phone number,
 * SMS code and a description, requests an SMS code, and submits the registration. initView sets up
 * a 60-second countdown on the get-code label, ties the next button's background to four inputs,
 * and wires the clicks. A successful code request starts the countdown. A successful registration
 * replaces fl_top_content with RegisterStep2Fragment. Both requests are bound to the fragment's
 * scopeProvider through AutoDispose.
 */
package com.peltafen.login.register

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.http.RxSchedulers
import com.peltafen.login.MyRetrofit
import com.peltafen.login.R
import com.peltafen.login.util.EditTextCheckUtil
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.base.BaseUMengFragment
import kotlinx.android.synthetic.main.fragment_register_step1.*
import java.util.concurrent.TimeUnit

open class RegisterStep1Fragment : BaseUMengFragment() {
    /**
     * Set in initView and cancelled in onDestroy; it is null before initView runs.
     */
    var time: TimeCount? = null

    /**
     * 是否隐藏
     */
    protected var hidden: Boolean = false
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_register_step1
    }

    override fun initView(view: View) {
        super.initView(view)
        // 60000 ms with 1000 ms ticks makes the label count down in whole seconds, from about 60s.
        time = TimeCount(60000, 1000,tv_get_code)
        // The button shows the blue drawable only while EditTextCheckUtil passes these four
        // fields; et_desc is left out, so the description does not affect it.
        setButChangeListener(
            btn_next,
            R.drawable.btn_grayb_login_bg_radius, R.drawable.btn_bule_login_bg_radius,
            et_phone_number,et_name,et_phone_code,et_tenant_name
        )
        initListener()
    }

    fun initListener() {
        tv_get_code.setOnClickListener {
            // Only the length is checked here, so any 11 characters will pass.
            if (et_phone_number.text.toString().length != 11) {
                ToastUtils.showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            getCode()
        }
        // throttleFirst drops further taps within one second of the first, so a double tap sends
        // the registration only once.
        RxView.clicks(btn_next)
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The checks run in this order, so only the first empty field gets a toast.
                if (TextUtils.isEmpty(et_tenant_name.text.toString())) {
                    ToastUtils.showToast("请输入商户名")
                    return@subscribe
                }
                if (TextUtils.isEmpty(et_name.text.toString())) {
                    ToastUtils.showToast("请输入联系人")
                    return@subscribe
                }
                // This path only rejects an empty phone number, unlike the get-code path, which
                // requires exactly 11 characters.
                if (TextUtils.isEmpty(et_phone_number.text.toString())) {
                    ToastUtils.showToast("请输入11位手机号码")
                    return@subscribe
                }
                if (TextUtils.isEmpty(et_phone_code.text.toString())) {
                    ToastUtils.showToast("请输入验证码")
                    return@subscribe
                }
                getRegister()
            }, {})
    }

    fun getRegister() {
        showLoadingDialog()
        val map = HashMap<String, String>()
        map.put("createType", "3")
        map.put("name", et_name.text.toString())
        map.put("remark", et_desc.text.toString())
        map.put("telephone", et_phone_number.text.toString())
        map.put("verificationCode", et_phone_code.text.toString())
        map.put("tenantName", et_tenant_name.text.toString())
        MyRetrofit.create.registerShop(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                val fragment = RegisterStep2Fragment()
                val arguments = Bundle()
                // Step two reads the number under the key "phoneNumber".
                arguments.putString("phoneNumber", et_phone_number.text.toString())
                fragment.arguments = arguments
                // If activity is null, the safe calls skip the swap; commitAllowingStateLoss still
                // commits after the state has been saved.
                activity?.supportFragmentManager?.beginTransaction()?.replace(
                    R.id.fl_top_content,
                    fragment
                )?.commitAllowingStateLoss()


            }, {
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                tv_get_code?.isClickable = true
            })
    }

    fun getCode() {
        showLoadingDialog()
        val map = HashMap<String, String>()
        map.put("mobile", et_phone_number.text.toString())
        map.put("appCode", "saas_app")
        map.put("type", "3")
        MyRetrofit.create.loginGetSmsCode(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // The countdown starts only after the server accepts the request; on failure the
                // label stays clickable for another try.
                time?.start()
                ToastUtils.showToast(GlobalApplication.getContext(), "发送成功")

            }, {
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                tv_get_code?.isClickable = true
            })
    }

    override fun onStartLoad() {

    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any further ticks from writing to the label after destruction.
        time?.cancel()
    }

    /*
    验证码
     */
    class TimeCount(millisInFuture: Long, countDownInterval: Long, var tv: TextView) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Restores the prompt text and lets the user request a new code.
         */
        override fun onFinish() {
            tv.text = "获取验证码"
            tv.isClickable = true
        }

        /**
         * Integer division floors the value, for example 59400 ms shows "59s"; clickability is set
         * to false on every tick.
         */
        override fun onTick(millisUntilFinished: Long) {
            tv.isClickable = false
            tv.text = "${millisUntilFinished / 1000}s"
        }
    }

    /**
     * resouce is applied when the check passes and resouce_first when it fails.
     */
    private fun setButChangeListener(
        btnConfirm: TextView, resouce_first: Int,
        resouce: Int, vararg editTexts: EditText
    ) {
        EditTextCheckUtil(btnConfirm, { isPass ->
            if (isPass) {
                btnConfirm.setBackgroundResource(resouce)
            } else {
                btnConfirm.setBackgroundResource(resouce_first)
            }
        }).addAllEditText(*editTexts)
    }


}
