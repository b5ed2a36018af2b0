/*
 * Binds each material product row of a stock-in list, or a return list when type is 2, with a
 * nested child adapter over the row's sku list. Edits to child quantities, the cost price field or
 * sku deletions all run sumItemTotal, which rebuilds the row's quantity and amount subtotals,
 * writes them back onto the product and posts SumPriceEvent. mChildAdapterMap records each row's
 * child adapter by goodsId so removeChildSku can reach it. remove and setNewData keep that map in
 * step with the rows and also post SumPriceEvent.
 */
package com.peltafen.main.warehousing.matter

import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.event.SumPriceEvent
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.Arith
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.NestRecyclerView
import com.syvolio.core.RolePermission
import com.syvolio.core.data.ProductBeanMaterial
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.HtmlUtils
import com.syvolio.core.utils.MpsUtils

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus

/**
 * 物料单入库
 */
class MaterialWarehouseAdapter(val type: Int = 1) :
    BaseQuickAdapter<ProductBeanMaterial, BaseViewHolder>(R.layout.item_material_warehouse_list) {

    var totalNum = 0
    var totalPrice = 0.0
    var fromReturn = false
    var listener:(()->Unit)? = null

    /**
     * The listener is invoked only after a child-driven recalculation, not after cost price edits
     * or sku deletions.
     */
    fun setNumChangeListener(listener: ()->Unit){
        this.listener = listener
    }

    /**
     * Filled during binding and overwritten whenever a row binds again, so rows sharing a goodsId
     * keep only the last bound adapter.
     */
    var mChildAdapterMap = HashMap<String, MaterialWarehouseChildItemAdapter>()

    override fun convert(helper: BaseViewHolder, item: ProductBeanMaterial) {
        // The shade covers disabled rows; clicks on it and on the delete icon reach the adapter's
        // child click listener.
        helper.setGone(R.id.fl_shade, !item.isEnable)
        helper.addOnClickListener(R.id.fl_shade)
        helper.addOnClickListener(R.id.iv_delete)
        //备注
        helper.setText(R.id.tv_remarks, "备注：" + if (item.remark.isNullOrEmpty()) "" else item.remark)
        //规格name 现在是颜色
        helper.setText(R.id.tv_sku_title, "颜色")
        // materialType "1" labels the spec as width, "4" as yarn count, and every other value as
        // plain spec.
        when (item.materialType) {
            "1" -> helper.setText(R.id.tv_specification_names, "门幅:" + item.specificationNames)
            "4" -> helper.setText(R.id.tv_specification_names, "支数:" + item.specificationNames)
            else -> helper.setText(R.id.tv_specification_names, "规格:" + item.specificationNames)
        }

        // The remarks line is shown only when the remark has text.
        helper.setGone(R.id.tv_remarks, !item.remark.isNullOrEmpty())
        helper.getView<TextView>(R.id.tv_name).text = item.goodsName
        helper.getView<TextView>(R.id.tv_order_no).text = item.manufacturerCode
        val rv = helper.getView<NestRecyclerView>(R.id.recyclerview)
        rv.layoutManager = LinearLayoutManager(rv.context)

        val list = item.skuList
        val tvTotalAmount = helper.getView<TextView>(R.id.tv_total_amount)
        val tvTotalNum = helper.getView<TextView>(R.id.tv_total_num)

        // A fresh child adapter is built on every bind. Its callback passes
        // needRefreshItemAdapter=false, so the child that reported the change is not redrawn by
        // notifyDataSetChanged.
        val childItemAdapter = MaterialWarehouseChildItemAdapter(type,item.costPrice ?: "",object : OnSumItemTotalListener{
            override fun onSumItemTotal(adapter: MaterialWarehouseChildItemAdapter) {
                val cost = MpsUtils.toDouble(item.costPrice)
                sumItemTotal(item, cost, tvTotalNum, tvTotalAmount, adapter, false)
                listener?.invoke()
            }

        })
        // With more than one sku, a long press offers deletion. With only one, the press is
        // forwarded to the parent row, so the last sku cannot be removed from here.
        childItemAdapter.setOnItemLongClickListener { _, _, position ->
            if (childItemAdapter.data.size > 1){
            //去弹窗 删除对应item 汇总金额
            removeItemData(childItemAdapter, position, item, tvTotalNum, tvTotalAmount)
           }else{
               helper.itemView.performLongClick()
           }
            true
        }
        rv.adapter = childItemAdapter
        // Both skuList and goodsId must be non-null, otherwise binding throws.
        childItemAdapter.replaceData(list!!)
        mChildAdapterMap[item.goodsId!!] = childItemAdapter
        val costPriceEt = helper.getView<EditText>(R.id.et_price)
        if (type == 2) {

            helper.setText(R.id.tv_stock_title, "退货数")
        } else {
            helper.setText(R.id.tv_stock_title, "入库数")
        }
        //移除成本价监听
        if (costPriceEt.tag is SimpleTextWatcher) {
            costPriceEt.removeTextChangedListener(costPriceEt.tag as SimpleTextWatcher)
        }
        //隐藏或显示成本价
        if (Constants.rolePermissionData.contains(RolePermission.EDIT_COST_PRICE)) {
            costPriceEt.visibility = View.VISIBLE
        } else {
            costPriceEt.visibility = View.INVISIBLE
        }
        // The text is set before the new watcher is attached, so binding alone does not trigger a
        // recalculation.
        costPriceEt.setText(item.costPrice)
        // When the field loses focus empty, "0.0" is written back, which fires the watcher and
        // stores that price.
        costPriceEt.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val text = costPriceEt.text
                if (text.isNullOrEmpty()) {
                    costPriceEt.setText("0.0")
                }
            }
        }
        //成本价
        val costPriceTextWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                AppUtils.checkInputValue(s, 7)
                // Empty input is stored as "0", so the subtotal is computed at zero price instead
                // of failing to parse.
                if (TextUtils.isEmpty(s.toString())) {
                    item.costPrice = "0"
                } else {
                    item.costPrice = s.toString()
                }
                val cost = MpsUtils.toDouble(item.costPrice)
                sumItemTotal(item, cost, tvTotalNum, tvTotalAmount, childItemAdapter)
            }

        }
        costPriceEt.addTextChangedListener(costPriceTextWatcher)
        costPriceEt.tag = costPriceTextWatcher
        helper.setVisible(R.id.tv_batch_title,item.materialType != "2")
    }

    //删除对应item
    private fun removeItemData(
        adapter: MaterialWarehouseChildItemAdapter,
        position: Int,
        item: ProductBeanMaterial,
        tvTotalNum: TextView,
        tvTotalAmount: TextView
    ) {
        // Nothing changes until OK is pressed. Then the same position is dropped from both the
        // child adapter and skuList, and the totals are rebuilt with a child refresh.
        PSMsgDialog(mContext)
            .setTitle("温馨提示")
            .setMsg("是否确认删除？")
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    adapter.remove(position)
                    item.skuList?.removeAt(position)
                    sumItemTotal(
                        item,
                        MpsUtils.toDouble(item.costPrice),
                        tvTotalNum,
                        tvTotalAmount,
                        adapter
                    )
                }

                override fun onBtnCancelClick() {}
            }).show()
    }

    //item 汇总
    private fun sumItemTotal(
        productItem: ProductBeanMaterial, price: Double, tvTotalNum: TextView,
        tvTotalAmount: TextView, itemAdapter: MaterialWarehouseChildItemAdapter,needRefreshItemAdapter:Boolean = true
    ) {
        // Example: stockNums 5 and -2 at price 3 give totalNum 7, totalAddNum 5, totalRefundNum
        // -2, and totalPrice 3·5 + 3·(-2) = 9. A zero stockNum takes the refund branch but adds
        // nothing.
        var totalNum = 0.0
        var totalAddNum = 0.0
        var totalRefundNum = 0.0
        var totalPrice = 0.0
        itemAdapter.data?.forEach {
            totalNum = Arith.add(totalNum, abs(it.stockNum))
            if (it.stockNum > 0) {
                totalAddNum = Arith.add(totalAddNum, it.stockNum)
            } else {
                totalRefundNum = Arith.add(totalRefundNum, it.stockNum)
            }

            totalPrice = Arith.add(totalPrice, Arith.mul(price, it.stockNum))
        }
        // Return mode shows only the absolute total as returned.
        if (type == 2) {
            tvTotalNum.text = Html.fromHtml(
                "小计: 退" + HtmlUtils.formatPrimary(totalNum.toString()) + productItem.unitAttributeName
            )
        } else {
            val addNum = HtmlUtils.formatPrimary(totalAddNum.toString())
            val refundNum = HtmlUtils.formatPrimary(MpsUtils.changeValue(abs(totalRefundNum)))
            tvTotalNum.text = Html.fromHtml(
                "小计: " + when {
                    totalAddNum > 0f && totalRefundNum == 0.0 -> "采购" + addNum + productItem.unitAttributeName
                    totalAddNum == 0.0 && totalRefundNum < 0f -> "退" + refundNum + productItem.unitAttributeName
                    totalAddNum > 0f && totalRefundNum < 0f -> "采购" + addNum + productItem.unitAttributeName + " , 退" + refundNum + productItem.unitAttributeName
                    else -> "共0" + productItem.unitAttributeName

                })
        }
        // The amount is shown only if the sensitive list contains the cost price key; otherwise it
        // is masked.
        tvTotalAmount.text = "共: ¥" +
                if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) MpsUtils.changeValue(
                    totalPrice
                ) else "***"
        // num and totalNum both get the absolute sum, while totalRefundNum keeps its negative
        // sign.
        productItem.num = totalNum
        productItem.totalAddNum = totalAddNum
        productItem.totalRefundNum = totalRefundNum
        productItem.totalPrice = totalPrice
        productItem.totalNum = totalNum
        EventBus.getDefault().post(SumPriceEvent())
        if(needRefreshItemAdapter){
            itemAdapter.notifyDataSetChanged()
        }

    }


    fun interface OnSumItemTotalListener{
        fun onSumItemTotal(adapter: MaterialWarehouseChildItemAdapter)
    }

    /**
     * The map entry is dropped using this row's goodsId before super.remove shifts the positions.
     */
    override fun remove(position: Int) {
        mChildAdapterMap.remove(data[position].goodsId)
        super.remove(position)
        EventBus.getDefault().post(SumPriceEvent())
    }

    /**
     * The map is emptied because the rows bound from the new data fill it again.
     */
    override fun setNewData(data: MutableList<ProductBeanMaterial>?) {
        mChildAdapterMap.clear()
        super.setNewData(data)
        EventBus.getDefault().post(SumPriceEvent())
    }

    //删除选中的颜色
    fun removeChildSku(index:Int){
        val item = data[index]
        val itemAdapter = mChildAdapterMap[item.goodsId] ?: return

        // The loop walks from the end so each removeAt leaves the indices still to be checked
        // unchanged. Disabled flags are read from the child adapter's data, and the same index is
        // removed from skuList.
        for (position in itemAdapter.data.size-1 downTo 0){
            if(!itemAdapter.data[position].isEnable){
                item.skuList?.removeAt(position)
            }
        }


    }

}
