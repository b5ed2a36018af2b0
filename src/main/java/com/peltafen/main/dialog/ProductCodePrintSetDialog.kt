/*
 * Shows an AlertDialog whose inflated layout lists SKU items in a RecyclerView so the user can set
 * how many copies of each to print. Each row's text watcher writes the typed count into that row's
 * item, and the left button fills every item's copies from its stock instead. show() creates one
 * AlertDialog lazily and reuses it, and dismiss and cancel act only on that cached dialog. On OK,
 * the listener gets the whole list only if at least one item has copies above zero; otherwise a
 * toast is shown and the dialog stays open.
 */
package com.peltafen.main.dialog

import android.content.Context
import android.text.Editable
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.SkuProductItem

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_code_print_number.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class ProductCodePrintSetDialog (
    val mContext: Context,
    var skuProductItems: List<SkuProductItem>
) : AlertDialog.Builder(mContext),LayoutContainer,View.OnClickListener {

    // Inflated during construction because the synthetic accessors used in init, such as btn_ok
    // and rv_list, look up their views in this container.
    override val containerView: View = View.inflate(mContext, R.layout.dialog_code_print_number, null)
    var btnOkListener: BtnListener? = null
    private var dealDismissByUser = false
    private var alertDialog: AlertDialog? = null
    // Must stay above the init block: initializers run in declaration order, and initRecycler
    // reads this adapter, which would still be null if it were declared later.
    var productPrintListAdapter = ProductPrintListAdapter(skuProductItems)

    init {
        setView(containerView)
        // 默认按钮监听
        btn_left.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
        initRecycler()
        tv_size.setText("尺码")
    }

    // Null is accepted and stored as is; the OK check counts a null count the same as zero.
    fun dealAllPrintData(finalCount : Int? = 0) {
        productPrintListAdapter.data.forEach {
            it.copies = finalCount
        }
        productPrintListAdapter.notifyDataSetChanged()
    }

    private fun initRecycler() {
        rv_list.layoutManager = LinearLayoutManager(mContext)

        // A divider is added only when there are at least two rows to separate.
        if (skuProductItems.size > 1) {
            val itemDecoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
            rv_list.addItemDecoration(itemDecoration)
        }
        rv_list.adapter = productPrintListAdapter
    }

    fun setBtnOkListener(btnOkListener: BtnListener): ProductCodePrintSetDialog {
        this.btnOkListener = btnOkListener
        return this
    }

    fun dismiss() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
    }

    fun cancel() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.cancel()
        }
    }

    // Clearing FLAG_ALT_FOCUSABLE_IM after showing lets the row EditTexts bring up the soft
    // keyboard, and the transparent background leaves only the layout's own shape visible.
    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        alertDialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        alertDialog?.window?.setBackgroundDrawableResource(R.drawable.transparent)
        return alertDialog!!
    }

    interface BtnListener {
        fun onBtnOkClick(prints: List<SkuProductItem>)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_ok) {
            if (btnOkListener != null) {
                // For example, copies of null, 0 and 2 pass the check, while 0 and null together
                // produce the toast.
                val hasNumber = skuProductItems.filter { it.copies != null && it.copies!! > 0 }.isNotEmpty()
                if(!hasNumber){
                    ToastUtils.showToast("打印数量不能为0")
                    return
                }
                // The full list is passed, including items left at zero or null copies.
                btnOkListener?.onBtnOkClick(skuProductItems)
                dismiss()
            }
        } else if (v.id == R.id.btn_left) {
            productPrintListAdapter.data.forEach {
                // Negative stock is clamped, so a stock of -3 prints 0 copies and a stock of 5
                // prints 5.
                val newPrintCount = if(it.stockNum < 0) 0 else it.stockNum
                it.copies = newPrintCount
            }
            productPrintListAdapter.notifyDataSetChanged()
        } else {
            dismiss()
        }
    }

    fun dealDismissOwn(): ProductCodePrintSetDialog {
        this.dealDismissByUser = true
        return this
    }

    class ProductPrintListAdapter(skuProductItems: List<SkuProductItem>) : BaseQuickAdapter<SkuProductItem, BaseViewHolder>(R.layout.item_product_code_print_new,skuProductItems)  {
        override fun convert(helper: BaseViewHolder, item: SkuProductItem) {

            val edittext = helper.getView<View>(R.id.et_count) as EditText

            helper.setText(R.id.tv_color, item.color)
            helper.setText(R.id.tv_size, item.size)
            helper.setText(R.id.tv_stock, item.stockNum.toString())

            // Rows are recycled, so the watcher stored in the tag is removed first; otherwise
            // setText below would fire it and overwrite the previous item's copies.
            if(edittext.tag is SimpleTextWatcher){
                val oldWatcher = edittext.tag as SimpleTextWatcher
                edittext.removeTextChangedListener(oldWatcher)
            }

            val newWatcher = object : SimpleTextWatcher(){
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    val thisText = s.toString().trim()
                    // Cleared input counts as zero, so an empty field stores 0 and "12" stores 12.
                    val finalStr = if(thisText.isEmpty()) "0" else thisText
                    item.copies = finalStr.toInt()
                }
            }
            // The text is set before the new watcher is attached, so filling the field does not
            // write back into the item.
            edittext.setText(item.copies.toString())
            // Moves the cursor to the end so typing appends to the shown count.
            edittext.setSelection(edittext.text.length)
            edittext.addTextChangedListener(newWatcher)
            edittext.tag = newWatcher
        }
    }
}
