/*
 * Shows the outbound order cards for one id in a list. initData attaches an OutOrderDetailAdapter
 * with an empty-page view, then requests the orders for inStorageId and hands the result to the
 * adapter. An EventRefreshAdd posted on the event bus repeats the same request on the main thread
 * and replaces the list with the fresh result.
 */
package com.peltafen.main.outgoing

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.EventRefreshAdd

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OutOrderDetailFragment(var inStorageId: String?) : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_out_receipt_detail
    }
    var adapter: OutOrderDetailAdapter? = null
    override fun initData() {
        super.initData()

        this.initAdapter()
        this.requestData()
    }

    private fun initAdapter() {
        adapter = OutOrderDetailAdapter()
        // The adapter shows this layout in place of rows while its data list is empty, including
        // after a refresh that returns nothing.
        adapter!!.setEmptyView(View.inflate(this.mContext, R.layout.mps_page_empty, null))
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    }

    override fun initView(view: View) {
        super.initView(view)
        this.initEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventRefresh(event: EventRefreshAdd) {
        this.requestData()
    }

    private fun requestData() {
        // A null inStorageId is sent as an empty string. AutoDispose ties the request to the
        // fragment's scope. A failure only shows a toast with the error message and leaves the
        // current rows as they are.
        rxManager.subscribe(
            MyRetrofit.create.listSkuIndoOrderByOutboundOrder(inStorageId ?: "").compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider)).subscribe(
                    { list ->
                        adapter?.setNewData(list)
                    }
                ) { e ->
                    ToastUtils.showToast(GlobalApplication.getContext(), e.message)
                }
        )
    }


}
