/*
 * Fills one item_out_receipt_list row per OutListBean: receipt number, provider, storage and user
 * names, a quantity ending in 件, two amounts prefixed with ¥, a reformatted date and a colored
 * status label. The adapter keeps no state of its own. BaseQuickAdapter calls convert for each row
 * it binds.
 */
package com.peltafen.main.outgoing

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.data.OutListBean
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.utils.MpsUtils

class OutReceiptListAdapter : BaseQuickAdapter<OutListBean, BaseViewHolder>(R.layout.item_out_receipt_list) {

    override fun convert(helper: BaseViewHolder, item: OutListBean) {
        helper.setText(R.id.tv_code, item.inStorageNo)
        helper.setText(R.id.tv_factory_name, item.processProviderName)
        helper.setText(R.id.tv_warehousing_num, MpsUtils.toInt(item.inStorageNum).toString()+"件")
        helper.setText(R.id.tv_storehouse_name, item.storageName)
        helper.setText(R.id.tv_warehousing_people, item.inStorageUserName)
        helper.setText(R.id.tv_real_pay, "¥" + MpsUtils.changeValue(item.paidAmount))
        // The date is parsed with simpleDateFormatAll and written back out in the sdfYMD1 pattern.
        helper.setText(R.id.tv_warehousing_time, TimeUtil.strToStr(item.inStorageDate,TimeUtil.simpleDateFormatAll,TimeUtil.sdfYMD1))
        helper.setText(R.id.tv_need_pay, "¥" + MpsUtils.changeValue(item.realAmount))
        val mtvState = helper.getView<TextView>(R.id.tv_state)
        // Status "1" gives a gray 已作废 label and "2" gives a green 已生效 label. Any other value
        // leaves the text, color and background that the reused view already has.
        if (item.status == "1") {
            mtvState.text = "已作废"
            mtvState.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_999999))
            mtvState.setBackgroundResource(R.drawable.shape_4radius_e8e7e6)
        } else if (item.status == "2") {
            mtvState.text = "已生效"
            mtvState.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_35be51))
            mtvState.setBackgroundResource(R.drawable.shape_4radius_eaf8ed)
        }
    }
}
