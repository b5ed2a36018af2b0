/*
 * Binds pending-stock rows per size, showing the size, the reformatted order time and the pending
 * quantity, and lets the user type an inbound quantity. Each edit is written back to the row's
 * item and reported to the constructor's listener, so the owner can collect quantities without
 * reading the views.
 */
package com.peltafen.main.outgoing

import android.text.Editable
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.res.TimeUtil
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PendStockResponseDTO

class SectionSizeAdapter(val listener: (String, String, String, String) -> Unit) :
    BaseQuickAdapter<PendStockResponseDTO, BaseViewHolder>(R.layout.item_size) {

    override fun convert(helper: BaseViewHolder, item: PendStockResponseDTO) {
        helper.setText(R.id.tv_size_name, item.size)
        helper.setText(
            R.id.tv_time, TimeUtil.strToStr(
                item.placeOrderTime,
                TimeUtil.simpleDateFormatAll,
                TimeUtil.sdfYMD1
            )
        )
        helper.setText(R.id.tv_wait_num, MpsUtils.toString(item.pendInStorageNum))
        val editText = helper.getView(R.id.et_num) as EditText
        // Views are recycled, so the watcher kept in the tag is removed before setText; otherwise
        // filling this row would fire the previous row's watcher and overwrite that item.
        if (editText.tag is SimpleTextWatcher) {
            // 取消之前的监听,避免内容复用时多次回调
            editText.removeTextChangedListener(editText.tag as SimpleTextWatcher)
        }
        editText.setText(item.theInStorageNum)
        val etWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(p0: Editable?) {
                super.afterTextChanged(p0)
                val str: String = p0.toString().trim()
                item.theInStorageNum = str
                // Arguments are colorId, sizeId, placeOrderTime (empty when null) and the trimmed
                // text.
                listener.invoke(
                    item.colorId.toString(),
                    item.sizeId.toString(),
                    item.placeOrderTime ?: "",
                    str
                )
            }
        }
        editText.addTextChangedListener(etWatcher)
        editText.tag = etWatcher

    }
}
