/*
 * Binds client product items into cells whose size scales with the screen width, loads each
 * picture through MKImage and shows the quantity as an x-prefixed count.
 */
package com.peltafen.main.client.detail

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.data.ClientProBean
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.UIUtils

class ClientProAdapter : BaseQuickAdapter<ClientProBean, BaseViewHolder>(R.layout.itm_client_pro) {
    override fun convert(holder: BaseViewHolder, bean: ClientProBean) {
        val imageView = holder.getView<ImageView>(R.id.iv_pic)
        val tv_num = holder.getView<TextView>(R.id.tv_num)
        // Scales a 75-unit cell against a 375-unit reference width, so a 1080-pixel screen gives
        // 1080*75/375 = 216 pixels.
        val widthPixels = UIUtils.getScreenWidth(GlobalApplication.getContext()) * 75 / 375
        // Keeps a 75:55 ratio, so a 216-pixel width gives 216*55/75 = 158 pixels high after
        // integer truncation.
        holder.itemView.layoutParams = ViewGroup.LayoutParams(widthPixels, widthPixels * 55 / 75)
        MKImage.loadImageView(mContext,bean.pic,imageView)
        tv_num.text = "x${bean.num}"
    }
}
