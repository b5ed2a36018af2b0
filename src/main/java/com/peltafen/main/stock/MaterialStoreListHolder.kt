/*
 * Fills one stock row with a material's code, name, formatted total stock, unit, size label and
 * supplier. Kotlin synthetic view lookups are cached per holder in a sparse array through
 * containerView.
 */
package com.peltafen.main.stock

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup

import com.peltafen.common.base.BaseHolder
import com.peltafen.main.R
import com.peltafen.main.data.MaterialStockBean
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_material_store_list.*

@SuppressLint("SetTextI18n")
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class MaterialStoreListHolder(view: View,val tag:String, override val containerView: View? = view) : BaseHolder<MaterialStockBean>(view) , LayoutContainer {

    override fun refreshView(bean: MaterialStockBean?) {
        super.refreshView(data)
        // Full width is set here because the adapter inflates the row without a parent.
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A null bean writes nothing, so a reused row keeps the text of its last bean.
        if (bean != null) {
            tv_code.text = bean.manufacturerCode
            tv_name.text = bean.goodsName
            tv_store_total.text = MpsUtils.changeValueThree( bean.totalStockNum )
            tv_unit.text = bean.unitAttributeName
            tv_size_name.text = "规格"
            tv_size.text =bean.materialSizes
            val sensitiveList: List<String?> = Constants.sensitiveList
            // The supplier is masked as "***" unless Constants.sensitiveList holds
            // SENSITIVE_SUPPLIER. When it is allowed, a null or empty supplier shows "--".
            if (!sensitiveList.contains(Constants.SENSITIVE_SUPPLIER)) {
                tv_supplier.text = "***"
            } else {
                tv_supplier.text = if (bean.supplier.isNullOrEmpty()) "--" else bean.supplier
            }
        }
    }

}
