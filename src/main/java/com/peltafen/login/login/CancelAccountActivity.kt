/*
 * Lets the user confirm account cancellation by SMS. It shows the stored phone number masked, and
 * a tap on the code label requests a code, then starts a countdown that blocks repeat taps.
 * Confirm sends the phone plus the typed code, and only a successful check opens
 * CancelAccountFinalActivity. Both requests show a loading dialog, run through RxSchedulers and
 * are tied by AutoDispose to the screen's scope.
 */
package com.peltafen.login.login

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.http.RxSchedulers
import com.peltafen.login.MyRetrofit
import com.peltafen.login.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.MClearEditText
import com.uber.autodispose.AutoDispose
import com.syvolio.core.utils.MUserManager
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/login/CancelAccountActivity")
class CancelAccountActivity : LoginBaseActivity(), View.OnClickListener {

    /**
     * Read once when the activity object is constructed, before initView, and sent unchanged in
     * both requests.
     */
    var phone: String? = null
    private var countDownTimer: CountDownTimer? = null

    init {
        phone = MUserManager.getPhoneNumberFinal()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cancel_account
    }

    override fun initView() {
        super.initView()
        //数据初始化
        findViewById<TextView>(R.id.tv_phone_number).text = phone?.let {
            // Keeps the first three digits and everything from index 7, so "13812345678" becomes
            // "138****5678"; numbers of seven or fewer characters are shown as is, and a null
            // phone leaves the text null.
            return@let if (it.length > 7) {
                val start = it.substring(0, 3)
                val end = it.substring(7, it.length)
                "$start****$end"
            } else {
                it
            }
        }

        initListener()
    }

    private fun initListener() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_get_code -> {
                checkCodeInfo()
            }
            R.id.btn_confirm -> {
                checkBindInfo()
            }
        }
    }

    private fun checkBindInfo() {
        var code = findViewById<MClearEditText>(R.id.et_phone_code).text.toString().trim()
        // A blank code stops here with a toast, so no request or loading dialog is started.
        if (code.isEmpty()) {
            ToastUtils.showToast(GlobalApplication.getContext(), "请输入短信验证码")
            return
        }

        val map = HashMap<String, Any?>()
        map["phone"] = phone
        map["phoneCode"] = code

        showLoadingDialog()
        MyRetrofit.create.cancelSmsCheck(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // The final screen is opened without finishing this one, so back returns here.
                startActivity(Intent(mContext, CancelAccountFinalActivity::class.java))
            }, { t ->
                hideLoadingDialog()
                ToastUtils.showToast(
                    GlobalApplication.getContext(),
                    t.message
                )
            })
    }

    private fun checkCodeInfo() {
        sendSMSCode()
    }

    /**
     * 发送验证码
     */
    private fun sendSMSCode() {
        showLoadingDialog()
        val map = HashMap<String, Any?>()
        map["phone"] = phone
        MyRetrofit.create.cancelGetSmsCode(map).compose(RxSchedulers.compose()).`as`(
            AutoDispose.autoDisposable(
                scopeProvider
            )
        ).subscribe({
            hideLoadingDialog()
            ToastUtils.showToast(GlobalApplication.getContext(), "获取成功")
            showCountDownTimer()
        }, { t ->
            hideLoadingDialog()
            ToastUtils.showToast(GlobalApplication.getContext(), t.message)
            // On failure no countdown starts, so the label stays usable for a retry.
            findViewById<TextView>(R.id.tv_get_code)?.isClickable = true
        })
    }

    private fun showCountDownTimer() {
        findViewById<TextView>(R.id.tv_get_code).isClickable = false
        // Cancels any earlier timer so two timers never write to the same label.
        countDownTimer?.cancel()
        // The extra 500 ms makes the first tick read about 120500, which integer division turns
        // into "120S" instead of "119S".
        countDownTimer = object : CountDownTimer(120500, 1000) {
            override fun onFinish() {
                findViewById<TextView>(R.id.tv_get_code)?.isClickable = true
                findViewById<TextView>(R.id.tv_get_code)?.text = "重新获取"
            }

            override fun onTick(l: Long) {
                val leaveTime: Long = l / 1000
                findViewById<TextView>(R.id.tv_get_code)?.text = "" + leaveTime + "S"
            }
        }
        countDownTimer!!.start()
    }

    override fun onDestroy() {
        // Stops the timer so its callbacks do not touch views after the activity is gone.
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
