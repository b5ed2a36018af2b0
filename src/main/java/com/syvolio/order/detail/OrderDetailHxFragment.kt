/*
 * Hosts a list of the HxOrderBean records of an order; onStartLoad loads nothing, so the caller
 * has to push the data in through setListViewData.
 */
package com.syvolio.order.detail

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltafen.common.base.BaseFragment
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.syvolio.order.R
import com.syvolio.core.data.OrderDetailBeanNew
import kotlinx.android.synthetic.main.fragment_product_basedata.*

class OrderDetailHxFragment : BaseFragment() {
    var orderId = ""
    // The adapter is created together with the fragment, so setListViewData can fill it even
    // before initView attaches it to rv_list.
    var mAdapter = OrderDetailHxAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_product_basedata
    }

    override fun onStartLoad() {
    }

    override fun initView(view: View) {
        super.initView(view)
        initRecycler()
    }

    fun setListViewData(itemBean: OrderDetailBeanNew){
        mAdapter.setNewData(itemBean.hxOrderList)
    }

    private fun initRecycler(){
        val decoration = DefaultSpaceItemDecoration(1)
        rv_list.addItemDecoration(decoration)
        rv_list.layoutManager = LinearLayoutManager(mContext)
        // When the list is empty, the mps_page_empty layout is shown in place of rows.
        mAdapter.setEmptyView(R.layout.mps_page_empty,rv_list)
        rv_list.adapter = mAdapter
    }
}
