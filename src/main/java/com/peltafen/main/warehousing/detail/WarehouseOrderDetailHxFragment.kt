/*
 * Shows a warehouse order's purchaseUnclearedVOList entries as a vertical list. initView builds
 * the RecyclerView and attaches the adapter. The adapter is created along with the fragment, so
 * setListViewData can hand it rows before or after the list view exists.
 */
package com.peltafen.main.warehousing.detail

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.base.BaseFragment
import com.peltafen.main.R
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.syvolio.core.data.WarehouseOrderData

class WarehouseOrderDetailHxFragment : BaseFragment() {

    var mAdapter = WarehouseOrderDetailHxAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_warehouse_product_basedata
    }
    override fun onStartLoad() {
    }

    override fun initView(view: View) {
        super.initView(view)
        initRecycler()
    }

    fun setListViewData(itemBean: WarehouseOrderData) {
        mAdapter.setNewData(itemBean.purchaseUnclearedVOList)
    }

    private fun initRecycler() {
        val decoration = DefaultSpaceItemDecoration(1)
        requireView().findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        // While the adapter has no rows, it shows the mps_page_empty layout inside rv_list.
        mAdapter.setEmptyView(R.layout.mps_page_empty, requireView().findViewById(R.id.rv_list))
        // The adapter is attached last, after the decoration and layout manager are in place.
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
    }


}
