/*
 * Shows a list of T items in a 180dp-wide, wrap-content popup backed by SimpleListAdapter.
 * Construction inflates pop_simple_list, makes the popup focusable and dismissible by outside
 * touches, and immediately dims the host Activity window to alpha 0.8, before the popup is shown.
 * Tapping a row passes its item to the OnItemClickListener and dismisses, and the dismiss override
 * restores the window alpha to 1. The context must be an Activity, because it is cast to one both
 * at construction and on dismiss.
 */
package com.syvolio.order.dialog

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.utils.MaxHeightRecycler
import com.syvolio.order.R
import com.syvolio.order.adapter.SimpleListAdapter

class SimpleListPopWin<T>(private val mContext: Context) : PopupWindow() {
    var mAdapter: SimpleListAdapter<T> = SimpleListAdapter(R.layout.item_simple_list)
    /**
     * Must be set through setBtnTopListener before any row is tapped; otherwise the click handler
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var btnListener: SimpleListPopWin.OnItemClickListener<T>
    private lateinit var rv_list: RecyclerView


    init {
        init()
    }

    fun setBtnTopListener(btnListener: SimpleListPopWin.OnItemClickListener<T>) {
        this.btnListener = btnListener
    }

    private fun init() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A throwaway LinearLayout is passed as root so layout params in pop_simple_list are
        // resolved, and the inflated view is later used as contentView.
        val view = inflater.inflate(R.layout.pop_simple_list, LinearLayout(mContext))
        //设置宽度
        width = UIUtils.dip2px(GlobalApplication.getContext(), 180)

        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(BitmapDrawable())
        isFocusable = true
        isOutsideTouchable = true
        contentView = view
        // This replaces the BitmapDrawable set above, so the background that stays is a fully
        // transparent color.
        setBackgroundDrawable(ColorDrawable(0))
        // Dimming happens when the popup is constructed, not when it is shown.
        backgroundAlpha(mContext as Activity, 0.8f)
        // The layout's rv_list has to be a MaxHeightRecycler or this cast throws
        // ClassCastException.
        rv_list = view.findViewById<View>(R.id.rv_list) as MaxHeightRecycler
        initRecycler()
    }

    fun setListData(custBeans: List<T>){
        mAdapter.setNewData(custBeans)
    }
    private fun initRecycler() {
        rv_list.addItemDecoration(
                DividerItemDecoration(
                        mContext,
                        DividerItemDecoration.VERTICAL
                )
        );
        rv_list.layoutManager = LinearLayoutManager(mContext)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            btnListener.onItemClick(adapter.data[position] as T)
            dismiss()
        }
        rv_list.adapter = mAdapter
    }

    /**
     * Alpha is written onto the Activity window's attributes and reassigned to apply it;
     * FLAG_DIM_BEHIND is added on each call, including when restoring 1.
     */
    fun backgroundAlpha(context: Activity?, bgAlpha: Float) {
        val lp: WindowManager.LayoutParams? = context?.window?.attributes
        lp?.alpha = bgAlpha //0.0-1.0
        context?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context?.window?.attributes = lp
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after super.dismiss so the window alpha returns to 1 whenever the popup closes.
        backgroundAlpha(mContext as Activity, 1f)
    }

    interface OnItemClickListener<T> {
        fun onItemClick(item: T)
    }
}
