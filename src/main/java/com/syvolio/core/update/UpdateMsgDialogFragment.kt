/*
 * Shows a full-screen update prompt that cannot be cancelled, whose message comes from the "msg"
 * argument and is rendered as HTML after newlines become <br> tags. The caller registers an
 * UpdateMsgCallback through setConfirm. OK calls confirm and cancel calls cancel, and both then
 * dismiss the dialog. In onActivityCreated, once the dialog exists, the window is centred, given a
 * transparent background and stretched to fill the parent.
 */
package com.syvolio.core.update

import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.R

class UpdateMsgDialogFragment : DialogFragment() {
    private var callback: UpdateMsgCallback? = null
    fun setConfirm(callback: UpdateMsgCallback) {
        this.callback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_message_updata, null)
        val tv_title: TextView = view.findViewById(R.id.tv_title)
        val tv_msg: TextView = view.findViewById(R.id.tv_msg)
        val btn_ok: TextView = view.findViewById(R.id.btn_ok)
        val btn_cancel: TextView = view.findViewById(R.id.btn_cancel)
        tv_title.text = "升级提示"

        // Back presses and outside taps no longer close the dialog, so only the two buttons end
        // it.
        isCancelable = false
        arguments?.let {
            var msg = it.getString("msg")
            // For example, "a\nb" becomes "a<br>b", because HTML rendering would otherwise treat
            // the newline as plain whitespace.
            msg = msg?.replace("\n", "<br>")
            tv_msg.text =
                Html.fromHtml(
                    msg
                )
        }
        btn_ok.setOnClickListener {
            callback?.confirm()
            dismiss()
        }
        btn_cancel.setOnClickListener {
            callback?.cancel()
            dismiss()
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(
            UIUtils.getDrawable(GlobalApplication.getContext(), R.drawable.transparent)
        )
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setMsg() {
        // Shows the existing dialog again only when it has been created and is currently hidden;
        // otherwise it does nothing.
        if (dialog != null && !dialog!!.isShowing) dialog?.show()
    }

    interface UpdateMsgCallback {
        fun confirm()
        fun cancel()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
        }
    }
}
