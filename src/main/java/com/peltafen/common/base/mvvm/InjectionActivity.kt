/*
 * Base for Kodein-injected pages that runs dealCommon at the end of initView, after the base
 * activity has laid out the page.
 */
package com.peltafen.common.base.mvvm

import android.view.View
import com.peltafen.common.R
import com.peltafen.common.base.BaseActivity
import org.kodein.di.KodeinAware

/**
 * 使用 Kodein 注入的页面基类（子类提供 kodein）；initView 时调用 dealCommon 处理通用标题栏
 */
abstract class InjectionActivity : BaseActivity(), KodeinAware {

    override fun initView() {
        super.initView()
        dealCommon()
    }

    /** 通用处理：标题栏返回键关闭页面，子类可改写 */
    open fun dealCommon() {
        // Layouts without a view with id back are skipped; where such a view exists, a click on it
        // closes the page.
        findViewById<View>(R.id.back)?.setOnClickListener { finish() }
    }
}
