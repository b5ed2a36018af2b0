/*
 * Builds a reusable dialog in which a product code and a name are entered, looked up by code
 * through the warehouse service, and handed to a listener. When the code field loses focus,
 * searchProduct fills the name from the server and refreshes productData. Pressing OK checks that
 * both fields are filled. If the code no longer matches productData, it searches again and
 * finishes from the network callback. Otherwise it reports at once. Both paths end in dismiss,
 * which acts on the single AlertDialog that show creates.
 */
package com.peltafen.main.warehousing

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AlertDialog

import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.ProductBeanNew

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_warehouse_product_edit.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class WarehouseProductEditDialog constructor(context: Context, var storeId: String = "") :
    AlertDialog.Builder(context),
    View.OnClickListener,
    LayoutContainer {

    var productData: ProductBeanNew? = null
    var btnOkListener: BtnListener? = null

    private var alertDialog: AlertDialog? = null
    // Inflated during construction so the synthetic view lookups in init already have a container
    // to search.
    private val mView: View = View.inflate(context, R.layout.dialog_warehouse_product_edit, null)

    override val containerView: View
        get() = mView

    init {
        this.storeId = this.storeId
        setView(mView)

        //编号输入框失去焦点
        et_no.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // The code is trimmed here, but the OK path passes the untrimmed field text to the
                // search.
                searchProduct(et_no.text.toString().trim())
            }
            return@OnFocusChangeListener
        }

        btn_left.setOnClickListener(this)
        btn_ok.setOnClickListener(this)

        productData = ProductBeanNew()
    }

    fun searchProduct(code: String, dismiss: Boolean = false) {
        if (code.isEmpty()) {
            return
        }

        MyRetrofit.createWarehouse
            .productSearchByCode(code)
            .compose(RxSchedulers.compose())
            .subscribe({
                // If nothing is found, an empty bean is used, but it still keeps the entered code.
                productData = (it?.data as ProductBeanNew?) ?: ProductBeanNew()
                productData?.manufacturerCode = code

                if (it?.data != null) {
                    et_name.setText(it.data?.goodsName)
                    et_name.setSelection(et_name.text.length)
                }
                // The name field is only overwritten when a product was found, so a name the user
                // typed survives an unknown code.
                productData?.goodsName = et_name.text.toString()

                if (dismiss) {
                    onFinal()
                }
            }) {
                // A failed request still builds a bean from the typed values, so an OK-triggered
                // search can always finish and close the dialog.
                productData = ProductBeanNew()
                productData?.manufacturerCode = code
                productData?.goodsName = et_name.text.toString()

                if (dismiss) {
                    onFinal()
                }
            }
    }

    fun onFinal() {
        btnOkListener?.let { it?.onBtnOkClick(productData) }
        dismiss()
    }

    fun setBtnOkListener(btnOkListener: BtnListener): WarehouseProductEditDialog {
        this.btnOkListener = btnOkListener
        return this
    }

    fun setEditTextValue(text: String? = "", name: String? = ""): WarehouseProductEditDialog {
        et_no.setText(text)
        et_name.setText(name)

        // Syncing productData here lets OK on unedited prefilled values skip the network search.
        productData?.manufacturerCode = text ?: ""
        productData?.goodsName = name ?: ""

        return this
    }

    fun dismiss() {
        // Before the first show this does nothing, because alertDialog is only created there.
        if (alertDialog != null && alertDialog!!.isShowing) alertDialog!!.dismiss()
    }

    fun cancel() {
        if (alertDialog != null && alertDialog!!.isShowing) alertDialog!!.cancel()
    }

    override fun show(): AlertDialog {
        // The same AlertDialog and views are reused by later calls, so the field contents carry
        // over.
        if (alertDialog == null) alertDialog = create()
        if (!alertDialog!!.isShowing) alertDialog!!.show()
        alertDialog?.window?.setBackgroundDrawableResource(com.peltafen.view.R.drawable.transparent)
        return alertDialog!!
    }

    override fun onClick(v: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(
            alertDialog?.currentFocus?.windowToken, 2
        )

        when {
            btn_ok.id == v.id -> {
                if (et_no.text.isEmpty()) {
                    ToastUtils.showToast("请输入货号")
                    return
                }

                if (et_name.text.isEmpty()) {
                    ToastUtils.showToast("请输入名称")
                    return
                }

                if (et_no.text.toString() != productData?.manufacturerCode) {
                    searchProduct(et_no.text.toString(), true)
                    return
                }

                productData?.manufacturerCode = et_no.text.toString()
                productData?.goodsName = et_name.text.toString()

                btnOkListener?.let { it?.onBtnOkClick(productData) }
            }
        }

        // The left button and a successful OK both end here; the left button never notifies the
        // listener.
        dismiss()
    }

    interface BtnListener {
        fun onBtnOkClick(data: ProductBeanNew?)
    }
}
