/*
 * Hosts the supplier detail web page in an H5Fragment whose URL is built from the H5 server base
 * and the intent's id. The title bar's right button opens SupplierLogActivity for the same
 * supplier, and an EventRefreshSupplier reloads the page in the existing fragment.
 */
package com.peltafen.main.more.manager.supplier

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.peltafen.common.base.BaseActivity
import com.syvolio.core.MpsUrlConstants as UrlConstants
import com.peltafen.main.R
import com.peltafen.main.more.manager.EventRefreshSupplier
import com.syvolio.core.h5.H5Fragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SupplerDetailsAcitivity : BaseActivity() {

    private var supplierId: String=""
    override fun getLayoutId(): Int = R.layout.activity_title_h5

    /**
     * Lazy, so initView and the refresh handler work on one fragment instance.
     */
    private val h5Fragment by lazy {
        H5Fragment()
    }

    override fun initView() {
        super.initView()
        showLoadingDialog()
        val extra = intent
        if (extra != null) {
            // A missing id becomes an empty string, which still goes into the page URL and the log
            // screen's extra.
            supplierId = extra?.getStringExtra("id")?:""
            val url =
                "${UrlConstants.API_SERVER_URL_H5}/app/supplier-detail.html?supplierId=$supplierId"
            val bundle = Bundle().apply {
                putString(
                    "intent_name_url",
                    url
                )
            }
            h5Fragment.arguments = bundle
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_content_h5, h5Fragment).commit()
        }

    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text="供应商详情"
        findViewById<TextView>(R.id.tv_right).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text="日志"
        findViewById<View>(R.id.title_line).visibility=View.GONE
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            startActivity(Intent(mContext,SupplierLogActivity::class.java).apply {
                putExtra("id",supplierId)
            })
        }
    }

    /**
     * Rebuilds the same detail URL and reloads it when a supplier-refresh event is delivered on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshSupplierEvent(event: EventRefreshSupplier) {
          h5Fragment.reloadUrl("${UrlConstants.API_SERVER_URL_H5}/app/supplier-detail.html?supplierId=${supplierId}")
    }
}
