/*
 * Declares, as one Retrofit service interface, the HTTP endpoints the app calls for employees and
 * roles, label and cloud printing, stock taking and stock logs, sales reports, factory nodes and
 * cut beds, customers, suppliers, points, balances, goods attributes and tenant settings. Callers
 * pass maps, forms or beans. Retrofit turns them into a request body, query string or path
 * segment, converts the reply into the declared bean, and delivers it through an RxJava Flowable.
 * Nothing is stored between calls, so the interface itself imposes no order on its requests; a
 * check followed by a submit is sequenced only by whoever calls them.
 */
package com.peltafen.main

import com.peltafen.main.data.DeliverResultData
import com.peltafen.main.deliver.bean.DeliverOrderBean
import com.peltafen.main.deliver.bean.OrderFlowAllBean
import com.peltafen.main.deliver.bean.OrderFlowBean
import com.peltafen.main.deliver.form.ChangeDeliverForm
import com.peltafen.main.deliver.form.DeliverOrderForm
import com.peltafen.main.deliver.form.OrderFlowForm
import android.util.ArrayMap

import com.peltafen.main.data.AreaBean
import com.peltafen.main.data.BillSupplerBean
import com.peltafen.main.data.CheckBeforeChangeBean
import com.peltafen.main.data.CheckCodeRepeatReq
import com.peltafen.main.data.ClassifyBean
import com.peltafen.main.data.ClientDetailBean
import com.peltafen.main.data.ClientFilterBean
import com.peltafen.main.data.ClientLogBean
import com.peltafen.main.data.ClientSaleBean
import com.peltafen.main.data.ClientSaleHeadBean
import com.peltafen.main.data.ClientTagBean
import com.peltafen.main.data.ClientTypeBean
import com.peltafen.main.data.ColorStockDetail
import com.peltafen.main.data.CustomMonthBean
import com.peltafen.main.data.DataLogBean
import com.peltafen.main.data.DataPermission
import com.peltafen.main.data.EmployeeInfoBean
import com.peltafen.main.data.HelpCenterBean
import com.peltafen.main.data.HelpColumnBean
import com.peltafen.main.data.HomeDataBean
import com.peltafen.main.data.HomeNotice
import com.peltafen.main.data.MaterialStockBean
import com.peltafen.main.data.NodeBean
import com.peltafen.main.data.OperatoinStateBean
import com.peltafen.main.data.OutListBean
import com.peltafen.main.data.PosConfig
import com.peltafen.main.data.PriceTypeBean
import com.peltafen.main.data.ProductAddAO
import com.peltafen.main.data.ProductColorSize
import com.peltafen.main.data.ProductConfigManagerBean
import com.peltafen.main.data.ProductSaleBean
import com.peltafen.main.data.ResultData
import com.peltafen.main.data.ResultInitData
import com.peltafen.main.data.RoleLogBean
import com.peltafen.main.data.RolePermissionBean
import com.peltafen.main.data.RoleStatistics
import com.peltafen.main.data.SaleDetailBean
import com.peltafen.main.data.SaleStatisticBean
import com.peltafen.main.data.SectionNumBean
import com.peltafen.main.data.SettleConfigBean
import com.peltafen.main.data.SettleTypeBean
import com.peltafen.main.data.SkuIndoOrderBean
import com.peltafen.main.data.SkuStockBean
import com.peltafen.main.data.StaffBean
import com.peltafen.main.data.StaffBeanFactory
import com.peltafen.main.data.StaffPerformBean
import com.peltafen.main.data.StockBean
import com.peltafen.main.data.StockEditPostBean
import com.peltafen.main.data.StorageStockBean
import com.peltafen.main.data.StoreBeginPriceBean
import com.peltafen.main.data.StoreModifyBean
import com.peltafen.main.data.SupplerChartBeanItem
import com.peltafen.main.data.SupplerDetailBean
import com.peltafen.main.data.SupplierLogBean
import com.peltafen.main.data.SystemParamsBean
import com.peltafen.main.data.TaskCenterBean
import com.peltafen.main.data.TechincalSupportBean
import com.peltafen.main.data.UsePartBean
import com.peltafen.main.data.VersionUpdataLogBean
import com.peltafen.main.data.WaterStatisticBean
import com.peltafen.main.data.WorkReportBean
import com.peltafen.main.data.WorkReportPieceBean
import com.peltafen.main.data.WorkReportSearchBean
import com.peltafen.main.form.BillSupplerForm
import com.peltafen.main.form.OutListForm
import com.peltafen.main.form.ProductionForm
import com.peltafen.main.form.WorkReportListForm
import com.peltafen.main.task.TaskBean
import com.peltafen.main.warehousing.LogColorSize
import com.peltafen.main.warehousing.MaterialStockLogBean
import com.peltafen.main.warehousing.StockLogBean
import com.peltafen.main.warehousing.StockLogJumpBean
import com.peltafen.main.warehousing.StockLogParams
import com.peltafen.main.warehousing.StockLogTopBean
import com.syvolio.core.base.HttpPSResponse
import com.syvolio.core.data.AddOutgoingReceiptForm
import com.syvolio.core.data.BalanceSetting
import com.syvolio.core.data.BillData
import com.syvolio.core.data.BindInfo
import com.syvolio.core.data.BindPrintData
import com.syvolio.core.data.BusinessSettingData
import com.syvolio.core.data.CategoryBean
import com.syvolio.core.data.ColorBean
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.CustomTypeBean
import com.syvolio.core.data.CutBedDetailBean
import com.syvolio.core.data.CutBedListReq
import com.syvolio.core.data.CutBedNodeBean
import com.syvolio.core.data.FactoryDataBean
import com.syvolio.core.data.FilterItemBean
import com.syvolio.core.data.GoodsRemark
import com.syvolio.core.data.HomeDeliveryWarningList
import com.syvolio.core.data.HomeFunctionBean
import com.syvolio.core.data.HomeItemBean
import com.syvolio.core.data.HomeModuleItemBean
import com.syvolio.core.data.HousekeeperData
import com.syvolio.core.data.HousekeeperSupplier
import com.syvolio.core.data.IntegralCreateBean
import com.syvolio.core.data.IntegralDetailBean
import com.syvolio.core.data.IntegralStoreBean
import com.syvolio.core.data.IntegralTotalBean
import com.syvolio.core.data.IntegralUseRuleBean
import com.syvolio.core.data.InventoryLogBean
import com.syvolio.core.data.InventoryManagerBean
import com.syvolio.core.data.InventoryParams
import com.syvolio.core.data.InventoryProBean
import com.syvolio.core.data.InventoryRecordBean
import com.syvolio.core.data.InventoryRecordBeanRequest
import com.syvolio.core.data.InventorySum
import com.syvolio.core.data.MaterialStoreForm
import com.syvolio.core.data.ModifyProductBean
import com.syvolio.core.data.NewsCenterBean
import com.syvolio.core.data.OrderChargeItem
import com.syvolio.core.data.OrderCutBedDetailList
import com.syvolio.core.data.OrderDeliverDetailBean
import com.syvolio.core.data.OrderDetailBeanNew
import com.syvolio.core.data.OrderExportBean
import com.syvolio.core.data.OrderRuleBean
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.data.ProcessingFactoryBean
import com.syvolio.core.data.ProductAttributeBean
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.RechargeHistory
import com.syvolio.core.data.RechargePrintBean
import com.syvolio.core.data.RefundRuleBean
import com.syvolio.core.data.SKUPrintData
import com.syvolio.core.data.SelectEffectDays
import com.syvolio.core.data.ShopAndStore
import com.syvolio.core.data.ShopBean
import com.syvolio.core.data.SizeBean
import com.syvolio.core.data.SkuProductItem
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.data.SupplierBalanceTotalTotal
import com.syvolio.core.data.SupplierBean
import com.syvolio.core.data.SupplierTotal
import com.syvolio.core.data.SystemConfig
import com.syvolio.core.data.UpdataBean
import com.syvolio.core.data.UrlInfo
import com.syvolio.core.data.UserBean
import com.syvolio.core.data.WorkReportLogItem
import com.syvolio.core.data.YunPrintTemplateData
import com.syvolio.core.utils.PendStockRequestDTO

import io.reactivex.Flowable

import java.util.ArrayList
import java.util.HashMap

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

/**
 * Retrofit builds the implementation at runtime from these annotations, so every method needs
 * exactly one HTTP verb annotation and every parameter exactly one Retrofit annotation. Returning
 * Flowable needs an RxJava 2 call adapter on the Retrofit instance that creates this interface.
 * Each subscription sends a fresh request, and a non-2xx status arrives as an error rather than a
 * value. Paths with a leading slash resolve from the host root and drop any path in the base URL;
 * the few without one resolve beneath it.
 */
interface MainApi {

    /**
     * The header makes Retrofit label the serialized body as application/json, whatever media type
     * the converter reports. Methods without it, such as the ArrayMap posts further down, send the
     * converter's own media type. Null values in the map are handed to the converter unchanged.
     */
    @Headers("Content-Type:application/json")
    @POST("/user/v1/employees/reset/password")
    fun resetPassWord(@Body aos: HashMap<String, String?>): Flowable<String>

    @GET("/factory/mobile/userManager/getNowUser")
    fun getFactoryStores(): Flowable<FactoryDataBean>

    /**
     * The reply must decode into string keys with integer values; a value that cannot become an
     * Int fails conversion and reaches the subscriber as an error.
     */
    @GET("/user/v1/tenants/service/retainDays")
    fun getRetainDays(): Flowable<HashMap<String, Int>>

    /**
     * Only requests the message for a phone change; the change itself is the separate changePhone
     * request, and nothing here links the two calls.
     */
    @Headers("Content-Type:application/json")
    @POST("/user/v1/employees/change/phone/sendMsg")
    fun changePhoneSendMsg(@Body aos: HashMap<String, String>): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/user/v1/employees/change/phone")
    fun changePhone(@Body aos: HashMap<String, String>): Flowable<String>

    /**
     * Unlike most posts here it has no JSON header, so the body's media type comes from the
     * converter alone; values in the map may be null.
     */
    @POST("/integral/v1/config/setStoreDefaultGenerateRule")
    fun setStoreDefaultGenerateRule(@Body map: HashMap<String, Any?>): Flowable<String>

    /**
     * storeId is nullable, and Retrofit leaves a null query value out, so a null storeId sends the
     * bare path with no query string. The similarly named getIntegralCreatData calls a different
     * path and takes no parameters.
     */
    @GET("/integral/v1/config/queryStoreIntegralGenerateRule")
    fun getIntegralCreateData(@Query("storeId") storeId: String?): Flowable<List<IntegralCreateBean>>

    @GET("/report/app/operationState")
    fun getOperationState(): Flowable<List<OperatoinStateBean>>

    /**
     * The fixed query method=empStorages is part of the relative URL; Retrofit keeps it, and any
     * further query parameters would be appended after it.
     */
    @GET("/wms/storages?method=empStorages")
    fun getStorages(): Flowable<List<SupplierBean>>

    /**
     * Takes the same kind of map body as the cloud-print calls below, but the reply is decoded
     * straight into SKUPrintData instead of an HttpPSResponse wrapper, and no JSON header is set.
     */
    @POST("/base/v1/customPrint/tagPrint")
    fun getPrintCodeData(@Body params: HashMap<String, Any>): Flowable<SKUPrintData>

    @GET("/base/v1/wsy/templateList")
    fun getYunTemplateList(): Flowable<List<YunPrintTemplateData>>

    /**
     * This call and the next two differ only in path: general tags, material tags, and the sms pad
     * SKU print. Each wraps its string reply in HttpPSResponse.
     */
    @Headers("Content-Type:application/json")
    @POST("/base/v1/customPrint/wsyTagPrint")
    fun yunPrintCodeData(@Body params: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    @Headers("Content-Type:application/json")
    @POST("/base/v1/customPrint/wsyMaterialTagPrint")
    fun yunPrintCodeDataMaterials(@Body params: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    @Headers("Content-Type:application/json")
    @POST("/sms/pad/skuPrint")
    fun yunPirntSkuCode(@Body body: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    @GET("/thirdparty/bestSign/v1/contract/tenant/url")
    fun getTenantUrl(): Flowable<HttpPSResponse<String>>

    /**
     * The path has no leading slash, so it resolves under the base URL's own path. With a base URL
     * ending in a segment such as api/, this call lands inside that segment, while the
     * slash-prefixed neighbours start at the host root.
     */
    @Headers("Content-Type:application/json")
    @POST("member/v1/customers/list")
    fun getClientFilterData(@Body aos: HashMap<String, Any>): Flowable<ResultData<ClientFilterBean>>

    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/v2/role/updateStatus")
    fun changeRoleStatus(@Body aos: HashMap<String, String>): Flowable<String>

    /**
     * Update and add send the same map shape; the only difference is the extra update segment in
     * the path.
     */
    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/v2/roles-resources/update")
    fun modifyRolePermission(@Body aos: HashMap<String, Any?>): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/v2/roles-resources")
    fun addRolePermission(@Body aos: HashMap<String, Any?>): Flowable<String>

    /**
     * Page number and size travel as strings; "1" and "20" give ?pageNum=1&pageSize=20.
     */
    @GET("/sms/pad/color/list")
    fun getColorList(@Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String): Flowable<ResultData<ColorBean>>

    /**
     * addInventoryRecord and updateInventoryRecord send the same InventoryRecordBeanRequest and
     * differ only in path: records for a new record, recordSkus/batch for the batch update.
     */
    @Headers("Content-Type:application/json")
    @POST("/takestock/v1/takeStocks/records")
    fun addInventoryRecord(@Body aos: InventoryRecordBeanRequest): Flowable<HttpPSResponse<String>>

    /**
     * A single SKU line is changed with a PUT carrying a loose map, while the batch variant takes
     * the typed request.
     */
    @Headers("Content-Type:application/json")
    @PUT("/takestock/v1/takeStocks/recordSkus")
    fun updateInventoryRecordItem(@Body aos: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    @Headers("Content-Type:application/json")
    @POST("/takestock/v1/takeStocks/recordSkus/batch")
    fun updateInventoryRecord(@Body aos: InventoryRecordBeanRequest): Flowable<HttpPSResponse<String>>

    /**
     * The id fills one path segment. Retrofit encodes it, so a slash inside an id becomes %2F
     * rather than a new segment, and a null id is refused with an exception before sending.
     */
    @DELETE("/takestock/v1/takeStocks/recordSkus/{takeStockRecordDetailId}")
    fun deleteInventoryRecordItem(@Path("takeStockRecordDetailId") takeStockRecordDetailId: String): Flowable<HttpPSResponse<String>>

    /**
     * Same DELETE target as cancelInventoryRecord further down; the two differ only in whether the
     * string reply is wrapped in HttpPSResponse, so editing one path leaves the other unchanged.
     */
    @DELETE("/takestock/v1/takeStocks/records/{takeStockRecordId}")
    fun deleteTakestock(@Path("takeStockRecordId") takeStockRecordId: String): Flowable<String>

    /**
     * The stock-take id is the only segment after /takestock/v1/, so this route sits directly
     * beside the fixed takeStocks and search sub-paths.
     */
    @GET("/takestock/v1/{takeStockId}")
    fun getInventoryDetailData(@Path("takeStockId") takeStockId: String): Flowable<InventoryManagerBean>

    @GET("/user/v1/dataPermission/selections")
    fun getDataPermission(): Flowable<ArrayList<DataPermission>>

    /**
     * The stock-take calls from here post android.util.ArrayMap bodies without a JSON header, so
     * their serialized form and media type are left to the converter.
     */
    @POST("/takestock/v1/recordSku/searchSum")
    fun getInventorySum(@Body map: ArrayMap<String, Any>): Flowable<InventorySum>

    @PUT("/takestock/v1/takeStocks/status")
    fun changeInventoryStatus(@Body body: ArrayMap<String, Any>): Flowable<String>

    /**
     * This call and getInventoryProfitLossData return the same InventoryProBean page type; only
     * the path, recordDetail/search versus recordSku/search, decides which list comes back.
     */
    @POST("/takestock/v1/recordDetail/search")
    fun getInventoryDetailListData(@Body body: ArrayMap<String, Any>): Flowable<ResultData<InventoryProBean>>

    @POST("/takestock/v1/recordSku/search")
    fun getInventoryProfitLossData(@Body body: ArrayMap<String, Any>): Flowable<ResultData<InventoryProBean>>

    /**
     * Every map entry becomes a query parameter, so {startTime=a, endTime=b} gives startTime=a and
     * endTime=b. They appear in HashMap iteration order, which is not insertion order.
     */
    @GET("/report/app/salesStaticList")
    fun getStaffPerformDetail(@QueryMap aos: HashMap<String, String>): Flowable<SaleDetailBean>

    @GET("/report/app/employeAssessStatic")
    fun getStaffPerformance(@Query("startTime") startTime: String, @Query("endTime") endTime: String): Flowable<List<StaffPerformBean>>

    /**
     * All three filters are nullable and a null one is omitted, so passing only storeId sends just
     * ?storeId=....
     */
    @GET("/report/app/saleStatistic")
    fun getSaleReportData(@Query("startTime") startTime: String?, @Query("endTime") endTime: String?, @Query("storeId") storeId: String?): Flowable<SaleStatisticBean>

    @GET("/report/app/saleTransStatistic")
    fun getWaterStatistic(@Query("startTime") startTime: String?, @Query("endTime") endTime: String?): Flowable<WaterStatisticBean>

    /**
     * Shares the salesVolume path with getCustomSellData. This form fixes the parameters to
     * dayType and paging, writing the Int dayType as text (2 gives dayType=2). getCustomSellData
     * sends whatever its map holds.
     */
    @GET("/report/app/salesVolume")
    fun getDaySaleRoomData(@Query("dayType") dayType: Int, @Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String): Flowable<SaleDetailBean>

    @GET("/report/app/productSales")
    fun getProductSaleData(@Query("month") month: String, @Query("productGroup") productGroup: String, @Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String): Flowable<ResultData<ProductSaleBean>>

    @GET("/report/app/salesVolumeByCus")
    fun getCustomMonthlyData(@Query("month") month: String, @Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String): Flowable<ResultData<CustomMonthBean>>

    @GET("/report/app/salesVolume")
    fun getCustomSellData(@QueryMap aos: HashMap<String, String>): Flowable<SaleDetailBean>

    @POST("/takestock/v1/storage/search")
    fun getInventoryWarehousData(): Flowable<ResultData<StorehouseBean>>

    @POST("/takestock/v1/storage/standard/search")
    fun getInventoryWarehouseData(@Body body: ArrayMap<String, Any>? = ArrayMap()): Flowable<ResultData<StorehouseBean>>

    @Headers("Content-Type:application/json")
    @POST
    fun getStorageListData(@Url url: String, @Body aos: HashMap<String, Any>): Flowable<ResultData<StockBean>>

    /**
     * Overloaded with the form-based getMaterialStorageListData below, and Kotlin picks by
     * argument types. (String, HashMap) goes to this caller-chosen URL; a MaterialStoreForm goes
     * to the fixed material stockList path.
     */
    @Headers("Content-Type:application/json")
    @POST
    fun getMaterialStorageListData(@Url url: String, @Body aos: HashMap<String, Any>): Flowable<ResultData<MaterialStockBean>>

    /**
     * Posts the same kind of filter map as the list calls but decodes a single StockBean rather
     * than a page; the material variant is getMaterialStorageTotalData.
     */
    @POST("/stock/v1/search/sumStock")
    fun getStorageTotalData(@Body aos: HashMap<String, Any>): Flowable<StockBean>


    /**
     * A GET whose URL is supplied at call time, with goodsId appended as a query parameter after
     * any query the supplied URL already carries.
     */
    @GET
    fun getStockLogColorSize(@Url url: String, @Query("goodsId") goodsId: String): Flowable<LogColorSize>

    @Headers("Content-Type:application/json")
    @POST("/stock/v1/material/stockList")
    fun getMaterialStorageListData(@Body form: MaterialStoreForm):
            Flowable<ResultData<MaterialStockBean>>

    /**
     * Takes the same MaterialStoreForm and returns the same page type as the stockList overload,
     * but targets the per-SKU search path.
     */
    @Headers("Content-Type:application/json")
    @POST("/stock/v1/material/search/sku")
    fun getMaterialDetailColorData(@Body form: MaterialStoreForm):
            Flowable<ResultData<MaterialStockBean>>

    @POST("/stock/v1/material/log/search")
    fun getMaterialStockLogData(@Body body: StockLogParams): Flowable<ResultData<MaterialStockLogBean>>


    @POST("/stock/v1/material/search/sumStock")
    fun getMaterialStorageTotalData(@Body aos: HashMap<String, Any>): Flowable<MaterialStockBean>

    /**
     * The POS binding list, unbind, bind and update follow. Unbind passes its id in the path and
     * posts no body, so Retrofit sends an empty one.
     */
    @GET("/base/v1/posBindList")
    fun getPosConfigList(): Flowable<List<PosConfig>>

    @POST("/base/v1/posUnBind/{id}")
    fun deletePosConfig(@Path("id") id: String):Flowable<String>

    @POST("/base/v1/posBind")
    fun addPosConfig(@Body body: PosConfig?):Flowable<String>

    @POST("/base/v1/posBindUpdate")
    fun modifyPosConfig(@Body body: PosConfig?):Flowable<String>


    @GET("/base/v1/appVersions")
    fun getVersionData(): Flowable<ArrayList<VersionUpdataLogBean>>

    /**
     * Overloaded with the UsePartBean mergeNodePage further down, which hits the usePart page
     * path; the argument type alone decides which endpoint is called.
     */
    @POST("/factory/mobile/mergeNode/mergeNodePage")
    fun mergeNodePage(@Body form: ProductionForm): Flowable<ResultData<NodeBean>>

    @GET("/factory/mobile/provider/getQRCode")
    fun getQRCode(): Flowable<HttpPSResponse<String>>

    /**
     * The fixed method=listAll query is part of the path; the call sends no other parameters.
     */
    @GET("/wms/pad/storages?method=listAll")
    fun getSelectStoragesData(): Flowable<List<StorehouseBean>>

    /**
     * Reads a node from the commonNode path; mergeNodeUpdate writes back to the same commonNode
     * service. Process nodes are read and updated through processGetById and processNodeUpdate
     * instead.
     */
    @GET("/factory/mobile/commonNode/getById")
    fun mergeNodeGetById(@Query("id") id: String): Flowable<NodeBean>

    /**
     * Posts to the process save path, written without a leading slash, so it resolves beneath the
     * base URL's path; the saved NodeBean is returned as the reply.
     */
    @POST("factory/mobile/process/save")
    fun mergeNodeAdd(@Body form: NodeBean): Flowable<NodeBean>

    @POST("/factory/mobile/commonNode/update")
    fun mergeNodeUpdate(@Body form: NodeBean): Flowable<NodeBean>

    @GET("/factory/mobile/process/getById")
    fun processGetById(@Query("id") id: String): Flowable<NodeBean>

    @POST("/factory/mobile/process/update")
    fun processNodeUpdate(@Body form: NodeBean): Flowable<NodeBean>

    @POST("/factory/mobile/usePart/pageUsePartByOption")
    fun mergeNodePage(@Body form: UsePartBean): Flowable<ResultData<UsePartBean>>

    /**
     * Both query values are nullable and a null one is omitted rather than sent empty; a non-null
     * enable is written as integer text, so 0 gives enable=0.
     */
    @GET("/factory/mobile/usePart/enable")
    fun usePartEnable(@Query("enable") enable: Int?, @Query("id") id: String?): Flowable<HttpPSResponse<String>>

    /**
     * 日志跳转
     */
    @POST("/order/stock/log/rout")
    fun getStockJumpData(@Body aos: HashMap<String, Any>): Flowable<StockLogJumpBean>

    /**
     * getStockLogTotal and getStockLogData take the same StockLogParams, so one params object can
     * serve both. The first returns a plain list from the content search path; the second returns
     * a page from the log search path.
     */
    @POST("/stock/v1/log/content/search")
    fun getStockLogTotal(@Body body: StockLogParams): Flowable<ArrayList<StockLogTopBean>>

    @POST("/stock/v1/log/search")
    fun getStockLogData(@Body body: StockLogParams): Flowable<ResultData<StockLogBean>>

    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/v2/statistics/resources/search")
    fun getRoleManagerData(@Body aos: HashMap<String, String>): Flowable<ArrayList<RoleStatistics>>

    /**
     * A POST with no body; the role statistics list needs no input, and Retrofit sends an empty
     * body.
     */
    @POST("/factory/mobile/v2/statistics/roles/search")
    fun getRolePermissionList(): Flowable<ArrayList<RolePermissionBean>>

    /**
     * Values are typed Any, and Retrofit turns each into text with its default string conversion,
     * so an Int 1 becomes 1 in the query.
     */
    @GET("/base/v1/suppliers/total")
    fun getSupplierTotal(@QueryMap aos: HashMap<String, Any>): Flowable<SupplierTotal>

    @GET("/base/v1/suppliers/balanceTotal")
    fun getSupplierBalanceTotal(@QueryMap aos: HashMap<String, Any>): Flowable<SupplierBalanceTotalTotal>

    /**
     * The month and day trends take the same map body and decode into the same list of
     * SupplerChartBeanItem; only the final path segment differs.
     */
    @POST("/bi/v1/supplier/purchase/trend/month")
    fun getSupplierMonth(@Body aos: HashMap<String, Any>): Flowable<List<SupplerChartBeanItem>>

    @POST("/bi/v1/supplier/purchase/trend/day")
    fun getSupplierDay(@Body aos: HashMap<String, Any>): Flowable<List<SupplerChartBeanItem>>

    @DELETE("/ams/pad/employees/{id}")
    fun deleteStaff(@Path("id") id: String): Flowable<String>

    @GET("/sms/getAllProductBrand")
    fun getStorageBrand(): Flowable<ArrayList<SupplierBean>>

    @GET("/sms/getSupplier")
    fun getStorageSupplier(): Flowable<ResultData<SupplierBean>>

    /**
     * The parameter is named userId but goes out under the query key id.
     */
    @GET("/factory/mobile/employee/getById")
    fun getMeInfo(@Query("id") userId: String): Flowable<EmployeeInfoBean>

    @GET("/user/v1/employees/accountNumInfo")
    fun getAccountNum(): Flowable<HashMap<String, Int>>

    /**
     * The factory user update decodes its reply into an untyped value. modifyMeinfo below sends
     * the same map type with a PUT to the employees service and expects a string.
     */
    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/userManager/update")
    fun modifyMeinfoFactory(@Body aos: HashMap<String, String>): Flowable<Any>

    @Headers("Content-Type:application/json")
    @PUT("/user/v1/employees/single")
    fun modifyMeinfo(@Body aos: HashMap<String, String>): Flowable<String>

    /**
     * The setting type travels as a query string; setBusinessSetting writes values back with a
     * JSON-posted map.
     */
    @GET("/ams/tenantSettings/getTenantSetting")
    fun getBusinessSetting(@Query("type") type:String): Flowable<BusinessSettingData>

    @Headers("Content-Type:application/json")
    @POST("/ams/tenantSettings/setValue")
    fun setBusinessSetting(@Body aos: HashMap<String, String>): Flowable<String>

    @GET("/user/v1/employees/supperEmployee")
    fun getSupperData(): Flowable<StaffBean>

    @DELETE("/goods/v1/category/{id}")
    fun deleteClassify(@Path("id") id: String): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/uaa/v1/logs/search")
    fun getRoleLog(@Body aos: HashMap<String, String>): Flowable<ResultData<RoleLogBean>>

    /**
     * A POST with no body, so Retrofit sends an empty one. Nothing here ties getInitDataCode,
     * checkInitData and submitInitData together; each is an independent request.
     */
    @POST("/base/v1/system/initData/sendSms")
    fun getInitDataCode(): Flowable<String>

    @POST("/base/v1/system/listDataLog")
    fun getInitLogData(@Body map: HashMap<String, Any>): Flowable<ResultData<DataLogBean>>

    @GET("/user/v1/news/center/getHomePageNews")
    fun getHomeNews(): Flowable<NewsCenterBean>

    @Headers("Content-Type:application/json")
    @POST("/base/v1/housekeeperSupplier")
    fun setHousekeeperSetting(@Body aos: HashMap<String, Any>): Flowable<String>

    @GET("/bi/v1/firstPage/stores")
    fun getFirstPageStores(): Flowable<ArrayList<ShopBean>>

    @GET("/base/store/selections/wsy")
    fun getStoresYunSearch(): Flowable<List<CustBean>>

    /**
     * The Boolean result arrives inside HttpPSResponse, so the caller unwraps it before reading
     * the flag.
     */
    @Headers("Content-Type:application/json")
    @POST("/goods/v1/goods/checkManufacturerCodeOrNameRepeat")
    fun checkCodeOrNameRepeat(@Body ao: CheckCodeRepeatReq): Flowable<HttpPSResponse<Boolean>>

    @Headers("Content-Type:application/json")
    @POST("/sms/preferential/addPreferentialRules")
    fun addOrderRule(@Body aos: OrderRuleBean): Flowable<String>

    /**
     * defaulted is written as true or false. Both parameters are non-null, so both keys are
     * present on every request.
     */
    @GET("/sms/returnRule/setDefaultRule")
    fun comfirmRule(
        @Query("defaulted") defaulted: Boolean,
        @Query("returnRuleId") returnRuleId: String
    ): Flowable<String>

    /**
     * The settle-way edit, sort, save and status calls share this JSON-posting pattern. Edit, sort
     * and status accept null map values; save's map type admits none.
     */
    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/settleWay/edit")
    fun modifyEdit(@Body aos: HashMap<String, Any?>): Flowable<HttpPSResponse<String>>

    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/settleWay/sort")
    fun settleSort(@Body aos: HashMap<String, Any?>): Flowable<HttpPSResponse<String>>

    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/settleWay/save")
    fun addSettleType(@Body aos: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/settleWay/updateStatus")
    fun updateStatus(@Body aos: HashMap<String, Any?>): Flowable<HttpPSResponse<String>>

    /**
     * Changes the housekeeper status through a GET that carries status as an integer query; no
     * body is sent.
     */
    @GET("/ams/app/housekeeper/status")
    fun setHousekeeper(@Query("status") status: Int): Flowable<String>

    @GET("/ams/app/housekeeper/getApplyInfo")
    fun getHousekeeperInfo(): Flowable<HousekeeperData>

    @GET("/base/v1/housekeeperSuppliers/search")
    fun getHousekeeperSuppliers(): Flowable<List<HousekeeperSupplier>>

    /**
     * The apply call is also a GET and decodes into the same HousekeeperData type as
     * getHousekeeperInfo.
     */
    @GET("/ams/app/housekeeper/apply")
    fun applyHousekeeper(): Flowable<HousekeeperData>

    @Headers("Content-Type:application/json")
    @POST("/ams/app/suggest/save")
    fun feedbackSub(@Body body: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    @GET("/factory/mobile/cloudPrintDevice/list")
    fun getWifiDeviceList(): Flowable<ArrayList<BindPrintData>>

    /**
     * A null id is omitted from the query, so the unbind request then carries no id at all.
     */
    @GET("/factory/mobile/cloudPrintDevice/unbind")
    fun unbindWifiPrint(@Query("id") id: String?): Flowable<HttpPSResponse<String>>

    /**
     * POSTs to a caller-supplied URL; the wrapper's inner type is Any, so the payload is decoded
     * without a fixed bean.
     */
    @POST
    fun wifiPrintBind(@Url url: String, @Body body: HashMap<String, Any>): Flowable<HttpPSResponse<Any>>

    /**
     * enabled is a String here, so the caller chooses its literal text, unlike the Boolean used by
     * comfirmRule.
     */
    @GET("/sms/returnRule/disableRuleById")
    fun setRuleDisable(
        @Query("returnRuleId") returnRuleId: String,
        @Query("enabled") enabled: String
    ): Flowable<String>

    @POST("/base/v1/system/initButtonList")
    fun getInitData(): Flowable<ResultInitData>

    @POST("/base/v1/system/initDataCheck")
    fun checkInitData(@Body map: HashMap<String, Any>): Flowable<String>

    @POST("/base/v1/system/initData")
    fun submitInitData(@Body map: HashMap<String, Any>): Flowable<String>

    @GET("/base/v1/notice/queryValidNotice")
    fun getNoticeData(): Flowable<HomeNotice>

    /**
     * A null saleCategoryId is left out of the query, giving the bare attributes path.
     */
    @GET("/goods/v1/goods/getGoodsAttributes")
    fun getGoodsAttributes(@Query("saleCategoryId") saleCategoryId: String?): Flowable<ArrayList<ProductAttributeBean>>

    @GET("/goods/v1/saleCategory/saleCategoryAttributeList")
    fun getCategoryAttributes(): Flowable<ArrayList<CategoryBean>>


    @POST("/factory/mobile/orderCutBed/pageOrderCutBedPage")
    fun getCutBedPageList(@Body form: CutBedListReq): Flowable<ResultData<CutBedDetailBean>>

    /**
     * A GET carrying the JSON header with a path that has no leading slash, so it resolves beneath
     * the base URL's path; it takes no input.
     */
    @GET("factory/mobile/provider/listProcessProviderById")
    @Headers("Content-Type:application/json")
    fun listProcessProviderById(): Flowable<List<ProcessingFactoryBean>>

    /**
     * Adding and changing staff use the same path and bean, POST versus PUT; only the add decodes
     * the saved StaffBean from the reply.
     */
    @Headers("Content-Type:application/json")
    @POST("/user/v1/standard/employees")
    fun addStaff(@Body aos: StaffBean): Flowable<StaffBean>

    @Headers("Content-Type:application/json")
    @PUT("/user/v1/standard/employees")
    fun modifyStafff(@Body aos: StaffBean): Flowable<String>

    @GET("/user/v1/employees/standard/{employeeId}")
    fun getModifyStaffData(@Path("employeeId") id: String): Flowable<StaffBean>


    @DELETE("/takestock/v1/takeStocks/records/{takeStockRecordId}")
    fun cancelInventoryRecord(@Path("takeStockRecordId") takeStockRecordId: String): Flowable<HttpPSResponse<String>>

    @POST("/takestock/v1/record/search")
    fun getInventoryLogData(@Body body: ArrayMap<String, Any>): Flowable<ResultData<InventoryLogBean>>

    @Headers("Content-Type:application/json")
    @POST("/base/storage/standard/search")
    fun getPermissionStorageData(@Body aos: HashMap<String, Any>): Flowable<ResultData<StorehouseBean>>

    @Headers("Content-Type:application/json")
    @POST("/base/storage/queryStoreAndStorage")
    fun getShopAndStorageList(@Body aos: HashMap<String, Any>): Flowable<ResultData<ShopBean>>

    @GET("/goods/v1/saleCategory/list")
    fun getCategoryData(): Flowable<List<CategoryBean>>

    @GET("/base/store/selections")
    fun storesSearch(): Flowable<List<ShopBean>>

    /**
     * The body type is MutableMap with nullable values, so callers may pass any map
     * implementation, including one with null entries.
     */
    @Headers("Content-Type:application/json")
    @POST("/base/store/standard/queryStoreAndStorage")
    fun getShopAndStore(@Body aos: MutableMap<String, Any?>): Flowable<ResultData<ShopAndStore>>

    /**
     * The fixed method=saveCustomResource query is part of the path. saveHomeConfig and
     * modifyHomeConfig post the same map type to different services.
     */
    @Headers("Content-Type:application/json")
    @POST("/ams/app/appResources?method=saveCustomResource")
    fun saveHomeConfig(@Body aos: HashMap<String, Any>): Flowable<String>

    /**
     * A null selected is omitted, so the request becomes the bare employeeResource list path.
     */
    @GET("/factory/mobile/employeeResource/list")
    fun getHomeConfigData(@Query("selected") selected: String?): Flowable<ArrayList<HomeFunctionBean>>

    /**
     * The fixed method=authTree query selects the tree form on the category path; no further
     * parameters are sent.
     */
    @GET("/sms/category?method=authTree")
    fun getAllClassify(): Flowable<ArrayList<HomeItemBean>>

    @Headers("Content-Type:application/json")
    @POST("/base/store/operationSearch")
    fun getPermissionStoreData(@Body aos: HashMap<String, Any>): Flowable<ResultData<ShopBean>>

    @Headers("Content-Type:application/json")
    @POST("/base/storage/search")
    fun getStorehouseManagerData(@Body aos: HashMap<String, Any>): Flowable<ResultData<StorehouseBean>>

    @GET("/base/storage/{id}")
    fun getModifyStoreData(@Path("id") id: String): Flowable<StorehouseBean>

    @GET("/oms/pad/stores?method=listAll")
    fun getSelectShops(): Flowable<ArrayList<ShopBean>>

    /**
     * searchStaffData and getStaffDatas share the employees prefix: the search sub-path returns a
     * plain list, the root returns a page, and both take a QueryMap.
     */
    @GET("/user/v1/employees/search")
    fun searchStaffData(@QueryMap aos: HashMap<String, Any>): Flowable<ArrayList<StaffBean>>

    @GET("/user/v1/employees")
    fun getStaffDatas(@QueryMap aos: HashMap<String, Any>): Flowable<ResultData<StaffBean>>

    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/employee/getByOption")
    fun getStaffDataFromFactory(@Body aos: HashMap<String, Any>): Flowable<ArrayList<StaffBeanFactory>>

    @POST("/factory/export/v1/search")
    fun getFileExportList(@Body params: HashMap<String, Any>): Flowable<ResultData<TaskCenterBean>>

    /**
     * The delete reply is a wrapped Boolean, while the preceding export search returns a page of
     * TaskCenterBean.
     */
    @POST("/factory/export/v1/delExports")
    fun cleanAllTask(@Body params: HashMap<String, Any>): Flowable<HttpPSResponse<Boolean>>


    @GET("/uaa/v1/roles/selections")
    fun getRoleData(@QueryMap map: HashMap<String, String>): Flowable<ArrayList<RolePermissionBean>>

    @DELETE("/uaa/v1/roles/{id}")
    fun deleteRole(@Path("id") id: String): Flowable<String>

    @GET("/factory/mobile/index/indexStatistics")
    fun getHomeData(): Flowable<HomeDataBean>

    /**
     * The scanned code travels as a query string, and the reply is a string inside HttpPSResponse.
     */
    @GET("/goods/v1/order/getGoodsIdByScanCode")
    fun getScanProduct(@Query("scanCode") scanCode: String): Flowable<HttpPSResponse<String>>

    /**
     * Trash and verify are both GETs with a nullable id; a null id is dropped from the query, so
     * the request carries no id.
     */
    @GET("/factory/mobile/nodeWorkOrderReport/trash")
    fun WorkReportTrash(@Query("id") id: String?): Flowable<String>

    @GET("/factory/mobile/nodeWorkOrderReport/verify")
    fun WorkReportVerify(@Query("id") id: String?): Flowable<String>

    @POST("/balance/v1/balanceRecord")
    fun accountRecharge(@Body map: HashMap<String, Any?>): Flowable<RechargeHistory>

    /**
     * Creating a classify, client tag or color returns the created bean; the matching deletes
     * below return plain strings.
     */
    @Headers("Content-Type:application/json")
    @POST("/goods/v1/category")
    fun addClassify(@Body aos: HashMap<String, String>): Flowable<ClassifyBean>

    @Headers("Content-Type:application/json")
    @POST("/member/v1/customerLabels")
    fun addClientTag(@Body aos: HashMap<String, String>): Flowable<ClientTagBean>

    @Headers("Content-Type:application/json")
    @POST("/goods/v1/color")
    fun addColorName(@Body aos: HashMap<String, String>): Flowable<ColorBean>

    @POST("/factory/mobile/orderCutBed/saveIncludePackage")
    fun addCutBed(@Body cutBedDetail: CutBedDetailBean?): Flowable<CutBedDetailBean>

    @POST("/integral/v1/config/addGenerateRule")
    fun addGenrateRule(@Body map: HashMap<String, Any>): Flowable<String>

    @POST("/takestock/v1/takeStocks")
    fun addInventoryOrder(@Body body: ArrayMap<String, String>): Flowable<String>

    /**
     * addProduct and modifyProduct send the same ProductAddAO to the same path; POST creates, PUT
     * modifies.
     */
    @Headers("Content-Type:application/json")
    @POST("/goods/v1/goods")
    fun addProduct(@Body ao: ProductAddAO): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/goods/v1/goods/extends/attribute/values")
    fun addProductAttributeValue(@Body aos: HashMap<String, Any?>): Flowable<ProductConfigManagerBean>

    @Headers("Content-Type:application/json")
    @POST("/base/store/add")
    fun addShop(@Body aos: ShopBean): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/goods/v1/size")
    fun addSizeName(@Body aos: HashMap<String, String>): Flowable<SizeBean>

    /**
     * addStore posts a StorehouseBean to the ams pad storages path with the fixed method=save
     * query; addStorehouse sends the same bean to the base storage add path.
     */
    @Headers("Content-Type:application/json")
    @POST("/ams/pad/storages?method=save")
    fun addStore(@Body aos: StorehouseBean): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/base/storage/add")
    fun addStorehouse(@Body aos: StorehouseBean): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/base/v1/suppliers")
    fun addSupplier(@Body aos: SupplierBean): Flowable<SupplierBean>

    @Headers("Content-Type:application/json")
    @POST("/balance/v1/setting/setIsDefault")
    fun balanceSetting(@Body aos: HashMap<String, Any>): Flowable<HttpPSResponse<String>>

    @POST("/goods/v1/goods/batchUpdateGoodsCategory")
    fun batchClassify(@Body map: HashMap<String, Any>): Flowable<String>

    /**
     * The id is the last path segment, and the POST carries an empty body.
     */
    @POST("/order/deliver/trash/{id}")
    fun cancleDeliverOrder(@Path("id") id: String): Flowable<String>

    @POST("/integral/v1/integral/editDirect")
    fun changeIntegral(@Body map: HashMap<String, Any?>): Flowable<HttpPSResponse<String>>

    /**
     * Annotation order is irrelevant to Retrofit; the header and verb are read together, whichever
     * comes first.
     */
    @POST("/factory/mobile/employee/changePassword")
    @Headers("Content-Type:application/json")
    fun changePassWord(@Body aos: HashMap<String, String>): Flowable<String>

    @GET("/factory/mobile/process/checkBeforeChangeEnable")
    fun checkBeforeChangeEnable(@Query("id") id: String?): Flowable<CheckBeforeChangeBean>

    /**
     * storageId fills the final path segment, encoded by Retrofit like the other path values.
     */
    @GET("/takestock/v1/takeStocks/validate/allocationOrder/unfinish/{storageId}")
    fun checkStockAllot(@Path("storageId") storageId: String): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/goods/v1/color/sort")
    fun colorSort(@Body aos: HashMap<String, Any?>): Flowable<String>

    @POST("/member/v1/customers/enable")
    fun customerEnable(@Body map: ArrayMap<String, Any>): Flowable<HttpPSResponse<String>>

    @DELETE("/balance/v1/balanceRecord/{id}")
    fun deleteBalanceRecord(@Path("id") id: String): Flowable<String>

    @DELETE("/member/v1/customerLabels/{id}")
    fun deleteClientTag(@Path("id") id: String): Flowable<String>

    @DELETE("/goods/v1/color/{id}")
    @Headers("Content-Type:application/json")
    fun deleteColorName(@Path("id") id: String): Flowable<String>

    @POST("/integral/v1/config/deleteGenerateRule")
    fun deleteIntegral(@Body map: HashMap<String, Any?>): Flowable<String>

    /**
     * Retrofit repeats a list query once per element, so ["a","b"] gives
     * ?attributeValueIds=a&attributeValueIds=b; an empty list sends no such parameter at all.
     */
    @DELETE("/goods/v1/goods/extends/attribute/values/batch")
    fun deleteProductAttribute(@Query("attributeValueIds") aos: ArrayList<String>): Flowable<String>

    @DELETE("/goods/v1/size/{id}")
    fun deleteSizeName(@Path("id") id: String): Flowable<String>

    /**
     * This is a GET to the skuDeleteCheck path with skuId as a query; it sends no DELETE.
     */
    @GET("/goods/v1/goods/skuDeleteCheck")
    fun deleteSku(@Query("skuId") skuId: String): Flowable<String>

    @GET("/order/deliver/{id}")
    fun deliverDetailData(@Path("id") id: String): Flowable<OrderDeliverDetailBean>

    /**
     * enableColor accepts null map values, while enableSize's map type does not; both post JSON to
     * a changeStatus path.
     */
    @Headers("Content-Type:application/json")
    @POST("/goods/v1/color/changeStatus")
    fun enableColor(@Body aos: HashMap<String, Any?>): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/goods/v1/size/changeStatus")
    fun enableSize(@Body aos: HashMap<String, Any>): Flowable<String>

    @GET("/base/v1/area/areaParent")
    fun getAreaParent(): Flowable<List<AreaBean>>

    /**
     * Uses the same /crm/customer/stores path as getClientShops, but decodes as ShopBean here and
     * as StorehouseBean there.
     */
    @GET("/crm/customer/stores")
    fun getAuthStore(): Flowable<ArrayList<ShopBean>>

    @POST("/balance/v1/account/customerBalance")
    fun getBalanceRecord(@Body map: HashMap<String, Any?>): Flowable<String>

    @GET("/balance/v1/setting/get")
    fun getBalanceSetting(): Flowable<BalanceSetting>

    /**
     * A null customerId is omitted, so the request goes to the bare path without that filter.
     */
    @GET("/member/v1/customers/getCustomerInitAccountList")
    fun getBeginPriceStore(@Query("customerId") customerId: String?): Flowable<ArrayList<StoreBeginPriceBean>>

    /**
     * The three bill-print posts share the map body and the BillData reply; only the path picks
     * product detail, product totals or per-order data.
     */
    @Headers("Content-Type:application/json")
    @POST("/member/v1/customerAccounts/printByProductData")
    fun getBillDataByDetail(@Body ao: HashMap<String, Any>): Flowable<BillData>

    @Headers("Content-Type:application/json")
    @POST("/member/v1/customerAccounts/printByProductTotalData")
    fun getBillDataByDetailSummary(@Body ao: HashMap<String, Any>): Flowable<BillData>

    @Headers("Content-Type:application/json")
    @POST("/member/v1/customerAccounts/printByOrderData")
    fun getBillDataByOrder(@Body ao: HashMap<String, Any>): Flowable<BillData>

    @POST("/base/v1/suppliers/getAccountLogs")
    fun getBillSupplier(@Body aos: BillSupplerForm): Flowable<BillSupplerBean>

    /**
     * The child-level counterpart of getAreaParent; parentId is non-null, so it is always present
     * in the query.
     */
    @GET("/base/v1/area/areaChild")
    fun getChildArea(@Query("parentId") parentId: String): Flowable<List<AreaBean>>

    @GET("/goods/v1/category")
    fun getClassifyData(): Flowable<List<ClassifyBean>>

    @GET("/member/v1/customers/basic/{customerId}")
    fun getClientDetail(@Path("customerId") customerId: String): Flowable<ClientDetailBean>

    /**
     * Query keys differ from parameter names: customerId goes out as id and the Int pageNum as
     * pageNo. ("c", 2, "20") gives ?id=c&pageNo=2&pageSize=20.
     */
    @GET("/member/v1/customers/getOperateLog")
    fun getClientLogs(
        @Query("id") customerId: String, @Query("pageNo") pageNum: Int,
        @Query("pageSize") pageSize: String
    ): Flowable<ResultData<ClientLogBean>>

    /**
     * findCusOrderStatic decodes a list of ClientSaleHeadBean, while getCusOrderStatic on a
     * sibling path decodes a single one.
     */
    @GET("/crm/ipad/od/findCusOrderStatic")
    fun getClientSaleHead(@Query("customerId") customerId: String): Flowable<List<ClientSaleHeadBean>>

    @GET("/crm/ipad/od/findCusOrderList")
    fun getClientSaleList(
        @Query("customerId") customerId: String,
        @Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String
    ): Flowable<ResultData<ClientSaleBean>>

    @GET("/crm/customer/stores")
    fun getClientShops(): Flowable<ArrayList<StorehouseBean>>

    @GET("/crm/customer/employees")
    fun getClientStaffs(): Flowable<ArrayList<StaffBean>>

    @GET("/member/v1/customerLabels/selections")
    fun getClientTags(): Flowable<ArrayList<ClientTagBean>>

    @GET("/crm/customerType/selections")
    fun getClientTypes(): Flowable<ArrayList<ClientTypeBean>>

    @GET("/goods/v1/color/list")
    fun getColorManagerData(@QueryMap aos: HashMap<String, Any>): Flowable<ResultData<ColorBean>>

    @GET("/crm/ipad/od/getCusOrderStatic")
    fun getCusOrderStatic(@Query("customerId") customerId: String): Flowable<ClientSaleHeadBean>

    @GET("/base/v1/customerTypes")
    fun getCustomTypeData(): Flowable<ArrayList<CustomTypeBean>>

    @GET("/crm/customerType/customerSelections")
    fun getCustomTypes(): Flowable<ArrayList<ClientTypeBean>>

    /**
     * Returns the same CustomTypeBean list type as getCustomTypeData, but from the auth selections
     * path.
     */
    @GET("/base/v1/customerTypes/selections/auth")
    fun getCustomTypesWithPermisson(): Flowable<ArrayList<CustomTypeBean>>

    @GET("/member/v1/customers/getStatus/{id}")
    fun getCustomerEnable(@Path("id") id: String): Flowable<HttpPSResponse<Boolean>>

    /**
     * The points figure arrives as an Int inside HttpPSResponse.
     */
    @Headers("Content-Type:application/json")
    @POST("/integral/v1/integral/storeIntegral")
    fun getCustomerIntegral(@Body aos: HashMap<String, Any?>): Flowable<HttpPSResponse<Int>>

    @POST("/factory/mobile/customer/listPage")
    fun getCustomerList(@Body params: HashMap<String, Any>): Flowable<ResultData<ClientDetailBean>>

    @GET("/factory/mobile/orderCutBed/getById")
    fun getCutBedOrderDetail(@Query("id") id: String?): Flowable<CutBedDetailBean>

    @GET("/factory/mobile/orderNode/listByOrderCutBedId")
    fun getCutBedOrderWork(@Query("orderCutBedId") id: String?): Flowable<ArrayList<CutBedNodeBean>>

    /**
     * Both ids are nullable and a null one is left out, so the request may carry only nodeId, only
     * orderCutBedId, or neither.
     */
    @GET("/factory/mobile/orderCutBedDetailPackage/listByOrderCutBedIdAndNodeId")
    fun getCutBedRate(
        @Query("nodeId") nodeId: String?,
        @Query("orderCutBedId") orderCutBedId: String?
    ): Flowable<ArrayList<OrderCutBedDetailList>>

    @GET("/goods/v1/goods/priceType/getDefault")
    fun getDefaultPriceType(): Flowable<PriceTypeBean>

    @GET("/goods/v1/goods/queryDefaultSkuList")
    fun getDefaultSkuList(): Flowable<ArrayList<ProductSkuAos>>

    /**
     * The fixed isEnable=1 is written into the path, so every call sends that filter and no other.
     */
    @GET("/base/v1/suppliers/selections?isEnable=1")
    fun getDefaultSuppliers(): Flowable<List<SupplierBean>>

    /**
     * Posts to the imports/v1 path and decodes OrderExportBean, while getPdfWithOrder uses
     * export/v1 with the same exportByCusAccount tail and a string reply.
     */
    @POST("/imports/v1/customerAccounts/exportByCusAccount")
    fun getExcelWithCustomerOrder(@Body map: HashMap<String, Any?>): Flowable<OrderExportBean>

    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/userManager/getByOption")
    fun getFactoryUser(@Body aos: HashMap<String, Any>): Flowable<ArrayList<UserBean>>

    @Headers("Content-Type:application/json")
    @POST("/order/purchase/queryStorageGoodsRemark")
    fun getGoodsRemark(@Body body: HashMap<String, Any>): Flowable<ResultData<GoodsRemark>>

    /**
     * A POST with no body, so Retrofit sends an empty one.
     */
    @POST("/base/v1/columns/search")
    fun getHelpColumnsData(): Flowable<ArrayList<HelpColumnBean>>

    @Headers("Content-Type:application/json")
    @POST("/base/v1/articles/search")
    fun getHelpData(@Body aos: HashMap<String, String>): Flowable<ResultData<HelpCenterBean>>

    /**
     * When only customerId is given, Kotlin defaults fill both date bounds with a fixed wide
     * window, so every call sends all three parameters. The query keys differ from the parameter
     * names.
     */
    @GET("/factory/pc/index/getDeliveryWarningInfo")
    fun getHomeDeliveryWarnList(
        @Query("customerId") customerId: String,
        @Query("gmtCreateEndDate") createEndDate: String = "2099-12-31+23:59:59",
        @Query("gmtCreateStartDate") createStartDate: String = "1970-01-01+00:00:00"
    ): Flowable<HttpPSResponse<HomeDeliveryWarningList>>

    @GET("/factory/mobile/employeeResource/groupByList")
    fun getHomeModuleData(): Flowable<ArrayList<HomeModuleItemBean>>

    @GET("/integral/v1/config/queryIntegralGenerateRule")
    fun getIntegralCreatData(): Flowable<List<IntegralCreateBean>>

    @POST("/integral/v1/integral/cusIntegralRecords")
    fun getIntegralDetail(@Body map: HashMap<String, Any?>): Flowable<ResultData<IntegralDetailBean>>

    /**
     * The search flag comes back as a raw string, whereas showIntegralStatus returns a Boolean
     * inside HttpPSResponse.
     */
    @GET("/integral/v1/config/showIntegralSearch")
    fun getIntegralStatus(): Flowable<String>

    @GET("/integral/v1/config/queryIntegralGenerateRuleStoreLink")
    fun getIntegralStoreData(@Query("generateRuleId") generateRuleId: String?): Flowable<List<IntegralStoreBean>>

    @POST("/integral/v1/integral/cusIntegralDetail")
    fun getIntegralTotal(@Body map: HashMap<String, Any?>): Flowable<IntegralTotalBean>

    @GET("/integral/v1/integral/sourceTypes")
    fun getIntegralTypes(): Flowable<ArrayList<FilterItemBean>>

    @GET("/integral/v1/config/queryIntegralUseRule")
    fun getIntegralUseData(): Flowable<IntegralUseRuleBean>

    /**
     * Unlike the ArrayMap stock-take calls, this search posts the typed InventoryParams.
     */
    @POST("/takestock/v1/search")
    fun getInventoryManagerData(@Body body: InventoryParams): Flowable<ResultData<InventoryManagerBean>>

    @GET("/takestock/v1/recordDetail/{takeStockRecordId}")
    fun getInventoryRecord(@Path("takeStockRecordId") takeStockRecordId: String): Flowable<InventoryRecordBean>

    /**
     * The reply is decoded into a plain string-keyed map, so callers read fields by key rather
     * than through a bean.
     */
    @GET("/factory/mobile/getMaterial/getByCode")
    fun getMaterialByCode(@Query("getMaterialCode") getMaterialCode: String): Flowable<Map<String, Any>>

    /**
     * getModifyProduct and getProductDetails both decode ProductBeanNew, from the goods id path
     * and its detail sub-path respectively.
     */
    @GET("/goods/v1/goods/{goodsId}")
    fun getModifyProduct(@Path("goodsId") productId: String): Flowable<ProductBeanNew>

    @GET("/base/store/{id}")
    fun getModifyShopdata(@Path("id") id: String): Flowable<ShopBean>

    /**
     * Same GET path as getSupplierDetail, decoded as SupplierBean here and as SupplerDetailBean
     * there.
     */
    @GET("/base/v1/suppliers/{supplierId}")
    fun getModifySupplierData(@Path("supplierId") id: String): Flowable<SupplierBean>

    @GET("/sms/pad/tenantSetting/getColorSizeSettings")
    fun getNewColorSizeId(): Flowable<ProductColorSize>

    @GET("/sms/preferential/preferentialRules")
    fun getOrderRule(): Flowable<ArrayList<OrderRuleBean>>

    /**
     * Returns the same AddOutgoingReceiptForm type that the save, update and duplicate-check posts
     * send.
     */
    @GET("/factory/mobile/storage/getOutboundInStorageOrderDetail")
    fun getOutboundInStorageOrderDetail(@Query("inStorageId") inStorageId: String): Flowable<AddOutgoingReceiptForm>

    @GET("/factory/mobile/nodeWorkOrderReport/getPageCondition")
    fun getPageCondition(): Flowable<WorkReportSearchBean>

    @POST("/factory/mobile/ruleInfo/getTenantRuleInfo")
    fun getParamsDetail(@Body aos: HashMap<String, String>): Flowable<SystemParamsBean>

    /**
     * The map type allows null keys as well as null values; the reply is read as a string.
     */
    @POST("/export/v1/customerAccounts/exportByCusAccount")
    fun getPdfWithOrder(@Body map: HashMap<String?, Any?>): Flowable<String>

    @POST("/export/v1/purchase")
    fun getPdfWithSupplier(@Body map: HashMap<String, Any?>): Flowable<String>

    /**
     * The same DTO type is both the body and the decoded reply.
     */
    @POST("/factory/mobile/storage/getPendStockAmount")
    fun getPendStockAmount(@Body aos: PendStockRequestDTO): Flowable<PendStockRequestDTO>

    @GET("/factory/mobile/goodsPriceType/list")
    fun getPriceTypeList(): Flowable<ArrayList<PriceTypeBean>>

    /**
     * getPrictTypeData and getPrictTypeManger call the same path, decoding PriceTypeItem and
     * PriceTypeBean lists respectively.
     */
    @GET("/goods/v1/goods/priceType/list")
    fun getPrictTypeData(): Flowable<ArrayList<PriceTypeItem>>

    @GET("/goods/v1/goods/priceType/list")
    fun getPrictTypeManger(): Flowable<ArrayList<PriceTypeBean>>

    @GET("/goods/v1/goods/extends/attribute/values")
    fun getProductAttributeValueData(@Query("attributeId") attributeId: String?): Flowable<ArrayList<ProductConfigManagerBean>>

    @GET("/sms/pad/productInfo/{productId}")
    fun getProductDetail(@Path("productId") productId: String): Flowable<ModifyProductBean>

    @GET("/goods/v1/goods/{goodsId}/detail")
    fun getProductDetails(@Path("goodsId") goodsId: String): Flowable<ProductBeanNew>

    @GET("/factory/mobile/produceOrder/getById")
    fun getProductionOrder(@Query("id") id: String?): Flowable<CutBedDetailBean>

    @GET("/factory/mobile/produceGoods/getByOrderId")
    fun getProductionSku(@Query("orderId") orderId: String?): Flowable<ArrayList<OrderCutBedDetailList>>

    @POST("/balance/v1/balanceRecord/search")
    fun getRechargeHistory(@Body map: HashMap<String, Any?>): Flowable<ResultData<RechargeHistory>>

    @GET("/balance/v1/balanceRecord/{id}")
    fun getRechargePrintData(@Path("id") id: String): Flowable<RechargePrintBean>

    @POST("/balance/v1/balanceRecord/searchTotal")
    fun getRechargeTotal(@Body map: HashMap<String, Any?>): Flowable<RechargeHistory>

    @GET("/sms/returnRule/list")
    fun getRefundRule(): Flowable<ArrayList<RefundRuleBean>>

    /**
     * isEnable defaults to true, so calls that omit it send isEnable=true; passing null drops the
     * parameter entirely.
     */
    @GET("/goods/v1/color/list")
    fun getSearchColor(
        @Query("pageNo") pageNo: String, @Query("pageSize") pageSize: String,
        @Query("searchParam") searchParam: String, @Query("isEnable") isEnable: Boolean? = true
    ): Flowable<ResultData<ColorBean>>

    /**
     * The size search has no isEnable parameter, unlike getSearchColor.
     */
    @GET("/goods/v1/size/list")
    fun getSearchSizes(
        @Query("pageNo") pageNo: String, @Query("pageSize") pageSize: String,
        @Query("searchParam") searchParam: String
    ): Flowable<ResultData<SizeBean>>

    @GET("/factory/mobile/provider/selectEffectDays")
    fun getSelectEffectDays(): Flowable<SelectEffectDays>

    /**
     * Same GET path and QueryMap as getSuppliers, but decoded into a ProductConfigManagerBean page
     * instead of a SupplierBean page.
     */
    @GET("/base/v1/suppliers")
    fun getSelectSuppliers(@QueryMap aos: HashMap<String, Any>): Flowable<ResultData<ProductConfigManagerBean>>

    @Headers("Content-Type:application/json")
    @POST("/base/v1/serviceOrders/search")
    fun getServiceOrders(@Body aos: HashMap<String, String>): Flowable<ResultData<TechincalSupportBean>>

    @GET("/base/v1/technicalSupport/phone")
    fun getServicePhone(): Flowable<HashMap<String, String>>

    /**
     * Integer map values are written as text, so {pageNo=1} gives pageNo=1.
     */
    @GET("/base/v1/settleWays")
    fun getSettleConfigData(@QueryMap aos: HashMap<String, Int>): Flowable<ResultData<SettleConfigBean>>

    @GET("/base/v1/settleWays/getByStoreId")
    fun getSettleType(@Query("storeId") storeId: String?): Flowable<ArrayList<OrderChargeItem>>

    @GET("/base/store/search")
    fun getShopList(@QueryMap aos: HashMap<String, Any>): Flowable<ResultData<ShopBean>>

    @GET("/sms/size/productSelections")
    fun getSizeList(): Flowable<ArrayList<SizeBean>>

    @GET("/goods/v1/size/list")
    fun getSizeManagerData(@QueryMap aos: HashMap<String, Any>): Flowable<ResultData<SizeBean>>

    @GET("/goods/v1/goods/{goodsId}/skuPrintInfo")
    fun getSkuPrinterInfo(@Path("goodsId") goodsId: String): Flowable<ArrayList<SkuProductItem>>

    @GET("/report/app/stock/listSkuStock")
    fun getSkuStock(
        @Query("storageCode") storageCode: String,
        @Query("productId") productId: String
    ): Flowable<ArrayList<StoreModifyBean>>

    /**
     * The caller supplies the URL, and each QueryMap entry is appended after any query it already
     * has; getSkuStockList has the same shape but decodes a list.
     */
    @GET
    fun getSkuStockDetail(@Url url: String, @QueryMap aos: HashMap<String, String>): Flowable<SkuStockBean>

    @GET
    fun getSkuStockList(@Url url: String, @QueryMap aos: HashMap<String, String>): Flowable<ArrayList<ColorStockDetail>>

    @GET("/goods/v1/category/listForSelection")
    fun getStorehouseClassifyData(): Flowable<ArrayList<ClassifyBean>>

    @GET("/stock/v1/goodsId/storageStock")
    fun getStorehouseDetail(@QueryMap aos: HashMap<String, String>): Flowable<StorageStockBean>

    @GET("/base/v1/suppliers/{supplierId}")
    fun getSupplierDetail(@Path("supplierId") id: String): Flowable<SupplerDetailBean>

    /**
     * Values are typed Any?, but Retrofit's QueryMap throws IllegalArgumentException on a null
     * value. Optional filters must be removed from the map rather than set to null.
     */
    @GET("/base/v1/suppliers/getOperateLog")
    fun getSupplierLogs(@QueryMap aos: HashMap<String, Any?>): Flowable<ResultData<SupplierLogBean>>

    @GET("/base/v1/suppliers")
    fun getSuppliers(@QueryMap aos: HashMap<String, Any>): Flowable<ResultData<SupplierBean>>

    @GET("/factory/mobile/ruleInfo/listAllByProviderId")
    fun getSystemConfig(): Flowable<ArrayList<SystemConfig>>

    @POST("/factory/mobile/ruleInfo/listPage")
    fun getSystemParamsData(@Body aos: HashMap<String, String>): Flowable<ResultData<SystemParamsBean>>

    @GET("/factory/mobile/taskRemindRecords/taskListForPhone")
    @Headers("Content-Type:application/json")
    fun getTaskList(): Flowable<ArrayList<TaskBean>>

    @GET("/factory/mobile/appVersions/updateInfo")
    fun getUpdataInfo(@Query("terminalType") terminalType: String): Flowable<UpdataBean>

    @GET("/appVersions/getUrlByUuid")
    fun getUrl(@Query("uuid") uuid: String): Flowable<UrlInfo>

    @GET("/factory/mobile/resource/employee/tree")
    fun getUserFunctionData(): Flowable<ArrayList<HomeFunctionBean>>

    /**
     * type is a non-null Int, so it is always sent; either id is dropped from the query when null.
     */
    @GET("/thirdparty/fwh/customer/wechatInfo")
    fun getWeChatBindInfo(
        @Query("customerId") customerId: String?, @Query("orderId") orderId: String?,
        @Query("type") type: Int
    ): Flowable<BindInfo>

    @GET("/factory/mobile/nodeWorkOrderReport/listByOuterId")
    fun getWorkReportLog(@Query("outerId") outerId: String): Flowable<List<WorkReportLogItem>>

    /**
     * The outbound stock calls that follow decode different shapes: a single PendStockRequestDTO
     * here, then a list of it, a list of SkuIndoOrderBean, and an ArrayList of the DTO.
     */
    @POST("/factory/mobile/storage/listOutboundOrderPendStock")
    fun listOutboundOrderPendStock(@Body aos: HashMap<String, Any?>): Flowable<PendStockRequestDTO>

    @GET("/factory/mobile/storage/listSkuIndoOrderByGoods")
    fun listSkuIndoOrderByGoods(@Query("inStorageId") inStorageId: String): Flowable<List<PendStockRequestDTO>>

    @GET("/factory/mobile/storage/listSkuIndoOrderByOutboundOrder")
    fun listSkuIndoOrderByOutboundOrder(@Query("inStorageId") inStorageId: String): Flowable<List<SkuIndoOrderBean>>

    @GET("/factory/mobile/storage/listSkuIndoOrderForUpdate")
    fun listSkuIndoOrderForUpdate(@Query("inStorageId") inStorageId: String): Flowable<ArrayList<PendStockRequestDTO>>

    @GET("/factory/mobile/orderNode/listSyncCutBedNodeByOrderId")
    fun listSyncCutBedNodeByOrderId(@Query("orderId") orderId: String?): Flowable<ArrayList<CutBedNodeBean>>

    /**
     * Logout posts a string map and decodes the reply into a generic string-keyed map.
     */
    @POST("/factory/mobile/employee/logout")
    fun logout(@Body map: HashMap<String, String>): Flowable<Map<String, Any>>

    @Headers("Content-Type:application/json")
    @PUT("/goods/v1/category")
    fun modifyClassifyName(@Body aos: HashMap<String, String>): Flowable<ClassifyBean>

    @Headers("Content-Type:application/json")
    @PUT("/member/v1/customers")
    fun modifyClient(@Body aos: ClientDetailBean): Flowable<String>

    @Headers("Content-Type:application/json")
    @PUT("/member/v1/customerLabels")
    fun modifyClientTag(@Body aos: HashMap<String, String>): Flowable<String>

    /**
     * The colour and size modifications accept null map values and decode the updated bean.
     */
    @Headers("Content-Type:application/json")
    @PUT("/goods/v1/color")
    fun modifyColorName(@Body aos: HashMap<String, Any?>): Flowable<ColorBean>

    /**
     * Despite the modify name this is a POST to the customerTypes root, not a PUT.
     */
    @Headers("Content-Type:application/json")
    @POST("/base/v1/customerTypes")
    fun modifyCustomerType(@Body aos: HashMap<String, Any>): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/employeeResource/save")
    fun modifyHomeConfig(@Body aos: HashMap<String, Any>): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/ruleInfo/editRuleTenantValue")
    fun modifyParams(@Body aos: HashMap<String, String>): Flowable<SystemParamsBean>

    @Headers("Content-Type:application/json")
    @PUT("/goods/v1/goods")
    fun modifyProduct(@Body ao: ProductAddAO): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/base/store/modify")
    fun modifyShop(@Body aos: ShopBean): Flowable<String>

    @Headers("Content-Type:application/json")
    @PUT("/goods/v1/size")
    fun modifySizeName(@Body aos: HashMap<String, Any?>): Flowable<SizeBean>

    /**
     * Posts a whole list of StockEditPostBean as the body to a caller-chosen URL.
     */
    @Headers("Content-Type:application/json")
    @POST
    fun modifySkuStock(@Url url: String, @Body data: ArrayList<StockEditPostBean>): Flowable<String>

    /**
     * modifyStore uses PUT on the ams pad storages path with method=update, while modifyStorehouse
     * POSTs to the base storage modify path; both take StorehouseBean.
     */
    @Headers("Content-Type:application/json")
    @PUT("/ams/pad/storages?method=update")
    fun modifyStore(@Body aos: StorehouseBean): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/base/storage/modify")
    fun modifyStorehouse(@Body aos: StorehouseBean): Flowable<String>

    @Headers("Content-Type:application/json")
    @PUT("/base/v1/suppliers")
    fun modifySupplier(@Body aos: SupplierBean): Flowable<String>

    @POST("/factory/mobile/nodeWorkOrderReport/page")
    fun nodeWorkOrderReport(@Body body: WorkReportListForm): Flowable<ResultData<WorkReportBean>>

    @GET("/factory/mobile/nodeWorkOrderReport/getById")
    fun nodeWorkOrderReportDetail(@Query("id") id: String?): Flowable<WorkReportBean>

    /**
     * The reply is decoded as Any, so the caller gets whatever the converter makes of the body.
     */
    @POST("/base/v1/notice/saveRead")
    fun noticeReadSave(@Body map: ArrayMap<String, Any>): Flowable<Any>

    /**
     * The id is the last path segment, and the POST carries an empty body.
     */
    @POST("/order/order/close/{id}")
    fun orderClose(@Path("id") id: String): Flowable<String>

    /**
     * Cancelling a cut bed uses a GET with a nullable id, dropped from the query if null; the
     * reply is a wrapped string.
     */
    @GET("/factory/mobile/orderCutBed/cancel")
    fun orderCutBedDetailCancel(@Query("id") id: String?): Flowable<HttpPSResponse<String>>

    @GET("/order/order/{id}")
    fun orderDetailData(@Path("id") id: String): Flowable<OrderDetailBeanNew>

    @GET("/order/order/deliver/{id}")
    fun orderDetailDeliverData(@Path("id") id: String): Flowable<OrderDetailBeanNew>

    /**
     * The outbound cancel is also a GET, with inStorageId as a required query.
     */
    @GET("/factory/mobile/storage/outboundInStorageOrderCancel")
    fun outboundInStorageOrderCancel(@Query("inStorageId") inStorageId: String): Flowable<HttpPSResponse<String>>

    @POST("/factory/mobile/storage/outboundInStorageOrderSave")
    fun outboundInStorageOrderSave(@Body form: AddOutgoingReceiptForm): Flowable<AddOutgoingReceiptForm>

    @POST("/factory/mobile/storage/outboundInStorageOrderUpdate")
    fun outboundInStorageOrderUpdate(@Body form: AddOutgoingReceiptForm): Flowable<AddOutgoingReceiptForm>

    @POST("/factory/mobile/goods/pageGoodsByOutboundOrderProcessProvider")
    fun pageGoodsByOutboundOrderProcessProvider(@Body aos: HashMap<String, Any?>): Flowable<ResultData<SectionNumBean>>

    @POST("/factory/mobile/storage/pageOutboundInStorageOrder")
    fun pageOutboundInStorageOrder(@Body form: OutListForm): Flowable<ResultData<OutListBean>>

    @GET("/factory/mobile/ruleInfoBefore/personalizedInterception")
    @Headers("Content-Type:application/json")
    fun personalizedInterception(@QueryMap aos: HashMap<String, String>): Flowable<HttpPSResponse<String>>

    /**
     * Posts the same AddOutgoingReceiptForm as save and update, and decodes the same type in
     * reply.
     */
    @POST("/factory/mobile/storage/queryDuplicateOrder")
    fun queryDuplicateOrder(@Body form: AddOutgoingReceiptForm): Flowable<AddOutgoingReceiptForm>

    @Headers("Content-Type:application/json")
    @POST("/sms/category?method=saveAuthtree")
    fun saveClassify(@Body aos: HashMap<String, Any>): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/member/v1/customers")
    fun saveClient(@Body aos: ClientDetailBean): Flowable<ClientDetailBean>

    /**
     * Posts to the sms pad colour path and decodes a string map, unlike addColorName on the goods
     * colour path.
     */
    @Headers("Content-Type:application/json")
    @POST("/sms/pad/color/save")
    fun saveColor(@Body ao: HashMap<String, String>): Flowable<Map<String, String>>

    @POST("/integral/v1/config/saveIntegralUseRule")
    fun saveIntegralRule(@Body map: IntegralUseRuleBean?): Flowable<HttpPSResponse<String>>

    @Headers("Content-Type:application/json")
    @POST("/goods/v1/goods/priceType/save")
    fun savePriceType(@Body aos: ArrayMap<String, Any>): Flowable<String>

    /**
     * savePriceTypes accepts null map values and posts to the factory service, while
     * savePriceType's map does not and posts to the goods service.
     */
    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/goodsPriceType/save")
    fun savePriceTypes(@Body aos: ArrayMap<String, Any?>): Flowable<String>

    @GET("/goods/v1/goods/{goodsId}/pics")
    fun searchPic(@Path("goodsId") goodsId: String): Flowable<List<ProductPicBean>>

    @Headers("Content-Type:application/json")
    @POST("/goods/v1/color/setDefault")
    fun setColorDefault(@Body aos: HashMap<String, Any?>): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/sms/pad/tenantSetting/setAvgColorSize")
    fun setColorSizeStatus(@Body aos: HashMap<String, String>): Flowable<String>

    @Headers("Content-Type:application/json")
    @PUT("/sms/preferential/setEnable")
    fun setOrderEnable(@Body aos: HashMap<String, Any>): Flowable<String>

    @Headers("Content-Type:application/json")
    @PUT("/sms/preferential/setDefault")
    fun setOrderRuleDefault(@Body aos: HashMap<String, Any>): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/goods/v1/size/setDefault")
    fun setSizeDefault(@Body aos: HashMap<String, Any?>): Flowable<String>

    /**
     * A JSON-labelled POST with no body, so Retrofit sends an empty body.
     */
    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/settleWay/getAll")
    fun settleWayList(): Flowable<ArrayList<SettleTypeBean>>

    @GET("/integral/v1/config/showIntegralStatus")
    @Headers("Content-Type:application/json")
    fun showIntegralStatus(): Flowable<HttpPSResponse<Boolean>>

    /**
     * sortSize posts without the JSON header, unlike colorSort, so its media type comes from the
     * converter.
     */
    @POST("/goods/v1/size/sort")
    fun sortSize(@Body aos: HashMap<String, Any?>): Flowable<String>

    @Headers("Content-Type:application/json")
    @POST("/base/v1/serviceOrders")
    fun submitService(@Body aos: HashMap<String, String>): Flowable<String>

    @POST("/user/gt/unBindingCid")
    fun unBindCID(@Body map: ArrayMap<String, Any>): Flowable<String>

    /**
     * The unbind map holds only strings and is labelled JSON, while unBindCID sends a mixed-value
     * ArrayMap without the header.
     */
    @Headers("Content-Type:application/json")
    @POST("/thirdparty/fwh/customer/unbindWechat")
    fun unbindWeChat(@Body body: ArrayMap<String, String>): Flowable<HttpPSResponse<String>>

    @POST("/factory/mobile/orderCutBed/updateIncludePackage")
    fun updateCutBed(@Body cutBedDetail: CutBedDetailBean?): Flowable<CutBedDetailBean>

    /**
     * updateNodeReport requires a WorkReportBean; verifyUpdate declares its body nullable, but a
     * null is still refused by Retrofit.
     */
    @POST("/factory/mobile/nodeWorkOrderReport/updateNodeReport")
    fun updateNodeReport(@Body body: WorkReportBean): Flowable<String>

    @POST("/factory/mobile/nodeWorkOrderReport/updateRemake")
    fun updateRemake(@Body params: HashMap<String, String?>): Flowable<HttpPSResponse<String>>

    @POST("/integral/v1/config/updateShareStatus")
    fun updateShareShop(@Body map: ArrayMap<String, Any?>): Flowable<String>

    /**
     * The save decodes the stored UsePartBean, while the update only returns a wrapped string.
     */
    @POST("/factory/mobile/usePart/save")
    fun usePartAdd(@Body form: UsePartBean): Flowable<UsePartBean>

    @POST("/factory/mobile/usePart/update")
    fun usePartUpdate(@Body form: UsePartBean?): Flowable<HttpPSResponse<String>>

    @POST("/factory/mobile/nodeWorkOrderReport/verifyUpdate")
    fun verifyUpdate(@Body body: WorkReportBean?): Flowable<String>

    /**
     * The map values are nullable strings; the reply is decoded into a single WorkReportPieceBean.
     */
    @POST("/factory/mobile/workerLoad/workerLoadDetailGroupByNodeReportId")
    fun workReportPieceDetail(@Body map: HashMap<String, String?>): Flowable<WorkReportPieceBean>

    /** 发货：按销售单汇总的待发货列表 */
    @POST("/order/deliver/searchByOrder")
    fun getSearchByOrder(@Body form: DeliverOrderForm): Flowable<DeliverResultData<DeliverOrderBean>>

    /** 发货：发货记录列表 */
    @POST("/order/deliver/searchByDeliver")
    fun getSearchByDeliver(@Body form: DeliverOrderForm): Flowable<DeliverResultData<DeliverOrderBean>>

    /** 订单管理：采购(订单)流水 */
    @POST("/order/purchase/searchPurchase")
    fun getSearchPurchase(@Body form: OrderFlowForm): Flowable<ResultData<OrderFlowBean>>

    /** 订单管理：流水合计 */
    @POST("/order/purchase/searchPurchaseSum")
    fun getSearchPurchaseSum(@Body form: OrderFlowForm): Flowable<OrderFlowAllBean>

    /** 修改发货单的发货数量 */
    @POST("/order/deliver/modify")
    fun modifyDeliver(@Body form: ChangeDeliverForm): Flowable<String>

}
