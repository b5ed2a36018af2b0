/*
 * Shows a full-screen dialog with a transparent background that renders the given string as a QR
 * code, with a confirm button that runs an optional callback. The dialog is shown first. The
 * bitmap is then built on a background thread and set on the UI thread.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.king.zxing.util.CodeUtils
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.ThreadUtils
import com.peltafen.utils.utils.UIUtils
import com.syvolio.order.R

class WxQrcodeDialog(context: Context): AlertDialog(context) {
    private val mContext = context

    fun showDialog(code: String,listener:(() -> Unit)?){
        val view = View.inflate(mContext, R.layout.dialog_wx_qrcode,null)
        setView(view)
        setCancelable(true)
        val window = this.window
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        // findViewById below goes through the inflated view, so the image lookup does not depend
        // on the dialog's own content lookup after show().
        show()
        val ivPic = view.findViewById<ImageView>(R.id.iv_pic)
        ThreadUtils.runOnBackThread {
            // The QR side length is 120 dp converted to pixels for the current screen density.
            val bitmap = CodeUtils.createQRCode(code, UIUtils.dip2px(GlobalApplication.getContext(), 120))
            ThreadUtils.runOnUiThread{
                ivPic.setImageBitmap(bitmap)
            }
        }
        // The callback runs before dismiss(); with a null listener, the button only closes the
        // dialog.
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            listener?.invoke()
            dismiss()
        }
    }
}
