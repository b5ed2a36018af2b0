/*
 * Lets a signed-in user change their password. initView wires the confirm button to checkInfo,
 * which checks the three fields in order and stops with a toast at the first problem, then calls
 * submitData. submitData sends the old and new passwords with the current user ID. On success the
 * local login flag is cleared and the login screen opens in a fresh task, so the user must sign in
 * again with the new password. On failure the server's error message is shown and the screen stays
 * open.
 */
package com.peltafen.main.more.me

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.res.MenuEditTextView
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.utils.MUserManager

class ResetPassWordActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_reset_password
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).setText("重设密码")
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener(View.OnClickListener {
            checkInfo()
        })
    }

    private fun checkInfo() {
        // Each value is trimmed, so a field holding only spaces counts as empty and no leading or
        // trailing spaces are sent.
        val password = findViewById<MenuEditTextView>(R.id.et_old).getText().toString().trim()
        val passwordNew = findViewById<MenuEditTextView>(R.id.et_new).getText().toString().trim()
        val passwordNewAgain =
            findViewById<MenuEditTextView>(R.id.et_new_again).getText().toString().trim()
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入旧密码")
            return
        }
        if (TextUtils.isEmpty(passwordNew)) {
            ToastUtils.showToast("请输入新密码")
            return
        }
        if (TextUtils.isEmpty(passwordNewAgain)) {
            ToastUtils.showToast("请输入确认密码")
            return
        }
        // Only the two new entries are compared with each other, so the old password is not
        // checked locally; for example, new "abc1" and confirmation "abc2" stop here with a
        // mismatch toast and nothing is sent.
        if (!TextUtils.equals(passwordNewAgain, passwordNew)) {
            ToastUtils.showToast("两次输入的密码不一致，请检查")
            return
        }
        submitData(password, passwordNew);
    }

    private fun submitData(password: String, passwordNew: String) {
        showLoadingDialog()
        val hashMap = HashMap<String, String>()
        hashMap.put("newPassword", passwordNew)
        hashMap.put("oldPassword", password)
        hashMap.put("userId", MUserManager.getUserID())
        // The request is bound to scopeProvider through AutoDispose, so its callbacks are dropped
        // once that scope ends.
        MyRetrofit.create.changePassWord(hashMap)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("修改成功")
                jumpLogin()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun jumpLogin() {
        hideLoadingDialog()
        //清除保存信息，跳转到登录界面重新登录
        MUserManager.setLogin(false)
        // NEW_TASK together with CLEAR_TASK removes this screen and every other activity in the
        // task, so pressing back cannot return to the logged-in screens.
        ARouter.getInstance()
            .build("/login/LoginActivity")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
    }

}
