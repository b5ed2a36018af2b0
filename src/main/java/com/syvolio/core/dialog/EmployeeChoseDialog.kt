/*
 * Shows a searchable list of customers in a dialog. Tapping a row reports that CustBean to the
 * listener and closes the dialog; typing in the search box forwards the trimmed text to the
 * listener's onSearch, and setNewData() replaces the rows shown. show() creates the AlertDialog
 * lazily and reuses it. dismiss() also empties the search box and hides the keyboard. The
 * needSearch flag and the focus check keep text changes that focus or the code causes, rather than
 * typing, from starting a search.
 */
package com.syvolio.core.dialog

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.R
import com.syvolio.core.data.CustBean
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_employee_chose.*

@ContainerOptions(CacheImplementation.SPARSE_ARRAY) // opt-in to SparseArray Cache
class EmployeeChoseDialog(context: Context, mData: List<CustBean>) : AlertDialog.Builder(context),
    View.OnClickListener, LayoutContainer {
    private var alertDialog: AlertDialog? = null
    private val mView: View = View.inflate(context, R.layout.dialog_employee_chose, null)
    private var btnOkListener: BtnListener? = null //ok按钮
    var mData: List<CustBean> = mutableListOf<CustBean>()
    var adapter: EmployeeListAdapter? = null
    var lastSearchTime = 0L
    var lastSearchData = ""
    // Handler() binds to the looper of the thread that builds the dialog, which is where the
    // delayed searches run.
    var handler: Handler = Handler()
    var search = ""
    var needSearch = false

    init {
        setView(mView)
        setCancelable(true)
        iv_close.setOnClickListener(this)
        this.mData = mData
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Without focus, or with needSearch false, no search is made and the flag is
                // re-armed. This is the path taken when dismiss() clears the box after dropping
                // focus.
                if (et_search.hasFocus() && needSearch) {
                    search = s.toString().trim()
                    val currentTimeMillis = System.currentTimeMillis()
                    val offTime = currentTimeMillis - lastSearchTime
                    // If 501 to 999 ms have passed since lastSearchTime, the search runs at once.
                    // For example, 700 ms searches immediately, while 300 ms goes to the delayed
                    // branch.
                    if (offTime in 501..999) {
                        if (btnOkListener != null) btnOkListener!!.onSearch(search)
                    } else {
                        // 输入停止500ms后再搜索最新内容
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed({
                            if (lastSearchData != search) {
                                lastSearchData = search
                                if (btnOkListener != null) btnOkListener!!.onSearch(search)
                            }
                        }, 500)
                    }
                } else {
                    needSearch = true
                }
            }
        })
        initRecycler()
        needSearch = true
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

    override val containerView: View?
        get() = mView

    private fun initRecycler() {
        rv_list.layoutManager = LinearLayoutManager(GlobalApplication.getContext())
        if (mData.size > 1) {
            val divider =
                DividerItemDecoration(GlobalApplication.getContext(), DividerItemDecoration.VERTICAL)
            rv_list.addItemDecoration(divider)
        }
        adapter = EmployeeListAdapter(mData)
        // This fires for ll_layout, which convert() registers on each row. The bean is read from
        // the adapter's current data, so results from setNewData() are used. The dialog closes
        // whether or not a listener is set.
        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (btnOkListener != null) {
                val bean = adapter.data[position] as CustBean
                btnOkListener!!.onBtnOkClick(bean)
            }
            dismiss()
        }
        rv_list.adapter = adapter
    }

    fun setNewData(mData: List<CustBean>) {
        adapter?.setNewData(mData)
    }

    fun setTitle(text: String? = ""): EmployeeChoseDialog {
        tv_title.text = text
        return this
    }

    fun setBtnOkListener(btnOkListener: BtnListener): EmployeeChoseDialog {
        this.btnOkListener = btnOkListener
        return this
    }


    // Focus is cleared before the text is emptied so the watcher takes its no-search branch. The
    // keyboard is hidden while the window token is still valid.
    fun dismiss() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            et_search.clearFocus()
            needSearch = false
            et_search.setText("")
            hideEdit()
            alertDialog?.dismiss()
        }
    }

    fun hideEdit() {
        try {
            val imm =
                et_search?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(et_search!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {

        }

    }

    fun cancel() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.cancel()
        }
    }

    override fun onClick(v: View) {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            imm.hideSoftInputFromWindow(
                alertDialog?.currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
        dismiss()

    }


    interface BtnListener {
        fun onBtnOkClick(data: CustBean)
        fun onSearch(data: String)
    }

    class EmployeeListAdapter(devices: List<CustBean>) :
        BaseQuickAdapter<CustBean, BaseViewHolder>(
            R.layout.item_customer_chose,
            devices
        ) {
        override fun convert(baseViewHolder: BaseViewHolder, item: CustBean) {
            // Rows are numbered from 1, so position 0 shows as "1.name".
            val index = baseViewHolder.adapterPosition
            baseViewHolder.setText(R.id.tv_name, (index + 1).toString() + "." + item!!.name)
            baseViewHolder.setText(R.id.tv_phone, item!!.phone)
            // An empty or null number shows as blank; otherwise it is prefixed with the job-number
            // label.
            baseViewHolder.setText(R.id.tv_no, if (item.no.isNullOrEmpty()) "" else "工号" + item.no)
            baseViewHolder.addOnClickListener(R.id.ll_layout)
        }
    }
}
