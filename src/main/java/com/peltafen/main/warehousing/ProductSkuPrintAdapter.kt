/*
 * Binds product rows for printing, each with a picture, name, manufacturer code, an editable copy
 * count and a nested list of SKUs. Editing the count writes it to the product and to each of its
 * SKUs, refreshes the nested list and fires listener. The fromProductList and fromAllot flags are
 * passed down to every nested adapter.
 */
package com.peltafen.main.warehousing

import android.text.Editable
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.MKImage
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.MpsUtils

class ProductSkuPrintAdapter : BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_warehouse_product_sku_print) {

    /**
     * Called after any copy-count change, whether it comes from this row's field or from a nested
     * SKU adapter.
     */
    var listener: (() -> Unit)? = null

    var fromProductList = false

    var fromAllot = false

    override fun convert(holder: BaseViewHolder, item: ProductBeanNew) {
        // Taps on delete, and on sub and add below, are reported through the adapter's item-child
        // click callback and do not change counts here.
        holder.addOnClickListener(R.id.iv_delete)
        val ivCursor = holder.getView<ImageView>(R.id.iv_pic)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvCode = holder.getView<TextView>(R.id.tv_code)
        MKImage.loadRoundImageView(mContext, item.picUrl, ivCursor, 10)
        tvName.text = item.goodsName
        tvCode.text = item.manufacturerCode

        val etCount = holder.getView<EditText>(R.id.et_count)
        val flEtCount = holder.getView<FrameLayout>(R.id.fl_et_count)

        holder.addOnClickListener(R.id.tv_sub)
        holder.addOnClickListener(R.id.tv_add)

        // Recycled holders keep the previous item's watcher in the tag. It is removed before
        // setText so filling in this item does not write into the old one.
        if (etCount.tag is SimpleTextWatcher) {
            val textWatcher = etCount.tag as SimpleTextWatcher
            etCount.removeTextChangedListener(textWatcher)
        }

        //sku规格列表
        val rvList = holder.getView<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(rvList.context)
        // A new nested adapter is built on each bind, and its callback forwards to listener.
        val adapter = WarehouseProductSkuChildItemAdapter {
            listener?.invoke()
        }
        adapter.fromProductList = fromProductList
        adapter.fromAllot = fromAllot
        rvList.adapter = adapter
        adapter.replaceData(item.skuList)

        val watcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // An empty or blank field counts as "0", so clearing it sets copies to 0 for the
                // product and all its SKUs.
                val sString = s.toString().trim().run {
                    this.ifEmpty {
                        "0"
                    }
                }
                val tempCount: Int = sString.toInt()
                item.copies = tempCount

                item.skuList.forEach {
                    it.copies = item.copies
                }
                adapter.notifyDataSetChanged()
                listener?.invoke()

            }
        }
        // The text is set before the watcher is attached, so filling the field does not trigger a
        // write-back.
        etCount.setText(item.copies.toString())
        etCount.setSelection(etCount.text.length)
        etCount.addTextChangedListener(watcher)
        etCount.tag = watcher
        //点击外层的布局弹出软键盘
        flEtCount.setOnClickListener {
            MpsUtils.showEdit(etCount, mContext)
        }
        // Stores the row's current layout position on the clickable frame.
        flEtCount.tag = holder.layoutPosition
    }

}
