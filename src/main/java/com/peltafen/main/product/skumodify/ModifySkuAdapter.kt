/*
 * Binds a product sku row with colour and size pickers, a delete button and, only in TYPE_ADD
 * mode, a stock field. Typed stock is written back into the bean by a TextWatcher kept in the
 * EditText's tag, so the owner reads stockNum from the data list. convert reads type on every
 * bind, so after setType, rows already on screen change only when rebound.
 */
package com.peltafen.main.product.skumodify

import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.product.add_modify.ProductAddModifyViewModel
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductSkuAos

/**
 * 商品规格(颜色/尺码)列表; 新增商品时可填每个规格的库存
 */
class ModifySkuAdapter : BaseQuickAdapter<ProductSkuAos, BaseViewHolder>(R.layout.item_sku_modify) {

    private var type = ProductAddModifyViewModel.TYPE_ADD

    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, bean: ProductSkuAos) {
        holder.addOnClickListener(R.id.btn_delete)
        holder.addOnClickListener(R.id.tv_color)
        holder.addOnClickListener(R.id.tv_size)

        setChoice(holder.getView(R.id.tv_size), bean.size)
        setChoice(holder.getView(R.id.tv_color), bean.color)

        // The EditText is reused across rows. Its previous watcher is removed before setText;
        // otherwise setText would write this row's value into the old bean.
        val etNum: EditText = holder.getView(R.id.et_num)
        holder.getView<TextView>(R.id.et_disable).visibility = View.GONE
        holder.getView<View>(R.id.fl_num).visibility =
            if (type == ProductAddModifyViewModel.TYPE_ADD) View.VISIBLE else View.GONE
        (etNum.tag as? SimpleTextWatcher)?.let { etNum.removeTextChangedListener(it) }
        // A stock of 0 shows as an empty field, and an empty field writes back 0, so the two map
        // onto each other.
        etNum.setText(if (bean.stockNum == 0) "" else bean.stockNum.toString())
        val textWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Non-empty text is trimmed and parsed as an Int.
                bean.stockNum = if (!TextUtils.isEmpty(s)) s.toString().trim().toInt() else 0
            }
        }
        etNum.addTextChangedListener(textWatcher)
        etNum.tag = textWatcher
    }

    /**
     * An empty or null value shows "请选择" in grey; a chosen value shows in dark text.
     */
    private fun setChoice(tv: TextView, value: String?) {
        if (TextUtils.isEmpty(value)) {
            tv.text = "请选择"
            tv.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_999999))
        } else {
            tv.text = value
            tv.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
        }
    }
}
