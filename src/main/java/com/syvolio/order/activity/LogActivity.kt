/*
 * Shows a paged list of log entries for one record, read from a log endpoint chosen by the
 * intent's "type". initView reads the intent extras before building the list and firing the first
 * request, because searchData needs type and productId to pick the path and id field. The first
 * page replaces the adapter data and later pages are appended. pageNo is shared across these calls
 * and advances only after a full page, which is how the end of the list is found.
 */
package com.syvolio.order.activity

import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.uber.autodispose.AutoDispose
import com.syvolio.core.utils.Constants
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.product.ProductLogAdapter
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/order/LogActivity")
class LogActivity : BaseActivity() {

    /**
     * Log kind from the intent. It selects the endpoint and the id field in searchData, and is 0
     * when the extra is absent.
     */
    private var type = 0
    /**
     * Id of the record whose log is shown. An absent extra becomes an empty string rather than
     * null.
     */
    private var productId = ""
    var mAdapter = ProductLogAdapter()
    var pageNo = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_simple_list_bg_white
    }

    override fun initView() {
        super.initView()
        productId = intent.getStringExtra("productId") ?: ""
        type = intent.getIntExtra("type", 0)
        initRecycler()
        searchData(true)
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "查看日志"
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        mAdapter.setEmptyView(R.layout.mps_page_empty, findViewById<RecyclerView>(R.id.rv_list))
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        // Scrolling to the end calls searchData(false), which keeps pageNo and appends the next
        // page.
        mAdapter.setOnLoadMoreListener({ this.searchData(false) }, findViewById(R.id.rv_list))
    }

    private fun searchData(isFirst: Boolean) {
        if (isFirst) {
            pageNo = 1
            showLoadingDialog()
        }
        val url: String
        var params = HashMap<String, Any>()
        // Each branch sends the id under the field name its endpoint expects. The coupon and
        // all-reserve-warehouse cases send only the paging fields.
        when (type){
            Constants.TYPE_ORDER_LOG -> {
                url = "/order/order/queryOrdersLog"
                params["outerId"] = productId
            }
            Constants.TYPE_GOODS_LOG -> {
                url = "/goods/v1/goods/logList"
                params["goodsId"] = productId
            }
            Constants.TYPE_WAREHOUSE_LOG -> {
                url = "/order/purchase/queryPurchaseOrdersLog"
                params["outerId"] = productId
            }
            Constants.TYPE_ALLOT_LOG -> {
                url = "/order/v1/allocations/log/search"
                params["allocationId"] = productId
            }
            Constants.TYPE_COUPON_LOG -> {
                url = "/activity/v1/operate/coupon/operate/page"
            }
            Constants.TYPE_RESERVE_WAREHOUSE_LOG -> {
                url = "/order/v1/purchase/plan/queryPurchaseOrdersLog"
                params["outerId"] = productId
            }
            Constants.TYPE_RESERVE_WAREHOUSE_ALL_LOG -> {
                url = "/order/v1/purchase/plan/queryPurchaseOrderAllLog"
            }
            else -> {
                url = ""
            }
        }
        params["pageNo"] = pageNo
        params["pageSize"] = Constants.pageSize
        rxManager.subscribe(
            MyRetrofit.create.getLogData(url, params).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({ r ->
                hideLoadingDialog()
                // A null body ends paging. On first load the list is cleared so the empty view
                // shows; on later loads, load-more is switched off.
                if (r == null) {
                    if (isFirst) {
                        mAdapter.setNewData(null)
                    } else {
                        mAdapter.setEnableLoadMore(false)
                    }
                    return@subscribe
                }
                if (isFirst) {
                    mAdapter.setNewData(r.list)
                } else {
                    mAdapter.addData(r.list!!)
                }
                // Fewer rows than Constants.pageSize means no more data, so load-more stops and
                // pageNo stays. A full page increments pageNo so the next scroll asks for the
                // following page.
                if (r.list!!.size < Constants.pageSize) {
                    mAdapter.setEnableLoadMore(false)
                } else {
                    mAdapter.loadMoreComplete()
                    pageNo++
                }
            }) { _ ->
                hideLoadingDialog()
                // Only load-more failures are passed to the adapter, so that page can be retried.
                // First-load failures just hide the dialog.
                if (!isFirst) mAdapter.loadMoreFail()
            })
    }

}
