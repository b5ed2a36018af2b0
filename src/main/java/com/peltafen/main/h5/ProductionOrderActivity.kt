/*
 * Shows the production order H5 page in a fragment container and adds a title-bar button for
 * creating a new order, which hands off to JumpUtil. When an activity started with request code 56
 * returns, the shared Constants.NEED_REFRESH_H5PAGE flag is set whatever the result code,
 * including a cancel, so the H5 page is marked for a refresh.
 */
package com.peltafen.main.h5

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.base.BaseFragment
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.h5.H5Fragment
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.ViewUtil
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 生产单
 */
@Route(path = "/main/ProductionOrderActivity")
class ProductionOrderActivity : BaseActivity(){
    private var h5Fragment: H5Fragment? = null
    var url: String? = null
    /**
     * Only this request code raises the refresh flag in onActivityResult; results that come back
     * with any other code leave the flag unchanged.
     */
    val REQUEST_MODIFY = 56

    override fun getLayoutId(): Int = R.layout.activity_select_client_list

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "生产单"
        findViewById<View>(R.id.title_line).visibility = View.GONE
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "新增生产单"
        ViewUtil.setLeftDraw(findViewById<TextView>(R.id.tv_right), R.mipmap.ic_blue_add, 4)
        // The colour is resolved through the application context rather than this activity.
        findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            JumpUtil.jumpAddProductionOrderActivity()
        }
    }

    override fun initData() {
        super.initData()
        url = intent.getStringExtra("url")

    }

    override fun initView() {
        super.initView()
        initH5()
    }

    private fun initH5() {
        h5Fragment = H5Fragment()
        // This overwrites the URL key in the shared static bundle, the same key AddStaffActivity
        // writes, before the bundle is handed to the new fragment.
        BaseFragment.bundle.putString("intent_name_url", MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/order/production")
        h5Fragment?.arguments = BaseFragment.bundle
        // Replace drops any fragment already in fl_content_h5, so only this H5 page is shown
        // there.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content_h5, h5Fragment!!).commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_MODIFY){
            Constants.NEED_REFRESH_H5PAGE = true
        }
    }
}
