/*
 * Builds the marketing home screen as a four-column grid of fixed entries and sends each tap to
 * its screen. setData appends seven beans with ids 0 to 6. The click handler routes by bean id and
 * checks a role permission before opening ids 0 to 2, while every other id only shows a toast. The
 * ARouter path lets other modules open this screen.
 */
package com.syvolio.order.marketing.activity

import android.content.Intent

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.peltafen.common.base.BaseActivity
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.RolePermission
import com.syvolio.core.utils.Constants
import com.syvolio.order.R
import com.syvolio.order.marketing.adapter.MarketMainAdapter
import com.syvolio.order.marketing.bean.MarketMainBean
import com.syvolio.order.marketing.coupon.CouponListActivity

import kotlinx.android.synthetic.main.activity_marketing_main.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/order/MarketingMainActivity")
class MarketingMainActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_marketing_main
    }

    override fun initView() {
        super.initView()
        initRecycler()
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "营销推广"
    }


    /**
     * setData only appends to this list, so running initRecycler a second time would list every
     * entry twice.
     */
    var list: MutableList<MarketMainBean> = mutableListOf()
    private fun initRecycler() {
        setData()
        // Four spans, vertical: the seven entries fill one row of four and one of three.
        rv_list.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
        adapter = MarketMainAdapter()
        rv_list.adapter = adapter
        adapter?.setNewData(list)

        // Routing uses the bean's id, not its position, so reordering the entries in setData keeps
        // each tap going to the same screen.
        adapter?.setOnItemClickListener { adapter, view, position ->
            when {
                list[position].id == 0 -> {
                    // If the role lacks the permission for the entry, a toast is shown and the
                    // labelled return leaves the listener without opening a screen.
                    if (!Constants.getRolePermissionData().contains(RolePermission.MARKETING_COUPON)) {
                        ToastUtils.showToast("暂无此权限")
                        return@setOnItemClickListener
                    }
                    startActivity(Intent(mContext, CouponListActivity::class.java))
                }
                // Id 1 needs MARKETING_CUSTOMER and opens DeliverCouponActivity.
                list[position].id == 1 -> {
                    if (!Constants.getRolePermissionData().contains(RolePermission.MARKETING_CUSTOMER)) {
                        ToastUtils.showToast("暂无此权限")
                        return@setOnItemClickListener
                    }
                    startActivity(Intent(mContext, DeliverCouponActivity::class.java))
                }
                // Id 2 needs MARKETING_CUSTOMER_CARD and opens VipCardActivity.
                list[position].id == 2 -> {
                    if (!Constants.getRolePermissionData().contains(RolePermission.MARKETING_CUSTOMER_CARD)) {
                        ToastUtils.showToast("暂无此权限")
                        return@setOnItemClickListener
                    }
                    startActivity(Intent(mContext, VipCardActivity::class.java))
                }
                else -> ToastUtils.showToast("敬请期待~")
            }
        }
    }

    var adapter: MarketMainAdapter? = null
    /**
     * Only ids 0 to 2 have a branch in the click handler; ids 3 to 6 fall through to the else
     * toast.
     */
    fun setData() {
        list.add(MarketMainBean(0, "优惠券", R.mipmap.icon_main_coupon))
        list.add(MarketMainBean(1, "自动送券", R.mipmap.icon_main_give))
        list.add(MarketMainBean(2, "店铺会员", R.mipmap.icon_main_vip))

        list.add(MarketMainBean(3, "小程序商城", R.mipmap.icon_main_more))
        list.add(MarketMainBean(4, "公众号", R.mipmap.icon_main_more))
        list.add(MarketMainBean(5, "满减", R.mipmap.icon_main_more))
        list.add(MarketMainBean(6, "更多玩法", R.mipmap.icon_main_more))
    }
}
