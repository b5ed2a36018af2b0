/*
 * Popup menu for switching between stock-in and stock-out. The content view is inflated once
 * during construction. Each option forwards its index to OnItemClickListener: 0 for tv_in and 1
 * for tv_out. setChoseType highlights the current choice and shows that choice's marker.
 * setBtnTopListener must be called before either option is tapped, because the listener is
 * lateinit.
 */
package com.peltafen.main.warehousing

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils

//入库 退库切换弹窗
class WarehouseTypeChangePopWin(private val mContext: Context) : PopupWindow() {
    /**
     * Reading this before setBtnTopListener has been called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var btnListener: OnItemClickListener
    lateinit var tv_in: TextView
    lateinit var tv_out: TextView
    lateinit var tv_marker1: TextView
    lateinit var tv_marker2: TextView

    init {
        init()
    }


    fun setBtnTopListener(btnListener: OnItemClickListener) {
        this.btnListener = btnListener
    }

    /**
     * true highlights tv_out and shows tv_marker2; false highlights tv_in and shows tv_marker1.
     */
    fun setChoseType(fromReturn: Boolean) {
        if (fromReturn) {
            //选中退库
            setChecked(tv_out)
            setCheckedFalse(tv_in)
            tv_marker1.visibility = View.GONE
            tv_marker2.visibility = View.VISIBLE
        } else {
            //选中入库
            setChecked(tv_in)
            setCheckedFalse(tv_out)
            tv_marker1.visibility = View.VISIBLE
            tv_marker2.visibility = View.GONE
        }

    }

    /**
     * 初始化UI和事件
     */
    private fun init() {
        val mView = UIUtils.inflate(GlobalApplication.getContext(), R.layout.pop_warehouse_type_menu)
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        // A non-null background is set so the focusable, outside-touchable popup can be dismissed
        // by touching outside it.
        this.setBackgroundDrawable(BitmapDrawable())
        this.isFocusable = true
        this.isOutsideTouchable = true
        this.contentView = mView
        tv_in = mView.findViewById(R.id.tv_in)
        tv_marker1 = mView.findViewById(R.id.tv_marker1)
        tv_out = mView.findViewById(R.id.tv_out)
        tv_marker2 = mView.findViewById(R.id.tv_marker2)

        val llLayout = mView.findViewById(R.id.ll_layout) as LinearLayout?
        tv_in.setOnClickListener {
            btnListener.onItemClick(0)
        }
        tv_out.setOnClickListener {
            btnListener.onItemClick(1)
        }

        //销毁弹出框
        llLayout!!.setOnClickListener { dismiss() }
    }

    //点击事件监听
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * 字体变成选中状态
     * @param text
     */
    fun setChecked(text: TextView) {
        // Selection is shown only by swapping the background drawable; text color is not changed.
        text.setBackgroundResource(R.drawable.shape_10radius_bluec)
    }

    /**
     * 字体变成非选中状态
     * @param text
     */
    fun setCheckedFalse(text: TextView) {
        text.setBackgroundResource(R.drawable.shape_10radius_f8f8f8)
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha
     */
    fun backgroundAlpha(context: Activity?, bgAlpha: Float) {
        // Sets the window alpha and adds FLAG_DIM_BEHIND; a null activity or window leaves
        // everything unchanged, and restoring the alpha is left to the caller.
        val lp = context?.window?.attributes
        lp?.alpha = bgAlpha //0.0-1.0
        context?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context?.window?.attributes = lp
    }

    override fun dismiss() {
        super.dismiss()
    }
}
