/*
 * Shows the phone number from the phoneNumber argument and closes the host Activity from the back
 * button; it loads no data.
 */
package com.peltafen.login.register

import android.view.View
import android.widget.TextView
import com.peltafen.login.R
import com.syvolio.core.base.BaseUMengFragment

/** 注册第二步：申请已提交，显示登记的手机号，返回登录 */
class RegisterStep2Fragment : BaseUMengFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_register_step2
    }

    override fun initView(view: View) {
        super.initView(view)
        // Without arguments, the phone field is left empty.
        view.findViewById<TextView>(R.id.tv_phone).text = arguments?.getString("phoneNumber")
        view.findViewById<View>(R.id.btn_back).setOnClickListener { activity?.finish() }
    }

    override fun onStartLoad() {}
}
