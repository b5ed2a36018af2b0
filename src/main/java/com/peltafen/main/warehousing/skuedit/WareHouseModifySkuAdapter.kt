/*
 * Binds editable SKU rows made of color and size pickers, a stock quantity field and an optional
 * delete button. Clicks on delete, color and size go out as child clicks for the host to handle,
 * while typed quantities are written straight back into each row's ProductSkuAos. isCanDelete is
 * shared by the whole adapter and read only while binding, so a change reaches a row only when
 * that row is next bound.
 */
package com.peltafen.main.warehousing.skuedit

import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductSkuAos

class WareHouseModifySkuAdapter : BaseQuickAdapter<ProductSkuAos, BaseViewHolder>(R.layout.item_sku_modify) {

    private var isCanDelete = false

    override fun convert(holder: BaseViewHolder, bean: ProductSkuAos) {
        holder.addOnClickListener(R.id.btn_delete)
        holder.addOnClickListener(R.id.tv_color)
        holder.addOnClickListener(R.id.tv_size)

        val tvSize: TextView = holder.getView(R.id.tv_size)
        val tvColor: TextView = holder.getView(R.id.tv_color)
        val etNum: EditText = holder.getView(R.id.et_num)
        val etNumDisable: TextView = holder.getView(R.id.et_disable)
        val flNum: FrameLayout = holder.getView(R.id.fl_num)
        val btnDelete: ImageView = holder.getView(R.id.btn_delete)

        // These views are reset on every bind because a recycled view may carry state left from
        // another row.
        etNumDisable.visibility = View.GONE
        etNum.visibility = View.VISIBLE
        btnDelete.visibility = if (isCanDelete) View.VISIBLE else View.GONE

        // An empty size shows the grey prompt and a set size shows in dark text. The color below
        // follows the same rule.
        if (TextUtils.isEmpty(bean.size)) {
            tvSize.text = "请选择"
            tvSize.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_999999))
        } else {
            tvSize.text = bean.size
            tvSize.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
        }

        if (TextUtils.isEmpty(bean.color)) {
            tvColor.text = "请选择"
            tvColor.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_999999))
        } else {
            tvColor.text = bean.color
            tvColor.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
        }

        // Drop the watcher from the previous binding of this recycled view
        (etNum.tag as? SimpleTextWatcher)?.let {
            etNum.removeTextChangedListener(it)
        }
        // The old watcher has to be removed before setText, or it would write this row's text into
        // the previously bound bean. A stock of 0 shows as an empty field, which matches the
        // watcher storing 0 for empty text.
        etNum.setText(if (bean.stockNum == 0) "" else bean.stockNum.toString() + "")
        flNum.visibility = View.VISIBLE
        val textWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                if (!TextUtils.isEmpty(s)) {
                    bean.stockNum = s.toString().trim().toInt()
                } else {
                    bean.stockNum = 0
                }
            }
        }
        etNum.addTextChangedListener(textWatcher)
        // The watcher is kept in the view's tag so the next bind of this view can find it and
        // remove it.
        etNum.tag = textWatcher
    }

    /**
     * Controls whether rows show the delete button. Rows that are already bound keep their old
     * state until they are bound again.
     */
    fun isCanDelete(isCanDelete: Boolean) {
        this.isCanDelete = isCanDelete
    }
}
