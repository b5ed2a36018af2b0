/*
 * Edits one system parameter identified by the "id" intent extra. initView reads the extras, wires
 * the listeners, then requests the detail. refreshUI then records the option list, the selected
 * value id and its description. The selection dialog overwrites that same state. The confirm
 * button may ask for confirmation first (oversell key), run an interception check (audit-check
 * key), or submit directly. A successful submit returns RESULT_OK and closes the activity.
 */
package com.peltafen.main.more.systemparams

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ParamsValue
import com.peltafen.main.data.SystemParamsBean
import com.peltafen.main.view.SelectParamsConfigDialog
import com.peltafen.res.LeftMenuTextView
import com.peltafen.res.MenuTextView
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.base.HttpPSResponse
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MUserManager

class ParameterModifyActivity : BaseActivity() {

    var title: String? = null
    var id: String? = null
    var skey: String? = null
    /**
     * These hold the currently chosen rule value. They are seeded from the server's selected
     * option, replaced by dialog picks, and sent as ruleValueId on submit.
     */
    var selectValueId: String? = null
    var selectedDesc: String? = null
    /**
     * This is the option list shown in the selection dialog. It stays null until the detail
     * request succeeds.
     */
    var configData: ArrayList<ParamsValue>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_params_modify
    }

    override fun initView() {
        super.initView()
        intent?.let {
            title = it.getStringExtra("title")
            id = it.getStringExtra("id")
            skey = it.getStringExtra("skey")
        }
        initListener()
        requestData()
    }

    @SuppressLint("CheckResult")
    private fun requestData() {
        showLoadingDialog()
        val map = HashMap<String, Any?>()
        map["id"] = id
        // The request runs through RxSchedulers.compose(), and AutoDispose ties the subscription
        // to scopeProvider. On error, the exception message is shown as a toast.
        MyRetrofit.create.getParamsDetail(map as HashMap<String, String>).compose(RxSchedulers.compose()).`as`(
            AutoDispose.autoDisposable(scopeProvider)
        ).subscribe({ bean: SystemParamsBean? ->
            hideLoadingDialog()
            refreshUI(bean)
        }, { e ->
            hideLoadingDialog()
            ToastUtils.showToast(e.message)
        })
    }

    private fun refreshUI(bean: SystemParamsBean?) {
        bean?.let {
            findViewById<MenuTextView>(R.id.menu_title).setText(it.sname)
            findViewById<MenuTextView>(R.id.menu_desc).setText(it.sdescribe)
            configData = it.ruleValues
            it.ruleValues?.let {
                // Every option is scanned, so if several are flagged selected, the last one wins.
                it.forEach { item ->
                    if (item.selected) {
                        selectValueId = item.ruleValueId
                        selectedDesc = item.sdesc
                        // The picking-count field is revealed only for the PICKING_SETTINGS key
                        // when the selected option's svalue is "1". It is prefilled with that
                        // option's ruleValue.
                        if (bean.skey == Constants.PICKING_SETTINGS && item.svalue == "1") {
                            findViewById<LeftMenuTextView>(R.id.et_picking_num).apply {
                                visibility = View.VISIBLE
                                text = item.ruleValue
                            }
                        }
                    }
                }
            }
            // If no option is selected, selectedDesc stays null and the config label is set to
            // null.
            findViewById<MenuTextView>(R.id.menu_config).setText(selectedDesc)
        }
    }

    private fun initListener() {
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            if (skey == Constants.SYSTEM_SALE_OVERSELL) {
                val str = findViewById<MenuTextView>(R.id.menu_config).text
                // When the oversell value text contains "不允许" (not allowed), a confirmation dialog
                // is shown. Only OK submits; Cancel does nothing. The return also skips the
                // audit-check branch.
                if (str.contains("不允许")) {
                    PSMsgDialog(mContext)
                        .setTitle("确认关闭负库存开单？")
                        .setMsg("关闭负库存开单后，将影响您的开单效率")
                        .setBtnOkListener(object : BtnMsgOkListener {
                            override fun onBtnOkClick() {
                                submitData()
                            }

                            override fun onBtnCancelClick() {
                            }
                        }).show()
                    return@setOnClickListener
                }
            }
            // For the audit-check key, the interception request runs first and calls submitData
            // only if it succeeds.
            if (skey == Constants.OUTBOUND_PROCESS_AUDIT_CHECK) { //个性化拦截 审核单据是否开启
                personalizedInterception()
            } else {
                submitData()
            }
        }

        findViewById<MenuTextView>(R.id.menu_config).setOnClickListener {
            showSelectConfigDialog()
        }
    }

    @SuppressLint("CheckResult")
    internal fun submitData() {
        showLoadingDialog()
        val map = HashMap<String, Any?>()
        map["id"] = id
        map["ruleValueId"] = selectValueId
        map["providerId"]= MUserManager.getProviderId()
        map["userId"]= MUserManager.getUserID()
        // The pick limit is sent only while its field is visible. For example, a text of 5 becomes
        // ruleValue {"pickingOrderLimitNum":5}.
        if (findViewById<LeftMenuTextView>(R.id.et_picking_num).visibility == View.VISIBLE) {
            map["ruleValue"] = "{\"pickingOrderLimitNum\":" + findViewById<LeftMenuTextView>(R.id.et_picking_num).text + "}"
        }
        MyRetrofit.create.modifyParams(map as HashMap<String, String>).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ bean: SystemParamsBean? ->
                hideLoadingDialog()
                ToastUtils.showToast("编辑成功")
                // RESULT_OK tells the launching screen that the parameter was changed.
                setResult(Activity.RESULT_OK)
                finish()
            }, { e ->
                hideLoadingDialog()
                ToastUtils.showToast(e.message)
            })
    }

    /**
     * 个性化拦截
     */
    @SuppressLint("CheckResult")
    private fun personalizedInterception() {
        showLoadingDialog()
        val map = HashMap<String, Any?>()
        map["id"] = id
        map["ruleValueId"] = selectValueId
        // Only the same id and ruleValueId are sent here. The response body is ignored: any
        // success proceeds to submitData, and an error only shows a toast.
        MyRetrofit.create.personalizedInterception(map as HashMap<String, String>).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ bean: HttpPSResponse<String>? ->
                hideLoadingDialog()
                submitData()
            }, { e ->
                hideLoadingDialog()
                ToastUtils.showToast(e.message)
            })
    }

    private fun showSelectConfigDialog() {
        // The dialog gets the current selection id and the option list. Its callback receives the
        // picked ParamsValue.
        SelectParamsConfigDialog(mContext).showDialog(selectValueId, configData) {
            selectValueId = it.ruleValueId
            selectedDesc = it.sdesc
            findViewById<MenuTextView>(R.id.menu_config).setText(selectedDesc)
            dealOtherViewVisibility(it)
        }
    }

    /**
     * 某些特殊的参数特殊处理
     */
    private fun dealOtherViewVisibility(bean: ParamsValue) {
        // This runs on every pick. Choosing a value other than svalue "1" hides the field again,
        // so submitData stops sending ruleValue.
        findViewById<LeftMenuTextView>(R.id.et_picking_num).visibility = if (skey == Constants.PICKING_SETTINGS && bean.svalue == "1") View.VISIBLE else View.GONE
    }

    override fun initTitle() {
        super.initTitle()
        // The title comes from the "title" extra read in initView.
        findViewById<TextView>(R.id.tv_title).setText(title)
    }
}
