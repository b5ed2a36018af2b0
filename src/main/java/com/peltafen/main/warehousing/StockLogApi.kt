/*
 * Declares a Retrofit POST call that sends a string map as its body and returns the reply as a
 * Flowable of StockLogBeanList.
 */
package com.peltafen.main.warehousing

import io.reactivex.Flowable

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.POST

interface StockLogApi {
    @POST("/wms/pad/storageStock/getDetail")
    fun storageStockGetDetail(
        @Body bo:
        HashMap<String, String>
    ): Flowable<StockLogBeanList>
}
