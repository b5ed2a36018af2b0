/*
 * Runs an SMS-code login screen with a phone field, a code field, a get-code link and a login
 * button. Clicks on the link and the button are throttled and tied to the fragment's scope. The
 * link checks the phone number, requests a code over the network, then runs a countdown that keeps
 * the link unclickable until it ends. The button checks both fields and needs a prior code
 * request, then passes the data to the hosting LoginBaseActivity.
 */
package com.peltafen.login.login

import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.http.RxSchedulers
import com.peltafen.login.MyRetrofit
import com.peltafen.login.R
import com.peltafen.login.util.EditTextChangeListener
import com.peltafen.login.util.EditTextCheckUtil
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.Validator
import com.peltafen.view.view.MClearEditText
import com.uber.autodispose.AutoDispose
import com.syvolio.core.base.BaseUMengFragment
import com.syvolio.core.utils.MUserManager
import java.util.HashMap
import java.util.concurrent.TimeUnit

class LoginSmsFragment : BaseUMengFragment() {
    /**
     * Holds at most one live timer, because showCountDownTimer cancels the old one before
     * replacing it and onDestroyView cancels it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Both lateinit values are assigned in checkLoginInfo before anything reads them.
     */
    private lateinit var  number:String
    private lateinit var smscode:String

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_sms
    }
    companion object {
        val TAG: String = "LoginSmsFragment"
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden=hidden

    }
    protected var hidden:Boolean=false
    override fun onStartLoad() {

    }
    override fun initView(view: View) {
        super.initView(view)

        requireView().findViewById<MClearEditText>(R.id.et_phone_number).setNeedShowErrorToast(false)
        requireView().findViewById<MClearEditText>(R.id.et_phone_code).setNeedShowErrorToast(false)
        // EditTextCheckUtil watches both fields and switches the button between the gray and the
        // blue drawable, depending on whether they have content.
        setButChangeListener(requireView().findViewById(R.id.btn_login), R.drawable.btn_grayb_login_bg_radius, R.drawable.btn_bule_login_bg_radius,
                requireView().findViewById(R.id.et_phone_number),
                requireView().findViewById(R.id.et_phone_code))
        setPhoneNumberChangeToast(requireView().findViewById(R.id.et_phone_number))
        initListener()
        // Fills in the stored phone number only when it is not empty.
        val tel = MUserManager.getPhoneNumber()
        if (tel.isNotEmpty()) {
            requireView().findViewById<MClearEditText>(R.id.et_phone_number).setText(tel);
        }

    }

    private fun initListener() {


        // throttleFirst keeps only the first click in each one-second window, which drops double
        // taps. AutoDispose ends the subscription with scopeProvider's scope, and the error
        // handler is empty.
        RxView.clicks(requireView().findViewById(R.id.btn_login)).throttleFirst(1, TimeUnit.SECONDS)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({

                    activity?.let {
                        AppUtils.hindSoftInputWindow(it)
                    }
                    // Only a LoginActivity host is asked for the agreement checkbox. If it is
                    // unchecked, the login stops with a toast. Other hosts skip this check.
                    if (activity is LoginActivity) {
                        if (!(activity as LoginActivity).isChecked) {
                            ToastUtils.showToast("请勾选同意按钮")
                            return@subscribe
                        }
                    }

                    checkLoginInfo()
                }, {
                })
        RxView.clicks(requireView().findViewById<TextView>(R.id.tv_get_code)).throttleFirst(1, TimeUnit.SECONDS)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({

                    checkSmsInfo()
                }, {
                })


    }


    /**
     * Set as soon as sendCode is called, not when the request succeeds, so checkLoginInfo lets
     * login proceed even after a failed request.
     */
    private var hadGetCode: Boolean = false
    private fun checkSmsInfo() {
        val phone = requireView().findViewById<MClearEditText>(R.id.et_phone_number).text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(GlobalApplication.getContext(),"手机号不能为空")
            return
        }
        if (!Validator.isMobile(phone)) {
            ToastUtils.showToast(GlobalApplication.getContext(),"手机号不正确，请检查")
            return
        }
        sendCode(phone)
        hadGetCode = true;
    }

    private fun sendCode(phoneNumber: String) {
        showLoadingDialog()

        // Disabled before the request so repeat taps cannot send a second one. It becomes
        // clickable again only in the error branch or when the countdown finishes.
        requireView().findViewById<TextView>(R.id.tv_get_code).setClickable(false)
        val queryDto3 = HashMap<String, String>()
        queryDto3["appCode"] = "saas_app"
        queryDto3["mobile"] = phoneNumber

        MyRetrofit.create
                .loginGetSmsCode(queryDto3)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    // The countdown starts only after a successful response.
                    showCountDownTimer()

                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(),"操作成功")
                    requireView().findViewById<MClearEditText>(R.id.et_phone_code).requestFocus()


                }, {
                    hideLoadingDialog()
                    requireView().findViewById<TextView>(R.id.tv_get_code)?.setClickable(true)
                    ToastUtils.showToast(GlobalApplication.getContext(),it.message)

                })

    }


    private fun showCountDownTimer() {
        countDownTimer?.cancel();
        // Runs for 120500 ms and ticks every 1000 ms. The first tick arrives with about 120500 ms
        // left, so it shows 120S rather than 119S.
        countDownTimer = object : CountDownTimer(120500, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59999 ms left shows as 59S.
                val time = millisUntilFinished / 1000;
                requireView().findViewById<TextView>(R.id.tv_get_code)?.setText("" + time + "S");

            }

            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.tv_get_code)?.setText("重新获取");
                requireView().findViewById<TextView>(R.id.tv_get_code).setClickable(true)
            }
        }
        countDownTimer?.start()
    }

    /**
     * Reused for every login attempt and cleared first, so no key from an earlier attempt carries
     * over.
     */
    private val aos = HashMap<String, String>()

    private fun checkLoginInfo() {
        number = requireView().findViewById<MClearEditText>(R.id.et_phone_number).text.toString().trim()
        smscode = requireView().findViewById<MClearEditText>(R.id.et_phone_code).text.toString().trim()
        // The checks run in order: empty input, then mobile format, then whether a code was
        // requested. Each failure shows its own toast and stops.
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(smscode)) {
            ToastUtils.showToast(GlobalApplication.getContext(),"输入不能为空")
            return
        }
        if (!Validator.isMobile(number)) {
            ToastUtils.showToast(GlobalApplication.getContext(),"手机号格式错误，请检查")
            return
        }
        if (!hadGetCode) {
            ToastUtils.showToast(GlobalApplication.getContext(),"请先获取验证码")
            return
        }
        login(number, smscode)
    }

    private fun login(number: String, smscode: String) {
        aos.clear()
        aos["mobile"] = number
        aos["verificationCode"] = smscode
        // The same 2 is passed as submitLogin's second argument.
        aos["loginType"] = "2"
        aos["appCode"] = "saas_app"
        // If the host is not a LoginBaseActivity, nothing is submitted.
        if (activity is LoginBaseActivity) {
            (activity as LoginBaseActivity).setPhoneNum(number, smscode)
            (activity as LoginBaseActivity).submitLogin(aos, 2)
        }
    }

    /**
     * resouce_first is the background used while isHasContent is false, and resouce is used once
     * it is true.
     */
    protected fun setButChangeListener(btnConfirm: TextView, resouce_first: Int, resouce: Int, vararg editTexts: EditText) {
        EditTextCheckUtil(btnConfirm, object : EditTextChangeListener {
            override fun textChange(isHasContent: Boolean) {
                if (isHasContent) {
                    btnConfirm.setBackgroundResource(resouce)
                } else {
                    btnConfirm.setBackgroundResource(resouce_first)
                }
            }

        })
                .addAllEditText(*editTexts)

    }

    /**
     * Replaces the field's focus listener. Each focus change is forwarded to the field's own
     * onFocusChange 10 ms later, through a Handler on the current thread's looper.
     */
    fun setPhoneNumberChangeToast(etPhoneNumber: MClearEditText) {
       etPhoneNumber.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus -> Handler().postDelayed({ etPhoneNumber.onFocusChange(v, hasFocus) }, 10) }

    }

    /**
     * Cancelling here stops onTick and onFinish from calling requireView after the view is gone,
     * where it would throw IllegalStateException.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
    }
}
