/*
 * Binds each ProductBeanNew into a stock row with an editable received quantity and plus and minus
 * buttons, and shows running totals in three caller-supplied TextViews. Every bind attaches a
 * fresh text watcher and uses the EditText tag to detach the watcher left by the row's previous
 * item. Button clicks only rewrite the EditText, so the watcher is what stores item.realNum and
 * calls sumTotal. Cost figures show as *** unless the cost-price flag is in
 * Constants.sensitiveList.
 */
package com.peltafen.main.warehousing

import android.text.Editable
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils

class WarehousingStockAdapter(private val ivCart: TextView,
                              private val tvCartNum: TextView,
                              private val footerStock: TextView): BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_warehousing_stock_list) {

    /**
     * One value shared by every row: the quantity most recently computed by any watcher or button,
     * which dealButton reads for the minus image.
     */
    private var afterNum: Int = 0
    /**
     * Both totals are rebuilt from scratch by sumTotal and are public for reading.
     */
    var totalNum = 0
    var totalPrice: Double = 0.0

    interface OnSumItemTotalListener {
        fun onSumItemTotal()
    }

    override fun convert(helper: BaseViewHolder, item: ProductBeanNew) {
        helper.addOnClickListener(R.id.tv_modify)
        MKImage.loadImageView(mContext, item.picUrl, helper.getView<ImageView>(R.id.iv_pic))
        helper.addOnClickListener(R.id.iv_pic)
        helper.getView<TextView>(R.id.tv_name).text = item.goodsName
        helper.setText(R.id.tv_sku, "${item.color};${item.size}")
        helper.setText(R.id.tv_cost_price, "进货价：" +
                (if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE))
                    MpsUtils.changeValue(item.costPrice) else "***"))
        helper.setText(R.id.tv_order_no, item.manufacturerCode)
        helper.setText(R.id.tv_plan_stock, item.num.toString())
        val mEtNum = helper.getView<EditText>(R.id.et_num)
        // drop the watcher left over from a recycled row before setting the new value
        if (mEtNum.tag is SimpleTextWatcher) {
            val oldWatcher = mEtNum.tag as SimpleTextWatcher
            mEtNum.removeTextChangedListener(oldWatcher)
        }
        // Runs after the old watcher is gone and before the new one is added, so filling in the
        // value neither writes into the previous item nor recomputes anything.
        helper.setText(R.id.et_num, item.realNum.toString())
        val mBtnSub = helper.getView<Button>(R.id.btn_sub)
        val mBtnAdd = helper.getView<Button>(R.id.btn_add)
        val textWatcher = getTextChangeListener(mBtnSub, mBtnAdd, item)
        mEtNum.addTextChangedListener(textWatcher)
        // Kept on the view so the next bind of this recycled row can remove it.
        mEtNum.tag = textWatcher
        dealButton(mBtnSub, mBtnAdd)
        mBtnSub.setOnClickListener {
            executeSub(mEtNum, item)
        }

        mBtnAdd.setOnClickListener {
            executeAdd(mEtNum, item)
        }
        // Recomputes totals across all data on every bind, not just this row.
        sumTotal()
    }

    /**
     * Empty text counts as 0, so "4" becomes 5 and a negative value becomes 0; the setText then
     * fires the watcher, which refreshes the totals.
     */
    private fun executeAdd(mEtNum: EditText, item: ProductBeanNew) {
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
            item.realNum = afterNum
            mEtNum.setText(afterNum.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    /**
     * "3" becomes 2, while 0 or less stays at 0 and shows a toast instead of going negative.
     */
    private fun executeSub(mEtNum: EditText, item: ProductBeanNew) {
        try {
            var numStr = mEtNum.text.toString()
            if (TextUtils.isEmpty(numStr)) {
                numStr = "0"
                mEtNum.setText("0")
            }
            val integer = numStr.toInt()
            if (integer > 0) {
                afterNum = integer - 1
            } else if (integer <= 0) {
                afterNum = 0
                ToastUtils.showToast(GlobalApplication.getContext(), "不能再少了")
            }
            item.realNum = afterNum
            mEtNum.setText(afterNum.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    /**
     * Overridden so totals follow deletions, including those from the delete dialog.
     */
    override fun remove(position: Int) {
        super.remove(position)
        sumTotal()
    }

    /**
     * For example, cost 2.5 with quantity 4 plus cost 10 with quantity 1 gives totalNum 5 and
     * totalPrice 20.0.
     */
    private fun sumTotal() {
        totalNum = 0
        totalPrice = 0.0
        data.forEach {
            totalNum += it.realNum
            totalPrice += Arith.mul(MpsUtils.toDouble(it.costPrice), it.realNum.toDouble())
        }
        ivCart.text = "合计数量：${totalNum}件"
        footerStock.text = totalNum.toString()
        tvCartNum.text = "¥" + (if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE))
            MpsUtils.changeValue(totalPrice) else "***")
    }

    private fun getTextChangeListener(mBtnSub: Button, mBtnAdd: Button, item: ProductBeanNew): SimpleTextWatcher {
        return object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val string = s.toString()
                // An emptied field counts as 0 but is not rewritten, unlike in the button
                // handlers.
                val numStr = if (s.isEmpty()) "0" else string
                try {
                    val num = numStr.toInt()
                    if (num == 0) {
                        afterNum = 0
                    } else if (num < 0) {
                        afterNum = 0
                        // Replacing the text inside afterTextChanged re-enters this watcher, which
                        // then sees 0.
                        s.replace(0, s.length, afterNum.toString())
                    } else {
                        afterNum = num
                    }
                    dealButton(mBtnSub, mBtnAdd)
                    item.realNum = afterNum
                    sumTotal()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The add image always looks active; the minus image looks inactive only when afterNum is 0.
     */
    private fun dealButton(mBtnSub: Button, mBtnAdd: Button) {
        dealBtn(mBtnSub, mBtnAdd, true, afterNum != 0)
    }

    private fun dealBtn(mBtnSub: Button, mBtnAdd: Button, canAdd: Boolean, canSub: Boolean) {
        mBtnAdd.setBackgroundResource(
            if (canAdd) R.mipmap.icon_add_clik else R.mipmap.icon_add_noclik)
        mBtnSub.setBackgroundResource(
            if (canSub) R.mipmap.icon_sub_clik else R.mipmap.icon_sub_nocli)
    }
}
