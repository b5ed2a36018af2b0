/*
 * Binds one purchase-order material line per row. The batch label falls back to a no-batch text,
 * and the specification label depends on materialType. The sign of num chooses between purchase
 * and return wording. Cost price and line total are shown only when Constants.sensitiveList holds
 * SENSITIVE_COST_PRICE; otherwise they are masked as ***. The remark row is hidden when there is
 * no remark.
 */
package com.peltafen.main.warehousing.detail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.ProductBeanMaterial
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils

/**
 * 原材料 采购单详情 商品适配器
 */
class MaterialWarehouseDetailProductAdapter : BaseQuickAdapter<ProductBeanMaterial, BaseViewHolder>(
    R.layout.item_warehouse_detail_product_material, null
) {

    var purchaseTypeStr = ""
    override fun convert(baseViewHolder: BaseViewHolder, item: ProductBeanMaterial) {


        // The line total comes from transMoney. It is computed once here and used only in the
        // total text.
        val changeValue = MpsUtils.changeValue(item.transMoney)
        // A null or empty batch, or the value "-1", shows the no-batch text. For example, "-1"
        // gives the same label as a missing batch.
        baseViewHolder.setText(
            R.id.tv_batch,
            "批号: ${if (item?.batch.isNullOrEmpty() || item?.batch == "-1" ) "无批号" else item?.batch}"
        )
        baseViewHolder.setText(R.id.tv_code, item.manufacturerCode)
        baseViewHolder.setText(
            R.id.tv_name, item.goodsName
        )

        // Material types 1, 2 or 3, and 4 each get their own label before the same size value.
        // Types 2 and 3 share one label.
        when (item.materialType) {
            "1" -> {
                baseViewHolder.setText(
                    R.id.tv_specification_names,
                    "门幅：${item.size}"
                )
            }

            "2", "3" -> {
                baseViewHolder.setText(
                    R.id.tv_specification_names,
                    "规格：${item.size}"
                )
            }

            "4" -> {
                baseViewHolder.setText(
                    R.id.tv_specification_names,
                    "支数：${item.size}"
                )
            }
        }

        baseViewHolder.setText(
            R.id.tv_size, item.color
        )
        // A num of 0.0 or more gives the purchase-price label, and a negative num gives the
        // return-price label. The price is visible only with the cost-price permission.
        baseViewHolder.setText(
            R.id.tv_price, // 采购价
            (if (item.num >= 0.0) "采购价：" else "退货价：") + if (Constants.sensitiveList.contains(
                    Constants.SENSITIVE_COST_PRICE
                )
            ) {
                "" + MpsUtils.changeValue(item.costPrice)
            } else "***"
        )

        // The quantity goes through MpsUtils.absThree, so the sign is shown only by the label. For
        // example, num -3.0 is shown with the return label.
        baseViewHolder.setText(
            R.id.tv_num, // 采购数
            (if (item.num >= 0.0) "采购数：" else "退货数：") + "" + MpsUtils.absThree(item.num) + item.unitAttributeName
        )

        baseViewHolder.setText(
            R.id.tv_total, // 金额
            "合计：" + (if (Constants.sensitiveList.contains(
                    Constants.SENSITIVE_COST_PRICE
                )
            ) {
                "" + MpsUtils.abs(changeValue)
            } else "***") + "元"
        )

        baseViewHolder.setText(R.id.tv_remarks, "备注：${item.remark}")

        // In this adapter library, setGone's boolean means visible. The remark view therefore
        // shows only when remark is non-empty.
        baseViewHolder.setGone(
            R.id.tv_remarks,
            !(item.remark.isNullOrEmpty())
        )
    }
}
