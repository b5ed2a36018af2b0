/*
 * Renders each delivery record as a card holding a nested list of the products in it. For every
 * row, convert sets the void button's label and colour and gives the inner RecyclerView a fresh
 * DeliverRecordProAdapter. It forwards taps on inner product pictures to ImageClick with both
 * positions. It then switches the visible fields between the pickup and express layouts according
 * to deliverStatus.
 */
package com.peltafen.main.deliver.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.OrderDeliverDetailBean

/**
 * imageClick is called with the record's position in this list first and the product's position
 * inside that record second.
 */
class DeliverRecordAdapter(var imageClick: ImageClick) :
    BaseQuickAdapter<OrderDeliverDetailBean, BaseViewHolder>(R.layout.item_deliver_record_main) {
    override fun convert(holder: BaseViewHolder, bean: OrderDeliverDetailBean) {
        val tvCancel = holder.getView<TextView>(R.id.tv_cancel)  //作废
        val recyclerview = holder.getView<RecyclerView>(R.id.recyclerview)
        val tvType = holder.getView<TextView>(R.id.tv_type)
        val tvRemark = holder.getView<TextView>(R.id.tv_remark)
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        val tvPerson = holder.getView<TextView>(R.id.tv_person)
        val tvLogisticsNo = holder.getView<TextView>(R.id.tv_logistics_no)
        val tvLogistics = holder.getView<TextView>(R.id.tv_logistics)
        val tvAddress = holder.getView<TextView>(R.id.tv_address)
        val llType = holder.getView<LinearLayout>(R.id.ll_type)
        val llLogistics = holder.getView<LinearLayout>(R.id.ll_logistics)
        val llRemark = holder.getView<LinearLayout>(R.id.ll_remark)
        val llLogisticsNo = holder.getView<LinearLayout>(R.id.ll_logistics_no)
        val llPerson = holder.getView<LinearLayout>(R.id.ll_person)
        val llAddress = holder.getView<LinearLayout>(R.id.ll_address)
        val llTime = holder.getView<LinearLayout>(R.id.ll_time)
        // Registering tv_cancel sends its taps to this adapter's item-child click listener. The
        // click is registered whether or not the record is voided; only the text and colour below
        // differ.
        holder.addOnClickListener(R.id.tv_cancel)
        // Both branches set both the text and the colour, so a reused row never keeps the state of
        // its previous record.
        if (bean.isTrash) {
            tvCancel.text = "已作废"
            tvCancel.setTextColor(UIUtils.getColor(GlobalApplication.getContext(),R.color.color_999999))
        } else {
            tvCancel.text = "作废"
            tvCancel.setTextColor(UIUtils.getColor(GlobalApplication.getContext(),R.color.color_7468F2))
        }
        // A new layout manager and inner adapter are built on every bind, so no two records share
        // an inner list. setNewData fills it with this record's deliverDetailList, and the default
        // isShowSale of true keeps the sale count visible.
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        val deliverProAdapter = DeliverRecordProAdapter()
        recyclerview.adapter = deliverProAdapter
        deliverProAdapter.setNewData(bean.deliverDetailList)
        // Here position is the product's index in the inner list, not the record's index.
        deliverProAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_pic -> {
                    // holder.position is read when the tap happens, not when the row is bound.
                    imageClick.imageClick(holder.position, position)
                }
            }

        }
        //初始化数据 1自提2快递
        if (bean.deliverStatus == 1) {
            // The pickup layout shows only the type and remark lines and hides all the logistics,
            // handler, time and address lines.
            llType.visibility = View.VISIBLE
            llRemark.visibility = View.VISIBLE
            llLogistics.visibility = View.GONE
            llLogisticsNo.visibility = View.GONE
            llTime.visibility = View.GONE
            llPerson.visibility = View.GONE
            tvType.text = "自提"
            tvRemark.text = bean.remark
            llAddress.visibility = View.GONE
        } else if (bean.deliverStatus == 2) {
            llType.visibility = View.GONE
            llRemark.visibility = View.GONE
            llLogistics.visibility = View.VISIBLE
            llLogisticsNo.visibility = View.VISIBLE
            llTime.visibility = View.VISIBLE
            llPerson.visibility = View.VISIBLE
            tvLogistics.text = bean.expressName
            tvLogisticsNo.text = bean.expressNo
            tvPerson.text = bean.employeeName
            tvTime.text = bean.gmtCreate
            llAddress.visibility = View.VISIBLE
            // Receiver and phone are separated by spaces, while province, city, area and address
            // run together. For example, receiver A, phone 123, province P, city C, area R and
            // address S give "A 123 PCRS". A null field appears as the text null.
            tvAddress.text =
                "${bean.receiver} ${bean.phone} ${bean.province}${bean.city}${bean.area}${bean.address}"
        }


    }

}
