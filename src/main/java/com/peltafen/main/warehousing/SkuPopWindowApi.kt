/*
 * Declares Retrofit endpoints for the SKU picker, each returning an RxJava Flowable: recent
 * purchase records, customer recent prices, SKU stock lookup by goods id or scanned manufacturer
 * code, a price-type update, and saving a recent product.
 */
package com.peltafen.main.warehousing

import com.syvolio.core.data.EnterPrice
import com.syvolio.core.data.ProductLastBuyData
import com.syvolio.core.data.SkuProductData

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface SkuPopWindowApi {

    /**
     * 最近采购记录
     */
    @GET("/crm/ipad/order/queryUnderLineOderLately")
    fun getProductLastBuyDesc(@Query("productId") productId: String, @Query("storeId") storeId: String, @Query("customerId") customerId: String):
            Flowable<ProductLastBuyData>

    //获取客户的最近购买价格列表
    @Headers("Content-Type:application/json")
    @POST("/goods/v1/order/recentProductPrice")
    fun getCustomerLastBuyPrice(@Body body: HashMap<String, Any>): Flowable<ArrayList<EnterPrice>>

    /**
     * Uses the same path as skuStorageIdStock; the two differ only in whether the stock lookup is
     * scoped by the storeId or the storageId query parameter.
     */
    @GET("/goods/v1/order/chooseSku")
    fun skuStoreStock(@Query("goodsId") goodsId: String, @Query("storeId") storeId: String):
            Flowable<SkuProductData>

    /**
     * Has the same store/storage split as chooseSku, but the product is identified by a scanned
     * manufacturer code instead of a goods id.
     */
    @GET("/goods/v1/order/chooseSkuByScanManufacturerCode")
    fun skuStoreStockScan(@Query("manufacturerCode") manufacturerCode: String, @Query("storeId") storeId: String):
            Flowable<SkuProductData>

    @GET("/goods/v1/order/chooseSku")
    fun skuStorageIdStock(@Query("goodsId") goodsId: String, @Query("storageId") storageId: String):
            Flowable<SkuProductData>

    @GET("/goods/v1/order/chooseSkuByScanManufacturerCode")
    fun skuStorageIdStockScan(@Query("manufacturerCode") manufacturerCode: String, @Query("storageId") storageId: String):
            Flowable<SkuProductData>


    //修改商品档案锁定价格
    @Headers("Content-Type:application/json")
    @PUT("/goods/v1/goods/priceType/updete")
    fun priceTypeUpdete(@Body body: HashMap<String, Any>): Flowable<String>

    /**
     * Posts a JSON map under /sms rather than /goods, with a String reply type as in
     * priceTypeUpdete.
     */
    @Headers("Content-Type:application/json")
    @POST("/sms/pad/refreshRecentProduct")
    fun saveRecentProduct(@Body body: HashMap<String, Any>): Flowable<String>

}
