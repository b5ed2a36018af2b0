/*
 * Builds a dialog where the user sets how many labels to print for each SKU row, and hands the
 * edited list back through BtnListener. The builder inflates one layout and binds its rows to
 * ProductPrintListAdapter. show() creates a single AlertDialog the first time it is called, and
 * dismiss() and cancel() act on that dialog. Both do nothing before show() has run.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.SkuProductItem
import com.syvolio.order.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_code_print_number_new.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class ProductCodePrintSetDialog(val mContext: Context,var isProduct: Boolean? = true,var skuProductItems : List<SkuProductItem>) : AlertDialog.Builder(mContext),View.OnClickListener,LayoutContainer{

    // Declared before init so that the synthetic view lookups in init, which resolve through
    // containerView, already find this inflated layout.
    private val mView : View = View.inflate(mContext, R.layout.dialog_code_print_number_new,null)
    private var alertDialog: AlertDialog? = null

    private var dealDismissByUser = false
    var btnOkListener : BtnListener? = null
    var productPrintListAdapter : ProductPrintListAdapter
    init {
        setView(mView)
        productPrintListAdapter = ProductPrintListAdapter(skuProductItems)
        btn_left.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
        initRecycler()
        // A null isProduct is treated like false, so the column header takes the second label.
        if(isProduct == true){
            tv_size.text = "尺码"
        }else{
            tv_size.text = "规格"
        }
    }

    /**
     * 打印全部数量
     */
    fun dealAllPrintData(finalCount: Int? = 0) {
        // Sets every row's copies to finalCount, including null if null is passed explicitly, then
        // redraws the whole list so the edit fields show the new value.
        productPrintListAdapter.data.forEach{
            it.copies = finalCount
        }
        productPrintListAdapter.notifyDataSetChanged()
    }

    override val containerView: View?
        get() = mView
    fun setBtnOkListener_2 (btnOkListener : BtnListener) : ProductCodePrintSetDialog{
        this.btnOkListener = btnOkListener
        return this
    }


    private fun initRecycler(){
        rv_list.layoutManager = LinearLayoutManager(mContext)
        // The divider is only added when there are at least two rows.
        if(skuProductItems.size > 1){
            val decoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
            rv_list.addItemDecoration(decoration)
        }
        rv_list.adapter = productPrintListAdapter
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_ok ->{
                // flag becomes true if any item has a positive copies value; for example copies 0,
                // null, 3 passes, while 0, null shows a toast and keeps the dialog open.
                var flag = false
                // With no listener set, the OK button neither validates nor dismisses.
                if(btnOkListener != null){
                    skuProductItems.forEach {
                        if(it.copies != null && it.copies!! > 0 ){
                            flag = true
                        }
                    }
                    if(!flag){
                        ToastUtils.showToast("打印数量不能为0")
                        return
                    }
                    btnOkListener?.onBtnOkClick(skuProductItems)
                    dismiss()
                }
            }
            R.id.btn_left -> {
                productPrintListAdapter.data.forEach {
                    // Fills each row's copies with its stock, clamped at zero so a stock of -2
                    // gives 0 copies; stockNum must be non-null or the !! throws.
                    var stockNum = (it?.stockNum!!)
                    if(stockNum < 0){
                        stockNum = 0
                    }
                    it.copies = stockNum
                }
                productPrintListAdapter.notifyDataSetChanged()
            }
            else ->{
                dismiss()
            }
        }
    }

    fun dealDismissOwn(): ProductCodePrintSetDialog {
        dealDismissByUser = true
        return this
    }
    fun dismiss() {
        if(alertDialog != null){
            if (alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
            }
        }
    }
    fun cancel() {
        if(alertDialog != null) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.cancel()
            }
        }
    }

    // Reuses the AlertDialog from the first call, so create() runs only once, while the window
    // settings below are applied again on every call.
    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        // let the soft keyboard open for the count inputs
        alertDialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        alertDialog?.window?.setBackgroundDrawableResource(R.drawable.transparent)
        return alertDialog!!
    }

    interface BtnListener
    {
        fun onBtnOkClick(prints : List<SkuProductItem>)
    }
}
