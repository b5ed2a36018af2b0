/*
 * Shows a cash-flow summary for a date range, starting with today as both start and end. The
 * filter button passes the current range to WaterStatisticFilterActivity, and an OK result carries
 * a new range back. That new range updates the label and triggers another fetch. The startTime and
 * endTime fields are the state shared between these steps. requestData shows a loading dialog,
 * fetches the statistics, hides the dialog on either outcome, and passes the result to refreshUI
 * to fill the text views.
 */
package com.peltafen.main.report.waterstatistics

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.WaterStatisticBean
import com.peltafen.utils.utils.ConversionUtils
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class WaterStatisticsActvity : BaseActivity(), View.OnClickListener{
    /**
     * Request code used to tell results from the filter screen apart in onActivityResult.
     */
    private val REQUEST_FILTER = 11

    /**
     * Current range in yyyy-MM-dd form; sent to the filter screen as extras and replaced by its
     * result, and null until initView runs.
     */
    private var startTime: String? = null
    private var endTime: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_water_statistics
    }

    override fun initView() {
        super.initView()
        findViewById<ImageButton>(R.id.iv_cart).setOnClickListener(this)

        //默认当日流水统计
        val calendar = Calendar.getInstance()
        // Using the same formatted day for both ends makes the default query cover only the
        // current day.
        val curDate = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.time)
        startTime = curDate
        endTime = curDate

        findViewById<TextView>(R.id.tv_filter_desc).text = "筛选：$curDate $curDate"
        requestData(curDate,curDate)
    }

    /**
     * The parameters shadow the fields of the same names and are passed to the request unchanged,
     * so a null from the filter result reaches the server as null.
     */
    private fun requestData(startTime:String?,endTime:String?){
        showLoadingDialog()
        MyRetrofit.create.getWaterStatistic(startTime,endTime)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                //刷新
                hideLoadingDialog()
                // The dialog is hidden in both the success and the error callback, so it is
                // dismissed whichever way the request ends.
                refreshUI(it)
            }, Consumer {
                hideLoadingDialog()
                // The error's message is shown as a toast and the previously displayed figures
                // stay as they were.
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
    }

    /**
     * A null bean leaves every view unchanged, and a null summaryDetail leaves only the
     * per-payment-method views unchanged.
     */
    private fun refreshUI(bean: WaterStatisticBean?) {
        bean?.let {
            findViewById<TextView>(R.id.tv_moling).text = ConversionUtils.changeValue(bean.smallPreferential)
            findViewById<TextView>(R.id.tv_total).text = ConversionUtils.changeValue(bean.paySummary)
            findViewById<TextView>(R.id.tv_income).text = ConversionUtils.changeValue(bean.totalIncomeAmount)
            findViewById<TextView>(R.id.tv_out).text = ConversionUtils.changeValue(bean.totalOutAmount)
            val summaryDetail = bean.summaryDetail
            summaryDetail?.let {
                findViewById<TextView>(R.id.tv_bank).text =  ConversionUtils.changeValue(summaryDetail.posPrice) //刷卡
                findViewById<TextView>(R.id.tv_alipay).text =  ConversionUtils.changeValue(summaryDetail.aliPayPrice)
                findViewById<TextView>(R.id.tv_wx).text =  ConversionUtils.changeValue(summaryDetail.wxPrice)
                findViewById<TextView>(R.id.tv_cash).text =  ConversionUtils.changeValue(summaryDetail.cashPrice)
                findViewById<TextView>(R.id.tv_verification).text =  ConversionUtils.changeValue(summaryDetail.remitPrice)
            }
        }
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "流水统计"
        findViewById<ImageButton>(R.id.iv_cart).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.iv_cart).setImageResource(R.mipmap.icon_select)
    }

    /**
     * Opens the filter pre-filled with the range currently in use, so the user edits from the last
     * query.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_cart) {
            val intent = Intent(mContext, WaterStatisticFilterActivity::class.java)
            intent.putExtra("startTime",startTime)
            intent.putExtra("endTime",endTime)
            startActivityForResult(intent, REQUEST_FILTER)
        }
    }

    /**
     * Only an OK result for REQUEST_FILTER with non-null data replaces the range; any other result
     * keeps the old range and skips the refresh.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_FILTER){
                if (data == null) return
                startTime = data.getStringExtra("startTime")
                endTime = data.getStringExtra("endTime")
                findViewById<TextView>(R.id.tv_filter_desc).text = "筛选：$startTime $endTime"

                requestData(startTime, endTime)
            }
        }
    }


}
