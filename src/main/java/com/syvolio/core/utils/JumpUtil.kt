/*
 * Central navigation helper that opens every screen, H5 page and embedded fragment the app routes
 * to, by ARouter path. Most methods build a Postcard for a path, attach the caller's arguments as
 * extras and call navigation(), which starts the activity or returns a fragment instance. Methods
 * that need a result, or that must start from a Fragment, first resolve the path to its class with
 * LogisticsCenter.completion and then build a plain Intent, so the result returns to that caller.
 * Several warehouse and inventory methods hand their order object to Constants.setIntentData
 * instead of the extras, always before navigating. The only shared state is the timestamp that
 * throttles the token-expired login redirect.
 */
package com.syvolio.core.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.peltafen.common.permission.Permission
import com.peltafen.common.utils.AppManager
import com.peltafen.utils.utils.ThreadUtils
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.data.AddOutgoingReceiptForm
import com.syvolio.core.data.AddressBean
import com.syvolio.core.data.AllotOrderData
import com.syvolio.core.data.CutBedDetailBean
import com.syvolio.core.data.CutBedNodeBean
import com.syvolio.core.data.ExpressDataItem
import com.syvolio.core.data.HxOrderBean
import com.syvolio.core.data.InventoryRecordBean
import com.syvolio.core.data.LoginResultBean
import com.syvolio.core.data.MaterialWarehouseOrderData
import com.syvolio.core.data.MouldBean
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.PurchaseWriteOffBean
import com.syvolio.core.data.ScanReportParameter
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.data.YunPrintData
import com.syvolio.core.h5.H5Fragment

class JumpUtil {

    companion object {
        /**
         * Time in epoch milliseconds of the last token-expired redirect that got through; starts
         * at 0, so the first call always passes the two-second check.
         */
        private var checkMoreTimeJumpLogin: Long = 0

        /**
         * Sends the user to the login screen after the token expires, showing a toast. Two guards
         * run first: nothing happens if the current activity's class name contains
         * "LoginActivity", and calls within two seconds of the last accepted one are dropped. For
         * example, a call at 10,000 ms is accepted and stored; one at 11,500 ms gives 1,500 <
         * 2,000 and returns; one at 12,100 ms gives 2,100 and goes through. The login check comes
         * before the throttle, so a call dropped for being on the login screen does not reset the
         * timer.
         */
        @JvmStatic
        fun jumpLoginWithTokenInvalid() {

            // Matches on the simple class name, so any activity whose name contains
            // "LoginActivity" counts as already being on the login screen.
            if (AppManager.getAppManager()?.currentActivity()?.javaClass?.simpleName?.contains("LoginActivity") == true) return

            val ts = System.currentTimeMillis()
            if (ts - checkMoreTimeJumpLogin < 2 * 1000) {
                return
            }
            // Stored only after both guards pass, so the two-second window is measured from the
            // last redirect that actually fired.
            checkMoreTimeJumpLogin = ts

            // The toast is posted through ThreadUtils.runOnUiThread, so this method can be called
            // from a network callback thread; the navigation below is not wrapped.
            ThreadUtils.runOnUiThread {
                ToastUtils.showToast("登录已过期，请重新登录")
            }
            // NEW_TASK together with CLEAR_TASK finishes every activity in the task, so Back from
            // the login screen cannot return to screens of the expired session.
            ARouter.getInstance().build("/login/LoginActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation()
        }

        /**
         * Opens the main screen after login and clears the task, so the login screens are gone
         * from the back stack; jumpToMain opens the same route without clearing.
         */
        @JvmStatic
        fun jumpLoginToMain() {
            ARouter.getInstance().build("/main/main")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation()
        }

        @JvmStatic
        fun jumpToMain() {
            ARouter.getInstance().build("/main/main").navigation()
        }

        /**
         * Opens the product add/modify screen; storageId may be null and is passed through as a
         * null string extra.
         */
        @JvmStatic
        fun jumpProductAdd(saleCategoryId: String, storageId: String?, type: Int) {
            ARouter.getInstance().build("/product/AddOrModifyProductActivity")
                .withInt("type", type)
                .withString("saleCategoryId", saleCategoryId)
                .withString("storageId", storageId)
                .navigation()
        }

        @JvmStatic
        fun jumpOrderDetail(id: String?) {
            ARouter.getInstance().build("/order/OrderDetailActivity")
                .withString("orderId", id)
                .navigation()
        }

        @JvmStatic
        fun jumpRechargeOrderDetail(id: String?) {
            ARouter.getInstance().build("/order/RechargeOrderDetailActivity")
                .withString("orderId", id)
                .navigation()
        }

        @JvmStatic
        fun jumpOrderList() {
            ARouter.getInstance().build("/order/OrderListActivity")
                .navigation()
        }

        @JvmStatic
        fun jumpOutReceiptDetailActivity(inStorageId: String?) {
            ARouter.getInstance().build("/main/OutReceiptDetailActivity")
                .withString("inStorageId", inStorageId)
                .navigation()
        }

        @JvmStatic
        fun jumpMaterialWarehouseDetail(id: String?) {
            ARouter.getInstance().build("/warehousing/MaterialWarehouseDetailActivity")
                .withString("orderId", id)
                .navigation()
        }

        @JvmStatic
        fun jumpWarehouseDetail(id: String?) {
            ARouter.getInstance().build("/warehousing/WarehouseDetailActivity")
                .withString("orderId", id)
                .navigation()
        }

        @JvmStatic
        fun jumpReserveWarehouseDetail(id: String?) {
            ARouter.getInstance().build("/warehousing/ReserveWarehouseDetailActivity")
                .withString("orderId", id)
                .navigation()
        }

        /**
         * Opens the order log list; type defaults to 1 when the caller gives only jumpType.
         */
        @JvmStatic
        fun jumpOrderLogList(jumpType: Int, type: Int = 1) {
            ARouter.getInstance().build("/order/OrderLogActivity")
                .withInt("jumpType", jumpType)
                .withInt("type", type)
                .navigation()
        }

        /**
         * Product editing is an H5 page: the id goes into the goodsId query parameter of the H5
         * base URL with type=edit, opened through jumpH5MakeTitleActivity so the page shows a
         * title bar.
         */
        @JvmStatic
        fun jumpProductEdit(id: String) {
            jumpH5MakeTitleActivity("${MpsUrlConstants.API_SERVER_URL_H5_FACTORY}/goods-summary/goods-info/goods?goodsId=$id&type=edit")
        }

        /**
         * Opens the add outgoing receipt screen. The default form is a new AddOutgoingReceiptForm
         * created on each call, so the screen gets an empty form unless the caller passes one, or
         * null explicitly.
         */
        @JvmStatic
        fun jumpAddOutgoingReceiptActivity(
            type: Int = 0,
            form: AddOutgoingReceiptForm? = AddOutgoingReceiptForm()
        ) {
            ARouter.getInstance().build("/main/AddOutgoingReceiptActivity")
                .withInt("type", type)
                .withSerializable("AddOutgoingReceiptForm", form)
                .navigation()
        }

        fun jumpYunPrintListActivity() {
            ARouter.getInstance().build("/order/YunPrintListActivity")
                .navigation()
        }


        fun jumpCutBedListActivity() {
            ARouter.getInstance().build("/main/CutBedListActivity")
                .navigation()
        }


        fun jumpCouponListActivity() {
            ARouter.getInstance().build("/order/CouponListActivity")
                .navigation()
        }

        /**
         * Short form for the coupon flow: fixes storeData to null and comeFrom to 1, unlike the
         * long overload's default of 0, and forwards couponId.
         */
        fun jumpCouponProductSearchActivity(context: Activity?, requestCode: Int, selectData: ArrayList<ProductBeanNew>?,
                                            couponId: String?) {
            jumpCouponProductSearchActivity(context, requestCode, selectData, null, 1, couponId)
        }

        /**
         * Opens the coupon product search for a result. Because startActivityForResult is needed
         * on the caller's Activity, the route is only resolved to its class here and a plain
         * Intent is built.
         */
        fun jumpCouponProductSearchActivity(
            context: Activity?,
            requestCode: Int,
            selectData: ArrayList<ProductBeanNew>?,
            storeData: ArrayList<String>? = null,
            comeFrom: Int = 0,
            couponId: String? = null
        ) {
            val card = ARouter.getInstance().build("/order/CouponProductSearchActivity")
            // Fills card.destination with the class registered for the path; without this step
            // destination is unset and the Intent has no target. An unregistered path makes
            // ARouter throw here.
            LogisticsCenter.completion(card)
            val intent = Intent(context, card.destination).apply {
                putExtra("comeFrom", comeFrom)
                // The optional extras are added only when non-null, so the receiving screen sees
                // them as absent rather than as null values.
                selectData?.let {
                    putExtra("selectData", it)
                }
                storeData?.let {
                    putExtra("storeData", it)
                }
                couponId?.let {
                    putExtra("couponId", it)
                }
            }
            context?.startActivityForResult(intent, requestCode)
        }

        /**
         * Opens the write-off order picker from a Fragment. Starting through
         * Fragment.startActivityForResult sends the result to that fragment's onActivityResult,
         * not to its host activity.
         */
        fun jumpHxOrderActivity(
            context: Fragment?,
            requestCode: Int,
            storeId: String,
            customerId: String,
            hxOrderList: ArrayList<HxOrderBean>? = arrayListOf(),
            orderId: String? = ""
        ) {
            val card = ARouter.getInstance().build("/order/HxOrderActivity")
            LogisticsCenter.completion(card)
            // The Intent is built from the fragment's host context, taken from context?.context.
            val intent = Intent(context?.context, card.destination).apply {
                putExtra("storeId", storeId)
                putExtra("customerId", customerId)
                putExtra("hxOrderList", hxOrderList)
                // orderId is normalised to an empty string, so the receiver never reads a null for
                // it; hxOrderList is passed as given, null included.
                putExtra("orderId", orderId ?: "")
            }
            context?.startActivityForResult(intent, requestCode)
        }

        /**
         * Same route as jumpHxOrderActivity, but with isAlreadyHxList set to true, no preselected
         * list or order and no result expected.
         */
        fun jumpAlreadyHxOrderActivity(context: Activity?, storeId: String, customerId: String) {
            val card = ARouter.getInstance().build("/order/HxOrderActivity")
            LogisticsCenter.completion(card)
            val intent = Intent(context, card.destination).apply {
                putExtra("storeId", storeId)
                putExtra("customerId", customerId)
                putExtra("isAlreadyHxList", true)
            }
            context?.startActivity(intent)
        }

        /**
         * orderType defaults to an empty string but a null passed explicitly is forwarded as null.
         */
        fun jumpGdOrderActivity(storeId: String, orderType: String? = "") {
            ARouter.getInstance().build("/order/GdOrderActivity")
                .withString("storeId", storeId)
                .withString("orderType", orderType)
                .navigation()
        }

        /**
         * The extras are added to one card step by step so that integral can be left out entirely
         * when it is null; the receiving screen then falls back to its own default instead of
         * reading a value.
         */
        fun jumpIntegralGetChoseActivity(
            storeId: String? = "",
            generateRuleId: String? = "",
            integral: Int? = null
        ) {
            val card = ARouter.getInstance().build("/order/IntegralGetChoseActivity")
            card.withString("storeId", storeId)
                .withString("generateRuleId", generateRuleId)
            integral?.let {
                card.withInt("integral", integral)
            }
            card.navigation()
        }

        fun jumpEditOrderActivity() {
            ARouter.getInstance().build("/order/EditOrderActivity")
                .navigation()
        }


        /**
         * Same argument pattern as jumpAddOutgoingReceiptActivity, aimed at the sale order screen,
         * with a fresh empty form by default.
         */
        fun jumpSaleOrderActivity(
            type: Int = 0,
            form: AddOutgoingReceiptForm? = AddOutgoingReceiptForm()
        ) {
            ARouter.getInstance().build("/order/SaleOrderActivity")
                .withInt("type", type)
                .withSerializable("AddOutgoingReceiptForm", form)
                .navigation()
        }

        /**
         * The order travels through Constants.setIntentData, not through the extras; it is set
         * before navigation(), and a null orderData is passed on as null too.
         */
        fun jumpReserveWarehouseActivity(orderData: WarehouseOrderData? = null) {
            Constants.setIntentData(orderData)
            ARouter.getInstance().build("/warehousing/ReserveWarehouseActivity")
                .navigation()
        }

        /**
         * Same hand-off as jumpReserveWarehouseActivity for material orders, plus a type extra
         * that defaults to 1.
         */
        fun jumpMaterialWarehouseActivity(orderData: MaterialWarehouseOrderData? = null, type: Int = 1) {
            Constants.setIntentData(orderData)
            ARouter.getInstance().build("/warehousing/MaterialWarehouseActivity")
                .withInt("type", type)
                .navigation()
        }


        fun jumpEditWarehouseActivity() {
            ARouter.getInstance().build("/warehousing/EditWarehouseActivity")
                .navigation()
        }

        fun jumpWarehouseActivity() {
            ARouter.getInstance().build("/warehousing/WarehouseActivity")
                .navigation()
        }

        fun jumpWorkReportListActivity() {
            ARouter.getInstance().build("/worksheek/WorkReportListActivity").navigation()
        }


        /**
         * Returns a new fragment instance rather than opening a screen. true == comeFromEdit maps
         * a null argument to false. The route must be registered as a Fragment, since the
         * navigation result is cast directly.
         */
        fun getWarehouseFragment(comeFromEdit: Boolean? = false): Fragment {
            return ARouter.getInstance().build("/warehousing/WarehouseFragment")
                .withBoolean("comeFromEdit", true == comeFromEdit)
                .navigation() as Fragment
        }

        fun getReserveWarehouseFragment(): Fragment {
            return ARouter.getInstance().build("/warehousing/ReserveWarehouseFragment")
                .navigation() as Fragment
        }

        /**
         * The type argument, default 1, goes into the fragment's arguments like the other extras.
         */
        fun getMaterialWarehouseFragment(type: Int = 1): Fragment {
            return ARouter.getInstance().build("/warehousing/MaterialWarehouseFragment")
                .withInt("type", type)
                .navigation() as Fragment
        }

        fun jumpOCRActivity(choseCategoryId: String) {
            ARouter.getInstance().build("/warehousing/OCRActivity")
                .withString("choseCategoryId", choseCategoryId)
                .navigation()
        }

        /**
         * Despite its name this navigates: it stores the order through Constants.setIntentData and
         * then opens the warehousing stock screen with no extras.
         */
        fun WarehousingStockActivity(warehouseOrderData: WarehouseOrderData) {
            Constants.setIntentData(warehouseOrderData)
            ARouter.getInstance().build("/warehousing/WarehousingStockActivity").navigation()
        }

        /**
         * Opens the product label print screen. The list is sent as a Serializable extra and the
         * four flags tell the screen where it was called from; all default to false.
         */
        fun WarehouseProductPrintActivity(
            productBeans: ArrayList<ProductBeanNew>,
            fromProductList: Boolean = false,
            showPrintOverDialog: Boolean = false,
            fromAllot: Boolean = false,
            fromWarehouse: Boolean = false
        ) {
            ARouter.getInstance().build("/warehousing/WarehouseProductPrintActivity")
                .withSerializable("productBeans", productBeans)
                .withBoolean("fromProductList", fromProductList)
                .withBoolean("showPrintOverDialog", showPrintOverDialog)
                .withBoolean("fromAllot", fromAllot)
                .withBoolean("fromWarehouse", fromWarehouse)
                .navigation()
        }

        /**
         * Stores the order through Constants.setIntentData, then starts the price screen from the
         * given Context. Passing the caller's context lets the activity start in the caller's task
         * instead of from the application context.
         */
        fun warehousingPriceActivity(
            mContext: Context,
            warehouseOrderData: WarehouseOrderData,
            comeFromScan: Boolean = false
        ) {
            Constants.setIntentData(warehouseOrderData)
            ARouter.getInstance().build("/warehousing/WarehousingPriceActivity")
                .withBoolean("ComeFromScan", comeFromScan)
                .navigation(mContext)
        }

        /**
         * Same pattern as warehousingPriceActivity, for the warehousing pay center; the
         * ComeFromScan key starts with a capital letter, unlike comeFromScan in the SKU methods.
         */
        fun warehousePayActivity(
            mContext: Context,
            warehouseOrderData: WarehouseOrderData,
            comeFromScan: Boolean = false
        ) {
            Constants.setIntentData(warehouseOrderData)
            ARouter.getInstance().build("/warehousing/WarehousePayCenterActivity")
                .withBoolean("ComeFromScan", comeFromScan)
                .navigation(mContext)
        }

        fun reserveWarehousePayActivity(
            mContext: Context,
            warehouseOrderData: WarehouseOrderData
        ) {
            Constants.setIntentData(warehouseOrderData)
            ARouter.getInstance().build("/warehousing/ReserveWarehousePayCenterActivity")
                .navigation(mContext)
        }

        /**
         * Material variant of the pay center; type is required here, unlike the defaulted type on
         * the other material methods.
         */
        fun materialWarehousePayActivity(
            mContext: Context,
            warehouseOrderData: MaterialWarehouseOrderData,
            type: Int
        ) {
            Constants.setIntentData(warehouseOrderData)
            ARouter.getInstance().build("/warehousing/MaterialWarehousePayCenterActivity")
                .withInt("type", type)
                .navigation(mContext)
        }

        fun warehousingSecondActivity(mContext: Context, warehouseOrderData: WarehouseOrderData) {
            Constants.setIntentData(warehouseOrderData)
            ARouter.getInstance().build("/warehousing/WarehousingSecondActivity")
                .navigation(mContext)
        }

        /**
         * jumpPrint is forwarded as a flag for the list screen, false by default.
         */
        fun warehouseListActivity(jumpPrint: Boolean = false) {
            ARouter.getInstance().build("/warehousing/WarehouseListActivity")
                .withBoolean("jumpPrint", jumpPrint)
                .navigation()
        }

        fun MaterialWarehouseListActivity(jumpPrint: Boolean = false) {
            ARouter.getInstance().build("/warehousing/MaterialWarehouseListActivity")
                .withBoolean("jumpPrint", jumpPrint)
                .navigation()
        }

        fun warehouseWillListActivity() {
            ARouter.getInstance().build("/warehousing/WarehouseWillListActivity")
                .navigation()
        }

        /**
         * Opens the SKU picker window for a result on the given activity with a fixed request code
         * of 1000, so the caller's onActivityResult must check for 1000. Nullable optional strings
         * are sent as empty strings and a null comeFromScan as false, so the receiver never reads
         * null for them.
         */
        fun jumpSkuStoreStockActivity(
            activity: Activity,
            productId: String,
            storeId: String,
            type: Int,
            priceTypeId: String? = "",
            customerId: String? = "",
            customerTypeId: String? = "",
            comeFromScan: Boolean? = false
        ) {
            ARouter.getInstance().build("/product/detail/skuWindow")
                .withString("productId", productId)
                .withString("storeId", storeId)
                .withInt("type", type)
                .withString("priceTypeId", priceTypeId ?: "")
                .withString("customerId", customerId ?: "")
                .withString("customerTypeId", customerTypeId ?: "")
                .withBoolean("comeFromScan", comeFromScan ?: false)
                .navigation(activity, 1000)
        }

        /**
         * Chooses the window by type: when type equals Constants.WAREHOUSING_COMING or
         * Constants.WAREHOUSING_RESERVE_COMING the add window /product/detail/skuAddWindow is
         * opened, and any other type gets the same /product/detail/skuWindow as
         * jumpSkuStoreStockActivity. Both branches send the same extras and request code 1000.
         */
        fun jumpSkuStoreStockAddActivity(
            activity: Activity,
            productId: String,
            storeId: String,
            type: Int,
            priceTypeId: String? = "",
            customerId: String? = "",
            customerTypeId: String? = "",
            comeFromScan: Boolean? = false
        ) {
            if (type == Constants.WAREHOUSING_COMING || type == Constants.WAREHOUSING_RESERVE_COMING) {
                ARouter.getInstance().build("/product/detail/skuAddWindow")
                    .withString("productId", productId)
                    .withString("storeId", storeId)
                    .withInt("type", type)
                    .withString("priceTypeId", priceTypeId ?: "")
                    .withString("customerId", customerId ?: "")
                    .withString("customerTypeId", customerTypeId ?: "")
                    .withBoolean("comeFromScan", comeFromScan ?: false)
                    .navigation(activity, 1000)
            } else {
                ARouter.getInstance().build("/product/detail/skuWindow")
                    .withString("productId", productId)
                    .withString("storeId", storeId)
                    .withInt("type", type)
                    .withString("priceTypeId", priceTypeId ?: "")
                    .withString("customerId", customerId ?: "")
                    .withString("customerTypeId", customerTypeId ?: "")
                    .withBoolean("comeFromScan", comeFromScan ?: false)
                    .navigation(activity, 1000)
            }
        }

        /**
         * The four public product search methods differ only in the type constant they pass to the
         * private jumpProductSearchActivity; the order variant also forwards price, order source
         * and customer data.
         */
        fun jumpProductSearchActivityForAllot(storeId: String) {
            jumpProductSearchActivity(storeId, Constants.ALLOT_COMING)
        }


        fun jumpProductSearchActivityForInventory(storeId: String) {
            jumpProductSearchActivity(storeId, Constants.INVENTORY_COMING)
        }

        /**
         * comeFrom defaults to Constants.WAREHOUSING_COMING but callers may pass another
         * warehousing constant through the same search screen.
         */
        fun jumpProductSearchActivityForWarehousing(
            storeId: String,
            comeFrom: Int = Constants.WAREHOUSING_COMING
        ) {
            jumpProductSearchActivity(storeId, comeFrom)

        }

        /**
         * Null priceTypeId, customerId and customerTypeId are turned into empty strings here
         * before forwarding; orderTypeFrom is non-null by signature.
         */
        fun jumpProductSearchActivityForOrder(
            storeId: String,
            priceTypeId: String? = "",
            orderTypeFrom: String,
            customerId: String?,
            customerTypeId: String?
        ) {
            jumpProductSearchActivity(
                storeId,
                Constants.SALE_ORDER_COMING,
                priceTypeId ?: "",
                orderTypeFrom,
                customerId ?: "",
                customerTypeId ?: ""
            )
        }

        /**
         * Single builder behind the product search wrappers. Every string extra is set even when
         * empty, so the search screen always finds each key; a null storeId is forwarded as null.
         */
        private fun jumpProductSearchActivity(
            storeId: String?,
            type: Int,
            priceTypeId: String? = "",
            orderTypeFrom: String? = "",
            customerId: String? = "",
            customerTypeId: String? = ""
        ) {
            ARouter.getInstance().build("/order/ProductSearchActivity")
                .withString("storeId", storeId)
                .withString("orderTypeFrom", orderTypeFrom)
                .withInt("type", type)
                .withString("priceTypeId", priceTypeId)
                .withString("customerId", customerId)
                .withString("customerTypeId", customerTypeId)
                .navigation()
        }

        //注意此H5会去除标题，如需显示标题请使用以下方法
        fun jumpH5Activity(activity: Activity, url: String) {
            // Starts from the given activity and sets no intent_needtitle flag, so the title bar
            // depends on the H5 screen's default.
            ARouter.getInstance().build("/h5/H5Activity")
                .withString("intent_name_url", url)
                .navigation(activity)
        }


        //h5界面，标题和返回按钮由参数控制
        fun getH5Fragment(
            url: String,
            needTitle: Boolean? = false,
            hideBack: Boolean? = false
        ): H5Fragment {
            // Returns an embeddable H5 fragment; null needTitle and hideBack become false. The
            // route must resolve to H5Fragment, as the result is cast directly.
            return ARouter.getInstance().build("/h5/H5Fragment")
                .withString("intent_name_url", url)
                .withBoolean("intent_needtitle", needTitle ?: false)
                .withBoolean("hideBack", hideBack ?: false)
                .navigation() as H5Fragment
        }


        /**
         * Every H5Activity route uses the intent_name_url key for the address; this variant also
         * sets intent_needtitle to true and starts without a caller context.
         */
        fun jumpH5MakeTitleActivity(url: String) {
            ARouter.getInstance().build("/h5/H5Activity")
                .withString("intent_name_url", url)
                .withBoolean("intent_needtitle", true)
                .navigation()
        }

        /**
         * Same as the one-argument version but starts for a result on the given activity with
         * backCode as the request code.
         */
        fun jumpH5MakeTitleActivity(context: Activity, url: String, backCode: Int) {
            ARouter.getInstance().build("/h5/H5Activity")
                .withString("intent_name_url", url)
                .withBoolean("intent_needtitle", true)
                .navigation(context, backCode)
        }

        /**
         * Adds an explicit title string on top of the title-bar flag.
         */
        fun jumpH5WithTitleActivity(url: String, title: String) {
            ARouter.getInstance().build("/h5/H5Activity")
                .withString("intent_name_url", url)
                .withBoolean("intent_needtitle", true)
                .withString("title", title)
                .navigation()
        }

        /**
         * The title-bar flag is the inverse of fullScreen: fullScreen true sends intent_needtitle
         * false, so the page fills the screen and the title is sent but not shown by a bar. query
         * defaults to an empty string and is always sent.
         */
        fun jumpH5WithTitleFullScreanActivity(url: String, title: String, fullScreen: Boolean, query: String = "") {
            ARouter.getInstance().build("/h5/H5Activity")
                    .withString("intent_name_url", url)
                    .withBoolean("intent_needtitle", !fullScreen)
                    .withString("title", title)
                    .withString("query", query)
                    .navigation()
        }

        /**
         * Builds the material edit H5 URL. With id "42" and appToWarehousing true, the path ends
         * in material-add?materialId=42&type=edit&fromPage=appToWarehousing; with false the
         * fromPage parameter is left off.
         */
        fun jumpMatterEdit(id: String, appToWarehousing: Boolean = false) {
            val url = "${MpsUrlConstants.API_SERVER_URL_H5_FACTORY}/material/material-add?materialId=$id&type=edit"
            val uu = if (appToWarehousing) url + "&fromPage=appToWarehousing" else url

            jumpH5MakeTitleActivity(uu)
        }


        fun jumpProductListActivity() {
            ARouter.getInstance().build("/order/product/ProductListActivity")
                .navigation()
        }

        fun jumpMatterListActivity() {
            ARouter.getInstance().build("/order/product/MaterialListActivity")
                .navigation()
        }

        fun jumpOutReceiptListActivity() {
            ARouter.getInstance().build("/main/OutReceiptListActivity")
                .navigation()
        }

        fun jumpProductionOrderActivity() {
            ARouter.getInstance().build("/main/ProductionOrderActivity")
                .navigation()
        }

        fun jumpAddProductionOrderActivity() {
            ARouter.getInstance().build("/main/AddProductionOrderActivity")
                .navigation()
        }

        fun jumpAddStaffActivity() {
            ARouter.getInstance().build("/main/AddStaffActivity")
                .navigation()
        }

        /**
         * Opens the role screen in add mode (type 0) for a result on the given activity.
         */
        fun jumpAddorModifyRoleActivity(context: Activity?, requestCode: Int) {
            ARouter.getInstance().build("/main/AddorModifyRoleActivity")
                .withInt("type", 0)
                .navigation(context, requestCode)
        }

        /**
         * Opens product detail for a result with backCode as the request code; isProduct and
         * appToWarehousing both default to true, closeCostPrice has no default.
         */
        fun jumpProductDetailActivity(
            context: Activity,
            productId: String,
            closeCostPrice: Boolean,
            backCode: Int,
            isProduct: Boolean = true,
            appToWarehousing: Boolean = true
        ) {
            ARouter.getInstance().build("/order/product/ProductDetailActivity")
                .withString("productId", productId)
                .withBoolean("closeCostPrice", closeCostPrice)
                .withBoolean("isProduct", isProduct)
                .withBoolean("appToWarehousing", appToWarehousing)
                .navigation(context, backCode)
        }

        fun jumpProductAddSku(type: Int, id: String?) {
            ARouter.getInstance().build("/product/ProductSkuModifyActivity")
                .withInt("type", type)
                .withString("id", id)
                .navigation()
        }

        /**
         * The id is sent under the productId key whatever the log type; it defaults to an empty
         * string.
         */
        fun jumpLogActivity(type: Int, id: String = "") {
            ARouter.getInstance().build("/order/LogActivity")
                .withString("productId", id)
                .withInt("type", type)
                .navigation()
        }

        /**
         * Plain login redirect: same already-on-login guard and task clearing as
         * jumpLoginWithTokenInvalid, but no toast and no two-second throttle.
         */
        fun jumpToLogin() {
            if (AppManager.getAppManager()?.currentActivity()?.javaClass?.simpleName?.contains("LoginActivity") == true) return

            ARouter.getInstance().build("/login/LoginActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation()
        }

        fun jumpToCancelAccount() {
            ARouter.getInstance().build("/login/CancelAccountActivity")
                .navigation()
        }

        fun jumpPdfShareActivity(title: String?, shareTitle: String?, pdfUrl: String) {
            ARouter.getInstance().build("/client/PdfShareActivity")
                .withString("title", title)
                .withString("shareTitle", shareTitle)
                .withString("pdfUrl", pdfUrl)
                .navigation()
        }

        fun jumpPrintManager() {
            ARouter.getInstance().build("/main/PrintManagerActivity")
                .navigation()
        }

        fun jumpSettleConfigActivity() {
            ARouter.getInstance().build("/main/AddorModifySettleConfigActivity")
                .navigation()
        }

        fun jumpRoleManagerActivity() {
            ARouter.getInstance().build("/main/RoleManagerActivity")
                .navigation()
        }


        fun jumpBluetoothPrintList() {
            ARouter.getInstance().build("/order/BluetoothTemplateListActivity")
                .navigation()
        }


        /**
         * Opens the capture screen for a result on an Activity; type -1 and an empty url are the
         * defaults, maskUrl may be null and is sent as a null extra.
         */
        fun jumpCaptureActivity(
            context: Activity?,
            requestCode: Int,
            type: Int = -1,
            url: String = "",
            maskUrl: String? = null
        ) {
            val card = ARouter.getInstance().build("/order/CaptureActivity")
            LogisticsCenter.completion(card)

            val intent = Intent(context, card.destination).apply {
                putExtra("type", type)
                putExtra("url", url)
                putExtra("maskUrl", maskUrl)
            }
            context?.startActivityForResult(intent, requestCode)
        }

        /**
         * Report variant of the capture flow on its own route; scanReportParameter is sent as a
         * Serializable extra, null allowed.
         */
        fun jumpCaptureReportActivity(
            context: Activity?,
            requestCode: Int,
            type: Int = -1,
            url: String = "",
            scanReportParameter: ScanReportParameter? = null
        ) {
            val card = ARouter.getInstance().build("/order/ReportCaptureActivity")
            LogisticsCenter.completion(card)

            val intent = Intent(context, card.destination).apply {
                putExtra("type", type)
                putExtra("url", url)
                putExtra("scanReportParameter", scanReportParameter)
            }
            context?.startActivityForResult(intent, requestCode)
        }

        /**
         * Starts the half-screen scanner for a result; text is required by position but may be
         * null.
         */
        fun jumpScanHalfActivity(context: Activity?, requestCode: Int, type: Int = -1, text: String?) {
            val card = ARouter.getInstance().build("/order/ScanHalfActivity")
            LogisticsCenter.completion(card)

            val intent = Intent(context, card.destination).apply {
                putExtra("type", type)
                putExtra("text", text)
            }
            context?.startActivityForResult(intent, requestCode)
        }

        /**
         * The annotation lists camera, read-storage and write-storage permissions, with one reject
         * message per permission in the same order, so the two arrays must stay the same length.
         */
        @Permission(
            permissions = [Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE],
            rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"])
        /**
         * Same route as jumpScanHalfActivity but starts without a request code, so no result comes
         * back, and adds url and showAlbum extras.
         */
        fun jumpScanHalfActivityV2(context: Context?, type: Int = -1, text: String?, url: String? = null, showAlbum: Boolean = false) {
            val card = ARouter.getInstance().build("/order/ScanHalfActivity")
            LogisticsCenter.completion(card)

            val intent = Intent(context, card.destination).apply {
                putExtra("type", type)
                putExtra("text", text)
                putExtra("url", url)
                putExtra("showAlbum", showAlbum)
            }
            context?.startActivity(intent)
        }


        /**
         * Fragment overload of the capture screen: no extras, and the result is delivered to the
         * fragment through its own startActivityForResult.
         */
        fun jumpCaptureActivity(context: Fragment?, requestCode: Int) {
            val card = ARouter.getInstance().build("/order/CaptureActivity")
            LogisticsCenter.completion(card)

            val intent = Intent(context?.context, card.destination)
            context?.startActivityForResult(intent, requestCode)
        }


        /**
         * The print data is attached only when present, so a null argument opens the create screen
         * with no yunPrintData key.
         */
        fun jumpYunPrintCreateActivity(data: YunPrintData? = null) {
            val card = ARouter.getInstance().build("/order/YunPrintCreateActivity")
            data?.let {
                card.withSerializable("yunPrintData", it)
            }
            card.navigation()
        }

        /**
         * Same optional-attachment pattern as jumpYunPrintCreateActivity, for electronic print
         * records.
         */
        fun jumpElectronPrintCreateActivity(expressDataItem: ExpressDataItem? = null) {
            val card = ARouter.getInstance().build("/order/ElectronPrintAddActivity")
            expressDataItem?.let {
                card.withSerializable("expressDataItem", it)
            }
            card.navigation()
        }

        /**
         * Opens the electronic print list for a result. FROM_SEND is always 1 here, while
         * shipperCode and storeId are added only when non-null.
         */
        fun jumpElectronPrintListActivity(
            context: Activity?,
            shipperCode: String?,
            storeId: String?,
            requestCode: Int
        ) {
            val card = ARouter.getInstance().build("/order/ElectronPrintListActivity")
            LogisticsCenter.completion(card)

            val intent = Intent(context, card.destination).apply {
                putExtra("FROM_SEND", 1)
                shipperCode?.let {
                    putExtra("shipperCode", it)
                }
                storeId?.let {
                    putExtra("storeId", it)
                }
            }

            context?.startActivityForResult(intent, requestCode)
        }

        fun jumpExpressSignActivity(item: ExpressDataItem) {
            ARouter.getInstance().build("/order/ExpressSigningActivity")
                .withSerializable("expressDataItem", item)
                .navigation()
        }

        /**
         * The three customer fields are sent as Serializable strings, each defaulting to an empty
         * string when null.
         */
        fun jumpAddressListActivity(customerId: String?, customerName: String?, customerPhone: String?) {
            ARouter.getInstance().build("/order/AddressListActivity")
                .withSerializable("customerId", customerId ?: "")
                .withSerializable("customerName", customerName ?: "")
                .withSerializable("customerPhone", customerPhone ?: "")
                .navigation()
        }

        fun jumptoOrderDeliver() {
            ARouter.getInstance().build("/order/OrderDeliver")
                .navigation()
        }

        /**
         * The two jumpClientAdd overloads open the same add form in mode 0; the second starts for
         * a result on the given activity.
         */
        fun jumpClientAdd() {
            ARouter.getInstance().build("/client/ClientAddModifyActivity")
                .withInt("type", 0)
                .navigation()
        }

        fun jumpClientAdd(context: Activity?, requestCode: Int) {
            ARouter.getInstance().build("/client/ClientAddModifyActivity")
                .withInt("type", 0)
                .navigation(context, requestCode)
        }

        fun jumpSelectClientListActivity(url: String?) {
            ARouter.getInstance().build("/main/SelectClientListActivity")
                .withString("url", url)
                .navigation()
        }

        fun jumpAssociatedRolesActivity(url: String?) {
            ARouter.getInstance().build("/main/AssociatedRolesActivity")
                .withString("url", url)
                .navigation()
        }


        /**
         * Store data is attached only when both id and storeName are non-empty; for example id ""
         * with storeName "Main" opens the plain add form and searchData is dropped too.
         */
        fun jumpClientAddWithShop(
            id: String,
            storeName: String,
            searchData: String? = null
        ) {
            val card = ARouter.getInstance().build("/client/ClientAddModifyActivity")
                .withInt("type", 0)
            if (id.isNotEmpty() && storeName.isNotEmpty()) {
                card.withString("storeId", id)
                card.withString("storeName", storeName)
                card.withString("searchData", searchData)
            }
            card.navigation()
        }


        /**
         * jumHouseManage pushes the storage list on top of the current stack, while
         * jumpHouseManageClearTask opens the same route after clearing the task.
         */
        fun jumHouseManage() {
            ARouter.getInstance().build("/housekeeper/StorageListActivity")
                .navigation()
        }

        fun jumpHouseManageClearTask() {
            ARouter.getInstance().build("/housekeeper/StorageListActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation()
        }

        fun jumpCategory() {
            ARouter.getInstance().build("/product/ProductCategoryActivity")
                .navigation()
        }


        /**
         * Adding a product or material goes to an H5 page at the base URL, with no id and no
         * type=edit, shown with a title bar.
         */
        fun jumpProductAddActivityH5() {
            jumpH5MakeTitleActivity("${MpsUrlConstants.API_SERVER_URL_H5_FACTORY}/goods-summary/goods-info/goods")
        }

        fun jumpMatterAddActivityH5() {
            jumpH5MakeTitleActivity("${MpsUrlConstants.API_SERVER_URL_H5_FACTORY}/material/material-add")
        }

        /**
         * Reuses the category route from jumpCategory with storageId and type extras added.
         */
        fun jumpCategoryFromWarehouse(storageId: String?, type: Int) {
            ARouter.getInstance().build("/product/ProductCategoryActivity")
                .withString("storageId", storageId)
                .withInt("type", type)
                .navigation()
        }

        fun jumpShopMangerSupplierSet() {
            ARouter.getInstance().build("/main/ShopManagerSetActivity")
                .navigation()
        }

        /**
         * Opens the address form for a result; position is sent so the caller can tell which list
         * entry came back, and addressBean may be null.
         */
        fun jumpAddOrModifyAddress(
            context: Activity,
            type: Int,
            position: Int,
            addressBean: AddressBean?,
            requestCode: Int
        ) {
            ARouter.getInstance().build("/client/ClientModifyAddressActivity")
                .withInt("type", type)
                .withInt("position", position)
                .withSerializable("addressBean", addressBean)
                .navigation(context, requestCode)
        }

        /**
         * Always opens the classify screen with type 1 and the selected goods ids as a string
         * list.
         */
        fun jumpSelectClassifyAcitivity(goodsIds: ArrayList<String>) {
            ARouter.getInstance().build("/product/SelectClassifyActivity")
                .withInt("type", 1)
                .withStringArrayList("goodsIds", goodsIds)
                .navigation()
        }

        fun jumpAllot(type: Int) {
            ARouter.getInstance().build("/order/AllotListActivity")
                .withInt("type", type)
                .navigation()
        }

        /**
         * Inventory data goes through Constants.setIntentData before navigation, null included,
         * like the warehouse order methods.
         */
        fun jumpInventoryMakeActivity(inventoryRecordBean: InventoryRecordBean? = null) {
            Constants.setIntentData(inventoryRecordBean)
            ARouter.getInstance().build("/inventory/InventoryMakeActivity")
                .navigation()
        }

        /**
         * The record id is sent with withSerializable, not withString.
         */
        fun jumpInventoryRecordDetailActivity(takeStockRecordId: String) {
            val card = ARouter.getInstance().build("/inventory/InventoryRecordDetailActivity")
            card.withSerializable("takeStockRecordId", takeStockRecordId)
            card.navigation()
        }


        /**
         * allotData is attached only when non-null.
         */
        fun jumpAllotMakeActivity(allotData: AllotOrderData? = null) {
            val card = ARouter.getInstance().build("/order/AllotMakeActivity")
            allotData?.let {
                card.withSerializable("allotData", it)
            }

            card.navigation()
        }

        fun jumpAllotDetailActivity(allotId: String, type: Int, position: Int) {
            ARouter.getInstance().build("/order/AllotDetailActivity")
                .withString("allotId", allotId)
                .withInt("type", type)
                .withInt("position", position)
                .navigation()
        }

        /**
         * storeId becomes an empty string when null, customerId is forwarded as is.
         */
        fun jumpIntegralDetailActivity(customerId: String?, storeId: String?, type: Int) {
            ARouter.getInstance().build("/integral/IntegralDetailActivity")
                .withString("customerId", customerId)
                .withString("storeId", storeId ?: "")
                .withInt("type", type)
                .navigation()
        }

        fun jumpIntegralSetting() {
            ARouter.getInstance().build("/integral/IntegralSettingActivity")
                .navigation()
        }

        fun jumpReportCenter(activity: Activity, storeName: String) {
            ARouter.getInstance().build("/report/ReportCenterActivity")
                .withString("storeName", storeName)
                .navigation(activity)
        }

        fun jumpBalanceSetting() {
            ARouter.getInstance().build("/main/UseBalanceSetActivity")
                .navigation()
        }

        /**
         * Opens shop selection for a result on the given activity with the login result as a
         * Serializable extra.
         */
        fun jumpSelectLoginShop(
            activity: Activity,
            type: Int,
            userInfo: LoginResultBean?,
            requestCode: Int
        ) {
            ARouter.getInstance().build("/login/SelectLoginShopActivity")
                .withInt("type", type)
                .withSerializable("userInfo", userInfo)
                .navigation(activity, requestCode)
        }

        fun jumpPosConfig() {
            ARouter.getInstance().build("/posmanager/PosConfigActivity")
                .navigation()
        }

        /**
         * This jumpCaptureActivity overload opens /order/ScanOrderActivity, not the capture route
         * used by the other overloads. The storage id is sent under the storeId key; price type
         * and customer are added only when non-null.
         */
        fun jumpCaptureActivity(
            type: Int,
            storageId: String?,
            priceTypeId: String? = null,
            customerId: String? = null
        ) {
            val card = ARouter.getInstance().build("/order/ScanOrderActivity")
                .withInt("type", type)
                .withString("storeId", storageId)
            priceTypeId?.let {
                card.withString("priceTypeId", priceTypeId)
            }
            customerId?.let {
                card.withString("customerId", customerId)
            }
            card.navigation()
        }


        fun jumpNewsCenter() {
            ARouter.getInstance().build("/news/NewsCenterActivity")
                .navigation()
        }


        /**
         * Fragment overload: opens purchase write-off in selection mode with isWaitWriteOff true,
         * preselected items and purchase id, and returns the result to the fragment.
         */
        fun jumpPurchaseWriteOffActivity(
            context: Fragment?,
            requestCode: Int,
            supplierId: String,
            supplierName: String,
            selectList: ArrayList<PurchaseWriteOffBean>? = arrayListOf(),
            purchaseId: String?,
            comeFromMaterial: Boolean = false
        ) {
            val card = ARouter.getInstance().build("/warehousing/PurchaseWriteOffActivity")
            LogisticsCenter.completion(card)

            val intent = Intent(context?.context, card.destination).apply {
                putExtra("isWaitWriteOff", true)
                putExtra("supplierId", supplierId)
                putExtra("supplierName", supplierName)
                putExtra("selectList", selectList)
                putExtra("purchaseId", purchaseId)
                putExtra("comeFromMaterial", comeFromMaterial)
            }

            context?.startActivityForResult(intent, requestCode)
        }

        /**
         * Activity overload: isWaitWriteOff false, no selection list or purchase id, and no result
         * expected.
         */
        fun jumpPurchaseWriteOffActivity(
            context: Activity?,
            supplierId: String,
            supplierName: String,
            comeFromMaterial : Boolean = false
        ) {
            val card = ARouter.getInstance().build("/warehousing/PurchaseWriteOffActivity")
            LogisticsCenter.completion(card)

            val intent = Intent(context, card.destination).apply {
                putExtra("isWaitWriteOff", false)
                putExtra("supplierId", supplierId)
                putExtra("supplierName", supplierName)
                putExtra("comeFromMaterial", comeFromMaterial)
            }

            context?.startActivity(intent)
        }

        fun jumpHistoryRecordActivity(goodsId: String, customerId: String) {
            ARouter.getInstance().build("/order/activity/HistoryRecordActivity")
                .withString("goodsId", goodsId)
                .withString("customerId", customerId)
                .navigation()
        }

        /**
         * The witchJump string is forwarded unchanged for the mould list; the result comes back to
         * the given activity.
         */
        fun jumpProductionMouldListActivity(context: Activity?, witchJump: String, requestCode: Int) {
            val card = ARouter.getInstance().build("/main/ProductionMouldListActivity")
            LogisticsCenter.completion(card)

            val intent = Intent(context, card.destination).apply {
                putExtra("witchJump", witchJump)
            }
            context?.startActivityForResult(intent, requestCode)

        }

        /**
         * Opens the mould form for a result carrying a full MouldBean; the other overload sends
         * only a mould id and expects no result.
         */
        fun jumpProductionMouldAddActivity(context: Activity?, witchJump: String, requestCode: Int, type: Int, mouldBean: MouldBean) {
            val card = ARouter.getInstance().build("/main/ProductionMouldAddActivity")
            LogisticsCenter.completion(card)

            val intent = Intent(context, card.destination).apply {
                putExtra("witchJump", witchJump)
                putExtra("type", type)
                putExtra("mouldBean", mouldBean)
            }
            context?.startActivityForResult(intent, requestCode)
        }

        fun jumpProductionMouldAddActivity(context: Activity?, witchJump: String, type: Int, id: String?) {
            val card = ARouter.getInstance().build("/main/ProductionMouldAddActivity")
            LogisticsCenter.completion(card)

            val intent = Intent(context, card.destination).apply {
                putExtra("witchJump", witchJump)
                putExtra("type", type)
                putExtra("mouldId", id)
            }

            context?.startActivity(intent)
        }

        fun jumpMarketingMainActivity() {
            ARouter.getInstance().build("/order/MarketingMainActivity")
                    .navigation()
        }


        /**
         * Opens the deliver-product screen for a result; every string extra may be null and is
         * sent as given.
         */
        fun jumpDeliverProductActivity(
            context: Activity?,
            orderId: String?,
            customerId: String?,
            storeId: String?,
            tvNext: String?,
            requestCode: Int
        ) {
            val card = ARouter.getInstance().build("/order/DeliverProductActivity")
            LogisticsCenter.completion(card)

            val intent = Intent(context, card.destination).apply {
                putExtra("orderId", orderId)
                putExtra("customerId", customerId)
                putExtra("storeId", storeId)
                putExtra("tvNext", tvNext)
            }
            context?.startActivityForResult(intent, requestCode)
        }


        /**
         * Starts with the caller's Context and a plain Intent, so no result is returned.
         */
        fun jumpReserveOrderActivity(context: Context?, supplierId: String) {
            val card = ARouter.getInstance().build("/warehousing/ChoseReserveWarehouseOrderActivity")
            LogisticsCenter.completion(card)

            val intent = Intent(context, card.destination).apply {
                putExtra("supplierId", supplierId)
            }
            context?.startActivity(intent)
        }

        /**
         * comeType defaults to "finish".
         */
        fun jumpStockListActivity(comeType: String = "finish") {
            ARouter.getInstance().build("/main/StockListActivity")
                    .withString("comeType", comeType)
                    .navigation()
        }

        /**
         * Same route as jumpCutBedListActivity, but with an order id and an isH5 flag;
         * jumpCutBedListActivity sends neither.
         */
        fun CutBedListActivity(orderId: String?, isH5: Boolean = false) {
            ARouter.getInstance().build("/main/CutBedListActivity")
                    .withString("orderId", orderId)
                    .withBoolean("isH5", isH5)
                    .navigation()
        }

        /**
         * type defaults to 0 and cutBedDetail to null, which is still sent as a null Serializable
         * extra.
         */
        fun jumpAddCutBedActivity(orderId: String?, type: Int = 0, cutBedDetail: CutBedDetailBean? = null) {
            ARouter.getInstance().build("/main/AddCutBedActivity")
                    .withString("orderId", orderId)
                    .withInt("type", type)
                    .withSerializable("cutBedDetail", cutBedDetail)
                    .navigation()
        }

        /**
         * The node list goes under the nodeList key as a Serializable ArrayList together with the
         * optional detail bean.
         */
        fun jumpCutBedRateActivity(cutBedId: String?, cutNode: ArrayList<CutBedNodeBean>, cutBedDetail: CutBedDetailBean? = null) {
            ARouter.getInstance().build("/main/CutBedRateActivity")
                    .withString("cutBedId", cutBedId)
                    .withSerializable("nodeList", cutNode)
                    .withSerializable("cutBedDetail", cutBedDetail)
                    .navigation()
        }
    }


}
