/*
 * Fills one grid cell per HomeFunctionBean, showing its name and an icon picked from its code.
 */
package com.peltafen.main.home.configuration

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.HomeFunctionBean

/**
 * 首页配置 底部适配器
 */
class HomeConfigDownAdapter : BaseQuickAdapter<HomeFunctionBean, BaseViewHolder>(R.layout.item_home_config_down) {


    override fun convert(holder: BaseViewHolder, bean: HomeFunctionBean) {
        val iv_pic = holder.getView<ImageView>(R.id.iv_pic)
        val tv_name = holder.getView<TextView>(R.id.tv_name)
        tv_name.text = bean.name
        // Registering iv_add is what lets HomeConfigurationActivity's item-child listener receive
        // taps on it and move the bean to the top grid.
        holder.addOnClickListener(R.id.iv_add)

        HomeIconUtils.setImageResource(iv_pic, bean.code)

    }
}
