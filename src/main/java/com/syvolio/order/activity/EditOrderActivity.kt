package com.syvolio.order.activity

import com.peltafen.common.base.BaseActivity
import com.syvolio.core.utils.Constants
import com.syvolio.order.R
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
    }

    override fun onDestroy() {
        super.onDestroy()
        Constants.IS_USE_EDIT_ORDER_PAGE = false
    }

}
