/*
 * Binds one inventory-count record to each row. It loads the goods picture with rounded corners
 * and fills in the code, name, colour, size and the before and after counts. A badge shows the
 * signed difference between the two counts. The badge is green when the difference is positive,
 * red when it is negative, and hidden when it is zero.
 */
package com.peltafen.main.inventory.detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.InventoryProBean

class InventoryProfitLossAdapter  : BaseQuickAdapter<InventoryProBean, BaseViewHolder>(R.layout.item_inventory_profit_loss) {
    override fun convert(helper: BaseViewHolder, item: InventoryProBean) {
        // Registering the picture as a child click target sends taps on it to the adapter's
        // item-child click listener rather than to the row click.
        helper.addOnClickListener(R.id.iv_pic)
        val ivPic = helper.getView<ImageView>(R.id.iv_pic)
        val tvCode = helper.getView<TextView>(R.id.tv_code)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvColor = helper.getView<TextView>(R.id.tv_color)
        val tvSize = helper.getView<TextView>(R.id.tv_size)
        val tvNum = helper.getView<TextView>(R.id.tv_num)
        val tvTime = helper.getView<TextView>(R.id.tv_time)
        val tvPerson = helper.getView<TextView>(R.id.tv_person)
        val tvRemark = helper.getView<TextView>(R.id.tv_remark)
        val tvProfitLoss = helper.getView<TextView>(R.id.tv_profit_loss)
        MKImage.loadRoundImageView(mContext, item.goodsUrl, ivPic, 3)
        tvCode.text = item.manufacturerCode
        tvName.text = item.goodsName
        tvColor.text = item.color
        tvSize.text = item.size
        tvNum.text = "盘前：${item.originalCount}    盘后：${item.takeStockCount}"
        // The == true check treats a null remark like a blank one, so the remark line is hidden
        // for null, empty or whitespace-only text.
        tvRemark.visibility = if (item.remark?.isNotBlank() == true) View.VISIBLE else View.GONE
        tvRemark.text = item.remark
        tvTime.text = ""
        tvPerson.text = if (item.creatorName?.isNotBlank() == true) "盘点员：${item.creatorName}" else ""
        // Colours are set only for a non-zero difference; a recycled row with zero keeps old
        // styling, but the badge is hidden below.
        if (item.diffCount > 0) {
            tvProfitLoss.setBackgroundResource(R.drawable.shape_left_rads_e6fae8)
            tvProfitLoss.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00D212))
        } else if (item.diffCount < 0) {
            tvProfitLoss.setBackgroundResource(R.drawable.shape_left_rads_1afe3d43)
            tvProfitLoss.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_FE3D43))
        }
        tvProfitLoss.visibility = if (item.diffCount == 0) View.GONE else View.VISIBLE
        // A negative number already carries its minus sign, so only positives get one: 5 gives "盈亏
        // +5", -3 gives "盈亏  -3".
        tvProfitLoss.text = "盈亏  " + if (item.diffCount < 0) item.diffCount else "+" + item.diffCount
    }
}
