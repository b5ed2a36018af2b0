/*
 * Shows a full-screen dialog with a transparent background that lists sale categories in a
 * RecyclerView and lets the user pick one at a time. showDialog must be called to build the view.
 * It inflates the shared layout, wires the cancel and confirm buttons, shows the dialog, creates
 * the adapter, marks the entry matching the given id and loads the list. Selection lives in each
 * CategoryBean's isSelected flag: row clicks rewrite it, and the holder reads it to show the check
 * icon. On confirm, the selected bean goes to the callback stored by showDialog.
 */
package com.peltafen.main.view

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
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.CategoryBean

class SelectCategoryDialog(context1: Context) : AlertDialog(context1), View.OnClickListener {
    private val mContext = context1
    private var callback:((CategoryBean)->Unit)? = null
    private lateinit var tv_cancel:TextView
    private lateinit var tv_confirm:TextView
    private var adapter:SelecCategoryrAdapter? = null
    /**
     * Confirm scans the adapter's list and passes each bean flagged as selected to the callback,
     * dismissing after it. If nothing is flagged, no callback runs and the dialog stays open.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_cancel -> dismiss()
            R.id.tv_confirm -> {
                adapter?.data?.forEach {
                    if (it.isSelected) {
                        callback?.invoke(it)
                        dismiss()
                    }
                }
            }
        }

    }

    /**
     * selectId and data may both be null; a null list leaves nothing to preselect.
     */
    fun showDialog(selectId:String?, data:List<CategoryBean>? ,callback:((CategoryBean)->Unit)?){
        this.callback = callback
        val contentView = View.inflate(mContext, R.layout.dialog_select_color, null)
        tv_cancel = contentView.findViewById(R.id.tv_cancel)
        tv_confirm = contentView.findViewById(R.id.tv_confirm)
        tv_cancel.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
        val tv_title:TextView = contentView.findViewById(R.id.tv_title)
        tv_title.text = "适用品类"
        this.setView(contentView)
        setCancelable(true)
        val window = window
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        show()
        // initAdapter must run before setNewData below, because adapter stays null until then and
        // the safe call would drop the data.
        initAdapter(contentView)
        data?.run {
            forEach {
                // TextUtils.equals treats two nulls as equal, so a null selectId flags every bean
                // whose saleCategoryId is also null. Flags are only set here, never cleared, so
                // beans flagged in an earlier use stay selected.
                if(TextUtils.equals(it.saleCategoryId,selectId)){
                    it.isSelected = true
                }
            }
        }
        adapter?.setNewData(data)

    }

    private fun initAdapter(view: View) {
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerview)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = layoutManager
        adapter = SelecCategoryrAdapter()
        recyclerView.adapter = adapter
        // Clears every flag and then flags the tapped row, which keeps at most one selection. For
        // example, tapping position 2 after position 0 moves the check icon, and
        // notifyDataSetChanged redraws all rows.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val data: List<CategoryBean> = adapter.data as List<CategoryBean>
            val bean = data[position]
            data.forEach {
                it.isSelected = false
            }
            bean.isSelected = true
            adapter.notifyDataSetChanged()
        }
    }




    class SelecCategoryrAdapter : BaseQuickAdapter<CategoryBean, CategoryHolder>(R.layout.item_storage_select, null) {
        override fun convert(holder: CategoryHolder, bean: CategoryBean) {
            holder.setData(bean)
        }

        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): CategoryHolder {
            // mContext here is the adapter's own field from BaseQuickAdapter, because a nested
            // class cannot reach the dialog's field.
            return CategoryHolder(View.inflate(mContext, R.layout.item_storage_select, null))
        }

    }

    class CategoryHolder(itemView: View) : BaseHolder<CategoryBean>(itemView) {

        override fun refreshView(bean: CategoryBean) {
            super.refreshView(getData())
            // View.inflate with a null parent leaves the row without layout params, so full width
            // is set here.
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)

            itemView.layoutParams = layoutParams
            val tvName = getView<TextView>(R.id.tv_name)
            val ivSelect = getView<ImageView>(R.id.iv_select)
            tvName.text = bean.saleCategoryName
            if (bean.isSelected){
                ivSelect.visibility = View.VISIBLE
            }else{
                ivSelect.visibility = View.GONE
            }
        }

    }
}
