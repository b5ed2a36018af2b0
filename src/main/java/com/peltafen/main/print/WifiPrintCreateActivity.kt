/*
 * Binds a new cloud printer, or edits a bound one when a BindPrintData arrives as "wifiData". The
 * extra is read in initTitle, and initView uses it to prefill the fields. bind() posts the trimmed
 * fields to either the bind or the update path and closes the screen on success.
 */
package com.peltafen.main.print

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.BindPrintData
import com.uber.autodispose.AutoDispose

/**
 * 绑定/编辑无线云打印机（wifiData 为已绑定的打印机时编辑）
 */
class WifiPrintCreateActivity : BaseActivity() {

    var wifiData: BindPrintData? = null

    override fun getLayoutId(): Int = R.layout.activity_wifi_print_create

    override fun initTitle() {
        super.initTitle()
        wifiData = intent.getParcelableExtra("wifiData")
        findViewById<TextView>(R.id.tv_title).text = if (wifiData == null) "添加无线云打印机" else "编辑无线云打印机"
    }

    override fun initView() {
        super.initView()
        wifiData?.let {
            findViewById<EditText>(R.id.et_device_id).setText(it.printDeviceId)
            findViewById<EditText>(R.id.et_name).setText(it.printDeviceName)
            findViewById<EditText>(R.id.et_remark).setText(it.remark)
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener { bind() }
    }

    private fun bind() {
        val deviceId = findViewById<EditText>(R.id.et_device_id).text.toString().trim()
        val map = HashMap<String, Any>()
        map["printDeviceId"] = deviceId
        map["printDeviceName"] = findViewById<EditText>(R.id.et_name).text.toString().trim()
        map["remark"] = findViewById<EditText>(R.id.et_remark).text.toString().trim()
        // An id is added only for an existing printer, and the same check chooses the url below.
        wifiData?.id?.let { map["id"] = it }
        // A wifiData whose id is null goes to the bind path, just like a new printer.
        val url = if (wifiData?.id == null) "/factory/mobile/cloudPrintDevice/bind" else "/factory/mobile/cloudPrintDevice/update"
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.create.wifiPrintBind(url, map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("保存成功")
                    finish()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
        )
    }
}
