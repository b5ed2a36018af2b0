/*
 * Shows a bottom-anchored, full-width dialog listing the chosen coupon products, where rows can be
 * deleted and narrowed by a search box. showDialog stores the list in data, builds the window,
 * then wires the adapter, the delete handler and the search watcher. While a search is active the
 * adapter holds a filtered copy, and isSearchData tells the delete handler to also remove the item
 * from data. The count label always reflects data.size.
 */
package com.syvolio.order.marketing.coupon

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.order.R

class CouponProductSelectListDialog(context: Context, type: Int) : AlertDialog(context) {
    private val mContext: Context = context
    lateinit var adapter: SelectProductAdapter
    lateinit var data: ArrayList<ProductBeanNew>
    /**
     * True only while the search box holds non-empty text; set by searchData and read by the
     * delete handler.
     */
    var isSearchData: Boolean = false
    /**
     * listener runs after each row deletion; confirmCallBack runs from the OK button. The window
     * is sized and shown before the views are looked up and wired.
     */
    fun showDialog(data: ArrayList<ProductBeanNew>, choseType: Int,  listener: (() -> Unit)?, confirmCallBack: (() -> Unit)?) {
        this.data = data
        val view = View.inflate(mContext, R.layout.dialog_coupon_product_select_list, null)
        setView(view)
        setCancelable(true)
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.decorView.setPadding(0, 0, 0, 0)
            val attributes = window.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
            window.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_ffffff)))
        }
        show()

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        val tvSelectProNum = view.findViewById<TextView>(R.id.select_pro_num)
        val btnOk = view.findViewById<TextView>(R.id.btn_ok)
        val etSearch = view.findViewById<EditText>(R.id.et_search)
        btnOk.setText("确定")
        btnOk.setOnClickListener(View.OnClickListener {
            dismiss()
            // all { false } is true only for an empty list, so with nothing selected the dialog
            // just closes without calling confirmCallBack.
            if(data.all { false }){
                return@OnClickListener
            }
            confirmCallBack?.invoke()
        })
        view.findViewById<ImageView>(R.id.back).setOnClickListener { dismiss() }
        tvSelectProNum.setText("已选：${data.size}")
        adapter = SelectProductAdapter(choseType)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        adapter.setNewData(data)

        // The same handler fires for any registered child view; only iv_delete removes a row, but
        // the count and row refresh below run on every click.
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            if(baseQuickAdapter.data.size>position){
                val t = baseQuickAdapter.data[position] as ProductBeanNew
                if (view.getId() == R.id.iv_delete) {
                    // 搜索情况，同时从原数据中移除该商品
                    if (isSearchData) {
                        data.iterator().apply {
                            while (hasNext()) {
                                if (next() == t) {
                                    remove()
                                    return@apply
                                }
                            }
                        }
                    }
                    baseQuickAdapter.remove(position)
                    listener?.invoke()
                    // Removing the last visible row closes the dialog, even if a search is hiding
                    // other items still in data.
                    if(baseQuickAdapter.data.size==0){
                        dismiss()
                    }
                }

                tvSelectProNum.text = "已选：${data.size}"
                // Rebinds every remaining row, passing the adapter's list as the payload.
                baseQuickAdapter.notifyItemRangeChanged(0, baseQuickAdapter.data.size, baseQuickAdapter.data)
            }
        }
        etSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                searchData(s?.toString())
            }
        })
    }

    /**
     * Null or empty text restores the full list; any other text keeps items whose goodsName,
     * manufacturerCode or supplier contains it as a case-sensitive substring, e.g. "ab" matches a
     * name "xabc" but not "XABC".
     */
    private fun searchData(text: String?) {
        if (TextUtils.isEmpty(text)) {
            isSearchData = false
            adapter.setNewData(data)
        } else {
            isSearchData = true
            val filteredItems = ArrayList<ProductBeanNew>()
            for (p in data) {
                if (p.goodsName.contains(text!!) || p.manufacturerCode.contains(text!!) || p.supplier.contains(text!!)) {
                    filteredItems.add(p)
                }
            }
            adapter.setNewData(filteredItems)
        }
    }
}
