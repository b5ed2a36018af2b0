/*
 * Bridges a web page in a WebView to native app features: each method marked @JavascriptInterface
 * can be called from the page's JavaScript, and each forwards its arguments to one JsListener held
 * in a mutable field. Nothing reaches native code until setJsListener has supplied a listener.
 * Before that, or after it is cleared with null, methods returning a String give null and the rest
 * do nothing. Arguments and results are plain strings, often JSON text, and apart from two null
 * checks the bridge does not look at them, so the page and the listener must agree on their
 * format.
 */
package com.syvolio.core.h5

import android.webkit.JavascriptInterface

/**
 * @description Web 端原生交互
 */
class MobileJsInterface {

    /**
     * js Listener
     */
    private var jsListener: JsListener? = null

    /**
     * 获取 Token
     */
    @JavascriptInterface
    fun getToken(): String? {
        // Gives null while no listener is attached, and otherwise the listener's token property,
        // which may itself be null; most String-returning bridge methods below follow this same
        // two-step pattern.
        if (jsListener == null) return null
        return jsListener?.token
    }

    /**
     * 获取员工工厂 Token
     */
    @JavascriptInterface
    fun getFactoryToken(): String? {
        // Same rule as getToken, reading the listener's factoryToken property instead.
        if (jsListener == null) return null
        return jsListener?.factoryToken
    }

    /**
     * 获取系统信息
     */
    @JavascriptInterface
    fun getSystemInfo(): String? {
        // The page receives exactly the string the listener builds for systemInfo; the bridge adds
        // no formatting of its own.
        if (jsListener == null) return null
        return jsListener?.systemInfo
    }

    /**
     * 获取自定义键的参数 需要 json字符串提供
     */
    @JavascriptInterface
    fun getCustomKeyValue(): String? {
        // The note above says a JSON string is expected; the bridge passes it through unparsed, so
        // the page and the listener must agree on the format.
        if (jsListener == null) return null
        return jsListener?.customKeyValue
    }

    /**
     * h5跳转原生不同的功能
     */
    @JavascriptInterface
    fun navigateTo(text: String) {
        // One-way call: the page's text goes to the listener's params argument, and nothing comes
        // back; with no listener the call is silently dropped.
        jsListener?.navigateTo(params = text)
    }

    /**
     * 返回上一页
     */
    @JavascriptInterface
    fun navigateBack(text: String): String? {
        if (jsListener == null) return null
        // Unlike navigateTo, the listener's reply goes back to the page, so JavaScript can read
        // the outcome as a string.
        return jsListener?.navigateBack(params = text)
    }

    /**
     * 将h5数据传递给原生
     */
    @JavascriptInterface
    fun valueTransmitToH5(text: String) {
        // The page's text flows into the listener; this call returns nothing to the page.
        jsListener?.valueTransmitToH5(params = text)
    }

    /**
     * 调用平台
     */
    @JavascriptInterface
    fun callPlatform(text: String): String? {
        if (jsListener == null) return null
        // Returns the listener's string result to the calling script, or null if no listener is
        // set.
        return jsListener?.callPlatform(params = text)
    }

    /**
     * 显示 Toast
     */
    @JavascriptInterface
    fun showToast(text: String): String? {
        if (jsListener == null) return null
        return jsListener?.showToast(params = text)
    }

    /**
     * 显示 Loading
     */
    @JavascriptInterface
    fun showLoading(text: String): String? {
        if (jsListener == null) return null
        // showLoading and hideLoading are separate calls that each return the listener's reply, so
        // the page must issue them in matching pairs.
        return jsListener?.showLoading(params = text)
    }

    /**
     * 隐藏 Loading
     */
    @JavascriptInterface
    fun hideLoading(text: String): String? {
        if (jsListener == null) return null
        return jsListener?.hideLoading(params = text)
    }

    /**
     * 显示 Modal
     */
    @JavascriptInterface
    fun showModal(text: String): String? {
        if (jsListener == null) return null
        // Returns the listener's answer for the modal as a string, or null with no listener
        // attached.
        return jsListener?.showModal(params = text)
    }

    /**
     * 跳转到供应商红包权益设置页面
     */
    @JavascriptInterface
    fun yeb_supplier_edit_info(id: String?) {
        // Nullable parameters such as id are forwarded as received, null included, so listener
        // implementations must accept null.
        jsListener?.yeb_supplier_edit_info(id)
    }

    /**
     * H5原生交互，退出客户版本
     */
    @JavascriptInterface
    fun navigateResult(id: String?) {
        // Unlike its neighbours, this maps a null id to an empty string, so the listener always
        // receives a non-null value; a call with null arrives as "".
        jsListener?.navigateResult(id ?: "")
    }

    /**
     * 账单管理
     */
    @JavascriptInterface
    fun yeb_supplier_bill_list(id: String?) {
        jsListener?.yeb_supplier_bill_list(id)
    }

    /**
     * 账单管理_切换
     */
    @JavascriptInterface
    fun yeb_supplier_bill_list_click(fromId: String?) {
        jsListener?.yeb_supplier_bill_list_click(fromId)
    }

    /**
     * 订单列表_切换
     */
    @JavascriptInterface
    fun yeb_order_list_click(id: String?) {
        jsListener?.yeb_order_list_click(id)
    }

    /**
     * 客户列表_切换
     */
    @JavascriptInterface
    fun yeb_customer_list_click(id: String?) {
        jsListener?.yeb_customer_list_click(id)
    }

    /**
     * 跳转供应商页面到编辑客户
     */
    @JavascriptInterface
    fun yeb_customer_edit_info(params: String?) {
        jsListener?.yeb_customer_edit_info(params)
    }

    /**
     * 跳转到日常账，如果传递了id 就是编辑
     */
    @JavascriptInterface
    fun yeb_customer_bill_list(params: String?) {
        jsListener?.yeb_customer_bill_list(params)
    }

    /**
     * 客户管理 日常账
     */
    @JavascriptInterface
    fun yeb_customer_bill_list_click(params: String?) {
        jsListener?.yeb_customer_bill_list_click(params)
    }

    /**
     * 进出库供应商详情
     */
    @JavascriptInterface
    fun outboundInstorageDetail(params: String?) {
        jsListener?.outboundInstorageDetail(params)
    }

    /**
     * 意见反馈成功
     */
    @JavascriptInterface
    fun yeb_feedback_success() {
        // No-argument notifications like this one carry no payload; only the fact that the call
        // happened reaches the listener.
        jsListener?.yeb_feedback_success()
    }

    /**
     * H5端接收上一版的token过期
     */
    @JavascriptInterface
    fun yeb_token_past_due() {
        // Kept apart from yeb_token_invalid below, so the listener can react to the two token
        // states differently.
        jsListener?.yeb_token_past_due()
    }

    /**
     * H5端接收上一版的token无效
     */
    @JavascriptInterface
    fun yeb_token_invalid() {
        jsListener?.yeb_token_invalid()
    }

    /**
     * 供应商功能管理
     */
    @JavascriptInterface
    fun yeb_fuction_setting_supplier() {
        jsListener?.yeb_fuction_setting_supplier()
    }

    fun setJsListener(jsListener: JsListener?) {
        this.jsListener = jsListener
    }

    /**
     * 功能列表_切换 跳转到其他APP功能点击
     */
    @JavascriptInterface
    fun yeb_fuction_list_click(id: String?) {
        jsListener?.yeb_fuction_list_click(id)
    }

    /**
     * 页面右侧按钮设置跳转地址
     */
    @JavascriptInterface
    fun setRightButton(pathName: String?) {
        // Forwards pathName unchanged; setCustomizeRightButton below takes the same kind of
        // argument but reaches a different listener method.
        jsListener?.setRightButton(pathName)
    }

    /**
     * 页面右侧按钮设置跳转地址-页面传
     */
    @JavascriptInterface
    fun setCustomizeRightButton(pathName: String?) {
        jsListener?.setCustomizeRightButton(pathName)
    }

    /**
     * 页面标题设置H5
     */
    @JavascriptInterface
    fun setCustomizeTitle(customizeTitle: String?) {
        // A null title is passed on as null, so the listener decides what to show in that case.
        jsListener?.setCustomizeTitle(customizeTitle)
    }

    /**
     * 订单列表
     */
    @JavascriptInterface
    fun yeb_order_list_deliver_goods(json: String?) {
        jsListener?.yeb_order_list_deliver_goods(json)
    }

    /**
     * 新增床号
     */
    @JavascriptInterface
    fun yeb_add_cut_bed(json: String?) {
        jsListener?.yeb_add_cut_bed(json)
    }

    /**
     * 床号列表
     */
    @JavascriptInterface
    fun yeb_cut_bed_list(json: String?) {
        jsListener?.yeb_cut_bed_list(json)
    }

    /**
     * @Description: 日期控件参数
     */
    @JavascriptInterface
    fun datePickerParams(json: String?) {
        // The date picker settings travel as a raw string in json; the bridge does not check that
        // it parses.
        jsListener?.datePickerParams(json)
    }

    /**
     * @Description: 打印
     */
    @JavascriptInterface
    fun printInfo(json: String?) {
        jsListener?.printInfo(json)
    }

    /**
     * Forwards json unchanged to the listener method of the same name.
     */
    @JavascriptInterface
    fun combinedTimeControlParams(json: String?) {
        jsListener?.combinedTimeControlParams(json)
    }

    /**
     * Takes no argument and returns nothing to the page.
     */
    @JavascriptInterface
    fun datePicker() {
        jsListener?.datePicker()
    }

    /**
     * @Description: 日期控件参数(点击确认时间之后，原生返回给h5开始时间及结束时间)
     */
    @JavascriptInterface
    fun datePickerParamsRangePicker(text: String) {
        // text is declared non-null, so a null from the bridge fails Kotlin's generated parameter
        // check before the listener is reached; the String? methods accept null instead.
        jsListener?.datePickerParamsRangePicker(text)
    }

    /**
     * 跳转到物料详情
     */
    @JavascriptInterface
    fun jumpToMaterialDetail(text: String) {
        jsListener?.jumpToMaterialDetail(text)
    }

    /**
     * 客户权限设置
     */
    @JavascriptInterface
    fun customerAuthority() {
        jsListener?.customerAuthority()
    }

    /**
     * 代理供应商权限设置
     */
    @JavascriptInterface
    fun supplierAuthority() {
        jsListener?.supplierAuthority()
    }

    /**
     * 跳转到产品详情
     */
    @JavascriptInterface
    fun jumpProductDetailActivity(text: String) {
        jsListener?.jumpProductDetailActivity(text)
    }

    /**
     * 统计删除index
     */
    @JavascriptInterface
    fun yeb_statistics_click(id: String?) {
        jsListener?.yeb_statistics_click(id)
    }

    /**
     * 统计权限设置
     */
    @JavascriptInterface
    fun statisticsAuthority(): String? {
        if (jsListener == null) return null
        // Returns the listener's string to the page, or null when unattached.
        return jsListener?.statisticsAuthority()
    }

    /**
     * H5原生交互 招聘登录获取用户信息使用
     */
    @JavascriptInterface
    fun getUserInfo(): String? {
        // No explicit check here, but the safe call gives the same result: null while no listener
        // is set.
        return jsListener?.userInfo
    }

    /**
     *  招聘H5端扫码交互 检查相机权限
     */
    @JavascriptInterface
    fun checkCameraPermission(): String? {
        if (jsListener == null) return null
        // Returns the listener's string result, so the page can read it before it starts scanning.
        return jsListener?.checkCameraPermission()
    }

    /**
     * 用户积分跳转供应商客户积分页面
     */
    @JavascriptInterface
    fun yeb_customer_integral_list(json: String?) {
        jsListener?.yeb_customer_integral_list(json)
    }

    /**
     * 积分设置
     */
    @JavascriptInterface
    fun yeb_fuction_setting_integral() {
        jsListener?.yeb_fuction_setting_integral()
    }

    /**
     * 客户管理-流水-图表
     */
    @JavascriptInterface
    fun yeb_statistics_chart_click() {
        jsListener?.yeb_statistics_chart_click()
    }

    /**
     * 统计App Productionhybrid
     */
    @JavascriptInterface
    fun changeDroductionHybrid(json: String?) {
        jsListener?.changeDroductionHybrid(json)
    }

    /**
     * 描述-切换
     */
    @JavascriptInterface
    fun yeb_statistics_description_click(){
        jsListener?.yeb_statistics_description_click()
    }

    /**
     * 统计当前的index
     */
    @JavascriptInterface
    fun yeb_statistics_current_index_click(saveIndex: String?){
        jsListener?.yeb_statistics_current_index_click(saveIndex)
    }

    /**
     * 获取当前的index
     */
    @JavascriptInterface
    fun statisticsIndex(): String?{
        if (jsListener == null) return null
        // Reads the value back through the listener; whether it matches what was sent earlier with
        // yeb_statistics_current_index_click depends on the listener keeping it.
        return jsListener?.statisticsIndex()
    }

    /**
     *@Description: 跳到客户功能管理
     */
    @JavascriptInterface
    fun yeb_customer_recharge_click(json: String?){
        jsListener?.yeb_customer_recharge_click(json)
    }

    /**
     * 获取token状态
     */
    @JavascriptInterface
    fun getAuthMethod(): String?{
        if (jsListener == null) return null
        // The page calls getAuthMethod, but the listener method is yeb_get_auth_method, so
        // renaming either side must keep this mapping.
        return jsListener?.yeb_get_auth_method()
    }

    /**
     * 获取打印机型号
     */
    @JavascriptInterface
    fun yeb_getPrinterType(): String?{
        if (jsListener == null) return null
        // Returns the listener's printer type string, or null with no listener.
        return jsListener?.yeb_getPrinterType()
    }

    /**
     * 厂商新建进销存单据成功调取导出
     */
    @JavascriptInterface
    fun yeb_factory_add_bill_export(){
        jsListener?.yeb_factory_add_bill_export()
    }

    /**
     * 厂商导出
     */
    @JavascriptInterface
    fun yeb_factory_show_bill_export(){
        jsListener?.yeb_factory_show_bill_export()
    }

    /**
     * 用户储值跳转供应商客户储值页面
     */
    @JavascriptInterface
    fun yeb_fuction_setting_storevalue() {
        jsListener?.yeb_fuction_setting_storevalue()
    }

    /**
     * @Description: 公告关闭
     */
    @JavascriptInterface
    fun closeNotice() {
        jsListener?.closeNotice()
    }

    /**
     * @Description: 关闭弹框
     */
    @JavascriptInterface
    fun closeDialog() {
        jsListener?.closeDialog()
    }

    /**
     * @Description: 跳转POS设置
     */
    @JavascriptInterface
    fun jumpPosConfig(){
        jsListener?.jumpPosConfig()
    }

    /**
     * @Description: 跳转到产品列表
     */
    @JavascriptInterface
    fun yeb_jump_goods(statusStr: String?){
        jsListener?.yeb_jump_goods(statusStr)
    }

    /**
     * @Description: 跳转优惠券列表
     */
    @JavascriptInterface
    fun yeb_jump_coupon_list(){
        jsListener?.yeb_jump_coupon_list()
    }

    /**
     * @Description: 优惠券帮助
     */
    @JavascriptInterface
    fun yeb_coupon_help(helpStr: String?){
        jsListener?.yeb_coupon_help(helpStr)
    }

    /**
     * @Description: 批量录入
     */
    @JavascriptInterface
    fun key_entry(helpStr: String?){
        jsListener?.key_entry(helpStr)
    }

    /**
     * @Description: 添加物料
     */
    @JavascriptInterface
    fun factory_material_add(helpStr: String?){
        jsListener?.factory_material_add(helpStr)
    }

    /**
     * @Description:分享工厂
     */
    @JavascriptInterface
    fun shareFactory(helpStr: String?){
        jsListener?.shareFactory(helpStr)
    }

    /**
     * @Description:保存图片
     */
    @JavascriptInterface
    fun showPicDialog(url: String?){
        jsListener?.showPicDialog(url)
    }

    /**
     * @Description: 扫一扫
     */
    @JavascriptInterface
    fun scanAction(){
        jsListener?.scanAction()
    }

    /**
     * @Description:客户功能 连续扫一扫
     */
    @JavascriptInterface
    fun scanActionContinuity(){
        jsListener?.scanActionContinuity()
    }
    @JavascriptInterface
    fun scanActionContinuity(num: String?){
        // Overload taking one string, forwarded as is to the listener's one-argument variant; the
        // no-argument version above stays separate.
        jsListener?.scanActionContinuity(num)
    }

    /**
     * @Description:手机扫二维码上报
     */
    @JavascriptInterface
    fun startScanReportAction(inStr: String?){
        jsListener?.startScanReportAction(inStr)
    }

    /**
     * @Description:手机获取信息
     */
    @JavascriptInterface
    fun passParams(){
        jsListener?.passParams()
    }

    /**
     * @Description: 显示扫码半屏
     */
    @JavascriptInterface
    fun showScanHalfScreen(state: String?){
        jsListener?.showScanHalfScreen(state)
    }

    /**
     * @Description:重新扫一扫
     */
    @JavascriptInterface
    fun scanActionRestart(){
        jsListener?.scanActionRestart()
    }


    /**
     * @Description:统计 产品实体店 App
     */
    @JavascriptInterface
    fun droductionHybrid(jsonStr: String?){
        jsListener?.droductionHybrid(jsonStr)
    }

    /**
     * @Description: 分享pdf
     */
    @JavascriptInterface
    fun JumpSharePdf(id: String?){
        jsListener?.JumpSharePdf(id)
    }

    /**
     * @Description: 关闭页面
     */
    @JavascriptInterface
    fun finishActivity(){
        jsListener?.finishActivity()
    }

    /**
     * @Description: 播放扫描成功音乐
     */
    @JavascriptInterface
    fun triggerScanningMusic(success: String?){
        // With success null, the elvis returns before the listener method runs, so the listener
        // never sees null. With no listener, the safe call skips the argument entirely.
        jsListener?.triggerScanningMusic(success ?: return)
    }

    /**
     * @Description:客户列表：跳转到客户列表
     */
    @JavascriptInterface
    fun yeb_jump_client_list(url: String?){
        jsListener?.yeb_jump_client_list(url)
    }

    /**
     * @Description:关联列表：跳转到对应关联UG
     */
    @JavascriptInterface
    fun yeb_jump_associated_list(url: String?){
        jsListener?.yeb_jump_associated_list(url)
    }

    /**
     * @Description: 返回
     */
    @JavascriptInterface
    fun yeb_click_back(url: String?){
        jsListener?.yeb_click_back(url)
    }

    /**
     * @Description: 扫一扫
     */
    @JavascriptInterface
    fun yeb_scan_bt(url: String?){
        // Forwards url unchanged, null included, to the listener method of the same name.
        jsListener?.yeb_scan_bt(url)
    }

}
