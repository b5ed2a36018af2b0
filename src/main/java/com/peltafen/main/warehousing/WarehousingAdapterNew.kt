/*
 * Binds each purchase-warehousing product row, where each row holds its own list of SKU lines.
 * Each row gets a fresh WarehousingChildItemAdapter, kept in mChildAdapterMap under the goodsId.
 * The +/- buttons and the quantity field write one quantity into every SKU of the row.
 * sumItemTotal then counts purchases (positive quantities) and returns (negative quantities),
 * writes the totals back into the ProductBeanNew and posts SumPriceEvent. Removing or replacing
 * rows also clears their map entries and posts the same event.
 */
package com.peltafen.main.warehousing

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.event.SumPriceEvent
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.MKImage
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.NestRecyclerView
import com.syvolio.core.RolePermission
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils

import org.greenrobot.eventbus.EventBus

/**
 * 采购入仓-商品适配器
 */
class WarehousingAdapterNew : BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_warehousing_list) {
    //入仓订单标记
    var fromReturn:Boolean=false

    var totalNum = 0
    var totalPrice = 0.0 //总金额
    /**
     * Called after the child adapter reports a change, once the row totals have been recalculated.
     */
    var listener: (() -> Unit)? = null

    fun setNumChangeListener(listener: (() -> Unit)?) {
        this.listener = listener
    }

    /**
     * Keyed by goodsId, so binding the same product again replaces its entry; removeChildSku looks
     * adapters up here.
     */
    var mChildAdapterMap = hashMapOf<String, WarehousingChildItemAdapter>()

    override fun convert(helper: BaseViewHolder, item: ProductBeanNew) {

        // The shade covers disabled items, and clicks on it go to the adapter's child-click
        // listener.
        helper.setGone(R.id.fl_shade, !item.isEnable)
        helper.addOnClickListener(R.id.fl_shade)
        helper.setText(R.id.tv_remarks, "备注：" + if (item.remark.isNullOrEmpty()) "" else item.remark)
        helper.setGone(R.id.tv_remarks, !item.remark.isNullOrEmpty())
        val mIvPic = helper.getView<ImageView>(R.id.iv_pic)
        MKImage.loadImageView(mContext, item.picUrl, mIvPic)
        mIvPic.setOnClickListener { PicDialog(mContext, item.picUrl).setName(item.goodsName).setCode(item.manufacturerCode).show() }
        helper.getView<TextView>(R.id.tv_name).text = item.goodsName
        helper.getView<TextView>(R.id.tv_order_no).text = item.manufacturerCode
        val recyclerView = helper.getView<NestRecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val skuList = item.skuList
        val  mTvTotalAmount = helper.getView<TextView>(R.id.tv_total_amount)
        val  mTvTotalNum = helper.getView<TextView>(R.id.tv_total_num)
        // A new child adapter is built on every bind; a null costPrice is passed as "".
        val childAdapter = WarehousingChildItemAdapter(item.costPrice ?: "", object : OnSumItemTotalListener{
            override fun onSumItemTotal(adapter: WarehousingChildItemAdapter) {
                // Passes false so the child adapter is not redrawn from inside its own callback.
                sumItemTotal(item, MpsUtils.toDouble(item.costPrice), mTvTotalNum, mTvTotalAmount, adapter, false)
                listener?.let { it() }
            }
        })
        // With more than one SKU a delete confirmation is shown. With only one, the long press
        // goes to the outer row's itemView instead. The event is always consumed.
        childAdapter.setOnItemLongClickListener { adapter, view, position ->
            if (childAdapter.data.size>1){

                PSMsgDialog(mContext).setTitle("温馨提示").setMsg("是否确认删除？")
                    .setBtnOkListener_2(WarehousingAdapterNewConvertDeleteConfirmClosure(childAdapter,position,item,this,mTvTotalNum,mTvTotalAmount))
                    .show()
            }else{
                helper.itemView.performLongClick()
            }
            return@setOnItemLongClickListener true
        }
        recyclerView.adapter = childAdapter
        // skuList and goodsId must be non-null here, or the !! throws.
        childAdapter.replaceData(skuList!!)
        mChildAdapterMap[item.goodsId!!] = childAdapter
        val  mBtnSub = helper.getView<Button>(R.id.btn_sub)
        val  mBtnAdd = helper.getView<Button>(R.id.btn_add)
        val  mEtNum = helper.getView<EditText>(R.id.et_num)
        val  mEtPrice = helper.getView<EditText>(R.id.et_price)

        // 复用的输入框先移除旧的监听
        if (mEtNum.getTag() is SimpleTextWatcher) {

            // Only mEtNum's tag is checked, but both fields get their watchers and tags together
            // further down, so both old watchers are removed.
            mEtNum.removeTextChangedListener(mEtNum.getTag() as SimpleTextWatcher)
            mEtPrice.removeTextChangedListener(mEtPrice.getTag() as SimpleTextWatcher)
        }

        // Texts are set after the old watchers are removed and before the new ones are added, so
        // filling in a reused view triggers no watcher.
        mEtNum.setText(item.afterNum.toString())
        if (Constants.rolePermissionData.contains(RolePermission.EDIT_COST_PRICE)) {
            mEtPrice.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the price field's space in the layout.
            mEtPrice.visibility = View.INVISIBLE
        }
        mEtPrice.setText(item.costPrice)

        mBtnAdd.setOnClickListener {
            executeAdd(mEtNum,skuList,calcMinStock(skuList))
            mEtNum.requestFocus()
            mEtNum.requestFocusFromTouch()
            sumItemTotal(item, MpsUtils.toDouble(item.costPrice), mTvTotalNum, mTvTotalAmount, childAdapter)

        }

        mBtnSub.setOnClickListener {
            mEtNum.requestFocus()
            mEtNum.requestFocusFromTouch()
            executeSub(mEtNum,skuList,calcMinStock(skuList))
            sumItemTotal(item, MpsUtils.toDouble(item.costPrice), mTvTotalNum, mTvTotalAmount, childAdapter)

        }
        val numWatcher = WarehousingAdapterNewConvertTextWatcherClosure(item, this, skuList, mTvTotalNum, mTvTotalAmount, childAdapter)
        mEtNum.addTextChangedListener(numWatcher)


        mEtNum.tag = numWatcher

        mEtPrice.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (TextUtils.isEmpty(mEtPrice.text)) {
                    // An empty price becomes "0.0" when focus leaves the field. Because this
                    // happens through setText, the price watcher sees it.
                    mEtPrice.setText("0.0")
                }
            }
        }
        val priceWatcher = WarehousingAdapterNewConvertPriceTextWatcherClosure(item, this, mTvTotalNum, mTvTotalAmount, childAdapter)
        mEtPrice.addTextChangedListener(priceWatcher)

        mEtPrice.setTag(priceWatcher)

    }

    /**
     * 处理减和加按钮
     */
    private fun dealButton(afterNum: Int, mStock: Int, btnSub: Button, btnAdd: Button) {
        // Add is always enabled; subtract is enabled unless the quantity is 0.
        var canAdd = true
        var canSub = afterNum != 0
        dealBtn(canAdd, canSub, btnSub, btnAdd)
    }

    private fun dealBtn(canAdd: Boolean, canSub: Boolean, btnSub: Button, btnAdd: Button) {
        btnAdd.setBackgroundResource(if (canAdd) R.mipmap.icon_add_clik else R.mipmap.icon_add_noclik)
        btnSub.setBackgroundResource(if (canSub) R.mipmap.icon_sub_clik else R.mipmap.icon_sub_nocli)
    }

    private fun executeSub(mEtNum: EditText,itemList:List<ProductSkuAos>,mStock: Int) {
        try {
            // An empty field counts as 0. Text that is not a number throws NumberFormatException,
            // which is caught, so nothing changes.
            var num = mEtNum.text.toString()
            if (TextUtils.isEmpty(num)) {
                num = "0"
                mEtNum.setText("0")
            }
            val numInt = num.toInt()
            // There is no lower bound: "0" becomes -1, which sumItemTotal then counts as a return
            // of 1.
            val afterNum = numInt - 1
            together(itemList,afterNum)
             // setText fires the quantity watcher with the new value.
             mEtNum.setText(afterNum.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

    }

    private fun executeAdd(mEtNum: EditText,itemList:List<ProductSkuAos>,mStock: Int) {
        try {
            var num = mEtNum.text.toString()
            if (TextUtils.isEmpty(num)) {
                num = "0"
                mEtNum.setText("0")
            }
            val numInt = num.toInt()
            // Example: "3" becomes 4, and every SKU's stockNum is set to 4 before the field is
            // updated.
            val afterNum = numInt + 1
            together(itemList,afterNum)
            mEtNum.setText(afterNum.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

    }

private fun calcMinStock(list: List<ProductSkuAos>):Int{
    // Returns the smallest stockNum; the list must not be empty, because list[0] is read first.
    var minStock=list[0].stockNum
    for(item in list){
        if(minStock>item.stockNum){
            minStock=item.stockNum
        }
    }
    return minStock
}

   internal fun together(list: List<ProductSkuAos>,afterNum:Int){
       for (item in list){
           // Gives every SKU the same quantity, overwriting any per-SKU values.
           item.stockNum=afterNum
       }

   }

    /**
     * Recalculates one row from the child adapter's current data. Example with price 10.0 and
     * stockNums 3 and -2: the count is 5, purchases are 3, returns are -2 and the amount is 30 +
     * (-20) = 10.0. The label then reads "采购3件 , 退2件".
     */
    internal fun sumItemTotal(productItem: ProductBeanNew, price: Double, mTvTotalNum: TextView, mTvTotalAmount: TextView, itemAdapter: WarehousingChildItemAdapter, needRefreshItemAdapter: Boolean = true) {
        var totalSaleNum = 0
        var totalRefundNum = 0
        var totalNumFanally = 0
        var totalPriceFanally = 0.0
        val data = itemAdapter.data


        data?.let {
            for (child in itemAdapter.data) {
                // The count uses absolute values, so returns add to it. A stockNum of 0 falls into
                // the else branch and adds nothing.
                totalNumFanally += Math.abs(child.stockNum)

                if (child.stockNum > 0) {//采购
                    totalSaleNum += child.stockNum
                }else{
                    totalRefundNum+=child.stockNum
                }
                totalPriceFanally += Arith.mul(price, child.stockNum*1.0)
            }
        }

        // If there are no purchases and no returns, the label reads "共0件".
        mTvTotalNum.text = if (totalSaleNum > 0&&totalRefundNum==0) {//只有采购
            "采购${totalSaleNum}件" }else  if(totalSaleNum == 0&&totalRefundNum<0){//只有退货
            "退${Math.abs(totalRefundNum)}件"}else if (totalSaleNum > 0&&totalRefundNum< 0){
            "采购${totalSaleNum}件 , 退${Math.abs(totalRefundNum)}件"}else  {
            "共0件" }

        // The amount is shown only when sensitiveList contains SENSITIVE_COST_PRICE; otherwise it
        // is masked as "***".
        mTvTotalAmount.text = "¥" + if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) MpsUtils.changeValue(totalPriceFanally.toDouble()) else "***"



        // num and totalNum both get the absolute count; totalRefundNum stays negative.
        productItem.num = totalNumFanally
        productItem.totalAddNum = totalSaleNum
        productItem.totalRefundNum=totalRefundNum
        productItem.totalPrice = totalPriceFanally
        productItem.totalNum = totalNumFanally

        // Totals are written to the item before posting, so subscribers read the updated values.
        EventBus.getDefault().post(SumPriceEvent()) //通知出入仓实体
        if (needRefreshItemAdapter) {
            itemAdapter.notifyDataSetChanged()
        }

    }

    private fun sumTotal() {

    }
    override fun remove(position: Int) {
            val removeItem  = mData[position]
        // The map entry is dropped before super.remove, while mData[position] still points to this
        // item.
        mChildAdapterMap.remove(removeItem.goodsId!!)
        super.remove(position)
        EventBus.getDefault().post(SumPriceEvent()) //通知出入仓实体
    }

    override fun setNewData(data: MutableList<ProductBeanNew>?) {
        // Every row will be bound again with new adapters, so the old entries are cleared first.
        mChildAdapterMap.clear()
        super.setNewData(data)
        EventBus.getDefault().post(SumPriceEvent()) //通知出入仓实体
    }

    fun removeChildSku(index:Int){

        val item = mData[index]
        // Returns without doing anything if the row has not been bound yet.
        val childAdapter = mChildAdapterMap[item.goodsId] ?: return

        // Walks backward so removing an index does not shift the indexes still to be checked. This
        // relies on skuList and the adapter data being in the same order.
        for (i in childAdapter.data.size-1 downTo 0){
            if (!childAdapter.data.get(i).isEnable){
                 item.skuList?.removeAt(i)
            }
        }
    }
    /**
     * Implemented in convert so a child adapter can ask its parent row to recalculate.
     */
    interface OnSumItemTotalListener{
        fun onSumItemTotal(adapter: WarehousingChildItemAdapter)
    }


}
