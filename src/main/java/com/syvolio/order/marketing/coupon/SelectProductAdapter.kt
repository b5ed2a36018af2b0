/*
 * Binds each selected coupon product row with a rounded thumbnail, the manufacturer code and the
 * goods name. Clicks on a row's iv_delete view are registered as child clicks, which the list
 * dialog's item-child listener turns into row removal.
 */
package com.syvolio.order.marketing.coupon

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.base.BaseActivity
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.order.R

class SelectProductAdapter(var choseType: Int) : BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_select_coupon_product) {

    override fun convert(helper: BaseViewHolder, item: ProductBeanNew) {
        // Registering iv_delete here is what lets setOnItemChildClickListener receive delete taps
        // with the row position.
        helper.addOnClickListener(R.id.iv_delete)
        val ivPic = helper.getView<ImageView>(R.id.iv_pic)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvCode = helper.getView<TextView>(R.id.tv_code)

        // Loads picUrl into the thumbnail with a corner radius of 10.
        MKImage.loadRoundImageView(mContext, item.picUrl, ivPic, 10)
        tvCode.setText(item.manufacturerCode)
        tvName.setText(item.goodsName)
    }

    private fun showEdit(et_: EditText) {
        et_.isFocusable = true
        et_.requestFocus()
        et_.isFocusableInTouchMode = true
        et_.setSelection(et_.text.length)
        val baseActivity = mContext as BaseActivity?
        if (baseActivity != null) {
            val inputMethodManager = baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager?.showSoftInput(et_, 0)
        }
    }
}
