/*
 * Binds one product photo cell in a grid of five per row: it sizes the cell square from the screen
 * width, shows the delete button, and loads the picture with rounded corners and centre crop.
 */
package com.peltafen.main.product

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.ProductPicBean

class PhotoHolder(view: View) : BaseHolder<ProductPicBean>(view) {

    private val ivPhoto: ImageView = view.findViewById<ImageView>(R.id.iv_pt_add);
    private val tvDelte: TextView = view.findViewById<TextView>(R.id.im_delet);
    var rl_addpt = view.findViewById<View>(R.id.rl_addpt)

    override fun refreshView(data: ProductPicBean?) {
        super.refreshView(data)
        // Registers the delete view id for child clicks through BaseHolder on every bind.
        addOnClickListener(R.id.im_delet)
        // 一行显示 5 张图片
        val width =
            (UIUtils.getScreenWidth(GlobalApplication.getContext()) - UIUtils.dip2px(GlobalApplication.getContext(), 48)) / 5
        // Example: a 1080px screen at density 3 gives (1080 - 144) / 5 = 187px, so the cell is a
        // 187px square; integer division drops the remainder.
        val rlparams = LinearLayout.LayoutParams(width, width)
        rl_addpt.layoutParams = rlparams
        tvDelte.visibility = View.VISIBLE
        // A null bean passes a null URL to the loader.
        MKImage.loadRoundImageView(mContext, data?.picUrl, ivPhoto, 8)
        ivPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
    }


}
