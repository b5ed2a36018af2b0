/*
 * Lists shops by name and shows a disabled marker only on shops whose isEnable flag is false.
 */
package com.peltafen.main.more.manager.shop

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.ShopBean

class ShopManageAdapter : BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.item_shop_manager) {
    override fun convert(helper: BaseViewHolder, bean: ShopBean) {

        val name = helper.getView<TextView>(R.id.tv_name)

        val tv_dis = helper.getView<TextView>(R.id.tv_dis)

        name.text = bean.storeName;
        // Both branches set the visibility, so a recycled row never keeps the marker from an
        // earlier shop.
        if(!bean.isEnable){
            tv_dis.visibility = View.VISIBLE;
        }else{
            tv_dis.visibility = View.GONE;
        }

    }

}
