/*
 * Binds one row per product SKU, showing its color and size, its planned count, a shared price and
 * an editable stock count with minus and plus buttons. Typing in the field and pressing either
 * button both write a non-negative count back into item.stockNum, then call the listener's
 * onSumItemTotal so the parent can recompute totals. One afterNum field is shared by all rows and
 * holds the value from the row that changed last. That value decides which icon the minus button
 * shows.
 */
package com.peltafen.main.warehousing

import android.text.Editable
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductSkuAos

@Deprecated("已作废，改为以单个sku为一条商品形式")
class WarehousingStockChildItemAdapter(val price: String,
                                       val adapter: WarehousingStockAdapter.OnSumItemTotalListener):
    BaseQuickAdapter<ProductSkuAos, BaseViewHolder>(R.layout.item_warehousing_stock_child) {

    /**
     * Shared by every row, not stored per item, so it reflects whichever row's watcher or button
     * ran most recently.
     */
    private var afterNum: Int = 0

    override fun convert(viewHolder: BaseViewHolder, item: ProductSkuAos) {
        viewHolder.setText(R.id.tv_size, "${item.color}:${item.size}")
        viewHolder.setText(R.id.tv_plan_stock, item.planNum.toString())
        viewHolder.setText(R.id.tv_price, price)
        val mEtNum = viewHolder.getView<EditText>(R.id.et_num)
        val mBtnSub = viewHolder.getView<Button>(R.id.btn_sub)
        val mBtnAdd = viewHolder.getView<Button>(R.id.btn_add)
        (mEtNum.getTag(R.id.et_num) as? SimpleTextWatcher)?.let { mEtNum.removeTextChangedListener(it) }
        // The text is set before the new watcher is attached, so filling the row neither changes
        // stockNum nor triggers a re-sum.
        mEtNum.setText(item.stockNum.toString())
        val textWatcher = getTextChangeListener(mBtnSub, mBtnAdd, item)
        mEtNum.addTextChangedListener(textWatcher)
        mEtNum.setTag(R.id.et_num, textWatcher)
        dealButton(mBtnSub, mBtnAdd)
        mBtnSub.setOnClickListener {
            executeSub(mEtNum, item)
            adapter.onSumItemTotal()
        }

        mBtnAdd.setOnClickListener {
            executeAdd(mEtNum, item)
            adapter.onSumItemTotal()
        }

        adapter.onSumItemTotal()
    }

    private fun getTextChangeListener(mBtnSub: Button, mBtnAdd: Button, item: ProductSkuAos): SimpleTextWatcher {
        return object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val string = s.toString()
                // A cleared field counts as 0, so stockNum becomes 0 instead of throwing.
                val numStr = if (s.isEmpty()) "0" else string
                try {
                    val num = numStr.toInt()
                    if (num == 0) {
                        afterNum = 0
                    } else if (num < 0) {
                        afterNum = 0
                        // Text such as "-3" is replaced with "0". That replace runs
                        // afterTextChanged again, and the second pass takes the num == 0 branch.
                        s.replace(0, s.length, afterNum.toString())
                    } else {
                        afterNum = num
                    }
                    dealButton(mBtnSub, mBtnAdd)
                    item.stockNum = afterNum
                    adapter.onSumItemTotal()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun executeAdd(mEtNum: EditText, item: ProductSkuAos) {
        try {
            var numStr = mEtNum.text.toString()
            if (TextUtils.isEmpty(numStr)) {
                numStr = "0"
                mEtNum.setText("0")
            }
            val integer = numStr.toInt()
            if (integer >= 0) {
                afterNum = integer + 1
            } else if (integer < 0) {
                afterNum = 0
            }
            item.stockNum = afterNum
            // This setText fires the row's watcher, which sets stockNum again and calls
            // onSumItemTotal. The click handler then calls it once more.
            mEtNum.setText(afterNum.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    private fun executeSub(mEtNum: EditText, item: ProductSkuAos) {
        try {
            var numStr = mEtNum.text.toString()
            if (TextUtils.isEmpty(numStr)) {
                numStr = "0"
                mEtNum.setText("0")
            }
            val integer = numStr.toInt()
            // For example, 1 becomes 0, while 0 stays 0 and shows a toast.
            if (integer > 0) {
                afterNum = integer - 1
            } else if (integer <= 0) {
                afterNum = 0
                ToastUtils.showToast(GlobalApplication.getContext(), "不能再少了")
            }
            item.stockNum = afterNum
            mEtNum.setText(afterNum.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    private fun dealButton(mBtnSub: Button, mBtnAdd: Button) {
        // Plus always gets the active icon. Minus gets the inactive one only when afterNum is 0.
        // Only the background changes, so clicks are still handled.
        dealBtn(mBtnSub, mBtnAdd, true, afterNum != 0)
    }

    private fun dealBtn(mBtnSub: Button, mBtnAdd: Button, canAdd: Boolean, canSub: Boolean) {
        mBtnAdd.setBackgroundResource(
            if (canAdd) R.mipmap.icon_add_clik else R.mipmap.icon_add_noclik)
        mBtnSub.setBackgroundResource(
            if (canSub) R.mipmap.icon_sub_clik else R.mipmap.icon_sub_nocli)
    }
}
