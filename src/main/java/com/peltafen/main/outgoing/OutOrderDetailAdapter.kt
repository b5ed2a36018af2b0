/*
 * Binds each outbound order to a card row showing the order number, handler, total amount after a
 * yuan sign and stored count, with a nested goods list under a toggle. Every bind builds a fresh
 * SkuIndoOrderByGoodsAdapter(1) for that nested list and fills it from the order's
 * pendStockRequestDTO, so the inner list always shows the current item.
 */
package com.peltafen.main.outgoing

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.SkuIndoOrderBean
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.ViewUtil

class OutOrderDetailAdapter : BaseQuickAdapter<SkuIndoOrderBean, BaseViewHolder>(R.layout.item_out_order_detail) {
    override fun convert(helper: BaseViewHolder, item: SkuIndoOrderBean) {
        val tvIsOpen = helper.getView<TextView>(R.id.tv_is_open)
        val rvListGoods = helper.getView<RecyclerView>(R.id.rv_list_goods)
        val viewLine = helper.getView<View>(R.id.view_line)
        helper.setText(R.id.tv_code, item.outboundOrderNo)
        helper.setText(R.id.tv_order_people, item.handleUserName)
        helper.setText(R.id.tv_processing_amount,"¥" +  MpsUtils.changeValue(item.totalAmount))
        helper.setText(R.id.tv_warehousing_num, MpsUtils.toString(item.inStorageNum))
        // The toggle reads the nested list's current visibility instead of a stored flag. Each tap
        // flips the list, divider, label and arrow icon together, starting from whatever state the
        // view is in.
        tvIsOpen.setOnClickListener {
            if (rvListGoods.visibility == View.GONE) {
                rvListGoods.visibility = View.VISIBLE
                viewLine.visibility = View.VISIBLE
                tvIsOpen.text = "收起"
                ViewUtil.setRightDraw(tvIsOpen, R.mipmap.icon_blue_top, 5)
            } else {
                rvListGoods.visibility = View.GONE
                viewLine.visibility = View.GONE
                tvIsOpen.text = "展开"
                ViewUtil.setRightDraw(tvIsOpen, R.mipmap.ic_blue_down, 5)
            }
        }
        val adapter = SkuIndoOrderByGoodsAdapter(1)
        rvListGoods.layoutManager = LinearLayoutManager(mContext)
        rvListGoods.adapter = adapter
        adapter.setNewData(item.pendStockRequestDTO)
    }

}
