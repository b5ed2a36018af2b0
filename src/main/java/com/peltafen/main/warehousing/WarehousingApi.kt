/*
 * Declares the HTTP endpoints of the warehousing screens for Retrofit, which builds the
 * implementation. Each method returns an RxJava Flowable, so no request is sent until a caller
 * subscribes. Responses come in three shapes: a bare bean or list, a bean wrapped in
 * HttpPSResponse, or a page wrapped in ResultData, and callers must unwrap each method's type to
 * match. Most writes send a HashMap body, and methods taking an @Url argument let the caller
 * choose the full path at call time.
 */
package com.peltafen.main.warehousing

import com.peltafen.main.data.NodeBean
import com.peltafen.main.data.ResultData
import com.peltafen.main.data.SupplierSearchBean
import com.peltafen.main.form.MouldListForm
import com.peltafen.main.warehousing.pay.WarehousePaySuccessData
import com.syvolio.core.base.HttpPSResponse
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.MaterialWarehouseOrderData
import com.syvolio.core.data.MouldBean
import com.syvolio.core.data.OrderChargeItem
import com.syvolio.core.data.OrderNodeListBean
import com.syvolio.core.data.OrderSkuReturn
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductIsSku
import com.syvolio.core.data.PurchaseWriteOffBean
import com.syvolio.core.data.SKUPrintData
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.data.SupplierBean
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.data.WarehouseReserveChoseData

import io.reactivex.Flowable

import java.util.ArrayList
import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface WarehousingApi {
    /**
     * 上传sku相关扫描录入条码
     * @param recordId 通过查询是不是sku返回的id
     */
    @GET("/goods/v1/order/viewOrderGoodsByScan")
    fun qrWarehousingGetData(
        @Query("orderMark") orderMark: String,
        @Query("recordId") recordId: String? = null,
    ): Flowable<WarehouseOrderData>

    /**
     * OCR识别去查询sku的数量以及一些相关信息
     */
    @POST("/goods/v1/orc/scanPictureToSku")
    fun subOcrData(@Body params: HashMap<String, Any>): Flowable<WarehouseOrderData>

    /**
     * 采购入库查询sku
     */
    @GET("/goods/v1/order/chooseSkuByScanSkuCode")
    fun productSkuSearch(
        @Query("skuCode") skuCode: String,
        @Query("storageId") storageId: String?
    ): Flowable<ProductBeanNew>

    /**
     * 判断扫码搜索商品是不是SKU返回商品信息糊id
     */
    @GET("/goods/v1/order/checkSkuByScanCode")
    fun productIsSKUSearch(
        @Query("scanCode") scanCode: String
    ): Flowable<ProductIsSku>

    /**
     * 采购入库根据商品条码查询详情
     */
    @GET("/goods/v1/goods/getGoodsBaseInfoByManufacturerCode")
    fun productSearchByCode(
        @Query("manufacturerCode") code: String
    ): Flowable<HttpPSResponse<ProductBeanNew>>

    /**
     * 删除扫码录入记录
     */
    @DELETE("/imports/v1/scan/record/{id}")
    fun deleteWarehouseWill(@Path("id") id: String?): Flowable<HttpPSResponse<String>>

    /**
     * 查询门店信息
     */
    @GET("/base/store/selections/wsy")
    fun getStoresYunSearch(): Flowable<List<CustBean>>

    /**
     * 查询默认仓库信息
     */
    @GET("/base/storage/getDefault")
    fun getDefaultStorehouseData(): Flowable<StorehouseBean>

    /**
     * 查询默认仓库信息
     */
    @GET("/wms/storageIn/getDefaultStorage?orderType=PURCHASE&type=in")
    fun getDefaultStorage(): Flowable<StorehouseBean>



    /**
     * 云打印条码
     */
    @Headers("Content-Type:application/json")
    @POST("/base/v1/customPrint/wsyTagPrint")
    fun yunPrintCodeData(@Body params: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    /**
     * 云打印订单
     */
    @Headers("Content-Type:application/json")
    @POST("/order/v1/printOrder")
    fun yunPrintOrder(@Body body: HashMap<String, Any>): Flowable<HttpPSResponse<String>>


    /**
     * 更新扫码录入记录
     */
    @Headers("Content-Type:application/json")
    @POST("/imports/v1/scan/record/updateImportScanRecord")
    fun updateWarehouseByScan(@Body params: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    /**
     * 查询用户重新任务列表
     */
    @Headers("Content-Type:application/json")
    @POST("/imports/v1/scan/record/search")
    fun getPurchaseWillList(@Body params: HashMap<String, Any>): Flowable<ResultData<WarehouseOrderData>>

    /**
     * 查询用户的仓库信息
     */
    @Headers("Content-Type:application/json")
    @POST("/base/storage/search")
    fun getStorehouseManagerData(@Body params: HashMap<String, Any>): Flowable<ResultData<StorehouseBean>>


    /**
     * 查新查询当前用户有权限操作的仓库信息
     */
    @Headers("Content-Type:application/json")
    @POST("/base/storage/standard/search")
    fun getPermissionStorehouseManagerData(@Body params: HashMap<String, Any>): Flowable<ResultData<StorehouseBean>>

    /**
     * 用户扫描商品保存订单
     */
    @Headers("Content-Type:application/json")
    @POST
    fun scanCodeProductSave(
        @Url paramsUrl: String,
        @Body params: HashMap<String, Any>
    ): Flowable<WarehousePaySuccessData>

    /**
     * 打印
     */
    @Headers("Content-Type:application/json")
    @POST("/base/v1/customPrint/tagPrint")
    fun getPrintCodeData(@Body params: HashMap<String, Any>): Flowable<SKUPrintData>

    /**
     * 取消任务
     */
    @Headers("Content-Type:application/json")
    @POST("/order/purchase/trash/{id}")
    fun cancelWarehouseDetail(@Path("id") id: String?): Flowable<HttpPSResponse<String>>


    /**
     * 查询工厂模版列表
     */
    @POST("/factory/mobile/template/templatePage")
    fun templatePage(@Body form: MouldListForm): Flowable<ResultData<MouldBean>>

    /**
     * 新增工厂模版
     */
    @POST("/factory/mobile/template/save")
    fun saveMould(@Body form: MouldBean): Flowable<MouldBean>

    /**
     * 编辑工厂模版
     */
    @POST("/factory/mobile/template/update")
    fun updateMould(@Body form: MouldBean): Flowable<MouldBean>

    /**
     * 停用工厂模版
     */
    @POST("/factory/mobile/template/forbid")
    fun stopMould(@Body form: MouldBean?): Flowable<MouldBean>

    /**
     * 查询工厂模版详情信息
     */
    @GET("/factory/mobile/template/getById")
    fun getById(@Query("id") id: String?): Flowable<MouldBean>

    /**
     * 查询订单订单商品 是否有仓库
     */
    @Headers("Content-Type:application/json")
    @POST("/goods/v1/order/getValidSkuIds")
    fun getValidSkuIds(@Body params: HashMap<String, Any>): Flowable<List<String>>

    /**
     * 更新单据
     */
    @Headers("Content-Type:application/json")
    @POST
    fun planWarehouseSave(
        @Url paramsUrl: String,
        @Body params: HashMap<String, Any>
    ): Flowable<HttpPSResponse<Boolean>>

    /**
     * 新增采购入库单据
     */
    @Headers("Content-Type:application/json")
    @POST
    fun addPurchaseInBill(
        @Url path: String,
        @Body params: HashMap<String, Any>
    ): Flowable<HttpPSResponse<Any>>

    /**
     * 新加供应商
     */
    @Headers("Content-Type:application/json")
    @POST("/base/v1/suppliers")
    fun addSupplier(@Body params: HashMap<String, String>): Flowable<SupplierBean>

    /**
     * 一键已读消息 修改pda状态
     */
    @Headers("Content-Type:application/json")
    @POST("/user/v1/task/center/readAllScanTask")
    fun readAllScanTask(): Flowable<HttpPSResponse<String>>


    /**
     * 查询面辅料采购单据列表
     */
    @Headers("Content-Type:application/json")
    @POST("/order/material/purchase/purchaseSearch")
    fun getMaterialPurchaseList(@Body params: HashMap<String, Any>): Flowable<ResultData<MaterialWarehouseOrderData>>


    /**
     * 查询用户的单据列表信息
     */
    @Headers("Content-Type:application/json")
    @POST("/order/purchase/purchaseSearch")
    fun getPurchaseList(@Body params: HashMap<String, Any>): Flowable<ResultData<WarehouseOrderData>>

    /**
     * Loads one material purchase order by the id substituted into the path and returns the order
     * bean directly, with no HttpPSResponse wrapper. An empty id would leave the path ending in a
     * bare slash.
     */
    @GET("/order/material/purchase/{id}")
    fun materialWarehouseDetailData(@Path("id") id: String): Flowable<MaterialWarehouseOrderData>

    /**
     * Same id-in-path GET as materialWarehouseDetailData under a duplicate segment, and it returns
     * the same MaterialWarehouseOrderData type, so the same mapping code can handle either result.
     */
    @GET("/order/material/purchase/duplicate/{id}")
    fun materialWarehouseDetailCopy(@Path("id") id: String): Flowable<MaterialWarehouseOrderData>


    /**
     * 修改单据时校验是否可以修改
     */
    @GET("/order/material/purchase/validatePurchaseModify")
    fun materialWarehouseDetailCheck(@Query("id") id: String): Flowable<HttpPSResponse<String>>

    /**
     * Takes no arguments and returns HttpPSResponse<Boolean>, so the flag must be read from inside
     * the wrapper. It uses the customPrint prefix it shares with getPrintCodeData and
     * yunPrintCodeData.
     */
    @GET("/base/v1/customPrint/templateSkuCheck")
    fun checkTemplateSku(): Flowable<HttpPSResponse<Boolean>>

    /**
     * Purchase-order counterpart of materialWarehouseDetailData: the same id-in-path GET under
     * /order/purchase, but typed as WarehouseOrderData, the type that reserveWarehouseDetailData
     * and the scan lookups also return.
     */
    @GET("/order/purchase/{id}")
    fun warehouseDetailData(@Path("id") id: String): Flowable<WarehouseOrderData>

    /**
     * Duplicate endpoint for a purchase order; like warehouseDetailData it returns
     * WarehouseOrderData, so a copied order and a loaded one share one model.
     */
    @GET("/order/purchase/duplicate/{id}")
    fun warehouseDetailCopy(@Path("id") id: String): Flowable<WarehouseOrderData>

    /**
     * 标记打印后的
     * 面辅料采购入库
     */
    @GET("/order/material/purchase/print/{id}")
    fun materialWarehousePrintCount(@Path("id") id: String): Flowable<HttpPSResponse<Any>>

    /**
     * 取消任务
     */
    @Headers("Content-Type:application/json")
    @POST("/order/material/purchase/trash/{id}")
    fun materialCancelWarehouseDetail(@Path("id") id: String?): Flowable<HttpPSResponse<String>>

    /**
     * 修改单据时校验是否可以修改
     */
    @GET("/order/purchase/validatePurchaseModify")
    fun warehouseDetailCheck(@Query("id") id: String): Flowable<HttpPSResponse<String>>

    /**
     * 标记打印后的
     * 正常采购入库
     */
    @GET("/order/purchase/print/{id}")
    fun warehousePrintCount(@Path("id") id: String): Flowable<HttpPSResponse<Any>>

    /**
     * 删除挂单单据
     */
    @DELETE("/order/v1/purchase/plan/{id}")
    fun cancelReserveWarehouseDetail(@Path("id") id: String): Flowable<HttpPSResponse<String>>

    /**
     * 查询挂单列表
     */
    @Headers("Content-Type:application/json")
    @POST("/order/v1/purchase/plan/search")
    fun getWarehouseReserveList(@Body params: HashMap<String, Any>): Flowable<ResultData<WarehouseReserveChoseData>>


    /**
     * 查询挂单单据详情
     */
    @GET("/order/v1/purchase/plan/{id}")
    fun reserveWarehouseDetailData(
        @Path("id") id: String
    ): Flowable<WarehouseOrderData>

    /**
     * name is nullable; when it is null, Retrofit omits the query parameter and the request goes
     * to the bare path. The result is a plain List<SupplierBean> with no wrapper or paging, unlike
     * getSuppliers, which returns ResultData.
     */
    @GET("/pms/suppliers/findByNameEnable")
    fun getSearchSupplierData(@Query("name") name: String?): Flowable<List<SupplierBean>>

    /**
     * Unlike most POSTs here, it declares no explicit JSON header, so the body's content type
     * comes from the converter alone. The HashMap keys must be the names the server expects, since
     * nothing in the signature fixes them.
     */
    @POST("/goods/v1/order/getIsShortageSkuIds")
    fun getGoodsStockNum(@Body params: HashMap<String, Any>): Flowable<ArrayList<OrderSkuReturn>>

    /**
     * 查询进货单的核销信息
     */
    @Headers("Content-Type:application/json")
    @POST
    fun getWriteOffList(
        @Url path: String,
        @Body params: HashMap<String, Any>
    ): Flowable<ResultData<PurchaseWriteOffBean>>

    /**
     * 点击修改挂单跟据单据id查询数据
     */
    @GET("/order/v1/purchase/plan/check/{id}")
    fun reserveWarehouseEditCheck(
        @Path("id") id: String
    ): Flowable<HttpPSResponse<String>>

    /**
     * 跟据挂单id查询数据，用于修改单据的查询
     */
    @Headers("Content-Type:application/json")
    @POST("/order/v1/purchase/plan/purchaseDetail")
    fun reserveWarehouseData(
        @Body params: HashMap<String, Any>
    ): Flowable<WarehouseOrderData>

    /**
     * Posts a HashMap filter and returns a bare List<String>, with no HttpPSResponse or ResultData
     * layer to unwrap.
     */
    @Headers("Content-Type:application/json")
    @POST("/order/v1/orderRemark/search")
    fun getRemark(@Body body: HashMap<String, Any>): Flowable<List<String>>

    /**
     * 复制挂单返回数据
     */
    @GET("/order/v1/purchase/plan/duplicate/{id}")
    fun reserveWarehouseDetailCopy(
        @Path("id") id: String
    ): Flowable<WarehouseOrderData>

    /**
     * A null orderId drops the query parameter. The returned OrderNodeListBean is the type that
     * saveAndUpdateOrderNodeList accepts as its body, so a fetched list can be edited and posted
     * back in the same shape.
     */
    @GET("/factory/mobile/orderNode/listOrderNodeByOrderIdForUpdate")
    fun listOrderNodeByOrderIdForUpdate(@Query("orderId") id: String?): Flowable<OrderNodeListBean>

    /**
     * 保存优先级
     */
    @POST("/factory/mobile/orderNode/saveAndUpdateOrderNodeList")
    fun saveAndUpdateOrderNodeList(@Body bean: OrderNodeListBean?): Flowable<HttpPSResponse<String>>

    /**
     * 合并工序查找
     */
    @POST("/factory/mobile/mergeNode/mergeNodePage")
    fun mergeNodePage(@Body body: HashMap<String, Any>): Flowable<ResultData<NodeBean>>

    /**
     * 查询默认供应商信息
     */
    @GET("/base/v1/suppliers/getDefault")
    fun getDefaultSupplier(): Flowable<HttpPSResponse<SupplierSearchBean>>

    /**
     * 设为默认供应商
     */
    @POST("/base/v1/suppliers/setDefalut")
    fun setDefalut(@Body params: HashMap<String, Any>): Flowable<String>

    /**
     * 禁用或者启用供应商
     */
    @POST("/base/v1/suppliers/enable")
    fun suppliersEnable(@Body params: HashMap<String, Any>): Flowable<String>

    /**
     * 查询供应商列表
     */
    @GET("/base/v1/suppliers")
    fun getSuppliers(@QueryMap params: HashMap<String, Any>): Flowable<ResultData<SupplierBean>>

    /**
     * 查询门店结算方式
     */
    @GET("/base/v1/settleWays/getByStoreId")
    fun getStorePayType(@Query("storeId") storeId: String): Flowable<ArrayList<OrderChargeItem>>

    /**
     * 查询员工信息
     */
    @GET("/user/v1/employees/search")
    fun employeesSearch(@QueryMap params: HashMap<String, Any>): Flowable<List<CustBean>>

    /**
     * 查询供应商余额
     */
    @GET("/base/v1/suppliers/getSupplierBalance/{supplierId}")
    fun getSupplierBalance(@Path("supplierId") supplierId: String): Flowable<HttpPSResponse<SupplierSearchBean>>

    /**
     * Uses the same GET path and query-map form as getSuppliers but is decoded as
     * ResultData<SupplierSearchBean>; the two differ only in the model the response is parsed
     * into. Each map entry becomes one query parameter, and Retrofit rejects a map that has a null
     * key.
     */
    @GET("/base/v1/suppliers")
    fun searchSuppliers(@QueryMap params: HashMap<String, Any>): Flowable<ResultData<SupplierSearchBean>>

}
