/*
 * Wraps the order screens' server calls so callers get RxJava Flowable streams without touching
 * the Retrofit service directly. Every method forwards its arguments to MyRetrofit.create and
 * returns that Flowable as is, adding no threading, caching or error handling, so subscribers must
 * handle those. The class holds no state of its own, so calls need no order, and only orderSave
 * and storesSearch shape the request themselves.
 */
package com.syvolio.order.data

import com.syvolio.core.data.OrderDetailBeanNew

import com.peltafen.common.base.mvp.BaseModel
import com.syvolio.core.base.HttpPSResponse
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.CustomTypeBean
import com.syvolio.core.data.EnterPrice
import com.syvolio.core.data.OrderSkuReturn
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductIsSku
import com.syvolio.core.data.ResultData
import com.syvolio.core.data.ShopBean
import com.syvolio.core.utils.Constants
import com.syvolio.order.MyRetrofit

import io.reactivex.Flowable

import java.util.ArrayList
import java.util.HashMap

class OrderModel : BaseModel(){

    fun getCustomTypesWithPermission(): Flowable<ArrayList<CustomTypeBean>> {
        return MyRetrofit.create.getCustomTypesWithPermission()
    }

    /**
     * Picks the endpoint from the body's id: a null or empty id counts as a new order and goes to
     * ORDER_ADD_URL, while any other id, such as "123", goes to ORDER_MODIFY_URL; the same body is
     * sent either way.
     */
    fun orderSave(body: OrderDetailBeanNew): Flowable<HttpPSResponse<String>> {
        return MyRetrofit.create.orderSave(
            if (body.id.isNullOrEmpty()) Constants.ORDER_ADD_URL else Constants.ORDER_MODIFY_URL,
            body
        )
    }

    /**
     * The page number is passed straight through, so any paging arithmetic is up to the caller.
     */
    fun custSearch(combineKey: String, storeId: String,page:Int): Flowable<List<CustBean>> {
        return MyRetrofit.create.custListDataSearch(combineKey, storeId,page)
    }

    fun custDetail(customerId: String, storeId: String): Flowable<CustBean> {
        return MyRetrofit.create.custDetail(customerId, storeId)
    }

    /**
     * The params map is sent as given; its keys and value types are not checked here.
     */
    fun getValidSkuIds(params: HashMap<String, Any>): Flowable<List<String>> {
        return MyRetrofit.create.getValidSkuIds(params)
    }

    fun getGdOrderListCount(params: HashMap<String, Any>): Flowable<HttpPSResponse<Long>> {
        return MyRetrofit.create.getGdOrderListCount(params)
    }

    /**
     * Always sends a fixed body with isEnable set to true, so callers cannot change this filter
     * through this method.
     */
    fun storesSearch(): Flowable<ResultData<ShopBean>> {
        val body = HashMap<String, Any>()
        body["isEnable"] = true
        return MyRetrofit.create.operationStoresSearch(body)
    }

    fun getShopDetail(id: String): Flowable<ShopBean> {
        return MyRetrofit.create.getShopDetail(id)
    }

    fun productSkuSearch(skuCode: String, storeId: String):Flowable<ProductBeanNew>{
        return MyRetrofit.create.productSkuSearch(skuCode, storeId)
    }

    fun productSearch(code:String):Flowable<ProductIsSku>{
        return MyRetrofit.create.productIsSKUSearch(code)
    }

    fun getOrderDetail(orderId: String): Flowable<OrderDetailBeanNew> {
        return MyRetrofit.create.orderDetailData(orderId)
    }

    fun getCustomerLastBuyPrice(body: HashMap<String, Any>): Flowable<ArrayList<EnterPrice>> {
        return MyRetrofit.create.getCustomerLastBuyPrice(body)
    }

    fun getCustomerReturnNum(body: HashMap<String, Any>): Flowable<ArrayList<OrderSkuReturn>> {
        return MyRetrofit.create.getCustomerReturnNum(body)
    }

    fun getGoodsStockNum(body: HashMap<String, Any>): Flowable<ArrayList<OrderSkuReturn>> {
        return MyRetrofit.create.getGoodsStockNum(body)
    }

    fun customerDetail(customerId: String, storeId: String): Flowable<AccountBean> {
        return MyRetrofit.create.getAccount(customerId, storeId)
    }

    fun employeesSearch(storeId: String,searchWord:String): Flowable<ResultData<CustBean>> {
        return MyRetrofit.create.employeesSearch(storeId, searchWord)
    }

    fun getCustomerCoupon(body: HashMap<String, Any>): Flowable<CustCouponResponse> {
        return MyRetrofit.create.getCustomerCoupon(body)
    }

}
