/*
 * Shows one stock record's details in a dialog and collects a print count for it. The count is
 * passed to the listener only when it is not zero. The AlertDialog is built lazily by show() and
 * kept in alertDialog, so dismiss() only has an effect after show() has run. Input is capped at
 * 300 as the user types.
 */
package com.peltafen.main.dialog

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltafen.main.R
import com.peltafen.main.data.MaterialStockBean
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.utils.MpsUtils
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class MaterialPrintDialog(context: Context, val materialData: MaterialStockBean, listener: (printCount: Int) -> Unit) :
    AlertDialog.Builder(context), LayoutContainer {

    /**
     * Null until the first show(); that call builds the dialog and later calls reuse it.
     */
    var alertDialog: AlertDialog? = null
    override val containerView: View =
        View.inflate(context, R.layout.dialog_material_print, null)

    init {
        setView(containerView)

        with(containerView) {
            findViewById<TextView>(R.id.tv_name).text = materialData.goodsName
            findViewById<TextView>(R.id.tv_code).text = materialData.manufacturerCode
            findViewById<TextView>(R.id.tv_color).text = materialData.color

            val larghezza = materialData.larghezza
            // A null or empty larghezza falls back to showing size under the other label, so
            // exactly one of the two values is displayed.
            if (larghezza.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_sku_n).text = "物料规格"
                findViewById<TextView>(R.id.tv_sku).text = materialData.size
            } else {
                findViewById<TextView>(R.id.tv_sku_n).text = "物料门幅"
                findViewById<TextView>(R.id.tv_sku).text = materialData.larghezza
            }

            findViewById<TextView>(R.id.tv_supplier).text = materialData.supplier
            findViewById<TextView>(R.id.tv_batch).text = materialData.batch

            findViewById<TextView>(R.id.btn_left).setOnClickListener { dismiss() }
            // The dialog stays open after a valid count, and a count that converts to 0 only shows
            // a toast without reaching the listener.
            findViewById<TextView>(R.id.btn_ok).setOnClickListener {
                val printText = findViewById<EditText>(R.id.et_print).text.toString()
                if (MpsUtils.toInt(printText) == 0) {
                    ToastUtils.showToast("请输入打印数量")
                } else
                    listener.invoke(MpsUtils.toInt(printText))
            }

            // Typing 450 becomes "300" with a toast; setText triggers this watcher again, and on
            // that pass 300 is not above the limit, so it stops.
            findViewById<EditText>(R.id.et_print).addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(p0: Editable?) {
                    val print = p0.toString().trim()

                    if (!TextUtils.isEmpty(print)) {
                        val printInt = print.toInt()
                        if (printInt > 300) {
                            ToastUtils.showToast("最多打印300张")
                            findViewById<EditText>(R.id.et_print).setText("300")
                        }
                    }

                }

            })
        }
    }

    /**
     * Works on the stored AlertDialog and skips the call if it was never created or is already
     * hidden.
     */
    fun dismiss() {
        alertDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    override fun show(): AlertDialog? {
        if (alertDialog == null) {
            alertDialog = create()
        }
        alertDialog?.apply {
            if (!isShowing)
                show()
        }
        // The background is reapplied on every show() call, including calls that reuse the
        // existing dialog.
        alertDialog?.window?.setBackgroundDrawableResource(com.syvolio.core.R.drawable.transparent)
        return alertDialog
    }
}
