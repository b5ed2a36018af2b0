/*
 * Builds a supplier picker dialog with a search field, a numbered supplier list, an add button and
 * a close button. Text typed in the field is debounced through a Handler and passed to the
 * listener's onSearch. The caller then pushes rows back with setNewData or addData. Choosing a row
 * hands its SupplierBean to onBtnOkClick and dismisses the dialog. Dismissing clears the field,
 * with needSearch turned off so that the reset does not fire a search, and hides the keyboard. As
 * with the list dialog, show creates one AlertDialog on first use and reuses it.
 */
package com.syvolio.core.dialog

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.R
import com.syvolio.core.data.SupplierBean

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_suppliers_chose.*

/**
 * 选择供应商dialog
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class SupplierChoseDialog(context: Context, var mData: List<SupplierBean>) : AlertDialog.Builder(context), View.OnClickListener, LayoutContainer {
    override val containerView: View? get() = mView
    private val mView: View = View.inflate(context, R.layout.dialog_suppliers_chose, null)

    var adapter: SupplerListAdapter? = null
    private var alertDialog: AlertDialog? = null
    private var btnOkListener: BtnListener? = null
    var lastSearchTime: Long = 0  //上一次点击时间
    // Holds the last text sent by the delayed path, so the same text is not sent twice in a row.
    var lastSearchData: String = "" //上一次搜索内容
    var handler: Handler = Handler()
    var search: String = ""
    // Gates the watcher: when false, a text change only turns it back to true instead of
    // searching.
    var needSearch = false

    init {
        setView(mView)
        setCancelable(true)
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Only edits made while the field has focus and needSearch is true run a search;
                // any other change re-arms needSearch for the next edit.
                if (et_search.hasFocus() && needSearch) {
                    search = s.toString().trim()
                    if (!TextUtils.isEmpty(search)) {
                        // The clear button appears when text is present and is hidden again only
                        // by its own click.
                        action_clean.visibility = View.VISIBLE
                    }
                    val interval = System.currentTimeMillis() - lastSearchTime
                    // An elapsed time of 501 to 999 ms since lastSearchTime sends the search at
                    // once; otherwise the search is posted after 500 ms.
                    if (interval in 501..999) {
                        btnOkListener?.onSearch(search)
                    } else {
                        // Dropping every pending post means that keystrokes at 0, 200 and 400 ms
                        // leave only one search, run at about 900 ms with the final text.
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed({
                            // The comparison happens when the post fires, so text that ends up
                            // equal to the previous search triggers no call.
                            if (lastSearchData != search) {
                                lastSearchData = search
                                btnOkListener?.onSearch(search)
                            }
                        }, 500)
                    }
                } else {
                    needSearch = true
                }
            }
        })
        initRecycler()
        tv_title.text = "供应商选择"
        tv_add_supplier.visibility = View.VISIBLE
        tv_add_supplier.setOnClickListener {
            btnOkListener?.addClick()
        }
        action_clean.setOnClickListener {
            // With the field focused, this reset runs the watcher with an empty search and can
            // send onSearch("") once the delay passes.
            et_search.setText("")
            action_clean.visibility = View.GONE
        }
        tv_close.setOnClickListener { dismiss() }
        alertDialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        // Set again at the end of init so that the first user edit searches.
        needSearch = true
    }

    fun setNewData(mData: List<SupplierBean>) {
        adapter?.setNewData(mData)
    }

    fun addData(data: SupplierBean) {
        adapter?.addData(data)
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecycler() {
        rv_list.layoutManager = LinearLayoutManager(GlobalApplication.getContext())
        // The divider depends only on the size of the initial list; later calls to setNewData do
        // not revisit it.
        if (mData.size > 1) {
            val decoration = DividerItemDecoration(GlobalApplication.getContext(), DividerItemDecoration.VERTICAL)
            rv_list.addItemDecoration(decoration)
        }
        adapter = SupplerListAdapter(mData).apply {
            // A child click listener is used because the row adapter registers ll_layout as a
            // child click target.
            setOnItemChildClickListener { adapter, _, position ->
                btnOkListener?.onBtnOkClick(adapter.data[position] as SupplierBean)
                dismiss()
            }
        }
        rv_list.adapter = adapter
    }

    /**
     * 设置标题
     */
    fun setTitle(text: String? = "") = this.run {
        tv_title.text = text
        this@SupplierChoseDialog
    }

    fun setBtnOkListener(btnOkListener: BtnListener) = this.run {
        this@SupplierChoseDialog.btnOkListener = btnOkListener
        this@SupplierChoseDialog
    }

    fun dismiss() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            // Focus is cleared and needSearch turned off before setText, so the watcher takes its
            // else branch and re-arms needSearch instead of searching.
            et_search.clearFocus()
            needSearch = false
            et_search.setText("")
            hideEdit()
            alertDialog!!.dismiss()
        }
    }

    fun hideEdit() {
        // If the context is null, the cast throws, and the empty catch absorbs that along with any
        // other failure.
        try {
            val inputMethodManager =
                    et_search?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                    et_search.windowToken, 2)
        } catch (e: Exception) {
        }

    }

    fun cancel() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.cancel()
        }
    }

    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        alertDialog?.window?.setBackgroundDrawableResource(R.drawable.transparent)
        return alertDialog!!
    }

    override fun onClick(v: View) {
        //输入法隐藏
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            // Uses the token of whichever view holds focus in the dialog, if any, before
            // dismissing.
            imm.hideSoftInputFromWindow(alertDialog?.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        dismiss()
    }

    interface BtnListener {
        /**
         * 操作吧按钮点击
         */
        fun onBtnOkClick(supplier: SupplierBean)
        fun onSearch(search: String)
        fun addClick()
    }

    class SupplerListAdapter(devices: List<SupplierBean>) : BaseQuickAdapter<SupplierBean, BaseViewHolder>(R.layout.item_suppler_chose, devices) {

        override fun convert(baseViewHolder: BaseViewHolder, item: SupplierBean) {
            // adapterPosition is zero-based, so the first row reads "1.Name".
            val i = baseViewHolder.adapterPosition + 1
            baseViewHolder.setText(R.id.tv_name, i.toString() + "." + item.name)
            baseViewHolder.addOnClickListener(R.id.ll_layout)
        }
    }
}
