/*
 * Hosts an H5Fragment that loads a web page whose address is the H5 server base URL followed by
 * the "url" extra, under a title bar whose right button opens ClientAddModifyActivity to add a
 * client. initData reads the extra into url, and initView then builds the fragment from it, so url
 * has to be set before initView runs. Adding a client is gated by the ADD_CUSTOMER permission. The
 * activity finishes itself when a ClientListFinishEvent is delivered on the main thread.
 */
package com.peltafen.main.h5

import android.content.Intent
import android.view.View

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.base.BaseFragment
import com.peltafen.main.R
import com.peltafen.main.client.modify.ClientAddModifyActivity
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.RolePermission
import com.syvolio.core.event.ClientListFinishEvent
import com.syvolio.core.h5.H5Fragment
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.ViewUtil

import kotlinx.android.synthetic.main.activity_select_client_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/main/SelectClientListActivity")
class SelectClientListActivity : BaseActivity() {


    var url:String? = null

    private var h5Fragment: H5Fragment? = null
    override fun getLayoutId()= R.layout.activity_select_client_list


    override fun initTitle() {
        super.initTitle()
        tv_title.text = "下单客户"
        title_line.visibility = View.GONE
        tv_right.visibility = View.VISIBLE
        tv_right.text = "添加客户"
        ViewUtil.setLeftDraw(tv_right, R.mipmap.ic_blue_add, 4)
        tv_right.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
        tv_right.setOnClickListener {
            // Without ADD_CUSTOMER only a toast is shown, and the return skips launching the add
            // screen.
            if (!MpsUtils.hasPermissionCheck(RolePermission.ADD_CUSTOMER)) {
                ToastUtils.showToast("暂无此权限")
                return@setOnClickListener
            }

            val intent = Intent(mContext, ClientAddModifyActivity::class.java)
            intent.putExtra("type", 0)

            // Launched for a result under ADD_CLICK_CODE, which is 12, so a returning result can
            // be matched to this add-client request.
            startActivityForResult(intent, ADD_CLICK_CODE)
        }



    }

    override fun initData() {
        super.initData()
        // initH5 reads this field, so it is filled here, before the fragment's address is built.
        url = intent.getStringExtra("url")
    }

    override fun initView() {
        super.initView()
        initH5()
    }

    /**
     * 加载H5页面
     */
    private fun initH5() {
        h5Fragment = H5Fragment()
        // The shared BaseFragment.bundle is written to and then handed over as the fragment's
        // arguments, so the key "intent_name_url" carries the full page address.
        BaseFragment.bundle.putString(
            "intent_name_url",
            MpsUrlConstants.API_SERVER_URL_H5_FACTORY + url
        )
        h5Fragment?.arguments = BaseFragment.bundle
        // Any content already in fl_content_h5 is replaced, and commitAllowingStateLoss lets the
        // commit go ahead even after state is saved, at the cost of not keeping it on restore.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content_h5, h5Fragment!!)
            .commitAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: ClientListFinishEvent) {
        finish()
    }

    /**
     * Request code for the add-client launch.
     */
    var ADD_CLICK_CODE = 12

}
