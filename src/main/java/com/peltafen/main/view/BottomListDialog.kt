/*
 * Presents a list of strings in a full-screen dialog with a bottom window animation, and reports
 * the chosen string with its index. Callers register a RuleDialogCallback through setItemClick
 * before the user taps. showDialog wires the cancel button and the ListAdapter, then sets the view
 * and window options and shows the dialog. A row tap sends the item and its position to the
 * callback, if one is set, and then dismisses the dialog. The cancel button only dismisses it.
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils

class BottomListDialog(context: Context) : AlertDialog(context), View.OnClickListener {

    /**
     * This stays null until setItemClick is called. Taps made while it is null still close the
     * dialog, but nothing is reported.
     */
    private var callback: RuleDialogCallback? = null

    /**
     * 回调接口
     */
    interface RuleDialogCallback {
        fun getRule(name: String, position: Int)
    }

    private var mContext: Context = context

    fun setItemClick(callback: RuleDialogCallback) {
        this.callback = callback
    }

    fun showDialog(data: ArrayList<String>) {
        val mDialogView = View.inflate(mContext, R.layout.dialog_base_filter, null)

        val text_cancle = mDialogView.findViewById<TextView>(R.id.tv_cancle)
        text_cancle.setOnClickListener(this)
        val list_view = mDialogView.findViewById<RecyclerView>(R.id.recyclerview)
        list_view.layoutManager = LinearLayoutManager(mContext)
        val adapter = ListAdapter()
        list_view.adapter = adapter
        adapter.setNewData(data)
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            callback?.getRule(item, position)
            dismiss()
        }

        setView(mDialogView)
        setCancelable(true)
        val mWindow = window
        mWindow?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        mWindow?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        mWindow?.setWindowAnimations(R.style.Animation_Bottom_Dialog)
        show()

    }

    class ListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_text) {

        override fun convert(helper: BaseViewHolder, item: String) {
            helper.getView<TextView>(R.id.tv_text).text = item
        }

    }

    /**
     * Only the cancel view is registered with this listener, so any other id falls through and
     * does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancle -> {
                this.dismiss()
            }

        }
    }


}
