/*
 * Runs a password-login screen: it reads the account and password fields, checks them, and passes
 * an AES-encoded password with fixed login fields to the hosting activity to submit. initView sets
 * up the button background toggle and the click stream, and prefills the last login name. A click
 * hides the keyboard, then checks the agreement box when the host is a LoginActivity. checkInfo
 * then validates the input, and login builds the request map and calls the host activity.
 */
package com.peltafen.login.login

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.login.R
import com.peltafen.login.util.EditTextCheckUtil
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.Validator
import com.peltafen.view.view.MClearEditText
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.base.BaseUMengFragment
import com.syvolio.core.utils.AesUtil
import com.syvolio.core.utils.MUserManager
import java.util.concurrent.TimeUnit

class LoginPwdFragment : BaseUMengFragment() {

    companion object {
        val TAG = "LoginPwdFragment"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_pwd
    }

    protected var hidden: Boolean = false

    /**
     * This map is reused across attempts, and login clears it first so keys from an earlier
     * attempt never carry over.
     */
    private val loginParams = HashMap<String, String>()

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
    }

    override fun initView(root: View) {
        super.initView(root)
        val etPhoneNumber = requireView().findViewById<MClearEditText>(R.id.et_phone_number)
        etPhoneNumber.setNeedShowErrorToast(false)
        val etPwd = requireView().findViewById<MClearEditText>(R.id.et_pwd)
        etPwd.setNeedShowErrorToast(false)
        val btnLogin = requireView().findViewById<Button>(R.id.btn_login)
        // The button gets the second drawable when EditTextCheckUtil reports isCanClick for the
        // two fields, and the first drawable otherwise.
        setButChangeListener(btnLogin, R.drawable.btn_grayb_login_bg_radius, R.drawable.btn_bule_login_bg_radius, requireView().findViewById<MClearEditText>(R.id.et_phone_number), requireView().findViewById<MClearEditText>(R.id.et_pwd))
        initListener()
        val loginName = MUserManager.getLoginName()
        // An empty stored name leaves the field as the layout set it.
        if (loginName.isNotEmpty()) {
            requireView().findViewById<MClearEditText>(R.id.et_phone_number).setText(loginName)
        }
    }

    private fun initListener() {
        // throttleFirst lets only the first tap in each one-second window through, so a quick
        // double tap submits once. AutoDispose ends the subscription with the fragment's scope.
        RxView.clicks(requireView().findViewById<Button>(R.id.btn_login))
                .throttleFirst(1, TimeUnit.SECONDS)
                .`as`<ObservableSubscribeProxy<Any>>(AutoDispose.autoDisposable(this@LoginPwdFragment.scopeProvider))
                .subscribe({
                    activity?.let { AppUtils.hindSoftInputWindow(it) }
                    val activity = activity
                    // The agreement check applies only when the host is a LoginActivity. Other
                    // hosts go straight to validation.
                    if (activity is LoginActivity) {
                        // 不能点击登录
                        if (!activity.isChecked) {
                            ToastUtils.showToast("请勾选同意按钮")
                            return@subscribe
                        }
                    }

                    checkInfo()
                }) { throwable ->

                }
    }

    private var number: String? = null
    private var pwd: String? = null

    private fun checkInfo() {
        // Trimming every char up to a space strips control characters as well as spaces at both
        // ends, so an all-blank entry counts as empty below.
        number = requireView().findViewById<MClearEditText>(R.id.et_phone_number).text.toString().trim { it <= ' ' }
        pwd = requireView().findViewById<MClearEditText>(R.id.et_pwd).text.toString().trim { it <= ' ' }

        // Checks run in order: empty account, empty password, then password format. The first
        // failure shows a toast and stops.
        if (TextUtils.isEmpty(number)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "账号不能为空")
            return
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "密码不能为空")
            return
        }
        if (!Validator.isPassword(pwd)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "密码是6-16位字母和数字的组合，请检查")
            // Only the password field is cleared on a format failure, and the account stays.
            requireView().findViewById<MClearEditText>(R.id.et_pwd).setText("")
            return
        }
        login(number, pwd)
    }

    private fun login(number: String?, pwd: String?) {
        loginParams.clear()
        loginParams["loginName"] = number.toString()
        loginParams["loginType"] = "1"
        loginParams["appCode"] = "saas_app"
        val activity = activity
        // If the host is not a LoginBaseActivity, the map is filled but nothing is submitted.
        if (activity is LoginBaseActivity) {
            //密码加密
            val encodeStr = AesUtil.encode(MpsUrlConstants.AES_KEY, pwd)
            loginParams["loginPwd"] = encodeStr
            //保留原密码
            loginParams["loginPwdOrigin"] = pwd.toString()

            // The host receives the encoded password here, not the plain one.
            activity.setLoginName(number, encodeStr)
            // login
            activity.submitLogin(loginParams, 1)
        }
    }

    /**
     * resouce_first is the background for the can't-click state, and resouce is for the can-click
     * state.
     */
    protected fun setButChangeListener(btnConfirm: TextView, resouce_first: Int, resouce: Int, vararg editTexts: EditText) {
        EditTextCheckUtil(btnConfirm) { isCanClick ->
            if (isCanClick) {
                btnConfirm.setBackgroundResource(resouce)
            } else {
                btnConfirm.setBackgroundResource(resouce_first)
            }
        }.addAllEditText(*editTexts)
    }

    override fun onStartLoad() {}

    /**
     * 焦点变化时延迟 10ms 再交给输入框处理
     */
    fun setPhoneNumberChangeToast(etPhoneNumber: MClearEditText) {
        // Handler() binds to the calling thread's Looper. Each focus change is forwarded to the
        // field's own onFocusChange 10 ms later.
        etPhoneNumber.setOnFocusChangeListener { view, hasFocus -> Handler().postDelayed({ etPhoneNumber.onFocusChange(view, hasFocus) }, 10) }
    }

}
