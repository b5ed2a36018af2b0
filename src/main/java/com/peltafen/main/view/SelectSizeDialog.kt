/*
 * Size picker with a search box. showDialog shows a full-screen list of SizeBean rows, marks the
 * row whose id matches the SKU's sizeId, and forwards each trimmed search text to searchListener.
 * New results can be pushed back through refreshUI. Taps keep one row selected through each bean's
 * selected flag. Confirm passes every selected bean to SizeDialogCallback.getSize and leaves the
 * dialog open; cancel closes it. When the list is empty, its view offers an add button that hands
 * the current search text to AddSizeListener.
 */
package com.peltafen.main.view

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.SizeBean

/**
 * Keeps the callbacks and the search field between showDialog and the click handlers, so
 * showDialog must run before any of them is used.
 */
class SelectSizeDialog(context1: Context) : AlertDialog(context1), View.OnClickListener {
    private val mContext = context1
    private var callback: SizeDialogCallback? = null
    private var addSizeListener: AddSizeListener? = null
    /**
     * Set in showDialog before initAdapter builds the empty view, whose add button reads it.
     */
    private lateinit var mEtSearch: EditText
    private var adapter: SelectSizeAdapter? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> dismiss()
            R.id.tv_confirm -> {
                // Each bean with selected set is reported in its own getSize call. Taps leave at
                // most one, but beans pre-marked in showDialog or passed to refreshUI can carry
                // more.
                adapter?.data?.forEach {
                    if (it.selected) {
                        callback?.getSize(it)
                    }
                }
            }
        }
    }

    fun showDialog(productSkuBean: ProductSkuAos, data: List<SizeBean?>?, callback: SizeDialogCallback?, addSizeListener: AddSizeListener?, searchListener: ((String) -> Unit)?) {
        this.callback = callback
        this.addSizeListener = addSizeListener
        val contentView = View.inflate(mContext, R.layout.dialog_select_color, null)
        val tvCancel: TextView = contentView.findViewById(R.id.tv_cancel)
        val tvConfirm: TextView = contentView.findViewById(R.id.tv_confirm)
        val llSearch: LinearLayout = contentView.findViewById(R.id.ll_search)
        mEtSearch = contentView.findViewById(R.id.et_search)
        mEtSearch.hint = "搜索尺码"
        llSearch.visibility = View.VISIBLE
        tvCancel.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)
        this.setView(contentView)
        setCancelable(true)
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        show()
        initAdapter(contentView)
        // Null entries are dropped before matching and display.
        val list = data?.filterNotNull()
        list?.forEach {
            // Only sets matching beans and clears nothing, so selected flags already on the beans
            // stay set.
            if (TextUtils.equals(it.id, productSkuBean.sizeId)) {
                it.selected = true
            }
        }
        adapter?.setNewData(list)
        // Attached after the initial data is set, so setup fires no search. Every later edit
        // fires, including one that leaves the field empty.
        mEtSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                searchListener?.invoke(s.toString().trim())
            }
        })
    }

    private fun initAdapter(view: View) {
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        adapter = SelectSizeAdapter()
        // Shown whenever the list is empty, for example after a search with no matches, so a new
        // size can be added from there.
        adapter?.setEmptyView(getEmptyView())
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener { adapter, _, position ->
            val data: List<SizeBean> = adapter.data as List<SizeBean>
            data.forEach {
                it.selected = false
            }
            data[position].selected = true
            adapter.notifyDataSetChanged()
        }
    }

    private fun getEmptyView(): View {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.empty_select_color_or_size, null)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvAdd: TextView = view.findViewById(R.id.tv_add)
        tvTitle.text = mContext.resources.getString(R.string.empty_size)
        tvAdd.setOnClickListener {
            // An empty field adds nothing; otherwise the text is passed untrimmed, exactly as
            // typed.
            if (mEtSearch.text.toString().isNotEmpty()) {
                addSizeListener?.addSize(mEtSearch.text.toString())
            }
        }
        val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        // Fixed 44dp height for the empty view row.
        params.height = UIUtils.dip2px(GlobalApplication.getContext(), 44)
        view.layoutParams = params
        return view
    }

    /**
     * Replaces the list. The rows show whatever selected flags the new beans carry.
     */
    fun refreshUI(list: List<SizeBean>?) {
        adapter?.setNewData(list)
    }

    class SelectSizeAdapter : BaseQuickAdapter<SizeBean, SizeHolder>(R.layout.item_storage_select, null) {
        override fun convert(holder: SizeHolder, bean: SizeBean) {
            holder.setData(bean)
        }

        /**
         * Inflated without a parent, so the row loses its layout params; SizeHolder sets a
         * match-parent width itself.
         */
        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): SizeHolder {
            return SizeHolder(View.inflate(mContext, R.layout.item_storage_select, null))
        }
    }

    class SizeHolder(itemView: View) : BaseHolder<SizeBean>(itemView) {
        override fun refreshView(bean: SizeBean) {
            // Hands the holder's stored data to the base class, then renders from bean.
            super.refreshView(getData())
            itemView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val tvName = getView<TextView>(R.id.tv_name)
            val ivSelect = getView<ImageView>(R.id.iv_select)
            // Numbering follows the layout position, so rows renumber after each search; for
            // example, the first match shows "1. " before its name.
            tvName.text = "${this.layoutPosition + 1}" + ". " + bean.name
            ivSelect.visibility = if (bean.selected) View.VISIBLE else View.GONE
        }
    }

    /**
     * Setting a dismiss listener clears both listeners, so it must be called before showDialog,
     * which sets them again.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(listener)
        callback = null
        addSizeListener = null
    }

    interface SizeDialogCallback {
        /**
         * Called once for each selected bean when confirm is tapped.
         */
        fun getSize(sizeBean: SizeBean?)
    }

    interface AddSizeListener {
        /**
         * Receives the raw search text from the empty view's add button.
         */
        fun addSize(size: String)
    }
}
