/*
 * Binds each list item to a single name TextView, taking the text from whichever of three bean
 * types the item is. Storehouse rows are highlighted when their id matches the stored selection,
 * which setSelectId updates.
 */
package com.peltafen.main.warehousing

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.SupplierSearchBean
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.data.SupplierBean

/**
 * 供应商搜索筛选
 */
class SupplierSearchDataAdapter<T>() : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_serch_supplier) {

    /**
     * Compared against StorehouseBean ids in convert; only rows bound after a change reflect it.
     */
    var mLastSelectId: String?  = ""

    override fun convert(helper: BaseViewHolder?, item: T) {
        // Items of any other type leave the recycled view showing its previous content.
        when (item) {
            is SupplierBean -> {
                helper?.getView<TextView>(R.id.tv_name)?.text = item.name
            }
            is StorehouseBean -> {
                // Both colour branches set background and text, so a recycled row never keeps an
                // old highlight.
                if (item.id == mLastSelectId){
                    helper?.setBackgroundColor(R.id.tv_name,mContext.resources.getColor(R.color.color_EAE9F7))
                    helper?.setTextColor(R.id.tv_name,mContext.resources.getColor(R.color.color_7468F2))
                }else{
                    helper?.setBackgroundColor(R.id.tv_name,mContext.resources.getColor(R.color.color_ffffff))
                    helper?.setTextColor(R.id.tv_name,mContext.resources.getColor(R.color.color_333333))
                }
                helper?.getView<TextView>(R.id.tv_name)?.text = item.storageName
            }
            is SupplierSearchBean -> {
                helper?.getView<TextView>(R.id.tv_name)?.text = item.name
            }
        }
    }

    /**
     * 设置选中商铺id
     */
    fun setSelectId(selectId: String?) {
        // A null or empty id keeps the previous selection, so a blank id never clears it.
        if (selectId.isNullOrEmpty()) {
            return
        }
        this.mLastSelectId = selectId
    }
}
