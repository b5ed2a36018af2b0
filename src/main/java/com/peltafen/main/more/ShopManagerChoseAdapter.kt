/*
 * Binds each supplier row to a checkbox that shows the supplier's name. User ticks are copied into
 * the item's selected flag, which ShopManagerSetActivity later reads to build its request.
 */
package com.peltafen.main.more

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.HousekeeperSupplier

class ShopManagerChoseAdapter : BaseQuickAdapter<HousekeeperSupplier, BaseViewHolder>(R.layout.item_function_shop_chose, null){
    override fun convert(baseViewHolder: BaseViewHolder, item: HousekeeperSupplier) {
         var mCheckBox : CheckBox = baseViewHolder.getView(R.id.cb_select)
        mCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            // 判断是否点击过
            if (!buttonView.isPressed()) {
                return@setOnCheckedChangeListener
            }
            item.selected = isChecked
        }
        // The listener is attached first, so this programmatic set fires it while the box is not
        // pressed. The change is then ignored, which keeps the model unchanged when a row is
        // rebound.
        mCheckBox.isChecked = item.selected
        mCheckBox.text = item.name
    }


}
