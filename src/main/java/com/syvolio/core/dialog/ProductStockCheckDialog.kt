/*
 * Shows a dialog listing products whose stock is insufficient, letting the user change each
 * quantity or remove a product before confirming. The builder inflates its own layout, fills a
 * RecyclerView through ProductPrintListAdapter, and writes quantity changes straight into the
 * ProductBeanNew objects the adapter holds. Each deletion is reported at once through
 * BtnListener.onGoodsDelete and also collected in uniqueIds, which the confirm button passes to
 * onBtnOkClick. show() creates a single AlertDialog on first use, and dismiss(), cancel() and the
 * button handler all act on that instance.
 */
package com.syvolio.core.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.Html
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.MKImage
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.R
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.MpsUtils

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_product_stock_check.*

@SuppressLint("NonConstantResourceId")
@Suppress("DEPRECATION")
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class ProductStockCheckDialog(
    context: Context, var productItems: List<ProductBeanNew>, fromEdit: Boolean = false,
    var canInputMinus: Boolean = true
) : AlertDialog.Builder(context), View.OnClickListener, LayoutContainer {

    // Receives the confirm, cancel and delete callbacks; while it is null the confirm button does
    // nothing and the dialog stays open.
    var btnOkListener: BtnListener? = null
    private var dealDismissByUser = false

    // The synthetic view lookups used in init (tv_title, btn_ok, rv_list) resolve against this, so
    // mView must already be inflated when init runs; it is, because its declaration comes before
    // the init block.
    override val containerView: View
        get() = mView
    // Holds the uniqueId of every row the user deleted, in deletion order, and is sent whole to
    // onBtnOkClick.
    lateinit var uniqueIds: ArrayList<Int>
    private val mView = View.inflate(context, R.layout.dialog_product_stock_check, null)
    lateinit var productPrintListAdapter: ProductPrintListAdapter
    init {
        setView(mView)
        productPrintListAdapter = ProductPrintListAdapter(productItems, fromEdit, canInputMinus)
        tv_title.text = Html.fromHtml("以下货品库存不足，如需继续开单，请删除以下货品或在系统设置中<font color='#7468F2'>开启负库存开单</font>")
        btn_left.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
        initRecycler()
        uniqueIds = arrayListOf()
    }

    private fun initRecycler() {
        with(rv_list) {
            layoutManager = LinearLayoutManager(GlobalApplication.getContext())
            //设置item分割线
            if (productItems.size > 1) {
                val dividerItemDecoration = DividerItemDecoration(
                    GlobalApplication.getContext(),
                    DividerItemDecoration.VERTICAL
                )
                addItemDecoration(dividerItemDecoration)
            }
            adapter = productPrintListAdapter
        }
        // Child clicks change the row's bean and then refresh that row; the ids handled here must
        // match those registered with addOnClickListener in convert.
        productPrintListAdapter.setOnItemChildClickListener { adapter, view, position ->
            val productPrintBean: ProductBeanNew = adapter.data[position] as ProductBeanNew

            when (view.id) {
                R.id.tv_sub -> {
                    // Decrementing is refused only when canInputMinus is false and the count is
                    // exactly 0; for example, 3 becomes 2, but 0 stays 0 and no refresh happens.
                    if (canInputMinus || productPrintBean.num != 0) {
                        productPrintBean.num = --productPrintBean.num
                    } else {
                        return@setOnItemChildClickListener
                    }
                }
                R.id.tv_add -> {
                    productPrintBean.num = ++productPrintBean.num
                }
                R.id.iv_delete -> {
                    // The row is removed from the adapter first, then the listener is told, then
                    // the id is recorded; uniqueId must be non-null or the !! throws.
                    productPrintListAdapter.remove(position)
                    this@ProductStockCheckDialog.btnOkListener?.onGoodsDelete(productPrintBean.uniqueId!!)
                    uniqueIds.add(productPrintBean.uniqueId!!)
                }
            }
            productPrintListAdapter.notifyItemRangeChanged(position, 1, productPrintBean)
        }
    }

    // Returns the builder so it can be chained with show().
    fun setBtnOkListener(onBtnOkListener: BtnListener): ProductStockCheckDialog {
        btnOkListener = onBtnOkListener
        return this@ProductStockCheckDialog
    }

    fun setBtnOkListener_2(btnOkListener: BtnListener): ProductStockCheckDialog = setBtnOkListener(btnOkListener)

    // Does nothing if show() was never called or the dialog is already hidden.
    fun dismiss() {
        if (null != alertDialog) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
            }
        }
    }

    fun cancel() {
        if (null != alertDialog) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.cancel()
            }
        }
    }

    private var alertDialog: AlertDialog? = null
    // Reuses the same dialog across calls, so a second show() does not create a duplicate window;
    // the background is set on every call, after show().
    override fun show(): AlertDialog {
        if (null == alertDialog) {
            alertDialog = create()
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        alertDialog?.window?.setBackgroundDrawableResource(R.drawable.transparent)
        return alertDialog!!
    }

    // The soft keyboard is hidden before any branch so it does not stay up after the dialog
    // closes.
    override fun onClick(v: View) {
        var imm: InputMethodManager? = null
        imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(alertDialog?.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        when (v.id) {
            R.id.btn_ok -> {
                if (null != btnOkListener) {
                    btnOkListener?.onBtnOkClick(uniqueIds)
                    dismiss()
                }
            }
            else -> {
                btnOkListener?.onBtnCancelClick()
                dismiss()
            }
        }
    }

    fun dealDismissOwn(): ProductStockCheckDialog {
        dealDismissByUser = true
        return this@ProductStockCheckDialog
    }

    class ProductPrintListAdapter(productItems: List<ProductBeanNew>, var fromEdit : Boolean, var canInputMinus: Boolean = true) :
        BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_product_stock_check, productItems) {

        @SuppressLint("DefaultLocale")
        override fun convert(baseViewHolder: BaseViewHolder, item: ProductBeanNew) {
            val iv_pic: ImageView = baseViewHolder.getView<View>(R.id.iv_pic) as ImageView
            MKImage.loadImageView(mContext, item.picUrl, iv_pic)
            baseViewHolder.setText(R.id.tv_name, item.goodsName)
            baseViewHolder.setText(R.id.tv_order_no, item.manufacturerCode)
            baseViewHolder.setText(R.id.tv_type, "${item.color}; ${item.size}")
            // The label before the stock number depends on fromEdit.
            baseViewHolder.setText(R.id.tv_all_sale, "${if (fromEdit) "最大库存" else "当前库存"}:${item.stockNum}")
            val et_count :EditText = baseViewHolder.getView(R.id.et_count)
            val fl_et_count : FrameLayout = baseViewHolder.getView(R.id.fl_et_count)

            baseViewHolder.addOnClickListener(R.id.iv_delete)
            baseViewHolder.addOnClickListener(R.id.tv_sub)
            baseViewHolder.addOnClickListener(R.id.tv_add)
            //清空原来的绑定数据
            if (et_count.tag is SimpleTextWatcher) {
                et_count.removeTextChangedListener(et_count.tag as SimpleTextWatcher)
            }
            val simpleTextWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    // Full-width minus is turned into '-' and '--' is collapsed to one '-' in the
                    // parsed string only; the editable itself keeps the typed text.
                    var num = editable.toString().trim().replace("－", "-").replace("--","-")
                    // Deleting a character changes the text, which runs this watcher again on the
                    // shortened value, so returning here skips parsing the rejected input. For
                    // example, with minus disallowed, "-5" becomes "5" and is parsed on the next
                    // pass.
                    if (!canInputMinus && num.length > 1 && num.startsWith("-")) {
                        editable?.delete(0, 1)
                        return
                    } else if(num.length > 1 && num.endsWith("-")) {
                        editable?.delete(num.length - 1, num.length)
                        return
                    }
                    if (MpsUtils.checkPriceResetZero(num)) {
                        num = "0"
                    }
                    item.num = num.toInt()
                }
            }
            // The text is set before the watcher is attached so that binding does not write back
            // into item.num.
            et_count.setText(item.num.toString())
            et_count.setSelection(et_count.text.length)
            et_count.addTextChangedListener(simpleTextWatcher)
            et_count.tag = simpleTextWatcher
            fl_et_count.setOnClickListener {
                MpsUtils.showEdit(et_count, mContext)
            }
            // Stores the adapter position of this row on its input frame.
            fl_et_count.tag = baseViewHolder.layoutPosition
        }
    }

    // Callbacks for the dialog's owner; onGoodsDelete fires on each deletion, before confirm or
    // cancel.
    public interface BtnListener {
        fun onBtnOkClick(uniqueIds : List<Int>)
        fun onBtnCancelClick()
        // 货品删除
        fun onGoodsDelete(uniqueId: Int)
    }

}
