/*
 * Fills each single-choice row with the store name and shows the tick image only when the store's
 * isChecked flag is set, so selection state lives on the beans.
 */
package com.peltafen.main.recharge

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.ShopBean

class StoreSingleAdapter : BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.item_single_choice) {
    override fun convert(holder: BaseViewHolder, bean: ShopBean) {
        val tv_name = holder.getView<TextView>(R.id.tv_name)
        val iv_pic = holder.getView<ImageView>(R.id.iv_pic)
        if (bean.isChecked) {
            iv_pic.visibility = View.VISIBLE
        } else {
            // Both branches are needed because recycled rows keep the visibility from their
            // previous bind.
            iv_pic.visibility = View.GONE
        }
        tv_name.text = bean.storeName
    }
}
