/*
 * Sets a view's width and height from dp values converted by UIUtils.dp2px and assigns the params
 * back to the view. A view without layout params is left unchanged.
 */
package com.syvolio.order.utils

import android.content.Context
import android.view.View
import com.peltafen.utils.utils.UIUtils

/**
 * 控件尺寸工具
 */
class ViewUtils {

    /** 把控件的宽高设为给定的 dp 值 */
    fun setLayoutWidth(context: Context, view: View, widthDp: Float, heightDp: Float) {
        val params = view.layoutParams ?: return
        params.width = UIUtils.dp2px(context, widthDp)
        params.height = UIUtils.dp2px(context, heightDp)
        view.layoutParams = params
    }
}
