/*
 * Binds one color group per row, showing the color name and then filling a nested list with that
 * color's size rows through a new AddCutBedSizeAdapter built on each bind. The rows are filtered,
 * a subtotal row is appended, and a header is added to the inner list only when it has rows. A tap
 * on an inner row's delete icon goes to listener along with the outer row's position. type is
 * passed down, so both levels hide their edit and delete controls when it is 1.
 */
package com.peltafen.main.cutbed

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.GoodsColorBean
import com.syvolio.core.data.OrderCutBedDetailList
import com.syvolio.core.utils.MpsUtils

class AddCutBedAdapter(
    var type: Int = 0,
    var listener: ((Int, OrderCutBedDetailList) -> Unit)? = null
) : BaseQuickAdapter<GoodsColorBean, BaseViewHolder>(R.layout.item_cut_bed_goods) {

    override fun convert(helper: BaseViewHolder, item: GoodsColorBean) {
        val rv_size = helper.getView<RecyclerView>(R.id.rv_size)

        helper.addOnClickListener(R.id.tv_edit_cut)
        // setGone shows the edit action only when type is not 1.
        helper.setGone(R.id.tv_edit_cut, type != 1)
        helper.setText(R.id.tv_color_name, item.color)

        val mAdapter = AddCutBedSizeAdapter(type)
        rv_size.layoutManager = LinearLayoutManager(mContext)
        rv_size.adapter = mAdapter

        val sizeList = ArrayList<OrderCutBedDetailList>()
        item.sizeList.forEach {
            // A size row is kept only if it is being edited or its count is above zero, so
            // unedited rows with zero are dropped.
            if (it.isEdit || MpsUtils.toInt(it.cutBedNum) > 0) {
                sizeList.add(it)
            }
        }
        
        if (sizeList.isNotEmpty()) {
            // Example: kept rows with counts "10" and "5" get a subtotal row whose cutBedNum is
            // "15", placed last.
            if (sizeList.none { it.size == "小计:" }) {
                val orderCutBedDetailList = OrderCutBedDetailList()
                orderCutBedDetailList.size = "小计:"
                var cutBedNum = 0
                sizeList.forEach { child ->
                    cutBedNum += MpsUtils.toInt(child.cutBedNum)
                }
                orderCutBedDetailList.cutBedNum = MpsUtils.toString(cutBedNum)
                sizeList.add(orderCutBedDetailList)
            }
        }

        if (sizeList.isNotEmpty()) {
            val headView = View.inflate(mContext, R.layout.item_cut_bed_size_head, null)
            mAdapter.addHeaderView(headView)
        }
        mAdapter.setNewData(sizeList)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            var item = adapter.data[position] as OrderCutBedDetailList
            when (view.id) {
                R.id.iv_delete -> {
                    // The subtotal row is built in convert and stands for no real order row, so
                    // its taps are ignored.
                    if (item.size == "小计:") {
                        return@setOnItemChildClickListener
                    }
                    listener?.invoke(helper.adapterPosition, item)
                }
            }
        }
    }

}
