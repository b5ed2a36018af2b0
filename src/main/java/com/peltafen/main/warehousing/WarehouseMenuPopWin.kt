/*
 * A popup menu with a log entry and a delete entry, which report positions 0 and 1 through
 * OnItemClickListener. The view is inflated and wired during construction. The listener is
 * lateinit, so setBtnTopListener must run before any tap, or the click throws
 * UninitializedPropertyAccessException. backgroundAlpha separately dims or restores the host
 * Activity window.
 */
package com.peltafen.main.warehousing

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils

/**
 * 采购单操作菜单
 */
class WarehouseMenuPopWin(private val mContext: Context): PopupWindow() {

    init {
        init()
    }
    private lateinit var btnListener:OnItemClickListener

    fun setBtnTopListener(btnListener: OnItemClickListener){
        this.btnListener = btnListener
    }


    private fun init(){

        val view = UIUtils.inflate(GlobalApplication.getContext(), R.layout.pop_warehouse_detail_menu)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置弹出窗体的背景
        setBackgroundDrawable(BitmapDrawable())

        // Together with the background drawable set above, these let a touch outside the popup
        // dismiss it.
        isFocusable = true
        isOutsideTouchable = true

        contentView = view

        val tv_log:TextView = view.findViewById(R.id.tv_log)
        tv_log.setOnClickListener {
            btnListener.onItemClick(0)
        }

        val tv_delete:TextView = view.findViewById(R.id.tv_delete)
        tv_delete.setOnClickListener {
            btnListener.onItemClick(1)
        }

    }

    /**
     * Sets the activity window's alpha, for example 0.5f while showing and 1f after dismissing,
     * and adds FLAG_DIM_BEHIND, which is never cleared here. A null activity leaves everything
     * unchanged.
     */
    fun backgroundAlpha(context: Activity?, bgAlpha: Float){
        val lp = context?.window?.attributes
        lp?.alpha = bgAlpha
        if (context != null) {
            context.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        if (context != null) {
            context.window?.attributes = lp
        }
    }

    override fun dismiss() {
        super.dismiss()
    }
    interface OnItemClickListener{
        fun onItemClick(position: Int)
    }
}
