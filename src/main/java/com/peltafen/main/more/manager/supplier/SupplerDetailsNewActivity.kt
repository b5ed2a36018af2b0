/*
 * Shows one supplier's details: totals and balance from the detail request, an embedded H5 page,
 * and a bar chart of quantities per month or per day. Both chart loaders merge fetched items into
 * chartMonth or chartDay. updateChart then rebuilds netDateList and netBarList in reverse order,
 * and notifyChart pushes them to BarChartUtils. When the user drags to the left end of the chart,
 * moveEndpoint requests older data ending at the leftmost bar's date. The month and day radio
 * buttons flip isDay and clear every list, so the two modes never mix.
 */
package com.peltafen.main.more.manager.supplier

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.jobs.MoveViewJob
import com.github.mikephil.charting.jobs.ZoomJob
import com.github.mikephil.charting.utils.ObjectPool
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.SupplerChartBeanItem
import com.peltafen.main.data.SupplerDetailBean
import com.peltafen.main.utils.chart.BarChartUtils
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.h5.H5Fragment
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import java.text.ParseException
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * @description 供应商详情
 */
class SupplerDetailsNewActivity : BaseActivity() {
    var barChartUtils: BarChartUtils? = null
    var barChart: BarChart? = null
    /**
     * False means month mode, which matches the first load that initChart starts; the radio
     * handlers and the chart callbacks all branch on this flag.
     */
    var isDay = false

    private var supplerDetailData: SupplerDetailBean? = null

    private var supplierId = ""
    /**
     * Checked in onActivityResult; a RESULT_OK for this request code re-marks this activity's
     * result and reloads the detail.
     */
    private val EDIT_BACK_CODE = 0x020
    /**
     * Bar entries on the chart, rebuilt in full by updateChart; its size before a rebuild is used
     * to work out how many bars were added.
     */
    private val netBarList = ArrayList<BarEntry>()
    /**
     * Items in chart order, so index n matches the bar at x = n; the date titles and paging
     * queries read dates from it.
     */
    private val netDateList = ArrayList<SupplerChartBeanItem>()

    //按日显示
    private val chartDay = ArrayList<SupplerChartBeanItem>()

    //按月显示
    private val chartMonth: ArrayList<SupplerChartBeanItem> =
        ArrayList<SupplerChartBeanItem>()
    /**
     * Recomputed by notifyChart from the number of loaded items; xRangeMaximum is always one less
     * than this.
     */
    private var xLableCount: Int = 6
    private var xRangeMaximum = xLableCount - 1



    override fun getLayoutId(): Int {
        return R.layout.activity_suppler_details
    }

    override fun initData() {
        super.initData()
        supplierId = intent.getStringExtra("id") ?: ""
    }

    override fun initView() {
        super.initView()
        // The loading dialog is hidden by whichever request ends first, either the month load
        // started in initChart or requestData, on success or failure.
        showLoadingDialog()
        initListener()
        initChart()
        requestData()
        // The H5 page is built from supplierId, which initData fills from the "id" extra, or an
        // empty string if the extra is missing.
        supportFragmentManager.beginTransaction().replace(
            R.id.fl_content_h5,
            JumpUtil.getH5Fragment(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/supplier-detail?id=$supplierId"),
            H5Fragment.TAG
        ).commit()
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "供应商详情"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "日志"
        findViewById<View>(R.id.title_line).visibility = View.GONE
        // Opens the supplier log screen for the same supplier id.
        findViewById<TextView>(R.id.tv_right).setOnClickListener { _: View? ->
            val intent = Intent(mContext, SupplierLogActivity::class.java)
            intent.putExtra("id", supplierId)
            startActivity(intent)
        }
    }

    /**
     * 设置监听事件
     */
    private fun initListener() {
        //切换到按月
        RxView.clicks(findViewById<RadioButton>(R.id.rb_month)).throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Only acts when switching from day mode; a repeat tap in month mode does nothing,
                // and throttleFirst drops taps that come within one second.
                if (isDay) {
                    isDay = false
                    chartDay.clear()
                    chartMonth.clear()
                    netBarList.clear()
                    netDateList.clear()
                    findViewById<TextView>(R.id.tv_title_time).text =
                        "${TimeUtil.getNowYear()}年"
                    // All four lists were just cleared, so this starts a fresh month series ending
                    // at the current time, not a merge into the day data.
                    getChartMonth(TimeUtil.getNowTime1())
                    findViewById<TextView>(R.id.tv_unit).text = "件/每月"
                }
            },
                { throwable ->
                })

        //切换到按日
        RxView.clicks(findViewById<RadioButton>(R.id.rb_day)).throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                {
                    // Mirrors the month handler: clears all lists and starts a fresh day series,
                    // but only when switching away from month mode.
                    if (!isDay) {
                        isDay = true
                        chartDay.clear()
                        chartMonth.clear()
                        netBarList.clear()
                        netDateList.clear()
                        findViewById<TextView>(R.id.tv_title_time).text =
                            "${TimeUtil.getNowYear()}年"
                        getChartData(TimeUtil.getNowTime1())
                        findViewById<TextView>(R.id.tv_unit).text =
                            "件/每日"
                    }
                },
                { throwable ->
                })
    }


    private fun initChart() {
        barChart = findViewById(R.id.bar_chart)
        // The callback object reports the visible range and drag ends back to this activity; both
        // methods read netDateList, so they see whichever mode is current.
        barChartUtils = BarChartUtils(this, barChart, true, true, false,
            object : BarChartUtils.ChartMoveBack {
                override fun endpoint(left: Float, right: Float) {
                    // The left edge is cut to an int and clamped to at least 0, then to at most
                    // size - 1 below; for example, left = 8.7 with 5 items gives index 4.
                    var num = left.toInt()
                    if (num <= 0) num = 0
                    if (netDateList.size > 0) {
                        try {
                            // The date key is parsed as year-month-day in day mode or year-month
                            // in month mode and shown as the year only; a ParseException just
                            // leaves the old title.
                            findViewById<TextView>(R.id.tv_title_time).text = if (isDay) {
                                //返回为年月日
                                TimeUtil.strToStr(
                                    netDateList[min(
                                        num,
                                        netDateList.size - 1
                                    )].dateKeyStr,
                                    TimeUtil.sdfYMD,
                                    TimeUtil.sdfY
                                )
                            } else {
                                //返回为年月
                                TimeUtil.strToStr(
                                    netDateList[min(
                                        num,
                                        netDateList.size - 1
                                    )].dateKeyStr,
                                    TimeUtil.sdfYM,
                                    TimeUtil.sdfY
                                )
                            }
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    }
                }

                // Only a drag past the left end loads data; reaching the right end does nothing
                // here.
                override fun moveEndpoint(isMoveLeft: Boolean, isMoveRight: Boolean) {
                    if (isMoveLeft) {
                        if (isDay) {
                            //按日进行查询
                            if (netDateList.size > 0) {
                                // netDateList[0] is the leftmost and so the oldest loaded entry;
                                // its date becomes the end time of the next, older page, and the
                                // items merge into chartDay.
                                getChartData(
                                    TimeUtil.strToStr(
                                        netDateList[0].dateKeyStr,
                                        TimeUtil.sdfYMD,
                                        TimeUtil.sdfYMD1
                                    )
                                )
                            } else {
                                getChartData(TimeUtil.getNowTime1())
                            }
                        } else {
                            //按月进行查询
                            if (netDateList.size > 0) {
                                // Same paging for months: the leftmost month's key is turned into
                                // the request date format and used as the new end time.
                                getChartMonth(
                                    TimeUtil.strToStr(
                                        netDateList[0].dateKeyStr,
                                        TimeUtil.sdfYM,
                                        TimeUtil.sdfYMD1
                                    )
                                )
                            } else {
                                getChartMonth(TimeUtil.getNowTime1())
                            }
                        }
                    }
                }
            })
        // First chart load, in month mode, ending at the current time.
        getChartMonth(TimeUtil.getNowTime1())
    }

    private fun notifyChart() {
        // Label count is the item count plus 3, capped at 7; for example, 2 items give 5 labels
        // with range 4, and 10 items give 7 labels with range 6.
        xLableCount = if ((netDateList.size + 3) > 7) 7 else (netDateList.size + 3)
        xRangeMaximum = xLableCount - 1
        // The axis is set before the data is passed in, so the data refresh uses the new label
        // count and range.
        barChartUtils!!.setXAxis(barChart, xLableCount, netDateList.size, xRangeMaximum)

        barChartUtils!!.notifyDataSetChanged(
            barChart,
            netBarList, netDateList, isDay, xLableCount
        )
    }

    /**
     * Fills the totals and balance; it is also rerun after an EDIT_BACK_CODE result.
     */
    private fun requestData() {
        MyRetrofit.create.getSupplierDetail(supplierId).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data: SupplerDetailBean ->
                supplerDetailData = data
                findViewById<TextView>(R.id.tv_all_count).text = data.totalNum
                //是否展示金额
                if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) {
                    findViewById<TextView>(R.id.tv_all_money).text = data.totalAmount.toString()
                    // A positive balance gets the "结余金额" label and zero or below gets "未付总额"; both
                    // branches pass the balance through MpsUtils.abs.
                    if (data.balance > 0.0) {
                        findViewById<TextView>(R.id.tv_balance).text = "结余金额"
                        findViewById<TextView>(R.id.tv_balance_money).text =
                            MpsUtils.abs(data.balance)
                    } else {
                        findViewById<TextView>(R.id.tv_balance).text = "未付总额"
                        findViewById<TextView>(R.id.tv_balance_money).text =
                            MpsUtils.abs(data.balance)
                    }
                } else {
                    // Without the cost-price permission the amounts are masked, but the balance
                    // label is still chosen by the sign of the balance.
                    findViewById<TextView>(R.id.tv_all_money).text = "***"
                    if (data.balance > 0.0) {
                        findViewById<TextView>(R.id.tv_balance).text = "结余金额"
                        findViewById<TextView>(R.id.tv_balance_money).text = "***"
                    } else {
                        findViewById<TextView>(R.id.tv_balance).text = "未付总额"
                        findViewById<TextView>(R.id.tv_balance_money).text = "***"
                    }
                }
                hideLoadingDialog()
            }) { throwable: Throwable ->
                ToastUtils.showToast(throwable.message)
                hideLoadingDialog()
            }
    }

    /**
     * 按天显示
     * @param endTime 指定日期
     */
    fun getChartData(endTime: String) {
        // endTime is the end of the requested range; paging passes the oldest loaded date, and a
        // fresh load passes the current time.
        val params = HashMap<String, Any>()
        params["endTime"] = endTime
        params["supplierId"] = supplierId
        MyRetrofit.create.getSupplierDay(params).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({ t: List<SupplerChartBeanItem>? ->
                if (t != null && t.isNotEmpty()) {
                    // Items already in chartDay, judged by the item's equals, are skipped, so
                    // overlapping pages do not add the same day twice.
                    for (i in t.indices) {
                        if (!chartDay.contains(t[i])) {
                            chartDay.add(t[i])
                        }
                    }
                    if (chartDay.size > 0) {
                        updateChart(true)
                    } else {
                        barChartUtils!!.NotShowNoDataText(barChart)
                    }
                } else {
                    //说明全部加载完成，判断图表中是否有数值显示，如果没有，提示没有数据
                    if (netBarList.size == 0) {
                        // An empty response means there is nothing older to load; the no-data
                        // state is shown only if the chart has no bars at all.
                        barChartUtils!!.NotShowNoDataText(barChart)
                    }
                }
                hideLoadingDialog()
            }) { throwable: Throwable ->
                ToastUtils.showToast(throwable.message)
                hideLoadingDialog()
            }

    }

    /**
     * 按月显示
     * @param endTime 指定日期
     */
    fun getChartMonth(endTime: String) {
        // Same flow as getChartData, but it merges into chartMonth and redraws in month mode.
        val params = HashMap<String, Any>()
        params["endTime"] = endTime
        params["supplierId"] = supplierId
        MyRetrofit.create.getSupplierMonth(params).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({ t: List<SupplerChartBeanItem>? ->
                if (t != null && t.isNotEmpty()) {
                    // Duplicates are skipped here too, so a repeated drag that returns the same
                    // months leaves chartMonth unchanged.
                    for (i in t.indices) {
                        if (!chartMonth.contains(t[i])) {
                            chartMonth.add(t[i])
                        }
                    }
                    if (chartMonth.size > 0) {
                        updateChart(false)
                    } else {
                        barChartUtils!!.NotShowNoDataText(barChart)
                    }
                } else {
                    //说明全部加载完成，判断图表中是否有数值显示，如果没有，提示没有数据
                    if (netBarList.size == 0) {
                        barChartUtils!!.NotShowNoDataText(barChart)
                    }
                }
                hideLoadingDialog()
            }) { throwable: Throwable ->
                ToastUtils.showToast(throwable.message)
                hideLoadingDialog()
            }

    }

    /**
     * 更新图表数据
     *
     * @param isDay
     */
    private fun updateChart(isDay: Boolean) {
        // Saved before clearing, so the difference after the rebuild tells setlast how many bars
        // this load added.
        val oldSize = netBarList.size
        netBarList.clear()
        netDateList.clear()
        if (isDay) {
            if (chartDay.size > 0) {
                // Walks the source list backwards: for [a, b, c], netDateList becomes [c, b, a]
                // with bars at x = 0, 1, 2, so the last fetched item sits on the left.
                for (i in chartDay.size - 1 downTo 0) {
                    //取反序
                    netDateList.add(
                        chartDay[i]
                    )
                    // The x value equals the item's index in netDateList, which the endpoint
                    // callback relies on when it maps a chart coordinate back to a date.
                    netBarList.add(
                        BarEntry(
                            (chartDay.size - 1 - i).toFloat(),
                            chartDay[i].totalNum.toFloat()
                        )
                    )
                }
            }
        } else {
            if (chartMonth.size > 0) {
                for (i in chartMonth.size - 1 downTo 0) {
                    //取反序
                    netDateList.add(
                        chartMonth[i]
                    )
                    netBarList.add(
                        BarEntry(
                            (chartMonth.size - 1 - i).toFloat(),
                            chartMonth[i].totalNum.toFloat()
                        )
                    )
                }
            }
        }
        notifyChart()
        // Passes the number of bars this load added; for example, 10 before and 17 after gives 7.
        barChartUtils!!.setlast(barChart, netDateList.size - oldSize)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only a successful result for this request code triggers a reload; other codes and
            // results are ignored.
            EDIT_BACK_CODE -> if (resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                requestData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Run after super.onDestroy; the helper is released and the references are set to null,
        // and both chart lists are cleared.
        fixChartMemoryLeaks()
        barChartUtils?.onDestroy()
        barChart = null
        barChartUtils = null
        netDateList.clear()
        netBarList.clear()
    }
    /**
     * Uses reflection to replace the static object pools of MoveViewJob and ZoomJob with new
     * pools, so the jobs held by the old pools are no longer reachable from those static fields.
     */
    private fun fixChartMemoryLeaks() {
        // clear MPAndroidChart static memory leak
        var pool = MoveViewJob::class.java.getDeclaredField("pool")
        pool.isAccessible = true
        // The new pool has capacity 2, and its template job has null views and zero values.
        pool.set(null, ObjectPool.create(2, MoveViewJob(null, 0f, 0f, null, null))
        )
        pool = ZoomJob::class.java.getDeclaredField("pool")
        pool.isAccessible = true
        pool.set(null, ObjectPool.create(2, ZoomJob(null, 0f, 0f, 0f, 0f, null, null, null))
        )
    }
}
