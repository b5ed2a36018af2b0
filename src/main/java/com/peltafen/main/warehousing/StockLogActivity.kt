/*
 * Shows a paged stock log for one SKU in one storage location, fetched through
 * MyRetrofit.createStockLog and listed by a StockLogAdapter. initView reads skuId and storageId
 * from the launching intent into a shared request map, then calls startGetData(true). Each later
 * call reuses that map and changes only pageNum. When the first page loads, the header views are
 * filled from other intent extras; any failure shows a toast and closes the screen.
 */
package com.peltafen.main.warehousing

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.stock.log.StockLogAdapter
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.utils.Constants

class StockLogActivity : BaseActivity() {
    private lateinit var adapter: StockLogAdapter
    /**
     * Request parameters reused by every startGetData call; only pageNum is rewritten between
     * pages.
     */
    private val map = HashMap<String, String>()
    private lateinit var skuId: String
    private lateinit var storageId: String
    /**
     * Next page to request: set to 1 on a first load and incremented only after a successful
     * response.
     */
    var pageNo = 1

    override fun getLayoutId(): Int = R.layout.activity_stock_log

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = "库存日志"
        initAdapter()
        // Missing extras become empty strings, so the lateinit fields are always set before the
        // request map is built.
        skuId = intent.getStringExtra("skuId") ?: ""
        storageId = intent.getStringExtra("storageId") ?: ""
        map["skuId"] = skuId
        map["storageId"] = storageId
        map["pageSize"] = Constants.pageSize.toString()
        startGetData(true)
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rl_log).layoutManager = LinearLayoutManager(this)
        adapter = StockLogAdapter()
        findViewById<RecyclerView>(R.id.rl_log).adapter = adapter
    }

    /**
     * isFirst restarts paging and replaces the list; otherwise the returned page is appended to
     * the current data.
     */
    fun startGetData(isFirst: Boolean) {
        if (isFirst) {
            pageNo = 1
        }
        showLoadingDialog()
        map["pageNum"] = pageNo.toString()
        rxManager.subscribe(
            MyRetrofit.createStockLog.storageStockGetDetail(
                map
            )
                .compose(RxSchedulers.compose())
                .subscribe({
                    hideLoadingDialog()
                    if (isFirst) {
                        //加载商品信息
                        MKImage.loadImageView(mContext,intent.getStringExtra("picUrl"),findViewById<ImageView>(R.id.iv_pic))
                        findViewById<TextView>(R.id.tv_name).text = "商品名称：${intent.getStringExtra("productName")}"
                        findViewById<TextView>(R.id.tv_code).text = "商品货号：${intent.getStringExtra("manufacturerCode")}"
                        val supplier = intent.getStringExtra("supplier")
                        // When the supplier extra is null or empty, the supplier view keeps
                        // whatever text the layout gave it.
                        if (!supplier.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.tv_supplier1).text = "供应商：$supplier"
                        }

                        findViewById<TextView>(R.id.tv_color).text = "颜色：${intent.getStringExtra("color")}"
                        findViewById<TextView>(R.id.tv_zise).text = "尺码：${intent.getStringExtra("size")}"
                        adapter.setNewData(it.list)
                    } else {
                        adapter.addData(it.list)
                    }

                    // A page whose size differs from Constants.pageSize counts as the last one.
                    // For example, with a page size of 20, a 7-item page turns off load-more.
                    if (it.size != Constants.pageSize) {
                        adapter.setEnableLoadMore(false)
                    } else {
                        adapter.loadMoreComplete()
                    }
                    pageNo++
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), "加载信息出错")
                    // This runs for later pages too, so a failed load-more also closes the screen.
                    finish()
                })
        )
    }
}
