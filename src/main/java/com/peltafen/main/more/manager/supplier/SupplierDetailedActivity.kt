/*
 * Shows a supplier's bill details as a web page in an H5Fragment, reachable through the ARouter
 * path on the class. The URL is built from the H5 server base and the intent's id and passed to
 * the fragment under the intent_name_url key, while the title bar shows a labelled right button.
 */
package com.peltafen.main.more.manager.supplier

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.peltafen.common.base.BaseActivity
import com.syvolio.core.MpsUrlConstants as UrlConstants
import com.peltafen.main.R
import com.syvolio.core.h5.H5Fragment
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/supplier/SupplierDetailedActivity")
class SupplierDetailedActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_title_h5

    override fun initView() {
        super.initView()
        val extra = intent
        if (extra != null) {
         // A missing id is written into the URL as the text null, since Kotlin string templates
         // print null that way.
         val   id=extra.getStringExtra("id")
            val url =
                "${UrlConstants.API_SERVER_URL_H5}/distApp/supplier-bill/index.html?supplierId=$id"
            val fragment = H5Fragment()
            val bundle = Bundle().apply {
                putString("intent_name_url", url)
            }
            fragment.arguments = bundle
            supportFragmentManager.beginTransaction().replace(R.id.fl_content_h5, fragment).commit()
        }
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "明细"
        findViewById<TextView>(R.id.tv_right).text = "分享"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).setOnClickListener {

        }
    }
}
