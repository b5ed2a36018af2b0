/*
 * Binds ProductBeanNew rows to item_material_desc, showing the name, manufacturer code, supplier
 * and the first entry of priceList. convert hides the price pair first, then passes index 0 to the
 * four-argument setPriceModule. That overload sets the label and decides whether to show the
 * amount or mask it. The three-argument overload turns the raw price string into display text.
 */
package com.syvolio.order.product

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R

class MaterialListItemAdapter(var type: Int = 0) : BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_material_desc, null) {

    ///是否显示选中框
    var showCheckBox = false
    var needShowDays = true

    //是否关闭成本价
    var closeCostPrice = false

    /**
     * This is stored through setCheckChangeListener and may be null.
     */
    private var checkedChangeListener: ((checkedBean: ProductBeanNew) -> Unit)? = null

    fun setCheckChangeListener(listener: ((checkedBean: ProductBeanNew) -> Unit)?) {
        checkedChangeListener = listener
    }

    //批量设置不可见
    fun setViewInvisible(baseViewHolder: BaseViewHolder, vararg ids: Int) {
        for (id in ids) {
            baseViewHolder.setVisible(id, false)
        }
    }

    override fun convert(baseViewHolder: BaseViewHolder, item: ProductBeanNew) {

        baseViewHolder.setText(R.id.tv_name, item.goodsName)
        baseViewHolder.setText(R.id.tv_order_no, item.manufacturerCode)
        baseViewHolder.setText(R.id.tv_supplier, item.supplier)
        //价格隐藏
        setViewInvisible(baseViewHolder, R.id.tv_price1, R.id.tv_name1)
        item.priceList?.let {
            it.forEachIndexed { index, priceTypeItem ->
                //报价1
                when (index) {
                    // Only the first price entry is bound; any later entries are skipped.
                    0 -> {
                        setPriceModule(baseViewHolder, R.id.tv_price1, R.id.tv_name1, item, index)
                    }
                }
            }

        }

    }

    //报价1
    private fun setPriceModule(baseViewHolder: BaseViewHolder, priceId: Int, nameId: Int, item: ProductBeanNew, it: Int) {
        baseViewHolder.setText(nameId, item.priceList!![it].name)
        if (it == 0) {
            // When closeCostPrice is true, the amount is replaced by "***", but the label and the
            // field stay visible.
            if (!closeCostPrice) {
                setPriceModule(baseViewHolder, priceId, item, it)
            } else {
                baseViewHolder.setText(priceId, "***")
            }
            baseViewHolder.setVisible(priceId, true)
            baseViewHolder.setVisible(nameId, true)
        } else {
            setPriceModule(baseViewHolder, priceId, item, it)
            // For entries other than the first, type 1 hides the pair.
            if (type == 1) {
                baseViewHolder.setVisible(priceId, false)
                baseViewHolder.setVisible(nameId, false)
            } else {
                baseViewHolder.setVisible(priceId, true)
                baseViewHolder.setVisible(nameId, true)
            }
        }
        baseViewHolder.setText(nameId, item.priceList!![it].name)
    }

    private fun setPriceModule(baseViewHolder: BaseViewHolder, priceId: Int, item: ProductBeanNew, it: Int) {
        val priceList = item.priceList!![it].price
        // A null or empty price shows "-".
        if ((priceList == null) || priceList.isEmpty()) {
            baseViewHolder.setText(priceId, "-")
        } else {
            // A price that already contains "*" is treated as masked and shown verbatim. Any other
            // price goes through MpsUtils.dealPrice for formatting.
            if (priceList.contains("*")) {
                baseViewHolder.setText(priceId, priceList)
            } else {
                baseViewHolder.setText(priceId, if (priceList.isEmpty()) "¥ --" else MpsUtils.dealPrice(item.priceList!![it].price!!))
            }

        }
    }
}
