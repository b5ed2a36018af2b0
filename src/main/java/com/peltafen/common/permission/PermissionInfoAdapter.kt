/*
 * RecyclerView adapter that fills each item_permission_info row with the title and content of a
 * PermissionInfoData.
 */
package com.peltafen.common.permission

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.R

class PermissionInfoAdapter :BaseQuickAdapter<PermissionInfoData, BaseViewHolder>(R.layout.item_permission_info){
    override fun convert(helper: BaseViewHolder, item: PermissionInfoData) {
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_content, item.content)
        // The icon is the same launcher mipmap for every row and is not taken from the item.
        helper.getView<ImageView>(R.id.image).setImageResource(R.mipmap.ic_mps_launcher)
    }
}
