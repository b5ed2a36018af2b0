/*
 * Lets the user choose between two options in a full-window dialog and reports the choice as a
 * string code. Tapping the ll_part row sends "1" and tapping the ll_all row sends "0". Both taps
 * then dismiss the dialog. The close icon and back dismiss it without reporting anything.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils

class InventoryTypeDialog(context: Context) : AlertDialog(context) {

    private val mContext = context

    fun showDialog(listener: ((type: String) -> Unit)? = null) {
        val view = View.inflate(mContext, R.layout.dialog_inventory_type, null)
        setView(view)
        setCancelable(true)
        val window = window
        window?.setBackgroundDrawable(
            ColorDrawable(
                UIUtils.getColor(
                    GlobalApplication.getContext(),
                    R.color.color_00000000
                )
            )
        )
        window?.setLayout(-1, -1)
        show()

        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val llPart = view.findViewById<LinearLayout>(R.id.ll_part)
        val llAll = view.findViewById<LinearLayout>(R.id.ll_all)

        ivClose.setOnClickListener { dismiss() }
        // The listener runs before dismiss, so the dialog is still showing when it is called. With
        // the default null listener, a tap only closes the dialog.
        llPart.setOnClickListener {
            listener?.invoke("1")
            dismiss()
        }
        llAll.setOnClickListener {
            listener?.invoke("0")
            dismiss()
        }
    }

}
