/*
 * Binds each product row of an order list and turns edits in the row into changes on the product
 * object itself. convert fills the row from the product and reads system config switches to decide
 * whether the discount badge, price editing and below-cost warning apply. Count edits go through a
 * text watcher, and final-price edits are committed when the field loses focus; both reach
 * changeTrans. changeTrans recomputes transMoney as unit price times count, refreshes the subtotal
 * and posts an OrderResetPriceEvent. Watchers are kept in view tags so that a recycled row can
 * detach them before it is filled again.
 */
package com.syvolio.order.adapter

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.method.DigitsKeyListener
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ConversionUtils
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.OrderResetPriceEvent
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.dialog.PSEditDialog
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R

import org.greenrobot.eventbus.EventBus

import java.util.concurrent.atomic.AtomicReference

class SellListAdapterNew(type: Int) :
    BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_order_list, null) {

    /**
     * Mode chosen by the caller: 2 forces typed counts to be negative, and 3 shows the state
     * badge.
     */
    var fromType: Int = type
    var priceTypeId: String = ""
    var beforeEditSkuStock: HashMap<String,Int>? = null

    /**
     * The order of the steps matters. Old watchers are removed before the count and price text are
     * set, and new ones are attached only afterwards, so filling the row never fires changeTrans
     * or posts an event.
     */
    override fun convert(baseViewHolder: BaseViewHolder, item: ProductBeanNew) {
        val etCount = baseViewHolder.getView<EditText>(R.id.et_count)
        val llPrice = baseViewHolder.getView<LinearLayout>(R.id.ll_price)
        val flEtCount = baseViewHolder.getView<FrameLayout>(R.id.fl_et_count)
        val etFinalPrice = baseViewHolder.getView<EditText>(R.id.et_final_price)
        val tvCountMoney = baseViewHolder.getView<TextView>(R.id.tv_count_money)
        val tvDiscount = baseViewHolder.getView<TextView>(R.id.tv_discount)
        if (MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_GOODS_DISCOUNT])) {
            tvDiscount.visibility = View.VISIBLE
            //设置默认售价
            val defPrice = if (item.defaultPrice.isNullOrEmpty()) {
                MpsUtils.getUnitPrice(list = item.priceList)
            } else {
                MpsUtils.changeValue(item.defaultPrice)
            }
            // A discount is shown only when the unit price is below the reference. For example, 80
            // against 100 gives 0.8 times 10 = 8.0 for the badge, and discountValue is built from
            // 80.0. At or above the reference, the bare label shows and discountValue is cleared.
            if ((MpsUtils.toDouble(item.unitPrice) - MpsUtils.toDouble(defPrice)) < 0.0) {
                val discountAll = Arith.div(MpsUtils.toDouble(item.unitPrice), MpsUtils.toDouble(defPrice)) * 10
                val discount = MpsUtils.changeDiscountValue(discountAll)
                item.discountValue = MpsUtils.changeValue(Arith.mul(discountAll, 10.0))
                tvDiscount.text = "$discount" + "折"
            } else {
                tvDiscount.text = "折"
                item.discountValue = null
            }
            // shared with the dialog's OK listener
            val tvDiscountRef = AtomicReference<TextView?>(tvDiscount)
            val defPriceRef = AtomicReference<String?>(defPrice)
            val etFinalPriceRef = AtomicReference<EditText?>(etFinalPrice)
            val tvCountMoneyRef = AtomicReference<TextView?>(tvCountMoney)
            tvDiscount.setOnClickListener {
                // A label of only "折" means no discount is set, so the dialog title shows no
                // value.
                val discountStr = if (tvDiscount.text == "折") "" else "${tvDiscount.text}"
                PSEditDialog(mContext)
                    .setTitle("折扣 $discountStr")
                    .setTitle2("商品单价：${defPriceRef.get()}")
                    .showPriceCheckedView()
                    .setEditTextType(2)
                    .setEditMaxLength(2)//最多2位
                    .setHint("请输入折扣百分比")
                    .setBtnOkListener_2(SellListAdapterNewConvertDiscountOkClosure(item, tvDiscountRef, defPriceRef, etFinalPriceRef, this@SellListAdapterNew, tvCountMoneyRef))
                    .setCancelable(false)
                    .show()
            }

        } else {
            tvDiscount.visibility = View.GONE
        }
        // This allows digits and a decimal point but no sign, so a price cannot be typed as
        // negative.
        etFinalPrice.keyListener = DigitsKeyListener(false, true)
        // setGone(id, visible) shows the view when the flag is true. The tag is hidden for a zero
        // count. A positive count uses isReBuy and a negative count uses isReBuyReturn, each with
        // its own text and colour.
        if (item.num == 0) {
            baseViewHolder.setGone(R.id.tv_tag, false)
        } else if (item.num > 0) {
            baseViewHolder.setGone(R.id.tv_tag, item.isReBuy)
            baseViewHolder.setText(R.id.tv_tag, "复购")
            baseViewHolder.setBackgroundRes(R.id.tv_tag, R.color.colorPrimaryMps)
        } else {
            baseViewHolder.setGone(R.id.tv_tag, item.isReBuyReturn)
            baseViewHolder.setText(R.id.tv_tag, "补货退货")
            baseViewHolder.setBackgroundRes(R.id.tv_tag, R.color.color_10B1B2)
        }

        val tvState = baseViewHolder.getView<TextView>(R.id.tv_state)
        // A shade covers the row when the item is disabled; its clicks go to the adapter's child
        // click handler.
        baseViewHolder.setGone(R.id.fl_shade,!item.isEnable)
        if (MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_ORDER_EDIT_PRICE])) {
            etFinalPrice.isEnabled = true
            etFinalPrice.setBackgroundResource(R.color.color_F8F8F8)
        } else {
            etFinalPrice.isEnabled = false
            etFinalPrice.setBackgroundResource(R.color.white)
        }
        // In mode 3 the sign of the count picks the badge: positive shows "换", negative shows "退",
        // and zero hides it.
        if (fromType == 3) {
            tvState.visibility = View.VISIBLE
            if (item.num > 0) {
                baseViewHolder.setBackgroundRes(R.id.tv_state, R.color.colorPrimaryMps)
                baseViewHolder.setTextColor(
                    R.id.tv_state,
                    UIUtils.getColor(GlobalApplication.getContext(), R.color.white)
                )
                tvState.text = "换"
            } else if (item.num < 0) {
                baseViewHolder.setBackgroundRes(R.id.tv_state, R.color.color_FEC8C9)
                baseViewHolder.setTextColor(
                    R.id.tv_state,
                    UIUtils.getColor(GlobalApplication.getContext(), R.color.color_FE3D43)
                )
                tvState.text = "退"
            } else {
                tvState.visibility = View.GONE
            }

        } else {
            tvState.visibility = View.GONE
        }

        baseViewHolder.setText(R.id.tv_name, item.goodsName)
        baseViewHolder.setText(R.id.tv_order_no, item.manufacturerCode)
        baseViewHolder.setText(R.id.tv_type, "${item.color}; ${item.size}")
        baseViewHolder.setText(R.id.tv_money, "单价：${MpsUtils.changeValue(item.getSalePriceSimp())}")
        val remark = item.remark
        baseViewHolder.setText(R.id.tv_remarks, "备注：${if (remark.isNullOrEmpty()) "" else item.remark}")
        baseViewHolder.setGone(R.id.tv_remarks, !remark.isNullOrEmpty())
        val ivPic = baseViewHolder.getView<ImageView>(R.id.iv_pic)
        MKImage.loadImageView(mContext, item.picUrl, ivPic)
        // A recycled row still carries the watchers from its previous item. Without removing them,
        // the setText calls below would write this item's text into that other product.
        if (etCount.tag is SimpleTextWatcher) {
            etCount.removeTextChangedListener(etCount.tag as SimpleTextWatcher)
            etFinalPrice.removeTextChangedListener(etFinalPrice.tag as SimpleTextWatcher?)
        }
        etCount.setText("${item.num}")
        etCount.setSelection(etCount.text.length)
        etFinalPrice.setText(ConversionUtils.changeValue(item.unitPrice.toDouble()))
        // When no cost price is set, one is filled in from the priceList entries with priceType 0.
        // If several are non-empty, the last one in list order wins.
        if (item.costPrice.isNullOrEmpty()) {
            if (item.priceList.isNotEmpty()) {
                val priceList: MutableList<PriceTypeItem> =
                    item.priceList
                for (priceTypeItem in priceList) {
                    if (priceTypeItem.priceType == 0) {
                        if (!priceTypeItem.price.isNullOrEmpty()) {
                            item.costPrice = priceTypeItem.price
                        }
                    }
                }
            }
        }


        // The below-cost check runs only when the config switch is on and a cost price exists. A
        // unit price under cost shows tv_flag and turns the price red. Every other case hides the
        // flag and uses the primary colour.
        if (MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_ORDER_CHECK_PRICE]) && MpsUtils.isPriceNotEmpty(
                item.costPrice)
        ) {
            if (item.unitPrice.toDouble() < item.costPrice!!.toDouble()) {
                baseViewHolder.setGone(R.id.tv_flag, true)
                etFinalPrice.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.color_FE3D43
                    )
                )
            } else {
                baseViewHolder.setGone(R.id.tv_flag, false)
                etFinalPrice.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.colorPrimaryMps
                    )
                )
            }
        } else {
            baseViewHolder.setGone(R.id.tv_flag, false)
            etFinalPrice.setTextColor(
                UIUtils.getColor(
                    GlobalApplication.getContext(),
                    R.color.colorPrimaryMps
                )
            )
        }
        etFinalPrice.setSelection(etFinalPrice.text.length)
        baseViewHolder.addOnClickListener(R.id.tv_sub)
        baseViewHolder.addOnClickListener(R.id.tv_add)
        baseViewHolder.addOnClickListener(R.id.fl_shade)
        ivPic.setOnClickListener {
            val picUrl = item.picUrl
            PicDialog(mContext, picUrl).setName(item.goodsName).setCode(item.manufacturerCode)
                .show()
        }
        //数量
        val simpleTextWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Full-width minus signs are normalised and a doubled minus is collapsed before
                // parsing.
                var tmpCount = s.toString().trim().replace("－","-").replace("--","-")
                // A trailing minus after other characters, such as "5-", is deleted. The delete
                // fires this watcher again with "5", so this pass returns.
                if (tmpCount.length > 1 && tmpCount.endsWith("-")){
                    s?.delete(tmpCount.length-1,tmpCount.length)
                    return
                }
                if (MpsUtils.checkPriceResetZero(tmpCount)) {
                    tmpCount = "0"
                }
                // In mode 2 a positive count is rewritten as its negative, so "3" becomes "-3".
                // The setText re-enters this watcher, which then stores -3, so this pass returns
                // without storing.
                if (fromType == 2) {
                    if (tmpCount.toInt() > 0) {
                        etCount.setText("" + tmpCount.toInt() * -1)
                        return
                    }
                }
                // Count changes pass no price flag, so the posted event reports priceChange as
                // false.
                item.num = tmpCount.toInt()
                changeTrans(item, tvCountMoney)
            }
        }

        etCount.addTextChangedListener(simpleTextWatcher)
        etCount.tag = simpleTextWatcher
        //最终价格
        val finalPriceTextWatcher: SimpleTextWatcher = SellListAdapterNewConvertTextWatcherFinalPriceClosure()
        // The typed price reaches the product only when focus leaves the field, not on every
        // keystroke.
        val focusChangeListener: View.OnFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                onEditTextFocusChange(etFinalPrice, item, tvCountMoney)
            }
        }
        etFinalPrice.addTextChangedListener(finalPriceTextWatcher)
        etFinalPrice.onFocusChangeListener = focusChangeListener
        etFinalPrice.tag = finalPriceTextWatcher
        // The llPrice tag marks the row's view as already having a layout listener, so rebinding
        // does not stack duplicates.
        if (llPrice.tag == null) llPrice.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            //获取当前界面可视部分
            llPrice.getWindowVisibleDisplayFrame(r)
            val screenHeight = llPrice.rootView.height
            // The gap between the root height and the visible frame bottom stands for the keyboard
            // height. At 200 px or less the keyboard counts as closed, and clearing focus then
            // triggers the focus listener, which commits the price.
            val keyHeight = screenHeight - r.bottom
            if (keyHeight <= 200) {
                if (etFinalPrice.hasFocus()) {
                    etFinalPrice.clearFocus()
                }
            }
        }
        llPrice.tag = true
        flEtCount.setOnClickListener {
            showEdit(etCount)
        }
        // This records the adapter position that the count area was last bound to.
        flEtCount.tag = baseViewHolder.layoutPosition

        // If transMoney cannot be parsed, the subtotal shows 0.0 rather than failing the bind.
        var moneyNow = 0.0
        try {
            moneyNow = item.transMoney.toDouble()
        } catch (e: Exception) {
        }
        baseViewHolder.setText(R.id.tv_count_money, "小计：${item.num}件，共${ConversionUtils.changeValue(moneyNow)}")
    }

    /**
     * 编辑框失去焦点
     */
    internal fun onEditTextFocusChange(
        etFinalPrice: EditText,
        item: ProductBeanNew,
        tvCountMoney: TextView
    ) {
        // Blank or reset-to-zero input is committed as "0".
        var finalPriceStr = etFinalPrice.text.toString().trim()
        if (MpsUtils.checkPriceResetZero(finalPriceStr)) {
            finalPriceStr = "0"
        }
        var priceChange = false
        // The values are compared as numbers, so "10" against "10.00" counts as unchanged. In that
        // case only the subtotal and event are refreshed, and unitPriceChangeSet is left alone.
        if (MpsUtils.toDouble(finalPriceStr) != MpsUtils.toDouble(item.unitPrice)) {
            priceChange = true
            item.unitPrice = finalPriceStr
            item.unitPriceChangeSet = finalPriceStr
        }
        changeTrans(item, tvCountMoney,priceChange)

    }
    /**
     * This makes the count field focusable, moves the cursor to the end and asks the input method
     * to show the keyboard for it.
     */
    private fun showEdit(et: EditText) {
        et.isFocusable = true
        et.requestFocus()
        et.isFocusableInTouchMode = true
        et.setSelection(et.text.length)
        if (mContext as BaseActivity? != null) {
            var manager = (mContext as BaseActivity).getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager?
            manager?.showSoftInput(et, 0)
        }

    }
    /**
     * This recomputes transMoney from the current unitPrice and num, for example 12.5 × 3 = 37.5.
     * It rewrites the subtotal text in the same format convert uses.
     */
    private fun changeTrans(item: ProductBeanNew, tvCountMoney: TextView,priceChange :Boolean = false) {
        item.transMoney = Arith.mul(item.unitPrice.toDouble(), item.num.toDouble()).toString()
        tvCountMoney.text =
            "小计：" + item.num + "件，共" + ConversionUtils.changeValue(item.transMoney.toDouble())
        // The event carries the goods id, or an empty string when it is null, together with the
        // current unit price. Listeners can use it to recompute order totals.
        EventBus.getDefault().post(
                OrderResetPriceEvent(
                        item.goodsId?: "",
                        item.unitPrice,
                        priceChange
                )
        )

    }


}
