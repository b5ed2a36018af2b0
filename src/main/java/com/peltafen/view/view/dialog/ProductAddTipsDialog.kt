/*
 * Builds a product tips alert from one inflated custom layout, set up through chained setters that
 * write straight into that layout. show creates the AlertDialog once and reuses it, so setters
 * called after it still change the visible views. Each button click first reaches the
 * BtnProdTipsListener and then dismisses the dialog, which calls onDismiss.
 */
package com.peltafen.view.view.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltafen.view.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

/**
 * 商品提示框
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class ProductAddTipsDialog(context: Context) : AlertDialog.Builder(context),
    View.OnClickListener, LayoutContainer {
    private val mView: View = View.inflate(context, R.layout.dialog_product_tips, null)
    private var alertDialog: AlertDialog? = null
    var btnOkListener: BtnProdTipsListener? = null

    fun setBtnProdTipsListener(btnOkListener: BtnProdTipsListener): ProductAddTipsDialog {
        this.btnOkListener = btnOkListener
        return this
    }

    /**
     * The inner dismiss call is the AlertDialog's, not this method, because the apply receiver is
     * searched first; before the first show, or when the dialog is already hidden, nothing happens
     * and onDismiss is not called.
     */
    fun dismiss() {
        alertDialog?.apply {
            if (isShowing) {
                dismiss()
                btnOkListener?.onDismiss()
            }
        }
    }

    override fun show(): AlertDialog {
        // create runs only on the first call, so the single inflated mView stays in one dialog
        // across repeated shows.
        alertDialog = alertDialog ?: create()
        alertDialog?.apply {
            if (!isShowing) {
                show()
            }
            // The background is set after show on every call, once the window exists.
            window?.setBackgroundDrawableResource(R.drawable.transparent)
        }
        return alertDialog as AlertDialog
    }

    /**
     * Cancel has no branch and only dismisses; the listener runs before dismiss, while the dialog
     * is still showing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_together -> btnOkListener?.onBtnClick(true)
            R.id.tv_noTogether -> btnOkListener?.onBtnClick(false)
        }
        dismiss()
    }

    /**
     * Each setter casts what it finds, so the layout must contain these ids with matching view
     * types.
     */
    fun setMsg(text: String): ProductAddTipsDialog {
        mView.apply {
            val v = findViewById<View>(R.id.tv_msg) as TextView
            v.text = text
        }
        return this
    }

    fun setTitleText(text: String): ProductAddTipsDialog {
        mView.apply {
            val v = findViewById<View>(R.id.tv_title) as TextView
            v.text = text
        }
        return this
    }

    fun setFirstText(text: String): ProductAddTipsDialog {
        mView.apply {
            val v = findViewById<View>(R.id.tv_together) as Button
            v.text = text
        }
        return this
    }

    fun setSecondText(text: String): ProductAddTipsDialog {
        mView.apply {
            val v = findViewById<View>(R.id.tv_noTogether) as Button
            v.text = text
        }
        return this
    }

    fun setCancelText(text: String): ProductAddTipsDialog {
        mView.apply {
            val v = findViewById<View>(R.id.tv_cancel) as Button
            v.text = text
        }
        return this
    }

    fun hideMsg(): ProductAddTipsDialog {
        mView.apply {
            val v = findViewById<View>(R.id.tv_msg) as TextView
            v.visibility = View.GONE
        }
        return this
    }

    override val containerView: View?
        get() = mView

    /**
     * All three buttons share this object as their click handler, so onClick picks the action by
     * id.
     */
    init {
        setView(mView)
        val v: View = this.mView.findViewById(R.id.tv_together)
        v.setOnClickListener(this)
        val v2: View = this.mView.findViewById(R.id.tv_noTogether)
        v2.setOnClickListener(this)
        this.mView.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
    }
}
