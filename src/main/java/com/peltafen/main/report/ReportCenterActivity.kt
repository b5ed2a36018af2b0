/*
 * Report hub. Two entries open the sales and cash-flow statistics screens, a list shows the
 * operating state returned by getOperationState, and a PerformanceFragment is placed in
 * fl_performance. The store name comes from the "storeName" extra.
 */
package com.peltafen.main.report

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.performance.PerformanceFragment
import com.peltafen.main.report.operationstate.OperationStateAdapter
import com.peltafen.main.report.salestatistics.SaleStatisticsReportActivity
import com.peltafen.main.report.waterstatistics.WaterStatisticsActvity
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose

/**
 * 报表中心：销售统计、流水统计入口，经营状况（今日/本周/本月…），业绩考核
 */
@Route(path = "/report/ReportCenterActivity")
class ReportCenterActivity : BaseActivity() {

    private val operationAdapter = OperationStateAdapter()

    override fun getLayoutId(): Int = R.layout.activity_report_center

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "报表中心"
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_name).text = intent.getStringExtra("storeName")
        findViewById<TextView>(R.id.tv_sale_statistics).setOnClickListener {
            startActivity(Intent(mContext, SaleStatisticsReportActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_water_statistics).setOnClickListener {
            startActivity(Intent(mContext, WaterStatisticsActvity::class.java))
        }
        val rvOperation = findViewById<RecyclerView>(R.id.rv_operation)
        rvOperation.layoutManager = LinearLayoutManager(mContext)
        rvOperation.adapter = operationAdapter
        // replace removes any fragment already in fl_performance before adding this one, so only
        // one remains there.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_performance, PerformanceFragment(), PerformanceFragment.TAG)
            .commitAllowingStateLoss()
        requestOperationState()
    }

    private fun requestOperationState() {
        // No loading dialog is shown, and a failure only shows a toast, leaving the list as it
        // was.
        MyRetrofit.create.getOperationState()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                operationAdapter.setNewData(it)
            }, {
                ToastUtils.showToast(it.message)
            })
    }
}
