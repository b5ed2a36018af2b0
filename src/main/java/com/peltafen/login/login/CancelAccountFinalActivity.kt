/*
 * Last step of account cancellation. It loads a notice page from the H5 server into a fragment and
 * shows a clickable link to the full notice. Confirm works only after the checkbox is ticked; it
 * then sends the current user ID with isEnable false, and on success goes to the login screen.
 */
package com.peltafen.login.login

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.http.RxSchedulers
import com.peltafen.login.MyRetrofit
import com.peltafen.login.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.h5.H5Fragment
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager

class CancelAccountFinalActivity : LoginBaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_cancel_account_final
    }

    override fun initView() {
        super.initView()

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The notice page path is appended to the H5 base URL, and replace puts the fragment into
        // fl_content_h5 under H5Fragment.TAG.
        val url = MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/clause/logout/remind"
        fragmentTransaction
            .replace(
                R.id.fl_content_h5,
                JumpUtil.getH5Fragment(url), H5Fragment.TAG
            )
            .commit()

        initListener()
        val tvLink = findViewById<TextView>(R.id.tv_link)
        setTextLinkClick(tvLink)
    }

    private fun initListener() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // The request is blocked until the user ticks the checkbox, with a toast telling them
            // to read the notice first.
            if (!findViewById<CheckBox>(R.id.checkbox).isChecked) {
                ToastUtils.showToast("请先阅读账号注销须知")
                return@setOnClickListener
            }

            val map = HashMap<String, Any?>()
            map["id"] = MUserManager.getUserID()
            // The account is disabled by sending the user ID with isEnable set to false, not by a
            // separate delete call.
            map["isEnable"] = false
            showLoadingDialog()
            MyRetrofit.create.cancelAccount(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("注销成功")
                    // On success the user is sent to login, since the cancelled session should not
                    // continue.
                    JumpUtil.jumpToLogin()
                }, { t ->
                    hideLoadingDialog()
                    ToastUtils.showToast(t.message)
                })
        }
    }

    private fun setTextLinkClick(textView: TextView) {
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan below.
        textView.movementMethod = LinkMovementMethod.getInstance()
        val link = "《云e宝工厂版账号注销须知》"
        val spanString = SpannableStringBuilder(link)
        spanString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url = MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/clause/logout"
                JumpUtil.jumpH5WithTitleActivity(url, "注销申请")
            }

            // Calls super first so the default link style still applies, then replaces only its
            // color.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = UIUtils.getColor(GlobalApplication.getContext(), R.color.color_2f5cb2)
            }
        }, 0, link.length, 0)
        textView.setText(spanString, TextView.BufferType.SPANNABLE)
        // The link view is made visible only after its span is set.
        textView.visibility = View.VISIBLE
    }
}
