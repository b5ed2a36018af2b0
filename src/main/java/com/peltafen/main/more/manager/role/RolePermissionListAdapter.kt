/*
 * Lists roles, each row having a name, enable and modify buttons, and a nested list of permission
 * statistics filled by ItemRoleStatisticsAdapter. The outer adapter makes a RoleListHolder per
 * row, and each bind of that holder builds a fresh inner adapter.
 */
package com.peltafen.main.more.manager.role

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.base.BaseHolder
import com.peltafen.main.R
import com.peltafen.main.data.RolePermissionBean
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_role_permission_list.view.*

class RolePermissionListAdapter :  BaseQuickAdapter<RolePermissionBean, RolePermissionListAdapter. RoleListHolder>(R.layout.item_role_permission_list) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): RoleListHolder {
        val view  = View.inflate(mContext,R.layout.item_role_permission_list,null)
        return RoleListHolder(view)
    }
    override fun convert(helper: RoleListHolder?, item: RolePermissionBean?) {
        // The view was inflated with no parent, so it has no layout params until this line sets
        // full width and wrap-content height.
        helper?.itemView?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        helper?.setData(item)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class RoleListHolder(override val containerView: View) : BaseHolder<RolePermissionBean>(containerView), LayoutContainer {

        override fun refreshView(data: RolePermissionBean?) {
            super.refreshView(data)
            // Registers tv_enable and tv_modify as clickable children.
            addOnClickListener(R.id.tv_enable)
            addOnClickListener(R.id.tv_modify)
            // A new layout manager and inner adapter are made on each bind, so no statistics carry
            // over from the row's earlier bean.
            containerView.recyclerview.layoutManager = LinearLayoutManager(mContext)
            val adapter = ItemRoleStatisticsAdapter()
            containerView.recyclerview.adapter = adapter
            // When data is null, the name and button label keep whatever a recycled view last
            // showed, and the inner list stays empty.
            if (data != null) {
                containerView.tv_name.text = data.roleName
                // The label is "禁用" (disable) only when roleStatus is 1; any other value shows
                // "启用" (enable).
                containerView.tv_enable.text = if (data.roleStatus == 1) "禁用" else "启用"
                adapter.setNewData(data.statistics)
            }
        }
    }
}
