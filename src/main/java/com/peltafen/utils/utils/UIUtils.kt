/*
 * Converts dp to pixels, reads screen metrics and resources, inflates layouts, and bolds the first
 * TextView of a TabLayout tab. dip2px, and MKImage's radius conversion through it, share the
 * rounding of dp2px.
 */
package com.peltafen.utils.utils

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout

/**
 * 尺寸、颜色、布局等界面工具
 */
object UIUtils {

    @JvmStatic
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    /** 尺寸资源的像素值；context 为空（如 Fragment 已脱离 Activity）时为 0 */
    @JvmStatic
    fun getDimens(context: Context?, @DimenRes id: Int): Int = context?.resources?.getDimensionPixelSize(id) ?: 0

    @JvmStatic
    fun dip2px(context: Context, dp: Int): Int = dp2px(context, dp.toFloat())

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * A null root means the layout's root LayoutParams are not applied until the view is added to
     * a parent.
     */
    @JvmStatic
    fun inflate(context: Context, @LayoutRes id: Int): View = View.inflate(context, id, null)

    /** Tab 选中时文字加粗，未选中时恢复常规 */
    @JvmStatic
    fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        // Uses the custom view when one is set, otherwise the tab's own TabView, which holds the
        // default label.
        val root: View = tab.customView ?: tab.view
        findTextView(root)?.typeface = if (isSelect) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /**
     * Searches depth-first in child order and returns the first TextView. When none is found,
     * updateTabView changes nothing.
     */
    private fun findTextView(view: View): TextView? {
        if (view is TextView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findTextView(view.getChildAt(i))?.let { return it }
        return null
    }
}
