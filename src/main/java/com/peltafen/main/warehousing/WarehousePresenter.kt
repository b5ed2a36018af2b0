/*
 * Merges warehouse order products into the fragment's adapter list. dealPlanInData first calls
 * dealProductList, which groups the order's productVos by goodsId and overwrites productVos with
 * the grouped list. If mSelectGoodsMap is empty, the grouped list is recorded there and becomes
 * the adapter data. Otherwise the grouped quantities and SKUs are folded into matching adapter
 * rows, and unmatched goods are inserted at the top.
 */
package com.peltafen.main.warehousing

import com.peltafen.common.base.mvp.BasePresenter
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.WarehouseOrderData

class WarehousePresenter<T> : BasePresenter<WarehouseModel, WarehouseFragment<T>>() {

    override fun onDataStart() {
    }

    override fun getModel(): WarehouseModel {
        return WarehouseModel()
    }

    fun dealPlanInData(orderBean: WarehouseOrderData) {
        val map = dealProductList(orderBean)

        if (mIView.mSelectGoodsMap.isNotEmpty()) {
            val arrayList = mIView.mAdapter.data
            for (dealItem in arrayList) {
                if (map.containsKey(dealItem.goodsId)) {
                    val pbn = map[dealItem.goodsId]
                    // The goods quantity is added to the row.
                    if (pbn != null) dealItem.num += pbn.num
                    // Merge stock of matching SKUs and drop them from the incoming product
                    for (itemSku in dealItem.skuList) {
                        pbn?.skuList?.iterator()?.apply {
                            while (hasNext()) {
                                val item = next()
                                if (itemSku.skuId == item.skuId) {
                                    itemSku.stockNum += item.stockNum
                                    remove()
                                }
                            }
                        }
                    }

                    if (!pbn?.skuList.isNullOrEmpty()) {
                        dealItem.skuList.addAll(pbn!!.skuList)
                    }
                    // Removing matched goods leaves only new goods in the map for the insert at
                    // position 0.
                    map.remove(dealItem.goodsId)
                }
            }
            if (map.isNotEmpty()) {
                mIView.mAdapter.addData(0, map.values)
            }

            mIView.mAdapter.notifyDataSetChanged()

        } else {
            for (item in orderBean.productVos) {
                mIView.mSelectGoodsMap[item.goodsId!!] = item
            }
            mIView.mAdapter.setNewData(orderBean.productVos as MutableList<ProductBeanNew>)
        }
    }

    /**
     * The first row seen for each goodsId becomes the kept product, and each row adds one SKU
     * whose stockNum is its num. For example, rows for goods G with num 2 and 3 become one product
     * with num 5 and two SKUs with stock 2 and 3. LinkedHashMap keeps the order of first
     * appearance.
     */
    private fun dealProductList(orderBean: WarehouseOrderData): LinkedHashMap<String, ProductBeanNew> {

        val map = LinkedHashMap<String, ProductBeanNew>()

        for (item in orderBean.productVos) {
            var isExists = false
            for ((key, value) in map) {

                if (item.goodsId == key) {
                    value.num += item.num
                    val sku = ProductSkuAos(
                        color = item.color,
                        colorId = item.colorId,
                        size = item.size,
                        sizeId = item.sizeId,
                        skuId = item.skuId,
                        stockNum = item.num
                    )
                    value.skuList.add(sku)
                    isExists = true
                }
            }

            if (!isExists) {
                val sku = ProductSkuAos(
                    color = item.color,
                    colorId = item.colorId,
                    size = item.size,
                    sizeId = item.sizeId,
                    skuId = item.skuId,
                    stockNum = item.num
                )
                item.skuList.add(sku)
                map[item.goodsId ?: ""] = item
            }
        }

        val returnList = ArrayList<ProductBeanNew>()
        for ((_, value) in map) {
            returnList.add(value)
        }
        // The overwrite lets the first-load branch of dealPlanInData use the grouped list
        // directly.
        orderBean.productVos = returnList

        return map
    }
}
