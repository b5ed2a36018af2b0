/*
 * Runs the shared login request and routes its result for the concrete login screens. submitLogin
 * posts the parameter map, then dealUser checks the response in a fixed order: H5 redirect, WX
 * phone binding, saving the entered name or phone, and finally either shop selection or storing
 * the user and tokens before the data-permission tree is loaded and the main screen opens.
 * Subclasses hand over credentials through setLoginName, setPhoneNum and the code field, because
 * onActivityResult rebuilds the request from these after a shop is picked. The TYPE_* values serve
 * as the server loginType and as the branch key here.
 */
package com.peltafen.login.login

import android.content.Intent
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.login.MyRetrofit
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.data.LoginResultBean
import com.syvolio.core.data.UserInfoBean
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import io.reactivex.functions.Consumer
import java.io.Serializable

/**
 * 登录
 *
 */
abstract class LoginBaseActivity : BaseActivity() {
    /**
     * Set by the WX auth handler, then forwarded to the phone-binding screen or resent as "code"
     * after shop selection.
     */
    var code: String? = null
    private var loginName: String? = null
    private var phoneNumber: String? = null
    private var pwdAes: String? = null
    private var smscode: String? = null
    private val STATUS_SHOP = 1
    private val STATUS_HOUSE = 2
    private val REQUEST_SHOP = 11
    private val TYPE_PWD = 1
    private val TYPE_SMS = 2
    private val TYPE_WX = 3

    /**
     * 获取数据权限数据
     */
    private fun getAuthDataTree() {
        // Final login step: the main screen opens only after the tree is saved; on error the user
        // stays here and sees a toast.
        MyRetrofit.create.getUserFunctionDatas().compose(
            RxSchedulers.compose()
        ).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer { list ->
                hideLoadingDialog()
                MUserManager.saveAuthDataTree(list)
                JumpUtil.jumpLoginToMain()
            }, Consumer<Throwable> { throwable: Throwable ->
                hideLoadingDialog()
                ToastUtils.showToast(throwable.message)
            })
    }

    /**
     * The map is cast unchecked to HashMap<String, String>, and callers fill it with String
     * values, some possibly null. The loading dialog is hidden on both success and error, before
     * dealUser runs.
     */
    fun submitLogin(aos: HashMap<*, *>, type: Int) {
        showLoadingDialog()
        MyRetrofit.create.login(aos as HashMap<String, String>)
            .compose(RxSchedulers.compose<LoginResultBean>())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer<LoginResultBean> {
                hideLoadingDialog()
                dealUser(it, type)
            }, Consumer { t ->
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), t.message)
            })
    }

    private fun dealUser(it: LoginResultBean?, type: Int) {
        // The first two checks return early, so an H5 redirect wins over phone binding, and
        // neither path saves the name, phone or tokens.
        if (it?.isSkipH5 == true) {
            JumpUtil.jumpH5WithTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/register/main", "云e宝工厂端")
            return
        }
        if (it?.needBindWx == true) {
            jumptoBindPhone(code, type)
            return
        }
        // Only password and SMS logins remember what was typed; a WX login (3) saves nothing here.
        if (type == TYPE_PWD) {
            MUserManager.saveLoginName(loginName)
        } else if (type == TYPE_SMS) {
            MUserManager.savePhoneNumber(phoneNumber)
        }
        if (it != null) {
            // needSelect defers storing the tokens: the shop screen's result re-submits the login,
            // and that reply comes back through dealUser again.
            if (it.needSelect) {
                jumpToSelectShopActivity(it, type)
            } else {
                // User info and tokens are stored before the data-tree request is made.
                MUserManager.saveUseInfo(it.loginUserVO)
                MUserManager.refreshTokenInfo(it.refreshToken, it.token)
                bindGT_CID()
                getAuthDataTree()
            }
        }
    }


    /**
     * 去选择产城
     *
     * @param it
     */
    private fun jumpToSelectShopActivity(it: LoginResultBean, type: Int) {
        val intent = Intent(mContext, SelectLoginShopActivity::class.java)
        intent.putExtra(
            "userInfo",
            it as Serializable?
        )
        intent.putExtra("type", type)
        // REQUEST_SHOP (11) ties the result of the shop screen back to onActivityResult.
        startActivityForResult(intent, REQUEST_SHOP)
    }

    fun setLoginName(number: String?, pwdAes: String) {
        this.loginName = number
        this.pwdAes = pwdAes
    }

    fun setPhoneNum(number: String, smscode: String) {
        phoneNumber = number
        this.smscode = smscode
    }


    /**
     * jump to 绑定手机号
     */
    private fun jumptoBindPhone(code: String?, type: Int) {
        val intent = Intent(mContext, PhoneBindActivity::class.java)
        intent.putExtra("code", code)
        intent.putExtra("type", type)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or unrelated result is ignored, and a missing data intent also ends the flow
        // without any message.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SHOP) {
            if (data != null) {
                val user = data.getSerializableExtra("userinfo") as UserInfoBean?
                val type = data.getIntExtra("type", 0)
                val loginParams = HashMap<String?, String?>()
                loginParams["appCode"] = "saas_app"
                loginParams["loginType"] = "$type"
                loginParams["userSource"] = "3"
                loginParams["userId"] = user?.userId
                loginParams["providerId"] = user?.providerId

                // Credentials come from fields kept from the first attempt; for example, type 2
                // resends smscode and phoneNumber.
                if (type == TYPE_SMS) {
                    loginParams["verificationCode"] = smscode
                    loginParams["mobile"] = phoneNumber
                } else if (type == TYPE_PWD) {
                    loginParams["loginName"] = loginName
                    loginParams["loginPwd"] = pwdAes
                } else if (type == TYPE_WX) {
                    loginParams["code"] = code
                }
                // The same type is passed on, so dealUser applies the same rules to the second
                // reply.
                submitLogin(loginParams, type)
            }
        }
    }

    private fun bindGT_CID() {
    }
}
