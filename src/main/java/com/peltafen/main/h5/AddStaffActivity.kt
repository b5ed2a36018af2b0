/*
 * Hosts the staff-add H5 page inside a single fragment container. initView creates an H5Fragment
 * pointed at that page. Afterwards, each H5ClientEvent delivered on the main thread is packed into
 * a "success" NavigateSub, turned into JSON and passed to the page's scanSubmit JavaScript
 * function.
 */
package com.peltafen.main.h5

import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.base.BaseFragment
import com.peltafen.main.R
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.data.NavigateSub
import com.syvolio.core.event.H5ClientEvent
import com.syvolio.core.h5.H5Fragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 新增员工
 */
@Route(path = "/main/AddStaffActivity")
class AddStaffActivity : BaseActivity(){
    private var h5Fragment: H5Fragment? = null
    var url: String? = null
    val REQUEST_MODIFY = 56

    override fun getLayoutId(): Int = R.layout.activity_select_client_list

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "新增员工"
        findViewById<View>(R.id.title_line).visibility = View.GONE
        findViewById<TextView>(R.id.tv_right).visibility = View.GONE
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
        // BaseFragment.bundle is reached through the class, so it is shared static state; writing
        // the URL key here replaces whatever value an earlier screen put under it.
        BaseFragment.bundle.putString("intent_name_url", MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/staff-add?type=add&currentPage=factory")
        h5Fragment?.arguments = BaseFragment.bundle
        // commitAllowingStateLoss still commits after the activity has saved its state, so the
        // fragment may be missing if that state is later restored.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content_h5, h5Fragment!!).commitAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: H5ClientEvent) {
        // For example, an event with id "7" and name "Li" gives a NavigateSub whose map holds id 7
        // and name Li. If the fragment or its WebView is null, the safe calls skip the script.
        val map = HashMap<String, Any?>()
        map["id"] = event.id
        map["name"] = event.name
        val data = NavigateSub("success", map)
        val json = Gson().toJson(data)
        h5Fragment?.mWebView?.evaluateJavascript("javascript:scanSubmit($json)", null)
    }
}
