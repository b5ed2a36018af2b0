/*
 * Makes the trailing "add" cell of an image grid square. Its side is the screen width minus 48dp,
 * shared evenly over lineCount cells. It also hides the delete mark and shows defaultImg, or the
 * blue add icon when defaultImg is -1.
 */
package com.peltafen.main.product

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils

/**
 * 图片列表最后的"添加"格: 一行 lineCount 格, defaultImg 为加号图片(-1 用默认)
 */
class AddHolder(view: View, lineCount: Int, defaultImg: Int) : BaseViewHolder(view) {
    init {
        // Integer division drops any remainder. For example, 1080px at 3x density gives (1080 -
        // 144) / 3 = 312px per side.
        val width = (UIUtils.getScreenWidth(GlobalApplication.getContext()) - UIUtils.dip2px(GlobalApplication.getContext(), 48)) / lineCount
        view.findViewById<View>(R.id.rl_addpt).layoutParams = LinearLayout.LayoutParams(width, width)
        view.findViewById<TextView>(R.id.im_delet).visibility = View.GONE
        view.findViewById<ImageView>(R.id.iv_pt_add)
            .setImageResource(if (defaultImg != -1) defaultImg else R.mipmap.icon_add_pic_blue)
    }
}
