/*
 * Binds ProductSaleBean rows into item_product_sale and shows or hides a combined color and size
 * line based on a groupId flag set from outside. groupId is read each time a row is bound, so rows
 * already on screen keep their old state until they are bound again.
 */
package com.peltafen.main.report.productsale

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.ProductSaleBean
import com.peltafen.utils.utils.ConversionUtils

class ProductSaleAdapter : BaseQuickAdapter<ProductSaleBean, BaseViewHolder>(R.layout.item_product_sale) {

    //根据此状态判断是否显示颜色尺码
    private var groupId = ""

    override fun convert(holder: BaseViewHolder, bean: ProductSaleBean) {
        with(holder) {
            getView<TextView>(R.id.tv_name).text = bean.productName
            getView<TextView>(R.id.tv_pirce).text = ConversionUtils.changeValue(bean.realPrice)
            getView<TextView>(R.id.tv_num).text = "数量：" + bean.realNum
            getView<TextView>(R.id.tv_code).text = bean.manufacturerCode

            val tvColorSize = getView<TextView>(R.id.tv_size_color)
            // Only the exact string "1" shows the line, and the default empty string or any other
            // value hides it. Both branches set visibility because a recycled view keeps the state
            // of the row it showed before.
            if (TextUtils.equals("1",groupId)){
                tvColorSize.visibility = View.VISIBLE
                // Joined with a semicolon, so color A and size B show as "A;B".
                tvColorSize.text = bean.color + ";" + bean.size
            }else{
                tvColorSize.visibility = View.GONE
            }
        }
    }

    /**
     * Takes effect for rows bound after this call, since convert reads the field at bind time.
     */
    fun setGroupId(groupId:String){
        this.groupId = groupId
    }
}
