/*
 * Shows a full-screen single-choice list of three fixed deliver-type codes, with the code passed
 * in pre-marked, and returns the chosen code through the callback only when the user confirms.
 * showDialog builds, shows and wires everything: it inflates and shows the window, then
 * initAdapter creates the list adapter before the options are loaded into it. The deliverType
 * field holds the current choice; item taps overwrite it and the confirm button reads it.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils
import com.syvolio.order.R

class SelectDeliverTypeDialog(private val mContext  : Context) : AlertDialog(mContext) {

    /**
     * Current choice. It starts as the value given to showDialog and is replaced on every item
     * tap.
     */
    private var deliverType = 0
    fun showDialog(deliverType : Int, listener: (Int) -> Unit){
        this.deliverType = deliverType

        val view = View.inflate(mContext,R.layout.dialog_select_deliver_type,null)
        setView(view)
        setCancelable(true)

        window?.setBackgroundDrawable(
            ColorDrawable(
                UIUtils.getColor(GlobalApplication.context,
                R.color.color_00000000)
            ))
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        window?.setLayout(-1,-1)
        show()

        view.findViewById<TextView>(R.id.tv_title).text = "请选择出库方式"
        // The adapter must exist before setNewData below; it is nullable, so calls made before
        // this would silently do nothing.
        initAdapter(view)
        val list =  mutableListOf<DeliverTypeBean>()
        list.add(DeliverTypeBean(0,"全部出库"))
        list.add(DeliverTypeBean(1,"部分出库"))
        list.add(DeliverTypeBean(2,"暂不出库"))

        // Marks the option whose code matches the incoming value. A value outside 0..2 leaves no
        // row marked, and confirming without a tap then returns that value unchanged.
        for (item in list) {
            if (item.deliverType ==  this.deliverType){
                item.isSelect = true
            }
        }
        adapter?.setNewData(list)
        // Keeps exactly one row marked by clearing every flag before marking the tapped row. For
        // example, tapping position 1 sets deliverType to 1.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data as MutableList<DeliverTypeBean>
            val bean = data[position]
            for (item in data) {
                item.isSelect = false
            }
            bean.isSelect = true
            this.deliverType = bean.deliverType
            adapter.notifyDataSetChanged()
        }

        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tv_confirm = view.findViewById<TextView>(R.id.tv_confirm)



        tv_cancel.setOnClickListener {
            dismiss()
        }

        // Cancel never calls the listener; only confirm reports the latest choice, then closes.
        tv_confirm.setOnClickListener {
            listener(this.deliverType)
            dismiss()
        }

    }

    private var adapter: DeliverTypeAdapter? = null
    private fun initAdapter(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        adapter = DeliverTypeAdapter()
        recyclerView.adapter = adapter
    }


}
