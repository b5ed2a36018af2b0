/*
 * Popup of order status labels, each with a left icon, that dims the host Activity window.
 * Construction inflates the content and lowers the Activity's alpha to 0.8 right away; the
 * overridden dismiss restores it to 1. setContent picks the first label and icon from the order
 * type, and showPosUnPay reveals an extra row. The context must be an Activity, because both
 * construction and dismiss cast it.
 */
package com.syvolio.order.dialog

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syvolio.order.R
import com.syvolio.order.allot.list.AllotListActivity

class OrderTypePopupWin(context: Context) : PopupWindow() {
    private val mContext: Context = context
    private var text: TextView? = null
    private var text1: TextView? = null
    private var tv_pos: TextView? = null

    init {
        initView()
    }

    private fun initView() {
        val view = View.inflate(mContext, R.layout.layout_pop_order_type, null)
        text = view.findViewById(R.id.text) as TextView?
        text1 = view.findViewById(R.id.text1) as TextView?
        tv_pos = view.findViewById(R.id.tv_pos) as TextView?
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT


        isFocusable = true
        //填写个背景才能实现点击外部关闭窗口，按返回键关闭窗口
        isOutsideTouchable = true

        contentView = view
        // Fully transparent, so this background only enables the outside-touch and back-key
        // dismissal and draws nothing.
        setBackgroundDrawable(ColorDrawable(0x00000000))

        // Dimming happens here at construction, not at show time; only dismiss sets full opacity
        // again.
        backgroundAlpha(mContext as Activity, 0.8f)
    }

    /**
     * The popup closes first, then the host window alpha returns to 1.
     */
    override fun dismiss() {
        super.dismiss()
        backgroundAlpha(mContext as Activity, 1f)
    }

    /**
     * 背景透明度
     *
     * @param bgAlpha 1表示不透明
     */
    fun backgroundAlpha(context: Activity?, bgAlpha: Float) {
        // With a null context every step is skipped. Changes to lp apply only when it is assigned
        // back to the window, and FLAG_DIM_BEHIND is added on every call, including the restore to
        // 1f.
        val lp: WindowManager.LayoutParams? = context?.window?.attributes
        lp?.alpha = bgAlpha //不透明：1表示完全不透明
        context?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context?.window?.attributes = lp
    }

    /**
     * text1 always becomes visible with the no-settle icon and 待出库. text shows 待入库 with the wait
     * icon when type equals AllotListActivity.TYPE_IN, and 已出库 with the green circle for any other
     * value.
     */
    fun setContent(type: Int) {
        text1?.visibility = View.VISIBLE
        var tt = ""
        setLeftDrawable(R.mipmap.icon_no_settle, text1)
        if (type == AllotListActivity.TYPE_IN) {
            setLeftDrawable(R.mipmap.ic_wait_in, text)
            tt = "待入库"
        } else {
            setLeftDrawable(R.mipmap.ic_circle_green, text)
            tt = "已出库"
        }
        text?.text = tt
        text1?.text = "待出库"
    }

    /**
     * setCompoundDrawables draws the drawable within its bounds, so the bounds are set to its
     * minimum size first; zero bounds would draw nothing.
     */
    private fun setLeftDrawable(resId: Int, tv_name: TextView?) {
        val drawable = ContextCompat.getDrawable(mContext, resId)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
        tv_name?.setCompoundDrawables(drawable, null, null, null)
    }

    fun showPosUnPay() {
        tv_pos?.visibility = View.VISIBLE
    }
}
