/*
 * Binds each color row with its name, a default badge and a number counted from one. The delete
 * button's image depends on whether the color is enabled. Modify and delete taps go to the host
 * through the item-child click listener.
 */
package com.peltafen.main.more.manager.color

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.ColorBean

class ColorManagerAdapter : BaseQuickAdapter<ColorBean, BaseViewHolder>(R.layout.item_size_manager) {

    override fun convert(helper: BaseViewHolder, item: ColorBean) {
        helper.addOnClickListener(R.id.iv_modify)
        helper.addOnClickListener(R.id.iv_delete)
        val tv_default=helper.getView<TextView>(R.id.tv_default)
        val tv_no=helper.getView<TextView>(R.id.tv_no)
        val tv_name=helper.getView<TextView>(R.id.tv_name)
        val iv_delete=helper.getView<ImageView>(R.id.iv_delete)
        tv_name.text=item.name
        // The badge shows only while isDefault is true.
        if(item.isDefault){
            tv_default.visibility=View.VISIBLE
        }else{
            tv_default.visibility=View.GONE
        }

        // An enabled color gets the icon_unenable image. A disabled one gets icon_enable.
        if(item.isEnable){
            iv_delete.setImageResource(R.mipmap.icon_unenable)
        }else{
            iv_delete.setImageResource(R.mipmap.icon_enable)
        }
        // This is the layout position plus one, so the first row shows "1" and the fifth shows
        // "5".
        tv_no.text =(helper.layoutPosition +1).toString()
    }
}
