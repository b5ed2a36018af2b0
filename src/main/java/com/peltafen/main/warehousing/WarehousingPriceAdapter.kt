/*
 * Binds each purchase product row with up to four editable price fields, filled in order from the
 * priceList entries whose priceType is not 0. Each field keeps in its first tag the index of its
 * entry in priceList. One text watcher per row, shared by all four fields and kept in their second
 * tag, sends edits from whichever field has focus to changePrice. changePrice writes the text into
 * that entry, recomputes every price derived from it through setOtherPriceChange, and reports the
 * row position to the callback set with setOnInputChange. amountPrecision switches both the
 * keyboard and the stored prices to whole numbers.
 */
package com.peltafen.main.warehousing

import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.RoundBackgroundColorSpan
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils

// 进货选择商品
class WarehousingPriceAdapter :
    BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_warehousing_price_list) {

    //为 true 时价格按整数输入
    var amountPrecision = false

    /**
     * Called with the row's adapter position after a price edit has been applied to the item.
     */
    private var listener: ((itemPosition: Int) -> Unit)? = null

    fun setOnInputChange(listener: ((itemPosition: Int) -> Unit)?) {
        this.listener = listener
    }

    private fun setViewVisible(visibility: Int, vararg views: View) {
        for (view in views) {
            view.visibility = visibility
        }
    }

    private fun dealEditTextInputType(vararg editText: EditText) {
        for (input in editText) {
            // In integer mode the field offers a plain number keyboard; otherwise a decimal point
            // can also be typed.
            if (amountPrecision) {
                input.inputType = InputType.TYPE_CLASS_NUMBER
            } else {
                input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: ProductBeanNew) {
        val pic = helper.getView<ImageView>(R.id.iv_pic)
        MKImage.loadImageView(mContext, item.picUrl, pic)
        pic.setOnClickListener {
            PicDialog(mContext, item.picUrl, null)
                .setName(item.goodsName).setCode(item.manufacturerCode).show()
        }
        helper.getView<TextView>(R.id.tv_name).text = item.goodsName
        helper.getView<TextView>(R.id.tv_order_no).text = item.manufacturerCode
        helper.setText(R.id.tv_count, "x" + item.num)
        // The cost price is shown only when SENSITIVE_COST_PRICE is in Constants.sensitiveList;
        // otherwise it is masked.
        helper.setText(
            R.id.tv_cost_price,
            "进货价:" + (if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) MpsUtils.changeValue(
                item.costPrice
            ) else "***")
        )

        val tv_name1 = helper.getView<TextView>(R.id.tv_name1)
        val tv_name2 = helper.getView<TextView>(R.id.tv_name2)
        val tv_name3 = helper.getView<TextView>(R.id.tv_name3)
        val tv_name4 = helper.getView<TextView>(R.id.tv_name4)

        val price1 = helper.getView<EditText>(R.id.price1)
        val price2 = helper.getView<EditText>(R.id.price2)
        val price3 = helper.getView<EditText>(R.id.price3)
        val price4 = helper.getView<EditText>(R.id.price4)

        dealEditTextInputType(*arrayOf(price1, price2, price3, price4))

        // All labels start hidden; setViewText shows a label only for a price entry it fills.
        setViewVisible(View.GONE,
            *arrayOf<View>(tv_name1, tv_name2, tv_name3, tv_name4))

        // The four fields always receive the same watcher together, so checking price1's tag is
        // enough to detach it from all four. Detaching before setViewText keeps the setText calls
        // made during binding from reaching changePrice.
        if (price1.getTag(R.id.tag_second) is SimpleTextWatcher) {
            price1.removeTextChangedListener(price1.getTag(R.id.tag_second) as SimpleTextWatcher)
            price2.removeTextChangedListener(price2.getTag(R.id.tag_second) as SimpleTextWatcher)
            price3.removeTextChangedListener(price3.getTag(R.id.tag_second) as SimpleTextWatcher)
            price4.removeTextChangedListener(price4.getTag(R.id.tag_second) as SimpleTextWatcher)
        }

        var realCurrentItem = 0

        // i is the entry's index in priceList, while realCurrentItem counts only the entries
        // shown; for example, types [0, 1, 2] put entry 1 in price1 and entry 2 in price2. Entries
        // beyond the fourth shown one are not displayed.
        item.priceList.forEachIndexed { i, it ->
            if (it.priceType != 0) {
                when (realCurrentItem) {
                    0 -> setViewText(price1, tv_name1, it, i)
                    1 -> setViewText(price2, tv_name2, it, i)
                    2 -> setViewText(price3, tv_name3, it, i)
                    3 -> setViewText(price4, tv_name4, it, i)
                }
                realCurrentItem++
            }
        }

        // One watcher serves all four fields, so the focused field decides which entry an edit
        // belongs to; if none has focus, the edit is ignored.
        val priceListener = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                AppUtils.checkInputValue(s, 7)
                val inputString = s.toString()
                try {
                    if (price1.hasFocus()) {
                        changePrice(price1, item, inputString, helper)
                    } else if (price2.hasFocus()) {
                        changePrice(price2, item, inputString, helper)
                    } else if (price3.hasFocus()) {
                        changePrice(price3, item, inputString, helper)
                    } else if (price4.hasFocus()) {
                        changePrice(price4, item, inputString, helper)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        price1.addTextChangedListener(priceListener)
        price2.addTextChangedListener(priceListener)
        price3.addTextChangedListener(priceListener)
        price4.addTextChangedListener(priceListener)

        price1.setTag(R.id.tag_second, priceListener)
        price2.setTag(R.id.tag_second, priceListener)
        price3.setTag(R.id.tag_second, priceListener)
        price4.setTag(R.id.tag_second, priceListener)
    }

    internal fun changePrice(price: EditText, item: ProductBeanNew, inputString: String, helper: BaseViewHolder) {
        // This is the index into priceList that setViewText stored on the field.
        val intValue = price.getTag(R.id.tag_first) as Int
        item.priceList[intValue].price = inputString
        setOtherPriceChange(item.priceList[intValue], item.priceList)
        // Restores the text exactly as typed, since setOtherPriceChange may have rewritten this
        // entry's price to a whole number.
        item.priceList[intValue].price = inputString
        listener?.invoke(helper.getAdapterPosition())
    }


    private fun setViewText(
        price: EditText,
        tv_name: TextView,
        it: PriceTypeItem,
        realCurrentItem: Int
    ) {
        // In integer mode the stored price itself is converted, so the item keeps the same value
        // the field shows.
        if (amountPrecision) {
            if (!it.price.isNullOrEmpty()) {
                it.price = MpsUtils.changeValueNoDecimal(it.price)
            }
        }
        price.setText(if (it.price.isNullOrEmpty()) "" else it.price)
        price.setSelection(price.text.toString().trim().length)
        if (it.isDefault) {
            val name = it.name + " 默认"
            val style = SpannableStringBuilder(name)
            val colors = UIUtils.getColor(
                GlobalApplication.getContext(),
                R.color.colorPrimaryMps
            )
            // The span covers only the last two characters, which are the appended default marker.
            style.setSpan(
                RoundBackgroundColorSpan(colors, colors, 4),
                name.length - 2,
                name.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_name.text = style
        } else {
            tv_name.text = it.name
        }
        price.visibility = View.VISIBLE
        tv_name.visibility = View.VISIBLE
        // changePrice reads this back to find the entry this field edits.
        price.setTag(R.id.tag_first, realCurrentItem)
    }

    /**
     * Recomputes, depth first, every entry whose baseTypeId equals this entry's priceTypeId,
     * setting it to this price times its computeExpression divided by 100. It then repeats from
     * each recomputed entry, so chains of derived prices all follow. The edited entry (isPressed
     * true) is only converted to a whole number in integer mode; derived entries are passed to
     * MpsUtils.changeLastPriceItem instead.
     */
    fun setOtherPriceChange(
        item: PriceTypeItem,
        priceList: ArrayList<PriceTypeItem>,
        isPressed: Boolean = true
    ) {
        if (isPressed) {
            if (amountPrecision) {
                item.price = MpsUtils.changeValueNoDecimal(item.price)
            }
        } else
            MpsUtils.changeLastPriceItem(item, amountPrecision)
        for (priceItem in priceList) {
            if (priceItem.baseTypeId == item.priceTypeId && priceItem.computeExpression != null) {
                // For example, a base price of 200 with computeExpression 80 gives 200 * 80 / 100
                // = 160.
                val div = Arith.div(
                    Arith.mul(
                        MpsUtils.toDouble(item.price),
                        priceItem.computeExpression?.toDouble()
                    ), 100.0
                )
                priceItem.price = MpsUtils.changeValue(div)
                setOtherPriceChange(priceItem, priceList, false)
            }
        }
    }
}
