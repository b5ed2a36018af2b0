/*
 * A popup lists the work steps of one package. Tapping a row flips that step's isSelect flag,
 * redraws the row and passes the whole list to the listener. The AllNodeList given to setListData
 * is kept, and on dismiss it goes back to the listener. The step objects in it are the ones that
 * were toggled, so it carries the new flags.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.AllNodeList
import com.syvolio.core.data.ListOrderNodeIdBean
import com.syvolio.order.R

/**
 * 扫码报工：选择一个包要上报的工序（可多选），关闭时回报该包的工序列表
 */
class ScanReportPopWin(private val mContext: Context) : PopupWindow() {

    private lateinit var rv_list: RecyclerView
    private var btnListener: OnItemClickListener? = null
    private var allNodeList: AllNodeList? = null
    var mAdapter = NodeAdapter()

    init {
        // Passing a new LinearLayout as root attaches the inflated layout to it, so mMenuView is
        // that wrapper and not the layout's own root view.
        val mMenuView = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.pop_scan_report, LinearLayout(mContext))
        width = UIUtils.dip2px(GlobalApplication.getContext(), 200)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // A background is set together with isOutsideTouchable so that outside touches can dismiss
        // the popup on platform versions where PopupWindow needs a background for that.
        setBackgroundDrawable(BitmapDrawable())
        contentView = mMenuView
        rv_list = mMenuView.findViewById(R.id.rv_list)
        rv_list.layoutManager = LinearLayoutManager(mContext)
        rv_list.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ListOrderNodeIdBean
            item.isSelect = !item.isSelect
            adapter.notifyItemChanged(position)
            // Sent on every toggle with all rows, selected and unselected alike, so the listener
            // has to filter by isSelect itself.
            btnListener?.onItemClick(mAdapter.data)
        }
        setOnDismissListener {
            // If setListData was never called, dismissing reports nothing.
            allNodeList?.let { btnListener?.popwinDismiss(it) }
        }
    }

    fun setBtnTopListener(btnListener: OnItemClickListener) {
        this.btnListener = btnListener
    }

    fun setListData(allNodeList: AllNodeList) {
        this.allNodeList = allNodeList
        mAdapter.setNewData(allNodeList.nodeList)
    }

    interface OnItemClickListener {
        fun onItemClick(items: MutableList<ListOrderNodeIdBean>)
        fun popwinDismiss(mItemAllNode: AllNodeList)
    }

    class NodeAdapter : BaseQuickAdapter<ListOrderNodeIdBean, BaseViewHolder>(R.layout.item_scan_report_node) {
        override fun convert(helper: BaseViewHolder, item: ListOrderNodeIdBean) {
            helper.setText(R.id.tv_name, item.nodeName)
            helper.setChecked(R.id.cb_select, item.isSelect)
        }
    }
}
