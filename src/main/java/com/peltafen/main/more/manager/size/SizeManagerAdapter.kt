/*
 * Binds each SizeBean row of the size-management list, showing its name, a sequence number, a
 * default marker and an enable/disable toggle icon. Taps on the modify and delete icons go to the
 * item-child click listener of the owning screen.
 */
package com.peltafen.main.more.manager.size

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.SizeBean

class SizeManagerAdapter : BaseQuickAdapter<SizeBean, BaseViewHolder>(R.layout.item_size_manager) {
    override fun convert(holder: BaseViewHolder, bean: SizeBean) {
        // Registering these child ids is what lets the host tell modify taps from delete taps.
        holder.addOnClickListener(R.id.iv_modify)
        holder.addOnClickListener(R.id.iv_delete)
        val tvDefault = holder.getView<TextView>(R.id.tv_default)
        val tvNo = holder.getView<TextView>(R.id.tv_no)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val ivDelete = holder.getView<ImageView>(R.id.iv_delete)
        tvName.text = bean.name
        if (bean.isDefault) {
            tvDefault.visibility = View.VISIBLE
        } else {
            tvDefault.visibility = View.GONE
        }
        // The number is one-based, so layoutPosition 0 shows as 1.
        tvNo.text = (holder.layoutPosition + 1).toString()
        // The icon shows the action the button performs, the opposite of the current state
        if (bean.isEnable) {
            ivDelete.setImageResource(R.mipmap.icon_unenable)
        } else {
            ivDelete.setImageResource(R.mipmap.icon_enable)
        }
    }
}
