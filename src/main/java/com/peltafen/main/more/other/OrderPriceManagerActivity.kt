/*
 * Mirrors a server-side business setting of type "2" in a switch. requestData reads it with
 * getBusinessSetting("2"), and each user toggle posts the new status with type "2" to
 * setBusinessSetting. On success a toast confirms the change. On failure the switch is flipped
 * back and the error message is shown.
 */
package com.peltafen.main.more.other

import android.widget.Switch
import android.widget.TextView

import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose

class OrderPriceManagerActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_order_price_manager
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).setText("开单价格管理")
    }

    /**
     * Cleared on each toggle, so it holds only the status and type of the current request.
     */
    private val orderPriceParams = HashMap<String, String>()

    override fun initView() {
        super.initView()
        requestData()

        findViewById<Switch>(R.id.tv_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                orderPriceParams.clear()
                if (isChecked) {
                    orderPriceParams["status"] = "1"
                } else {
                    orderPriceParams["status"] = "0"
                }
                // This must stay equal to the "2" read in requestData; otherwise the switch would
                // show one setting while changing another.
                orderPriceParams["type"] = "2"
                submitdata(orderPriceParams)
            }
        }
    }

    private fun submitdata(orderPriceParams: HashMap<String, String>) {
        showLoadingDialog()
        MyRetrofit.create.setBusinessSetting(orderPriceParams)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("设置成功")
            }, {
                hideLoadingDialog()
                // Restores the switch to its value before the failed tap, which again matches the
                // server.
                findViewById<Switch>(R.id.tv_switch).isChecked = !findViewById<Switch>(R.id.tv_switch).isChecked
                ToastUtils.showToast(it.message)
            })
    }

    override fun finish() {
        super.finish()
    }

    private fun requestData() {
        showLoadingDialog()
        MyRetrofit.create.getBusinessSetting("2")
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Only a status of 1 turns the switch on; any other value leaves it off.
                findViewById<Switch>(R.id.tv_switch).isChecked = (it.status == 1)
                hideLoadingDialog()
            }, {
                hideLoadingDialog()
            })
    }

}
