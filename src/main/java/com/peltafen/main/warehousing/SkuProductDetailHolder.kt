/*
 * Binds one SizeStock to a list row: it shows the size text and stock count, and lets the user
 * edit price and quantity by typing or with add/subtract buttons. Each accepted edit is written
 * back into the bound SizeStock, and OnCartItemChangedListener.onNumChanged is called. The type
 * field picks the quantity rules: sale-order and allot rows cap positive quantities at stock,
 * warehousing rows cap negative ones, and other rows clamp negatives to zero. An enabled oversell
 * system config skips the stock caps. refreshView must run before any text watcher fires, because
 * the watchers dereference sizeBean.
 */
package com.peltafen.main.warehousing

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.NetWorkUtil
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.SizeStock
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import kotlin.math.abs

class SkuProductDetailHolder(itemView: View, private var type: Int = 0, val activity: Activity) :
    BaseHolder<SizeStock>(itemView), View.OnClickListener {
    private val mTvSize: TextView = itemView.findViewById(R.id.tv_size) //尺码
    /**
     * Optional view: layouts without tv_stock still bind, and only the stock label is skipped.
     */
    private val mTvStock: TextView? = itemView.findViewById(R.id.tv_stock) //件数

    var mEtNum: EditText? = itemView.findViewById(R.id.et_num) //数量
    var tv_price: EditText? = itemView.findViewById(R.id.tv_price) //价格

    /**
     * Used without a null check by the price watcher, so it must be set before the first bind
     * writes the price field.
     */
    private var onCartItemChangedListener: OnCartItemChangedListener? = null
    private var sizeBean: SizeStock? = null
    /**
     * Last accepted quantity; it is copied into sizeBean.afterNum whenever a change is accepted.
     */
    private var afterNum = 0
    /**
     * Stock limit for the bound item, copied from stockNum on each bind and compared against
     * absolute quantities.
     */
    private var mStock = 0

    init {
        // An empty price is turned into "0.0" when the field loses focus, so a blank price is
        // never left displayed.
        tv_price?.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (TextUtils.isEmpty(tv_price!!.text.toString())) {
                    tv_price!!.setText("0.0")
                }
            }
        }

        this.tv_price?.addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                AppUtils.checkInputValue(s, 7)

                // An empty price is stored as "0" rather than an empty string.
                if (!TextUtils.isEmpty(s.toString())) {
                    sizeBean!!.price = s.toString()
                } else {
                    sizeBean!!.price = "0"
                }
                onCartItemChangedListener!!.onNumChanged()
            }
        })
    }

    /**
     * A fresh watcher is built for each bind so that refreshView can detach the previous one
     * through the view tag.
     */
    private fun getSimpleTextWatch(): SimpleTextWatcher {
        return object : SimpleTextWatcher() {
            /**
             * Text before the current edit, used to undo a rejected keystroke.
             */
            var tempStr = ""
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                tempStr = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                // Clearing the field stores a null quantity rather than zero, which lets the focus
                // listener and refreshView tell "blank" from "0".
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    sizeBean!!.afterNum = null
                    if (onCartItemChangedListener != null) onCartItemChangedListener!!.onNumChanged()
                } else {
                    try {
                        var numberStr = s.toString().trim()
                        // A full-width minus is replaced with an ASCII hyphen so the user can
                        // start a negative number; the setText re-enters this watcher.
                        if (TextUtils.equals(numberStr, "－")) {
                            mEtNum?.setText("-")
                            mEtNum?.setSelection(mEtNum?.text!!.length)
                            return
                        }
                        // Any non-integer text is reverted to tempStr with the cursor at the end,
                        // so the field only ever holds text that passed this check.
                        if (!MpsUtils.isInteger(numberStr)) {
                            mEtNum?.setText(tempStr)
                            mEtNum?.setSelection(mEtNum?.text!!.length)
                            return
                        }

                        // 格式化数值
                        if (MpsUtils.checkPriceResetZero(numberStr)) {
                            numberStr = "0"
                        }
                        // toInt throws NumberFormatException for values outside Int range. The
                        // catch below then leaves the typed text and the previous afterNum in
                        // place.
                        val length = numberStr.toInt()
                        //是否允许超卖
                        val isSellOut = MpsUtils.configIsEnable(
                            Constants.systemConfigMap.get(
                                Constants.SYSTEM_SALE_OVERSELL
                            )
                        )
                        if (!isSellOut) {
                            // Example without oversell and with stock 5: a sale-order row typing 8
                            // gives abs(8) > 5 and is reverted with a toast. A warehousing row
                            // typing -7 is rejected, while -3 is accepted.
                            if ((type == Constants.SALE_ORDER_COMING || type == Constants.ALLOT_COMING) && length > 0                                //销售单入库数量超过库存
                                || type == Constants.WAREHOUSING_COMING && length < 0
                            ) {
                                if (abs(length) > mStock) {
                                    mEtNum?.setText(tempStr)
                                    mEtNum?.setSelection(if (mEtNum == null || mEtNum?.getText() == null) 0 else mEtNum?.getText()?.length!!)
                                    ToastUtils.showToast(GlobalApplication.getContext(), "库存不足")
                                    return
                                }
                            }
                        }
                        // Sale-order and warehousing rows keep negative quantities as typed.
                        if (type == Constants.SALE_ORDER_COMING || type == Constants.WAREHOUSING_COMING) {
                            afterNum = length
                        } else {
                            if (length == 0) {
                                afterNum = 0
                            } else if (length < 0) {
                                afterNum = 0
                                // Negatives in other row types are rewritten to "0". Replacing the
                                // Editable re-enters this watcher, which then stores 0.
                                s.replace(0, s.length, "" + afterNum)
                            } else {
                                afterNum = length
                            }
                        }
                        sizeBean!!.afterNum = afterNum
                        if (null != onCartItemChangedListener) {
                            onCartItemChangedListener!!.onNumChanged()
                        }
                        // The cursor is moved to the end so that further typing appends digits.
                        if (null != mEtNum) mEtNum!!.setSelection(mEtNum!!.getText().length)
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun refreshView(skuBean: SizeStock) {
        super.refreshView(skuBean)
        sizeBean = skuBean
        // The stock label is reset to the normal colour on every bind, because recycled rows may
        // carry another item's styling.
        mStock = skuBean.stockNum
        mTvStock?.let {
            it.text = "${mStock}件"
            it.setTextColor(
                UIUtils.getColor(
                    GlobalApplication.getContext(),
                    R.color.color_343434
                )
            )
        }
        if (tv_price != null) {
            tv_price!!.setText(sizeBean!!.price)
            // A "; " is inserted before every occurrence of the size inside colorAndSize, e.g.
            // "BlackXL" with size "XL" becomes "Black; XL".
            mTvSize.setText(skuBean.colorAndSize.replace(skuBean.size, "; " + skuBean.size, false))
        } else {
            mTvSize.setText(skuBean.size)
        }
        // On focus, a lone "0" is cleared so typing replaces it. On blur, "0" is restored only
        // when the bound quantity converts to zero.
        mEtNum?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) { //获取焦点
                if (mEtNum?.text.toString() == "0") {
                    mEtNum?.setText("")
                    KeyBoardUtil().showInputMethod(activity, mEtNum)
                }
            } else { //失去焦点
                if (mEtNum?.text.toString() == "") {
                    if (MpsUtils.toInt(sizeBean?.afterNum) == 0) mEtNum?.setText("0")
                }
            }
        }
        // The previous bind's watcher is removed first, so writing the bound value below skips the
        // quantity checks and a recycled view keeps exactly one watcher.
        if (mEtNum?.getTag() is SimpleTextWatcher) {
            mEtNum?.removeTextChangedListener(mEtNum?.getTag() as TextWatcher)
        }
        if (null != sizeBean!!.afterNum) {
            mEtNum?.setText(sizeBean!!.afterNum.toString())
        } else {
            // A missing quantity shows blank on inventory rows and "0" on all other rows.
            if (type == Constants.INVENTORY_COMING) {
                mEtNum?.setText("")
            } else {
                mEtNum?.setText("0")
            }
        }
        // The listener is notified after each bind so that totals reflect the newly bound item.
        if (null != onCartItemChangedListener) onCartItemChangedListener!!.onNumChanged()
        mEtNum?.setSelection(mEtNum?.getText()!!.length)
        val simpleTextWatch = getSimpleTextWatch()
        mEtNum?.addTextChangedListener(simpleTextWatch)
        // The watcher is stored in the tag so the next refreshView can remove it.
        mEtNum?.setTag(simpleTextWatch)
    }

    /**
     * Restores the quantity field's default background and text colour.
     */
    private fun dealBtnNormal() {
        mEtNum?.setBackground(
            UIUtils.getDrawable(
                GlobalApplication.getContext(),
                R.drawable.shape_et_layer
            )
        )
        mEtNum?.setTextColor(
            UIUtils.getColor(
                GlobalApplication.getContext(),
                R.color.color_343434
            )
        )
    }

    override fun onClick(v: View) {
        // Button presses do nothing while there is no network connection.
        if (!NetWorkUtil.isConnection(GlobalApplication.getContext())) return
        if (v.id == R.id.btn_add) {
            executeAdd()
        } else if (v.id == R.id.btn_sub) {
            executeSub()
        }
    }

    //减少数量
    private fun executeSub() {
        try {
            var numberStr = mEtNum?.text.toString()
            // An empty field or a lone "-" counts as 0.
            if (TextUtils.isEmpty(numberStr) || TextUtils.equals(numberStr, "-")) numberStr = "0"
            var number = numberStr.toInt()
            if (type == Constants.SALE_ORDER_COMING || type == Constants.WAREHOUSING_COMING) {
                number--
                //是否允许超卖
                val isSellOut = MpsUtils.configIsEnable(
                    Constants.systemConfigMap.get(
                        Constants.SYSTEM_SALE_OVERSELL
                    )
                )
                if (!isSellOut) {
                    if (type == Constants.WAREHOUSING_COMING) //不允许超卖 再判断负库存
                    {
                        // Example with stock 2: a warehousing field at -2 decrements to -3, abs(3)
                        // > 2 shows a toast, and the value is not changed.
                        if (number < 0 && abs(number) > mStock) {
                            ToastUtils.showToast(GlobalApplication.getContext(), "库存不足")
                            return
                        }
                    }
                }
                afterNum = number
            } else {
                // Outside sale-order and warehousing rows, positive values decrement, and anything
                // at or below zero settles at 0 with a toast.
                if (number > 0) {
                    afterNum = --number
                } else {
                    if (number > mStock) {
                        afterNum = mStock
                    } else if (number <= 0) {
                        afterNum = 0
                        ToastUtils.showToast(GlobalApplication.getContext(), "不能再少了")
                    }
                }
            }
            sizeBean!!.afterNum = afterNum
            // setText triggers the quantity watcher, which validates the value again and notifies
            // the listener.
            mEtNum?.setText(afterNum.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    //增加数量
    private fun executeAdd() {
        try {
            var numberStr = mEtNum?.text.toString()
            if (TextUtils.isEmpty(numberStr) || TextUtils.equals(numberStr, "-")) numberStr = "0"
            val number = numberStr.toInt()
            if (type == Constants.SALE_ORDER_COMING || type == Constants.WAREHOUSING_COMING) {
                if (type == Constants.SALE_ORDER_COMING) {
                    //是否允许超卖
                    val isSellOut = MpsUtils.configIsEnable(
                        Constants.systemConfigMap.get(
                            Constants.SYSTEM_SALE_OVERSELL
                        )
                    )
                    if (!isSellOut) {
                        // Example with stock 3: a sale-order field at 3 would become 4 > 3, so it
                        // stops with a toast. Warehousing rows increment without this check.
                        if (number + 1 > mStock) {
                            ToastUtils.showToast(GlobalApplication.getContext(), "库存不足")
                            return
                        }
                    }
                }
                afterNum = number + 1
            } else if (type == Constants.ALLOT_COMING) {
                //是否允许超卖
                val isSellOut = MpsUtils.configIsEnable(
                    Constants.systemConfigMap.get(
                        Constants.SYSTEM_SALE_OVERSELL
                    )
                )
                if (!isSellOut) {
                    // Allot rows share the sale-order stock cap when oversell is off.
                    if (number + 1 > mStock) {
                        ToastUtils.showToast(GlobalApplication.getContext(), "库存不足")
                        return
                    }
                }
                // A negative field is reset to 0 instead of being incremented.
                if (number >= 0) {
                    afterNum = number + 1
                } else if (number < 0) {
                    afterNum = 0
                } else {
                    if (number >= mStock) {
                        afterNum = mStock
                        ToastUtils.showToast(GlobalApplication.getContext(), "不能再多了～")
                    }
                }
            } else {
                // Other row types increment from zero or above and reset negatives to 0, with no
                // stock cap.
                if (number >= 0) {
                    afterNum = number + 1
                } else if (number < 0) {
                    afterNum = 0
                } else {
                    if (number >= mStock) {
                        afterNum = mStock
                        ToastUtils.showToast(GlobalApplication.getContext(), "不能再多了～")
                    }
                }
            }
            sizeBean!!.afterNum = afterNum
            // As in executeSub, the quantity watcher runs again on this text and notifies the
            // listener.
            mEtNum?.setText(afterNum.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    /**
     * Must be called before the row's price field first changes, since the price watcher requires
     * a listener.
     */
    fun setOnCartItemChangedListener(onCartItemChangedListener1: OnCartItemChangedListener?) {
        onCartItemChangedListener = onCartItemChangedListener1
    }
}
