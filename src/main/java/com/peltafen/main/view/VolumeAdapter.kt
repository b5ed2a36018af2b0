/*
 * Lists string options, showing each row's text with a blue checked icon when it equals the name
 * given to setName and an unchecked icon otherwise. setName only stores the value, so rows already
 * drawn keep their icon until rebound.
 */
package com.peltafen.main.view

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R

class VolumeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_volume) {
    private var name: String? = null

    fun setName(name: String) {
        this.name = name
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val ivImage = holder.getView<ImageView>(R.id.image)
        tvName.text = item
        // Item is non-null, so no row is checked while name is still null.
        if (TextUtils.equals(item, name)) {
            ivImage.setImageResource(R.mipmap.ic_checked_blue)
        } else {
            ivImage.setImageResource(R.mipmap.ic_unchecked_blue)
        }
    }
}
