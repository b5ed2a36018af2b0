/*
 * Screen where the signed-in user sets a new password for the phone number shown on it. initView
 * fills in the phone label, ties the confirm button's background to the two password fields, and
 * registers the click handler. A click runs checkinfo, which checks each input in turn and stops
 * at the first failure with a toast. Only when every check passes does submitData post the
 * request. On success the user is marked logged out and sent to the login screen.
 */
package com.peltafen.login.modify

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.login.MyRetrofit
import com.peltafen.login.R
import com.peltafen.login.util.EditTextCheckUtil
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.Validator
import com.peltafen.view.view.MClearEditText
import com.uber.autodispose.AutoDispose
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import kotlinx.android.synthetic.main.activity_modify_pwd.*

class ModifyPwdActivity : BaseActivity(), View.OnClickListener {

    // checkinfo refuses to submit while this is false.
    private var hadGetCode: Boolean = true
    // Cancelled in onDestroy when non-null.
    private var countDownTimer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_pwd
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "修改密码"
    }

    override fun initView() {
        super.initView()
        // The phone comes from MUserManager, not from user input, and checkinfo reads it back from
        // this label.
        findViewById<TextView>(R.id.tv_phone).text = MUserManager.getPhoneNumber()
        // The button uses the first drawable while EditTextCheckUtil reports the two fields as not
        // passing, and the second once they pass.
        setButChangeListener(btn_confirm, R.drawable.btn_grayb_login_bg_radius, R.drawable.btn_bule_login_bg_radius,
            et_new_pwd, et_sure_pwd)
        initListener()

    }


    private fun initListener() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_confirm -> checkinfo()
        }
    }


    /**
     * 校验信息
     */
    private fun checkinfo() {
        // All three values are trimmed, so leading and trailing spaces never reach validation or
        // the request.
        val phoneNumber = tv_phone.text.toString().trim()
        val newpwd = et_new_pwd.text.toString().trim()
        val surepwd = et_sure_pwd.text.toString().trim()
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "手机号不能为空")
            return
        }
        if (!Validator.isMobile(phoneNumber)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "手机号不正确，请检查")
            return
        }
        if (!hadGetCode) {
            ToastUtils.showToast(GlobalApplication.getContext(), "请先获取验证码")
            return
        }
        if (TextUtils.isEmpty(newpwd)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "密码不能为空")
            return
        }
        if (!Validator.isPassword(newpwd)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "密码是6-16位字母和数字的组合，请检查")
            findViewById<MClearEditText>(R.id.et_pwd).setText("")
            return
        }
        if (TextUtils.isEmpty(surepwd)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "确认密码不能为空")
            return
        }
        // The comparison is exact and case-sensitive, so "abc123" and "Abc123" fail here.
        if (!TextUtils.equals(newpwd, surepwd)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "新密码和确认密码不一致，请检查")
            return
        }
        submitData(phoneNumber, newpwd, surepwd)
    }

    /**
     * 向服务器提交修改密码信息
     */
    private fun submitData(phoneNumber: String, newpwd: String, surepwd: String) {
        showLoadingDialog()
        // Initial capacity 4 leaves room for the three keys.
        val map = HashMap<String, String>(4)
        map["phone"] = phoneNumber
        map["password"] = surepwd
        map["repeatPassword"] = newpwd

        // AutoDispose binds the subscription to scopeProvider, so the callbacks are dropped once
        // that scope ends.
        MyRetrofit.create.modifyPwd(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ baseEntity ->
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), "修改成功，请重新登录")
                // The login flag is cleared before the jump, so the login screen starts with the
                // user signed out.
                MUserManager.setLogin(false)
                JumpUtil.jumpLoginWithTokenInvalid()
            }, { throwable ->
                hideLoadingDialog()
                // The message may be null for exceptions created without one.
                ToastUtils.showToast(GlobalApplication.getContext(), throwable.message)

            })
    }


    /**
     *  统一登录按钮的状态
     */
    protected fun setButChangeListener(
        btnConfirm: TextView, resouce_first: Int,
        resouce: Int, vararg editTexts: EditText
    ) {
        // The callback runs with isPass whenever the registered fields change, and addAllEditText
        // registers every field passed in.
        EditTextCheckUtil(btnConfirm, { isPass ->
            if (isPass) {
                btnConfirm.setBackgroundResource(resouce)
            } else {
                btnConfirm.setBackgroundResource(resouce_first)
            }
        }).addAllEditText(*editTexts)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check skips cancel when no timer was ever created.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }
}
