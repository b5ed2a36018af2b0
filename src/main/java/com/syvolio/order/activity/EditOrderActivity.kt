/*
 * Hosts a SaleOrderFragment flagged with "comeFromEdit" in the fl_content container, and holds the
 * shared Constants.IS_USE_EDIT_ORDER_PAGE flag true from initView until onDestroy.
 */
package com.syvolio.order.activity

import com.peltafen.common.base.BaseActivity
import com.syvolio.core.utils.Constants
import android.os.Bundle
import com.syvolio.order.R
import com.syvolio.order.fragment.SaleOrderFragment
import com.alibaba.android.arouter.facade.annotation.Route

//修改订单
@Route(path = "/order/EditOrderActivity")
class EditOrderActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_order
    }
    override fun initView() {
        super.initView()
        Constants.IS_USE_EDIT_ORDER_PAGE = true
        val fragment = SaleOrderFragment<Any>()
        fragment.arguments = Bundle().apply { putBoolean("comeFromEdit", true) }
        // Adds the fragment only when the container is empty, so a restored fragment is kept after
        // recreation. commitNow attaches it synchronously.
        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) supportFragmentManager.beginTransaction().add(R.id.fl_content, fragment).commitNow()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared flag when this page goes away.
        Constants.IS_USE_EDIT_ORDER_PAGE = false
    }

}
