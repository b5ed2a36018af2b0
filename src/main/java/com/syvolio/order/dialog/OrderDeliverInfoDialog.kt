/*
 * Shows a full-screen alert with a transparent background, a title, an info message and a confirm
 * button that closes it. One showDialog call inflates a fresh layout, sets it as the view,
 * displays the dialog and then fills in the texts.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils
import com.syvolio.order.R

class OrderDeliverInfoDialog(context: Context) : AlertDialog(context) {

    private val mContext: Context = context

    fun showDialog(title: String, info: String) {
        val view: View = View.inflate(mContext, R.layout.dialog_deliver_info, null)
        setView(view)
        setCancelable(true)
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        // MATCH_PARENT on both axes plus the transparent background lets the inflated layout cover
        // the screen with no default frame showing.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        show()
        // Views are looked up after show(), on the same instance passed to setView, so the texts
        // and listener land on what is displayed.
        val btn_confirm = view.findViewById<Button>(R.id.btn_confirm)
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        val tv_info = view.findViewById<TextView>(R.id.tv_info)

        tv_title.text = title
        tv_info.text = info
        btn_confirm.setOnClickListener {
            dismiss()
        }
    }
}
