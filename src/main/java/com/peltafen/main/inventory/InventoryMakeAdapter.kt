/*
 * Binds each ProductBeanNew to one editable inventory row, showing its name, codes, colour and
 * size, remark and picture. The count field writes straight back into the bound item's num and
 * posts an InventoryCountChangeEvent on every edit. The minus, plus and shade taps are only
 * registered as child clicks, so a listener set up outside this adapter handles them. Each bind
 * adds a new text watcher and keeps it in the field's tag, so the next bind of that recycled view
 * can remove it.
 */
package com.peltafen.main.inventory

import android.text.Editable
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.MKImage
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.InventoryCountChangeEvent
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.MpsUtils

import org.greenrobot.eventbus.EventBus

class InventoryMakeAdapter :
    BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_inventory_make, null) {
    override fun convert(baseViewHolder: BaseViewHolder, item: ProductBeanNew) {
        val etCount = baseViewHolder.getView<EditText>(R.id.et_count)
        val flEtCount = baseViewHolder.getView<FrameLayout>(R.id.fl_et_count)
        
        baseViewHolder.setText(R.id.tv_name, item.goodsName)
        baseViewHolder.setText(R.id.tv_order_no, item.manufacturerCode)
        baseViewHolder.setText(R.id.tv_type, item.color + "; " + item.size)
        // With no remark the label is just the prefix, and the row is hidden by the next line.
        baseViewHolder.setText(R.id.tv_remarks, "备注：" + if (item.remark.isNullOrEmpty()) "" else item.remark)
        // Only show the remark row when there is a remark
        baseViewHolder.setGone(R.id.tv_remarks, !item.remark.isNullOrEmpty())
        val img = baseViewHolder.getView<ImageView>(R.id.iv_pic)
        MKImage.loadImageView(mContext, item.picUrl, img)
        // Detach the watcher from a recycled view before resetting its text
        (etCount.tag as? SimpleTextWatcher)?.apply { etCount.removeTextChangedListener(this) }
        // The old watcher is already removed, so this setText does not overwrite the previous
        // item's num or post an event.
        etCount.setText(item.num.toString())
        // Puts the cursor after the last digit, e.g. after "12".
        etCount.setSelection(etCount.text.length)
        // These ids only reach the host's child-click listener; nothing here changes num for them.
        baseViewHolder.addOnClickListener(R.id.tv_sub)
        baseViewHolder.addOnClickListener(R.id.tv_add)
        baseViewHolder.addOnClickListener(R.id.fl_shade)
        img.setOnClickListener {
            PicDialog(
                mContext,
                item.picUrl
            ).setName(item.goodsName).setCode(item.manufacturerCode).show()
        }
        
        val wacther = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val text = s.toString().trim()
                // Trimmed text such as " 12 " sets 12, while empty or non-integer text such as ""
                // or "3a" sets 0.
                try {
                    item.num = text.toInt()
                } catch (e: Exception) {
                    item.num = 0
                }
                // Posted after every change, including a fallback to 0.
                EventBus.getDefault().post(InventoryCountChangeEvent())
            }

        }
        etCount.addTextChangedListener(wacther)
        // Kept in the tag so the next bind can detach it before resetting the text.
        etCount.tag = wacther
        flEtCount.setOnClickListener {
            MpsUtils.showEdit(etCount, mContext)
        }
        // Records the row's layout position at bind time on the field container.
        flEtCount.tag = baseViewHolder.layoutPosition
    }
}
