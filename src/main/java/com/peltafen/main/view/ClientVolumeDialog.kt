/*
 * Full-screen picker for a client volume, with a transparent background, that lists the given
 * strings in VolumeAdapter. The current volume is passed to the adapter for marking. Tapping a row
 * hands that string to the listener and closes the dialog. Cancel, or cancelling the dialog,
 * closes it without a callback.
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
import com.peltafen.utils.utils.UIUtils

/**
 * 客户体量选择（大/中/小）：当前体量打勾，点一项即回调并关闭
 */
class ClientVolumeDialog(context: Context) : AlertDialog(context) {

    private var mContext: Context = context

    fun showDialog(data: ArrayList<String>, volume: String?, listener: (String) -> Unit) {
        val mDialogView = View.inflate(mContext, R.layout.dialog_base_filter, null)
        mDialogView.findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        val recyclerView = mDialogView.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        val adapter = VolumeAdapter()
        // A null volume is passed as an empty string.
        adapter.setName(volume ?: "")
        recyclerView.adapter = adapter
        adapter.setNewData(data)
        adapter.setOnItemClickListener { _, _, position ->
            listener(data[position])
            dismiss()
        }

        setView(mDialogView)
        setCancelable(true)
        // The window background is transparent and the window is sized to match the parent, so the
        // inflated layout fills the screen; it slides in with the bottom-dialog animation.
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        window?.setWindowAnimations(R.style.Animation_Bottom_Dialog)
        show()
    }
}
