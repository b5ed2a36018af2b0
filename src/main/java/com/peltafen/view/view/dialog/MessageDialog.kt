/*
 * A dialog builder that fills a custom layout holding a title, a message, a link line and two
 * buttons through chained setters. It creates its AlertDialog on the first show and reuses it
 * afterwards. A button click first dismisses the dialog, then runs the listener set for that side,
 * if there is one.
 */
package com.peltafen.view.view.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltafen.view.R

/**
 * 通用提示框：标题、内容、可点击的链接行，左右两个按钮；点按钮后关闭并回调
 */
class MessageDialog(context: Context) : AlertDialog.Builder(context) {
    private val mView: View = View.inflate(context, R.layout.dialog_message, null)
    /**
     * Null until the first show(), so dismiss() before then does nothing.
     */
    private var alertDialog: AlertDialog? = null
    private var leftListener: (() -> Unit)? = null
    private var rightListener: (() -> Unit)? = null

    /** 内容下方的链接行（如《用户协议》《隐私政策》），由调用方设置可点击文字 */
    val tv_link: TextView = mView.findViewById(R.id.tv_link)

    init {
        setView(mView)
        mView.findViewById<View>(R.id.btn_left).setOnClickListener {
            dismiss()
            leftListener?.invoke()
        }
        mView.findViewById<View>(R.id.btn_right).setOnClickListener {
            dismiss()
            rightListener?.invoke()
        }
    }

    fun setTitle(text: String): MessageDialog {
        mView.findViewById<TextView>(R.id.tv_title).text = text
        return this
    }

    fun setMsg(text: CharSequence): MessageDialog {
        mView.findViewById<TextView>(R.id.tv_msg).text = text
        return this
    }

    fun setMsgGrivaty(gravity: Int): MessageDialog {
        mView.findViewById<TextView>(R.id.tv_msg).gravity = gravity
        return this
    }

    fun setLeft(text: String): MessageDialog {
        mView.findViewById<TextView>(R.id.btn_left).text = text
        return this
    }

    fun setRight(text: String): MessageDialog {
        mView.findViewById<TextView>(R.id.btn_right).text = text
        return this
    }

    fun setBtnLeftListener(listener: () -> Unit): MessageDialog {
        leftListener = listener
        return this
    }

    fun setBtnRightListener(listener: () -> Unit): MessageDialog {
        rightListener = listener
        return this
    }

    fun dismiss() {
        alertDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun show(): AlertDialog {
        // Created once. Later show() calls return the same dialog, whose content is still mView,
        // so setters called between shows take effect.
        val dialog = alertDialog ?: create().also { alertDialog = it }
        if (!dialog.isShowing) dialog.show()
        // Runs on every show, after the dialog is shown.
        dialog.window?.setBackgroundDrawableResource(R.drawable.transparent)
        return dialog
    }
}
