/*
 * Shows a paged, pull-to-refresh list of orders fetched with Retrofit and RxJava. searchData
 * requests one page at a time, and pageNo holds the next page to ask for. A first load replaces
 * the adapter's data, while scrolling to the end appends the next page through the load-more
 * callback. Swipe refresh, lazy initialisation and becoming visible while needReload is set all
 * restart from page one. refreshItemStatus changes the status of items already loaded without
 * fetching again.
 */
package com.syvolio.order.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.RefreshOrderListEvent
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.adapter.MyLoadMoreView
import com.syvolio.order.adapter.OrderListAdapter
import com.syvolio.core.data.OrderDetailBeanNew
import com.syvolio.order.data.OrderListSearch
import kotlinx.android.synthetic.main.fragment_order_list.*
import kotlinx.android.synthetic.main.fragment_order_list.view.*

class OrderListFragment: BaseFragment() {

    // Each first-page load clears this. While it is true, becoming visible reloads the list from
    // page one.
    var needReload = false
    var mAdapter = OrderListAdapter(R.layout.item_order)
    // Starts at 1 and goes back to 1 on every first load. It grows only after a non-empty page
    // arrives, so a failed load-more asks for the same page again.
    var pageNo = 1
    var orderType = ""
    var search = ""
    var searchData = OrderListSearch()

    override fun initLazy() {
        searchData(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser && needReload) {
            initLazy()
        }
    }

    fun refreshItemStatus(event: RefreshOrderListEvent) {
        if (mAdapter != null) {
            val size = mAdapter.data.size
            // Walks every loaded item and notifies each position with its item as payload,
            // including positions whose id does not match.
            for (i in 0 until size) {
                val odbn = mAdapter.data[i] as OrderDetailBeanNew
                // 有数据,更新数据
                if (odbn.id == event.orderId) {
                    odbn.orderStatus = event.orderStatus
                }
                mAdapter.notifyItemChanged(i, odbn)
            }
        }


    }

    fun searchData(isFirst:Boolean){
        if (isFirst) {
            needReload = false
            pageNo = 1
        }

        val map = HashMap<String, String>()
        map["pageNo"] = pageNo.toString()
        map["pageSize"] = Constants.pageSize.toString()

        val flowable = MyRetrofit.create.getOrderList(map).compose(RxSchedulers.compose())
        rxManager.subscribe(flowable
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({data->
                if (view!!.srl_list == null)
                    return@subscribe

                hideLoadingDialog()
                view!!.srl_list.isRefreshing = false

                // When a first page is empty, the data is cleared so the empty view shows. When a
                // later page is empty, load-more is switched off.
                if (data?.list == null || data?.list!!.isEmpty()) {
                    if (isFirst) {
                        mAdapter.setNewData(null)
                    } else {
                        mAdapter.setEnableLoadMore(false)
                    }
                } else {
                    if (isFirst) {
                        mAdapter.setNewData(data?.list)
                    } else {
                        mAdapter.addData(data?.list!!)
                    }
                    // A page shorter than Constants.pageSize is treated as the last one. For
                    // example, with a page size of 10, 7 items turn load-more off, while 10 items
                    // finish loading and leave the next page to be requested on scroll.
                    if (data?.list?.size!! < Constants.pageSize) {
                        mAdapter.setEnableLoadMore(false)
                    } else {
                        mAdapter.loadMoreComplete()
                    }
                    pageNo++
                }
            },{
                hideLoadingDialog()
                view!!.srl_list.isRefreshing = false

                // Only a failed load-more marks the footer as failed. A failed first page just
                // stops the spinner and shows the error as a toast.
                if (!isFirst) {
                    mAdapter.loadMoreFail()
                }
                ToastUtils.showToast(GlobalApplication.getContext(),it.message)

            })
        )

    }
    override fun initView(view: View?) {
        super.initView(view)
        initRecycler()
    }

    override fun getLayoutId(): Int = R.layout.fragment_order_list

    override fun onStartLoad() {} // initLazy has loaded the first page

    private fun initRecycler() {
        rv_list.addItemDecoration(DefaultSpaceItemDecoration(UIUtils.getDimens(GlobalApplication.getContext(), R.dimen.dp_10)))
        rv_list.layoutManager = LinearLayoutManager(mContext)
        mAdapter.setLoadMoreView(MyLoadMoreView())
        mAdapter.setEmptyView(R.layout.mps_page_empty, rv_list)
        // Requests the page in pageNo and appends it to the list.
        mAdapter.setOnLoadMoreListener({ searchData(false) }, rv_list)
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val o = adapter.data[position] as OrderDetailBeanNew
            JumpUtil.jumpOrderDetail(o.id)
        }
        rv_list.adapter = mAdapter
        srl_list.setOnRefreshListener {
            // Load-more is turned off before the reload restarts at page one, so the footer does
            // not start a request while the refresh is running.
            mAdapter.setEnableLoadMore(false)
            initLazy()
        }
    }


}
