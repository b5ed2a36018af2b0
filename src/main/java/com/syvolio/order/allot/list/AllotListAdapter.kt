/*
 * Lists transfer records in full-screen-width rows; each bind gives the holder the adapter's
 * shared display type, then the record.
 */
package com.syvolio.order.allot.list

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils
import com.syvolio.order.R
import com.syvolio.order.data.AllotBean

/**
 * desc   : 调拨
 */
class AllotListAdapter : BaseQuickAdapter<AllotBean, AllotListHolder>(R.layout.item_allot_list) {
    /**
     * Display type applied to every holder at bind time; defaults to 0.
     */
    private var type = 0

    override fun convert(holder: AllotListHolder, bean: AllotBean) {
        // The type is pushed on each bind, so a setType change reaches rows only once they are
        // rebound.
        holder.setType(type)
        holder.setData(bean)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): AllotListHolder {
        val holder =
            AllotListHolder(View.inflate(mContext, R.layout.item_allot_list, null))
        // Rows are inflated without a parent, so they get explicit params: full screen width and a
        // height that wraps content.
        holder.itemView.layoutParams = LinearLayout.LayoutParams(
            UIUtils.getScreenWidth(
                GlobalApplication.getContext()
            ), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return holder
    }

    fun setType(type: Int) {
        this.type = type
    }
}
