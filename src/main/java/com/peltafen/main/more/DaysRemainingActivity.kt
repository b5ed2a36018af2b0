/*
 * Shows how many service days remain, as a circular progress and as text, and adds a title-bar
 * contract button when the server returns a URL for it. requestData fires both requests at once.
 * Only the days request drives the loading dialog, and failures of the URL request are ignored.
 */
package com.peltafen.main.more

import android.view.View
import android.widget.TextView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.view.CircularProgressView
import com.uber.autodispose.AutoDispose
import com.syvolio.core.utils.JumpUtil

class DaysRemainingActivity: BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_days_remain
    }

    override fun initView() {
        super.initView()
        requestData()

    }

    private fun requestData() {
        showLoadingDialog()
        MyRetrofit.create.getRetainDays().compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
            hideLoadingDialog()
            refreshUI(it)
        }, {
            hideLoadingDialog()
        })

        // The title-bar right view stays hidden unless the returned data is non-empty. Tapping it
        // opens that URL in an H5 page titled electronic contract.
        MyRetrofit.create.getTenantUrl().compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({ response ->
            if(!response.data.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_right).text = "电子合同"
                findViewById<TextView>(R.id.tv_right).setOnClickListener {
                    JumpUtil.jumpH5WithTitleActivity(response.data as String, "电子合同")
                }
            }
        }, {

        })
    }

    private fun refreshUI(item: HashMap<String, Int>?) {
        // A null map leaves the screen as laid out, and a missing key counts as 0.
        if (item!= null) {
            val totalDays = item["totalDays"]?: 0
            val retainDays = item["retainDays"]?: 0
            // This is an integer percentage rounded down: 30 remaining of 365 total gives 3000 /
            // 365 = 8.
            val progress = retainDays * 100 / totalDays
            findViewById<CircularProgressView>(R.id.progress).setProgress(progress)
            findViewById<TextView>(R.id.tv_days).text = retainDays.toString() + "天"
            findViewById<TextView>(R.id.tv_desc).text =  "您使用的服务将于$retainDays 天内到期"
        }

    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "剩余天数"
        findViewById<View>(R.id.title_line).visibility = View.GONE

    }
}
