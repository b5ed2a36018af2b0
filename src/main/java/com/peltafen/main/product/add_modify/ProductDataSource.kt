/*
 * Wraps the main API calls used by the add/modify screen, applying RxSchedulers.compose() to each
 * Flowable.
 */
package com.peltafen.main.product.add_modify

import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MainApi
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.SupplierBean

import io.reactivex.Flowable

class ProductDataSource(val mainApi: MainApi) {
    /**
     * The getter builds a new Flowable on every read, so each access starts its own request when
     * subscribed.
     */
    val priceTypeData: Flowable<List<PriceTypeItem>>
        get() = mainApi.getPrictTypeData().compose(RxSchedulers.compose())

    fun getModifyProductData(productId: String?): Flowable<ProductBeanNew> {
        // A null productId throws NullPointerException here, before any request is made.
        return mainApi.getModifyProduct(productId!!).compose(RxSchedulers.compose())
    }

    val defaultSupplier: Flowable<List<SupplierBean>>
        get() = mainApi.getDefaultSuppliers().compose(RxSchedulers.compose())
}
