/*
 * Lists the given stores in IntegralStoreAdapter. On confirm, it returns the storeIds of all
 * entries whose isDefault is set, then closes. The window is shown before the list is filled.
 * Cancel closes without calling the listener.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.IntegralStoreBean

/**
 * 积分生成规则设为默认的门店
 */
class IntegralStoreDialog(context: Context) : AlertDialog(context) {

    private var mContext = context

    fun showDialog(stores: List<IntegralStoreBean>, listener: ((List<String>) -> Unit)?) {
        val view = View.inflate(mContext, R.layout.dialog_integral_store, null)
        setView(view)
        setCancelable(true)
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        // -1 is MATCH_PARENT for both width and height.
        window?.setLayout(-1, -1)
        show()
        val adapter = IntegralStoreAdapter()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        adapter.setNewData(stores)

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Read at confirm time from the adapter's beans, so it reflects every toggle made in
            // the list. If no store is marked default, an empty list is passed, and a null
            // listener just closes the dialog.
            listener?.invoke(adapter.data.filter { it.isDefault }.map { it.storeId })
            dismiss()
        }
    }
}
