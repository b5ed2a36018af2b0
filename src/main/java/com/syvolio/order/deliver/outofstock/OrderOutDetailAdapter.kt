/*
 * Feeds a scrollable grid whose header row holds storage names, whose first column holds SKU
 * labels, and whose corner cell is a fixed title. Each other cell shows
 * skuList[row-1].list[column-1].shortNum. Both setters must run before the panel asks for counts,
 * because neither notifies a change. The last column is widened so that a short grid still reaches
 * the screen edge.
 */
package com.syvolio.order.deliver.outofstock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.scrollablepanel.PanelAdapter
import com.syvolio.order.R
import com.syvolio.order.data.ShortBean
import com.syvolio.order.data.StorageShortBean

class OrderOutDetailAdapter : PanelAdapter() {

    /**
     * These are the column headers. Each ShortBean in skuList needs at least this many entries in
     * its list, because setOrderView indexes list[column-1].
     */
    private var storageList = ArrayList<String>()
    private var skuList = ArrayList<ShortBean>()

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up in the
     * grid.
     */
    fun setSkuData(shortList: ArrayList<ShortBean>) {
        skuList = shortList
    }

    fun setStorageData(storageList: ArrayList<String>) {
        this.storageList = storageList
    }

    /**
     * The extra row is the storage header row; three SKUs give four rows.
     */
    override fun getRowCount(): Int {
        return skuList.size + 1
    }

    override fun getColumnCount(): Int {
        return storageList.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, row: Int, column: Int) {
        // onCreateViewHolder only creates DateViewHolder, so these casts hold for every type.
        when (getItemViewType(row, column)) {
            STORAGE_TYPE -> setStorageView(column, holder as DateViewHolder)
            SKU_TYPE -> setSkuView(row, holder as DateViewHolder)
            ORDER_TYPE -> setOrderView(row, column, holder as DateViewHolder)
            TITLE_TYPE -> setTitleView(holder as DateViewHolder)
            else -> setOrderView(row, column, holder as DateViewHolder)
        }
    }

    override fun getItemViewType(row: Int, column: Int): Int {
        // The corner test must come first; otherwise (0,0) would fall into the SKU or storage
        // branch.
        if (column == 0 && row == 0) {
            return TITLE_TYPE
        } else if (column == 0) {
            return SKU_TYPE
        } else if (row == 0) {
            return STORAGE_TYPE
        } else {
            return ORDER_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every type inflates the same layout; the types differ only in how the cell is bound. The
        // parent is passed with attach false so the layout root keeps its params while the panel
        // adds the view.
        when (viewType) {
            STORAGE_TYPE -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_out_detail, parent, false)
                return DateViewHolder(itemView)
            }
            SKU_TYPE -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_out_detail, parent, false)
                return DateViewHolder(itemView)
            }
            ORDER_TYPE -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_out_detail, parent, false)
                return DateViewHolder(itemView)
            }
            TITLE_TYPE -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_out_detail, parent, false)
                return DateViewHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_out_detail, parent, false)
                return DateViewHolder(itemView)
            }
        }

    }

    private fun setTitleView(dateViewHolder: DateViewHolder) {
        dateViewHolder.textView.text = "规格"
        dateViewHolder.ll_content.setBackgroundResource(R.color.color_F4F3FF)
        dateViewHolder.ll_line2.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_B5AFF4))
    }

    /**
     * Column 0 is the SKU label column, so header column c shows storageList[c-1].
     */
    private fun setStorageView(column: Int, viewHolder: DateViewHolder) {
        viewHolder.textView.text = storageList[column - 1]
        // Only the last column is stretched, to the screen width minus the 80dp label column and
        // the other 80dp columns, and only when that leaves more than 80dp. For example, with a
        // 1080px screen and 240px per 80dp, column 3 gives 840 - 480 = 360px, which is wider than
        // 240, so the cell becomes 360px by 42dp.
        if (storageList.size == column) {
            val totalWidth = (UIUtils.getScreenWidth(GlobalApplication.getContext()) - UIUtils.dip2px(GlobalApplication.getContext(), 80))
            val cellWidth = UIUtils.dip2px(GlobalApplication.getContext(), 80) * (column - 1)
            if(totalWidth > cellWidth){
                val lastWidth = totalWidth - cellWidth
                if(lastWidth > UIUtils.dip2px(GlobalApplication.getContext(), 80)){
                    viewHolder.ll_content.layoutParams = ViewGroup.LayoutParams(lastWidth, UIUtils.dip2px(GlobalApplication.getContext(), 42))
                }
            }
        }
        viewHolder.ll_content.setBackgroundResource(R.color.color_F4F3FF)
        viewHolder.ll_line2.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_B5AFF4))
    }

    private fun setSkuView(row: Int, viewHolder: DateViewHolder) {
        // A row whose color is empty is labelled as the total row and coloured like the header
        // cells.
        if (skuList[row - 1].color.length == 0) {
            viewHolder.textView.text = "合计"
            viewHolder.ll_content.setBackgroundResource(R.color.color_F4F3FF)
            viewHolder.ll_line2.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_B5AFF4))
        } else {
            viewHolder.textView.text = skuList[row - 1].color + "," + skuList[row - 1].size
            viewHolder.ll_content.setBackgroundResource(R.color.color_FFFFFF)
            viewHolder.ll_line2.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_E0E0E0))
        }
    }
    private fun setOrderView(row: Int, column: Int, viewHolder: DateViewHolder) {
        // This repeats the header's width rule so that the body cells of the last column line up
        // with their stretched header.
        if (storageList.size == column) {
            val totalWidth = (UIUtils.getScreenWidth(GlobalApplication.getContext()) - UIUtils.dip2px(GlobalApplication.getContext(), 80))
            val cellWidth = UIUtils.dip2px(GlobalApplication.getContext(), 80) * (column - 1)
            if(totalWidth > cellWidth){
                val lastWidth = totalWidth - cellWidth
                if(lastWidth > UIUtils.dip2px(GlobalApplication.getContext(), 80)){
                    viewHolder.ll_content.layoutParams = ViewGroup.LayoutParams(lastWidth, UIUtils.dip2px(GlobalApplication.getContext(), 42))
                }
            }
        }
        // The final data row (row == skuList.size) gets the header colours to set it apart from
        // the ordinary rows.
        if (skuList.size == row) {
            viewHolder.ll_content.setBackgroundResource(R.color.color_F4F3FF)
            viewHolder.ll_line2.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_B5AFF4))

        } else {
            viewHolder.ll_content.setBackgroundResource(R.color.color_FFFFFF)
            viewHolder.ll_line2.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_E0E0E0))
        }

        // The entry is read as StorageShortBean; a list shorter than the column count throws here.
        viewHolder.textView.text = (skuList[row - 1].list[column - 1] as StorageShortBean).shortNum.toString()
    }

    /**
     * This is the one holder type for every cell: a label, its container whose background and
     * width change per cell, and line views.
     */
    private class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(R.id.tv_name)
        var ll_content: LinearLayout = itemView.findViewById(R.id.ll_content)
        var ll_line1: View = itemView.findViewById(R.id.ll_line1)
        var ll_line2:  View = itemView.findViewById(R.id.ll_line2)
    }

    /**
     * These are the cell view types returned by getItemViewType; they only need to be distinct.
     */
    companion object {
        val SKU_TYPE = 0
        val STORAGE_TYPE = 1
        val ORDER_TYPE = 2
        val TITLE_TYPE = 4
    }

}
