/*
 * Bottom-anchored, full-width dialog with a text field and a confirm button that passes the
 * field's current text to a ClickBack callback. initDialog must run first, because it binds
 * et_content and btn_confirm, which setTextContent and the click handler use. Each setup method
 * returns the same instance, so initDialog, setClickBack, setTextContent and showDialog can be
 * chained.
 */
package com.syvolio.order.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.syvolio.order.R

class MsgDialog(context: Context) : Dialog(context) {

    //上下文
    private val mContext: Context = context
    /**
     * Inflated once at construction; initDialog looks up its children and installs it as the
     * dialog content.
     */
    val mView: View = View.inflate(mContext, R.layout.dialog_msg_preview, null)
    /**
     * Assigned only in initDialog; reading it earlier throws UninitializedPropertyAccessException,
     * as with any lateinit property.
     */
    lateinit var et_content: TextView
    lateinit var btn_confirm: TextView
    var back: ClickBack? = null

    fun initDialog(): MsgDialog {
        et_content = mView.findViewById(R.id.et_content)
        btn_confirm = mView.findViewById(R.id.btn_confirm)

        // The text is read at click time, so back receives whatever was set by setTextContent or
        // typed afterwards. With no back set, the click does nothing and the dialog stays open.
        btn_confirm.setOnClickListener {
            back?.next(et_content.text.toString())
        }

        setContentView(mView)
        setCancelable(true)

        return this
    }

    fun setClickBack(back: ClickBack): MsgDialog {
        this.back = back
        return this
    }

    fun setTextContent(str: String): MsgDialog {
        et_content.text = str
        return this
    }

    /**
     * 显示dialog的方法
     */
    fun showDialog(): MsgDialog {
        this.show()//显示对话框
        val window = this.window//得到对话框
        window?.setWindowAnimations(R.style.Animation_Bottom_Dialog_New)//设置窗口弹出动画

        window?.setBackgroundDrawable(null)//设置对话框背景为透明
        val wl = window?.attributes
        wl?.gravity = Gravity.BOTTOM//设置重力
        val d = window?.windowManager!!.defaultDisplay // 获取屏幕宽、高用
        // Width becomes the display width in pixels, which together with BOTTOM gravity spans the
        // whole screen edge.
        if (wl != null) wl.width = d.width//设置宽度

        // The edited gravity and width only take effect once wl is assigned back to the window.
        window?.attributes = wl
        return this
    }

    public interface ClickBack {
        fun next(text: String)
    }

}
