/*
 * Binds each InventoryProBean to a stock-take detail row with a rounded picture, code, name,
 * color, size, the counted quantity, an optional remark, the creation time and the creator with
 * batch number. Only the picture is registered as a child click for the host. The quantity is
 * rendered from HTML so that just the number and unit are coloured.
 */
package com.peltafen.main.inventory.detail

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.InventoryProBean

class InventoryDetailListAdapter :
    BaseQuickAdapter<InventoryProBean, BaseViewHolder>(R.layout.item_inventory_detail_pro) {


    override fun convert(holder: BaseViewHolder, bean: InventoryProBean) {

        holder.addOnClickListener(R.id.iv_pic)

        val iv_pic   = holder.getView<ImageView>(R.id.iv_pic)
        val tv_code  = holder.getView<TextView>(R.id.tv_code)
        val tv_name  = holder.getView<TextView>(R.id.tv_name)
        val tv_color = holder.getView<TextView>(R.id.tv_color)
        val tv_size  = holder.getView<TextView>(R.id.tv_size)
        val tv_num   = holder.getView<TextView>(R.id.tv_num)
        val tv_time  = holder.getView<TextView>(R.id.tv_time)
        val tv_person = holder.getView<TextView>(R.id.tv_person)
        val tv_remark = holder.getView<TextView>(R.id.tv_remark)

        MKImage.loadRoundImageView(mContext,bean.goodsUrl,iv_pic,3)

        tv_code.text = bean.manufacturerCode
        tv_name.text = bean.goodsName
        tv_color.text = bean.color
        tv_size.text = bean.size


        // Html.fromHtml turns the font tag into a coloured span; for example takeNum 12 shows
        // "数量：12件" with "12件" coloured.
        tv_num.text = Html.fromHtml("数量：<font color='#7468F2'>${bean.takeNum}件</font>")
        // Hidden when the remark is null or blank; the text is still set, so a hidden row holds
        // "备注：null".
        tv_remark.visibility = if(bean.remark.isNullOrBlank()) View.GONE else View.VISIBLE
        tv_remark.text = "备注：${bean.remark}"
        tv_time.text = bean.gmtCreate
        // Shown as creator and batch number, e.g. "name/批次：recordNo".
        tv_person.text = "${bean.creatorName}/批次：${bean.recordNo}"
    }




}
