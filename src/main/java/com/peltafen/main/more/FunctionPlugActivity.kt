/*
 * Lets the user apply for, stop and restart a housekeeper service, and open its settings. initData
 * loads the current state, and resetView maps its applyStatus code onto the apply image and the
 * stop and settings buttons. The apply and stop handlers send requests and then update the same
 * applyStatus field, which decides what the next tap does.
 */
package com.peltafen.main.more

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.HousekeeperData
import com.syvolio.core.dialog.PSMsgDialog

class FunctionPlugActivity: BaseActivity() {

    /**
     * This is the last known status code. It starts at 0, so a tap on the apply image before the
     * info request returns still sends an application.
     */
    var applyStatus: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_function_plug
    }

    override fun initData() {
        super.initData()
        showLoadingDialog()
        MyRetrofit.create.getHousekeeperInfo().compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
            hideLoadingDialog()
            resetView(it)
        }, {
            hideLoadingDialog()
            ToastUtils.showToast(it.message)
        })
    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.iv_apply).setOnClickListener {
            // Only codes 0 and 3 send an application; for any other code the tap does nothing.
            if (applyStatus == 0 || applyStatus == 3) {
                showLoadingDialog()
                MyRetrofit.create.applyHousekeeper().compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                    hideLoadingDialog()
                    // On success a notice dialog says the request was received and staff will call
                    // within an hour, and the returned data redraws the screen.
                    PSMsgDialog(mContext).setTitle("温馨提示").setMsg("恭喜您，您申请的管家服务我们已收到，售后服务人员会在1小时内与你取得联系，请保持电话畅通").setSingle("我知道了").show()
                    resetView(it)
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
            }
        }

        findViewById<TextView>(R.id.tv_stop).setOnClickListener {
            // Codes 2 and 5 send state 0, and any other code sends 1, so each tap toggles. After 0
            // succeeds the status becomes 4 and the button reads enable; after 1 succeeds it
            // becomes 2 and reads disable. If the request fails, nothing changes.
            val state = if (applyStatus == 2 || applyStatus == 5) 0 else 1
            showLoadingDialog()
            MyRetrofit.create.setHousekeeper(state).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                hideLoadingDialog()
                if (state == 0) {
                    findViewById<TextView>(R.id.tv_stop).text = "启用"
                    applyStatus = 4
                } else {
                    findViewById<TextView>(R.id.tv_stop).text = "停用"
                    applyStatus = 2
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
        }

        findViewById<TextView>(R.id.tv_set).setOnClickListener {
            startActivity(Intent(mContext, ShopManagerSetActivity::class.java))
        }
    }

    private fun resetView(item: HousekeeperData) {
        // Every view is first reset to the default: apply image shown, both buttons hidden. This
        // way a redraw after a different code leaves nothing behind from the earlier one.
        findViewById<ImageView>(R.id.iv_apply).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_stop).visibility = View.GONE
        findViewById<TextView>(R.id.tv_set).visibility = View.GONE

        applyStatus = item.applyStatus
        // Code 1, code 3 and any other value only swap the apply image. Codes 2, 4 and 5 hide the
        // image and show the stop and settings buttons; the stop button reads disable for 2 and 5
        // and enable for 4.
        when(item.applyStatus) {
            1 -> {
                findViewById<ImageView>(R.id.iv_apply).setImageResource(R.mipmap.ic_function_btn2)
            }
            2,5 -> {
                findViewById<ImageView>(R.id.iv_apply).visibility = View.GONE
                findViewById<TextView>(R.id.tv_stop).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_stop).text = "停用"
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_apply).setImageResource(R.mipmap.ic_function_btn3)
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_apply).visibility = View.GONE
                findViewById<TextView>(R.id.tv_stop).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_set).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_stop).text = "启用"
            }
            else -> {
                findViewById<ImageView>(R.id.iv_apply).setImageResource(R.mipmap.ic_function_btn1)
            }
        }
    }


}
