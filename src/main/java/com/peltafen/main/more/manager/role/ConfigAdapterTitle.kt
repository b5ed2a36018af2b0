/*
 * Binds one expandable group row of role resources: a group checkbox, an arrow that shows or hides
 * a nested list, and that list driven by ConfigAdapter. Selection flows both ways. A tap on the
 * group box pushes its state down to children and grandchildren, while the lambda given to
 * ConfigAdapter recomputes the group's state from its children. The open state is saved in
 * item.isOpen so a recycled row shows it again on the next bind.
 */
package com.peltafen.main.more.manager.role

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.RoleResourcesBean

class ConfigAdapterTitle() : BaseQuickAdapter<RoleResourcesBean, BaseViewHolder>(R.layout.item_config_title) {

    override fun convert(helper: BaseViewHolder, item: RoleResourcesBean) {
        val ivArrow = helper.getView<ImageView>(R.id.iv_arrow)
        val checkbox = helper.getView<CheckBox>(R.id.checkbox)
        val recyclerview = helper.getView<RecyclerView>(R.id.recyclerview)
        checkbox.text = item.name
        checkbox.isChecked = item.selected
        helper.addOnClickListener(R.id.iv_pic)
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        // The group is selected only when every child is selected
        val adapter = ConfigAdapter{
            // A null children list counts as selected, and so does an empty one, since all() on an
            // empty list is true.
            item.selected =  item.children?.all {  it.selected } ?: true
            checkbox.isChecked = item.selected
        }
        recyclerview.adapter = adapter
        adapter.setNewData(item.children)
        checkbox.setOnCheckedChangeListener {  compoundButton, b ->
            if (compoundButton.isPressed){
                item.children?.forEach {
                    it.selected = b
                    // The cascade reaches exactly two levels below the group; deeper levels keep
                    // their state.
                    it.children?.forEach {
                        it.selected = b
                    }
                }
                item.selected = b
                adapter.notifyDataSetChanged()
            }
        }
        // Restored on every bind because views are recycled between groups.
        if (item.isOpen){
            recyclerview.visibility = View.VISIBLE
            ivArrow.setImageResource(R.mipmap.ic_arrow_b)
        }else{
            recyclerview.visibility = View.GONE
            ivArrow.setImageResource(R.mipmap.ic_arrow_r)
        }
        ivArrow.setOnClickListener {
            if (recyclerview.visibility == View.VISIBLE){
                recyclerview.visibility = View.GONE
                ivArrow.setImageResource(R.mipmap.ic_arrow_r)
                item.isOpen = false
            }else{
                recyclerview.visibility = View.VISIBLE
                ivArrow.setImageResource(R.mipmap.ic_arrow_b)
                item.isOpen = true
            }
        }
    }



}
