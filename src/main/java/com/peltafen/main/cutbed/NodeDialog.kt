/*
 * Bottom-sheet dialog that lists CutBedNodeBean entries and reports the tapped one through
 * listener, then closes. initDialog must run first: it binds the lateinit views and creates the
 * adapter, so setTitle before it would fail and setData before it would show nothing. showDialog
 * then shows the dialog and sizes its window.
 */
package com.peltafen.main.cutbed

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.main.R
import com.syvolio.core.MyItemDecoration
import com.syvolio.core.data.CutBedNodeBean

class NodeDialog(context: Context, var listener: (CutBedNodeBean) -> Unit) : Dialog(context) {

    private val mContext: Context = context

    val mView: View = View.inflate(mContext, R.layout.dialog_node, null)
    lateinit var rv_list: RecyclerView
    lateinit var tv_cancel: TextView
    lateinit var tv_title: TextView
    /**
     * Stays null until initAdapter runs from initDialog.
     */
    var mAdapter: NodeAdapter? = null
    var cutBedNodeList: ArrayList<CutBedNodeBean>? = null

    fun initDialog(): NodeDialog {
        rv_list = mView.findViewById(R.id.rv_list)
        tv_cancel = mView.findViewById(R.id.tv_cancel)
        tv_title = mView.findViewById(R.id.tv_title)

        tv_cancel.setOnClickListener { dismiss() }

        setContentView(mView)
        setCancelable(true)
        initAdapter()
        return this
    }

    fun setTitle(tv: String): NodeDialog {
        tv_title.text = tv

        return this
    }

    private fun initAdapter() {
        rv_list.layoutManager = LinearLayoutManager(mContext)
        mAdapter = NodeAdapter()
        rv_list.adapter = mAdapter
        rv_list.addItemDecoration(
            MyItemDecoration().setColor(R.color.color_1A000000).setDividerHeight(1f)
        )
        // The listener gets the bean at the tapped position before dismiss, so the caller receives
        // it while the dialog is still closing.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val cutBedNodeBean = adapter.data[position] as CutBedNodeBean
            listener.invoke(cutBedNodeBean)
            dismiss()
        }
    }

    fun setData(cutBedNodeList: ArrayList<CutBedNodeBean>?) {
        this.cutBedNodeList = cutBedNodeList

        // Hands the list straight to the adapter, so a null list shows an empty list.
        mAdapter?.setNewData(cutBedNodeList)
    }

    fun showDialog(): NodeDialog {
        // Shown before the window is changed, and the attributes below are then applied to the
        // shown window: pinned to the bottom, as wide as the default display, with no background
        // drawable.
        this.show()

        val window = this.window
        window?.setWindowAnimations(R.style.Animation_Bottom_Dialog_New)
        window?.setBackgroundDrawable(null)

        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.gravity = Gravity.BOTTOM
        val display = window?.windowManager!!.defaultDisplay
        lp?.width = display.width
        window?.setAttributes(lp)

        return this
    }
}
