/*
 * Hosts the registration flow: it sets the title and puts the first-step fragment into the top
 * content container.
 */
package com.peltafen.login.register

import android.widget.TextView
import com.peltafen.common.base.BaseActivity
import com.peltafen.login.R

/** 注册：第一步填写商户信息（RegisterStep1Fragment），提交后换成 RegisterStep2Fragment */
class LoginRegisterActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_login_register
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "注册"
    }

    override fun initView() {
        super.initView()
        // commitAllowingStateLoss lets the transaction go through even after the Activity's state
        // has been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_top_content, RegisterStep1Fragment())
            .commitAllowingStateLoss()
    }
}
