/*
 * Binds each section-number row: the item's comma-separated image string becomes a list of picture
 * beans, the first is shown as a rounded thumbnail, and tapping it opens a picture dialog over the
 * whole list.
 */
package com.peltafen.main.outgoing

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.SectionNumBean
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.dialog.PicDialog

class SectionNumberAdapter : BaseQuickAdapter<SectionNumBean, BaseViewHolder>(R.layout.item_section_number) {
    override fun convert(helper: BaseViewHolder, item: SectionNumBean) {
        var img_pic = helper.getView<ImageView>(R.id.iv_pic)
        var strImgs = item.imgs
        if(strImgs == null) strImgs = ""
        // A null imgs is treated as empty; for example "a.jpg,b.jpg" yields two beans, and only
        // "a.jpg" is loaded into the thumbnail.
        var strImags = strImgs.split(",")
        var imgs = ArrayList<ProductPicBean>()
        for (strimage in strImags) {
            imgs.add(ProductPicBean(picUrl = strimage))
        }
        if(strImags.isNotEmpty()){
            MKImage.loadRoundImageView(mContext,imgs[0].picUrl,img_pic,10)
        }else{
            MKImage.loadRoundImageView(mContext,"",img_pic,10)
        }
        // The dialog gets every parsed image, opens at index 0 and is titled with the item name.
        img_pic.setOnClickListener(View.OnClickListener { v: View? ->
            PicDialog(
                mContext,
                "",
                imgs,
                0
            ).setName(item.name).show()
        })
        helper.setText(R.id.tv_code,item.code)
        helper.setText(R.id.tv_name,item.name)
        // The disabled label is visible only when enable is 0.
        helper.setGone(R.id.tv_disabled,item.enable == 0)
    }

}
