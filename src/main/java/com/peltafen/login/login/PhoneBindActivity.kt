/*
 * Binds a phone number to a login. The user first requests an SMS code, then submits the number
 * and that code together with the code string received in the launching intent. A tap on
 * tv_get_code checks the number, starts a 120-second countdown that blocks repeat taps, and calls
 * the SMS endpoint. A tap on btn_confirm checks both fields and passes a request map to the
 * inherited submitLogin. The countdown timer is the only state kept between calls, so each new
 * countdown cancels the previous one and onDestroy cancels the last one.
 */
package com.peltafen.login.login

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.http.RxSchedulers
import com.peltafen.login.MyRetrofit
import com.peltafen.login.R
import com.peltafen.login.util.EditTextCheckUtil
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.Validator
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_phone_bind.*

class PhoneBindActivity : LoginBaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_phone_bind
    }

    private var countDownTimer: CountDownTimer? = null
    private var type: Int = 0
    override fun initView() {
        super.initView()
        val intent = intent
        if (intent != null) {
            // The intent's code is stored in the inherited code field and is later sent as the
            // request's "code", which is separate from the SMS verification code the user types.
            code = intent.getStringExtra("code")
            type = intent.getIntExtra("type", 0)
        }
        initListener()
        // The button starts on the gray background and switches to blue whenever the checker
        // watching the phone and code fields reports true.
        setButChangeListener(btn_confirm, R.drawable.btn_grayb_login_bg_radius, R.drawable.btn_bule_login_bg_radius, et_phone_number, et_phone_code)
    }
    /***初始化点击事件***/
    private fun initListener() {
        btn_confirm.setOnClickListener(this)
        tv_get_code.setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.tv_get_code) {//获取验证码
            checkCodeInfo()
        } else if (id == R.id.btn_confirm){
            checkBindInfo()
        }
    }
    /***判断手机正确性***/
    private fun checkBindInfo() {
        // Trimming characters up to ' ' strips spaces and control characters at both ends, so
        // padding typed around the number does not make isMobile fail.
        val phone = et_phone_number.text.toString().trim { it <= ' ' }
        val code = et_phone_code.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(GlobalApplication.getContext(),"手机号不能为空")
            return
        }
        if (!Validator.isMobile(phone)) {
            ToastUtils.showToast(GlobalApplication.getContext(),"手机号不正确，请检查")
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(GlobalApplication.getContext(),"请输入短信验证码")
            return
        }
        val binMap = hashMapOf<String, String?>()
        binMap["appCode"] = "saas_app"
        // this.code is the intent value; the local code declared above shadows the field and goes
        // into verificationCode instead.
        binMap["code"] = this.code
        binMap["loginType"] = "3"
        binMap["mobile"] = phone
        binMap["verificationCode"] = code
        submitLogin(binMap,3)
    }

    /***判断手机正确性***/
    private fun checkCodeInfo() {
        val phone = et_phone_number.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(GlobalApplication.getContext(),"手机号不能为空")
            return
        }
        if (!Validator.isMobile(phone)) {
            ToastUtils.showToast(GlobalApplication.getContext(),"手机号不正确，请检查")
            return
        }
        // The countdown starts before the request, so the button is disabled at once; on request
        // failure only clickability is restored.
        showCountDownTimer()
        sendSMSCode(phone)
    }
    /******请求获取验证码*******/
    private fun sendSMSCode(phone : String) {
        showLoadingDialog()
        val map = hashMapOf<String,String>()
        map["mobile"] = phone
        map["appCode"] = "saas_app"
        MyRetrofit.create.loginGetSmsCode(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), "操作成功")

            }, {
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                // Safe calls here and in the timer callbacks tolerate the view being unavailable
                // when a callback arrives late.
                tv_get_code?.isClickable = true
            })
    }
    private fun showCountDownTimer() {
        tv_get_code.isClickable = false
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        // 120500 ms with 1000 ms ticks means the first tick sees about 120500 ms left, and integer
        // division gives 120, so the label starts at "120S" and counts down before onFinish shows
        // the retry text.
        countDownTimer = object : CountDownTimer(120500, 1000) {
            override fun onFinish() {
                tv_get_code?.isClickable = true
                tv_get_code?.text = "重新获取"
            }

            override fun onTick(millisUntilFinished: Long) {
                val l = millisUntilFinished / 1000
                tv_get_code?.text = "${l}S"
            }
        }
        countDownTimer!!.start()
    }
    // Wraps EditTextCheckUtil so that a true callback sets resouce and a false one restores
    // resouce_first on the button.
    protected fun setButChangeListener(btnConfirm: TextView, resouce_first: Int, resouce: Int, vararg editTexts: EditText?) {
        EditTextCheckUtil(btnConfirm) { isVisi ->
            if (isVisi) {
                btnConfirm.setBackgroundResource(resouce)
            }else {
                btnConfirm.setBackgroundResource(resouce_first)
            }
        }.addAllEditText(*editTexts)
    }

    override fun onDestroy() {
        // Cancelling here stops any further ticks from writing to tv_get_code after the activity
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        super.onDestroy()
    }
}
