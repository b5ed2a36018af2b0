/*
 * Shows coupons in two tabs, "可领用" and "已失效". Each tab is a CouponListFragment given type "1" or
 * "2", held in a ViewPager that is linked to a TabLayout. initView fills the fragment list before
 * it builds the pager adapter, because the adapter looks up fragments by page position. When the
 * activity restarts, the first tab searches again. An EventBus event only flags the second tab to
 * reload. Clicks either open customer service, open the create page if the user has permission, or
 * open the coupon log.
 */
package com.syvolio.order.marketing.coupon

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.peltafen.common.base.BaseActivity
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.RolePermission
import com.syvolio.core.data.EventRefreshCouponListInvalid
import com.syvolio.core.event.JumpToKeFuEvent
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.order.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * @description: 优惠券列表
 */
@Route(path = "/order/CouponListActivity")
class CouponListActivity : BaseActivity(), View.OnClickListener {

    /**
     * Each title's index must match the fragment at the same index in fragments. getCount returns
     * tabTitle.size, so a title with no matching fragment makes getItem throw.
     */
    var tabTitle = arrayOf("可领用", "已失效")
    var fragments: ArrayList<CouponListFragment> =
        arrayListOf() //定义要装fragment的列表

    override fun getLayoutId(): Int = R.layout.activity_coupon_list

    override fun initView() {
        super.initView()
        // This must run before initViewPager, because the adapter's getItem reads fragments by
        // position.
        initFragment()
        initViewPager()
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_help).setOnClickListener(this)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
    }

    override fun onRestart() {
        super.onRestart()
        if (fragments.isNotEmpty()) {
            // Index 0 is the "可领用" tab, which searchData(true) refreshes when the user comes back
            // from another screen. The emptiness check stops an index error if the list was never
            // filled.
            fragments[0].searchData(true)
        }
    }

    /**
     * There are only two pages, so an offscreenPageLimit of 2 keeps both fragments alive and
     * neither is rebuilt when tabs switch.
     */
    private fun initViewPager() {
        val mPageAdapter: FragmentPagerAdapter = object :
            FragmentPagerAdapter(fm) {
            override fun getPageTitle(position: Int): CharSequence {
                return tabTitle[position] //页卡标题
            }

            override fun getItem(position: Int): Fragment {
                val fragment = fragments[position]
                return fragment
            }

            override fun getCount(): Int {
                return tabTitle.size //页卡数
            }
        }

        // Give the TabLayout the ViewPager
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        //给ViewPager设置适配器
        findViewById<ViewPager>(R.id.viewPager).adapter = mPageAdapter
        //限制页面数量
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 2
    }

    /**
     * The loop adds the type "1" fragment first and the type "2" fragment second, which matches
     * the order of tabTitle.
     */
    private fun initFragment() {
        //添加页卡视图
        for (i in 0..1) {
            when (i) {
                0 -> {
                    //可领用
                    val fragment1 = CouponListFragment()
                    //1可以领取，2已失效，3已领完
                    fragment1.setType("1")
                    fragments.add(fragment1)
                }
                1 -> {
                    //已失效
                    val fragment1 = CouponListFragment()
                    fragment1.setType("2")
                    fragments.add(fragment1)
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_help -> {
                // This posts an event tagged "优惠券" and does nothing else. Whatever receives the
                // event opens customer service.
                EventBus.getDefault().post(JumpToKeFuEvent("优惠券"))
            }
            R.id.btn_confirm -> {
                // Without MARKETING_CREATE_COUPON in the cached role permissions, a toast appears
                // and the method returns before the create page opens.
                if (!Constants.rolePermissionData.contains(RolePermission.MARKETING_CREATE_COUPON)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                // Coupons are created in an H5 page whose URL is built from the H5 server base
                // address.
                JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5 + "/app/coupon.html")
            }
            R.id.tv_right -> {
                JumpUtil.jumpLogActivity(Constants.TYPE_COUPON_LOG)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRefreshCouponListInvalid(event: EventRefreshCouponListInvalid) {
        // This only sets a flag on the "已失效" fragment, which is expected at index 1, and does not
        // reload now.
        fragments[1].needReload = true
    }

}
