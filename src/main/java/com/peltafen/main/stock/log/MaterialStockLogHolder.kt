/*
 * Fills one stock-log row from a MaterialStockLogBean, using one of two layouts chosen by setType.
 * In TYPE_TOTAL mode, the first title shows the goods name, and two extra titles show the
 * manufacturer code and the color-size pair. In any other mode, the first title shows color-size
 * and the extra titles are hidden. Storage, content, receipt type, the signed change amount, time
 * and editor are filled in both modes.
 */
package com.peltafen.main.stock.log

import android.view.View
import android.widget.TextView

import com.peltafen.common.base.BaseHolder
import com.peltafen.main.R
import com.peltafen.main.warehousing.MaterialStockLogBean
import com.syvolio.core.utils.MpsUtils

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class MaterialStockLogHolder(view: View, override val containerView: View = view) : BaseHolder<MaterialStockLogBean>(view), LayoutContainer {
    /**
     * Set by MaterialStockLogAdapter right after construction. Any value other than
     * StockLogActivity.TYPE_TOTAL selects the color-size layout.
     */
    private var type = 0
    /**
     * Nothing is updated when data is null, so such a row keeps the text left by an earlier item.
     */
    override fun refreshView(data: MaterialStockLogBean?) {
        super.refreshView(data)
        if (data != null) {
            if (type == StockLogActivity.TYPE_TOTAL) {
                containerView.findViewById<TextView>(R.id.tv_title1).text = data.goodsName
                containerView.findViewById<TextView>(R.id.tv_title2).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.tv_title3).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.tv_title2).text = "货号：" + data.manufacturerCode
                // Color and size are joined here with a full-width comma, unlike the ASCII comma
                // used in StoreProductAdapter.
                containerView.findViewById<TextView>(R.id.tv_title3).text = data.color + "，" + data.size
            } else {
                containerView.findViewById<TextView>(R.id.tv_title1).text = data.color + "，" + data.size
                // INVISIBLE rather than GONE keeps the space of the two hidden titles in the
                // layout.
                containerView.findViewById<TextView>(R.id.tv_title2).visibility = View.INVISIBLE
                containerView.findViewById<TextView>(R.id.tv_title3).visibility = View.INVISIBLE
            }
            containerView.findViewById<TextView>(R.id.tv_storage).text = data.storageName
            containerView.findViewById<TextView>(R.id.tv_content).text = data.content
            containerView.findViewById<TextView>(R.id.tv_type).text = data.receiptTypeStr
            containerView.findViewById<TextView>(R.id.tv_num).text = if (MpsUtils.toDouble(data.realStockChangeNum) > 0) "+" + MpsUtils.changeValueThree(data.realStockChangeNum) else MpsUtils.changeValueThree(data.realStockChangeNum)
            containerView.findViewById<TextView>(R.id.tv_time).text = data.gmtCreate
            containerView.findViewById<TextView>(R.id.tv_person).text = "操作人：" + data.editor
        }
    }

    fun setType(type: Int) {
        this.type = type
    }
}
