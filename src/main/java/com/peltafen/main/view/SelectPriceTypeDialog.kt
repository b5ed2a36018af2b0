/*
 * Shows a full-screen single-choice list of PriceTypeItem entries and reports the chosen one
 * through a callback. showDialog stores the callback, inflates and shows the dialog, builds the
 * list adapter, then marks the entry whose priceTypeId matches the given id before handing the
 * data over. Selection lives in each item's isSelected flag, which the row binding, the click
 * handler and the confirm button all read or write.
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
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.PriceTypeItem

class SelectPriceTypeDialog(context: Context) : AlertDialog(context), View.OnClickListener {

    private val mContext:Context = context
    private lateinit var tv_cancel : TextView
    private lateinit var tv_confirm : TextView

    private var adapter: SelecPriceTyperAdapter? = null

    /**
     * Replaced on every showDialog call and invoked only from the confirm button.
     */
    private var callback:((PriceTypeItem)->Unit)?=null;

    fun showDialog(id:String?,data:MutableList<PriceTypeItem>?,callback:((PriceTypeItem)->Unit)? ) {
        this.callback = callback
        val view = View.inflate(mContext, R.layout.dialog_select_color, null);
        tv_cancel = view.findViewById(R.id.tv_cancel)
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        tv_title.text = "适用价格"
        tv_confirm = view.findViewById(R.id.tv_confirm)

        tv_cancel.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)

        setView(view)
        this.setCancelable(true)
        val window = window
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        // -1 is MATCH_PARENT, so the transparent window covers the whole screen.
        window?.setLayout(-1, -1)

        show()

        initAdapter(view)

        // Only matching items are flagged; flags already set on these objects are not cleared.
        // TextUtils.equals treats two nulls as equal, so a null id marks items whose priceTypeId
        // is also null.
        if(data!=null && data.isNotEmpty()) {
            for (param in data) {
                if (TextUtils.equals(param.priceTypeId, id)) {
                    param.isSelected = true
                }
            }
        }

        adapter?.setNewData(data)

    }

    class SelecPriceTyperAdapter  :BaseQuickAdapter<PriceTypeItem, PriceHolder>(R.layout.item_storage_select, null) {

        override fun convert(holder: PriceHolder, bean: PriceTypeItem) {
            holder.setData(bean)
        }

        /**
         * The nested class has no outer instance, so mContext here is the base adapter's own
         * field. Inflating with a null parent drops layout params, which PriceHolder sets again.
         */
        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): PriceHolder {
            val view = View.inflate(mContext, R.layout.item_storage_select, null)
            return PriceHolder(view)
        }
    }

    class PriceHolder(view : View) : BaseHolder<PriceTypeItem>(view) {
        override fun refreshView(bean: PriceTypeItem) {
            super.refreshView(getData())
            // Full width and wrap-content height, replacing the params lost when the row was
            // inflated without a parent.
            getItemView().layoutParams = LinearLayout.LayoutParams(-1, -2)
            val tv_name = getView<TextView>(R.id.tv_name);
            val iv_select = getView<ImageView>(R.id.iv_select);
            tv_name.text = bean.name;
            if(bean.isSelected){
                iv_select.visibility=View.VISIBLE
            }else{
                iv_select.visibility=View.GONE
            }
        }
    }




    private fun initAdapter(view: View) {
        val mRecyclerView = view.findViewById<RecyclerView>(R.id.recyclerview);
        mRecyclerView.layoutManager = LinearLayoutManager(mContext);
        adapter = SelecPriceTyperAdapter();
        mRecyclerView.adapter = adapter;
        // Keeps a single selection: every flag is cleared before the tapped row is set, then the
        // whole list is redrawn.
        adapter?.setOnItemClickListener({ adapter, _, position ->
            val datas = adapter.getData() as List<PriceTypeItem>
            val item = datas.get(position);
            for(data in datas){
                data.isSelected=false
            }
            item.isSelected=true
            adapter?.notifyDataSetChanged()
        })
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.tv_cancel -> {
                dismiss();
            }
            // With rows A, B and C where only B is flagged, the callback gets B. If several are
            // flagged, the first in list order wins. If none is flagged, a toast appears and the
            // dialog stays open.
            R.id.tv_confirm -> {
                val data = adapter?.getData()
                val selectList = ArrayList<PriceTypeItem>()
                if(data!=null){
                    for(item in data){
                        if(item.isSelected){
                            selectList.add(item)
                        }
                    }
                }
                if(selectList!=null && selectList.isNotEmpty()){
                    callback?.let { it(selectList[0]) }
                    dismiss()
                }else{
                    ToastUtils.showToast("必须选择一条")
                }

            }
        }
    }

}
