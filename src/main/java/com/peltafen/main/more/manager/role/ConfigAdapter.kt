/*
 * Binds one second-level permission group: a checkbox for the group and a three-column grid of
 * child tags. Checking the group sets selected on the group and on each child. Tapping a tag
 * toggles only that child. Both paths end by calling onChange so the owner can react.
 */
package com.peltafen.main.more.manager.role

import android.widget.CheckBox
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.RoleResourcesBean

/** 角色权限第二级：勾选本项即勾选其下全部权限标签，点标签单独勾选；有变化时回调 [onChange] */
class ConfigAdapter(private val onChange: () -> Unit) : BaseQuickAdapter<RoleResourcesBean, BaseViewHolder>(R.layout.item_config_child) {

    override fun convert(helper: BaseViewHolder, item: RoleResourcesBean) {
        val checkbox = helper.getView<CheckBox>(R.id.checkbox)
        val recyclerview = helper.getView<RecyclerView>(R.id.recyclerview)
        // The old listener is removed before isChecked is set. Otherwise a recycled row's listener
        // would fire with this item's state.
        checkbox.setOnCheckedChangeListener(null)
        checkbox.text = item.name
        checkbox.isChecked = item.selected
        recyclerview.layoutManager = GridLayoutManager(mContext, 3)
        // A new tag adapter is built on every bind. When children exist it wraps the item's own
        // list, so toggles change the real beans; null children give an empty grid.
        val tags = ItemConfigAdapter(item.children ?: ArrayList())
        recyclerview.adapter = tags
        tags.setOnItemClickListener { _, _, position ->
            tags.data[position].selected = !tags.data[position].selected
            tags.notifyItemChanged(position)
            onChange()
        }
        // isPressed is true only for a user tap, so setting isChecked in code does not cascade.
        // Toggling single tags leaves item.selected as it was.
        checkbox.setOnCheckedChangeListener { button, b ->
            if (button.isPressed) {
                item.selected = b
                item.children?.forEach { it.selected = b }
                tags.notifyDataSetChanged()
                onChange()
            }
        }
    }
}
