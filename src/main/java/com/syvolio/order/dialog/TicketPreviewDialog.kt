/*
 * Shows a full-screen dialog with a transparent background that previews a ticket image.
 * showDialog inflates the layout, shows the dialog, then sizes the image to the screen width minus
 * 120dp with a height in the page's aspect ratio, loads picUrl into it, and closes on a tap on the
 * content area.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.TagCustomChild
import com.syvolio.order.R

class TicketPreviewDialog(private val mContext: Context) : AlertDialog(mContext) {

    fun showDialog(bean: TagCustomChild) {
        val view = View.inflate(mContext, R.layout.dialog_ticket_preview, null)
        // The view is set before show(), since AlertDialog installs its content when first shown.
        setView(view)
        setCancelable(true)
        val window: Window? = window
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        window?.setLayout(-1, -1) //-1 == ViewGroup.LayoutParams.MATCH_PARENT
        show()
        val ivPic = view.findViewById<ImageView>(R.id.iv_pic)
        val llContent = view.findViewById<LinearLayout>(R.id.ll_content)
        //设置图片宽高
        val w = UIUtils.getScreenWidth(GlobalApplication.getContext()) - UIUtils.dip2px(GlobalApplication.getContext(), 120)
        //高度按照比例算出
        val h = w * bean.pageHeight / bean.pageWidth
        ivPic.layoutParams = FrameLayout.LayoutParams(w, h)
        MKImage.loadImageView(mContext, bean.picUrl, ivPic)
        //点击关闭view
        llContent.setOnClickListener {
            dismiss()
        }
    }
}
