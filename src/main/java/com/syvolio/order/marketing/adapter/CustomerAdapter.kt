/*
 * Binds each customer row of a coupon grant list: it sets the selection check mark, name, phone,
 * an optional customer-type badge and an avatar, then picks one of two layouts. The grantType
 * given to the constructor decides the layout for every row. With "1" the not-sent block shows the
 * contact channels, and with any other value the sent block shows the receive count and the
 * channel labels. grantType is a var, so a caller that changes it must refresh the list before
 * rows show the other layout.
 */
package com.syvolio.order.marketing.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.utils.utils.MKImage
import com.syvolio.order.R
import com.syvolio.order.marketing.bean.ReceiveListBean

class CustomerAdapter(var grantType: String) : BaseQuickAdapter<ReceiveListBean, BaseViewHolder>(R.layout.item_customer, null) {
    override fun convert(holder: BaseViewHolder, item: ReceiveListBean) {
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)
        val ivHead = holder.getView<ImageView>(R.id.iv_head)

        // The check icon follows item.isSelect on each bind, so toggling the flag and then
        // notifying the adapter is enough to redraw it.
        if (!item.isSelect) {
            ivSelect.setImageResource(R.mipmap.icon_blue_unchecked)
        } else {
            ivSelect.setImageResource(R.mipmap.icon_blue_checked)
        }
        holder.setText(R.id.tv_name, item.customerName)
        holder.setText(R.id.tv_phone, item.customerPhone)
        // The badge needs both the type id and the type name to be non-empty. If either is
        // missing, the badge is hidden rather than left with text from a recycled row.
        if (!TextUtils.isEmpty(item.customerTypeId) && !TextUtils.isEmpty(item.customerTypeName)) {
            holder.setVisible(R.id.tv_is_vip, true)
            holder.setText(R.id.tv_is_vip,item.customerTypeName)
        } else {
            holder.setVisible(R.id.tv_is_vip, false)
        }
        MKImage.loadCircleImg(mContext,if (item.weChatImage.isNullOrEmpty()) {
            "R.mipmap.icon_default_head"
        } else {
            item.weChatImage
        }, ivHead)

        if (grantType == "1") {//未发放
            holder.setVisible(R.id.ll_not_send, true)
            holder.setVisible(R.id.ll_send, false)

            // When the WeChat label is shown, the SMS text gets a "/ " prefix so the two labels
            // read as a pair. Without WeChat, the prefix is dropped.
            if (item.wxBind) {
                holder.setVisible(R.id.tv_is_wx, true)
                holder.setText(R.id.tv_is_ems,"/ 短信")
            } else {
                holder.setVisible(R.id.tv_is_wx, false)
                holder.setText(R.id.tv_is_ems,"短信")
            }

            // The SMS label's visibility depends only on item.message and is set after its text,
            // so a row can show WeChat alone, SMS alone, both, or neither.
            if (item.message) {
                holder.setVisible(R.id.tv_is_ems, true)
            } else {
                holder.setVisible(R.id.tv_is_ems, false)
            }
        } else {
            holder.setVisible(R.id.ll_not_send, false)
            holder.setVisible(R.id.ll_send, true)
            holder.setText(R.id.tv_use_num,item.receiveNum)
            if(item.receiveChannel.isEmpty()){
                holder.setVisible(R.id.tv_receive_channel, false)
            }else{
                holder.setVisible(R.id.tv_receive_channel, true)
                var strChannel = ""
                // Each code is converted with toInt and mapped to a label, and labels after the
                // first are joined with " + ". For example, codes 1 then 3 give the first label,
                // then " + ", then the third. Codes other than 1, 2 and 3 add nothing, so a list
                // holding only such codes leaves the label visible but empty.
                item.receiveChannel.forEach {
                    when(it.toInt()){
                        1 -> {
                            strChannel = if(TextUtils.isEmpty(strChannel)){
                                "主动领取"
                            }else{
                                "$strChannel + 主动领取"
                            }
                        }
                        2 -> {
                            strChannel = if(TextUtils.isEmpty(strChannel)){
                                "扫码领取"
                            }else{
                                "$strChannel + 扫码领取"
                            }
                        }
                        3 -> {
                            strChannel = if(TextUtils.isEmpty(strChannel)){
                                "主动发放"
                            }else{
                                "$strChannel + 主动发放"
                            }
                        }
                    }
                }
                holder.setText(R.id.tv_receive_channel,strChannel)
            }
        }
    }

}
