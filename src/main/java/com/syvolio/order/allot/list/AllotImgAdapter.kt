/*
 * Shows product pictures as square grid cells sized from the screen width, loading each picture by
 * its URL, and caps the list at four cells.
 */
package com.syvolio.order.allot.list

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.order.R

class AllotImgAdapter : BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_card_img) {
    /**
     * The cell side is (screen width minus 95dp in pixels) / 4 with integer division; for example,
     * 1080px minus 285px gives 795 / 4 = 198px.
     */
    override fun convert(holder: BaseViewHolder, bean: ProductBeanNew) {
        // square cells, four per row
        val layoutParams = ViewGroup.LayoutParams(
            (UIUtils.getScreenWidth(GlobalApplication.getContext()) - UIUtils.dip2px(
                GlobalApplication.getContext(),
                95
            )) / 4,
            (UIUtils.getScreenWidth(GlobalApplication.getContext()) - UIUtils.dip2px(GlobalApplication.getContext(), 95)) / 4
        )
        holder.itemView.layoutParams = layoutParams
        MKImage.loadImageView(mContext, bean.picUrl, holder.getView<ImageView>(R.id.iv_pic))
    }

    // shows at most four images
    override fun getItemCount(): Int {
        // Beyond four items the count is fixed at 4, so later products are never bound.
        return if (data.size <= 4) super.getItemCount() else 4
    }

}
