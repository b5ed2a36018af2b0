/*
 * Hosts the login screen: it swaps a password fragment and an SMS fragment inside R.id.fl_center,
 * restyles the two tab labels to match, and starts a WX authorization once the agreement checkbox
 * is ticked. The WX auth code comes back as a WXAuthEvent on the main thread, is stored in the
 * inherited code field and is sent through submitLogin with login type 3, after which the base
 * class handles the server reply. preContent tracks the visible fragment so switchFragment can
 * hide it before showing or adding the next one. isChecked gates only the WX path.
 */
package com.peltafen.login.login

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.peltafen.common.GlobalApplication
import com.peltafen.login.R
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.WXAuthEvent
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/login/LoginActivity")
class LoginActivity : LoginBaseActivity(), View.OnClickListener {
    /**
     * MSG_LOGIN and PWD_LOGIN are only compared in changeLoginHomeTitle; they are separate from
     * the TYPE_* login types sent to the server.
     */
    val MSG_LOGIN = 1
    val PWD_LOGIN = 2
    /**
     * The fragment now shown in fl_center; it stays null until the first switchFragment call, and
     * it is compared by identity so that re-selecting the visible tab does nothing.
     */
    private var preContent: Fragment? = null
    /**
     * Created on the first WX login and reused afterwards, so registerApp runs once per activity
     * instance.
     */
    private var mIWXAPI: IWXAPI? = null

    /**
     * Mirrors the agreement checkbox for user taps only; it starts false, so the WX button is
     * blocked until the box is ticked by hand.
     */
    var isChecked = false

    private val wxMap = HashMap<String, String>(1)


    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
        super.initData()
        unBindGT_CID()
    }

    override fun initView() {
        super.initView()
        // Cleared before any fragment is shown, so config values left from an earlier session are
        // not seen by the login fragments.
        Constants.systemConfigMap.clear()
        // Password login is the default tab, and the title styling on the next line must use the
        // matching PWD_LOGIN.
        switchFragment(LoginPwdFragment.TAG)
        changeLoginHomeTitle(PWD_LOGIN)
        initListener()
        val tvProtocol = findViewById<TextView>(R.id.tv_link)
        setTextLinkClick(tvProtocol)
    }

    /**
     * 隐私协议-设置可点击的协议链接文本
     */
    private fun setTextLinkClick(textView: TextView?) {
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        textView!!.movementMethod = LinkMovementMethod.getInstance()
        // The span ranges below are character indexes into this literal: the first bracketed title
        // is 0 to 5 (end 6 is exclusive), index 6 is the plain joining character, and the second
        // title is 7 to 12 (end 13). Any edit to the text needs matching index changes.
        val ssb = SpannableStringBuilder("《用户协议》和《隐私政策》")
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_SPECIAL + "/agreement/license.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Replaces the link colour after super applies the default link style, so the
                // other default styling, such as the underline, stays.
                ds.color = UIUtils.getColor(GlobalApplication.getContext(), R.color.color_2f5cb2)
            }
        }, 0, 6, 0)
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_SPECIAL + "/agreement/privacy.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = UIUtils.getColor(GlobalApplication.getContext(), R.color.color_2f5cb2)
            }
        }, 7, 13, 0)
        textView.setText(ssb, TextView.BufferType.SPANNABLE)
        textView.visibility = View.VISIBLE
    }


    private fun initListener() {
        // Consumes long presses on the header so that they have no effect.
        findViewById<ConstraintLayout>(R.id.constaint_top).setOnLongClickListener(View.OnLongClickListener {
            return@OnLongClickListener true
        })
        /**
         * 密码
         */
        findViewById<TextView>(R.id.tv_pwd_login).setOnClickListener(this)
        /**
         * 验证码
         */
        findViewById<TextView>(R.id.tv_sms_login).setOnClickListener(this)
        /**
         * 微信
         */
        findViewById<LinearLayout>(R.id.ll_wx).setOnClickListener(this)
        /**
         * 注册
         */
        findViewById<LinearLayout>(R.id.ll_register).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sms_login).setOnClickListener(this)

        // isPressed is true only for touch-driven changes, so setChecked calls from code do not
        // change isChecked.
        findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (compoundButton.isPressed()) {
                this.isChecked = isChecked;
            }
        }

    }

    /**
     * Tab clicks restyle the titles before switching fragments; the WX click returns early with a
     * toast while the agreement is unchecked.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.tv_pwd_login) {
            changeLoginHomeTitle(PWD_LOGIN)
            switchFragment(LoginPwdFragment.TAG)
        } else if (id == R.id.tv_sms_login) {
            changeLoginHomeTitle(MSG_LOGIN)
            switchFragment(LoginSmsFragment.TAG)
        } else if (id == R.id.ll_wx) {
            if (!isChecked) {
                ToastUtils.showToast("请勾选同意按钮")
                return
            }
            wxLogin()
        } else if (id == R.id.ll_register) {
            JumpUtil.jumpH5WithTitleActivity(
                MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/register",
                "注册"
            )
        }
    }


    private fun wxLogin() {
        if (AppUtils.isWeixinAvilible(mContext)) {
            if (mIWXAPI == null) {
                // Registered once, with the same APP_WX_ID used to create the instance, before the
                // first sendReq.
                mIWXAPI = WXAPIFactory.createWXAPI(mContext, Constants.APP_WX_ID, false)
                mIWXAPI?.registerApp(Constants.APP_WX_ID)
            }
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // The state is a millisecond timestamp string; auth does not check it when the event
            // returns.
            req.state = createState()
            mIWXAPI?.sendReq(req)
        } else {
            // No request is sent when the WX client is not detected; only this toast appears.
            ToastUtils.showToast(GlobalApplication.getContext(), "未检测到微信客户端")
        }
    }

    /**
     * 生成授权请求的 state（当前时间戳）
     */
    private fun createState(): String? {
        return System.currentTimeMillis().toString() + ""
    }

    private fun unBindGT_CID() {
    }

    /**
     * Runs on the main thread when a WXAuthEvent is delivered. It copies the code into the
     * inherited field first, so that a later shop selection in onActivityResult, or the
     * phone-binding screen, can resend it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun auth(event: WXAuthEvent) {
        code = event.code
        val loginParams = HashMap<String?, String?>()
        loginParams["appCode"] = "saas_app"
        loginParams["code"] = code
        // "3" matches TYPE_WX in LoginBaseActivity, and the same 3 is passed as the type, so
        // dealUser treats the reply as a WX login.
        loginParams["loginType"] = "3"
        submitLogin(loginParams, 3)
    }

    /**
     * Any type other than MSG_LOGIN counts as password login. The active label gets color_343434
     * and fake bold, and the other gets color_8F8F8F without bold.
     */
    private fun changeLoginHomeTitle(type: Int) {
        if (type == MSG_LOGIN) {
            findViewById<TextView>(R.id.tv_sms_login).setTextColor(
                UIUtils.getColor(
                    GlobalApplication.getContext(),
                    R.color.color_343434
                )
            )
            findViewById<TextView>(R.id.tv_pwd_login).setTextColor(
                UIUtils.getColor(
                    GlobalApplication.getContext(),
                    R.color.color_8F8F8F
                )
            )
            findViewById<TextView>(R.id.tv_sms_login).paint.setFakeBoldText(true)
            findViewById<TextView>(R.id.tv_pwd_login).paint.setFakeBoldText(false)
        } else {
            findViewById<TextView>(R.id.tv_sms_login).setTextColor(
                UIUtils.getColor(
                    GlobalApplication.getContext(),
                    R.color.color_8F8F8F
                )
            )
            findViewById<TextView>(R.id.tv_pwd_login).setTextColor(
                UIUtils.getColor(
                    GlobalApplication.getContext(),
                    R.color.color_343434
                )
            )
            findViewById<TextView>(R.id.tv_sms_login).paint.setFakeBoldText(false)
            findViewById<TextView>(R.id.tv_pwd_login).paint.setFakeBoldText(true)
        }
    }


    /**
     * Traced from launch: the first call, with the password tag, has no previous fragment and adds
     * it; switching to SMS hides password and adds SMS; switching back finds password already
     * added, so it hides SMS and shows password; choosing the visible tab returns early.
     * commitAllowingStateLoss lets a switch go through even after state has been saved.
     */
    private fun switchFragment(tag: String) {
        val targetFragment = getFragment(tag)
        if (targetFragment == null || targetFragment === preContent) {
            return
        }
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        val from = preContent
        if (targetFragment.isAdded && from != null) {
            transaction.hide(from).show(targetFragment)
                .commitAllowingStateLoss()
        } else if (from == null) {
            if (targetFragment.isAdded) {
                transaction.show(targetFragment).commitAllowingStateLoss()
            } else {
                transaction.add(R.id.fl_center, targetFragment, tag)
                    .commitAllowingStateLoss()
            }
        } else {
            transaction.hide(from).add(R.id.fl_center, targetFragment, tag)
                .commitAllowingStateLoss()
        }
        preContent = targetFragment
    }

    /**
     * Reuses a fragment already registered under the tag, so repeated switches never add a second
     * instance for that tag; only when none exists is a new one built.
     */
    private fun getFragment(tag: String): Fragment? {
        var fragment = fm.findFragmentByTag(tag)
        if (fragment == null) {
            fragment = getFragmentByTag(tag)
        }
        return fragment
    }


    /**
     * An unknown or null tag falls back to a new password fragment, so this method never returns
     * null.
     */
    private fun getFragmentByTag(tag: String?): Fragment {
        return if (TextUtils.equals(LoginPwdFragment.TAG, tag)) {
            LoginPwdFragment()
        } else {
            if (TextUtils.equals(LoginSmsFragment.TAG, tag)) {
                LoginSmsFragment()
            } else {
                LoginPwdFragment()
            }
        }
    }
}
