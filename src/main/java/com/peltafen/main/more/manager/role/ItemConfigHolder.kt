/*
 * Draws one role resource as a tag whose text colour and background reflect its selected flag.
 */
package com.peltafen.main.more.manager.role

import android.view.View
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseHolder
import com.peltafen.main.R
import com.peltafen.main.data.RoleResourcesBean
import com.peltafen.utils.utils.UIUtils
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_role_tag.view.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class ItemConfigHolder(override val containerView: View) : BaseHolder<RoleResourcesBean>(containerView), LayoutContainer {
    // Runs on each bind with the current bean.
    override fun refreshView(data: RoleResourcesBean) {
        super.refreshView(data)
        containerView.tv_name.text = data.name
        // Both branches set both colour and background, so a recycled view never keeps the other
        // state's look. For example, a selected tag that is rebound with an unselected bean goes
        // back to the unchecked background and the 333333 text colour.
        if (data.selected) {
            containerView.tv_name.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            containerView.tv_name.setBackgroundResource(R.drawable.shape_homeconfig_checked)
        } else {
            containerView.tv_name.setBackgroundResource(R.drawable.shape_homeconfig_unchecked)
            containerView.tv_name.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
        }

    }
}
