/*
 * Lets the user bind a new phone number by requesting an SMS code and then submitting the phone
 * number and code to the server. Tapping the get-code view sends the phone number to the server,
 * and a successful send starts a 120-second countdown that keeps that view unclickable. The
 * confirm button checks both fields and submits them, and on success hands the phone back to the
 * calling activity. Both requests are tied to the screen's lifecycle through AutoDispose, and a
 * loading dialog is shown during each request.
 */
package com.peltafen.main.more.me

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_change_phone.*
import java.util.HashMap
import java.util.concurrent.TimeUnit

class ChangePhoneActivity : BaseActivity() {

    /**
     * Kept so onDestroy can cancel the running countdown.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_change_phone
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "绑定手机号"
    }

    override fun initView() {
        super.initView()

        btn_confirm.setOnClickListener {

            checkInfo()

        }

        // throttleFirst passes only the first click in each one-second window, so fast repeated
        // taps send one request; the empty error handler ignores stream errors.
        RxView.clicks(tv_get_code).throttleFirst(1, TimeUnit.SECONDS)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    getSmsCode()
                }, {

                })
    }

    /**
     * Sends the code request only when the trimmed phone field is non-empty; the countdown starts
     * only after the server reports success.
     */
    private fun getSmsCode() {
        val phone = et_phone.text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号")
            return
        }
        showLoadingDialog()
        val map = HashMap<String, String>()
        map["phone"] = phone

        MyRetrofit.create.changePhoneSendMsg(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("发送成功")
                    showCountDown()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    private fun showCountDown() {

        // Runs 120000 ms with a tick every 1000 ms; integer division turns 119400 ms left into
        // "119".
        countDownTimer = object : CountDownTimer(1000 * 120, 1000) {
            override fun onFinish() {
                tv_get_code?.isClickable = true
                tv_get_code?.text = "重新获取"
            }

            override fun onTick(millisUntilFinished: Long) {
                tv_get_code?.isClickable = false
                tv_get_code?.text = "${millisUntilFinished / 1000}s后重新获取"
            }

        }

        countDownTimer?.start()

    }

    /**
     * Checks the phone field before the code field, so an empty phone is reported first and no
     * request is sent.
     */
    private fun checkInfo() {
        val phone = et_phone.text.toString().trim()
        val code = edit_code.text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号")
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入短信验证码")
            return
        }

        showLoadingDialog()

        val map = HashMap<String, String>()
        map["phone"] = phone
        map["verification"] = code

        MyRetrofit.create.changePhone(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("保存成功")
                    // The caller reads the new number from the "phone" extra alongside RESULT_OK.
                    val intent = Intent()
                    intent.putExtra("phone", phone)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })

    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling stops further ticks from writing to the views once the activity is gone.
        countDownTimer?.cancel()

    }
}
