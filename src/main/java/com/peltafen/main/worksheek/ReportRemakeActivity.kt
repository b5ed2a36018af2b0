/*
 * Edits two work-order remarks, a repair remark and a time remark, for the order whose id arrives
 * in the launching intent. initView fills both fields from intent extras and wires the clear and
 * save buttons. saveData posts the trimmed text together with the id through
 * MyRetrofit.updateRemake. On success the screen returns RESULT_OK and closes. On failure it only
 * hides the loading dialog and stays open.
 */
package com.peltafen.main.worksheek

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog

class ReportRemakeActivity : BaseActivity() {
    /**
     * Read from the intent in initView and sent unchanged on save. It is null if the extra was
     * absent.
     */
    var id: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_report_remake
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "工单报工备注"
    }

    override fun initView() {
        super.initView()

        val oldRepair = intent.getStringExtra("fixBackRemake")
        val oldTime = intent.getStringExtra("badReportRemake")
        id = intent.getStringExtra("id")
        findViewById<EditText>(R.id.et_remarks_repair).setText(oldRepair)
        findViewById<EditText>(R.id.et_remarks_times).setText(oldTime)

        // Clearing asks for confirmation in a dialog the user cannot dismiss. It empties only the
        // two fields, and nothing is sent until save is pressed.
        findViewById<TextView>(R.id.tv_clean).setOnClickListener {
            PSMsgDialog(mContext)
                    .setTitle("删除确认")
                    .setMsg("请确认是否继续删除")
                    .setBtnOkListener(object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            findViewById<EditText>(R.id.et_remarks_repair).setText("")
                            findViewById<EditText>(R.id.et_remarks_times).setText("")
                        }

                        override fun onBtnCancelClick() {}
                    })
                    .setCancelable(false)
                    .show()
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            saveData()
        }
    }

    private fun saveData() {
        val params = HashMap<String, String?>()
        params["fixBackRemake"] = findViewById<EditText>(R.id.et_remarks_repair).text.toString().trim()
        params["badReportRemake"] = findViewById<EditText>(R.id.et_remarks_times).text.toString().trim()
        params["id"] = id
        showLoadingDialog()
        MyRetrofit.create.updateRemake(params)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("提交成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }, {
                    // Errors show no message here. The fields keep their text, so the user can try
                    // again.
                    hideLoadingDialog()
                })
    }
}
