/*
 * Shows the write-off list of a warehouse order in a RecyclerView and does not load anything
 * itself. The adapter exists from construction, so the host can call setListViewData at any time.
 * The list becomes visible once initView has attached the adapter, and an empty list shows the
 * shared empty page.
 */
package com.peltafen.main.warehousing.detail

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.peltafen.common.base.BaseFragment
import com.peltafen.main.R
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.syvolio.core.data.MaterialWarehouseOrderData
import kotlinx.android.synthetic.main.fragment_warehouse_product_basedata.*

/**
 * 结余 标签 Fragment
 */
class MaterialWarehouseOrderDetailHxFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_warehouse_product_basedata
    }

    override fun initView(view: View) {
        super.initView(view)

        initRecycler()
    }

    override fun onStartLoad() {

    }

    var mAdapter: MaterialWarehouseOrderDetailHxAdapter = MaterialWarehouseOrderDetailHxAdapter()

    fun setListViewData(itemBean: MaterialWarehouseOrderData) {
        // This replaces the whole list with purchaseUnclearedVOList on every call. Nothing else is
        // kept.
        mAdapter.setNewData(itemBean.purchaseUnclearedVOList)
    }

    private fun initRecycler() {
        rv_list.addItemDecoration(DefaultSpaceItemDecoration(1))
        rv_list.layoutManager = LinearLayoutManager(mContext)

        // The empty layout appears whenever the adapter has no rows.
        mAdapter.setEmptyView(R.layout.mps_page_empty, rv_list)

        rv_list.adapter = mAdapter

    }
}
