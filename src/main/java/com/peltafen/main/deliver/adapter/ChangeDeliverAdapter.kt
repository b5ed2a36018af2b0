/*
 * Binds each product row to its picture, name, code, colour and size, plus a quantity editor whose
 * value lives in the item's nowChangeNum. The minus and plus buttons and typed input keep that
 * value within 0 to enableDeliverNum. Each bind swaps the text watcher on recycled views, and
 * boundItems makes the first bind of each object seed the count.
 */
package com.peltafen.main.deliver.adapter

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.MKImage
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.MpsUtils
import java.util.Collections
import java.util.IdentityHashMap

class ChangeDeliverAdapter :
    BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_change_deliver) {
    /**
     * Identity-based, so distinct objects that compare equal are each seeded once.
     */
    private val boundItems: MutableSet<ProductBeanNew> = Collections.newSetFromMap(IdentityHashMap())
    override fun convert(helper: BaseViewHolder, item: ProductBeanNew) {
        val ivPic = helper.getView<ImageView>(R.id.iv_pic)
        MKImage.loadRoundImageView(mContext, item.picUrl, ivPic, 10)
        helper.setText(R.id.tv_name, item.goodsName)
        helper.setText(R.id.tv_code, item.manufacturerCode)
        helper.setText(R.id.tv_size, item.color + "," + item.size)
        val tv_num = helper.getView<TextView>(R.id.tv_num)
        tv_num.inputType = InputType.TYPE_CLASS_NUMBER
        (tv_num.getTag(R.id.tv_num) as? TextWatcher)?.let { tv_num.removeTextChangedListener(it) }
        // Later binds keep the edited value, so a row left at 3 of 5 still shows 3 after scrolling
        // back.
        if (boundItems.add(item)) item.nowChangeNum = item.enableDeliverNum
        tv_num.text = item.nowChangeNum.toString()
        helper.getView<TextView>(R.id.tv_sub).setOnClickListener {
            if (item.nowChangeNum <= 0) return@setOnClickListener
            item.nowChangeNum = item.nowChangeNum!!.minus(1)
            tv_num.text = item.nowChangeNum.toString()
        }
        helper.getView<TextView>(R.id.tv_add).setOnClickListener {
            // With enableDeliverNum 5 and a count of 5, the tap does nothing.
            if (item.nowChangeNum >= item.enableDeliverNum) return@setOnClickListener
            item.nowChangeNum = item.nowChangeNum + 1
            tv_num.text = item.nowChangeNum.toString()
        }
        val watcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                val toInt = MpsUtils.toInt(s.toString().trim())
                item.nowChangeNum = toInt
                // Typing 9 with a maximum of 5 rewrites the field to 5, which re-enters this
                // watcher and passes.
                if (toInt > item.enableDeliverNum) {
                    tv_num.text = item.enableDeliverNum.toString()
                    item.nowChangeNum = item.enableDeliverNum
                }
            }
        }
        tv_num.addTextChangedListener(watcher)
        // The tag lets the next bind of this view find and remove this watcher.
        tv_num.setTag(R.id.tv_num, watcher)
        helper.addOnClickListener(R.id.iv_pic)
    }
}
