/*
 * Hosts the fragment returned by JumpUtil.getWarehouseFragment(true), sets the global
 * Constants.IS_USE_EDIT_WAREHOUSE_PAGE flag while open and clears it in onDestroy, and finishes
 * itself on a ScanWarehousingFinishEvent when another activity is on top.
 */
package com.peltafen.main.warehousing

import com.peltafen.common.base.BaseActivity
import com.peltafen.common.utils.AppManager
import com.peltafen.main.R
import com.syvolio.core.data.ScanWarehousingFinishEvent
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/warehousing/EditWarehouseActivity")
class EditWarehouseActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_edit_warehouse

    override fun initView() {
        super.initView()

        Constants.IS_USE_EDIT_WAREHOUSE_PAGE=true
        val mFragment = JumpUtil.getWarehouseFragment(true)
        // The fragment is added only while the container is empty, so one restored after
        // recreation is not added twice.
        if (fm.findFragmentById(R.id.fl_content) == null) fm.beginTransaction().add(R.id.fl_content, mFragment).commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        Constants.IS_USE_EDIT_WAREHOUSE_PAGE = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderResetEvent(event: ScanWarehousingFinishEvent) {
        val topActivity = AppManager.getTopActivity(mContext)
        // The check is a substring test on the top activity's name, so this screen stays open only
        // while it is itself on top.
        if (topActivity.contains("EditWarehouseActivity").not()) {
            finish()
        }
    }

}
