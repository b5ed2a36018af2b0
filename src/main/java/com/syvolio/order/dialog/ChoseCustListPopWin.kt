/*
 * Shows a 250dp-wide popup list that can be closed by tapping outside it. When the user taps a
 * row, it reports that item through OnItemClickListener and then closes itself. Building it
 * inflates the layout and wires up the RecyclerView, the adapter, and a footer that holds the
 * empty-state text and an add entry. setBtnTopListener must be called before any row or the footer
 * entry is tapped: btnListener is lateinit, and reading it unset throws. setListData swaps in the
 * rows and shows the empty text only when the list is empty.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.CustBean
import com.syvolio.order.R

class ChoseCustListPopWin<T>(private val mContext: Context) : PopupWindow() {
    private lateinit var rv_list : RecyclerView
    /**
     * Stays unset until setBtnTopListener is called; both the row click and the footer click read
     * it.
     */
    private lateinit var btnListener : OnItemClickListener<T>
    var mAdapter = ChoseCustListAdapter<T>(R.layout.item_double_text_list)
    lateinit var iv_no_data : TextView
    lateinit var tv_item : TextView

    interface OnItemClickListener<T> {
        fun onItemClick(item: T)
        fun onItemAddClick()
    }

    fun setBtnTopListener(btnListener: OnItemClickListener<T>) {
        this.btnListener = btnListener
    }

    init {
        init()
    }

    private fun init() {
        val inflater: LayoutInflater = mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val linearLayout = LinearLayout(mContext)
        val view = inflater.inflate(R.layout.pop_simple_list, linearLayout)
        width = UIUtils.dip2px(GlobalApplication.getContext(), 250)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        contentView = view
        rv_list = view.findViewById<View>(R.id.rv_list) as RecyclerView
        initRecycler()
    }

    fun setListData(custBeans: List<T>) {
        // iv_no_data was assigned when init built the footer, so this works right after
        // construction.
        iv_no_data!!.visibility = if (custBeans.isEmpty()) View.VISIBLE else View.GONE
        mAdapter.setNewData(custBeans)
    }

    private fun initRecycler() {
        var decoration =
            DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        rv_list!!.addItemDecoration(decoration)
        rv_list!!.layoutManager = LinearLayoutManager(mContext)
        // A row click casts adapter.data[position] back to T without a check, notifies the
        // listener, then closes the popup.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            btnListener!!.onItemClick(adapter.data[position] as T)
            dismiss()
        }
        mAdapter!!.setFooterView(footView)
        rv_list!!.adapter = mAdapter
    }

    /**
     * Each read inflates a new footer and reassigns iv_no_data and tv_item; it is read only once,
     * in initRecycler.
     */
    private val footView: View
        private get() {
            val view = View.inflate(mContext, R.layout.item_cust_chose_footer, null)
            iv_no_data = view.findViewById<View>(R.id.iv_no_data) as TextView
            tv_item = view.findViewById<View>(R.id.tv_item) as TextView
            tv_item!!.setOnClickListener { btnListener.onItemAddClick() }
            return view
        }

    class ChoseCustListAdapter<T>(layoutResId: Int) :
        BaseQuickAdapter<T, BaseViewHolder>(layoutResId, null) {
        override fun convert(baseViewHolder: BaseViewHolder, item: T) {
            val tv_left : TextView = baseViewHolder.getView(R.id.tv_left)
            val tv_right : TextView = baseViewHolder.getView(R.id.tv_right)
            // Only CustBean items fill the two columns, with name and phone; for any other type
            // both TextViews are left untouched.
            if (item is CustBean) {
                item.apply {
                    tv_left.text = name
                    tv_right.text = phone
                }
            }
        }
    }
}
