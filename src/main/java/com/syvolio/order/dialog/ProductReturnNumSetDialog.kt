/*
 * Shows a dialog listing products whose count per item can be stepped with plus and minus buttons
 * or typed in, and whose rows can be deleted. The builder inflates one view and binds a
 * ProductPrintListAdapter to its list, and show() builds the AlertDialog once and reuses it.
 * Counts are written straight into each ProductBeanNew. Each deleted row is reported at once
 * through BtnListener.onGoodsDelete and its uniqueId is collected, and the confirm button hands
 * that collected list to onBtnOkClick before closing. A listener should be set before the dialog
 * is used, because the confirm button does nothing without one.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.MKImage
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_product_return_number.view.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class ProductReturnNumSetDialog(context: Context,
                                var productItems: List<ProductBeanNew>
) : AlertDialog.Builder(context), View.OnClickListener, LayoutContainer {
    // Created by the first show() and kept afterwards, so dismiss() and cancel() do nothing until
    // show() has run.
    private var alertDialog: AlertDialog? = null
    private val mView: View = View.inflate(context, R.layout.dialog_product_return_number, null)
    var btnOkListener: BtnListener? = null
    var productPrintListAdapter: ProductPrintListAdapter
    // Filled in init with each product's returnableNum keyed by skuId. A null returnableNum is
    // stored as 0, a repeated skuId keeps the last product's value, and a null skuId throws.
    var maxReturnMap = HashMap<String, Int>()
    private var dealDismissByUser = false//处理用户关闭弹窗
    // Holds the uniqueId of each row the user deletes, in deletion order. It is assigned after
    // initRecycler(), but the click handler only reads it when a click happens, so it is set by
    // then.
    var uniqueIds: ArrayList<Int>
    override val containerView: View?
        get() = mView

    init {
        setView(mView)
        productPrintListAdapter = ProductPrintListAdapter(productItems)
        for (productBeanNew in productItems) {
            maxReturnMap[productBeanNew.skuId!!] = productBeanNew.returnableNum ?: 0
        }
        // The view with id btn_left falls to the else branch of onClick and so cancels; only
        // btn_ok confirms.
        val tvOk = mView.findViewById<TextView>(R.id.btn_left)
        tvOk.setOnClickListener(this)
        val tvCancel = mView.findViewById<TextView>(R.id.btn_ok)
        tvCancel.setOnClickListener(this)
        initRecycler()
        uniqueIds = ArrayList()
    }

    private fun initRecycler() {
        mView.rv_list.layoutManager = LinearLayoutManager(GlobalApplication.getContext())
        if (productItems.size > 1) {
            mView.rv_list.addItemDecoration(
                DividerItemDecoration(
                    GlobalApplication.getContext(),
                    DividerItemDecoration.VERTICAL
                )
            )
        }
        mView.rv_list.adapter = productPrintListAdapter
        // The step buttons change num by exactly one with no lower or upper bound, so a count can
        // go below zero, and the adapter shows a different tag for that.
        productPrintListAdapter.setOnItemChildClickListener { adapter, view, position ->
            val productBeanNew = adapter.data[position] as ProductBeanNew
            when (view.id) {
                R.id.tv_sub -> {
                    productBeanNew.num = productBeanNew.num - 1
                }
                R.id.tv_add -> {
                    productBeanNew.num = productBeanNew.num + 1
                }
                R.id.iv_delete -> {
                    // A deleted row is removed and reported to the listener immediately, and its
                    // id is also kept so that the confirm call receives every deleted id together.
                    productPrintListAdapter.remove(position)
                    btnOkListener?.onGoodsDelete(productBeanNew.uniqueId!!)
                    uniqueIds.add(productBeanNew.uniqueId!!)
                }
            }
            // Redraws the clicked position with the item as payload so that the new num appears in
            // its EditText.
            productPrintListAdapter.notifyItemRangeChanged(position, 1, productBeanNew)
        }
    }

    fun setBtnOkListener(btnOkListener: BtnListener) = apply {
        this.btnOkListener = btnOkListener
    }

    fun dismiss() {
        alertDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    fun cancel() {
        alertDialog?.let {
            if (it.isShowing) it.cancel()
        }
    }

    // Every call returns the same AlertDialog, and the transparent background is applied on each
    // call after the dialog is shown.
    override fun show(): AlertDialog {
        if (alertDialog == null) alertDialog = create()
        if (alertDialog!!.isShowing) else alertDialog!!.show()
        alertDialog?.getWindow()?.setBackgroundDrawableResource(com.syvolio.order.R.drawable.transparent)
        return alertDialog!!
    }

    // The soft keyboard is hidden first for either button, so a count being typed does not leave
    // the keyboard open after the dialog closes.
    override fun onClick(v: View) {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            imm.hideSoftInputFromWindow(
                alertDialog?.getCurrentFocus()?.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
        // With no listener, the confirm button leaves the dialog open. Every other clicked view
        // reports cancel if a listener exists and then closes the dialog.
        if (v.id == R.id.btn_ok) {
            if (null != btnOkListener) {
                btnOkListener?.onBtnOkClick(uniqueIds)
                dismiss()
            } else {
                return
            }
        } else {
            btnOkListener?.onBtnCancelClick()
            dismiss()
        }
    }

    // Only sets dealDismissByUser and returns the builder for chaining.
    fun dealDismissOwn(): ProductReturnNumSetDialog {
        dealDismissByUser = true
        return this
    }

    interface BtnListener {
        fun onBtnOkClick(uniqueIds: List<Int>)
        fun onGoodsDelete(uniqueId: Int)
        fun onBtnCancelClick()
    }

    // Binds one row per product. The BaseQuickAdapter setGone calls below show the tag when their
    // second argument is true and hide it otherwise.
    class ProductPrintListAdapter(data: List<ProductBeanNew>) :
        BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_product_return_num_set, data) {
        override fun convert(
            helper: BaseViewHolder,
            item: ProductBeanNew
        ) {
            val ivPic = helper.getView<ImageView>(R.id.iv_pic)
            MKImage.loadImageView(mContext, item.picUrl, ivPic)
            helper.setText(R.id.tv_name, item.goodsName)
            //商品编号
            helper.setText(R.id.tv_order_no, item.manufacturerCode)
            //规格
            helper.setText(R.id.tv_type, "${item.color}; ${item.size}")
            //如果没有退货不显示tag
            //累计实销
            helper.setText(R.id.tv_all_sale, "累计实销:" + item.returnableNum)
            // The tag depends on the sign of num. At 0 the tag is hidden. At 3 it shows the
            // repurchase tag only if isReBuy is true. At -2 it shows the restock-return tag only
            // if isReBuyReturn is true. Each tag has its own colour.
            if (item.num == 0) {
                helper.setGone(R.id.tv_tag, false)
            } else if (item.num > 0) {
                helper.setGone(R.id.tv_tag, item.isReBuy)
                helper.setText(R.id.tv_tag, "复购")
                helper.setBackgroundRes(R.id.tv_tag, R.color.colorPrimaryMps)
            } else {
                helper.setGone(R.id.tv_tag, item.isReBuyReturn)
                helper.setText(R.id.tv_tag, "补货退货")
                helper.setBackgroundRes(R.id.tv_tag, R.color.color_10B1B2)
            }
            val etCount = helper.getView<EditText>(R.id.et_count)
            val layout1 = helper.getView<FrameLayout>(R.id.fl_et_count)
            helper.addOnClickListener(R.id.iv_delete)
            helper.addOnClickListener(R.id.tv_sub)
            helper.addOnClickListener(R.id.tv_add)
            // A recycled row keeps the watcher from its last binding in the EditText tag. Removing
            // that watcher stops typing here from writing into the previously bound item, and it
            // also stops the setText below from firing it.
            if (etCount.tag is SimpleTextWatcher) {
                etCount.removeTextChangedListener(etCount.tag as SimpleTextWatcher)
            }
            val tw: SimpleTextWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    // A full-width minus is turned into '-', and a doubled minus into a single
                    // one.
                    var s1 = s.toString().trim()
                        .replace("－", "-")
                        .replace("--", "-")
                    // A trailing minus after other characters is deleted from the field, so '5-'
                    // becomes '5'. That edit runs this watcher again, and the second run stores
                    // the cleaned value.
                    if (s1.length > 1 && s1.endsWith("-")) {
                        s?.delete(s1.length - 1, s1.length)
                        return
                    }
                    // Text that MpsUtils.checkPriceResetZero accepts is stored as 0 instead of
                    // being parsed.
                    if (MpsUtils.checkPriceResetZero(s1)) {
                        s1 = "0"
                    }
                    item.num = s1.toInt()
                }
            }
            // The current num is written before the new watcher is attached, so binding a row does
            // not itself run the parsing above.
            etCount.setText(item.num.toString())
            etCount.setSelection(etCount.text.length)
            etCount.addTextChangedListener(tw)
            etCount.tag = tw
            layout1.setOnClickListener {
                MpsUtils.showEdit(
                    etCount,
                    mContext
                )
            }
            // Stores the row's current layout position on the frame.
            layout1.tag = helper.layoutPosition
        }
    }
}
