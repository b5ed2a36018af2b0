/*
 * Lets a signed-in housekeeper change the password. The confirm button runs local checks on three
 * text fields, and only when all pass does it send both passwords to the server. Each password is
 * AES-encoded with the shared key before it goes into the request map, and the call is
 * lifecycle-bound through AutoDispose. A successful change logs the user out locally and opens the
 * login screen in a new task, so they must sign in again. A failure only shows the server's
 * message and keeps the form as typed.
 */
package com.peltafen.housekeeper.keepinfo

import android.content.Intent
import android.text.TextUtils
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.housekeeper.HouseKeeperApi
import com.peltafen.housekeeper.R
import com.peltafen.res.MenuEditTextView
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.base.MPMPSRest
import com.syvolio.core.utils.AesUtil
import com.syvolio.core.utils.MUserManager

import io.reactivex.functions.Consumer

import java.util.HashMap

class KeeperResetPassWordActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_keep_reset_password
    }
    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "重设密码"
    }
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            checkInfo()
        }
    }

    private fun checkInfo() {
        // Values are trimmed, so input made only of spaces counts as empty and leading or trailing
        // spaces never reach the server.
        val old = findViewById<MenuEditTextView>(R.id.et_old).getText().toString().trim()
        val new = findViewById<MenuEditTextView>(R.id.et_new).getText().toString().trim()
        val newNew = findViewById<MenuEditTextView>(R.id.et_new_again).getText().toString().trim()
        if (TextUtils.isEmpty(old)) {
            ToastUtils.showToast("请输入旧密码")
            return
        }
        if (TextUtils.isEmpty(new)) {
            ToastUtils.showToast("请输入新密码")
            return
        }

        if (TextUtils.isEmpty(newNew)) {
            ToastUtils.showToast("请输入确认密码")
            return
        }

        // Checks run in field order and stop at the first problem, so each tap shows at most one
        // toast. For example, new "abc" with confirmation "abd" passes the empty checks and stops
        // here.
        if (!TextUtils.equals(newNew, new)) {
            ToastUtils.showToast("两次输入的密码不一致，请检查")
            return
        }
        submitData(old, new)
    }

    private fun submitData(old: String, new: String) {
        showLoadingDialog()
        val params = HashMap<String, String>()
        // Passwords are sent only in encoded form, under the keys newPassword and oldPassword that
        // changePassWord receives.
        params["newPassword"] = AesUtil.encode(MpsUrlConstants.AES_KEY, new)
        params["oldPassword"] = AesUtil.encode(MpsUrlConstants.AES_KEY, old)
        MPMPSRest.getInstance().create(HouseKeeperApi::class.java).changePassWord(params)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                hideLoadingDialog()
                ToastUtils.showToast("修改成功")
                jumpLogin()
            }, Consumer {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun jumpLogin() {
        hideLoadingDialog()
        // Clearing the house status and login flag before routing means screens opened afterwards
        // see a logged-out user, as in the profile screen's logout.
        MUserManager.saveHouseStatus(false)
        MUserManager.setLogin(false)
        ARouter.getInstance().build("/login/LoginActivity")
            .withFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            ).navigation()
    }
}
