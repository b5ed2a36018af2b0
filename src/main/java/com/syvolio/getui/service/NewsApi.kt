/*
 * Declares the Retrofit endpoints used by the push module: CID binding, scanned-goods order
 * lookup, sale categories, the news list and read-all. Each call returns a Flowable, and nothing
 * is sent until a caller subscribes. Callers compose it with RxSchedulers first.
 */
package com.syvolio.getui.service

import android.util.ArrayMap
import com.syvolio.core.data.CategoryBean
import com.syvolio.core.data.NewsCenterBean
import com.syvolio.core.data.ResultData
import com.syvolio.core.data.WarehouseOrderData
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface NewsApi {

    /**
     * The map becomes the JSON request body through the converter configured in MPMPSRest.
     */
    @POST(value = "/user/gt/bindingCid")
    fun bindCID(@Body map: ArrayMap<String, Any>): Flowable<String>

    /**
     * When configId is null, Retrofit leaves the query parameter out of the URL.
     */
    @GET(value = "/goods/v1/order/getScanGoodsInfo")
    fun qrWarehousingGetData(@Query("configId") configId: String? = null): Flowable<WarehouseOrderData>

    @GET(value = "/goods/v1/saleCategory/list")
    fun getCategoryData(): Flowable<MutableList<CategoryBean>>

    @POST(value = "/user/v1/news/center/list")
    fun getNewsList(@Body map: ArrayMap<String, Any>): Flowable<ResultData<NewsCenterBean>>

    @POST(value = "/user/v1/news/center/readAllNews")  //消息中心：阅读全部
    fun readAll(): Flowable<ResultData<String>>
}
