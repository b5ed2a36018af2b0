/*
 * Shows a customer's recharge records page by page, with swipe-to-refresh and load-more.
 * requestData(true) starts again at page 1 and replaces the list, while requestData(false) appends
 * the next page. pageNo moves forward only after a full page arrives. A row tap opens the order
 * detail by sourceId.
 */
package com.peltafen.main.recharge

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MainApi
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.RechargeHistory
import com.syvolio.core.utils.JumpUtil
import kotlinx.android.synthetic.main.activity_recharge_history.*

/**
 * 客户的充值历史
 */
class RechargeHistoryActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    private val mainApi: MainApi = MyRetrofit.create

    private val adapter by lazy { RechargeHistoryAdapter() }

    private var customerId: String? = null

    // pageNo is the next page to ask for, and only requestData changes it.
    private var pageNo = 1
    private val pageSize = 20

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge_history
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "充值历史"
    }

    override fun initView() {
        super.initView()
        customerId = intent.getStringExtra("customerId")
        swiper.setOnRefreshListener(this)
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        recyclerview.adapter = adapter
        adapter.setOnItemClickListener { ada, _, position ->
            JumpUtil.jumpRechargeOrderDetail((ada.data[position] as RechargeHistory).sourceId)
        }
        adapter.setOnLoadMoreListener({ requestData(false) }, recyclerview)
        requestData(true)
    }

    override fun onRefresh() {
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNo = 1
        }
        val map = hashMapOf<String, Any?>()
        map["customerId"] = customerId
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        mainApi.getRechargeHistory(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                swiper.isRefreshing = false
                val list = it.list
                if (isFirst) {
                    // The empty view is set on each first-page result, before the new data is
                    // applied.
                    adapter.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                    adapter.setNewData(list)
                } else if (list != null) {
                    adapter.addData(list)
                }
                // A null or short page ends load-more. For example, with pageSize 20, a page of 13
                // stops paging, while a page of 20 moves pageNo on by one.
                if (list == null || list.size < pageSize) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                    pageNo++
                }
            }, {
                swiper.isRefreshing = false
                // A failed refresh only stops the spinner. A failed next page marks load-more as
                // failed, and a retry asks for the same pageNo.
                if (!isFirst) adapter.loadMoreFail()
                ToastUtils.showToast(it.message)
            })
    }
}
