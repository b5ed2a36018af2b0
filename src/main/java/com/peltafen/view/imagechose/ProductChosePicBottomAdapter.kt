/*
 * Binds each ProductChangePicBean in the list to one row of the bottom item layout.
 */
package com.peltafen.view.imagechose

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.view.R

class ProductChosePicBottomAdapter (productVos: MutableList<ProductChangePicBean>?)  :
    BaseQuickAdapter<ProductChangePicBean, BaseViewHolder>(R.layout.item_product_chose_pic_bottom, productVos){

    /**
     * Called for each bound row; code and name are written to their text views exactly as stored,
     * without formatting.
     */
    override fun convert(helper: BaseViewHolder, item: ProductChangePicBean) {
        helper.setText(R.id.tv_code,item.manufacturerCode)
        helper.setText(R.id.tv_name,item.goodsName)
    }


}
