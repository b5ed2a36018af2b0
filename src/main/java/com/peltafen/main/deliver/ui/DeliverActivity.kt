/*
 * Sets up the sales delivery screen, with two tabs that each show one fragment in a ViewPager. It
 * also has an info popup and a title button that opens a web page, which needs a role permission.
 * initView first sets up the listeners and then builds the tabs. The title list and the fragment
 * list are filled in step, so index 0 is the order-based fragment and index 1 is the
 * delivery-based fragment. FragmentAdapter receives both lists and depends on that pairing.
 */
package com.peltafen.main.deliver.ui

import android.app.Activity
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.base.BaseActivity
import com.syvolio.core.MpsUrlConstants as UrlConstants
import com.peltafen.main.R
import com.peltafen.main.dialog.DeliverTypePopupWin
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.viewpager.FragmentAdapter
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class DeliverActivity : BaseActivity() {
    private var fragmentAdapter: FragmentAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_deliver
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "销售发货"
    }

    override fun initView() {
        super.initView()
        initListener()
        tabLayout()
    }

    /**
     * It must stay index-aligned with the title list built in tabLayout.
     */
    private val fragments: MutableList<Fragment> = ArrayList()

    private fun tabLayout() {
        val list: MutableList<String> = ArrayList()
        list.add("按订单查")
        findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(list[0]))
        val orderFragment = DeliverOrderFragment()
        fragments.add(orderFragment)
        list.add("按发货查")
        findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(list[1]))
        val sendFragment = DeliverSendFragment()
        fragments.add(sendFragment)
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragments, list)
        // With only two pages, a limit of 1 keeps both fragments alive while the user switches
        // between them.
        findViewById<ViewPager>(R.id.view_pager).setOffscreenPageLimit(1)
        findViewById<ViewPager>(R.id.view_pager).setAdapter(fragmentAdapter)
        // setupWithViewPager rebuilds the tab strip from the pager adapter's pages, which replaces
        // the tabs added by hand above.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
    }

    private fun initListener() {

        findViewById<ImageView>(R.id.iv_info).setOnClickListener {
            DeliverTypePopupWin(
                mContext,
                0
            )
                .showAsDropDown(findViewById<ImageView>(R.id.iv_info),-185, -40, Gravity.CENTER)
        }

        // throttleFirst passes the first tap and drops any further taps within the next second.
        // AutoDispose ends the subscription with the screen's scope.
        RxView.clicks(findViewById<TextView>(R.id.tv_right))
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The check looks up RolePermission.OUT_OF_STOCK in the shared rolePermissionData.
                // Without it, the user gets only a toast.
                if (!Constants.rolePermissionData.contains(RolePermission.OUT_OF_STOCK)) {
                    ToastUtils.showToast("当前操作未授权，请联系管理员获取权限")
                } else {
                    // The page address is the H5 server base followed by a fixed path.
                    JumpUtil.jumpH5Activity(mContext as Activity,"${UrlConstants.API_SERVER_URL_H5}/app/out_of_stock/")
                }
            }) {}
    }
}
