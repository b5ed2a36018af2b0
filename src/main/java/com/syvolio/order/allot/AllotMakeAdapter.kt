/*
 * Binds each product row of an allocation list: a picture that opens a preview dialog, the name,
 * the code, the remark, a nested list of SKUs and a quantity field with add and subtract buttons.
 * A quantity change from a button or from typing is copied into every SKU's applyNum by together.
 * sumItemTotal then writes the row subtotal and the product num and calls sumTotal, which rebuilds
 * the grand totals over all rows and shows them in the TextView given to the constructor. The
 * field's watcher is kept in its tag, so a recycled view drops the previous row's watcher before
 * it is reused.
 */
package com.syvolio.order.allot

import android.text.Editable
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R

import java.util.Collections

class AllotMakeAdapter(private val tv_total_num: TextView) :
    BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_allot_make_list) {

    /**
     * Written only by sumTotal, so it is stale until a row is removed, new data is set or a
     * quantity changes.
     */
    var totalNum: Int = 0
    /**
     * Sums the product's costPrice times applyNum over every SKU; the price comes from the
     * product, not the SKU.
     */
    var totalPrice: Double = 0.00
    override fun convert(helper: BaseViewHolder, item: ProductBeanNew) {

        // The shade covers disabled products, and its clicks go to the adapter's child-click
        // listener.
        helper.setGone(R.id.fl_shade, !item.isEnable)
        helper.addOnClickListener(R.id.fl_shade)
        helper.setText(
            R.id.tv_remarks, "备注：" + if (item.remark.isNullOrEmpty()) "" else item.remark
        )
            .setGone(R.id.tv_remarks, !item.remark.isNullOrEmpty())
        var ivPic = helper.getView<ImageView>(R.id.iv_pic)

        MKImage.loadImageView(this.mContext, item.picUrl, ivPic)
        ivPic.setOnClickListener {
            PicDialog(
                mContext,
                item.picUrl
            ).setName(item.goodsName)
                .setCode(item.manufacturerCode)
                .show()
        }
        helper.getView<TextView>(R.id.tv_name).text = item.goodsName
        helper.getView<TextView>(R.id.tv_order_no).text = item.manufacturerCode

        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        val skuList = item.skuList
        val iv_total = helper.getView<TextView>(R.id.iv_total)
        // The child callback recomputes totals but passes false, so the child adapter is not
        // notified while it is reporting.
        val childAdapter = AllotChildItemAdapter(
            item.costPrice ?: "",
            object : OnSumItemTotalListener {
                override fun onSumItemTotal(adapter: AllotChildItemAdapter) {
                    sumItemTotal(item, iv_total, adapter, false)

                }
            })
        // Deletion is offered only while more than one SKU remains; with one left, the long press
        // is passed to the row view.
        childAdapter.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
            if (childAdapter.data.size > 1) {
                PSMsgDialog(mContext)
                    .setTitle("温馨提示")
                    .setMsg("是否确认删除？")
                    .setBtnOkListener_2(object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            childAdapter.remove(position)
                            // Both lists are trimmed at the same position because sumItemTotal
                            // reads the adapter's data and sumTotal reads skuList.
                            item.skuList?.removeAt(position)
                            sumItemTotal(
                                item,
                                iv_total,
                                childAdapter
                            )
                        }

                        override fun onBtnCancelClick() {
                        }

                    })
                    .show()
            } else
                helper.itemView.performLongClick()
            // Returning true consumes the long press.
            return@OnItemLongClickListener true
        }
        recyclerView.adapter = childAdapter
        // Throws if skuList is null; after this line skuList is treated as non-null.
        childAdapter.replaceData(skuList!!)
        helper.setGone(R.id.ll_deal, skuList.size > 1)

        val btnSub = helper.getView<Button>(R.id.btn_sub)
        val btnAdd = helper.getView<Button>(R.id.btn_add)

        val etNum = helper.getView<EditText>(R.id.et_num)

        // Removing the old watcher first stops setText from running the previous row's watcher
        // against this row's product.
        val oldTag = etNum.tag
        if (oldTag != null && oldTag is SimpleTextWatcher) {
            etNum.removeTextChangedListener(oldTag);
        }
        etNum.setText(item.afterNum.toString())
        // setText inside executeAdd already fires the watcher, which calls together and
        // sumItemTotal; the call below runs them again.
        btnAdd.setOnClickListener {
            executeAdd(etNum, skuList, calcMinStock(skuList))
            etNum.requestFocus()
            etNum.requestFocusFromTouch()
            sumItemTotal(
                item,
                iv_total,
                childAdapter
            )
        }
        btnSub.setOnClickListener {
            etNum.requestFocus()
            etNum.requestFocusFromTouch()
            executeSub(etNum, skuList, calcMinStock(skuList))
            sumItemTotal(
                item,
                iv_total,
                childAdapter
            )
        }

        dealButton(
            0, 0,
            btnSub, btnAdd
        )

        // Empty or non-numeric text, such as a lone "-", is ignored. Negative input is replaced
        // with "0", which runs the watcher again; for example, "-3" becomes 0 on every SKU.
        val afsw = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        val afterNum = Integer.parseInt(s.toString())
                        val mStock = calcMinStock(skuList)
                        if (afterNum < 0) {
                            item.afterNum = 0
                            s.replace(0, s.length, item.afterNum.toString())
                        } else {
                            item.afterNum = afterNum
                            together(
                                skuList,
                                afterNum
                            )
                            sumItemTotal(
                                item,
                                iv_total,
                                childAdapter
                            )
                        }
                        dealButton(
                            item.afterNum, mStock,
                            btnSub, btnAdd
                        )
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }

                }
            }
        }
        etNum.addTextChangedListener(afsw)
        // Kept here so the next bind of this view can remove it.
        etNum.tag = afsw

    }

    fun dealButton(
        afterNum: Int, mStock: Int,
        btnSub: Button, btnAdd: Button
    ) {
        // mStock is not used; add always looks enabled, and subtract looks disabled only at
        // exactly 0.
        val canAdd = true
        val canSub = afterNum != 0
        dealBtn(
            canAdd, canSub,
            btnSub, btnAdd
        )
    }

    private fun dealBtn(
        canAdd: Boolean, canSub: Boolean, btnSub: Button, btnAdd: Button
    ) {
        btnAdd.setBackgroundResource(if (canAdd) R.mipmap.icon_add_clik else R.mipmap.icon_add_noclik)
        btnSub.setBackgroundResource(if (canSub) R.mipmap.icon_sub_clik else R.mipmap.icon_sub_nocli)
    }

    /**
     * Empty text is first set to "0". A positive value goes down by one, so 5 becomes 4. Zero or
     * below becomes 0 with a "can't be fewer" toast when it is no greater than mStock; otherwise
     * it becomes mStock.
     */
    private fun executeSub(
        mEtNum: EditText, list: List<ProductSkuAos>, mStock: Int
    ) {
        try {
            var strAfter = mEtNum.text.toString()
            if (TextUtils.isEmpty(strAfter)) {
                strAfter = "0"
                mEtNum.setText("0")
            }
            val afterNum = Integer.parseInt(strAfter)
            val newNum: Int
            if (afterNum > 0) {
                newNum = afterNum - 1
            } else {
                if (afterNum <= mStock) {
                    newNum = 0
                    if (afterNum <= 0) {
                        ToastUtils.showToast(
                            GlobalApplication.getContext(),
                            "不能再少了"
                        )
                    }
                } else {
                    newNum = mStock
                }
            }
            // The SKUs are updated before setText, whose watcher then applies the same value
            // again.
            together(list, newNum)
            mEtNum.setText(newNum.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

    }

    /**
     * Values from 0 to 999998 go up by one. A negative value, or one below mStock, becomes 0.
     * Anything else is clamped to mStock with a maximum-count toast; for example, 999999 with
     * mStock 10 becomes 10.
     */
    private fun executeAdd(
        mEtNum: EditText, items: MutableList<ProductSkuAos>, mStock: Int
    ) {
        try {
            var str = mEtNum.text.toString()
            if (TextUtils.isEmpty(str)) {
                str = "0"
                mEtNum.setText("0")
            }
            val afterNum = Integer.parseInt(str)
            val newNum: Int
            if (afterNum >= 0 && afterNum < 999999) {
                newNum = afterNum + 1
            } else if (afterNum < 0 || afterNum < mStock) {
                newNum = 0
            } else {
                newNum = mStock
                ToastUtils.showToast(
                    GlobalApplication.getContext(),
                    "最大可选件数为" + mStock + "件")
            }
            together(items, newNum)
            mEtNum.setText(Integer.toString(newNum))
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

    }

    /**
     * Returns the smallest applyNum, so [3, 1, 2] gives 1. items[0] throws on an empty list.
     */
    fun calcMinStock(items: MutableList<ProductSkuAos>): Int {
        var mStock = items[0].applyNum
        for (i in items) {
            if (mStock > i.applyNum) {
                mStock = i.applyNum
            }
        }
        return mStock
    }

    /**
     * 统一修改购买件数
     */
    fun together(
        list: List<ProductSkuAos>, afterNum: Int
    ) {
        // Overwrites every SKU with the same count, so separate per-SKU quantities are lost.
        for (itemSku in list) {
            itemSku.applyNum = afterNum
        }
    }


    /**
     * Adds up applyNum from the adapter's data, not from productItem.skuList. For example, two
     * SKUs at 3 each show "共6件" and set num to 6.
     */
    private fun sumItemTotal(
        productItem: ProductBeanNew, iv_total: TextView, itemAdapter: AllotChildItemAdapter
        ,needRefreshItemAdapter: Boolean = true
    ) {
        val skuDate = itemAdapter.data

        // A null list counts as empty, giving a subtotal of 0.
        val renderDate: MutableList<ProductSkuAos> =
            skuDate ?: Collections.emptyList()

        var total = 0
        for (ProductSkuAos in renderDate) {
            total += ProductSkuAos.applyNum
        }
        iv_total.setText("小计：共" + total + "件")

        productItem.num = total

        sumTotal()
        if(needRefreshItemAdapter)
            // Refreshes the child rows so they show the new applyNum values.
            itemAdapter.notifyDataSetChanged()
    }

    /**
     * Keeps the grand totals in step when a product row is removed.
     */
    override fun remove(position: Int) {
        super.remove(position)
        sumTotal()
    }

    /**
     * Replacing the data recomputes totals at once, so the footer matches the new list.
     */
    override fun setNewData(data: MutableList<ProductBeanNew>?) {
        super.setNewData(data)
        sumTotal()
    }

    /**
     * Products with a null skuList add nothing. Only the count is shown; totalPrice is left in the
     * field for callers.
     */
    private fun sumTotal() {
        totalNum = 0
        totalPrice = 0.00
        for (pbn in data) {
            pbn.skuList?.let {
                for (itemSku in it) {
                    totalNum += itemSku.applyNum
                    totalPrice += Arith.mul(
                        MpsUtils.toDouble(pbn.costPrice).toDouble(),
                        itemSku.applyNum.toDouble()
                    )
                }
            }
        }

        tv_total_num.text = "合计数量：" + totalNum + "件"
    }


    /**
     * The child adapter calls this to ask for the row and grand totals to be recomputed.
     */
    interface OnSumItemTotalListener {
        fun onSumItemTotal(adapter: AllotChildItemAdapter)
    }
}
