/*
 * Fills one transfer-order row from an AllotBean using synthetic view lookups cached in a
 * SparseArray. The order's goods images are shown in a four-column nested grid that gets a new
 * adapter on every bind. setType only stores a value and does not change what refreshView shows.
 */
package com.syvolio.order.allot.list

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.peltafen.common.base.BaseHolder
import com.syvolio.order.data.AllotBean
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_allot_list.*

/**
 * 调拨单列表行：单号、调出/调入仓库、状态、数量与商品图
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class AllotListHolder(view: View, override val containerView: View? = view) :
    BaseHolder<AllotBean>(view), LayoutContainer {

    private var type = 0

    fun setType(type: Int) {
        this.type = type
    }

    override fun refreshView(data: AllotBean?) {
        super.refreshView(data)
        if (data == null) return
        tv_order_no.text = data.orderNo
        tv_status.text = data.statusValue
        tv_out_storage.text = "调出仓库：${data.outStorageName}"
        tv_in_storage.text = "调入仓库：${data.inStorageName}"
        tv_creator.text = data.editor
        tv_time.text = data.gmtCreate
        // Example: goodSize 3 and realNum 10 give "共3款 10件".
        tv_num.text = "共${data.goodSize}款 ${data.realNum}件"
        // The layout manager and adapter are rebuilt on each bind, so a recycled holder shows only
        // the current order's images.
        rv_img.layoutManager = GridLayoutManager(mContext, 4)
        rv_img.adapter = AllotImgAdapter().also { it.setNewData(data.goodsList) }
    }
}
