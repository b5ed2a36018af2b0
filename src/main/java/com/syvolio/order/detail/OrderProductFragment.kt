/*
 * Lists the products of one order under a header line that sums quantities and the receivable
 * amount. setListViewData caches the bean, so a bean set before the view exists is applied later
 * by initView. Tapping a product picture opens a picture dialog for that product.
 */
package com.syvolio.order.detail

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.base.BaseFragment
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R
import com.syvolio.core.data.OrderDetailBeanNew

import kotlinx.android.synthetic.main.fragment_product_basedata.*

@SuppressLint("SetTextI18n")
class OrderProductFragment : BaseFragment() {
    lateinit var headTextView: TextView
    var orderId: String = ""
    var mAdapter = OrderDetailProductAdapter()
    // Holds the last bean, so data that arrives before the view is created can be applied in
    // initView.
    private var itemBean: OrderDetailBeanNew? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_product_basedata
    }

    override fun initView(view: View) {
        super.initView(view)
        initRecycler()
        itemBean?.let { setListViewData(it) }
    }

    fun setListViewData(itemBean: OrderDetailBeanNew) {
        this.itemBean = itemBean
        // Before the view exists the bean is only stored; the recycler and header view are created
        // later in initRecycler.
        if (view == null) return
        // Type 1 orders use a fixed price label; every other type takes the bean's own label.
        when (itemBean.orderType) {
            1 -> mAdapter.priceTypeName = "退货价"
            else -> mAdapter.priceTypeName = itemBean.priceTypeName
        }
        mAdapter.setNewData(itemBean.orderDetailList)
        val list = itemBean.orderDetailList
        // The header text changes only for a non-empty list, so an empty list keeps the text from
        // the last call.
        if (list!=null&&list.isNotEmpty()) {
            var s = "共："
            when (itemBean.orderType) {
                0 -> s = "共：" + itemBean.saleNum + "件"
                // refundNum must be an integer string here; for example "-3" gives "共：3件".
                1 -> s = "共：" + Math.abs(Integer.parseInt(itemBean.refundNum)) + "件"
                2 -> {
                    // Both parts are optional for type 2; for example saleNum "5" and refundNum
                    // "-2" give "共：销5件 退2件 ".
                    if (!itemBean.saleNum.isNullOrEmpty()) s = "共：销" + itemBean.saleNum + "件 "
                    if (!itemBean.refundNum.isNullOrEmpty()) s += "退" + Math.abs(Integer.parseInt(itemBean.refundNum)) + "件 "
                }
            }
            // Any other order type keeps the bare "共：" prefix before the amount.
            s += " 金额：" + MpsUtils.changeValue(itemBean.receivableAmount)
            headTextView.text = s
        }
    }

    private fun initRecycler() {
        val decoration = DefaultSpaceItemDecoration(1)
        rv_list.addItemDecoration(decoration)
        rv_list.layoutManager = LinearLayoutManager(mContext)
        // The empty view is inflated with rv_list as its parent, so it lays out inside the list.
        mAdapter.setEmptyView(R.layout.mps_page_empty, rv_list)
        val headView = View.inflate(mContext, R.layout.item_simple_list_head, null)
        headTextView = headView.findViewById(R.id.tv_item)
        mAdapter.setHeaderView(headView)
        rv_list.adapter = mAdapter
        mAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (view.id == R.id.iv_pic) {
                val pbn = adapter.data[position] as ProductBeanNew
                val picUrl = pbn.picUrl
                PicDialog(mContext, picUrl)
                        .setName(pbn.goodsName)
                        .setCode(pbn.manufacturerCode)
                        .show()
            }
        })
    }

    // Left empty, because data arrives only through setListViewData.
    override fun onStartLoad() {}
}
