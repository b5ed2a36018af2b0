/*
 * Shows a warehouse fragment from JumpUtil in R.id.fl_content and closes this screen when a
 * ScanWarehousingFinishEvent arrives while another activity is on top.
 */
package com.peltafen.main.warehousing

import com.peltafen.common.base.BaseActivity
import com.peltafen.common.utils.AppManager
import com.peltafen.main.R
import com.syvolio.core.data.ScanWarehousingFinishEvent
import com.syvolio.core.utils.JumpUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/warehousing/WarehouseActivity")
class WarehouseActivity() : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_warehouse
    }

    override fun initView() {
        super.initView()

        val warehouseFragment = JumpUtil.getWarehouseFragment(false)

        // Adding only when the container is empty keeps a recreated activity, whose fragment is
        // already restored, from stacking a second copy.
        if (fm.findFragmentById(R.id.fl_content) == null) fm.beginTransaction().add(R.id.fl_content, warehouseFragment)
            .commitAllowingStateLoss()

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderResetEvent(event: ScanWarehousingFinishEvent) {
        val topActivityName = AppManager.getTopActivity(mContext)
        // The top activity's name is matched by substring, so this screen closes only when it is
        // not in front.
        if (!topActivityName.contains("WarehouseActivity")) {
            finish()
        }
    }
}
