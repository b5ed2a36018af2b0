/*
 * Shows a full-screen dialog that lists price types and hands the tapped one to an optional
 * callback. showDialog inflates the layout, sets it and the window options, calls show(), and then
 * fills the title and the list through BasePriceTypeAdapter. A row tap passes the adapter's item
 * at that position to the listener and closes the dialog.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.data.PriceTypeBean
import com.peltafen.utils.utils.UIUtils

class BasePriceTypeDialog(context: Context) : AlertDialog(context) {

    private var mContext: Context = context

    /**
     * With no listener given, a tap only dismisses the dialog.
     */
    fun showDialog(list: ArrayList<PriceTypeBean>, listener: ((PriceTypeBean) -> Unit)? = null) {
        val mDialogView = View.inflate(mContext, R.layout.dialog_base_price_type, null)

        setView(mDialogView)
        setCancelable(true)
        val mWindow = window
        // Replaces the default dialog window background with a color resource. The next line
        // stretches the window to fill the screen in both directions.
        mWindow?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        mWindow?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        show()

        val titleTv = mDialogView.findViewById<TextView>(R.id.tv_title)
        val list_view = mDialogView.findViewById<RecyclerView>(R.id.recyclerview)

        titleTv.text = "选择价格类型"
        list_view.layoutManager = LinearLayoutManager(mContext)
        //列表
        val adapter = BasePriceTypeAdapter()
        list_view.adapter = adapter
        adapter.setNewData(list)
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            listener?.invoke(item)
            dismiss()
        }
    }
}
