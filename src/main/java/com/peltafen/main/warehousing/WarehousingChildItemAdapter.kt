/*
 * Binds one row per SKU, each with a quantity field and add and subtract buttons. Every quantity
 * change is written straight into the item's stockNum, and the OnSumItemTotalListener is then
 * asked to recompute totals. The buttons only change the field's text; the field's text watcher
 * then parses the text, stores it and notifies the listener, so button presses and typing take the
 * same path. Each recycled EditText keeps its current watcher in its tag, so a rebind can detach
 * it before installing one for the new item.
 */
package com.peltafen.main.warehousing

import android.text.Editable
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductSkuAos

class WarehousingChildItemAdapter(
    val price: String,
    val adapter: WarehousingAdapterNew.OnSumItemTotalListener
) : BaseQuickAdapter<ProductSkuAos, BaseViewHolder>(R.layout.item_warehousing_child) {
    /**
     * Holds the last quantity parsed or computed by any row; it is shared by all rows of this
     * adapter.
     */
    private var afterNum = 0

    override fun convert(viewHolder: BaseViewHolder, item: ProductSkuAos) {
        viewHolder.setGone(R.id.fl_shade, !item.isEnable)
        viewHolder.getView<FrameLayout>(R.id.fl_shade).setOnClickListener {
            viewHolder.itemView.performLongClick()
        }
        viewHolder.setText(R.id.tv_size, item.color + "," + item.size)
        val mEtNum = viewHolder.getView<EditText>(R.id.et_num)
        val mBtnSub = viewHolder.getView<Button>(R.id.btn_sub)
        val mBtnAdd = viewHolder.getView<Button>(R.id.btn_add)
        // Views are recycled, so the watcher from the previous bind must come off first; otherwise
        // typing here would also write into the earlier item's stockNum.
        if (mEtNum.tag is SimpleTextWatcher) {
            mEtNum.removeTextChangedListener(mEtNum.tag as SimpleTextWatcher)
        }
        // The text is set before the new watcher is attached, so filling the field during binding
        // does not store the value or notify the listener.
        mEtNum.setText(item.stockNum.toString())
        val textChangeListener = getTextChangeListener(item)
        mEtNum.addTextChangedListener(textChangeListener)
        mEtNum.setTag(textChangeListener)
        mBtnSub.setOnClickListener { executeSub(mEtNum, item) }
        mBtnAdd.setOnClickListener { executeAdd(mEtNum, item) }
        adapter.onSumItemTotal(this@WarehousingChildItemAdapter)
    }

    private fun getTextChangeListener(item: ProductSkuAos): SimpleTextWatcher {
        val textChangeListener: SimpleTextWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val string = s.toString()
                // An empty field counts as 0; text that cannot be parsed is logged and leaves
                // stockNum unchanged.
                val realString = if (s.isEmpty()) "0" else string
                try {
                    afterNum = realString.toInt()
                    item.stockNum = afterNum
                    adapter.onSumItemTotal(this@WarehousingChildItemAdapter)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }
        return textChangeListener
    }

    private fun executeAdd(mEtNum: EditText, item: ProductSkuAos) {
        try {
            var vStringNum = mEtNum.text.toString()
            if (TextUtils.isEmpty(vStringNum)) {
                vStringNum = "0"
                mEtNum.setText("0")
            }
            val num = vStringNum.toInt()
            afterNum = num + 1
            item.stockNum = afterNum
            // This setText fires the watcher, which stores the value again and notifies the
            // listener; for example 4 becomes 5 and the totals update.
            mEtNum.setText(afterNum.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    private fun executeSub(mEtNum: EditText, item: ProductSkuAos) {
        try {
            var vStringNum = mEtNum.text.toString()
            if (TextUtils.isEmpty(vStringNum)) {
                vStringNum = "0"
                mEtNum.setText("0")
            }
            val num = vStringNum.toInt()
            afterNum = num - 1
            item.stockNum = afterNum
            mEtNum.setText(afterNum.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    private fun dealButton(mBtnSub: Button, mBtnAdd: Button) {
        dealBtn(mBtnSub, mBtnAdd, true, afterNum != 0)
    }

    private fun dealBtn(mBtnSub: Button, mBtnAdd: Button, canAdd: Boolean, canSub: Boolean) {
        mBtnAdd.setBackgroundResource(if (canAdd) R.mipmap.icon_add_clik else R.mipmap.icon_add_noclik)
        mBtnSub.setBackgroundResource(if (canSub) R.mipmap.icon_sub_clik else R.mipmap.icon_sub_nocli)
    }

}
