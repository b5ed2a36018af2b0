/*
 * Declares the Retrofit contract that the order module uses to reach the server for orders,
 * allocation slips, customers and addresses, stores and storage, goods and SKUs, label, cloud and
 * waybill printing, coupons, member levels and points. Each method maps one HTTP request to a
 * path. Its Flowable return type means the RxJava 2 call adapter sends nothing until a subscriber
 * attaches, and it sends the request again on each new subscription. Data goes out as JSON bodies,
 * query strings or path segments. Replies are parsed into the declared type, sometimes inside
 * HttpPSResponse, ResultData or ResultTotalData. Apart from two path prefixes, the interface keeps
 * no state of its own.
 */
package com.syvolio.order

import android.util.ArrayMap

import com.syvolio.core.base.HttpPSResponse
import com.syvolio.core.data.AddressBean
import com.syvolio.core.data.AllotOrderData
import com.syvolio.core.data.AllotOrderReq
import com.syvolio.core.data.AllotUpdateOrderReq
import com.syvolio.core.data.AutoPrintData
import com.syvolio.core.data.BalanceSetting
import com.syvolio.core.data.BindInfo
import com.syvolio.core.data.BluetoothPrintData
import com.syvolio.core.data.ClassifyChildItemBean
import com.syvolio.core.data.ClassifyMultiBean
import com.syvolio.core.data.CouponBean
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.CustomTypeBean
import com.syvolio.core.data.ElectronPrintItem
import com.syvolio.core.data.EnterPrice
import com.syvolio.core.data.ExpressDataItem
import com.syvolio.core.data.GoodsRemark
import com.syvolio.core.data.GoodsScanOrderDetailResponseDTOS
import com.syvolio.core.data.HxOrderBean
import com.syvolio.core.data.IntegralCreateBean
import com.syvolio.core.data.IntegralUseRuleBean
import com.syvolio.core.data.ListOrderNodeIdBean
import com.syvolio.core.data.OrderChargeItem
import com.syvolio.core.data.OrderSkuReturn
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.data.PrintData
import com.syvolio.core.data.PrintListData
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductIsSku
import com.syvolio.core.data.ProductLogItem
import com.syvolio.core.data.ProductNumBean
import com.syvolio.core.data.ProductPurchaseResponse
import com.syvolio.core.data.ProductSaleResponse
import com.syvolio.core.data.ProductStockResponse
import com.syvolio.core.data.RechargePrintBean
import com.syvolio.core.data.ResultData
import com.syvolio.core.data.ResultTotalData
import com.syvolio.order.marketing.bean.CustomerTypeBean
import com.syvolio.order.marketing.bean.DeliverCouponBean
import com.syvolio.order.marketing.bean.QrCodeBean
import com.syvolio.order.marketing.bean.ReceiveListBean
import com.syvolio.order.marketing.bean.SmsBean
import com.syvolio.order.marketing.bean.TenantsBean
import com.syvolio.order.marketing.form.ReceiveListForm
import com.syvolio.order.marketing.form.SendCouponForm
import com.syvolio.core.data.SKUPrintData
import com.syvolio.core.data.ScanCodeReportBean
import com.syvolio.core.data.ScanCodeReportForm
import com.syvolio.core.data.ShopBean
import com.syvolio.core.data.SimpleProductBean
import com.syvolio.core.data.SkuProductItem
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.data.TagCustomResultData
import com.syvolio.core.data.WxSmallData
import com.syvolio.core.data.YunPrintData
import com.syvolio.core.data.YunPrintTemplateData
import com.syvolio.order.data.AccountBean
import com.syvolio.order.data.AllotBean
import com.peltafen.main.data.AreaBean
import com.syvolio.order.data.BillMaterialsBean
import com.syvolio.order.data.CustCouponResponse
import com.syvolio.order.data.DeliverOutOfStockBean
import com.syvolio.order.data.GoodsDetailBean
import com.syvolio.order.data.GoodsProcessPriceBean
import com.syvolio.order.data.GoodsSizeInformationBean
import com.syvolio.order.data.HistoryRecordBean
import com.syvolio.order.data.OrderCalculationResponse
import com.syvolio.order.data.OrderDeiverBean
import com.syvolio.order.data.OrderDeliverDetailBean
import com.syvolio.core.data.OrderDetailBeanNew
import com.syvolio.order.data.OrderLogBean
import com.syvolio.order.data.OrderPrint
import com.syvolio.order.data.ProcessBean
import com.syvolio.order.form.OrderLogForm

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface OrderApi {
    /**
     * Holds compile-time constants. Kotlin only allows const val values inside annotation string
     * templates, so only constants of this kind can be spliced into the paths below. A plain val
     * or a computed value would not compile there.
     */
    companion object {
        /**
         * Prefix for the allocation-slip endpoints. For example, "$MODULE_V1/allocations/{id}"
         * expands to /order/v1/allocations/{id}, and "$MODULE_V1/allocations/log/search" expands
         * to /order/v1/allocations/log/search. Several other paths also start with /order/v1 but
         * spell it out literally: the replenishment log, the POS device check, the cloud order
         * print and the remark search. Changing this constant moves only the allocation calls and
         * leaves those four untouched.
         */
        const val MODULE_V1 = "/order/v1"
        /**
         * Used only by the three pending-order calls: searchPendingOrder, searchPendingOrderNew
         * and searchPendingOrderCount. Other order endpoints write /order/order literally, for
         * example search, trash/{id}, duplicateOrder/{id}, printOrderDetail/{id} and
         * queryOrdersAllLog. Editing this constant therefore redirects just the pending-order list
         * and count, not the rest of the order calls.
         */
        const val MODULE_ORDER = "/order/order"
    }

    /**
     * Posts the filter map as JSON and parses a ResultData page of OrderDetailBeanNew. The
     * HashMap<String, Any> body lets numbers, strings and lists go out as their own JSON kinds,
     * but the type forbids null values. The count partner, getGdOrderListCount, takes the same
     * body type against searchPendingOrderCount and returns a Long inside HttpPSResponse, not a
     * page.
     */
    @POST("$MODULE_ORDER/searchPendingOrder")
    @Headers("Content-Type:application/json")
    fun getGdOrderList(@Body body: HashMap<String, Any>): Flowable<ResultData<OrderDetailBeanNew>>


    /**
     * Same body and reply types as getGdOrderList, but it targets searchPendingOrderNew. Moving a
     * caller from one method to the other changes which server query runs while the client-side
     * parsing stays the same. No shown code relates the two endpoints' filters or paging.
     */
    @POST("$MODULE_ORDER/searchPendingOrderNew")
    @Headers("Content-Type:application/json")
    fun getGdOrderNewList(@Body body: HashMap<String, Any>): Flowable<ResultData<OrderDetailBeanNew>>


    //订单列表
    @POST("/order/order/search")
    @Headers("Content-Type:application/json")
    fun getOrderList(@Body params: Map<String, String>): Flowable<ResultData<OrderDetailBeanNew>>


    // 待处理订单 数量
    @POST("$MODULE_ORDER/searchPendingOrderCount")
    @Headers("Content-Type:application/json")
    fun getGdOrderListCount(@Body body: HashMap<String, Any>): Flowable<HttpPSResponse<Long>>

    //新建订单
    @POST
    @Headers("Content-Type:application/json")
    fun orderSave(@Url url: String, @Body body: OrderDetailBeanNew): Flowable<HttpPSResponse<String>>


     //合单服务
    @GET("/crm/shipper/order/orderList")
    fun getMergeOrders(@Query("shipperId") shipperId: String): Flowable<ArrayList<HxOrderBean>>

    /**
     * 配货单详情
     */
    @GET("$MODULE_V1/allocations/{id}")
    fun allotDetailData(@Path("id") id: String): Flowable<AllotOrderData>


    /**
     * 配送单 校验详情 无则直接取默认数据
     */
    @GET("$MODULE_V1/allocations/check/{id}")
    fun allotDetailCopy(@Path("id") id: String): Flowable<AllotOrderData>

    /**
     * 修改配货单
     */
    @PUT("$MODULE_V1/allocations")
    fun modifyAllotData(@Body allotData: AllotOrderReq): Flowable<HttpPSResponse<Any>>

    /**
     * 新建配货单
     */
    @POST("$MODULE_V1/allocations")
    @Headers("Content-Type:application/json")
    fun scanCodeProductSave(@Body allotData: AllotOrderReq): Flowable<HttpPSResponse<String>>

    /**
     * 分享订单
     */
    @GET("/order/order/shareOrder/{id}")
    fun orderDetailShare(@Path("id") id: String): Flowable<HttpPSResponse<Any>>

    /**
     * 配货单 增加打印次数
     */
    @PUT("$MODULE_V1/allocations/print/times/increase/{allocationId}")
    fun allotPrintCount(@Path("allocationId") allocationId: String): Flowable<HttpPSResponse<Any>>


    /**
     * 配货单 列表
     */
    @POST("$MODULE_V1/allocations/app/search")
    fun getAllotListData(@Body map: HashMap<String, Any>): Flowable<ResultData<AllotBean>>

    /**
     * 作废 撤销 配货单
     */
    @PUT("$MODULE_V1/allocations/status")
    @Headers("Content-Type:application/json")
    fun cancelAllotDetail(@Body body: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    /**
     * 确认或者取消出库
     */
    @PUT("$MODULE_V1/allocations/status/output")
    fun updateAllot(@Body allotData: AllotUpdateOrderReq): Flowable<HttpPSResponse<Any>>

    /**
     * 取消订单
     */
    @POST("/order/order/trash/{id}")
    fun cancelOrder(@Path("id") id: String): Flowable<HttpPSResponse<String>>

    /**
     * 取消发货单
     */
    @POST("/order/deliver/trash/{id}")
    fun cancleDeliverOrder(@Path("id") id: String): Flowable<String>

    /**
     * 订单详情
     */
    @GET("/order/order/{id}")
    fun orderDetailData(@Path("id") id: String): Flowable<OrderDetailBeanNew>

    /**
     * 订单详情 复制 无则取默认配置
     */
    @GET("/order/order/duplicateOrder/{id}")
    fun orderDetailCopy(@Path("id") id: String): Flowable<OrderDetailBeanNew>

    /**
     * 订单打印
     */
    @GET("/order/order/printOrderDetail/{id}")
    fun orderPrintData(@Path("id") id: String): Flowable<OrderPrint>

    /**
     * 订单打印 增加打印次数
     */
    @GET("/order/order/print/{id}")
    fun orderPrintCount(@Path("id") id: String): Flowable<HttpPSResponse<Any>>

    /**
     * 配货单日志查询
     */
    @POST("$MODULE_V1/allocations/log/search")
    fun querySearchLog(@Body form: OrderLogForm): Flowable<ResultData<OrderLogBean>>

    /**
     * 物料采购日志
     */
    @POST("/order/material/purchase/queryPurchaseOrderAllLog")
    fun materialQueryPurchaseOrderAllLog(@Body form: OrderLogForm): Flowable<ResultData<OrderLogBean>>

    /**
     * 采购订单日志
     */
    @POST("/order/purchase/queryPurchaseOrderAllLog")
    fun queryPurchaseOrderAllLog(@Body form: OrderLogForm): Flowable<ResultData<OrderLogBean>>

    /**
     * 补货日志
     */
    @POST("/order/v1/purchase/plan/queryPurchaseOrderAllLog")
    fun queryOrderAllLog(@Body form: OrderLogForm): Flowable<ResultData<OrderLogBean>>

    /**
     * 订单日志
     */
    @POST("/order/order/queryOrdersAllLog")
    fun queryOrdersAllLog(@Body form: OrderLogForm): Flowable<ResultData<OrderLogBean>>

    /**
     * 获取结算方式
     */
    @GET("/base/v1/settleWays/getByStoreId")
    fun getStorePayType(@Query("storeId") storeId: String): Flowable<ArrayList<OrderChargeItem>>

    /**
     * 作废充值订单
     */
    @DELETE("/balance/v1/balanceRecord/{id}")
    fun cancelRechargeOrder(@Path("id") id: String): Flowable<HttpPSResponse<String>>

    /**
     * 判断是否已经绑定pos机设备
     */
    @POST("/order/v1/orderCharge/getPosDeviceLogin")
    fun getStoreHasBindPos(@Body map: HashMap<String, Any>): Flowable<ArrayList<Any>>

    /**
     * 充值订单详情
     */
    @GET("/balance/v1/balanceRecord/{id}")
    fun rechargeOrderDetailData(@Path("id") id: String): Flowable<RechargePrintBean>

    /**
     * 删除挂单
     */
    @POST("/order/order/deleteOrder/{id}")
    fun deleteGdItem(@Path("id") id: String): Flowable<HttpPSResponse<String>>

    /**
     * 充值打印
     */
    @GET("/balance/v1/balanceRecord/{id}")
    fun getRechargePrintData(@Path("id") id: String): Flowable<RechargePrintBean>

    /**
     * 设置默认地址
     */
    @POST("/member/v1/customerAddress/setDefault")
    @Headers("Content-Type:application/json")
    fun setDefaultAddress(@Body body: HashMap<String, Any?>): Flowable<String>

    /**
     * 获取客户地址列表
     */
    @GET("/member/v1/customerAddress/listByCustomerId")
    fun getCustomerAddress(@Query("customerId") customerId: String): Flowable<ArrayList<AddressBean>>

    /**
     * 编辑地址
     * @param address AddressBean
     * @return Flowable<Map<String, Any>>
     */
    @Headers("Content-Type:application/json")
    @PUT("/member/v1/customerAddress")
    fun modifyAddress(@Body address: AddressBean): Flowable<Map<String, Any>>

    /**
     * 删除地址
     * @param id String
     * @return Flowable<String>
     */
    @DELETE("/member/v1/customerAddress/delete/{id}")
    fun deleteCustomerAddress(@Path("id") id: String): Flowable<String>

    /**
     * 添加地址
     * @param address AddressBean
     * @return Flowable<Map<String, Any>>
     */
    @Headers("Content-Type:application/json")
    @POST("/member/v1/customerAddress")
    fun addAddress(@Body address: AddressBean): Flowable<Map<String, Any>>

    /**
     * 客户列表
     * @param searchWord 客户名称,客户编号,联系人名称,联系人电话模糊搜索
     * @param pageNo 页码
     * @param pageSize 每页数量
     * @param storeId 门店
     * @return Flowable<List<CustBean>>
     */
    @GET("/member/v1/customers/listInfoAndBalance")
    fun custListDataSearch(
        @Query("searchWord") searchWord: String, @Query("storeId") storeId: String,
        @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int = 20
    ): Flowable<List<CustBean>>

    /**
     * 员工列表
     * @param searchWord
     * @param storeId 门店
     * @param pageSize 每页数量
     * @param isEnable 是否启用
     * @return Flowable<ResultData<CustBean>>
     */
    @GET("/user/v1/employees")
    fun employeesSearch(
        @Query("storeId") storeId: String,
        @Query("searchWord") searchWord: String = "",
        @Query("pageSize") pageSize: Int = 200,
        @Query("isEnable") isEnable: Boolean = true
    ): Flowable<ResultData<CustBean>>

    /**
     * 员工列表 (自定义查询参数)
     */
    @GET("/user/v1/employees")
    fun getStaffSearch(@QueryMap map: HashMap<String, Any>): Flowable<ResultData<CustBean>>

    /**
     * 根据id获取客户信息，用于订单信息
     * @param customerId String
     * @return Flowable<CustBean>
     */
    @GET("/member/v1/customers/infoForOrder")
    fun custDetail(@Query("id") customerId: String, @Query("storeId") storeId: String): Flowable<CustBean>

    /**
     * 获取客户账户信息
     */
    @GET("/crm/ipad/so/showAccount")
    fun getAccount(@Query("id") customerId: String, @Query("storeId") storeId: String): Flowable<AccountBean>

    /**
     * 根据名字或者手机号查询
     */
    @GET("/member/v1/customers/searchForOrder")
    fun custNamePhoneSearch(
        @Query("searchWord") searchWord: String,
        @Query("isEnable") isEnable: Boolean = true
    ): Flowable<List<CustBean>>


    //拉取所有门店
    @GET("/base/store/selections")
    fun storesSearch(): Flowable<List<ShopBean>>

    //拉取微盛云门店
    @GET("/base/store/selections/wsy")
    fun getStoresYunSearch(): Flowable<List<CustBean>>

    //拉取所有门店 （可运营的）
    @Headers("Content-Type:application/json")
    @POST("/base/store/operationSearch")
    fun operationStoresSearch(@Body body: HashMap<String, Any>): Flowable<ResultData<ShopBean>>

    /*==============================================门店==========================================*/
    /**
     * 门店列表
     */
    @GET("/base/store/search")
    fun getShopList(@QueryMap body: HashMap<String, Any>): Flowable<ResultData<ShopBean>>

    /**
     * 门店详情
     */
    @GET("/base/store/{id}")
    fun getShopDetail(@Path("id") id: String): Flowable<ShopBean>

    /*==============================================仓库==========================================*/
    /**
     * 仓库列表
     */
    @Headers("Content-Type:application/json")
    @POST("/base/storage/search")
    fun getStorehouseManagerDatas(@Body body: HashMap<String, Any>): Flowable<ResultData<StorehouseBean>>

    /**
     * 仓库详情
     */
    @GET("/base/storage/{id}")
    fun getModifyStoreData(@Path("id") id: String): Flowable<StorehouseBean>

    /**
     * 仓库编辑 修改
     */
    @Headers("Content-Type:application/json")
    @POST
    fun getStorehouseManagerData(@Url url: String, @Body body: HashMap<String, Any>): Flowable<ResultData<StorehouseBean>>

    /*=====================================================================================*/

    /**
     * 价格类型列表
     */
    @GET("/goods/v1/goods/priceType/list")
    fun getPrictTypeData(): Flowable<ArrayList<PriceTypeItem>>

    /**
     * 批量修改价格类型
     */
    @PUT("/goods/v1/goods/priceType/updeteBatch")
    fun changeProductPrice(@Body params: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    /**
     * 批量修改商品状态
     */
    @Headers("Content-Type:application/json")
    @POST("/goods/v1/goods/batchChangeStatus")
    fun changeProductStatus(@Body body: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    /**
     * 商品分类列表
     */
    @GET("/goods/v1/category/listForSelection")
    fun getClassifyList(): Flowable<ArrayList<ClassifyMultiBean>>

    /**
     * 供应商列表
     */
    @GET("/base/v1/suppliers")
    fun getSuppliers(@QueryMap body: HashMap<String, Any>): Flowable<ResultData<ClassifyChildItemBean>>

    /**
     * 配货单 打印列表
     */
    @GET("/base/v1/storage/wayBillPrinters")
    fun getAllotPrintersData(@Query("storageId") storageId: String): Flowable<ArrayList<ExpressDataItem>>

    /*==============================================商品详情 历史记录==========================================*/
    @POST("/order/order/queryOrderGoodsHistoryList")
    fun getHistoryRecord(@Body body: HashMap<String, Any>): Flowable<ResultData<HistoryRecordBean>>

    /**
     * 加工购及配货单 详情 获取商品加工信息
     * @param goodsId String
     * @return Flowable<GoodsProcessPriceBean>
     */
    @GET("/factory/mobile/goodsProcessPrice/getByGoodsId")
    fun goodsProcessPrice(@Query("goodsId") goodsId: String): Flowable<GoodsProcessPriceBean>

    /**
     * 加工购及配货单 详情 获取商品尺寸信息
     * @param goodsId String
     * @return Flowable<GoodsSizeInformationBean>
     */
    @GET("/factory/mobile/goodsSizeInformation/getByGoodsId")
    fun goodsSizeInformation(@Query("goodsId") goodsId: String): Flowable<GoodsSizeInformationBean>

    /**
     * 加工购及配货单 详情 获取商品工序
     * @param list ArrayList<String>
     * @return Flowable<ArrayList<ProcessBean>>
     */
    @POST("/factory/mobile/process/getByIds")
    fun getByIds(@Body list: ArrayList<String>): Flowable<ArrayList<ProcessBean>>

    /**
     * 加工购及配货单 详情 获取商品用料
     * @param goodsId String
     * @return Flowable<ArrayList<BillMaterialsBean>>
     */
    @GET("/factory/mobile/material/getByGoodsId")
    fun getByGoodsId(@Query("goodsId") goodsId: String): Flowable<ArrayList<BillMaterialsBean>>

    /**
     * 外部标签
     */
    @POST("/base/bluetoothCustomPrintWays/label/change")
    fun changeTagWays(@Body body: ArrayMap<String, Any?>): Flowable<String>

    /**
     * 商品备注
     */
    @Headers("Content-Type:application/json")
    @POST
    fun getGoodsRemark(@Url url: String, @Body body: HashMap<String, Any>): Flowable<ResultData<GoodsRemark>>

    /**
     * 商品采购记录
     */
    @GET("/goods/v1/goods/{goodsId}/purchases")
    fun getProductPurchaseList(@Path("goodsId") goodsId: String): Flowable<ProductPurchaseResponse>

    /**
     * 商品销售记录
     */
    @GET("/goods/v1/goods/{goodsId}/sales")
    fun getProductSaleList(
        @Path("goodsId") goodsId: String, @Query("dayType") dayType: Int,
        @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int
    ): Flowable<ProductSaleResponse>

    /**
     * 商品库存
     */
    @GET("/goods/v1/goods/{goodsId}/stock")
    fun getProductStockList(@Path("goodsId") goodsId: String): Flowable<ProductStockResponse>


    /**
     * 获取外部标签
     */
    @GET("/base/bluetoothCustomPrintTemplate/list")
    fun getCustomPrintTemplate(): Flowable<TagCustomResultData>

    /**
     * 开启并使用/开关某个配置
     * @return Flowable<String>
     */
    @GET("/base/bluetoothCustomPrintTemplate/use/{id}")
    fun useCustomConfig(@Path("id") id: String): Flowable<String>


    /**
     * 蓝牙打印 获取授权码
     */
    @GET("/base/bluetoothCustomPrintTemplate/qrCode/newTemplate")
    fun getAddQrcode(): Flowable<WxSmallData>


    /**
     * 蓝牙打印 获取授权码 修改授权码  填入原来的id
     */
    @GET("/base/bluetoothCustomPrintTemplate/qrCode/{id}")
    fun getModifyQrcode(@Path("id") id: String): Flowable<WxSmallData>

    /**
     * 免费预览 适配打印机
     */
    @Headers(
        "Content-Type:application/json"
    )
    /**
     * The MutableMap<String, Any?> body lets entries hold null. Whether a null entry is written as
     * JSON null or dropped depends on the converter set on the Retrofit instance, not on this
     * interface. The reply is HttpPSResponse<Any>, so the payload arrives untyped and a caller
     * that needs it must cast it. A caller that only checks the wrapper can ignore it.
     */
    @POST("/base/v1/wsy/submitAdaptation")
    fun printAdaptation(@Body body: MutableMap<String, Any?>): Flowable<HttpPSResponse<Any>>

    /**
     * 微盛云打印机 打印标签
     */
    @Headers(
        "Content-Type:application/json"
    )
    /**
     * Posts tag-print parameters and reads back only an HttpPSResponse<String>. getPrintCodeData
     * posts the same map type to customPrint/tagPrint but parses an SKUPrintData reply.
     * yunPrintCodeDataMaterials uses the wsyMaterialTagPrint path. All three share the
     * /base/v1/customPrint prefix, so a change to that prefix has to be applied to each string by
     * hand.
     */
    @POST("/base/v1/customPrint/wsyTagPrint")
    fun yunPrintCodeData(@Body params: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    /**
     * 微盛云打印机 打印物料标签
     */
    @Headers(
        "Content-Type:application/json"
    )
    /**
     * Differs from yunPrintCodeData only in the path segment wsyMaterialTagPrint. The request
     * type, reply type and header are identical. Picking between the two is purely the caller's
     * choice of endpoint, and how the map's keys are read is decided on the server.
     */
    @POST("/base/v1/customPrint/wsyMaterialTagPrint")
    fun yunPrintCodeDataMaterials(@Body params: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    /**
     * 微盛云打印机 打印数量
     */
    @Headers(
        "Content-Type:application/json"
    )
    /**
     * PUT carries the JSON body exactly as POST does in Retrofit. The body type HashMap<String,
     * Any> rejects null values at compile time. blueToothCountAndAutoEdit, which also sets copies
     * and auto-print, takes HashMap<String, Any?> and so accepts nulls. A caller moved between the
     * two may need to filter out null entries first.
     */
    @PUT("/base/v1/wsy/updateTemplate")
    fun yunCountAndAutoEdit(@Body body: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    /**
     * 微盛云打印机 解绑
     */
    @Headers(
        "Content-Type:application/json"
    )
    /**
     * The device id fills the {wsyPrintDeviceId} segment. Retrofit URL-encodes path values by
     * default, so an id containing a slash is sent as %2F instead of adding a path level. Retrofit
     * also rejects a null path value when it builds the call, which the non-null String type here
     * rules out at compile time.
     */
    @GET("/base/v1/wsy/unBundlingPrintDevice/{wsyPrintDeviceId}")
    fun yunPrintUnBind(@Path("wsyPrintDeviceId") wsyPrintDeviceId: String): Flowable<HttpPSResponse<String>>

    /**
     * 微盛云打印机 打印订单
     */
    @Headers(
        "Content-Type:application/json"
    )
    /**
     * Sends an order print request through the cloud printer route and reads an
     * HttpPSResponse<String>. The path starts with /order/v1, the same text as MODULE_V1, but it
     * is written literally, so changing the constant does not move this call. The related lookup
     * getYunOrderTemplates lives under /base/v1/wsy instead.
     */
    @POST("/order/v1/wsy/print")
    fun yunPrintOrder(@Body body: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    /**
     * 获取所有父级区域
     */
    @GET("/crm/customer/areaParent")
    fun getAreaParent(): Flowable<List<AreaBean>>

    /**
     *
     * 子城市接口,通过parentId来请求
     * @param parentId 父级id
     */
    @GET("/crm/customer/areaChild")
    fun getChildArea(@Query("parentId") parentId: String): Flowable<List<AreaBean>>

    /*==============================================配货单==========================================*/
    /**
     * 根据货号获取商品 商品详情
     */
    @GET("/goods/v1/order/chooseSkuByScanSkuCode")
    fun productSkuSearch(@Query("skuCode") skuCode: String, @Query("storeId") storeId: String): Flowable<ProductBeanNew>

    /**
     * 扫码 获取 商品配置 信息 （与配货单一致）
     */
    @GET("/factory/mobile/goodsScanOrder/listOrderNodeId")
    @Headers("Content-Type:application/json")
    fun listOrderNodeId(
        @Query("goodsScanOrderId") goodsScanOrderId: String?,
        @Query("goodsAttributeId") goodsAttributeId: String?, @Query("scanCode") scanCode: String?
    ): Flowable<ArrayList<ListOrderNodeIdBean>>

    /**
     * 根据扫码获取商品id
     */
    @GET("/goods/v1/order/getGoodsIdByScanCode")
    fun productIdScanSearch(@Query("scanCode") scanCode: String): Flowable<HttpPSResponse<String>>

    /**
     * 根据扫码获取商品 是否启用Sku
     */
    @GET("/goods/v1/order/checkSkuByScanCode")
    fun productIsSKUSearch(@Query("scanCode") scanCode: String): Flowable<ProductIsSku>

    /**
     * 获取sku可退货数量
     */
    @POST("/order/order/return/sku/returnableNum")
    fun getCustomerReturnNum(@Body map: HashMap<String, Any>): Flowable<ArrayList<OrderSkuReturn>>

    /**
     * 批量获取sku打印信息
     */
    @POST("/goods/v1/goods/getBatchSkuPrintInfo")
    @Headers("Content-Type:application/json")
    fun getProductListSkuPrinterInfo(@Body body: HashMap<String, Any>): Flowable<ArrayList<ProductBeanNew>>


    /**
     * 以sku维度查询sku当前打印信息
     */
    @GET("/goods/v1/goods/{goodsId}/skuPrintInfo")
    fun getSkuPrinterInfo(@Path("goodsId") goodsId: String): Flowable<ArrayList<SkuProductItem>>


    /**
     * 扫码配货获取商品 尺码组合
     */
    @GET("/factory/mobile/goods/getById")
    fun getGoodsDetail(@Query("id") goodsId: String): Flowable<GoodsDetailBean>

    /**
     * 物料详情
     */
    @GET("/factory/mobile/material/getDetail")
    fun getMaterialDetail(@Query("id") id: String): Flowable<ProductBeanNew>


    /**
     * 查询商品
     */
    @POST("/goods/v1/order/search")
    @Headers("Content-Type:application/json")
    fun getProductSearchList(@Body map: HashMap<String, Any>): Flowable<ResultData<SimpleProductBean>>

    /**
     * 查询商品操作记录
     */
    @GET("/sms/pad/getOperationLog")
    fun getProductDetailLog(@Query("productId") productId: String): Flowable<List<ProductLogItem>>

    /**
     * 商品记录hx
     */
    @POST
    @Headers("Content-Type:application/json")
    fun getLogData(@Url url: String, @Body body: HashMap<String, Any>): Flowable<ResultData<ProductLogItem>>

    /*==============================================货易搜索==============================================*/
    @POST
    @Headers("Content-Type:application/json")
    fun getHxOrderList(@Url url: String, @Body body: HashMap<String, Any>): Flowable<ResultData<HxOrderBean>>

    /**
     * 根据快递公司的shipperCode查询已添加的打印机列表
     */
    @GET("/crm/shipper/order/getPrintListByShipperCode")
    fun getPrintDataByShipper(
        @Query("shipperCode") shipperCode: String,
        @Query("shipperId") shipperId: String
    ): Flowable<ArrayList<ElectronPrintItem>>

    /**
     * 作废订单
     */
    @PUT("/crm/ipad/order/invalidOrder")
    @Headers("Content-Type:application/json")
    fun deleteOrder(@Body body: HashMap<String, String>): Flowable<Map<String, Any>>

    /**
     * 打印发货
     */
    @POST("/crm/shipper/order/shipperByPrint")
    @Headers("Content-Type:application/json")
    fun shipperByPrint(@Body body: HashMap<String, String>): Flowable<String>

    /**
     * 蓝牙标签模板详情
     */
    @GET("/base/v2/blueToothTemplates/manage/{manageId}")
    fun templatesDetail(@Path("manageId") manageId: String?): Flowable<BluetoothPrintData>

    /**
     * 订单改价
     */
    @POST("/crm/ipad/order/editprice")
    @Headers("Content-Type:application/json")
    fun orderChangePay(@Body body: HashMap<String, Any>): Flowable<HttpPSResponse<Any>>

    /**
     * 订单优惠计算
     */
    @Headers("Content-Type:application/json")
    @POST("/sms/preferential/calculationRules")
    fun orderGetcalculationPrice(@Body body: HashMap<String, Any>): Flowable<OrderCalculationResponse>

    /**
     * 微盛云返回列表
     */
    @GET("/base/v1/wsy/templateList")
    fun getYunTemplateList(): Flowable<List<YunPrintTemplateData>>

    /**
     * 蓝牙标签模板列表
     */
    @Headers("Content-Type:application/json")
    @POST("/base/v2/blueToothTemplates/manages")
    fun getBluetoothTemplateListManage(@Body body: HashMap<String, Any>): Flowable<ResultData<BluetoothPrintData>>


    /**
     * 蓝牙标签模板 按门店获取
     */
    @POST("/base/v2/blueToothTemplates/manage/getByStore")
    fun getByStore(@Body body: HashMap<String, Any>): Flowable<BluetoothPrintData>

    /**
     * 蓝牙标签 打印份数及自动打印
     */
    @Headers("Content-Type:application/json")
    @PUT("/base/v2/blueToothTemplates/manage/copiesAndAutoPrint")
    fun blueToothCountAndAutoEdit(@Body body: HashMap<String, Any?>): Flowable<HttpPSResponse<String>>


    /**
     * 微盛云绑定打印机参数
     */
    @Headers("Content-Type:application/json")
    @POST("/base/api/v1/wsy/bindingPrintDevice")
    fun yunPrintBind(@Body body: MutableMap<String, Any?>): Flowable<HttpPSResponse<Any>>

    /**
     * 微盛云编辑打印机
     */
    @Headers("Content-Type:application/json")
    @POST("/base/api/v1/wsy/editPrintDevice")
    fun yunPrintUpdate(@Body body: MutableMap<String, Any?>): Flowable<HttpPSResponse<Any>>

    /**
     * 微盛云打印sku码
     */
    @Headers("Content-Type:application/json")
    @POST("/sms/pad/skuPrint")
    fun yunPirntSkuCode(@Body body: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    /**
     * PUTs the whole BluetoothPrintData to the v1 template resource. blueToothTemplatesEditNew
     * below sends the same body type to the v2 manage resource. Both reply with
     * HttpPSResponse<String>, so a caller can switch versions by changing only the method it
     * calls, as long as the server accepts the same fields.
     */
    @Headers("Content-Type:application/json")
    @PUT("/base/v1/blueToothTemplates")
    fun blueToothTemplatesEdit(@Body body: BluetoothPrintData): Flowable<HttpPSResponse<String>>

    /**
     * Shares its path and body type with blueToothTemplatesAdd. Only the HTTP method differs: PUT
     * here, POST there. Swapping the annotation would turn an update of an existing template into
     * a create. The template identity has to travel inside the body, because the path carries no
     * id.
     */
    @Headers("Content-Type:application/json")
    @PUT("/base/v2/blueToothTemplates/manage")
    fun blueToothTemplatesEditNew(@Body body: BluetoothPrintData): Flowable<HttpPSResponse<String>>

    /**
     * Creates a v2 template by POSTing the full BluetoothPrintData. addInit below returns that
     * same BluetoothPrintData type, so its result can be filled in and passed here. Nothing in
     * this interface enforces that order.
     */
    @Headers("Content-Type:application/json")
    @POST("/base/v2/blueToothTemplates/manage")
    fun blueToothTemplatesAdd(@Body body: BluetoothPrintData): Flowable<HttpPSResponse<String>>

    /**
     * Posts the map and parses the reply as a bare BluetoothPrintData, not an HttpPSResponse, so
     * there is no result code to inspect. Failures reach the subscriber only through onError, for
     * example an HttpException on a non-2xx status. The method declares no Content-Type header,
     * unlike its neighbours, so the converter's media type is sent as is.
     */
    @POST("/base/v2/blueToothTemplates/manage/addInit")
    fun addInit(@Body body: HashMap<String, Any>): Flowable<BluetoothPrintData>

    /**
     * DELETE with the id in the path and no body. templatesDetail GETs the same manage/{manageId}
     * path, but its parameter is a nullable String. Retrofit rejects a null path value only when
     * it builds that call, while the non-null type here stops it at compile time.
     */
    @DELETE("/base/v2/blueToothTemplates/manage/{manageId}")
    fun deleteTemplate(@Path("manageId") manageId: String): Flowable<HttpPSResponse<String>>


    /**
     * Puts the store id in the path. Most store-scoped calls here send storeId as a query
     * parameter instead, for example getStorePayType, getIntegralCreateData and
     * getExpressPrintList. The answer comes as HttpPSResponse<Boolean>, so the caller reads the
     * flag from the wrapper's payload.
     */
    @GET("/base/v1/wsy/bindStatus/{storeId}")
    fun getBindStatusStoreId(@Path("storeId") storeId: String): Flowable<HttpPSResponse<Boolean>>

    /**
     * 获取标签自动打印列表
     */
    @GET("/base/v1/autoPrintConfig/list")
    fun getAutoPrintList(): Flowable<List<AutoPrintData>>

    /**
     * 蓝牙标签列表 新
     */
    @GET("/base/v1/blueToothTemplates")
    fun getBluetoothTemplateList(): Flowable<List<BluetoothPrintData>>

    /**
     * PUTs the auto-print settings as JSON and reads back HttpPSResponse<String>. Three methods in
     * this interface write auto-print settings, each to a different resource: this one under
     * /base/v1/templates, blueToothCountAndAutoEdit under the v2 blue-tooth manage path and
     * yunCountAndAutoEdit under wsy. The read side, getAutoPrintList, lives under
     * /base/v1/autoPrintConfig.
     */
    @Headers("Content-Type:application/json")
    @PUT("/base/v1/templates/setAutoPrint")
    fun setAutoPrint(@Body body: HashMap<String, Any>): Flowable<HttpPSResponse<String>>


    /**
     * 获取当前企业微盛云打印列表
     */
    @GET("/base/v1/wsy/getPrintDeviceList")
    fun getYunDeviceList(): Flowable<List<YunPrintData>>

    /**
     * 获取当前打印机下模板
     */
    @POST("/base/v1/wsy/saleOrderTemplates")
    fun getYunOrderTemplates(@Body params: HashMap<String, Any>): Flowable<List<YunPrintTemplateData>>

    /**
     * 获取 未打印 已打印数据
     */
    @Headers("Content-Type: application/json")
    @POST("/base/v1/wsy/getPrinterList")
    fun yunBindList(@Body body: MutableMap<String, Any?>): Flowable<List<PrintListData>>

    /**
     * 获取 吊牌打印
     */
    @POST("/base/v1/customPrint/tagPrint")
    fun getPrintCodeData(@Body params: HashMap<String, Any>): Flowable<SKUPrintData>

    /**
     * 获取所有打印机信息
     */
    @GET("/base/v1/allPrinterInfos")
    fun getPrintData(): Flowable<PrintData>

    /*==============================================快递单打印==========================*/
    /**
     * 获取快递公司开通的账号密码
     * @return ExpressDataItem
     */
    @GET("/base/v1/wayBillAccounts/{shipperId}")
    fun getExpressCodeAndPwd(@Path("shipperId") shipperId: String): Flowable<ExpressDataItem>

    /**
     * 获取订单的合并和拆分的详情
     * @param id String 订单id
     * @return OrderDeliverDetailBean
     */
    @GET("/crm/shipper/order/detail")
    fun getDeliverDetailData(@Query("id") id: String): Flowable<OrderDeliverDetailBean>

    /**
     * 获取所有签约的快递公司
     * @return ArrayList<ExpressDataItem>
     */
    @GET("/base/v1/wayBillShippers")
    fun getSignedExpressData(): Flowable<ArrayList<ExpressDataItem>>

    /**
     * 快递公司列表
     */
    @GET("/base/v1/wayBillShippers")
    fun expressSearch(): Flowable<List<ExpressDataItem>>

    /**
     * 手动发货
     */
    @Headers("Content-Type: application/json")
    @POST("/crm/shipper/order/shipperByManual")
    fun manualSubmitData(@Body body: HashMap<String, String>): Flowable<String>

    /**
     * 提交发货单
     */
    @Headers("Content-Type:application/json")
    @POST("/order/deliver/add")
    fun submitDeliverOrder(@Body body: HashMap<String, Any?>): Flowable<String>

    /**
     * 合并订单
     */
    @Headers("Content-Type:application/json")
    @POST("/crm/shipper/order/merge")
    fun submitMerge(@Body body: HashMap<String, ArrayList<String>>): Flowable<OrderDeliverDetailBean>

    /**
     * 拆分订单
     */
    @Headers("Content-Type:application/json")
    @POST("/crm/shipper/order/split")
    fun submitSplit(@Body body: HashMap<String, String>): Flowable<OrderDeliverDetailBean>

    /**
     * 缺货详情
     */
    @GET("/crm/shortStock/detail")
    fun getOutOfDeliverDetail(@Query("productId") productId: String): Flowable<DeliverOutOfStockBean>

    /**
     * 缺货列表
     */
    @GET("/crm/shortStock/list")
    fun getOrderOutStock(@QueryMap body: HashMap<String, String>): Flowable<ResultData<DeliverOutOfStockBean>>

    /**
     * 签约快递公司
     * @return HttpPSResponse<String>
     */
    @Headers("Content-Type: application/json")
    @POST("/crm/shipper/order/signShipperCompany")
    fun expressSign(@Body body: HashMap<String, String>): Flowable<HttpPSResponse<String>>

    /**
     * 订单发货列表
     * @return ResultData<OrderDeiverBean>
     */
    @GET("/crm/shipper/order/list")
    fun deliverListData(@QueryMap body: HashMap<String, String>): Flowable<ResultData<OrderDeiverBean>>

    /**
     * 获取商品详情列表
     * @return ArrayList<ProductBeanNew>
     */
    @GET("/order/deliver/process/{orderId}")
    fun deliverProductData(@Path("orderId") orderId: String): Flowable<ArrayList<ProductBeanNew>>

    /**
     * 解绑快递单打印机
     * @return HttpPSResponse<String>
     */
    @DELETE("/base/v1/wayBillPrinters/{id}")
    @Headers("Content-Type: application/json")
    fun expressPrintUnBind(@Path("id") id: String): Flowable<HttpPSResponse<String>>

    /**
     * 快递单 设置打印机
     * @return HttpPSResponse<String>
     */
    @Headers("Content-Type: application/json")
    @POST("/base/v1/wayBillPrinters")
    fun expressPrintBind(@Body body: HashMap<String, Any?>): Flowable<HttpPSResponse<String>>

    /**
     * 快递单 修改打印机
     */
    @Headers("Content-Type:application/json")
    @PUT("/base/v1/wayBillPrinters")
    fun expressPrintUpdate(@Body body: HashMap<String, Any?>): Flowable<HttpPSResponse<String>>

    /**
     * 快递单打印机列表
     */
    @GET("/base/v1/wayBillPrinters")
    fun getExpressPrintList(@Query("storeId") storeId: String?): Flowable<List<ExpressDataItem>>

    /**
     * 快递单打印机列表
     */
    @GET("/base/v1/wayBillPrinters")
    fun getBillPrintersData(@Query("storeId") storeId: String): Flowable<ArrayList<ExpressDataItem>>

    /**
     * 查询客户充值默认信息
     * @return BalanceSetting
     */
    @Headers("Content-Type: application/json")
    @POST("/balance/v1/account/customerBalanceInfo")
    fun getCustomerRechargeValue(
        @Body body: HashMap<String, Any>
    ): Flowable<BalanceSetting>

    /**
     * 代金券查询/使用列表
     */
    @POST("/activity/v1/order/getCouponListByParam")
    fun getCustomerCoupon(@Body map: HashMap<String, Any>): Flowable<CustCouponResponse>

    /**
     * 查询缺货sku
     */
    @POST("/goods/v1/order/getIsShortageSkuIds")
    fun getGoodsStockNum(@Body map: HashMap<String, Any>): Flowable<ArrayList<OrderSkuReturn>>

    /**
     * 修改商品状态
     */
    @Headers("Content-Type: application/json")
    @PUT("/sms/pad/products/{type}?type=status")
    fun setProductType(
        @Path("type") type: String,
        @Body body: HashMap<String, Any>
    ): Flowable<String>

    /**
     * 优惠券分享默认图片
     */
    @GET("/activity/v1/coupon/share/defaultImages")
    @Headers("Content-Type:application/json")
    fun defaultImages(@Query("couponId") couponId: String?): Flowable<java.util.ArrayList<ProductBeanNew>>


    /**
     * 获取商品搭配
     */
    @GET("/sms/applet/product/matchdetail")
    fun getProductCollocation(@Query("id") id: String): Flowable<List<SimpleProductBean>>

    /**
     * 商品列表
     */
    @POST("/goods/v1/app/goods/search")
    @Headers("Content-Type:application/json")
    fun getProductList(@Body map: HashMap<String, Any>): Flowable<ResultData<ProductBeanNew>>

    /**
     * 商品数量
     */
    @Headers("Content-Type:application/json")
    @POST("/goods/v1/app/goods/searchNum")
    fun getProductNum(@Body map: HashMap<String, Any>): Flowable<HttpPSResponse<ProductNumBean>>

    /**
     * 商品详情
     */
    @GET("/goods/v1/goods/{goodsId}/detail")
    fun getProductDetail(@Path("goodsId") goodsId: String): Flowable<ProductBeanNew>

    /**
     * 优惠券商品列表
     */
    @POST
    @Headers ("Content-Type:application/json")
    fun getCouponProductList(@Url url:String,@Body map: HashMap<String, Any?>): Flowable<ResultData<ProductBeanNew>>

    /**
     * 客户企业微信是否绑定
     */
    @GET("/thirdparty/fwh/customer/wechatInfo")
    fun getWeChatBindInfo(
        @Query("customerId") customerId: String, @Query("orderId") orderId: String
    ): Flowable<BindInfo>

    /**
     *解绑微信
     */
    @Headers("Content-Type:application/json")
    @POST("/thirdparty/fwh/customer/unbindWechat")
    fun unbindWeChat(@Body body: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    /*==============================================获取历史库存 费列表==========================================*/
    @POST ("/stock/v1/order/querySkuStockList")
    @Headers("Content-Type:application/json")
    fun getSkuStockList(@Body body: HashMap<String, Any?>): Flowable<ArrayList<ProductBeanNew>>

    /**
     * 获取可用的sku
     */
    @POST("/goods/v1/order/getValidSkuIds")
    @Headers("Content-Type:application/json")
    fun getValidSkuIds(@Body params: HashMap<String, Any>): Flowable<List<String>>

    /**
     * 常用备注
     */
    @Headers("Content-Type:application/json")
    @POST("/order/v1/orderRemark/search")
    fun getRemark(@Body body: HashMap<String, Any>): Flowable<List<String>>


    /*==============================================优惠券列表==========================================*/
    @Headers("Content-Type:application/json")
    @POST("/activity/v1/search/couponPage")
    fun getCouponList(@Body params: Map<String, String>): Flowable<ResultData<CouponBean>>


    /**
     * Unlike getCouponList above, whose Map<String, String> body only allows string values, this
     * body accepts any value including null. The reply is HttpPSResponse<String>, so whether the
     * status change succeeded is read from the wrapper rather than from the HTTP status alone.
     */
    @Headers("Content-Type:application/json")
    @POST("/activity/v1/coupon/cease")
    fun changeCouponStatus(@Body body: HashMap<String, Any?>): Flowable<HttpPSResponse<String>>


    /**
     * 商品更新
     */
    @POST("factory/mobile/goods/update")
    @Headers("Content-Type:application/json")
    fun goodsUpdate(@Body body: HashMap<String, Any>): Flowable<Any>

    /**
     * 物料更新
     */
    @POST("factory/mobile/material/update")
    @Headers("Content-Type:application/json")
    fun materialUpdate(@Body body: HashMap<String, Any>): Flowable<Any>

    /**
     * 扫码报工
     */
    @POST("/factory/mobile/goodsScanOrder/scanCodeReport")
    @Headers("Content-Type:application/json")
    fun scanCodeReport(@Body form: ScanCodeReportForm): Flowable<ScanCodeReportBean>


    /**
     *  扫码取消报工
     */
    @POST("/factory/mobile/goodsScanOrder/scanCodeCancelReport")
    @Headers("Content-Type:application/json")
    fun scanCodeCancelReport(@Body form: ScanCodeReportForm): Flowable<ScanCodeReportBean>

    /**
     *  保存扫码报工详情
     */
    @POST("/factory/mobile/goodsScanOrder/savaScanCodeReportDetail")
    @Headers("Content-Type:application/json")
    fun savaScanCodeReportDetail(@Body list: List<GoodsScanOrderDetailResponseDTOS>): Flowable<HttpPSResponse<Boolean>>


    /**
     * 自定义结算方式
     */
    @GET("/base/v1/settleWays/selections")
    fun getDefaultSettleType(): Flowable<ArrayList<OrderChargeItem>>


    /**
     * 自定义客户类别树形列表
     */
    @GET("/base/v1/customerTypes/selections")
    fun getCustomerTypeSelectList(): Flowable<ArrayList<CustomTypeBean>>

    /**
     * 根据门店id查询自定义客户类别树形列表
     */
    @GET("/base/v1/customerTypes/selections/auth")
    fun getCustomTypesWithPermission(): Flowable<ArrayList<CustomTypeBean>>

    /**
     * 设置默认客户类型
     */
    @POST("/base/v1/customerTypes/setDefault")
    fun setDefaultCustomerType(@Body body: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    /**
     * 删除客户类型（字典类型中的）
     */
    @DELETE("/base/v1/customerTypes/{id}")
    fun deleteCustomerType(@Path("id") id: String): Flowable<HttpPSResponse<String>>


    /**
     * Takes the same OrderLogForm and returns the same ResultData<OrderLogBean> as the allocation,
     * material purchase, purchase, replenishment and order log searches above. One form-building
     * and list-display path can serve all of them by changing only the endpoint, which here is
     * /goods/v1/goods/logSearch.
     */
    @POST("/goods/v1/goods/logSearch")
    fun logSearch(@Body form: OrderLogForm): Flowable<ResultData<OrderLogBean>>

    /**
     * Reads the customer's store points as an Int inside HttpPSResponse. The numeric value is
     * parsed into a 32-bit integer, so the reply is expected to be a whole number. The use rule
     * (getIntegralUseData) and the earning rules (getIntegralCreateData) come from separate calls
     * below and are not combined here.
     */
    @Headers("Content-Type:application/json")
    @POST("/integral/v1/integral/storeIntegral")
    fun getCustomerIntegral(@Body body: HashMap<String, Any>): Flowable<HttpPSResponse<Int>>

    /**
     * Posts the lookup map and gets back an ArrayList<EnterPrice> with no wrapper. An empty list
     * means nothing matched, which is different from a failure: a failure arrives through onError,
     * for example an HttpException on a non-2xx status.
     */
    @Headers("Content-Type:application/json")
    @POST("/goods/v1/order/recentProductPrice")
    fun getCustomerLastBuyPrice(@Body body: HashMap<String, Any>): Flowable<ArrayList<EnterPrice>>

    /**
     * Takes no parameters, so the request is the same for every caller. getIntegralCreateData
     * below is the one scoped by a storeId query. The reply is a single IntegralUseRuleBean rather
     * than a list or a wrapper.
     */
    @GET("/integral/v1/config/queryIntegralUseRule")
    fun getIntegralUseData(): Flowable<IntegralUseRuleBean>

    /**
     * Sends the store as ?storeId=..., URL-encoded by Retrofit. The reply is a List of
     * IntegralCreateBean, so a store may have none, one or several earning rules, and callers must
     * handle the empty list.
     */
    @GET("/integral/v1/config/queryStoreIntegralGenerateRule")
    fun getIntegralCreateData(@Query("storeId") storeId: String): Flowable<List<IntegralCreateBean>>

    /**
     * The reply is parsed as a plain String, with no HttpPSResponse around it, so the emitted
     * value is whatever the converter produces for the response body. No Content-Type header is
     * declared here, so the converter's media type is sent as is. Failures surface only through
     * onError.
     */
    @POST("/thirdparty/fwh/tenant/login/getCustomerTemporaryQrcode")
    fun getCustomerTemporaryQrcode(@Body body: HashMap<String, Any>): Flowable<String>


    /**
     * 优惠券可发放的客户
     */
    @POST("/activity/v1/coupon/receive/customerPage")
    fun getReceive(@Body form: ReceiveListForm): Flowable<ResultTotalData<ReceiveListBean>>

    /**
     * 发放优惠券
     */
    @POST("/activity/v1/coupon/send")
    fun sendCoupon(@Body form: SendCouponForm): Flowable<String>

    /**
     * 发券短信内容
     */
    @GET("/activity/v1/coupon/sms")
    fun getSms(@Query("couponId") couponId: String): Flowable<SmsBean>

    /**
     * 优惠券分享小程序码
     */
    @GET("/activity/v1/coupon/share/qrCode")
    fun getQrCode(@Query("couponId") couponId: String?): Flowable<QrCodeBean>

    /**
     * 自动送券
     */
    @GET("/activity/v1/coupon/lifecycle")
    fun getDeliverCoupon(): Flowable<DeliverCouponBean>

    /**
     * 租户信息（短信剩余条数、是否自动发短信）
     */
    @GET("/user/v1/tenants/{id}")
    fun getTenants(@Path("id") id: String): Flowable<TenantsBean>

    /**
     * 设置是否自动发短信
     */
    @Headers("Content-Type:application/json")
    @PUT("/user/v1/tenants/automaticSms")
    fun setIsSms(@Body body: HashMap<String?, Any?>): Flowable<String>

    /**
     * 会员等级（客户类别）列表
     */
    @GET("/base/v1/customerTypes")
    fun getCustomerTypeList(): Flowable<ArrayList<CustomerTypeBean>>

    /**
     * 会员等级详情
     */
    @GET("/base/v1/customerTypes/{id}")
    fun getCustomerType(@Path("id") id: String): Flowable<CustomerTypeBean>

    /**
     * 新增会员等级
     */
    @Headers("Content-Type:application/json")
    @POST("/base/v1/customerTypes")
    fun addCustomerType(@Body bean: CustomerTypeBean): Flowable<String>

    /**
     * 修改会员等级
     */
    @Headers("Content-Type:application/json")
    @PUT("/base/v1/customerTypes")
    fun editCustomerType(@Body bean: CustomerTypeBean): Flowable<String>

}
