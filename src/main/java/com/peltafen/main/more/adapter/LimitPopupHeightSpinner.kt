/*
 * A Spinner that caps its dropdown height once a caller-supplied item count goes above four. The
 * count has to be passed in through setSpinnerItem. After that, every layout pass reads the
 * framework's private mPopup field by reflection and sets its height to the dp_260 dimension.
 */
package com.peltafen.main.more.adapter

import android.content.Context
import android.util.AttributeSet
import android.widget.ListPopupWindow
import android.widget.Spinner
import com.peltafen.main.R
import java.lang.reflect.Field

class LimitPopupHeightSpinner : Spinner {
    /**
     * Compared with LIMIT_VISIBLE_SCROLL on each layout; it stays 0 until set, so no cap applies
     * by default.
     */
    private var spinnerItem = 0

    fun setSpinnerItem(spinnerItem: Int) {
        this.spinnerItem = spinnerItem
    }

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (spinnerItem > LIMIT_VISIBLE_SCROLL) {
            limitListPopupHeight()
        }
    }

    /**
     * 限制Spinner的Popup高度
     */
    private fun limitListPopupHeight() {
        try {
            val mPopup: Field = Spinner::class.java.getDeclaredField("mPopup")
            mPopup.isAccessible = true
            val popupWindow = mPopup.get(this)
            // If the popup is not a ListPopupWindow, its height is left unchanged.
            if (popupWindow is ListPopupWindow) {
                popupWindow.height = resources.getDimension(R.dimen.dp_260).toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val LIMIT_VISIBLE_SCROLL = 4
    }
}
