/*
 * Lets the user bind a cloud print box to a store, or change the store of an existing binding,
 * then save it to the server. The mode comes from the optional YunPrintData extra: a non-empty id
 * means editing, otherwise a new binding is built. For a new binding, scanning a QR code supplies
 * deviceId and deviceKey, and getPrintListData then asks the server for the printer attached to
 * that box and keeps it in printListData. Picking a store writes storeId and storeName into the
 * same yunPrintData object, and confirm checks these pieces before sending either a bind or an
 * update request.
 */
package com.syvolio.order.activity

import android.Manifest
import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.PrintListData
import com.syvolio.core.data.YunPrintData
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.activity.qrcode.CaptureActivity
import com.syvolio.order.dialog.SimpleListPopWin
import java.util.HashMap
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/order/YunPrintCreateActivity")
class YunPrintCreateActivity<T> : BaseActivity(), View.OnClickListener {

    /**
     * Shared mutable record that the store picker, the scan result and bindPrint all read and
     * write; it is assigned in initView, before any click listener is attached.
     */
    lateinit var yunPrintData: YunPrintData

    override fun getLayoutId(): Int {
        return R.layout.activity_yun_create
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        val serializableExtra = intent.getSerializableExtra("yunPrintData")
        // When no extra is passed, a blank YunPrintData is used, which puts the screen in
        // new-binding mode.
        yunPrintData = (serializableExtra ?: YunPrintData()) as YunPrintData

        // Only an existing record, one with a non-empty id, pre-fills the printer and store
        // fields; a new one stays blank until a scan and a store choice.
        if (yunPrintData.id.isNotEmpty()) {
            yunPrintData = serializableExtra as YunPrintData
            findViewById<TextView>(R.id.tv_print_id).text = yunPrintData.printerName
            findViewById<TextView>(R.id.tv_shop).text = yunPrintData.storeName
        }

        initListener()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_shop).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_print_id).setOnClickListener(this)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops: a store must be chosen,
     * scanned device credentials must exist, and a printer must be known. For example, a new
     * binding whose box reported no printers leaves printListData null and stops at the third
     * check.
     */
    private fun bindPrint() {
        val storeId = yunPrintData.storeId
        if (storeId.isNullOrEmpty()) {
            ToastUtils.showToast("请先选择店铺")
            return
        } else if (yunPrintData.deviceId.isEmpty() || yunPrintData.deviceKey.isEmpty()) {
            ToastUtils.showToast("请先扫码配置打印机")
            return
        } else if (yunPrintData.id.isNullOrEmpty() && printListData == null) {
            ToastUtils.showToast("当前未获取到打印机，请先连接打印机")
            return
        }

        showLoadingDialog()

        val params: MutableMap<String, Any?> = HashMap()
        params["storeId"] = yunPrintData.storeId
        params["storeName"] = yunPrintData.storeName

        val create = MyRetrofit.create

        // With no id, the bind request sends the device credentials plus the printer details found
        // after the scan. Otherwise the update sends only the id and the store fields, so editing
        // can change the store but not the device.
        val call = if (yunPrintData.id.isNullOrEmpty()) {
            params["deviceId"] = yunPrintData.deviceId
            params["deviceKey"] = yunPrintData.deviceKey

            params["devicePort"] = printListData?.port
            params["driverName"] = printListData?.driver_name
            params["printerId"] = printListData?.id
            params["printerName"] = printListData?.printer_name

            create.yunPrintBind(params)
        } else {
            params["id"] = yunPrintData.id
            create.yunPrintUpdate(params)
        }
        val next = call
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
        // On success the loading dialog is hidden and the screen closes; on error the dialog is
        // hidden and the error message is shown.
        next
            .subscribe({ response: Any ->
                hideLoadingDialog()
                ToastUtils.showToast("保存成功")
                finish()
            }, { e ->
                hideLoadingDialog()
                ToastUtils.showToast(e.message)
            })
    }

    /**
     * Request code passed to CaptureActivity and matched again in onActivityResult.
     */
    val SCAN_REQUEST = 102

    /**
     * Set only by getPrintListData when the first printer has an accepted driver_type; the
     * new-binding path of bindPrint needs it.
     */
    var printListData: PrintListData? = null

    /**
     * Uses the credentials just taken from the scan; only the first printer in the returned list
     * is examined.
     */
    private fun getPrintListData() {
        showLoadingDialog()
        var params: MutableMap<String, Any?> = HashMap()
        params["deviceId"] = yunPrintData.deviceId
        params["deviceKey"] = yunPrintData.deviceKey

        rxManager.subscribe(
            MyRetrofit.create.yunBindList(params)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ list ->
                    hideLoadingDialog()
                    if (list.isNullOrEmpty()) {
                        ToastUtils.showToast("云盒未连接打印机")
                        return@subscribe
                    }

                    // This local shadows the field and is copied into it only in the else branch.
                    var printListData = list[0]

                    // driver_type "0" is refused and also reported through printAdaptation; "2" is
                    // refused; any other value is accepted, and the printer name replaces the
                    // deviceId shown on screen.
                    when (printListData.driver_type) {
                        "0" -> {
                            ToastUtils.showToast("很抱歉，暂不支持该打印机，我们将尽快完成该打印机型号适配")
                            printAdaptation(printListData.id)
                        }
                        "2" -> {
                            ToastUtils.showToast("很抱歉，不支持该打印机")
                        }
                        else -> {
                            this.printListData = printListData
                            findViewById<TextView>(R.id.tv_print_id).text = printListData.printer_name
                        }

                    }

                }, { e ->
                    hideLoadingDialog()
                    ToastUtils.showToast(e.message)
                })
        )
    }

    /**
     * Sends a request with the device credentials, the user's phone number and the printer id; a
     * successful response is ignored and only errors are shown.
     */
    private fun printAdaptation(printerId: String) {
        val params: MutableMap<String, Any?> = HashMap()
        params["deviceId"] = yunPrintData.deviceId
        params["deviceKey"] = yunPrintData.deviceKey
        params["phone"] = MUserManager.getPhoneNumber()
        params["printerId"] = printerId

        rxManager.subscribe(
            MyRetrofit.create.printAdaptation(params)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ res ->

                }, { e ->
                    ToastUtils.showToast(e.message)
                })
        )
    }

    /**
     * Items are generic, but only CustBean items change the screen and yunPrintData; items of any
     * other type are ignored.
     */
    private fun createShopDialog(list: List<T>) {
        val popWindow = SimpleListPopWin<T>(mContext)
        popWindow.setBtnTopListener(object : SimpleListPopWin.OnItemClickListener<T> {
            override fun onItemClick(item: T) {
                if (item is CustBean) {
                    findViewById<TextView>(R.id.tv_shop).text = item.name

                    yunPrintData.storeId = item.id
                    yunPrintData.storeName = item.name
                }
            }
        })
        popWindow.setListData(list)
        // Opens the list as a drop-down anchored under the shop field.
        popWindow.showAsDropDown(findViewById<TextView>(R.id.tv_shop), 0, 0, 5)
    }

    private fun searchStore() {
        rxManager.subscribe(
            MyRetrofit.create
                .storesSearch()
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(
                    { list ->
                        val custList = ArrayList<CustBean>()
                        // A null list results in an empty custList, so the popup still opens with
                        // nothing in it.
                        list?.forEach { shop ->
                            custList.add(CustBean(shop.id!!, shop.storeName!!))
                        }
                        createShopDialog(custList as List<T>)
                    }, { e: Throwable ->
                        ToastUtils.showToast(
                            GlobalApplication.getContext()
                            , e.message)
                    }
                )
        )
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_shop -> {
                searchStore()
            }
            R.id.tv_print_id -> {
                // In edit mode, tapping the printer field does nothing, so the device stays the
                // same.
                if (yunPrintData.id.isNullOrEmpty()) {
                    jumpCaptureActivity(this)
                }
            }
            R.id.btn_confirm -> {
                bindPrint()
            }
        }
    }

    /**
     * Each entry in rejects matches, by its index, the permission at the same index.
     */
    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    private fun jumpCaptureActivity(baseActivity: YunPrintCreateActivity<T>) {
        CaptureActivity.startForResult(baseActivity, SCAN_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results from other requests, and cancelled scans, are ignored.
        if (resultCode == RESULT_OK && requestCode == SCAN_REQUEST) {
            try {
                val scanResult = data?.getStringExtra("SCAN_RESULT")
                // A null scan result or an unparsable token throws here and falls to the catch,
                // which shows the same prompt to scan a printer code.
                val paramsMap = MpsUtils.getParamsMap(scanResult!!)
                // The "token" parameter is Base64 of "deviceId:deviceKey"
                val bytes = Base64.decode(paramsMap["token"], Base64.DEFAULT)
                val token = String(bytes, Charsets.UTF_8)

                // For example, a decoded token of "abc:xyz" gives deviceId "abc" and deviceKey
                // "xyz"; a token without a colon is rejected.
                if (token.contains(":")) {

                    yunPrintData.deviceId = token.split(":")[0]
                    yunPrintData.deviceKey = token.split(":")[1]

                    // Shows the deviceId until getPrintListData succeeds and replaces it with the
                    // printer name.
                    findViewById<TextView>(R.id.tv_print_id).text = yunPrintData.deviceId
                    getPrintListData()
                } else {
                    ToastUtils.showToast("请扫描云打印机二维码")
                }
            } catch (e: Exception) {
                ToastUtils.showToast("请扫描云打印机二维码")
            }
        }
    }

}
