/*
 * Hosts one SaleOrderFragment in fl_content and hands it the form taken from the intent.
 */
package com.syvolio.order.activity

import com.peltafen.common.base.BaseActivity
import android.os.Bundle
import com.syvolio.core.data.AddOutgoingReceiptForm
import com.syvolio.order.R
import com.syvolio.order.fragment.SaleOrderFragment
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 新建、编辑销售单
 */
@Route(path = "/order/SaleOrderActivity")
class SaleOrderActivity : BaseActivity() {

    var type = 0
    var form : AddOutgoingReceiptForm? = null // type=1 时传入

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_order
    }

    override fun initData() {
        super.initData()
        type = intent.getIntExtra("type", 0)
        // Only type 1 reads the form. Otherwise form stays null, and null is what goes into the
        // fragment arguments.
        if (type == 1){
            form = intent.getSerializableExtra("AddOutgoingReceiptForm") as AddOutgoingReceiptForm?
        }
        val fragment = SaleOrderFragment<Any>()
        fragment.arguments = Bundle().apply { putSerializable("AddOutgoingReceiptForm", form) }
        // The fragment is added only when fl_content is empty, so an already attached one is not
        // duplicated. commitNow attaches it before initData returns.
        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) supportFragmentManager.beginTransaction().add(R.id.fl_content, fragment).commitNow()
    }

    override fun initView() {
        super.initView()
    }
}
