/*
 * Binds each goods row of an order's details by product SKU and builds a nested list of its
 * colour/size lines inside that row. Each item shows its first image, code and name, then either
 * inbound quantity plus total amount (type 0) or a unit-price line (any other type). With type 1
 * an entry with colorId "-1" is appended to the item's own line list as a subtotal. That list then
 * goes to a new SkuIndoOrderByGoodsSizeAdapter, which styles the subtotal entry differently, and
 * the toggle shows or hides the nested list.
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
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PendStockRequestDTO
import com.syvolio.core.utils.PendStockResponseDTO
import com.syvolio.core.utils.ViewUtil

/**
 * @description:单据详情-按产品SKU
 */
class SkuIndoOrderByGoodsAdapter(var type: Int = 0) : BaseQuickAdapter<PendStockRequestDTO, BaseViewHolder>(R.layout.item_out_receipt_title) {

    override fun convert(helper: BaseViewHolder, item: PendStockRequestDTO) {
        val rvSize = helper.getView<RecyclerView>(R.id.rv_size)
        val tvIsOpen = helper.getView<TextView>(R.id.tv_is_open)
        val ivPic = helper.getView<ImageView>(R.id.iv_pic)
        val tvWarehouseNum = helper.getView<TextView>(R.id.tv_warehouse_num)
        val tvMoneyNum = helper.getView<TextView>(R.id.tv_money_num)

        // Clicks on the title area go to the item-child click listener that the host registers on
        // this adapter.
        helper.addOnClickListener(R.id.cl_title)
        helper.setGone(R.id.iv_delete, false)

        //图片
        val picStr = item.goodsImgs ?: ""
        // split always yields at least one element, so with no images the first URL loaded is an
        // empty string and the picture dialog still gets one entry.
        val picArr = picStr.split(",")
        val imgBeans: ArrayList<ProductPicBean> = ArrayList()
        for (s in picArr) {
            imgBeans.add(ProductPicBean(picUrl = s))
        }
        if (picArr.isNotEmpty()) {
            MKImage.loadRoundImageView(mContext, imgBeans[0].picUrl, ivPic, 10)
        } else {
            MKImage.loadRoundImageView(mContext, "", ivPic, 10)
        }
        ivPic.setOnClickListener {
            PicDialog(mContext, picUrls = imgBeans).setName(item.goodsName).show()

        }

        helper.setText(R.id.tv_code, item.goodsCode)
        helper.setText(R.id.tv_name, item.goodsName)
        if (type == 0) {
            helper.setVisible(R.id.tv_warehouse_num, true)
            // setGone with true shows the view, so type 0 shows the expand toggle and other types
            // hide it.
            helper.setGone(R.id.tv_is_open, true)
            val warehouseTxt = "入库数量<font color='#333333'> ${item.inStorageTotalNum} </font>件"
            tvWarehouseNum.text = Html.fromHtml(warehouseTxt)
            val str = "加工金额<font color='#333333'> ¥${MpsUtils.changeValue(item.priceTotalNum)} </font>"
            tvMoneyNum.text = Html.fromHtml(str)
        } else {
            helper.setVisible(R.id.tv_warehouse_num, true)
            helper.setGone(R.id.tv_is_open, false)
            val str = "加工单价<font color='#333333'> ¥${MpsUtils.changeValue(item.priceTotalNum)} </font>"
            tvMoneyNum.text = Html.fromHtml(str)
        }

        // Expanded state is read from the nested list's current visibility, so each tap flips it
        // and swaps the label and arrow icon to match.
        tvIsOpen.setOnClickListener {
            if (rvSize.visibility == View.GONE) {
                rvSize.visibility = View.VISIBLE
                tvIsOpen.text = "收起"
                ViewUtil.setRightDraw(tvIsOpen, R.mipmap.icon_blue_top, 5)
            } else {
                rvSize.visibility = View.GONE
                tvIsOpen.text = "展开"
                ViewUtil.setRightDraw(tvIsOpen, R.mipmap.ic_blue_down, 5)
            }
        }
        // Sums the lines' prices as doubles, e.g. 12.5 and 7.5 give 20.0; only the type-1 subtotal
        // uses the result.
        var sumThePriceNum = 0.0
        for (pendStockResponseDTO in item.pendStockResponseDTOList) {
            sumThePriceNum += MpsUtils.toDouble(pendStockResponseDTO.thePriceNum)
        }

        //添加小计行（colorId 为 -1）
        if (type == 1) {
            val pendStockList = item.pendStockResponseDTOList
            if (pendStockList.isNotEmpty()) {
                // The subtotal is added to the item's list itself, so checking the last entry
                // keeps a rebind from appending a second one; an empty list gets no subtotal.
                if (pendStockList[pendStockList.size - 1].colorId != "-1") {
                    item.pendStockResponseDTOList.add(PendStockResponseDTO(
                        colorId = "-1",
                        theInStorageNum = item.inStorageTotalNum,
                        thePriceNum = MpsUtils.changeValue(sumThePriceNum)
                    ))
                }
            }
        }

        // 设置子内容
        val skuInfoGoodsSizeAdapter = SkuIndoOrderByGoodsSizeAdapter()
        rvSize.layoutManager = LinearLayoutManager(mContext)
        rvSize.adapter = skuInfoGoodsSizeAdapter

        // This header takes position 0 of the nested adapter, which SkuIndoOrderByGoodsSizeAdapter
        // relies on when it finds its last row.
        val headView = View.inflate(mContext, R.layout.item_sku_info_goods_head, null)
        skuInfoGoodsSizeAdapter.addHeaderView(headView)
        skuInfoGoodsSizeAdapter.setNewData(item.pendStockResponseDTOList)

    }
}
