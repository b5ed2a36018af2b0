/*
 * Lets the user change two balance settings through one endpoint: a reversible default-balance
 * switch and a one-way balance-sharing option. initData loads both from the server and sets the
 * switch and the share icon to match. After that, user taps on the switch send isDefault, and the
 * icon sends isShare once the user accepts a confirmation dialog. Once sharing is on, further taps
 * on the icon only show a toast, so it can go from off to on but never back.
 */
package com.peltafen.main.more

import android.widget.ImageView
import android.widget.Switch

import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog

import java.util.concurrent.TimeUnit
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 使用余额设置
 */
@Route(path = "/main/UseBalanceSetActivity")
class UseBalanceSetActivity : BaseActivity() {

    /**
     * Mirrors the server's sharing state; it is set by initData or after a successful share
     * request, and while it is true the share icon only shows a toast.
     */
    private var isShare = false

    override fun getLayoutId(): Int {
        return R.layout.activity_use_balance_set
    }

    override fun initView() {
        super.initView()

        // The isPressed check limits requests to user taps: setting isChecked from initData or
        // from the failure rollback also fires this listener but sends nothing.
        findViewById<Switch>(R.id.tv_switch).setOnCheckedChangeListener { button, b ->
            if (button.isPressed) {
                balanceSetting(b)
            }
        }
        // Only the first click in each second passes, so rapid taps open at most one confirmation
        // dialog; the subscription is tied to the activity's scope.
        RxView.clicks(findViewById<ImageView>(R.id.iv_currency))
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({

                if (isShare) {
                    ToastUtils.showToast("不可关闭")
                    return@subscribe
                }

                PSMsgDialog(mContext)
                    .setTitle("提示")
                    .setMsg("开启余额共享后将无法关闭，且所有门店余额将合并，无法恢复，确认开启？").setRight("开启")
                    .setBtnOkListener(object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            requestShareData(true)
                        }

                        override fun onBtnCancelClick() {
                        }

                    })
                    .show()
            }
            ,{})
    }

    /**
     * The only call passes true; on success the local flag and icon switch to shared, while on
     * failure both stay unchanged and the error message is shown.
     */
    fun requestShareData(isShare: Boolean){
        val params = hashMapOf<String, Any>()
        params["isShare"] = isShare
        showLoadingDialog()
        MyRetrofit.create.balanceSetting(params)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("设置成功")
                this.isShare = true
                findViewById<ImageView>(R.id.iv_currency).setImageResource(R.mipmap.icon_switch_checked)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun balanceSetting(isDefault: Boolean) {
        val params = hashMapOf<String, Any>()
        params["isDefault"] = isDefault
        showLoadingDialog()
        MyRetrofit.create.balanceSetting(params)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("设置成功")
            }, {
                // Rolls the switch back to its state before the tap, e.g. a failed attempt to turn
                // it on leaves it off again.
                findViewById<Switch>(R.id.tv_switch).isChecked = !isDefault
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    override fun initData() {
        super.initData()
        showLoadingDialog()
        MyRetrofit.create.getBalanceSetting()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // The switch and icon change only on success; on error the loading dialog is
                // hidden and only a toast is shown.
                findViewById<Switch>(R.id.tv_switch).isChecked = it.isDefault
                isShare = it.isShare
                if (it.isShare) {
                    findViewById<ImageView>(R.id.iv_currency).setImageResource(R.mipmap.icon_switch_checked)
                } else {
                    findViewById<ImageView>(R.id.iv_currency).setImageResource(R.mipmap.icon_switch_unchecked)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }
}
