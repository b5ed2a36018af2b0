/*
 * Shows an order's key–value data in a popup, renders the popup to a bitmap and passes the image
 * to ShareCore. Construction inflates the layout, keeps three views, and fills a two-column grid
 * and a title chosen by orderData.type. show anchors the popup, posts the capture, and closes the
 * popup once the bitmap is delivered. If the capture fails, a toast appears and the popup stays
 * open.
 */
package com.syvolio.core.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.R
import com.syvolio.core.data.ShareData
import com.syvolio.core.utils.ImageUtils
import com.syvolio.core.utils.ShareCore

class OrderShareDialog(private val mContext: Context, var orderData: ShareData) : PopupWindow() {

    var rv_list: RecyclerView? = null
    var ll_share_bg: LinearLayout? = null
    var tv_title: TextView? = null

    init {
        init()
    }

    private fun init() {
        // Inflated with the application context, while the grid's layout manager uses mContext.
        val view = UIUtils.inflate(GlobalApplication.getContext(), R.layout.dialog_order_share)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        ll_share_bg = view.findViewById(R.id.ll_share_bg)
        rv_list = view.findViewById(R.id.rv_list)
        tv_title = view.findViewById(R.id.tv_title)

        // Uses an empty BitmapDrawable background with focusable and outside-touchable set, so a
        // touch outside the popup closes it.
        setBackgroundDrawable(BitmapDrawable())
        isFocusable = true
        isOutsideTouchable = true
        contentView = view

        // Called only from init, so orderData is read once and reassigning it later does not
        // refresh the list or the title.
        initRecycler()
    }

    private fun initRecycler() {

        // Places two items per row, so five items fill three rows, with one item in the last row.
        rv_list?.layoutManager = GridLayoutManager(mContext, 2)
        val adapter = OrderShareAdapter()
        rv_list?.adapter = adapter
        adapter.setNewData(orderData.datas)

        tv_title?.setText(
            when (orderData.type) {
                0 -> "生产单详情"
                1 -> "加工单详情"
                else -> "收货单详情"
            }
        )
    }

    fun show(
        view: View,
        listener: (() -> Unit)? = null
    ) {
        showAsDropDown(view, 0, 0, Gravity.CENTER)
        getPicAndShare()
        // Invoked right after showing, before the posted capture runs, so the callback cannot rely
        // on the share having happened.
        listener?.invoke()
    }

    private fun getPicAndShare() {
        //生成图片
        rv_list?.post {
            var bitmap: Bitmap? = ImageUtils.getCacheBitmapFromView(ll_share_bg)

            if (bitmap == null) {
                ToastUtils.showToast("生成图片失败")
                return@post
            }
            ShareCore.deliverOrderShare(orderData, bitmap)
            // Dismissed only after the bitmap has been delivered; the failure branch returns early
            // and leaves the popup open.
            dismiss()
        }
    }


}
