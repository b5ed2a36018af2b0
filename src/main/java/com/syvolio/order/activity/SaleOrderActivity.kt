package com.syvolio.order.activity

import com.peltafen.common.base.BaseActivity
import com.syvolio.core.data.AddOutgoingReceiptForm
import com.syvolio.order.R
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
        if (type == 1){
            form = intent.getSerializableExtra("AddOutgoingReceiptForm") as AddOutgoingReceiptForm?
        }
    }

    override fun initView() {
        super.initView()
    }
}
