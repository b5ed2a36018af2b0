/*
 * Hosts a reserve-warehouse fragment in a routed screen: adds it once in initView, forwards
 * onRestart to it, and broadcasts a ReserveWarehouseCleanEvent over EventBus from the clear
 * button.
 */
package com.peltafen.main.warehousing.reserve

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.RolePermission
import com.syvolio.core.data.ReserveWarehouseCleanEvent
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/warehousing/ReserveWarehouseActivity")
class ReserveWarehouseActivity : BaseActivity() {

    /**
     * Created when the activity is constructed; onRestart casts it to ReserveWarehouseFragment, so
     * JumpUtil must return that type or a restart throws.
     */
    var fragment: Fragment = JumpUtil.getReserveWarehouseFragment()
    override fun getLayoutId(): Int {
        return R.layout.activity_reserve_warehouse
    }

    override fun initView() {
        super.initView()

        fm.beginTransaction()
            .add(R.id.fl_content, fragment)
            .commitAllowingStateLoss()

        findViewById<TextView>(R.id.action_bar).setOnClickListener {
            // Without the permission a toast is shown; with it, this click does nothing here.
            if (!Constants.rolePermissionData.contains(RolePermission.PURCHASE_ORDER_WATER)) {
                ToastUtils.showToast("暂无操作权限，请联系管理员")
            }
        }
        findViewById<TextView>(R.id.tv_clear).setOnClickListener{
            // The activity keeps nothing to clear itself; the EventBus subscribers to this event
            // react to it.
            EventBus.getDefault().post(ReserveWarehouseCleanEvent())
        }

    }

    override fun onRestart() {
        super.onRestart()

        (fragment as ReserveWarehouseFragment<*>).onRestart()
    }
}
