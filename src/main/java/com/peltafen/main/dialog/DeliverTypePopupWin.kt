/*
 * Shows a popup of up to four status labels, each with a colored icon at its start, picked by the
 * constructor's `which` value. The init block stores the context and calls initView, which
 * inflates the layout, binds the four TextViews, sets size and touch behavior, dims the host
 * Activity, and then calls setUIView to fill in the labels. The dismiss override restores the host
 * window's full opacity, so construction dims the host and dismissal undims it.
 */
package com.peltafen.main.dialog

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.peltafen.common.utils.UIUtils
import com.peltafen.main.R

class DeliverTypePopupWin(
    context: Context, private val which: Int
) : PopupWindow() {
    lateinit var tv_one: TextView
    lateinit var tv_two: TextView
    lateinit var tv_three: TextView
    lateinit var tv_four: TextView
    /**
     * Assigned in the init block before initView reads it. It must be an Activity, because
     * initView and dismiss cast it, and a plain Context would throw ClassCastException.
     */
    private val mContext: Context
    private fun initView() {
        val contentView =
            View.inflate(mContext, R.layout.layout_pop_deliver_type, null)
        //view
        tv_one = contentView.findViewById(R.id.tv_one)
        tv_two = contentView.findViewById(R.id.tv_two)
        tv_three = contentView.findViewById(R.id.tv_three)
        tv_four = contentView.findViewById(R.id.tv_four)
        //set
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable plus outside-touchable lets a tap outside the popup close it through dismiss,
        // which also undoes the dimming.
        isFocusable = true
        isOutsideTouchable = true
        setContentView(contentView)
        setBackgroundDrawable(ColorDrawable(0))
        // The host is dimmed here, at construction rather than when the popup is shown, so it
        // stays at 0.8 alpha from the constructor call until dismiss runs.
        backgroundAlpha(mContext as Activity, 0.8f)
        setUIView()
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after the popup is gone and resets the host window to alpha 1, matching the 0.8 set
        // in initView.
        backgroundAlpha(mContext as Activity, 1f)
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    fun backgroundAlpha(context: Activity?, bgAlpha: Float) {
        // With a null activity every safe call short-circuits and nothing changes. Otherwise the
        // alpha is written into the window's attributes, and the attributes are applied back with
        // setAttributes.
        val lp: WindowManager.LayoutParams? = context?.getWindow()?.getAttributes()
        lp?.alpha = bgAlpha //0.0-1.0
        // FLAG_DIM_BEHIND is added on every call and never cleared here, even when alpha returns
        // to 1.
        context?.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context?.getWindow()?.setAttributes(lp)
    }


    fun setUIView() {
        // A value of 0 shows three entries and hides the fourth with GONE, so it takes no space.
        // Values 1 and 2 show all four. Any other value matches no branch and leaves the views as
        // the layout defines them.
        if (which == 0) {
            tv_one.visibility = View.VISIBLE
            tv_two.visibility = View.VISIBLE
            tv_three.visibility = View.VISIBLE
            tv_four.visibility = View.GONE
            tv_one.text = "未发货"
            tv_two.text = "已发货"
            tv_three.text = "部分发货"
            tv_one.setCompoundDrawablesWithIntrinsicBounds(
                UIUtils.getResources().getDrawable(R.mipmap.ic_circle_oringe),
                null,
                null,
                null
            )
            tv_two.setCompoundDrawablesWithIntrinsicBounds(
                UIUtils.getResources().getDrawable(R.mipmap.ic_circle_green),
                null,
                null,
                null
            )
            tv_three.setCompoundDrawablesWithIntrinsicBounds(
                UIUtils.getResources().getDrawable(R.mipmap.ic_circle_yellow),
                null,
                null,
                null
            )
        } else if (which == 1) {
            tv_one.visibility = View.VISIBLE
            tv_two.visibility = View.VISIBLE
            tv_three.visibility = View.VISIBLE
            tv_four.visibility = View.VISIBLE
            tv_four.text = "有编辑"
            tv_one.text = "部分入库"
            tv_two.text = "未入库"
            tv_three.text = "已作废"
            //set
            tv_one.setCompoundDrawablesWithIntrinsicBounds(
                UIUtils.getResources().getDrawable(R.mipmap.ic_circle_yellow),
                null,
                null,
                null
            )
            tv_two.setCompoundDrawablesWithIntrinsicBounds(
                UIUtils.getResources().getDrawable(R.mipmap.ic_circle_green),
                null,
                null,
                null
            )
            tv_three.setCompoundDrawablesWithIntrinsicBounds(
                UIUtils.getResources().getDrawable(R.mipmap.ic_circle_gray),
                null,
                null,
                null
            )
            tv_four.setCompoundDrawablesWithIntrinsicBounds(
                UIUtils.getResources().getDrawable(R.mipmap.icon_star_blue),
                null,
                null,
                null
            )
        } else if (which == 2) {
            tv_one.visibility = View.VISIBLE
            tv_two.visibility = View.VISIBLE
            tv_three.visibility = View.VISIBLE
            tv_four.visibility = View.VISIBLE
            tv_four.text = "有编辑"
            tv_one.text = "未结清"
            tv_two.text = "已作废"
            tv_three.text = "订单入库"
            //set
            tv_one.setCompoundDrawablesWithIntrinsicBounds(
                UIUtils.getResources().getDrawable(R.mipmap.ic_circle_yellow1),
                null,
                null,
                null
            )
            tv_three.setCompoundDrawablesWithIntrinsicBounds(
                UIUtils.getResources().getDrawable(R.mipmap.ic_circle_green),
                null,
                null,
                null
            )
            tv_two.setCompoundDrawablesWithIntrinsicBounds(
                UIUtils.getResources().getDrawable(R.mipmap.ic_circle_gray),
                null,
                null,
                null
            )
            tv_four.setCompoundDrawablesWithIntrinsicBounds(
                UIUtils.getResources().getDrawable(R.mipmap.icon_star_blue),
                null,
                null,
                null
            )
        }
    }

    /**
     * Constructor parameters are already stored when this runs, so `which` is set by the time
     * initView reaches setUIView.
     */
    init {
        mContext = context
        initView()
    }


}
