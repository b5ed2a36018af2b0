/*
 * Screen for print settings that sets its title, attaches click handlers to three rows, then asks
 * the backend for print data as soon as the view is set up. A loading dialog covers the request.
 * On success, the connection row's label shows one of two texts depending on the returned binding
 * flag. Each row opens its own list screen.
 */
package com.syvolio.order.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.uber.autodispose.AutoDispose
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registers this screen under a string path so ARouter navigation can open it.
 */
@Route(path = "/main/PrintManagerActivity")
class PrintManagerActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_print_manager
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "打印设置"
    }

    override fun initView() {
        super.initView()

        // Listeners are attached before the request, so the rows respond even while loading.
        initListener()

        requestData()
    }

    private fun requestData() {
        showLoadingDialog()

        MyRetrofit.create
                .getPrintData()
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ it ->
                    hideLoadingDialog()
                    // A true wsyBindingStatus shows the bound text; false shows the go-bind text.
                    findViewById<TextView>(R.id.tv_yun_connect).text = if (it.wsyBindingStatus) "已绑定" else "去绑定"
                }, {
                    // On failure only the dialog closes, and the label keeps its layout default.
                    hideLoadingDialog()
                })
    }

    private fun initListener() {
        findViewById<LinearLayout>(R.id.ll_yun_connect).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_yun_template).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_auto_print).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view yields a null id, which matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.ll_yun_connect -> {
                startActivity(Intent(mContext, YunPrintListActivity::class.java))
            }
            R.id.ll_yun_template -> {
                startActivity(Intent(mContext, YunTemplateListActivity::class.java))
            }
            R.id.ll_auto_print -> {
                startActivity(Intent(mContext, AutoPrintListActivity::class.java))
            }
        }
    }
}
