/*
 * Shows a full-screen single-choice list of price types, pre-marks items whose priceTypeId equals
 * the given id, and hands the first selected item to the callback on confirm. The dialog itself
 * handles clicks for both buttons and dispatches on view id in onClick. initAdapter wires the
 * nested BaseQuickAdapter, whose tap handler clears every isSelected flag and then sets the tapped
 * one. PriceHolder draws each row's name and shows the check icon only on selected rows. Selection
 * state is stored on the PriceTypeItem objects passed in, so those objects are changed directly.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseHolder
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.order.R

class SelectPriceTypeDialog(private val mContext : Context) : AlertDialog(mContext),View.OnClickListener{

    /**
     * May be null; confirm then only closes the dialog.
     */
    private var callback: ((PriceTypeItem)->Unit) ?= null

    override fun onClick(v: View?) {

        when(v?.id){
            R.id.tv_cancel ->{
                dismiss()
            }

            R.id.tv_confirm ->{
                // Collects every selected item but passes only the first. If none is selected, a
                // toast is shown and the dialog stays open.
                val data = adapter?.data?.filter {
                    it.isSelected
                }
                if (data.isNullOrEmpty()){
                    ToastUtils.showToast("必须选择一条")
                    return
                }

                callback?.invoke(data[0])
                dismiss()

            }
        }

    }

    /**
     * Assigned in showDialog; the buttons can only be clicked after that, so onClick never sees
     * these unset.
     */
    private lateinit var tv_confirm: TextView
    private lateinit var tv_cancel: TextView

    fun showDialog(id: String?,priceTypeItem:MutableList<PriceTypeItem>?,callback:((PriceTypeItem)->Unit)?){
        this.callback = callback
        val view = View.inflate(mContext,R.layout.dialog_select_color,null)
        tv_cancel = view.findViewById(R.id.tv_cancel)
        view.findViewById<TextView>(R.id.tv_title).text = "适用价格"
        tv_confirm = view.findViewById(R.id.tv_confirm)
        tv_cancel.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
        setView(view)
        setCancelable(true)
        window?.setBackgroundDrawable(
            ColorDrawable(UIUtils.getColor(GlobalApplication.context,
                R.color.color_00000000)))
        window?.setLayout(-1,-1)
        show()
        initAdapter(view)
        // Null or empty input skips pre-marking. TextUtils.equals treats two nulls as equal, so a
        // null id marks items whose priceTypeId is also null, and several matching items can all
        // start marked.
        if (!priceTypeItem.isNullOrEmpty()){
            for (item in priceTypeItem) {
                if (TextUtils.equals(item.priceTypeId,id)){
                    item.isSelected = true
                }
            }
        }

        adapter?.setNewData(priceTypeItem)
    }


    private var adapter: SelecPriceTyperAdapter ? = null
    private fun initAdapter(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
         recyclerView.layoutManager = LinearLayoutManager(mContext)
         adapter = SelecPriceTyperAdapter()
        recyclerView.adapter = adapter

        // Enforces single choice on tap, which also clears any extra marks left by pre-marking.
        adapter?.setOnItemClickListener { adapter, view, position ->
            //限制单选
            val data = adapter.data as MutableList<PriceTypeItem>
            val item = data[position]
            for (it in data) {
                it.isSelected = false
            }
            item.isSelected = true
            adapter.notifyDataSetChanged()
        }

    }


     /**
      * Rows are built by the custom holder below rather than by the adapter's default holder.
      */
     class SelecPriceTyperAdapter :
        BaseQuickAdapter<PriceTypeItem, PriceHolder>(R.layout.item_storage_select, null) {
        override fun convert(holder: PriceHolder, bean: PriceTypeItem) {
            holder.setData(bean)
        }

        /**
         * Inflates the row layout and wraps it in PriceHolder, so convert receives this holder
         * type.
         */
        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): PriceHolder {
            val view =
                View.inflate(mContext
                    , R.layout.item_storage_select, null)
            return PriceHolder(view)
        }
    }

    class PriceHolder(view: View) : BaseHolder<PriceTypeItem>(view) {
        override fun refreshView(bean: PriceTypeItem) {
            super.refreshView(data)
            // Inflating with a null parent leaves the row without layout params, so match-parent
            // width and wrap-content height (-1, -2) are set here.
            itemView.layoutParams =
                LinearLayout.LayoutParams(-1, -2)
            val tv_name = getView(R.id.tv_name) as TextView
            val iv_select = getView(R.id.iv_select) as ImageView
            tv_name.text = bean.name
            // GONE, rather than INVISIBLE, also frees the icon's space on unselected rows.
            if (bean.isSelected){
                iv_select.visibility = View.VISIBLE
            }else{
                iv_select.visibility = View.GONE
            }
        }

    }
}
