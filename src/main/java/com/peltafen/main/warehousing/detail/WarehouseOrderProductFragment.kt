/*
 * Shows a warehouse order's products in a list under a one-line header that gives purchased and
 * returned counts and the amount. setListViewData keeps the order and returns early until the view
 * exists. initView then builds the list and header, so the lateinit headTextView is set, and
 * replays the kept order. Tapping a product picture opens PicDialog with that product's image,
 * name and manufacturer code.
 */
package com.peltafen.main.warehousing.detail

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.base.BaseFragment
import com.peltafen.main.R
import com.peltafen.utils.utils.Arith
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.Constants

class WarehouseOrderProductFragment : BaseFragment() {
    var mAdapter = WarehouseDetailProductAdapter()
    lateinit var headTextView : TextView
    /**
     * This is the last order passed in, kept so initView can apply it once the view is created.
     */
    private var itemBean: WarehouseOrderData? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_warehouse_product_basedata
    }

    override fun onStartLoad() {
    }

    override fun initView(view: View) {
        super.initView(view)
        initRecycler()
        itemBean?.let { setListViewData(it) }
    }

    fun setListViewData(itemBean: WarehouseOrderData) {
        this.itemBean = itemBean
        // headTextView and rv_list only exist after initView, so filling them earlier is deferred.
        if (view == null) return
        mAdapter.purchaseTypeStr = itemBean.getPurchaseTypeSimple()
        mAdapter.setNewData(itemBean.productVos)
        val purNum = try {
            // The purchased count is totalNum minus refundNum, with a null totalNum taken as 0.
            // For example, 10 and 3 give 7. Any exception during conversion gives 0.
            Arith.sub(itemBean.totalNum?.toDouble() ?: 0.0, itemBean.refundNum.toDouble()).toInt()
        } catch (e: Exception) {
            0
        }
        // The real total is shown only when SENSITIVE_COST_PRICE is in sensitiveList, and a null
        // total prints as empty. Otherwise the amount is masked.
        val price = if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) {
            itemBean.totalPrice ?: ""
        } else {
            "***"
        }
        // A purchased count of 0 (for example totalNum 10 and refundNum 10) gives a returns-only
        // line. No refunds gives a purchase-only line. Otherwise both counts are shown. The refund
        // count is always printed as its absolute value.
        val headReStr = if (purNum == 0) {
            "  退货${Math.abs(itemBean.refundNum)}件  金额：¥$price"
        } else if (purNum != 0 && itemBean.refundNum == 0) {
            "采购${purNum}件   金额：¥$price"
        } else {
            "采购${purNum}件 , 退货${Math.abs(itemBean.refundNum)}件   金额：¥$price"
        }

        headTextView.text = headReStr
    }

    private fun initRecycler() {
        requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
        val decoration = DefaultSpaceItemDecoration(1)
        requireView().findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        mAdapter.setEmptyView(R.layout.mps_page_empty, requireView().findViewById(R.id.rv_list))


        // The header is inflated without a parent. Its TextView is kept so setListViewData can
        // write the summary into it.
        val headView = View.inflate(mContext, R.layout.item_warehouse_detail_list_head, null)
        headTextView = headView.findViewById(R.id.tv_item)
        mAdapter.setHeaderView(headView)
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_pic) {
                // The row's item is cast to ProductBeanNew to get the picture URL, name and code
                // for the dialog.
                val pbn = adapter.data[position] as ProductBeanNew
                PicDialog(mContext, pbn.picUrl).setName(pbn.goodsName).setCode(pbn.manufacturerCode).show()
            }
        }
    }


}
