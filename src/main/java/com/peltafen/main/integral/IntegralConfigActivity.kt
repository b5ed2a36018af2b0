/*
 * Shows a points-usage rule passed in through the launching Intent, lets the user edit it, and
 * saves it to the server. initView reads the rule, paints the expiry choice and the two numeric
 * fields from it, then attaches listeners. The listeners change that same rule object in place as
 * the user picks a reset date, switches between unlimited and timed expiry, or types a rate.
 * submit copies the condition field into the rule and posts it. On success it closes the screen
 * and broadcasts a refresh event.
 */
package com.peltafen.main.integral

import android.text.Editable
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.EventRefreshIntegralConfig
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.IntegralUseRuleBean
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_integral_config.*
import org.greenrobot.eventbus.EventBus

/**
 * @desc：积分规则设置界面
 */
class IntegralConfigActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_integral_config

    /**
     * Shared state: null until initView, written by every listener and sent by submit; when it
     * stays null, each edit is skipped.
     */
    private var integralUseRule: IntegralUseRuleBean? = null

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "积分规则设置"
    }

    override fun initView() {
        super.initView()
        // Read before refreshUI and initListener, since both work on this field.
        integralUseRule = intent.getSerializableExtra("integralUseRuleBean") as IntegralUseRuleBean?

        refreshUI()
        initListener()
    }

    private fun refreshUI() {
        integralUseRule?.let { integralUseRule ->
            integralUseRule.apply {
                // expireType 0 means unlimited and any other value means timed; a resetDate such
                // as "03-15" is shown as "03 月 15 日 ".
                if (expireType == 0) {
                    iv_time.setImageResource(R.mipmap.icon_address_uncheck)
                    iv_unlimited.setImageResource(R.mipmap.icon_address_check)
                } else {
                    iv_time.setImageResource(R.mipmap.icon_address_check)
                    iv_unlimited.setImageResource(R.mipmap.icon_address_uncheck)
                    tv_time.text = "${resetDate?.replace("-", " 月 ")} 日 "
                }
                et_percent.setText(useRate ?: "")
                // The bean's isEdit flag decides whether the rate can be changed here.
                et_percent.isEnabled = isEdit
                et_enable.setText(useCondition ?: "")
            }
        }
    }

    private fun initListener() {
        tv_time.setOnClickListener {//日期选择
            val mTimePicker: CustomDatePicker
            // 设置可选日期范围
            val beginDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            //设置日期的格式
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            // The picker range is fixed to the 2020 calendar year; a failed parse falls back to
            // time 0.
            beginDate.setTimeInMillis(sdf.parse("2020-01-01")?.time ?: 0)
            endDate.setTimeInMillis(sdf.parse("2020-12-31")?.time ?: 0)
            //自定义日期选择器
            mTimePicker = CustomDatePicker(
                mContext, beginDate, endDate,
                CustomDatePicker.ResultHandler { timestamp -> // 回调接口，获得选中的时间
                    integralUseRule?.resetDate = timestamp
                    // Picking a date also switches the rule to timed expiry, the same as tapping
                    // ll_time.
                    tv_time.text = "${
                        timestamp.replace(
                            "-",
                            " 月 "
                        )
                    } 日 "
                    integralUseRule?.expireType = 1
                    iv_time.setImageResource(R.mipmap.icon_address_check)
                    iv_unlimited.setImageResource(R.mipmap.icon_address_uncheck)
                })
            // The picker opens on the first allowed day, or on the current time if the parse
            // fails.
            mTimePicker.show((sdf.parse("2020-01-01") ?: Date()).time)
        }
        // The toggles only change expireType and the icons; resetDate is kept, so switching back
        // to timed reuses the earlier date.
        ll_unlimited.setOnClickListener {
            integralUseRule?.expireType = 0
            iv_time.setImageResource(R.mipmap.icon_address_uncheck)
            iv_unlimited.setImageResource(R.mipmap.icon_address_check)
        }
        ll_time.setOnClickListener {
            integralUseRule?.expireType = 1
            iv_time.setImageResource(R.mipmap.icon_address_check)
            iv_unlimited.setImageResource(R.mipmap.icon_address_uncheck)
        }
        btn_confirm.setOnClickListener {
            submit()
        }
        et_percent.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val key = s.toString().trim()
                try {
                    // Over 10000, the last character is removed, so typing 10001 leaves 1000, and
                    // the resulting text change stores that value. Text that is not a number
                    // throws; only empty text is then stored, which clears useRate.
                    if (key.toInt() > 10000) {
                        s?.delete(key.length - 1, key.length)
                    } else {
                        integralUseRule?.useRate = key
                    }
                } catch (e: Exception) {
                    if (key.isEmpty()) integralUseRule?.useRate = key
                }
            }
        })
        et_enable.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val key = s.toString().trim()
                try {
                    // Same cap, but nothing is written to the bean here; the condition is copied
                    // only in submit.
                    if (key.toInt() > 10000) {
                        s?.delete(key.length - 1, key.length)
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * 保存积分规则
     */
    private fun submit() {
        showLoadingDialog()
        integralUseRule?.let {
            it.useCondition = et_enable.text.toString().trim()
        }
        // AutoDispose ties the subscription to the screen's scope, so neither callback runs after
        // that scope ends.
        MyRetrofit.create.saveIntegralRule(integralUseRule)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("保存成功")
                finish()
                // Posted after finish so listening screens reload the saved rule.
                EventBus.getDefault().post(EventRefreshIntegralConfig())
            }, {
                hideLoadingDialog()
                // On failure the screen stays open with the edits intact, so the user can retry.
                ToastUtils.showToast(it.message)
            })
    }
}
