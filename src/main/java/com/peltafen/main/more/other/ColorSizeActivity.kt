/*
 * Mirrors a server-side on/off setting in a switch. requestData loads the current status when the
 * view is set up. Each user toggle then sends status "1" or "0" through submitdata. If the update
 * fails, the switch is flipped back so that it shows the server's unchanged value again.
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

class ColorSizeActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_color_size
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).setText("均色均码")
    }

    /**
     * Cleared and refilled on every toggle, so each request carries only the latest "status"
     * entry.
     */
    private val colorSizeParams = HashMap<String, String>()

    override fun initView() {
        super.initView()
        requestData()

        findViewById<Switch>(R.id.tv_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                colorSizeParams.clear()
                if (isChecked) {
                    colorSizeParams["status"] = "1"
                } else {
                    colorSizeParams["status"] = "0"
                }
                submitdata(colorSizeParams)
            }
        }
    }

    private fun submitdata(colorSizeParams: HashMap<String, String>) {
        showLoadingDialog()
        MyRetrofit.create.setColorSizeStatus(colorSizeParams)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("设置成功")
            }, {
                hideLoadingDialog()
                // Undoes the user's toggle; for example, switching on and then getting an error
                // sets it back to off.
                findViewById<Switch>(R.id.tv_switch).isChecked = !findViewById<Switch>(R.id.tv_switch).isChecked
                ToastUtils.showToast(it.message)
            })
    }



    private fun requestData() {
        showLoadingDialog()
        MyRetrofit.create.getNewColorSizeId()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Any status other than 1 shows the switch as off; if loading fails, the switch
                // keeps its layout default.
                findViewById<Switch>(R.id.tv_switch).isChecked = (it.colorSizeStatus == 1)
                hideLoadingDialog()
            }, {
                hideLoadingDialog()
            })
    }

}
