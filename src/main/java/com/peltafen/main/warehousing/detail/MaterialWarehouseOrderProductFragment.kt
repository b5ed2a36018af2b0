/*
 * Shows the product lines of a warehouse order with a summary header above them. setListViewData
 * stores the order first, so a call made before the view exists is replayed by initView. initView
 * builds the header in initRecycler before that replay, because the lateinit headTextView must be
 * set before the summary is written. The summary subtracts refunds from the total count, picks one
 * of three texts, and masks the amount unless the cost-price permission is present.
 */
package com.peltafen.main.warehousing.detail

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.peltafen.common.base.BaseFragment
import com.peltafen.main.R
import com.peltafen.utils.utils.Arith
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.syvolio.core.data.MaterialWarehouseOrderData
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import kotlinx.android.synthetic.main.fragment_warehouse_product_basedata.*
import kotlin.math.abs

/**
 * 采购单 标签  商品
 */
class MaterialWarehouseOrderProductFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_warehouse_product_basedata
    }

    override fun initView(view: View) {
        super.initView(view)

        initRecycler()
        // Replays an order that arrived before the view was created.
        itemBean?.let { setListViewData(it) }
    }

    override fun onStartLoad() {

    }

    var mAdapter: MaterialWarehouseDetailProductAdapter = MaterialWarehouseDetailProductAdapter()

    lateinit var headTextView: TextView
    private var itemBean: MaterialWarehouseOrderData? = null

    fun setListViewData(itemBean: MaterialWarehouseOrderData) {
        this.itemBean = itemBean
        // getView() is still null before onCreateView, so only the order is kept. The rest runs
        // from initView.
        if (view == null) return
        mAdapter.purchaseTypeStr = itemBean.getPurchaseTypeSimple()
        mAdapter.setNewData(itemBean.productVos)

        // Computed as totalNum (0.0 if null) minus refundNum. Any exception falls back to 0.0. For
        // example, totalNum 10.0 and refundNum 0.0 give 10.0.
        var mGoodsPurchaseNum: Double = try {
            Arith.sub(
                itemBean.totalNum ?: 0.0,
                itemBean.refundNum
            )
        } catch (e: Exception) {
            0.0
        }

        // Without the cost-price permission, the three cases below mirror the ones further down
        // but mask the amount. The early return skips the unmasked texts.
        if (!Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) { //权限判断
            // A net count of 0.0 shows only the returns. A non-zero count with no refunds shows
            // only the purchases, and any other case shows both.
            headTextView.text = if (mGoodsPurchaseNum == 0.0) {
                "  退货数" + abs(itemBean.refundNum) + "  金额：¥***"
            } else if (mGoodsPurchaseNum != 0.0 && itemBean.refundNum == 0.0) {
                "采购数" + mGoodsPurchaseNum + "   金额：¥***"
            } else {
                "采购数" + mGoodsPurchaseNum + " , 退货数" + abs(itemBean.refundNum) + "   金额：¥***"
            }
            return
        }

        // A null totalPrice becomes an empty string. The no-refund case shows it as is, while the
        // other two cases pass it through MpsUtils.abs.
        val total = itemBean.totalPrice ?: ""

        headTextView.text = if (mGoodsPurchaseNum == 0.0) {
            "  退货数" + abs(itemBean.refundNum) + "  金额：¥${MpsUtils.abs(total)}"
        } else if (mGoodsPurchaseNum != 0.0 && itemBean.refundNum == 0.0) {
            "采购数" + mGoodsPurchaseNum + "   金额：¥" + total
        } else {
            "采购数" + mGoodsPurchaseNum + " , 退货数" + abs(itemBean.refundNum) + "   金额：¥${MpsUtils.abs(total)}"
        }

    }

    private fun initRecycler() {
        rv_list.visibility = View.VISIBLE
        rv_list.addItemDecoration(DefaultSpaceItemDecoration(3))
        rv_list.layoutManager = LinearLayoutManager(mContext)

        mAdapter.setEmptyView(R.layout.mps_page_empty, rv_list)

        //顶部的 共采购数
        val headView = View.inflate(mContext,R.layout.item_warehouse_detail_list_head,null)
        // The header TextView is kept so that setListViewData can rewrite the summary.
        headTextView = headView.findViewById<TextView>(R.id.tv_item)
        mAdapter.setHeaderView(headView)

        rv_list.adapter = mAdapter
    }

}
