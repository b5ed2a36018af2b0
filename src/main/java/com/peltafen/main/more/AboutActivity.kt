/*
 * Shows an about screen: the version label comes from the core URL constants, and one text view
 * becomes two tappable agreement links. Each link is a ClickableSpan over a fixed character range
 * of one Chinese string; it opens an H5 page through JumpUtil and is drawn in a fixed link color.
 */
package com.peltafen.main.more

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.peltafen.common.base.BaseActivity
import com.syvolio.core.MpsUrlConstants as UrlConstants
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.utils.JumpUtil

class AboutActivity: BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        super.initView()
        // The version name gets a V prefix, so a version name of 1.2.0 shows as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V" + UrlConstants.VERSION_NAME

        val tvYsxy = findViewById<TextView>(R.id.tv_ysxy)
        setTextLinkClick(tvYsxy)

    }


    /**
     *  设置协议文本的点击链接
     */
    private fun setTextLinkClick(textView: TextView) {
        // LinkMovementMethod must be set, or taps never reach the spans' onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()
        val spanBuilder = SpannableStringBuilder("《软件许可服务协议》和《隐私保护指引》")
        // Range 0 to 10 covers the ten characters of the first bracketed title, from its opening
        // bracket to its closing one. The second span starts at 11, skipping the joining character
        // at index 10.
        spanBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(p0: View) {
                JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_SPECIAL + "/agreement/license.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = UIUtils.getColor(mContext, R.color.color_2f5cb2)
            }
        }, 0, 10, 0)

        spanBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(p0: View) {
                JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_SPECIAL + "/agreement/privacy.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = UIUtils.getColor(mContext, R.color.color_2f5cb2)
            }
        }, 11, 19, 0)
        textView.setText(spanBuilder, TextView.BufferType.SPANNABLE)
        textView.visibility = View.VISIBLE
    }
}
