/*
 * Turns calls from web pages, arriving through the JsListener interface, into native work: opening
 * screens through JumpUtil or ARouter routes, posting EventBus events, showing dialogs and
 * pickers, or answering with JSON. Answers go back in one of two ways. Either the method returns a
 * string, usually a NavigateSub with status "success" serialized by JSONUtil or Gson, or it later
 * evaluates an appBridge.<name>.handler(json) script on whichever of webView and scrollWebView is
 * non-null. Most arguments are JSON strings read with org.json opt* getters, so a missing key
 * gives "", 0 or false, while text that is not a JSON object makes the constructor throw. UI work
 * is posted through ThreadUtils.runOnUiThread, and camera entry points go through private helpers
 * carrying @Permission before the capture screens open.
 */
package com.syvolio.core.h5

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON.parseObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.syvolio.core.MpsUrlConstants as UrlConstants
import com.peltafen.common.permission.Permission
import com.peltafen.common.utils.AppManager
import com.peltafen.common.utils.JSONUtil
import com.peltafen.common.utils.KVUtils
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.ThreadUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.tencent.smtt.sdk.WebView
import com.syvolio.core.AddProductsEvent
import com.syvolio.core.R
import com.syvolio.core.RolePermission
import com.syvolio.core.data.BindPrintData
import com.syvolio.core.data.CustomizeRightBean
import com.syvolio.core.data.EventHideLoadingDialog
import com.syvolio.core.data.EventPrintData
import com.syvolio.core.data.EventResumeCapture
import com.syvolio.core.data.EventShowLoadingDialog
import com.syvolio.core.data.EventStartTaskCenter
import com.syvolio.core.data.EventTaskCenterFloat
import com.syvolio.core.data.H5ResultEvent
import com.syvolio.core.data.MouldBean
import com.syvolio.core.data.NavigateBean
import com.syvolio.core.data.NavigateCoupon
import com.syvolio.core.data.NavigateSub
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.RefreshH5Event
import com.syvolio.core.data.RefreshOrderCustEvent
import com.syvolio.core.data.ScanReportParameter
import com.syvolio.core.data.ShareData
import com.syvolio.core.data.ShareDataItem
import com.syvolio.core.data.SkuBeanForMaterial
import com.syvolio.core.data.SkuBeanListWithMaterial
import com.syvolio.core.data.TransferParamsEvent
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.OrderShareDialog
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.event.H5ClientEvent
import com.syvolio.core.event.JumpToKeFuEvent
import com.syvolio.core.filter.MultiPickerView
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.view.NestedScrollWebView
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Bridge object for one hosting activity; either web view may be null, and every script sent back
 * goes to both, so a page hosted in only one of them still receives it. h5Fragment is optional and
 * only used for title, right-button and share-anchor changes.
 */
class MySimpleJsListener(
    val activity: AppCompatActivity,
    internal val webView: WebView?,
    val h5Fragment: H5Fragment?,
    internal val scrollWebView: NestedScrollWebView? = null
) : JsListener {

    /**
     * Holds the picker opened by datePickerParams so that a second request arriving while it is
     * still showing returns early instead of stacking another picker; datePicker() builds its own
     * local picker and does not touch this field.
     */
    var customDatePicker: CustomDatePicker? = null

    /**
     * Sends the script to both views and ignores any JavaScript return value (null callback); when
     * both views are null the call does nothing.
     */
    internal fun evaluateJavascript(script: String) {
        webView?.evaluateJavascript(script, null)
        scrollWebView?.evaluateJavascript(script, null)
    }

    /**
     * Builds {"token": current token} wrapped in a success NavigateSub on every read, so the page
     * always gets the token MUserManager holds at that moment.
     */
    override val token: String
        get() = JSONUtil.beanToJson(NavigateSub("success", hashMapOf("token" to MUserManager.getToken()))).toString()


    /**
     * Produces exactly the same JSON as token; both names read the single token from MUserManager.
     */
    override val factoryToken: String
        get() = JSONUtil.beanToJson(NavigateSub("success", hashMapOf("token" to MUserManager.getToken()))).toString()

    /**
     * Closes the hosting activity once the page reports that feedback succeeded.
     */
    override fun yeb_feedback_success() {
        activity.finish()
    }

    /**
     * Synchronized on this listener so overlapping expiry reports run one after another. Within
     * the 60-second window the current token is pushed to the page's receiveGetToken handler;
     * outside it the user is logged out and sent to login.
     */
    @Synchronized
    override fun yeb_token_past_due() {
        // The window is measured against Constants.REFRESH_TOKEN_TIME_OUT: if that holds a moment
        // 30 s ago, 30,000 < 60,000 and the token is resent; at 90 s ago the else branch logs the
        // user out.
        if (System.currentTimeMillis() - Constants.REFRESH_TOKEN_TIME_OUT < 60 * 1000) {
            // The Gson output is pasted into the script as a JavaScript object literal, so the
            // handler receives an object, not a string.
            val json =
                Gson().toJson(NavigateSub("success", hashMapOf("token" to MUserManager.getToken())))
                    .toString()
            // WebView methods must be called on the UI thread, and bridge calls are not assumed to
            // arrive there, so the evaluation is posted.
            ThreadUtils.runOnUiThread {
                evaluateJavascript("javascript:appBridge.receiveGetToken.handler($json)")
            }
        } else {
            // Clears the login flag first, then opens the login screen flagged as a token-invalid
            // case.
            MUserManager.setLogin(false)
            JumpUtil.jumpLoginWithTokenInvalid()
        }

    }

    /**
     * Same logout as the expired branch of yeb_token_past_due, but with no grace window.
     */
    override fun yeb_token_invalid() {
        MUserManager.setLogin(false)
        JumpUtil.jumpLoginWithTokenInvalid()
    }


    override fun yeb_fuction_setting_integral() {
        JumpUtil.jumpIntegralSetting()
    }

    /**
     * Opens product detail for the "id" field with fixed flags (false, -1, false); compare
     * jumpProductDetailActivity, which passes an extra trailing true.
     */
    override fun jumpToMaterialDetail(text: String?) {
        val jsonObject = JSONObject(text)
        val id = jsonObject.optString("id")
        JumpUtil.jumpProductDetailActivity(
            activity, id ?: "", false, -1, false
        )
    }

    override fun yeb_fuction_setting_supplier() {
        JumpUtil.jumpShopMangerSupplierSet()
    }

    /**
     * Opens a titled H5 screen; "fullScreen" reads as false when absent.
     */
    override fun yeb_fuction_list_click(text: String?) {
        val jsonObject = JSONObject(text)
        val url = jsonObject.optString("url")
        val name = jsonObject.optString("name")
        val fullScreen = jsonObject.optBoolean("fullScreen")
        JumpUtil.jumpH5WithTitleFullScreanActivity(url, name, fullScreen)
    }

    /**
     * Fields are read on the calling thread, and the button is applied on the UI thread; without
     * an h5Fragment nothing changes.
     */
    override fun setRightButton(text: String?) {
        val jsonObject = JSONObject(text)
        val url = jsonObject.optString("url")
        val title = jsonObject.optString("title")
        ThreadUtils.runOnUiThread {
            h5Fragment?.setH5RightButton(url, title)
        }
    }

    /**
     * Any Gson parse failure is swallowed, so the page simply gets no button; an exception from
     * the fragment call inside the posted block is not covered by this try because it runs later.
     */
    override fun setCustomizeRightButton(text: String?) {
        try {
            val type = object : TypeToken<CustomizeRightBean>() {}.type
            val customizeRightBean = Gson().fromJson<CustomizeRightBean>(text, type)
            ThreadUtils.runOnUiThread {
                h5Fragment?.setCustomizeRightButton(customizeRightBean)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Here the JSON parse sits inside the posted block, so it runs on the main thread along with
     * the title update.
     */
    override fun setCustomizeTitle(text: String?) {
        ThreadUtils.runOnUiThread {
            val title = JSONObject(text).optString("title")
            h5Fragment?.setCustomizeTitle(title)
        }

    }

    /**
     * Describes the client as the Android app with fixed markers, reports the version under both
     * "version" and "v", and adds the status-bar height so the page can pad its layout.
     */
    override val systemInfo: String
        get() = JSONUtil.beanToJson(
            NavigateSub("success",
                hashMapOf(
                    "accessType" to "app",
                    "appType" to "Android",
                    "terminalSource" to "1",
                    "version" to UrlConstants.VERSION_CODE,
                    "v" to UrlConstants.VERSION_CODE,
                    "statusBarHeight" to MpsUtils.getStatusBarHeight()
                ))
        ).toString()


    /**
     * Wraps whatever Constants.valueMap holds at read time under "keyValue".
     */
    override val customKeyValue: String
        get() = JSONUtil.beanToJson(
            NavigateSub(
                "success",
                hashMapOf(
                    "keyValue" to Constants.valueMap
                )
            )
        ).toString()

    /**
     * functionType picks the target: 101, 102 and 103 open fixed native screens, and any other
     * value, including a missing one (0), opens an H5 screen from url, name, fullScreen (default
     * false) and query. Example: {"functionType":103} opens role management, while
     * {"functionUrl":"u"} opens u in H5.
     */
    override fun navigateTo(text: String) {
        val jsonObject = JSONObject(text)
        val functionType = jsonObject.optInt("functionType")
        val functionUrl = jsonObject.optString("functionUrl")
        val functionName = jsonObject.optString("functionName")
        val fullScreen = jsonObject.optBoolean("fullScreen", false)
        val query = jsonObject.optString("query")
        when (functionType) {
            101 -> JumpUtil.jumpPrintManager()
            102 -> JumpUtil.jumpSettleConfigActivity()
            103 -> JumpUtil.jumpRoleManagerActivity()
            else -> JumpUtil.jumpH5WithTitleFullScreanActivity(
                functionUrl,
                functionName,
                fullScreen,
                query
            )
        }

    }

    /**
     * The payload travels under "text"; nothing is posted when "url" is empty or missing.
     */
    override fun valueTransmitToH5(text: String) {
        val jsonObject = JSONObject(text)
        val url = jsonObject.optString("url")
        val value = jsonObject.optString("text")
        if (url.isNotEmpty()) {
            val event = RefreshH5Event(url, value)
            EventBus.getDefault().post(event)
        }

    }

    /**
     * Parses with fastjson, applies the optional refresh flag and customer event, then closes
     * pages: null or 1 closes only this activity, while larger counts close that many from the top
     * of AppManager's stack. It always returns an empty success body.
     */
    override fun navigateBack(text: String): String {
        val navigate = parseObject(text, NavigateBean::class.java)
        // This only ever sets the global flag; clearing it is left to whoever reads it.
        if (navigate.needRefresh == "1") {
            Constants.NEED_REFRESH_H5PAGE = true
        }
        // The == true form treats a null query the same as an empty one.
        if (navigate.query?.isNotEmpty() == true) {
            val id = navigate.query!!["customerId"]
            // The event is posted only when customerId is present; toString accepts numeric ids as
            // well as strings.
            if (id != null) {
                val event = RefreshOrderCustEvent(id.toString())
                EventBus.getDefault().post(event)
            }
        }
        val navigateSub = NavigateSub("success", hashMapOf())
        if (navigate.backPageNumber == null || navigate.backPageNumber == 1) {
            activity.finish()
        } else {
            // toList takes a snapshot, so activities finishing during the loop do not shift the
            // indexes being read.
            val activityStack = AppManager.getAppManager().activityStack.toList()
            navigate.backPageNumber?.let {
                for (i in 0 until it) {
                    // Walks down from the top: with 5 activities and backPageNumber 3 it finishes
                    // indexes 4, 3 and 2. getOrNull skips positions beyond a shorter stack, and a
                    // value of 0 or less runs no iterations.
                    activityStack.getOrNull(activityStack.size - 1 - i)?.finish()
                }
            }
        }
        return JSONUtil.beanToJson(navigateSub).toString()
    }

    /**
     * The raw page text is posted before finishing, so listeners get the result while this
     * activity is closing.
     */
    override fun navigateResult(text: String) {
        EventBus.getDefault().post(H5ResultEvent(text))
        activity.finish()
    }

    /**
     * Wraps the stored login user object under "loginUserVO", read fresh on each access.
     */
    override val userInfo: String
        get() = JSONUtil.beanToJson(
            NavigateSub(
                "success",
                hashMapOf(
                    "loginUserVO" to MUserManager.getUseInfoVO()
                )
            )
        ).toString()

    /**
     * Checks camera, storage and gallery access, with the meaning depending on API level. From 30,
     * storage means all-files access; from 33, gallery means READ_MEDIA_IMAGES. Example: on API 34
     * with camera granted but no all-files access, the answer is false and a request is triggered.
     */
    override fun checkCameraPermission(): String {
        val permission = Manifest.permission.CAMERA
        val hasCamera =
            ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

        val hasStorage = if (Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }

        val hasGallery = if (Build.VERSION.SDK_INT >= 33) {
            ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
        // Any missing grant triggers the annotated request. The returned flag is still computed
        // from the values read above, so it reflects the state before this request.
        if (!hasCamera || !hasStorage || !hasGallery) {
            checkCamera()
        }

        val body = hashMapOf<String, Any?>(
            "checkCamera" to (hasCamera && hasStorage && hasGallery)
        )

        return JSONUtil.beanToJson(
            NavigateSub("success", body)
        ).toString()
    }

    // The permission request itself is performed by the @Permission aspect.
    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    fun checkCamera() {

    }


    /**
     * Opens the dialer with a tel: URI built from the parsed "phone" and returns an empty success
     * body at once.
     */
    override fun callPlatform(text: String?): String {
        val navigate = parseObject(text, NavigateBean::class.java)
        val shuju = Intent(Intent.ACTION_VIEW, Uri.parse("tel:${navigate.phone}"))
        activity.startActivity(shuju)
        return JSONUtil.beanToJson(
            NavigateSub("success", hashMapOf())).toString()
    }

    /**
     * Opens the report center with a fixed store label.
     */
    override fun yeb_statistics_chart_click() {
        JumpUtil.jumpReportCenter(activity, "全部店铺")
    }

    /**
     * Opens the production template editor in change mode (type 2, "H5Change") for the given id.
     */
    override fun changeDroductionHybrid(text: String?) {
        val jsonObject = JSONObject(text)
        val id = jsonObject.optString("id")
        JumpUtil.jumpProductionMouldAddActivity(
            context = activity,
            witchJump = "H5Change",
            type = 2,
            id = id
        )
    }

    /**
     * Opens the balance settings screen.
     */
    override fun yeb_fuction_setting_storevalue() {
        JumpUtil.jumpBalanceSetting()
    }

    /**
     * The page URL is the configured H5 server base plus a fixed path.
     */
    override fun yeb_statistics_description_click() {
        JumpUtil.jumpH5MakeTitleActivity(UrlConstants.API_SERVER_URL_H5 + "/app/statistics-field-introduce.html")
    }

    /**
     * type 1 opens the supplier form for editing the given supplierId.
     */
    override fun yeb_supplier_edit_info(text: String?) {
        val jsonObject = JSONObject(text)
        val id = jsonObject.optString("supplierId")
        ARouter.getInstance()
            .build("/supplier/AddorModifySupplierActivity")
            .withInt("type", 1)
            .withString("id", id)
            .navigation()
    }

    /**
     * statementType reads as 0 when absent; the four values are passed to the second-level report
     * screen unchanged.
     */
    override fun yeb_statistics_click(text: String?) {
        val jsonObject = JSONObject(text)
        val storeId = jsonObject.optString("storeId")
        val storeName = jsonObject.optString("storeName")
        val statementType = jsonObject.optInt("statementType")
        val statementInfoUrl = jsonObject.optString("statementInfoUrl")
        ARouter.getInstance().build("/report/ReportSecondActivity")
            .withInt("statementType", statementType)
            .withString("storeId", storeId)
            .withString("storeName", storeName)
            .withString("statementUrl", statementInfoUrl)
            .navigation()
    }

    /**
     * Opens the supplier's detailed bill list.
     */
    override fun yeb_supplier_bill_list(text: String?) {
        val jsonObject = JSONObject(text)
        val id = jsonObject.optString("supplierId")
        ARouter.getInstance().build("/supplier/SupplierDetailedActivity")
            .withString("id", id)
            .navigation()

    }

    /**
     * Two gates apply before the deliver screen opens. A true result from checkHasStorePermission
     * stops here with no toast of its own; otherwise the ORDER_DELIVER role is required, and its
     * absence shows a toast.
     */
    override fun yeb_order_list_deliver_goods(text: String?) {
        val jsonObject = JSONObject(text)
        val orderId = jsonObject.optString("orderId")
        val customerId = jsonObject.optString("customerId")
        val storeId = jsonObject.optString("storeId")
        if (MpsUtils.checkHasStorePermission(storeId)) return
        if (!Constants.rolePermissionData.contains((RolePermission.ORDER_DELIVER))) {
            ToastUtils.showToast("暂无该店铺的操作权限，请联系管理员")
            return
        }
        ARouter.getInstance()
            .build("/order/DeliverProductActivity")
            .withString("orderId", orderId)
            .withString("customerId", customerId)
            .withString("storeId", storeId)
            .navigation()
    }

    /**
     * Opens the add-cut-bed screen for the given id.
     */
    override fun yeb_add_cut_bed(text: String?) {
        val jsonObject = JSONObject(text)
        val id = jsonObject.optString("id")
        JumpUtil.jumpAddCutBedActivity(id)
    }

    /**
     * Opens the cut-bed list for the given id with the flag set to true.
     */
    override fun yeb_cut_bed_list(text: String?) {
        val jsonObject = JSONObject(text)
        val id = jsonObject.optString("id")
        JumpUtil.CutBedListActivity(id, true)
    }

    /**
     * Parses the whole argument into NavigateCoupon and opens product search in mode 4 with its
     * goods list and store.
     */
    override fun yeb_jump_goods(text: String?) {
        val navigateCoupon = JSONUtil.parseModel(text, NavigateCoupon::class.java)
        JumpUtil.jumpCouponProductSearchActivity(
            activity, 4, navigateCoupon.couponGoodsDTOList, navigateCoupon.couponStoreDTO
        )
    }

    override fun yeb_jump_coupon_list() {
        JumpUtil.jumpCouponListActivity()
    }

    /**
     * The argument is ignored; a fixed topic label is posted for the customer-service screen.
     */
    override fun yeb_coupon_help(text: String?) {
        EventBus.getDefault().post(JumpToKeFuEvent("优惠券"))
    }

    /**
     * Opens the order detail for the given orderId.
     */
    override fun yeb_supplier_bill_list_click(text: String?) {
        val jsonObject = JSONObject(text)
        val orderId = jsonObject.optString("orderId")
        JumpUtil.jumpOrderDetail(orderId)
    }

    /**
     * Order type "3" goes to the recharge-order detail; the customer bill list below uses "6" for
     * the same choice.
     */
    override fun yeb_order_list_click(text: String?) {
        val jsonObject = JSONObject(text)
        val orderId = jsonObject.optString("orderId")
        val orderType = jsonObject.optString("orderType")
        if (orderType == "3") {
            JumpUtil.jumpRechargeOrderDetail(orderId)
        } else {
            JumpUtil.jumpOrderDetail(orderId)
        }
    }

    /**
     * Collects report codes "1" to "5" in fixed order, one for each statistics permission held.
     * Example: holding only the goods-sales and purchase-money permissions gives ["1","4"]. The
     * key is written exactly as "statementTypes " including its trailing space, so the page must
     * read that exact key.
     */
    override fun statisticsAuthority(): String {
        val arrayList = arrayListOf<String>()
        if (Constants.rolePermissionData.contains(RolePermission.GOODS_SALE_STATISTICS)) {
            //商品销售统计-货品
            arrayList.add("1")
        }
        if (Constants.rolePermissionData.contains(RolePermission.CLIENT_ORDER_STATISTICS)) {
            //客户订货统计-客户
            arrayList.add("2")
        }
        if (Constants.rolePermissionData.contains(RolePermission.STAFF_ACHIEVEMENT_STATISTICS)) {
            //员工业绩统计-员工
            arrayList.add("3")
        }
        if (Constants.rolePermissionData.contains(RolePermission.PURCHASE_MONEY_STATISTICS)) {
            //采购款项统计-供应商
            arrayList.add("4")
        }
        if (Constants.rolePermissionData.contains(RolePermission.ACCOUNT_ARRIVAl_STATISTICS)) {
            //到账统计-客户
            arrayList.add("5")
        }
        val navigateSubTag =
            NavigateSub("success", hashMapOf("statementTypes " to arrayList))
        return Gson().toJson(navigateSubTag)
    }

    /**
     * The bounds and the start value get " 00:00" appended because the picker takes date-time
     * strings; hasTime defaults to true when absent.
     */
    override fun datePickerParams(text: String?) {
        val jsonObject = JSONObject(text)
        val minDate = jsonObject.optString("minDate")
        val maxDate = jsonObject.optString("maxDate")
        val currentDate = jsonObject.optString("currentDate")
        val hasTime = jsonObject.optBoolean("hasTime", true)
        ThreadUtils.runOnUiThread {
            // Ignores the call while the previous picker from this method is still on screen.
            if (customDatePicker?.isShowing == true) return@runOnUiThread
            customDatePicker = CustomDatePicker(activity, {
                datePickerParamsPicked(hasTime, it)
            }, "$minDate 00:00", "$maxDate 00:00")
            customDatePicker?.setCanShowPreciseTime(hasTime)
            customDatePicker?.show("$currentDate 00:00")
        }
    }

    /**
     * When hasTime is set, ":00" is appended to the picked "day hh:mm" value to add seconds.
     * Otherwise only the piece before the first space is kept, so just the day is sent to
     * receiveDatePickerParams.
     */
    private fun datePickerParamsPicked(hasTime: Boolean, time: String) {
        val date: String = if (hasTime) {
            "$time:00"
        } else {
            val dates = time.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            dates[0]
        }
        val json = Gson().toJson(
            NavigateSub(
                "success", hashMapOf("date" to date)
            )
        )
        val jsonString = json.toString()
        webView?.evaluateJavascript("javascript:appBridge.receiveDatePickerParams.handler($jsonString)", null)
        scrollWebView?.evaluateJavascript("javascript:appBridge.receiveDatePickerParams.handler($jsonString)", null)
    }

    /**
     * Shared by datePickerParamsRangePicker and combinedTimeControlParams; whichever of them
     * opened the picker, a showing picker blocks both.
     */
    var multiPickerView: MultiPickerView? = null

    /**
     * Opens a start/end picker limited to beginDateStr..endDateStr in patternStr. Initial values
     * come from "startTimeInitial"/"endTimeInitial" and the preselection from
     * "startTime"/"endTime". Each confirmed choice is sent to receiveDatePickerParamsRangePicker;
     * onlySingleSelection switches to single mode.
     */
    override fun datePickerParamsRangePicker(text: String?) {
        val jsonObject = JSONObject(text)
        val selectedStartDate = jsonObject.optString("startTime")
        val selectedEndDate = jsonObject.optString("endTime")
        val initialStartDate = jsonObject.optString("startTimeInitial")
        val initialEndDate = jsonObject.optString("endTimeInitial")
        val beginDateStr = jsonObject.optString("beginDateStr")
        val endDateStr = jsonObject.optString("endDateStr")
        val patternStr = jsonObject.optString("patternStr")
        val onlySingleSelection = jsonObject.optBoolean("onlySingleSelection")
        ThreadUtils.runOnUiThread {
            if (multiPickerView?.isShowing() == true) return@runOnUiThread
            multiPickerView = MultiPickerView(
                context = activity,
                beginDateStr = beginDateStr,
                endDateStr = endDateStr,
                pattern = patternStr,
                callback = object : MultiPickerView.Callback {
                    // Fires on every confirmation and sends both ends, even in single mode.
                    override fun onTimeSelected(startTime: String, endTime: String) {
                        val json = Gson().toJson(
                            NavigateSub(
                                "success", hashMapOf("startTime" to startTime, "endTime" to endTime)
                            )
                        )
                        webView?.evaluateJavascript("javascript:appBridge.receiveDatePickerParamsRangePicker.handler($json)", null)
                        scrollWebView?.evaluateJavascript("javascript:appBridge.receiveDatePickerParamsRangePicker.handler($json)", null)
                    }
                },
                singleMode = onlySingleSelection
            ).setInitialTime(
                startTime = initialStartDate,
                endTime = initialEndDate,
            ).setSelectedDate(
                startTime = selectedStartDate,
                endTime = selectedEndDate
            )
            multiPickerView?.show()
        }
    }

    /**
     * Offers a day picker from ten years ago to now, opened on now, with time selection off; the
     * result is sent to receiveDatePicker.
     */
    override fun datePicker() {
        ThreadUtils.runOnUiThread {
            // This pattern must match the one the picker expects for its bounds and initial value.
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            calendar.add(Calendar.YEAR, -10)
            val startTime = df.format(calendar.time)
            val cusPicker =
                CustomDatePicker(activity, { datePickerPicked(it) }, startTime, df.format(Date()))
            cusPicker.setCanShowPreciseTime(false)
            cusPicker.show(df.format(Date()))
        }
    }

    /**
     * Keeps only the day part before the first space and sends it to the page's receiveDatePicker
     * handler.
     */
    private fun datePickerPicked(time: String) {
        val date = time.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        val json = Gson().toJson(
            NavigateSub(
                "success", hashMapOf("date" to date)
            )
        )
        val jsonString = json.toString()
        webView?.evaluateJavascript("javascript:appBridge.receiveDatePicker.handler($jsonString)", null)
        scrollWebView?.evaluateJavascript("javascript:appBridge.receiveDatePicker.handler($jsonString)", null)
    }


    /**
     * Same picker as the range variant, but with defaults filled in and different key names
     * ("startInitialTime"/"endInitialTime"). A missing beginDateStr becomes three years ago, a
     * missing endDateStr and startTime become today, all in TimeUtil.sdfYMD1; endTime gets no
     * default.
     */
    override fun combinedTimeControlParams(text: String?) {
        val jsonObject = JSONObject(text)
        var beginDateStr = jsonObject.optString("beginDateStr")
        var endDateStr = jsonObject.optString("endDateStr")
        var selectedStartDate = jsonObject.optString("startTime")
        var selectedEndDate = jsonObject.optString("endTime")
        val initialStartDate = jsonObject.optString("startInitialTime")
        val initialEndDate = jsonObject.optString("endInitialTime")
        val patternStr = jsonObject.optString("patternStr")
        val isRestart = jsonObject.optBoolean("isRestart")
        ThreadUtils.runOnUiThread {
            if (multiPickerView?.isShowing() == true) return@runOnUiThread
            // Calendar.getInstance() starts at now, so subtracting three years gives the earliest
            // default bound.
            val cal = Calendar.getInstance()
            cal.add(Calendar.YEAR, -3)
            val current = TimeUtil.sdfYMD1.format(Date())
            val defStartTime = TimeUtil.sdfYMD1.format(cal.time)
            if (TextUtils.isEmpty(beginDateStr)) beginDateStr = defStartTime
            if (TextUtils.isEmpty(endDateStr)) endDateStr = current
            if (TextUtils.isEmpty(selectedStartDate)) selectedStartDate = current
            // Builder order here is selected dates, then isRestart, then initial times; the result
            // goes to receiveCombinedTimeControlParams.
            multiPickerView = MultiPickerView(
                context = activity,
                beginDateStr = beginDateStr,
                endDateStr = endDateStr,
                pattern = patternStr,
                callback = object : MultiPickerView.Callback {
                    override fun onTimeSelected(startTime: String, endTime: String) {
                        val json = Gson().toJson(
                            NavigateSub(
                                "success", hashMapOf("startTime" to startTime, "endTime" to endTime)
                            )
                        )
                        webView?.evaluateJavascript("javascript:appBridge.receiveCombinedTimeControlParams.handler($json)", null)
                        scrollWebView?.evaluateJavascript("javascript:appBridge.receiveCombinedTimeControlParams.handler($json)", null)
                    }
                }
            ).setSelectedDate(
                startTime = selectedStartDate,
                endTime = selectedEndDate
            ).setIsRestart(
                isRestart = isRestart
            ).setInitialTime(
                startTime = initialStartDate,
                endTime = initialEndDate,
            )
            multiPickerView?.show()
        }
    }

    /**
     * Nothing is returned; three flags are computed on the UI thread and pushed to
     * receiveCustomerAuthority: two from role permissions, and showPhoneNum from the
     * sensitive-field list.
     */
    override fun customerAuthority() {
        ThreadUtils.runOnUiThread {
            val json = Gson().toJson(
                NavigateSub(
                    "success", hashMapOf(
                        "canEdit" to Constants.rolePermissionData.contains(RolePermission.CUSTORM_MODIFY),
                        "canLookBillList" to Constants.rolePermissionData.contains(RolePermission.CLIENT_BILL),
                        "showPhoneNum" to Constants.sensitiveList.contains(Constants.SENSITIVE_CUSTOMER_PHONE)
                    )
                )
            )
            webView?.evaluateJavascript("javascript:appBridge.receiveCustomerAuthority.handler($json)", null)
            scrollWebView?.evaluateJavascript("javascript:appBridge.receiveCustomerAuthority.handler($json)", null)
        }

    }

    /**
     * Pushes supplier edit and stop-service flags from role permissions to
     * receiveSupplierAuthority.
     */
    override fun supplierAuthority() {
        ThreadUtils.runOnUiThread {
            val json = Gson().toJson(
                NavigateSub(
                    "success", hashMapOf(
                        "canEdit" to Constants.rolePermissionData.contains(RolePermission.MODIFY_SUPPLIER),
                        "canForbidden" to Constants.rolePermissionData.contains(RolePermission.SUPPLIER_OUT_OF_SERVICE)
                    )
                )
            )
            webView?.evaluateJavascript("javascript:appBridge.receiveSupplierAuthority.handler($json)", null)
            scrollWebView?.evaluateJavascript("javascript:appBridge.receiveSupplierAuthority.handler($json)", null)
        }

    }

    /**
     * Opens product detail for "productId" with the same flags as jumpToMaterialDetail plus a
     * trailing true.
     */
    override fun jumpProductDetailActivity(text: String) {
        val jSONObject = JSONObject(text)
        val productId = jSONObject.optString("productId")
        JumpUtil.jumpProductDetailActivity(
            activity, productId, false, -1, false, true
        )
    }

    /**
     * Opens account recharge for the given customer id and name.
     */
    override fun yeb_customer_recharge_click(string: String?) {
        val jSONObject = JSONObject(string)
        val customerId = jSONObject.optString("customerId")
        val customerName = jSONObject.optString("customerName")

        ARouter.getInstance().build("/recharge/AccountRechargeActivity")
            .withString("customerId", customerId)
            .withString("customerName", customerName)
            .navigation()
    }


    /**
     * Bundles the menu auth tree with the sensitive and system-config maps. Either map falls back
     * to an empty string when null, so the page sees an object or "" under those keys.
     */
    override fun yeb_get_auth_method(): String {
        val json = Gson().toJson(
            NavigateSub(
                "success", hashMapOf(
                    "menu" to MUserManager.getAuthDataTree(),
                    "sensitive" to (Constants.sensitiveMap ?: ""),
                    "systemConfigMap" to (Constants.systemConfigMap ?: "")
                )
            )
        )
        return json
    }

    /**
     * With a bound printer saved under KEY_PRINT_DATA, its printerType is returned, or "" when
     * that is null; with no saved binding the type is "0".
     */
    override fun yeb_getPrinterType(): String {
        val hashMap = hashMapOf<String, Any?>()
        val bean = KVUtils.get().getParcelable("KEY_PRINT_DATA", BindPrintData::class.java)
        if (bean != null) {
            hashMap["type"] = bean.printerType ?: ""
        } else {
            hashMap["type"] = "0"
        }
        return JSONUtil.beanToJson(NavigateSub("success", hashMap)).toString()
    }

    /**
     * Posts the event that shows the task-center float after an export is queued.
     */
    override fun yeb_factory_add_bill_export() {
        EventBus.getDefault().post(EventTaskCenterFloat())
    }

    /**
     * Posts the event that opens the task center.
     */
    override fun yeb_factory_show_bill_export() {
        EventBus.getDefault().post(EventStartTaskCenter())
    }

    /**
     * Posts print content only when "content" is non-empty.
     */
    override fun printInfo(text: String?) {
        val json = JSONObject(text)
        val content = json.optString("content")
        if (content.isNotEmpty()) {
            EventBus.getDefault().post(EventPrintData(content))
        }
    }

    /**
     * Opens client detail for the given customerId.
     */
    override fun yeb_customer_list_click(text: String?) {
        val jSONObject = JSONObject(text)
        val customerId = jSONObject.optString("customerId")
        ARouter.getInstance().build("/client/ClientDetailActivity")
            .withString("id", customerId)
            .navigation()
    }

    /**
     * Parses the index string saved by yeb_statistics_current_index_click into a map. Any
     * exception from parsing or the cast returns "" instead of a success wrapper.
     */
    override fun statisticsIndex(): String {
        try {
            val hashMap = JSONUtil.jsonToMap(Constants.STATIC_H5_INDEXT) as HashMap<String, Any?>
            return JSONUtil.beanToJson(NavigateSub("success", hashMap)).toString()
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Works only in a BaseActivity; removes the fragment tagged "notice" if present.
     * commitAllowingStateLoss lets the removal go through even after the activity saved its state.
     */
    override fun closeNotice() {
        (activity as? BaseActivity)?.apply {
            supportFragmentManager.findFragmentByTag("notice")?.run {
                supportFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Same as closeNotice for the fragment tagged "dialog".
     */
    override fun closeDialog() {
        (activity as? BaseActivity)?.apply {
            supportFragmentManager.findFragmentByTag("dialog")?.run {
                supportFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Saves the index for statisticsIndex to return later; null is stored as "".
     */
    override fun yeb_statistics_current_index_click(saveIndex: String?) {
        Constants.STATIC_H5_INDEXT = saveIndex ?: ""
    }

    /**
     * type 1 opens the client form for editing the given customerId.
     */
    override fun yeb_customer_edit_info(text: String?) {
        val jSONObject = JSONObject(text)
        val customerId = jSONObject.optString("customerId")
        ARouter.getInstance().build("/client/ClientAddModifyActivity")
            .withInt("type", 1)
            .withString("id", customerId)
            .navigation()
    }

    /**
     * Opens the integral detail for the customer with an empty second argument and 0.
     */
    override fun yeb_customer_integral_list(text: String?) {
        val customerId = JSONObject(text).optString("customerId")
        JumpUtil.jumpIntegralDetailActivity(customerId, "", 0)
    }

    /**
     * Opens the client bill list with id and name.
     */
    override fun yeb_customer_bill_list(text: String?) {
        val jSONObject = JSONObject(text)
        val customerId = jSONObject.optString("customerId")
        val customerName = jSONObject.optString("customerName")
        ARouter.getInstance().build("/client/ClientBillActivity")
            .withString("id", customerId)
            .withString("customerName", customerName)
            .navigation()
    }

    /**
     * Here order type "6" marks a recharge order; everything else opens the normal order detail.
     */
    override fun yeb_customer_bill_list_click(text: String?) {
        val jSONObject = JSONObject(text)
        val orderId = jSONObject.optString("orderId")
        val orderType = jSONObject.optString("orderType")
        if (orderType == "6") {
            JumpUtil.jumpRechargeOrderDetail(orderId)
        } else {
            JumpUtil.jumpOrderDetail(orderId)
        }
    }


    /**
     * Opens the outbound receipt detail for the given inStorageId.
     */
    override fun outboundInstorageDetail(text: String?) {
        val jsonObject = JSONObject(text)
        val inStorageId = jsonObject.optString("inStorageId")
        JumpUtil.jumpOutReceiptDetailActivity(inStorageId)
    }

    /**
     * Opens the POS configuration screen.
     */
    override fun jumpPosConfig() {
        JumpUtil.jumpPosConfig()
    }

    /**
     * Shows the parsed "message" through the application context and returns success without
     * waiting.
     */
    override fun showToast(text: String): String {
        val navigate = parseObject(text, NavigateBean::class.java)
        ToastUtils.showToast(GlobalApplication.getContext(), navigate.message)
        return JSONUtil.beanToJson(
            NavigateSub("success", hashMapOf())
        ).toString()
    }

    /**
     * With isShowTopActivity the show is delegated by event to whoever handles
     * EventShowLoadingDialog; otherwise this activity's dialog is shown if it is a BaseActivity.
     * Success returns before the posted block runs.
     */
    override fun showLoading(text: String?): String {
        val json = JSONObject(text)
        val isShowTopActivity = json.optBoolean("isShowTopActivity")
        ThreadUtils.runOnUiThread {
            if (isShowTopActivity) {
                EventBus.getDefault().post(EventShowLoadingDialog())
            }else{
                (activity as? BaseActivity)?.showLoadingDialog()
            }
        }
        return JSONUtil.beanToJson(
            NavigateSub("success", hashMapOf())
        ).toString()
    }

    /**
     * Unlike showLoading, both branches run only when the activity is a BaseActivity, including
     * the event post.
     */
    override fun hideLoading(text: String?): String {
        val json = JSONObject(text)
        val isShowTopActivity = json.optBoolean("isShowTopActivity")
        ThreadUtils.runOnUiThread {
            (activity as? BaseActivity)?.apply {
                if (isShowTopActivity) {
                    EventBus.getDefault().post(EventHideLoadingDialog())
                }else{
                    (activity as BaseActivity).hideLoadingDialog()
                }
            }
        }
        return JSONUtil.beanToJson(
            NavigateSub("success", hashMapOf())
        ).toString()
    }

    /**
     * Shows a title/content dialog and returns success at once; the page hears back only through
     * receiveShowModal {"confirm":true} when OK is pressed. No call is made here for any other way
     * of closing.
     */
    override fun showModal(text: String?): String {
        val navigate = parseObject(text, NavigateBean::class.java)
        ThreadUtils.runOnUiThread {
            PSMsgDialog(activity)
                .setTitle(navigate?.title ?: "")
                .setMsg(navigate?.content ?: "").setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        val json = Gson().toJson(
                            NavigateSub("success", hashMapOf("confirm" to true))
                        )
                        evaluateJavascript("javascript:appBridge.receiveShowModal.handler($json)")
                    }
                })
                .show()
        }
        return JSONUtil.beanToJson(
            NavigateSub("success", hashMapOf())
        ).toString()
    }

    /**
     * Two role gates run before an order page opens. Lacking PURCHASE_ORDER while holding
     * SALES_DELIVER stops with one toast; then ONE_CLICK_ORDER is required. After that, "pageItem"
     * is parsed into WarehouseOrderData, its lines are merged and the reserve-warehouse screen
     * opens.
     */
    override fun key_entry(text: String?) {
        if (!Constants.rolePermissionData.contains(RolePermission.PURCHASE_ORDER)
            && Constants.rolePermissionData.contains(RolePermission.SALES_DELIVER)
        ) {
            ToastUtils.showToast("请在系统参数启用采购订货模块才可报单")
            return
        }
        if (!Constants.rolePermissionData.contains(RolePermission.ONE_CLICK_ORDER)) {
            ToastUtils.showToast("当前操作未授权，请联系管理员获取权限")
            return
        }
        val jsonObject = JSONObject(text)
        val pageItem = jsonObject.optString("pageItem")
        val data = JSONUtil.parseModel(pageItem, WarehouseOrderData::class.java)
        startOrderSalePage(data)
    }

    /**
     * 开单
     */
    private fun startOrderSalePage(orderBean: WarehouseOrderData) {
        // 处理同款，多个SKU数据逻辑,合并同款数据
        dealProductList(orderBean)
        // 带着数据 开启开单页面
        JumpUtil.jumpReserveWarehouseActivity(orderBean)
    }

    /**
     * 处理同款的多个sku合并。
     */
    private fun dealProductList(orderBean: WarehouseOrderData) {
        // Keyed by goodsId; LinkedHashMap keeps first-seen order for the final list. Example:
        // lines A(red,2), B(1), A(blue,3) become A with num 5 and SKUs red 2 and blue 3 appended,
        // followed by B with num 1.
        val mDataMapList = LinkedHashMap<String, ProductBeanNew>()
        // Each line is compared against every stored product; on a match it adds its num and one
        // SKU to that product instead of becoming a new entry.
        orderBean.productVos.forEach { item ->
            var isSameGoods = false
            mDataMapList.forEach { (key, productBeanNew) ->
                if (item.goodsId == key) {
                    productBeanNew.num += item.num
                    val skuBean = ProductSkuAos(
                        sizeId = item.sizeId,
                        size = item.size,
                        skuCode = item.skuCode,
                        skuId = item.skuId,
                        color = item.color,
                        colorId = item.colorId,
                        num = item.num,
                    )
                    productBeanNew.skuList.add(skuBean)
                    isSameGoods = true
                }
            }
            // The first line of a product is reused as the stored product, so its own skuList is
            // extended in place with a SKU built from its fields.
            if (!isSameGoods) {
                val skuBean = ProductSkuAos(
                    sizeId = item.sizeId,
                    size = item.size,
                    skuCode = item.skuCode,
                    skuId = item.skuId,
                    color = item.color,
                    colorId = item.colorId,
                    num = item.num,
                )
                item.skuList.add(skuBean)
                mDataMapList[item.goodsId ?: ""] = item
            }
        }
        // Replaces the original lines with one entry per goods id, in first-seen order.
        val mData = arrayListOf<ProductBeanNew>()
        mDataMapList.forEach { (_, productBeanNew) ->
            mData.add(productBeanNew)
        }
        // productVos 中已经将原先的多个SKU合并成了一个
        orderBean.productVos = mData
    }

    /**
     * "query" is itself a JSON string whose "data" holds the SKU/material bean and whose
     * "needNext" is copied onto the result. The result is posted as an AddProductsEvent for the
     * material reserve flow with false as the last argument.
     */
    override fun factory_material_add(text: String?) {
        val query = JSONObject(text).optString("query")
        if (query != null) {
            val skuInfoTemp = JSONObject(query).optString("data")
            val skuBeanForMaterial = JSONUtil.parseModel(skuInfoTemp, SkuBeanForMaterial::class.java)
            val skuBeanListMaterial = dealMaterialChoseData(skuBeanForMaterial)
            skuBeanListMaterial.needNext = JSONObject(query).optBoolean("needNext")
            EventBus.getDefault().post(
                AddProductsEvent(
                    Constants.MATERIAL_WAREHOUSE_RESERVE_COMING,
                    skuBeanListMaterial,
                    false
                )
            )
        }

    }

    /**
     * A null or empty costPrice is replaced by "0" on the source bean before it is used as price.
     * Example: costPrice "" gives price "0", while "12.5" passes through.
     */
    private fun dealMaterialChoseData(skuBeanForMaterial: SkuBeanForMaterial): SkuBeanListWithMaterial {
        val costPrice = skuBeanForMaterial.materialInfo.costPrice
        if (costPrice.isNullOrEmpty()) {
            skuBeanForMaterial.materialInfo.costPrice = "0"
        }
        return SkuBeanListWithMaterial(
            skulist = skuBeanForMaterial.skuInfo,
            goodsInfo = skuBeanForMaterial.materialInfo,
            price = skuBeanForMaterial.materialInfo.costPrice
        )
    }

    /**
     * Goes through the annotated no-argument capture helper with request code 102.
     */
    override fun scanAction() {
        jumpCapture()
    }

    /**
     * Splits picUrls on commas into picture beans; an empty picUrls still yields one entry with an
     * empty URL, because split returns one element. The dialog position is 1-based, and an index
     * at or past the count falls back to the first: with 3 URLs, index 1 gives 2 and index 5 gives
     * 1.
     */
    override fun showPicDialog(text: String?) {
        val jsonObject = JSONObject(text)
        val picUrls = jsonObject.optString("picUrls")
        val code = jsonObject.optString("code") ?: ""
        val name = jsonObject.optString("name") ?: ""
        val index = jsonObject.optInt("index")
        val urls = picUrls.split(",")
        val list = arrayListOf<ProductPicBean>()
        urls.forEach {
            list.add(ProductPicBean(picUrl = it))
        }
        ThreadUtils.runOnUiThread {
            PicDialog(activity,
                picUrls = list,
                position = (if (index >= urls.size) 0 else index) + 1)
                .setName(name).setCode(code).show()
        }
    }

    /**
     * Posts the event that asks listeners to pass their parameters.
     */
    override fun passParams() {
        EventBus.getDefault().post(TransferParamsEvent())
    }

    /**
     * Opens continuous scanning tied to the current page URL, taken from webView first and
     * otherwise from scrollWebView. The !! needs at least one of them with a URL.
     */
    override fun scanActionContinuity() {
        ThreadUtils.runOnUiThread {
            jumpCapture(
                type = Constants.H5_CONTINUITY_COMING,
                url = webView?.url ?: scrollWebView?.url!!
            )
        }
    }

    /**
     * Same as the no-argument version, plus the "url" field as the scan mask overlay.
     */
    override fun scanActionContinuity(text: String?) {
        var jsonObject = JSONObject(text)
        val url = jsonObject.optString("url")
        ThreadUtils.runOnUiThread {
            jumpCapture(
                type = Constants.H5_CONTINUITY_COMING,
                url = webView?.url ?: scrollWebView?.url!!, maskUrl = url)
        }
    }

    /**
     * Gson parses the whole argument into ScanReportParameter before the report capture screen
     * opens for the current page URL.
     */
    override fun startScanReportAction(text: String?) {
        val type = object : TypeToken<ScanReportParameter>() {}.type
        val scanReportParameter: ScanReportParameter = Gson().fromJson(text, type)
        ThreadUtils.runOnUiThread {
            jumpCaptureReport(
                type = Constants.H5_CONTINUITY_COMING,
                url = webView?.url ?: scrollWebView?.url!!,
                scanReportParameter = scanReportParameter
            )
        }
    }


    /**
     * Passes the raw argument text to the half-screen scanner unparsed.
     */
    override fun showScanHalfScreen(text: String?) {
        ThreadUtils.runOnUiThread {
            jumpCaptureHalf(
                type = Constants.H5_CONTINUITY_COMING,
                text = text
            )
        }
    }

    /**
     * Posts the event that resumes a paused capture screen.
     */
    override fun scanActionRestart() {
        EventBus.getDefault().post(EventResumeCapture())
    }

    /**
     * Type "0" opens the template list to create a new template, with request code 104. Any other
     * type edits the template parsed from droductionNodeInfo, after filling each node's empty
     * mergeNodeId with its nodeId. Example: a node with nodeId "n1" and no mergeNodeId gets
     * mergeNodeId "n1".
     */
    override fun droductionHybrid(text: String?) {
        val jsonObject = JSONObject(text)
        val type = jsonObject.optString("type")
        val droductionNodeInfo = jsonObject.optString("droductionNodeInfo")
        if (type == "0") {
            //新建
            JumpUtil.jumpProductionMouldListActivity(
                context = activity,
                witchJump = "H5Add",
                requestCode = 104
            )
        } else {
            //编辑
            val type = object : TypeToken<MouldBean>() {}.type
            val mouldBean: MouldBean = Gson().fromJson(droductionNodeInfo, type)
            mouldBean.templateNodeList.forEach {
                if (it.mergeNodeId.isNullOrEmpty() && !it.nodeId.isNullOrEmpty()) {
                    it.mergeNodeId = it.nodeId
                }
            }
            JumpUtil.jumpProductionMouldAddActivity(
                context = activity,
                witchJump = "H5Edit",
                requestCode = 104,
                type = 2,
                mouldBean = mouldBean
            )
        }
    }

    /**
     * Opens the PDF share screen with title, share title and URL.
     */
    override fun JumpSharePdf(text: String?) {
        val jsonObject = JSONObject(text)
        val title = jsonObject.optString("title")
        val shareTitle = jsonObject.optString("shareTitle")
        val pdfUrl = jsonObject.optString("pdfUrl")
        JumpUtil.jumpPdfShareActivity(title, shareTitle, pdfUrl)
    }

    /**
     * Creates a fresh player for the success or error sound on each call and releases it once
     * playback completes. MediaPlayer.create returns null when it fails; the !! then throws, the
     * catch logs it and no sound plays.
     */
    override fun triggerScanningMusic(text: String) {
        val jsonObject = JSONObject(text)
        val success = jsonObject.optBoolean("success")
        var mediaPlayer: MediaPlayer? = null
        try {
            mediaPlayer = if (success) {
                MediaPlayer.create(GlobalApplication.getContext(), R.raw.qrcscanreporting_success)
            } else {
                MediaPlayer.create(GlobalApplication.getContext(), R.raw.qrcscanreporting_error)
            }
            if (!mediaPlayer?.isPlaying!!) {
                mediaPlayer?.start()
            }
            mediaPlayer?.setOnCompletionListener {
                // The listener captures the local variable, so each call's player releases itself
                // independently.
                mediaPlayer?.release()
                mediaPlayer = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    private fun jumpCapture() {
        JumpUtil.jumpCaptureActivity(activity, 102)
    }

    /**
     * Finishes whatever AppManager reports as current, which need not be this listener's activity.
     */
    override fun finishActivity() {
        AppManager.getAppManager().currentActivity().finish()
    }

    /**
     * Opens the client selection list with the page-supplied URL.
     */
    override fun yeb_jump_client_list(text: String?) {
        JumpUtil.jumpSelectClientListActivity(JSONObject(text).optString("url"))
    }

    /**
     * Opens the associated roles screen with the page-supplied URL.
     */
    override fun yeb_jump_associated_list(text: String?) {
        JumpUtil.jumpAssociatedRolesActivity(JSONObject(text).optString("url"))
    }


    /**
     * Hands the chosen client's id and name to listeners through H5ClientEvent.
     */
    override fun yeb_click_back(text: String?) {
        val json = JSONObject(text)
        val customerId = json.optString("id")
        val name = json.optString("name")
        EventBus.getDefault().post(H5ClientEvent(customerId, name))
    }

    /**
     * With pending data, a dialog shows tipsStr and only OK closes the activity; without pending
     * data the activity closes at once.
     */
    override fun yeb_scan_bt(text: String?) {
        val json = JSONObject(text)
        val isHaveData = json.optBoolean("isHaveData")
        val tipsStr = json.optString("tipsStr")
        if(isHaveData){
            ThreadUtils.runOnUiThread {
                PSMsgDialog(activity)
                    .setMsg(tipsStr).setBtnOkListener_2(object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            activity.finish()
                        }
                    })
                    .show()
            }
        } else {
            activity.finish()
        }

    }


    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    /**
     * Defaults mean a plain scan: type -1, no page URL and no mask; continuous scanning passes
     * H5_CONTINUITY_COMING and the page URL.
     */
    private fun jumpCapture(type: Int = -1, url: String = "", maskUrl: String? = null) {
        JumpUtil.jumpCaptureActivity(
            activity,
            102,
            type = type,
            url = url,
            maskUrl = maskUrl
        )
    }

    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    /**
     * Report-scan variant; the parsed parameter travels to the capture screen along with type and
     * page URL.
     */
    private fun jumpCaptureReport(
        type: Int = -1,
        url: String = "",
        scanReportParameter: ScanReportParameter? = null
    ) {
        JumpUtil.jumpCaptureReportActivity(
            activity,
            102,
            type = type,
            url = url,
            scanReportParameter = scanReportParameter
        )
    }

    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    /**
     * Half-screen variant; the page's raw JSON text is forwarded as is.
     */
    private fun jumpCaptureHalf(type: Int = -1, text: String? = null) {
        JumpUtil.jumpScanHalfActivity(
            activity,
            102,
            type = type,
            text = text
        )
    }

    /**
     * Builds labelled rows for the share card. Types 0 and 1 label customer one way and other
     * types another. Type 0 then adds total, processName and dateTime in that order, while other
     * types add dateTime, processName and total. Example: type 1 gives customer, goodsCode,
     * dateTime, processName, total.
     */
    override fun shareFactory(text: String?) {
        val tsJsonObject = JSONObject(text)
        val path = tsJsonObject.optString("path")
        val codeName = tsJsonObject.optString("codeName")
        val dateTime = tsJsonObject.optString("dateTime")
        val title = tsJsonObject.optString("title")
        val customer = tsJsonObject.optString("customer")
        val goodsCode = tsJsonObject.optString("goodsCode")
        val processName = tsJsonObject.optString("processName")
        val total = tsJsonObject.optString("total")
        val shareType = tsJsonObject.optInt("type")
        val shareDataItems = arrayListOf<ShareDataItem>()
        if (shareType != 0 && shareType != 1) {
            shareDataItems.add(ShareDataItem("收货人", customer))
        } else {
            shareDataItems.add(ShareDataItem("客户", customer))
        }
        shareDataItems.add(ShareDataItem("款号", goodsCode))
        if (shareType == 0) {
            shareDataItems.add(ShareDataItem("数量", total))
            shareDataItems.add(ShareDataItem("单号", processName))
            shareDataItems.add(ShareDataItem("交货日期", dateTime))
        } else {
            shareDataItems.add(ShareDataItem("日期", dateTime))
            shareDataItems.add(ShareDataItem("工序", processName))
            shareDataItems.add(ShareDataItem("合计", total))
        }

        // The dialog is anchored to the fragment's tv_right view; with no fragment, view or
        // tv_right, nothing is shown.
        this.h5Fragment?.view?.findViewById<TextView>(R.id.tv_right)?.apply {
            OrderShareDialog(activity, ShareData(shareType, title, path, shareDataItems)).show(this)

        }
    }

}
