/*
 * Binds product rows. Each row shows a picture whose click is reported as a child click, the name,
 * the code, an optional days-since-entry label, a price line and an optional checkbox. Ticking the
 * checkbox writes the state back to the item and reports it to the listener. The display switches
 * are plain fields read on each bind, so callers must refresh the adapter after changing them.
 */
package com.syvolio.order.product

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R

/**
 * 成品列表: 图片(点开大图), 名称, 货号, 录入天数, 价格(第一个为进货价, 可隐藏), 多选框
 */
class ProductListItemAdapter : BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_product_list_desc, null) {

    //是否显示选中框
    var showCheckBox = false
    private var needShowDays = true
    //是否关闭成本价
    private var closeCostPrice = false

    private var checkedChangeListener: ((checkedBean: ProductBeanNew) -> Unit)? = null

    fun setNeedShowDays(needShowDays: Boolean) {
        this.needShowDays = needShowDays
    }

    fun setCloseCostPrice(closeCostPrice: Boolean) {
        this.closeCostPrice = closeCostPrice
    }

    fun setCheckChangeListener(listener: ((checkedBean: ProductBeanNew) -> Unit)?) {
        checkedChangeListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: ProductBeanNew) {
        helper.addOnClickListener(R.id.iv_pic)
        MKImage.loadImageView(mContext, item.picUrl, helper.getView<ImageView>(R.id.iv_pic))
        helper.setText(R.id.tv_name, item.goodsName)
        helper.setText(R.id.tv_order_no, item.manufacturerCode)
        helper.setText(R.id.tv_days, if (item.createDays.isNullOrEmpty()) "" else "已录入${item.createDays}天")
        // The label shows only when days are enabled and the item has a value. For example,
        // createDays "12" shows 已录入12天.
        helper.setGone(R.id.tv_days, needShowDays && !item.createDays.isNullOrEmpty())
        val prices = StringBuilder()
        // Entries are joined with two spaces as name：value. With closeCostPrice set, the first
        // entry shows ***. An empty price shows -, a value that already contains * is passed
        // through, and any other value is formatted by MpsUtils.
        item.priceList.forEachIndexed { index, price ->
            val value = if (index == 0 && closeCostPrice) "***"
            else if (price.price.isNullOrEmpty()) "-"
            else if (price.price!!.contains("*")) price.price else MpsUtils.changeValue(price.price)
            if (prices.isNotEmpty()) prices.append("  ")
            prices.append(price.name).append("：").append(value)
        }
        helper.setText(R.id.tv_price, prices.toString())
        val cb = helper.getView<CheckBox>(R.id.cb_check)
        cb.visibility = if (showCheckBox) View.VISIBLE else View.GONE
        // A recycled checkbox still holds the previous item's listener, so it is cleared first.
        // Otherwise setting isChecked would write this row's state into that earlier item.
        cb.setOnCheckedChangeListener(null)
        cb.isChecked = item.isChecked
        cb.setOnCheckedChangeListener { _, isChecked ->
            item.isChecked = isChecked
            checkedChangeListener?.invoke(item)
        }
    }
}
