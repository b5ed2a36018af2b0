/*
 * Fills one delivery-record row: it sets the void button's label and colour from isTrash, nests a
 * DeliverRecordProAdapter list of the delivered products, and uses deliverStatus to choose which
 * detail rows to show.
 */
package com.syvolio.order.detail

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseHolder
import com.peltafen.utils.utils.UIUtils
import com.syvolio.order.R
import com.syvolio.core.data.OrderDeliverDetailBean
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_deliver_record.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class DeliverRecordHolder(view: View, override val containerView: View = view) :BaseHolder<OrderDeliverDetailBean>(view),LayoutContainer{
    override fun refreshView(data: OrderDeliverDetailBean?) {
        super.refreshView(data)
        addOnClickListener(R.id.tv_cancel)
        data?.let {
            // Trashed records show the voided label in grey, and other records show the void
            // action in the accent colour.
            if(it.isTrash){
                tv_cancel.text = "已作废"
                tv_cancel.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_999999))
            }else{
                tv_cancel.text = "作废"
                tv_cancel.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            }
            // A new layout manager and product adapter are built on every refresh, so the nested
            // list never keeps items from a recycled row.
            recyclerview.layoutManager = LinearLayoutManager(mContext)
            val adapter = DeliverRecordProAdapter()
            recyclerview.adapter = adapter
            adapter.setNewData(data.deliverDetailList)
            // Status 1 shows the type and remark rows for self pickup and hides the courier,
            // person, time and address rows, and status 2 does the reverse; any other value
            // changes neither visibility nor text.
            if(data.deliverStatus==1){
                ll_type.visibility = View.VISIBLE
                ll_remark.visibility = View.VISIBLE
                ll_logistics.visibility = View.GONE
                ll_logistics_no.visibility = View.GONE
                ll_time.visibility = View.GONE
                ll_person.visibility = View.GONE
                tv_type.text = "自提"
                tv_remark.text = data.remark
                ll_address.visibility = View.GONE
            }else if(data.deliverStatus==2){
                ll_type.visibility = View.GONE
                ll_remark.visibility = View.GONE
                ll_logistics.visibility = View.VISIBLE
                ll_logistics_no.visibility = View.VISIBLE
                ll_time.visibility = View.VISIBLE
                ll_person.visibility = View.VISIBLE
                tv_logistics.text = data.expressName
                tv_logistics_no.text = data.expressNo
                tv_person.text = data.employeeName
                tv_time.text = data.gmtCreate
                ll_address.visibility = View.VISIBLE
                // Receiver and phone are separated by spaces, while province, city, area and
                // address are joined with no separator.
                tv_address.setText(data.receiver+" "+data.phone+" "+data.province+data.city+data.area+data.address)
            }
        }
    }
}
