/*
 * Lists shops by name and marks the one whose id equals storeId, making its select mark visible
 * and giving it a blue-stroke background, while the others get a gray background. setStoreId only
 * changes the field, so rows already on screen keep their old look until they are bound again.
 */
package com.peltafen.main.home

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.ShopBean

class HomeShoplistAdapter : BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.item_home_shop) {

    private var storeId: String? = null
    override fun convert(holder: BaseViewHolder, item: ShopBean) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val layout = holder.getView<ConstraintLayout>(R.id.container)
        val tvSelect = holder.getView<TextView>(R.id.tv_select)
        tvName.text = item.storeName
        // Kotlin == treats two nulls as equal, so with no storeId set, a shop whose id is null is
        // shown as selected.
        if (storeId == item.id) {
            tvSelect.visibility = View.VISIBLE
            layout.setBackgroundResource(R.drawable.shape_6radius_blue_stroke)
        } else {
            tvSelect.visibility = View.GONE
            layout.setBackgroundResource(R.drawable.shape_6radius_e0e0e0)
        }
    }

    fun setStoreId(storeId: String?) {
        this.storeId = storeId
    }
}
