/*
 * Renders the child rows of a print list, one per product SKU, each with a copy-count editor made
 * of an EditText and minus and plus buttons. Typing, minus and plus all write the count into the
 * bound item's copies. Each plus or minus press also rewrites the EditText, which fires the row's
 * text watcher, and that watcher calls the optional listener after every accepted value. One
 * afterNum field is shared by all rows and holds only the latest computed value. fromProductList
 * and fromAllot should be set before binding because they choose which stock figure is shown.
 */
package com.peltafen.main.warehousing

import android.text.Editable
import android.text.TextUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.utils.MpsUtils

/**
 * 打印列表 二级菜单
 * */
class WarehouseProductSkuChildItemAdapter(var listener: (() -> Unit)? = null) :
    BaseQuickAdapter<ProductSkuAos, BaseViewHolder>(R.layout.item_warehouse_sku_print_child) {
    /**
     * Scratch value shared across all rows; each handler overwrites it before copying it into an
     * item, so it never carries a count from one row to another.
     */
    private var afterNum: Int = 0
    var fromProductList = false
    var fromAllot = false//调拨页面

    override fun convert(holder: BaseViewHolder, item: ProductSkuAos) {

        // The shade's visibility follows the inverse of isEnable, and a tap on it is forwarded to
        // the row's long-click handling.
        holder.setGone(R.id.fl_shade, !item.isEnable)

        val mFlEtCount = holder.getView<FrameLayout>(R.id.fl_et_count)

        holder.getView<FrameLayout>(R.id.fl_shade).setOnClickListener {
            holder.itemView.performLongClick()
        }


        holder.setText(R.id.tv_size, item.color + "," + item.size)
        // fromAllot takes priority and hides the stock text; otherwise num is shown, or stockNum
        // when fromProductList is set.
        if (fromAllot) {
            holder.setGone(R.id.tv_stock, false)
        } else if (!fromProductList) {
            holder.setText(R.id.tv_stock, "${item.num}")
        } else {
            holder.setText(R.id.tv_stock, "${item.stockNum}")
        }

        val mEtNum = holder.getView<EditText>(R.id.et_count)
        val mTvSub = holder.getView<TextView>(R.id.tv_sub)
        val mTvAdd = holder.getView<TextView>(R.id.tv_add)


        // Recycled views still carry the watcher bound for an earlier item, so it is removed
        // first; otherwise the setText below would overwrite that earlier item's copies.
        if (mEtNum.tag != null && mEtNum.tag is SimpleTextWatcher) {
            mEtNum.removeTextChangedListener(mEtNum.tag as SimpleTextWatcher)
        }
        mEtNum.setText(item.copies.toString())
        mEtNum.setSelection(mEtNum.text.length)

        // 输入框的监听
        val textChangeListener: SimpleTextWatcher = getTextChangeListener(item)
        mEtNum.addTextChangedListener(textChangeListener)
        // The watcher is kept in the view tag so the next bind of this view can find and remove
        // it.
        mEtNum.tag = textChangeListener

        // 减号监听
        mTvSub.setOnClickListener {
            executeSub(mEtNum, item)
        }
        // 加号监听
        mTvAdd.setOnClickListener {
            executeAdd(mEtNum, item)
        }


        mFlEtCount.setOnClickListener {
            MpsUtils.showEdit(mEtNum, mContext)
        }
        // Records the holder's layout position at bind time.
        mFlEtCount.tag = holder.layoutPosition
    }

    /**
     * Builds a watcher bound to one item: empty text counts as 0 and negative values are reset to
     * 0, e.g. "-3" becomes "0". Text that does not parse, such as a value beyond Int range, is
     * only logged, and copies keeps its old value.
     */
    private fun getTextChangeListener(item: ProductSkuAos): SimpleTextWatcher {
        return object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                var numString = s.toString()
                if (s.isEmpty()) {
                    numString = "0"
                }
                try {
                    val num = numString.toInt()
                    if (num == 0) {
                        afterNum = 0
                    } else if (num < 0) {
                        afterNum = 0
                        // Replacing the text triggers this watcher again, and that second pass
                        // sees 0, stores it and invokes the listener.
                        s.replace(0, s.length, afterNum.toString())
                    } else {
                        afterNum = num
                    }
                    item.copies = afterNum
                    listener?.invoke()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     *  加号监听
     * @param mEtNum 编辑数据
     * @param entity 数据
     */
    private fun executeAdd(mEtNum: EditText, entity: ProductSkuAos) {
        try {
            var numStr = mEtNum.text.toString()
            // 没有输入值
            if (TextUtils.isEmpty(numStr)) {
                numStr = "0"
                mEtNum.setText("0")
            }
            val num = numStr.toInt()
            if (num >= 0) {
                afterNum = num + 1
            } else if (num < 0) {
                afterNum = 0
            }
            entity.copies = afterNum
            mEtNum.setText(afterNum.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    /**
     * 减号监听
     * @param mEtNum 编辑数据
     * @param entity 数据
     */
    private fun executeSub(mEtNum: EditText, entity: ProductSkuAos) {
        try {
            var numStr = mEtNum.text.toString()
            if (TextUtils.isEmpty(numStr)) {
                numStr = "0"
                mEtNum.setText("0")
            }
            var num = numStr.toInt()
            if (num > 0) {
                num -= 1
                afterNum = num
            } else if (num <= 0) {
                afterNum = 0
                ToastUtils.showToast(GlobalApplication.getContext(), "不能再少了")
            }
            entity.copies = afterNum

            mEtNum.setText(afterNum.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }
}
