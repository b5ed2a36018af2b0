/*
 * Binds each tag-template item into a cell half the screen wide, showing its picture scaled to the
 * template's page proportions, its name and a width x height size label.
 */
package com.syvolio.order.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.TagCustomChild
import com.syvolio.order.R

class CustomTagAdapter : BaseQuickAdapter<TagCustomChild, BaseViewHolder>(R.layout.item_tag_custom){
    override fun convert(holder: BaseViewHolder, bean: TagCustomChild) {
        // Taps on the picture, modify and confirm views go to the adapter's item-child click
        // listener.
        holder.addOnClickListener(R.id.iv_pic)
        holder.addOnClickListener(R.id.tv_modify)
        holder.addOnClickListener(R.id.tv_confirm)

        val titleView = holder.getView<TextView>(R.id.tv_title)
        val sizeView = holder.getView<TextView>(R.id.tv_size)
        val confirmView = holder.getView<TextView>(R.id.tv_confirm)
        val picView = holder.getView<ImageView>(R.id.iv_pic)
        val cstBg = holder.getView<ConstraintLayout>(R.id.constraint)

        // 每一项占屏幕宽度的一半
        val screenWidth = UIUtils.getScreenWidth(GlobalApplication.getContext())
        val picWidth = (screenWidth / 2)
        val params = LinearLayout.LayoutParams(picWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Replacing the item's layout params forces the half-width cell, e.g. 540px on a 1080px
        // screen.
        holder.itemView.layoutParams = params

        cstBg.setBackgroundResource(R.drawable.shape_10radius_f2f2f2)

        // 按模板宽高比例计算图片高度
        val picWidth1 = (picWidth - UIUtils.dip2px(GlobalApplication.getContext(), 40))
        // The picture is the cell width minus 40dp, and its height keeps the page's
        // height-to-width ratio, e.g. a 420px-wide picture of a 40x30 page is 315px tall.
        val picHeight1 = (picWidth1 * bean.pageHeight / bean.pageWidth)
        picView.layoutParams = FrameLayout.LayoutParams(picWidth1, picHeight1)


        // Set on every bind because holders are reused across items.
        confirmView.visibility = View.VISIBLE
        titleView.text = bean.templateName

        MKImage.loadImageView(mContext, bean.picUrl, picView)

        sizeView.text = "${bean.pageWidth}x${bean.pageHeight}"

    }
}
