/*
 * Contract between the page bridge and the hosting screen: each member is one action or query that
 * page scripts can reach. Members declared as val, and methods returning String, hand a value back
 * to the page, such as tokens, system and user info, permission answers, or results of navigation,
 * toasts and modals. The rest are one-way commands with at most one text argument.
 */
package com.syvolio.core.h5

/** What the H5 pages may ask of the app; MobileJsInterface (the "androidJSBridge" object) hands every call on to it. */
interface JsListener {
    /**
     * These are read-only values. From Java and from the bridge they appear as getToken() and
     * getFactoryToken(), and likewise for systemInfo, customKeyValue and userInfo below.
     */
    val token: String
    val factoryToken: String
    fun yeb_feedback_success()
    fun yeb_token_past_due()
    fun yeb_token_invalid()
    fun yeb_fuction_setting_integral()
    fun jumpToMaterialDetail(text: String?)
    fun yeb_fuction_setting_supplier()
    fun yeb_fuction_list_click(text: String?)
    fun setRightButton(text: String?)
    fun setCustomizeRightButton(text: String?)
    fun setCustomizeTitle(text: String?)
    val systemInfo: String
    val customKeyValue: String
    /**
     * Some parameters are non-null: those of navigateTo, valueTransmitToH5, navigateBack,
     * navigateResult, jumpProductDetailActivity, showToast and triggerScanningMusic. A Kotlin
     * implementation rejects null for them at call time, while every other text argument may be
     * null.
     */
    fun navigateTo(params: String)
    fun valueTransmitToH5(params: String)
    fun navigateBack(params: String): String
    fun navigateResult(text: String)
    val userInfo: String
    fun checkCameraPermission(): String
    fun callPlatform(params: String?): String
    fun yeb_statistics_chart_click()
    fun changeDroductionHybrid(text: String?)
    fun yeb_fuction_setting_storevalue()
    fun yeb_statistics_description_click()
    fun yeb_supplier_edit_info(text: String?)
    fun yeb_statistics_click(text: String?)
    fun yeb_supplier_bill_list(text: String?)
    fun yeb_order_list_deliver_goods(text: String?)
    fun yeb_add_cut_bed(text: String?)
    fun yeb_cut_bed_list(text: String?)
    fun yeb_jump_goods(text: String?)
    fun yeb_jump_coupon_list()
    fun yeb_coupon_help(text: String?)
    fun yeb_supplier_bill_list_click(text: String?)
    fun yeb_order_list_click(text: String?)
    fun statisticsAuthority(): String
    fun datePickerParams(text: String?)
    fun datePickerParamsRangePicker(text: String?)
    fun datePicker()
    fun combinedTimeControlParams(text: String?)
    fun customerAuthority()
    fun supplierAuthority()
    fun jumpProductDetailActivity(text: String)
    fun yeb_customer_recharge_click(string: String?)
    fun yeb_get_auth_method(): String
    fun yeb_getPrinterType(): String
    fun yeb_factory_add_bill_export()
    fun yeb_factory_show_bill_export()
    fun printInfo(text: String?)
    fun yeb_customer_list_click(text: String?)
    fun statisticsIndex(): String
    fun closeNotice()
    fun closeDialog()
    fun yeb_statistics_current_index_click(saveIndex: String?)
    fun yeb_customer_edit_info(text: String?)
    fun yeb_customer_integral_list(text: String?)
    fun yeb_customer_bill_list(text: String?)
    fun yeb_customer_bill_list_click(text: String?)
    fun outboundInstorageDetail(text: String?)
    fun jumpPosConfig()
    /**
     * showToast, showLoading, hideLoading and showModal each return a String to the page after
     * acting.
     */
    fun showToast(params: String): String
    fun showLoading(params: String?): String
    fun hideLoading(params: String?): String
    fun showModal(params: String?): String
    fun key_entry(text: String?)
    fun factory_material_add(text: String?)
    fun scanAction()
    fun showPicDialog(text: String?)
    fun passParams()
    /**
     * scanActionContinuity is overloaded without and with a text argument, and an implementer must
     * provide both.
     */
    fun scanActionContinuity()
    fun scanActionContinuity(text: String?)
    fun startScanReportAction(text: String?)
    fun showScanHalfScreen(text: String?)
    fun scanActionRestart()
    fun droductionHybrid(text: String?)
    fun JumpSharePdf(text: String?)
    fun triggerScanningMusic(text: String)
    fun finishActivity()
    fun yeb_jump_client_list(text: String?)
    fun yeb_jump_associated_list(text: String?)
    fun yeb_click_back(text: String?)
    fun yeb_scan_bt(text: String?)
    fun shareFactory(text: String?)
}
