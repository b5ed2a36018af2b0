/*
 * Builds a statement detail screen for one store from the launching intent. It reads the statement
 * type, the store name and a relative statement URL, titles the page by type, and embeds an
 * H5Fragment pointed at the H5 server base URL joined with that path.
 */
package com.peltafen.main.report

import android.os.Bundle
import android.widget.TextView

import com.peltafen.common.base.BaseActivity
import com.syvolio.core.MpsUrlConstants as UrlConstants
import com.peltafen.main.R
import com.syvolio.core.h5.H5Fragment
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/report/ReportSecondActivity")
class ReportSecondActivity : BaseActivity(){

    override fun getLayoutId() = R.layout.activity_reportsecond

    override fun initView() {
        super.initView()
        showLoadingDialog()
        intent?.let {
            // A missing extra gives 0, which matches no branch below, so the title keeps whatever
            // the layout defines.
            val type = it.getIntExtra("statementType",0)
            val storeId = it.getStringExtra("storeId")
            val storeName = it.getStringExtra("storeName")
            val statementUrl = it.getStringExtra("statementUrl")

            val url = UrlConstants.API_SERVER_URL_H5 + statementUrl
            findViewById<TextView>(R.id.tv_name).text = storeName

            // Only types 1 to 5 set a title.
            when(type){
                1 -> findViewById<TextView>(R.id.tv_title).text = "商品销售统计详情"
                2 -> findViewById<TextView>(R.id.tv_title).text = "客户订单统计详情"
                3 -> findViewById<TextView>(R.id.tv_title).text = "员工业绩统计详情"
                4 -> findViewById<TextView>(R.id.tv_title).text = "进货金额统计详情"
                5 -> findViewById<TextView>(R.id.tv_title).text = "账户到账统计详情"
            }
            val fragment = H5Fragment()
            val bundle = Bundle()
            // The full URL reaches the fragment only through this argument key.
            bundle.putString("intent_name_url",url)
            fragment.arguments = bundle
            // Using replace instead of add keeps at most one H5 fragment in the container.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_content_h5, fragment)
                .commit()
        }


    }
}
