package com.syvolio.order.deliver

import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.peltafen.common.base.BaseHolder
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.order.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class DeliverProductHolder(view: View, override val containerView: View = view) : BaseHolder<ProductBeanNew>(
    view
), LayoutContainer {

    private var listener: (() -> Unit)? = null
    /**
     * Stores a callback that runs after each accepted quantity edit (empty text or a value within
     * the limit), so the owner can recompute totals. Passing null turns it off.
     */
    fun setDeliverNumChangeCallBack(listener: (() -> Unit)?) {
        this.listener = listener
    }

    override fun refreshView(data: ProductBeanNew?) {
        super.refreshView(data)
        // Replaces the item's layout params on every bind, so the row always fills the parent's
        // width and wraps its content's height.
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        if (data != null) {
            // The most that may still be delivered is sold minus already delivered, clamped at
            // zero. For example, saleNum 10 and deliverNum 4 give max 6.
            var max = data.saleNum - data.deliverNum
            if (max < 0) {
                max = 0
            }
            // Holders are recycled, so the watcher from the previous bind is kept in the
            // EditText's tag and removed here. Otherwise it would keep writing into the old item's
            // data.
            if (containerView.findViewById<EditText>(R.id.et_num).tag is SimpleTextWatcher) {
                containerView.findViewById<EditText>(R.id.et_num).removeTextChangedListener(containerView.findViewById<EditText>(R.id.et_num).tag as SimpleTextWatcher)
            }

            val watcher : SimpleTextWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    val trim = s.toString().trim()
                    // The raw text is saved before any check, so it can be restored when the row
                    // is bound again.
                    data.inputNum = trim
                    if (!TextUtils.isEmpty(trim)) {
                        // The comparison uses BigInteger, so very long digit strings are compared
                        // without overflowing Int. For example, typing "7" with max 6 shows a
                        // toast and rewrites the field to "6". That rewrite fires this watcher
                        // again, which stores 6 and notifies the listener. The return stops the
                        // listener from running for the rejected value.
                        if (trim.toBigInteger() > max.toBigInteger()) {
                            ToastUtils.showToast("最大发货数量为" + max)
                            containerView.findViewById<EditText>(R.id.et_num).setText(max.toString())
                            return
                        } else {
                            data.num = trim.toInt()
                        }
                    } else {
                        data.num = 0
                    }
                    listener?.invoke()
                }
            }
            // The watcher is attached before the setText below, so restoring inputNum also syncs
            // num and calls the listener during bind.
            containerView.findViewById<EditText>(R.id.et_num).addTextChangedListener(watcher)
            containerView.findViewById<EditText>(R.id.et_num).tag = watcher

            val pos = adapterPosition
            containerView.findViewById<TextView>(R.id.tv_no).text = pos.toString()

            containerView.findViewById<EditText>(R.id.et_num).setText(data.inputNum)

            MKImage.loadImageView(mContext, data.picUrl, containerView.findViewById<ImageView>(R.id.iv_pic))
            containerView.findViewById<TextView>(R.id.tv_name).text = data.goodsName
            containerView.findViewById<TextView>(R.id.tv_code).text = data.manufacturerCode
            containerView.findViewById<TextView>(R.id.tv_sku).text = data.color + ";" + data.size
            containerView.findViewById<TextView>(R.id.tv_deliver_num).text = "已发货：" + data.deliverNum
            containerView.findViewById<TextView>(R.id.tv_sale_num).text = data.saleNum.toString()
            containerView.findViewById<TextView>(R.id.tv_num).text = "库存数量：" + data.stockNum
        }
    }
}
