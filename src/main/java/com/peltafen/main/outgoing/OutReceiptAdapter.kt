/*
 * Renders goods rows for an outbound receipt, each with a cover image, code, name, summed stock-in
 * quantity and amount. Each row also has a nested list of size lines taken from
 * pendStockResponseDTOList. The type set at construction decides whether delete icons and the
 * expand toggle appear, and it is passed on to each row's OutReceiptSizeAdapter. Deletes on either
 * level are reported through the one listener callback, and the caller changes the data.
 */
package com.peltafen.main.outgoing

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PendStockRequestDTO
import com.syvolio.core.utils.ViewUtil

class OutReceiptAdapter : BaseQuickAdapter<PendStockRequestDTO, BaseViewHolder> {
    /**
     * The arguments are whether a size line was hit, the goods row's adapter position, and the
     * size line's position, which is -1 when the whole goods row is meant.
     */
    var listener: ((Boolean, Int, Int) -> Unit)? = null
    var type = 0

    constructor(
        type: Int = 0,
        listener: ((Boolean, Int, Int) -> Unit)? = null
    ) : super(R.layout.item_out_receipt_title) {
        this.type = type
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder, item: PendStockRequestDTO) {
        val rv_size = helper.getView<RecyclerView>(R.id.rv_size)
        val tv_is_open = helper.getView<TextView>(R.id.tv_is_open)
        val iv_pic = helper.getView<ImageView>(R.id.iv_pic)
        val tv_warehouse_num = helper.getView<TextView>(R.id.tv_warehouse_num)
        val tv_money_num = helper.getView<TextView>(R.id.tv_money_num)
        helper.addOnClickListener(R.id.cl_title)
        // Type 0 hides both the delete icon and the expand toggle, so the row can only be read.
        // Any other type shows them.
        if (type == 0) {
            helper.setGone(R.id.iv_delete, true)
            helper.setGone(R.id.tv_is_open, true)
        } else {
            helper.setGone(R.id.iv_delete, false)
            helper.setGone(R.id.tv_is_open, false)
        }

        // goodsImgs holds comma-separated image URLs, and null is treated as an empty string. Only
        // the first URL is loaded as the thumbnail, while the full list goes to PicDialog when the
        // picture is tapped.
        val images = (item.goodsImgs ?: "").split(",")
        val imgList = ArrayList<ProductPicBean>()
        for (image in images) {
            imgList.add(ProductPicBean(picUrl = image))
        }
        if (images.isNotEmpty()) {
            MKImage.loadRoundImageView(mContext, imgList[0].picUrl, iv_pic, 10)
        } else {
            MKImage.loadRoundImageView(mContext, "", iv_pic, 10)
        }

        iv_pic.setOnClickListener {
            PicDialog(mContext, "", imgList)
                .setName(item.goodsName)
                .show()
        }

        helper.setText(R.id.tv_code, item.goodsCode)
        helper.setText(R.id.tv_name, item.goodsName)

        var warehouseNum = 0
        var money = 0.0
        // Totals are recomputed on every bind. For example, lines with quantities "3" and "2" and
        // prices "10.5" and "4.5" give 5 items and a money value of 15.0, which changeValue then
        // formats.
        for (dto in item.pendStockResponseDTOList) {
            warehouseNum += MpsUtils.toInt(dto.theInStorageNum)
            money = Arith.add(money, MpsUtils.toDouble(dto.thePriceNum)).toDouble()
        }
        tv_warehouse_num.text =
            Html.fromHtml("入库数量<font color='#333333'> $warehouseNum </font>件")
        tv_money_num.text =
            Html.fromHtml("入库金额<font color='#333333'> ¥${MpsUtils.changeValue(money)} </font>")


        tv_is_open.setOnClickListener {
            if (rv_size.visibility == View.GONE) {
                rv_size.visibility = View.VISIBLE
                tv_is_open.text = "收起"
                ViewUtil.setRightDraw(tv_is_open, R.mipmap.icon_blue_top, 5)

            } else {
                rv_size.visibility = View.GONE
                tv_is_open.text = "展开"
                ViewUtil.setRightDraw(tv_is_open, R.mipmap.ic_blue_down, 5)
            }
        }
        helper.getView<ImageView>(R.id.iv_delete).setOnClickListener {
            listener?.invoke(false, helper.adapterPosition, -1)
        }
        val adapter = OutReceiptSizeAdapter(type)
        rv_size.layoutManager = LinearLayoutManager(mContext)
        rv_size.adapter = adapter
        adapter.addHeaderView(View.inflate(mContext, R.layout.item_out_receipt_size_head, null))
        adapter.setNewData(item.pendStockResponseDTOList)
        // The nested list carries a header view. A tap on a size line's delete icon reports true
        // with both the row position and the nested position.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                listener?.invoke(true, helper.adapterPosition, position)
            }
        }
    }

}
