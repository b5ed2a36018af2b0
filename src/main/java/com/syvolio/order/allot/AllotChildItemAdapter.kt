/*
 * Binds each ProductSkuAos as a row with a quantity EditText and minus and plus buttons. Typing
 * and button clicks both write the result into item.applyNum and call onSumItemTotal on the given
 * listener, so the parent can recompute its totals. Each row's watcher is kept in the EditText
 * tag, so a recycled row can drop it before new text is set. The single afterNum field is shared
 * by all rows and holds the value most recently computed by any of them.
 */
package com.syvolio.order.allot

import android.text.Editable
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.order.R

class AllotChildItemAdapter(val price: String,
                            val adapter: AllotMakeAdapter.OnSumItemTotalListener)
    : BaseQuickAdapter<ProductSkuAos, BaseViewHolder>(R.layout.item_allot_make_child) {

    /**
     * This field is shared by every row, not held per item: it holds the count last computed by
     * any watcher or button, and dealButton reads it to choose the minus icon.
     */
    private var afterNum = 0

    override fun convert(viewHolder: BaseViewHolder, item: ProductSkuAos) {
        // The shade shows only for a disabled SKU; tapping it forwards a long click to the whole
        // row.
        viewHolder.setGone(R.id.fl_shade, !item.isEnable)
        viewHolder.getView<FrameLayout>(R.id.fl_shade).setOnClickListener {
            viewHolder.itemView.performLongClick()
        }
        viewHolder.setText(R.id.tv_size, item.color + "," + item.size)
        val etNum = viewHolder.getView<EditText>(R.id.et_num)
        val mBtnSub = viewHolder.getView<Button>(R.id.btn_sub)
        val mBtnAdd = viewHolder.getView<Button>(R.id.btn_add)
        //移除数量改变监听
        if (etNum.tag is SimpleTextWatcher) {
            etNum.removeTextChangedListener(etNum.tag as SimpleTextWatcher)
        }
        etNum.setText(item.applyNum.toString())
        val textChangeListener = getTextChangeListener(mBtnSub, mBtnAdd, item)
        etNum.addTextChangedListener(textChangeListener)
        etNum.tag = textChangeListener
        dealButton(mBtnSub, mBtnAdd)
        // Each button first changes the EditText, which fires this row's watcher and its own
        // onSumItemTotal call; the click handler then reports once more.
        mBtnSub.setOnClickListener {
            executeSub(etNum, item)
            adapter.onSumItemTotal(this@AllotChildItemAdapter)
        }
        mBtnAdd.setOnClickListener {
            executeAdd(etNum, item)
            adapter.onSumItemTotal(this@AllotChildItemAdapter)
        }
        // Each bind also reports, so totals are recomputed as rows are laid out.
        adapter.onSumItemTotal(this@AllotChildItemAdapter)
    }

    /**
     * 数值改变监听
     */
    private fun getTextChangeListener(
        mBtnSub: Button,
        mBtnAdd: Button,
        item: ProductSkuAos
    ): SimpleTextWatcher {
        return object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // An empty field counts as 0 but keeps its empty text. A negative number is
                // rewritten to 0, e.g. -3 becomes 0, and that replace runs this watcher again with
                // 0.
                var sNum = s.toString()
                if (s.isEmpty()) {
                    sNum = "0"
                }
                val num: Int
                try {
                    num = sNum.toInt()
                    when {
                        num == 0 -> afterNum = 0
                        num < 0 -> {
                            afterNum = 0
                            s.replace(0, s.length, afterNum.toString()) //数量为负数，自动恢复0
                        }
                        else -> afterNum = num
                    }
                    dealButton(mBtnSub, mBtnAdd)
                    item.applyNum = afterNum
                    adapter.onSumItemTotal(this@AllotChildItemAdapter)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * 加号按钮的点击事件
     */
    private fun executeAdd(mEtNum: EditText, item: ProductSkuAos) {
        // An empty field is first set to 0, which fires the watcher. The value then rises by one,
        // e.g. 4 becomes 5, while a negative value becomes 0.
        try {
            var sNum = mEtNum.text.toString()
            if (TextUtils.isEmpty(sNum)) {
                sNum = "0"
                mEtNum.setText("0")
            }
            var num = sNum.toInt()
            if (num >= 0) {
                afterNum = ++num
            } else if (num < 0) {
                afterNum = 0
            }
            item.applyNum = afterNum
            mEtNum.setText(afterNum.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    /**
     * Lowers the count by one, e.g. 4 becomes 3. At 0 or below it stays at 0 and a toast appears,
     * so this button never takes applyNum below 0.
     */
    private fun executeSub(mEtNum: EditText, item: ProductSkuAos) {
        try {
            var sNum = mEtNum.text.toString()
            if (TextUtils.isEmpty(sNum)) {
                sNum = "0"
                mEtNum.setText("0")
            }
            val num = sNum.toInt()
            if (num > 0) {
                afterNum = num - 1
            } else if (num <= 0) {
                afterNum = 0
                ToastUtils.showToast(GlobalApplication.getContext(), "不能再少了")
            }
            item.applyNum = afterNum
            mEtNum.setText(afterNum.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

    }

    /**
     * 加减按钮是否可以继续点击的处理（防止负数等错误产生）
     */
    private fun dealButton(mBtnSub: Button, mBtnAdd: Button) {
        val canAdd = true
        // The plus icon always looks clickable, and the minus icon looks clickable unless afterNum
        // is 0. Only the backgrounds change here; range checks are made by the click handlers.
        dealBtn(mBtnSub, mBtnAdd, canAdd, afterNum != 0)
    }

    private fun dealBtn(mBtnSub: Button, mBtnAdd: Button, canAdd: Boolean, canSub: Boolean) {
        mBtnAdd.setBackgroundResource(if (canAdd) R.mipmap.icon_add_clik else R.mipmap.icon_add_noclik)
        mBtnSub.setBackgroundResource(if (canSub) R.mipmap.icon_sub_clik else R.mipmap.icon_sub_nocli)
    }
}
