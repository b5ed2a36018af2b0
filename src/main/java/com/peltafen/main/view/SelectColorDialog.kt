/*
 * Shows a full-screen dialog for choosing one color for a product SKU, with a search box whose
 * text is passed to the caller. showDialog builds the view, shows it, creates the adapter,
 * preselects the color matching the SKU's colorId and attaches the search watcher. The caller can
 * answer a search by passing a new list to refreshUI. Selection is stored in each ColorBean's
 * selected flag, which row clicks set and the holder reads. Confirm reports the selected bean
 * through ColorDialogCallback, and when the list is empty a placeholder row lets the user ask
 * AddColorListener to add the typed text as a new color.
 */
package com.peltafen.main.view

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ColorBean
import com.syvolio.core.data.ProductSkuAos

class SelectColorDialog(context1: Context) : AlertDialog(context1), View.OnClickListener {
    private val mContext = context1
    private var callback: ColorDialogCallback? = null
    private var addColorListener: AddColorListener? = null
    private lateinit var mTvCancel: TextView
    private lateinit var mTvConfirm: TextView
    private lateinit var mEtSearch: EditText
    private var adapter:SelecColorAdapter? = null
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_cancel -> dismiss()
            // Confirm passes every bean flagged as selected to getColorBean and does not dismiss
            // the dialog here.
            R.id.tv_confirm -> {
                adapter?.data?.forEach {
                    if (it.selected){
                        callback?.getColorBean(it)
                    }
                }
            }
        }

    }

    /**
     * The callback and both listeners may be null. data may be null, which leaves nothing to
     * preselect.
     */
    fun showDialog(productSkuBean:ProductSkuAos, data:List<ColorBean>?, callback: ColorDialogCallback?,addColorListener: AddColorListener?,searchListener:((String)->Unit)?){
        this.callback = callback
        this.addColorListener = addColorListener
        val contentView = View.inflate(mContext, R.layout.dialog_select_color, null)
        mTvCancel = contentView.findViewById(R.id.tv_cancel)
        mTvConfirm = contentView.findViewById(R.id.tv_confirm)
        val ll_search:LinearLayout = contentView.findViewById(R.id.ll_search)
        mEtSearch = contentView.findViewById(R.id.et_search)
        mEtSearch.hint = "搜索颜色"
        ll_search.visibility = View.VISIBLE
        mTvCancel.setOnClickListener(this)
        mTvConfirm.setOnClickListener(this)
        this.setView(contentView)
        setCancelable(true)
        val window = window
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        show()
        // initAdapter must run before setNewData below, because adapter stays null until then.
        initAdapter(contentView)
        data?.run {
            forEach {
                // TextUtils.equals treats two nulls as equal, so a SKU with a null colorId flags
                // every color whose id is null. Flags are only set here, never cleared.
                if(TextUtils.equals(it.id,productSkuBean.colorId)){
                    it.selected = true
                }
            }
        }
        adapter?.setNewData(data)
        // Each text change sends the trimmed text, so "  red " becomes "red", and a cleared box
        // sends an empty string.
        mEtSearch.addTextChangedListener(object :SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                searchListener?.invoke(s.toString().trim())
            }
        })
    }

    private fun initAdapter(view: View) {
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerview)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = layoutManager
        adapter = SelecColorAdapter()
        // The adapter shows this placeholder row whenever its list is empty, including after
        // refreshUI passes an empty list.
        adapter?.setEmptyView(getEmptyView())
        recyclerView.adapter = adapter
        // Clears every flag and then flags the tapped row, which keeps at most one selection.
        // notifyDataSetChanged then redraws every row's check icon.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val data: List<ColorBean> = adapter.data as List<ColorBean>
            val bean = data[position]
            data.forEach {
                it.selected = false
            }
            bean.selected = true
            adapter.notifyDataSetChanged()
        }
    }

    private fun getEmptyView(): View {
        val inflater: LayoutInflater = LayoutInflater.from(mContext)
        val view: View = inflater.inflate(R.layout.empty_select_color_or_size, null)
        val tv_title: TextView = view.findViewById(R.id.tv_title)
        val tv_add: TextView = view.findViewById(R.id.tv_add)
        tv_title.text = mContext.resources.getString(R.string.empty_color)
        // Only non-empty search text is forwarded, and it is not trimmed here, unlike the text
        // sent to searchListener. For example, " red" is passed with its leading space.
        tv_add.setOnClickListener {
            if (mEtSearch.text.toString().isNotEmpty()){
                addColorListener?.addColor(mEtSearch.text.toString())
            }
        }
        val params = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        )
        // A fixed 44dp height, converted to pixels, replaces the WRAP_CONTENT given above.
        params.height = UIUtils.dip2px(GlobalApplication.getContext(), 44)
        view.layoutParams = params
        return view
    }

    /**
     * Replaces the whole list. The SKU's color is not preselected again here, so only flags
     * already set on the new beans show a check icon.
     */
    fun refreshUI(list:ArrayList<ColorBean>){
        adapter?.setNewData(list)
    }

    class SelecColorAdapter : BaseQuickAdapter<ColorBean, ColorHolder>(R.layout.item_storage_select, null) {
        override fun convert(holder: ColorHolder, bean: ColorBean) {
            holder.setData(bean)
        }

        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): ColorHolder {
            // mContext here is the adapter's own field from BaseQuickAdapter, because a nested
            // class cannot reach the dialog's field.
            return ColorHolder(View.inflate(mContext, R.layout.item_storage_select, null))
        }

    }

    class ColorHolder(itemView: View) : BaseHolder<ColorBean>(itemView) {

        override fun refreshView(bean: ColorBean) {
            super.refreshView(getData())
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)

            itemView.layoutParams = layoutParams
            val tvName = getView<TextView>(R.id.tv_name)
            val ivSelect = getView<ImageView>(R.id.iv_select)
            // Rows are numbered from layoutPosition, so position 0 shows "1. " followed by the
            // color name.
            tvName.text = "${this.layoutPosition+1}"+". "+ bean.name
            if (bean.selected){
                ivSelect.visibility = View.VISIBLE
            }else{
                ivSelect.visibility = View.GONE
            }
        }

    }

    /**
     * Clears both listeners when a dismiss listener is registered, not when the dialog is
     * dismissed. After this call, confirm and the add button no longer reach the caller.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(listener)
        callback = null
        addColorListener = null
    }

    interface ColorDialogCallback {
        fun getColorBean(colorBean: ColorBean)
    }

    interface AddColorListener{
        fun addColor(color:String)
    }

}
