/*
 * Binds order log rows, with jumpType choosing which views appear and how the order type is
 * labelled. Every row gets its time and content. Each branch then fills the order number and
 * operator, except type 4, which shows the manufacturer code, goods name and a prefixed operator
 * line. A jumpType outside the listed cases leaves the extra views as the layout or a recycled row
 * left them.
 */
package com.syvolio.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.order.R
import com.syvolio.order.data.OrderLogBean

class OrderLogAdapter (var jumpType: Int) : BaseQuickAdapter<OrderLogBean, BaseViewHolder>(R.layout.item_order_log, null) {
    override fun convert(holder: BaseViewHolder, item: OrderLogBean) {
        holder.setText(R.id.tv_time, item.gmtCreate)
        holder.setText(R.id.tv_content, item.content)

        when (jumpType) {
            1 -> {
                // The type label is shown first, then hidden in the else branch. A null orderType
                // becomes an empty string, so it also lands there.
                holder.setGone(R.id.tv_order_type, true)
                holder.setText(R.id.tv_order_no, item.orderNo)
                holder.setText(R.id.tv_people, item.createUser)
                when (item.orderType ?: "") {
                    "0" -> {
                        holder.setText(R.id.tv_order_type, "销售订单")
                    }

                    "1" -> {
                        holder.setText(R.id.tv_order_type, "退货订单")
                    }

                    "2" -> {
                        holder.setText(R.id.tv_order_type, "换货订单")
                    }

                    else -> {
                        holder.setGone(R.id.tv_order_type, false)
                    }
                }
            }

            // 22 shares the purchase mapping with 2.
            2,
            22 -> {
                holder.setGone(R.id.tv_order_type, true)
                holder.setText(R.id.tv_order_no, item.orderNo)
                holder.setText(R.id.tv_people, item.createUser)
                // Purchase type codes start at "1", unlike the sales mapping, so "0" or an unknown
                // code hides the label.
                when (item.orderType ?: "") {
                    "1" -> {
                        holder.setText(R.id.tv_order_type, "采购入库")
                    }

                    "2" -> {
                        holder.setText(R.id.tv_order_type, "采购退货")
                    }

                    "3" -> {
                        holder.setText(R.id.tv_order_type, "采购换货")
                    }

                    else -> {
                        holder.setGone(R.id.tv_order_type, false)
                    }
                }
            }

            // Types 3 and 5 bind the same order number and operator, with the type label hidden.
            3 -> {
                holder.setGone(R.id.tv_order_type, false)
                holder.setText(R.id.tv_order_no, item.orderNo)
                holder.setText(R.id.tv_people, item.createUser)


            }

            // Goods view: the order and person captions are hidden. tv_order_no and tv_people are
            // reused for the manufacturer code and goods name, and tv_people1 is shown for the
            // operator.
            4 ->{
                holder.setGone(R.id.tv_order_type, false)
                holder.setGone(R.id.tv_order_name, false)
                holder.setGone(R.id.tv_people_name, false)
                holder.setGone(R.id.tv_people1, true)
                holder.setText(R.id.tv_order_no, item.manufacturerCode)
                holder.setText(R.id.tv_people, item.goodsName)
                holder.setText(R.id.tv_people1, "操作人：${item.createUser}")
            }

            5->{
                holder.setGone(R.id.tv_order_type, false)
                holder.setText(R.id.tv_order_no, item.orderNo)
                holder.setText(R.id.tv_people, item.createUser)
            }
        }
    }
}
