/*
 * Binds one stock log entry to a list row, with the layout depending on a mode value set through
 * setType. In the total mode the three title views show the goods name, the manufacturer code and
 * the colour and size. In any other mode only the colour and size are shown, and the two other
 * title views are hidden. Storage, content, receipt type, quantity change, time and editor are
 * filled in the same way for both modes.
 */
package com.peltafen.main.stock.log

import android.view.View
import android.widget.TextView

import com.peltafen.common.base.BaseHolder
import com.peltafen.main.R
import com.peltafen.main.warehousing.StockLogBean

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class StockLogHolder(
    view: View,
    override val containerView: View? = view
) : BaseHolder<StockLogBean>(view), LayoutContainer {

    /**
     * Compared against StockLogActivity.TYPE_TOTAL in refreshView; it starts at 0 until setType is
     * called.
     */
    private var type: Int = 0

    override fun refreshView(data: StockLogBean?) {
        super.refreshView(data)
        // When data is null, only the base refresh runs, so a recycled row keeps the texts it
        // showed before.
        data?.apply {
            if (type == StockLogActivity.TYPE_TOTAL) {
                containerView!!.findViewById<TextView>(R.id.tv_title1).text = goodsName
                // Both branches set visibility explicitly, so a recycled holder never keeps the
                // visibility left by the other mode.
                containerView!!.findViewById<TextView>(R.id.tv_title2).visibility = View.VISIBLE
                containerView!!.findViewById<TextView>(R.id.tv_title3).visibility = View.VISIBLE
                containerView!!.findViewById<TextView>(R.id.tv_title2).text = "货号：$manufacturerCode"
                containerView!!.findViewById<TextView>(R.id.tv_title3).text = "$color，$size"
            } else {
                containerView!!.findViewById<TextView>(R.id.tv_title1).text = "$color，$size"
                // INVISIBLE rather than GONE keeps the hidden titles' space, so the row height
                // stays the same in both modes.
                containerView!!.findViewById<TextView>(R.id.tv_title2).visibility = View.INVISIBLE
                containerView!!.findViewById<TextView>(R.id.tv_title3).visibility = View.INVISIBLE
            }
            containerView!!.findViewById<TextView>(R.id.tv_storage).text = storageName
            containerView!!.findViewById<TextView>(R.id.tv_content).text = content
            containerView!!.findViewById<TextView>(R.id.tv_type).text = receiptTypeStr
            // Only positive changes get an explicit sign: 5 shows "+5", -3 shows "-3" and 0 shows
            // "0".
            containerView!!.findViewById<TextView>(R.id.tv_num).text = if (realStockChangeNum > 0) "+$realStockChangeNum" else "$realStockChangeNum"
            containerView!!.findViewById<TextView>(R.id.tv_time).text = gmtCreate
            containerView!!.findViewById<TextView>(R.id.tv_person).text = "操作人：$editor"
        }
    }

    /**
     * Must be called before refreshView for the mode to affect that row.
     */
    fun setType(type: Int) {
        this.type = type
    }
}
