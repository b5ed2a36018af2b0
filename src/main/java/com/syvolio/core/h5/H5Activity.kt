package com.syvolio.core.h5

import com.alibaba.android.arouter.facade.annotation.Route
import com.peltafen.common.base.BaseActivity
import com.syvolio.core.R

/**
 * H5 页面容器：JumpUtil 传入的 intent_name_url / intent_needtitle / title / query 原样交给 H5Fragment，
 * 标题栏和返回由 H5Fragment 自己处理
 */
@Route(path = "/h5/H5Activity")
class H5Activity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_h5

    override fun initView() {
        super.initView()
        val fragment = H5Fragment()
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.fl_content_h5, fragment).commit()
    }
}
