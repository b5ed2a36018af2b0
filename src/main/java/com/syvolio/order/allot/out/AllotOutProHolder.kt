/*
 * Binds one product row in a list: its picture, name, code, colour and size, stock count, and an
 * editable delivery quantity. Each binding attaches a text watcher to the quantity field that caps
 * input at the stock count and records the accepted text in the product's inputNum. The watcher
 * then fires the callback registered through setDeliverNumChangeCallBack. The watcher is kept in
 * the field's tag so the next binding of a recycled view can detach it.
 */
package com.syvolio.order.allot.out

import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.peltafen.common.base.BaseHolder
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.order.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_allot_pro.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class AllotOutProHolder(view: View, override val containerView: View? = view) :
    BaseHolder<ProductBeanNew>(view), LayoutContainer {

    // Called after every accepted quantity change, but not on the branch that resets over-limit
    // text.
    private var listener: (() -> Unit)? = null

    fun setDeliverNumChangeCallBack(listener: (() -> Unit)?) {
        this.listener = listener;
    }

    override fun refreshView(data: ProductBeanNew?) {
        super.refreshView(data)
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (data != null) {
            // A negative stock count is clamped, so the cap is never below zero; for example, -2
            // becomes 0.
            var maxNum = data.num
            if (maxNum < 0) {
                maxNum = 0
            }

            // drop the watcher left over from a previous binding of this recycled view
            if (et_num.tag is SimpleTextWatcher) {
                et_num.removeTextChangedListener(et_num.tag as SimpleTextWatcher)
            }

            val listener = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    val temp = s.toString().trim()
                    if (!TextUtils.isEmpty(temp)) {
                        // Example: with num 5, typing 8 shows a toast and resets the text to 5.
                        // The reset runs this watcher again, which stores "5" and fires the
                        // callback once.
                        if (temp.toBigInteger() > maxNum.toBigInteger()) {
                            ToastUtils.showToast("最大发货数量为$maxNum")
                            et_num.setText("$maxNum")
                            return
                        } else {
                            data?.apply {
                                inputNum = temp
                            }
                        }
                    } else {
                        // Cleared text is stored as "0" rather than empty.
                        data?.apply {
                            inputNum = "0"
                        }
                    }
                    this@AllotOutProHolder.listener?.invoke()
                }
            }



            et_num.addTextChangedListener(listener)
            // The tag lets the removal step above find this watcher on the next binding.
            et_num.tag = listener

            // The watcher is already attached here, so binding the saved value also goes through
            // the cap and fires the callback.
            et_num.setText(data.inputNum)

            MKImage.loadImageView(mContext, data.picUrl, iv_pic)
            tv_name.text = data.goodsName
            tv_code.text = data.manufacturerCode
            tv_sku.text = data.color + ";" + data.size
            tv_num.text = data.num.toString()
        }
    }
}
