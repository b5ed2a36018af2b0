/*
 * Shows a sales statistics report for a date range and one store, starting from today and the
 * first store the user can access. initView formats today's date and requests the accessible
 * stores. The first store becomes both the current and the default selection, and the report is
 * then requested for it. The filter button opens SaleStaitsFilterActivity with the current
 * selection and the defaults; a confirmed result replaces the selection and triggers a fresh
 * report request. Every request shows the loading dialog and is bound to the scope provider
 * through AutoDispose.
 */
package com.peltafen.main.report.salestatistics

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.SaleStatisticBean
import com.peltafen.utils.utils.ConversionUtils
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 销售统计页面
 */
class SaleStatisticsReportActivity : BaseActivity(), View.OnClickListener {
    /**
     * Request code that onActivityResult matches so that only results from the filter page are
     * handled.
     */
    private val REQUEST_FILTER = 11

    /**
     * The current selection: it is sent to the filter page, replaced by that page's result, and
     * used for each report request.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    private var selectShopId: String? = null
    private var shopName: String? = null

    /**
     * Set only from the first store when the store list loads, and not changed by filter results,
     * so the filter page can always reset to this store.
     */
    private var defautId: String? = null
    private var defaultName: String? = null

    override fun getLayoutId() = R.layout.activity_sale_statistics

    override fun initView() {
        super.initView()
        findViewById<ImageButton>(R.id.iv_cart).setOnClickListener(this)
        val data = Calendar.getInstance()
        val df = SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.CHINA
        )
        // Today's date in yyyy-MM-dd is used as both start and end, so the first report covers a
        // single day.
        var dateNow = df.format(data.time)
        requestShopData(dateNow)
    }

    private fun requestShopData(dateNow: String) {
        showLoadingDialog()
        MyRetrofit.create.getAuthStore()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // On a null or empty store list, no report is requested and the selection stays
                // null, so the filter page later receives null extras.
                if (it == null || it.isEmpty()) {
                    hideLoadingDialog()
                } else {
                    startTime = dateNow
                    endTime = dateNow
                    selectShopId = it[0].id
                    shopName = it[0].storeName

                    // The end date and the store name are joined with no separator between them.
                    findViewById<TextView>(R.id.tv_filter_desc).text = "筛选：${dateNow} ${dateNow}${it[0].storeName}"
                    defautId = it[0].id
                    defaultName = it[0].storeName
                    // The loading dialog is left showing here; requestData shows it again and
                    // hides it once the report arrives or fails.
                    requestData(dateNow,dateNow,it[0].id)
                }
            }, {
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                hideLoadingDialog()
            })

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_cart -> {
                // Both the current selection and the defaults are passed, keyed by the field names
                // as they are spelled.
                val intent = Intent(mContext, SaleStaitsFilterActivity::class.java)
                intent.putExtra("startTime", startTime)
                intent.putExtra("endTime", endTime)
                intent.putExtra("selectShopId", selectShopId)
                intent.putExtra("shopName", shopName)
                intent.putExtra("defaultName", defaultName)
                intent.putExtra("defautId", defautId)

                startActivityForResult(intent, REQUEST_FILTER)
            }
        }
    }

    private fun requestData(
        startTime: String?,
        endTime: String?,
        shopId: String?
    ) {
        showLoadingDialog()
        MyRetrofit.create.getSaleReportData(startTime, endTime, shopId)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The dialog is hidden before the UI is refreshed; refreshUI returns early on a
                // null bean.
                hideLoadingDialog()
                refreshUI(it)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
    }

    private fun refreshUI(it: SaleStatisticBean?) {
        if (it == null) return

        /*1、实际销售金额  2、销售总金额  3、退货总金额  4、成本总金额 5、毛利润  6、毛利润率   7、商品数量  8、销售件数  9、退货件数  10、交易笔数  11、客单价*/
        findViewById<TextView>(R.id.tv_real_sale).text = ConversionUtils.changeValue(it.realSaleAmount)
        findViewById<TextView>(R.id.tv_sale_account).text = ConversionUtils.changeValue(it.saleAmount)
        findViewById<TextView>(R.id.tv_refund_account).text  = ConversionUtils.changeValue(it.refundAmount)
        findViewById<TextView>(R.id.tv_cost).text  = ConversionUtils.changeValue(it.cost)
        findViewById<TextView>(R.id.tv_profit).text  = ConversionUtils.changeValue(it.profit)
        // Amounts go through ConversionUtils.changeValue, while the rate and the counts are shown
        // exactly as received.
        findViewById<TextView>(R.id.tv_profit_percent).text  = it.profitRate
        findViewById<TextView>(R.id.tv_pro_num).text  = it.productNum
        findViewById<TextView>(R.id.tv_sell_num).text = it.saleNum
        findViewById<TextView>(R.id.tv_refund_num).text = it.returnNum
        findViewById<TextView>(R.id.tv_order_num).text = it.orderNum
        findViewById<TextView>(R.id.tv_per_custom).text = ConversionUtils.changeValue(it.perUnitPrice)
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "销售统计"
        // The title bar's iv_cart button is shown and given the filter icon; its click listener is
        // attached in initView.
        findViewById<ImageButton>(R.id.iv_cart).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.iv_cart).setImageResource(R.mipmap.icon_select)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled filter page, or one that returns no data, leaves the previous selection and
        // report unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_FILTER && data != null) {
            startTime = data.getStringExtra("startTime")
            endTime = data.getStringExtra("endTime")
            selectShopId = data.getStringExtra("selectShopId")
            shopName = data.getStringExtra("shopName")

            findViewById<TextView>(R.id.tv_filter_desc).text = "筛选：${startTime} ${endTime}${shopName}"

            // This returned selection is also what the next launch of the filter page sends.
            requestData(startTime,endTime,selectShopId)
        }
    }
}
