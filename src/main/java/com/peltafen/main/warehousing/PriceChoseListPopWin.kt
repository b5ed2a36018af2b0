/*
 * Shows a focusable popup list of price types. Data comes in through setListData into the shared
 * adapter. Tapping a row passes that row's PriceTypeItem to the listener and then closes the
 * popup. setBtnTopListener must be called before any row is tapped, because the listener is a
 * lateinit property.
 */
package com.peltafen.main.warehousing

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.utils.MpsUtils

class PriceChoseListPopWin(private val mContext: Context) : PopupWindow() {

    private lateinit var rv_list: RecyclerView

    var mAdapter = PriceChoseListAdapter()

    private lateinit var btnListener: OnItemClickListener

    fun setBtnTopListener(btnListener: OnItemClickListener) {
        this.btnListener = btnListener
    }

    init {
        init()
    }

    private fun init() {
        val mInflater = mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val tempCon = LinearLayout(mContext)
        // With a non-null root, inflate attaches the layout to tempCon and returns tempCon, so the
        // content view is this wrapper LinearLayout.
        val mMenuView = mInflater.inflate(R.layout.pop_chose_price_list, tempCon)
        // 设置弹出窗体的宽
        this.width = UIUtils.dip2px(GlobalApplication.getContext(), 160)
        // 设置弹出窗体的高
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 设置弹出窗体可点击
        this.isFocusable = true
        // Together with isFocusable, this lets a touch outside the popup close it.
        this.isOutsideTouchable = true
        // 设置弹出窗体的背景
        val dw = BitmapDrawable()
        this.setBackgroundDrawable(dw)

        this.contentView = mMenuView
        rv_list = mMenuView.findViewById(R.id.rv_list)
        initRecycler()
    }

    fun setListData(custBeans: List<PriceTypeItem>) {
        mAdapter.setNewData(custBeans)
    }


    private fun initRecycler() {
        //分割线
        val decoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        rv_list.addItemDecoration(decoration)
        rv_list.layoutManager = LinearLayoutManager(mContext)
        // The tapped row is read from the adapter's data at the given position, handed to the
        // listener, and the popup is then dismissed.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item: PriceTypeItem = adapter.data[position] as PriceTypeItem
            btnListener.onItemClick(item)
            dismiss()
        }
        rv_list.adapter = mAdapter

    }

    interface OnItemClickListener {
        fun onItemClick(item: PriceTypeItem)
    }

    /**
     * Each row shows the price type's name and its price, formatted by MpsUtils.changeValue.
     */
    class PriceChoseListAdapter :
        BaseQuickAdapter<PriceTypeItem, BaseViewHolder>(R.layout.item_price_chose_view, null) {
        override fun convert(baseViewHolder: BaseViewHolder, item: PriceTypeItem) {
            baseViewHolder.setText(R.id.tv_payN, item.name)
            baseViewHolder.setText(R.id.tv_price, MpsUtils.changeValue(item.price))
        }

    }
}
