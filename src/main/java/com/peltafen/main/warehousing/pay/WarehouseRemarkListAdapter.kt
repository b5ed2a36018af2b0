/*
 * Shows one text per row in tv_item, picking it by the item's runtime type.
 */
package com.peltafen.main.warehousing.pay

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.ExpressDataItem
import com.syvolio.core.data.PrintTypeData

class WarehouseRemarkListAdapter<T>(layoutResId: Int) : BaseQuickAdapter<T,BaseViewHolder>(layoutResId, null) {
    override fun convert(baseViewHolder: BaseViewHolder, item: T) {
        val view = baseViewHolder.getView<TextView>(R.id.tv_item)
        // A customer with a phone is shown as name-phone, and one without a phone as the name
        // alone.
        if (item is CustBean){
            if (item.phone.isNullOrEmpty()){
                view.text=item.name
            }else{
                view.text=item.name+"-"+item.phone
            }
        }else if (item is ExpressDataItem){
            view.text=item.shipperCompany
        }else if (item is PrintTypeData){
            view.text=item.name
        }else if (item is String){
            // Items of any other type leave tv_item unchanged.
            view.text=item
        }
    }
}
