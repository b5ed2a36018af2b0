/*
 * Binds each shop code row: an editable description and a picture slot that shows either a camera
 * placeholder or the loaded image with a delete button. Typing writes the trimmed text back into
 * the bean, so the data list always holds the latest input. Each row's watcher is kept in the
 * EditText tag so it can be removed when the view is reused.
 */
package com.peltafen.main.more.manager.shop

import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.MKImage
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ShopCodeBean

class ShopCodeAdapter : BaseQuickAdapter<ShopCodeBean, BaseViewHolder>(R.layout.item_shop_code) {



    override fun convert(helper: BaseViewHolder, bean: ShopCodeBean) {
        // Taps on the picture and delete icons go to the adapter's child click listener, which
        // handles choosing or removing the image.
        helper.addOnClickListener(R.id.iv_pic)
        helper.addOnClickListener(R.id.iv_delete)
        val editText = helper.getView<EditText>(R.id.et_describe)
        val imageView = helper.getView<ImageView>(R.id.iv_pic)
        val deleteView = helper.getView<ImageView>(R.id.iv_delete)
        val textWatcher = object : SimpleTextWatcher() {
            public override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                bean.qrCodeDesc = s.toString().trim()
            }
        }
        // Recycled rows still hold the watcher from an earlier bind. Removing it before setText
        // stops the new text from being written into that earlier bean.
        if (editText.getTag() is SimpleTextWatcher) {
            editText.removeTextChangedListener(editText.getTag() as SimpleTextWatcher)
        }
        editText.setTag(textWatcher)
        if (!TextUtils.isEmpty(bean.qrCodeDesc)) {
            editText.setText(bean.qrCodeDesc)
        } else {
            editText.setText("")
        }
        // With no URL, the delete button is hidden and a placeholder is fitted inside the view.
        // Once a URL is set, the image is loaded cropped to fill the view.
        if (bean.qrCodeUrl == null) {
            deleteView.visibility = View.GONE
            imageView.setImageResource(R.mipmap.takephoto)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        } else {
            deleteView.visibility = View.VISIBLE
            MKImage.loadImageView(mContext, bean.qrCodeUrl!!, imageView)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        editText.addTextChangedListener(textWatcher)
    }


}
