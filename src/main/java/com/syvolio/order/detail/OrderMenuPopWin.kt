/*
 * Builds a fixed-width dropdown menu of up to three text options, each of which reports its index
 * (0, 1 or 2) to one listener. The constructor flag decides once, in the init block, whether the
 * third option is shown. The listener is lateinit, so setBtnTopListener must run before any option
 * is tapped.
 */
package com.syvolio.order.detail

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils
import com.syvolio.order.R

/**
 * comeFromOrderDetail is read during construction, so changing it later does not change the third
 * option's visibility.
 */
class OrderMenuPopWin(private val mContext: Context, var comeFromOrderDetail: Boolean = false) : PopupWindow() {
    private lateinit var btnListener: OnItemClickListener
    lateinit var tv_log: TextView
    fun setBtnTopListener(btnListener: OnItemClickListener) {
        this.btnListener = btnListener
    }

    init {
        init()
    }

    private fun init() { // 设置PopupWindow的View
        val view: View = UIUtils.inflate(GlobalApplication.getContext(), R.layout.pop_order_detail_menu)
        // 设置宽度
        width = UIUtils.dip2px(GlobalApplication.getContext(), 150)
        // 设置高度
        height = WindowManager.LayoutParams.WRAP_CONTENT
        // 设置背景
        setBackgroundDrawable(BitmapDrawable())
        // Focusable plus outside-touchable, with a background set, lets a tap outside the window
        // close the popup.
        isFocusable = true
        isOutsideTouchable = true
        contentView = view
        tv_log = view.findViewById(R.id.tv_log)
        tv_log.setOnClickListener { v: View? ->
            btnListener.onItemClick(0)
        }
        view.findViewById<TextView>(R.id.tv_delete).setOnClickListener { v: View? ->
            btnListener.onItemClick(1)
        }
        val tv_sharenopay = view.findViewById<TextView>(R.id.tv_share_no_pay)
        // The third option is GONE unless the constructor flag is true, so in that case only
        // indexes 0 and 1 can be reported.
        tv_sharenopay.visibility = if (comeFromOrderDetail) View.VISIBLE else View.GONE
        tv_sharenopay.setOnClickListener { v: View? ->
            btnListener.onItemClick(2)
        }
    }

    fun logVisible(visibility: Int) {
        tv_log.visibility = visibility
        // Hiding the log option pins the height at 46dp; any other visibility leaves the height as
        // it is and does not restore WRAP_CONTENT.
        if (visibility == View.GONE) height = UIUtils.dip2px(GlobalApplication.getContext(), 46)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
