/*
 * Shows the signed-in housekeeper's profile screen. Setup wires the logout and password-settings
 * clicks, then fetches the user's info and fills the phone and name rows. Both network calls go
 * through the shared REST client, move onto schedulers via RxSchedulers.compose() and are bound to
 * the activity's lifecycle by AutoDispose, so they are disposed when the screen goes away. Logging
 * out asks for confirmation in a custom dialog and then calls the logout endpoint. On success or
 * failure alike, it clears the local login flags and routes to the login screen in a fresh task.
 */
package com.peltafen.housekeeper.keepinfo

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.housekeeper.HouseKeeperApi
import com.peltafen.housekeeper.R
import com.peltafen.housekeeper.data.KeeperStaffBean
import com.peltafen.res.MenuTextView
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.base.MPMPSRest
import com.syvolio.core.utils.MUserManager

import io.reactivex.functions.Consumer

class KeepInfoActivity: BaseActivity() {
    private val REQUEST_NAME = 11
    private val REQUEST_PHONE = 22
    private val REQUEST_CAPTURE = 100 //request to capture image
    private val REQUEST_PICK = 101
    override fun getLayoutId(): Int {
        return R.layout.activity_keep_info
    }

    override fun initView() {
        super.initView()
        initListener()
        // Listeners are attached before the request starts, so the logout button and password row
        // respond even while the profile is still loading.
        requestData()
    }

    private fun requestData() {
        showLoadingDialog()
        MPMPSRest.getInstance().create(HouseKeeperApi::class.java).getMeInfo()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                // The loading dialog is hidden before the null check, so an empty response leaves
                // the rows unchanged but still clears the spinner.
                hideLoadingDialog()
                it?.run {
                    refreshUI(it)
                }
            }, Consumer {
                // On failure the rows keep whatever the layout shows, and the error message
                // appears as a toast.
                ToastUtils.showToast(it.message)
                hideLoadingDialog()
            })
    }

    private fun refreshUI(it: KeeperStaffBean) {
        findViewById<MenuTextView>(R.id.menu_phone).text = it.phone
        findViewById<MenuTextView>(R.id.menu_name).text = it.realName

    }

    private fun initListener() {
        //退出登录
        findViewById<TextView>(R.id.btn_logout).setOnClickListener {
            showlogoutDialog()
        }
        //密码设置
        findViewById<MenuTextView>(R.id.menu_password).setOnClickListener {
            val intent = Intent(mContext, KeeperResetPassWordActivity::class.java)
            startActivity(intent)
        }
    }

    private fun showlogoutDialog() {

        val builder = AlertDialog.Builder(mContext)
        val contentView = View.inflate(mContext, R.layout.dialog_exit, null)
        val dismiss = contentView.findViewById<TextView>(R.id.btn_cancel)
        val confrim = contentView.findViewById<TextView>(R.id.btn_confirm)
        builder.setView(contentView)
        // The dialog is created before the button listeners are set because both click lambdas
        // capture exitDialog in order to close it.
        val exitDialog = builder.create()
        dismiss.setOnClickListener {
            exitDialog.dismiss()
        }
        confrim.setOnClickListener {
            // logout() only starts the request, so the dialog closes at once while the loading
            // dialog covers the wait.
            logout()
            exitDialog.dismiss()
        }
        exitDialog.show()

    }

    private fun logout() {
        showLoadingDialog()
        MPMPSRest.getInstance().create(HouseKeeperApi::class.java).logout()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                showLoadingDialog()
                jumpLogin()
            }, Consumer {
                showLoadingDialog()
                jumpLogin()
            })
    }

    private fun jumpLogin() {
        hideLoadingDialog()
        // Both flags are cleared before navigating, so the login screen starts with the user
        // marked as signed out.
        MUserManager.saveHouseStatus(false)
        MUserManager.setLogin(false)
        ARouter.getInstance().build("/login/LoginActivity")
            .withFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            ).navigation()
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "个人中心"
    }
}
