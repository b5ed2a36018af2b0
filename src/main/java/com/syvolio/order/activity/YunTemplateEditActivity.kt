/*
 * Edits one cloud-print template. initView reads the template passed as a Serializable extra and
 * fills in its name, number of copies and auto-print switch. The confirm button reads those fields
 * back and sends id, copies and autoPrint to the server behind a loading dialog. The screen closes
 * only when the save succeeds. The request is bound to the screen through AutoDispose and also
 * handed to rxManager.
 */
package com.syvolio.order.activity

import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.YunPrintTemplateData
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.uber.autodispose.AutoDispose

/**
 * 云打印小票模板：打印份数与自动打印
 */
class YunTemplateEditActivity : BaseActivity() {

    var data: YunPrintTemplateData? = null

    override fun getLayoutId(): Int = R.layout.activity_yun_template_edit

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "云打印模板"
    }

    override fun initView() {
        super.initView()
        // Without the extra, data is null: the fields show empty or unchecked, and a later save
        // sends an empty id.
        data = intent.getSerializableExtra("YunPrintTemplateData") as YunPrintTemplateData?
        findViewById<TextView>(R.id.tv_template_name).text = data?.templateName
        findViewById<EditText>(R.id.et_copies).setText(MpsUtils.toString(data?.copies))
        findViewById<Switch>(R.id.sw_auto_print).isChecked = data?.autoPrint ?: false
        findViewById<Button>(R.id.btn_confirm).setOnClickListener { save() }
    }

    private fun save() {
        // The trimmed text is converted by MpsUtils.toInt, so how blank or non-numeric input is
        // handled is decided there.
        val copies = MpsUtils.toInt(findViewById<EditText>(R.id.et_copies).text.toString().trim())
        val map = HashMap<String, Any>()
        map["id"] = data?.id ?: ""
        map["copies"] = copies
        map["autoPrint"] = findViewById<Switch>(R.id.sw_auto_print).isChecked
        // The dialog is hidden on both the success and the error path.
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.create.yunCountAndAutoEdit(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("保存成功")
                    // Only success closes the screen; after an error the user stays and can retry.
                    finish()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
        )
    }
}
