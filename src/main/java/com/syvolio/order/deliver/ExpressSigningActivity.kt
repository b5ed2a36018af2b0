/*
 * Edits and submits the electronic waybill account and password for one express company. initView
 * reads the ExpressDataItem passed as the "expressDataItem" extra and prefills both fields. The
 * confirm button runs expressSign, which validates the trimmed input and posts shipperCode,
 * account and password. On success it shows the server message and closes. On failure it shows the
 * error and stays open.
 */
package com.syvolio.order.deliver

import android.annotation.SuppressLint
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.Validator
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ExpressDataItem
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R

import java.util.HashMap
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/order/ExpressSigningActivity")
class ExpressSigningActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_express_sign
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "快递公司签约"
    }

    /**
     * Set in initView. The cast throws if the extra is missing or is not an ExpressDataItem, so
     * callers must always pass it.
     */
    lateinit var item: ExpressDataItem
    override fun initView() {
        super.initView()
        item = intent.getSerializableExtra("expressDataItem") as ExpressDataItem
        findViewById<TextView>(R.id.tv_name).text = item.shipperCompany

        findViewById<EditText>(R.id.et_code).setText(item.customerCode)
        findViewById<EditText>(R.id.et_password).setText(item.customerPassword)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            expressSign()
        }
    }

    @SuppressLint("CheckResult")
    private fun expressSign(){
        // Trimmed, so input made only of spaces counts as empty below.
        val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
        val password = findViewById<EditText>(R.id.et_password).text.toString().trim()
        // Checks run in order: empty code, empty password, emoji in code, emoji in password. The
        // first failure shows its toast and returns before any loading dialog or request.
        if(code.isEmpty()){
            ToastUtils.showToast("请先设置电子面单账号")
            return
        }
        if(password.isEmpty()){
            ToastUtils.showToast("请先设置电子面单密码")
            return
        }
        if(Validator.containsEmoji(code)){
            ToastUtils.showToast("不可输入特殊字符")
            return
        }
        if(Validator.containsEmoji(password)){
            ToastUtils.showToast("不可输入特殊字符")
            return
        }

        showLoadingDialog()
        // The keys shipperCode, account and password form the request body sent to expressSign.
        val map = HashMap<String, String>()
        map["shipperCode"] = item.shipperCode
        map["account"] = code
        map["password"] = password
        // Not registered with rxManager; the AutoDispose scope alone ends the request if the
        // activity goes away, and the CheckResult suppression covers the unused return value.
        MyRetrofit.create.expressSign(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.msg)
                // Closes the screen, so the previous screen's onResume runs and can reload the
                // statuses.
                finish()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
    }
}
