/*
 * Renders a list of StorehouseBean rows and styles each one by its status string and its isSelect
 * flag. BaseQuickAdapter calls convert for every row it binds. The adapter only shows state that
 * is already on the beans, so changing the selection means updating isSelect and refreshing the
 * list.
 */
package com.peltafen.main.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.StorehouseBean

class InventoryDialogAdapter(data: ArrayList<StorehouseBean>) :
    BaseQuickAdapter<StorehouseBean, BaseViewHolder>(R.layout.item_inventory_warehouse, data) {
    override fun convert(holder: BaseViewHolder, bean: StorehouseBean) {
        val constraintLayout = holder.getView<ConstraintLayout>(R.id.constaint)
        val tvWarehouse = holder.getView<TextView>(R.id.tv_name)
        val tvStatus = holder.getView<TextView>(R.id.tv_status)
        tvWarehouse.text = bean.storageName
        // Status "1" gives a greyed row with the status label shown, and it wins over isSelect.
        // Every branch sets the text color, the background and the label's visibility, so a
        // recycled row never keeps the previous item's styling.
        if (bean.status == "1") {
            tvWarehouse.setTextColor(
                UIUtils.getColor(
                    GlobalApplication.getContext(),
                    R.color.color_999999
                )
            )
            constraintLayout.setBackgroundResource(R.drawable.shape_6radius_f0f0f0)
            tvStatus.visibility = View.VISIBLE
        } else {
            tvStatus.visibility = View.GONE
            if (bean.isSelect){
                constraintLayout.setBackgroundResource(R.drawable.shape_6radius_blue_stroke)
                tvWarehouse.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            }else{
                constraintLayout.setBackgroundResource(R.drawable.shape_6radius_f0f0f0)
                tvWarehouse.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
            }
        }
    }
}
