/*
 * Shows the sales-order list: the title is set to 订单管理 and one OrderListFragment is placed in the
 * content frame.
 */
package com.syvolio.order.activity

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.peltafen.common.base.BaseActivity
import com.syvolio.order.R
import com.syvolio.order.fragment.OrderListFragment

/**
 * 订单管理：销售单列表
 */
@Route(path = "/order/OrderListActivity")
class OrderListActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_order_list

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "订单管理"
    }

    override fun initView() {
        super.initView()
        // After a recreation the fragment manager restores the earlier fragment, so adding again
        // would stack a second list; commitNow makes the fragment present before initView returns.
        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_content, OrderListFragment()).commitNow()
        }
    }
}
