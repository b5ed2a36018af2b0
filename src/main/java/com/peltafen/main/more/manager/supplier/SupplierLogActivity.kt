/*
 * Shows a supplier's operation log as a paged list that loads more rows as the user scrolls.
 * initView sets up the adapter first, then reads the supplier id from the intent and fetches page
 * 1, which replaces the list. The load-more listener fetches later pages and appends them. Both
 * requests share the params map, which getAos rebuilds from the current pageNo and supplierId, so
 * pageNo must be set before each getAos call.
 */
package com.peltafen.main.more.manager.supplier

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.SupplierLogBean
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import java.util.HashMap

/**
 * 供应商日志
 */
class SupplierLogActivity : BaseActivity() {

    private var adapter: SupplierLogAdapter? = null

    private var supplierId: String? = null

    /**
     * Total page count, taken from the latest first-page response; it stays 0 until that response
     * arrives.
     */
    private var pages: Int = 0
    private var pageNo: Int = 1
    private val params = HashMap<String, Any?>()

    override fun getLayoutId(): Int = R.layout.activity_supplier_log

    /**
     * Clears and refills the shared request map so no key from an earlier call survives; the page
     * size is fixed at 20 rows.
     */
    private fun getAos() {
        params.clear()
        params["pageNo"] = pageNo
        params["id"] = supplierId
        params["pageSize"] = 20
    }

    override fun initView() {
        super.initView()
        // The adapter must exist before requestLog runs, since the success callback writes into
        // it.
        initAdapter()
        intent?.let {
            supplierId = it.getStringExtra("id")
            requestLog()
        }
    }

    private fun requestLog() {
        // Reset so a fresh load always starts from the first page.
        pageNo = 1
        getAos()
        showLoadingDialog()
        MyRetrofit.create.getSupplierLogs(params).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                pages = it.pages
                // setNewData replaces all existing rows instead of appending.
                adapter?.setNewData(it?.list)
            },
                {
                    hideLoadingDialog()
                    ToastUtils.showToast(it?.message)
                }
            )
    }


    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = SupplierLogAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter?.setOnLoadMoreListener({ loadMoreData() }, findViewById<RecyclerView>(R.id.recyclerview))

    }

    private fun loadMoreData() {
        // Example: with pages = 3, once page 3 has been appended the next trigger sees 3 == 3 and
        // ends loading without sending a request.
        if (pageNo == pages) {
            adapter?.loadMoreEnd()
            return
        }
        pageNo++
        getAos()
        MyRetrofit.create.getSupplierLogs(params).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ pageData ->
                val data = pageData?.list
                // An empty page also ends loading, even if pages said more remained.
                if (!data.isNullOrEmpty()) {
                    adapter?.loadMoreComplete()
                    adapter?.addData(data)
                } else {
                    adapter?.loadMoreEnd()
                }
            }, {
                // Rolls back the increment so the next retry asks for the same page again.
                pageNo--
                adapter?.loadMoreFail()
            })

    }

    /**
     * Binds one log entry to item_client_log: its creation time, its content and the operator name
     * after a label.
     */
    class SupplierLogAdapter : BaseQuickAdapter<SupplierLogBean, BaseViewHolder>(R.layout.item_client_log) {
        override fun convert(holder: BaseViewHolder, bean: SupplierLogBean) {
            val tvTime = holder.getView<TextView>(R.id.tv_time)
            val tvName = holder.getView<TextView>(R.id.tv_name)
            val tvPerson = holder.getView<TextView>(R.id.tv_person)

            tvTime.text = bean.gmtCreate
            tvName.text = bean.content
            tvPerson.text = "操作人：${bean.operator}"
        }

    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "日志"
    }

}
