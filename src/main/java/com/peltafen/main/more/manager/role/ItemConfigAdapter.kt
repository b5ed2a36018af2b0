/*
 * Shows a flat list of role resources as tags, using ItemConfigHolder in place of the default
 * holder and passing each item to its setData.
 */
package com.peltafen.main.more.manager.role

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.main.R
import com.peltafen.main.data.RoleResourcesBean

class ItemConfigAdapter(data:MutableList<RoleResourcesBean>) : BaseQuickAdapter<RoleResourcesBean, ItemConfigHolder>(R.layout.item_role_tag,data) {
    override fun convert(helper: ItemConfigHolder, item: RoleResourcesBean) {
        helper.setData(item)
    }

    /**
     * Inflating with a null parent means the layout root's own layout params are not applied.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): ItemConfigHolder {
        val view = View.inflate(mContext,R.layout.item_role_tag,null)
        return ItemConfigHolder(view)
    }


}
