/*
 * Shows a paged list of coupons of one type, fetched by searchData and rendered by
 * CouponListAdapter. Pull-to-refresh and load-more drive further requests. Lazy loading, refresh
 * and onStartLoad all restart from page one, as does becoming visible while needReload is set.
 * pageNo is shared state: it is reset on a first load and incremented after each non-empty page.
 * Row buttons check role permissions before opening detail or data pages, sharing, or stopping a
 * coupon; a confirmed stop removes the row and posts an event.
 */
package com.syvolio.order.marketing.coupon

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.RolePermission
import com.syvolio.core.data.RefreshOrderListEvent
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.adapter.MyLoadMoreView
import com.syvolio.order.data.OrderListSearch
import com.syvolio.order.marketing.activity.ShareCouponWindowActivity
import com.syvolio.core.data.CouponBean

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import com.syvolio.core.data.EventRefreshCouponListInvalid

class CouponListFragment : BaseFragment() {

    var mAdapter = CouponListAdapter()
    var pageNo = 1
    /**
     * Read when searchData builds the request and copied to the adapter, so setType must run
     * before the first load for the list to be filtered by it.
     */
    private var type = ""
    var search: String = ""
    var searchData = OrderListSearch()
    /**
     * Cleared on every first-page load; while true, the next setUserVisibleHint(true) reloads page
     * one.
     */
    var needReload = false

    override fun getLayoutId() = R.layout.fragment_order_list

    override fun initView(root: View) {
        super.initView(root)
        initRecycler()
    }

    override fun initLazy() {
        searchData(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && needReload) {
            initLazy()
        }
    }

    override fun onStartLoad() {
        searchData(true)
    }

    fun setType(type: String) {
        this.type = type
        mAdapter.type = type
    }

    /**
     * Nothing is refetched: each row is rebound with its own bean as the payload, letting the
     * adapter do a partial update.
     */
    fun refreshItemStatus(event: RefreshOrderListEvent) {
        mAdapter.let {
            for (i in 0 until it.data.size) {
                val bean = it.data[i] as CouponBean
                it.notifyItemChanged(i, bean)
            }
        }
    }

    /**
     * isFirst resets pageNo to 1 and replaces the list; otherwise the current pageNo is appended.
     * Example with pageSize 20: page 1 returns 20 items, so loadMoreComplete runs and pageNo
     * becomes 2; page 2 returns 7 items, which are appended, load-more is disabled and pageNo
     * becomes 3.
     */
    fun searchData(isFirst: Boolean) {
        if (isFirst) {
            needReload = false
            pageNo = 1
        }
        val map = HashMap<String, String>()
        map["pageNo"] = pageNo.toString()
        map["pageSize"] = Constants.pageSize.toString()
        map["type"] = type

        rxManager.subscribe(MyRetrofit.create.getCouponList(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data ->
                hideLoadingDialog()
                // The response can arrive after the view is gone, so the handler stops before
                // touching any views.
                if (view?.findViewById<SwipeRefreshLayout>(R.id.srl_list) == null) return@subscribe

                view?.findViewById<SwipeRefreshLayout>(R.id.srl_list)!!.isRefreshing = false
                // On a null or empty list, pageNo stays put. A first load clears the adapter so
                // the empty view shows, and a later page just ends load-more.
                if (data?.list == null || data.list!!.isEmpty()) {
                    if (isFirst) mAdapter.setNewData(null)
                    else mAdapter.setEnableLoadMore(false)
                } else {
                    if (isFirst) mAdapter.setNewData(data?.list)
                    else {
                        mAdapter.addData(data?.list!!)
                    }

                    // A page shorter than pageSize is taken as the last one.
                    if (data?.list?.size!! < Constants.pageSize) {
                        mAdapter.setEnableLoadMore(false)
                    } else {
                        mAdapter.loadMoreComplete()
                    }

                    pageNo++
                }
            }, { e ->
                hideLoadingDialog()
                // Only a load-more request has a footer state to mark as failed; a failed first
                // load just stops the refresh spinner.
                if (!isFirst) mAdapter.loadMoreFail()
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_list)!!.isRefreshing = false
                ToastUtils.showToast(GlobalApplication.getContext(), e.message)
            })
        )
    }

    private fun initRecycler() {
        val itemDecoration =
            DefaultSpaceItemDecoration(UIUtils.getDimens(GlobalApplication.getContext(), R.dimen.dp_10))
        view?.findViewById<RecyclerView>(R.id.rv_list)!!.addItemDecoration(itemDecoration)
        val layoutManager = LinearLayoutManager(mContext)
        view?.findViewById<RecyclerView>(R.id.rv_list)!!.layoutManager = layoutManager
        mAdapter.setLoadMoreView(MyLoadMoreView())
        mAdapter.setEmptyView(
            R.layout.coupon_list_page_empty, view?.findViewById<RecyclerView>(R.id.rv_list)!!
        )

        // Each load-more request fetches the page pageNo currently points to, then advances it on
        // success.
        mAdapter.setOnLoadMoreListener(
            { searchData(false) }, view?.findViewById<RecyclerView>(R.id.rv_list)!!
        )

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as CouponBean
            when (view.id) {
                R.id.tv_stop -> {
                    // Each gated button shows a toast and stops when the role lacks the
                    // permission.
                    if (!Constants.rolePermissionData.contains(RolePermission.MARKETING_STOP_COUPON)) {
                        ToastUtils.showToast("暂无此权限")
                        return@setOnItemChildClickListener
                    }

                    changeCouponStatus(bean, position)
                }

                R.id.tv_desc -> {
                    JumpUtil.jumpH5WithTitleActivity(
                        MpsUrlConstants.API_SERVER_URL_H5 + "/app/couponDetails.html?couponId=${bean.couponId}",
                        "优惠券详情"
                    )
                }

                R.id.tv_data -> {
                    if (!Constants.rolePermissionData.contains(RolePermission.MARKETING_COUPON_DESC)) {
                        ToastUtils.showToast("暂无此权限")
                        return@setOnItemChildClickListener
                    }
                    JumpUtil.jumpH5Activity(mContext as Activity,
                        "/app/couponSalesData.html?couponId=${bean.couponId}")
                }

                R.id.tv_send -> {
                    if (!Constants.rolePermissionData.contains(RolePermission.MARKETING_SHARE_COUPON)) {
                        ToastUtils.showToast("暂无此权限")
                        return@setOnItemChildClickListener
                    }

                    val intent = Intent(mContext, ShareCouponWindowActivity::class.java)
                    // The bean travels to the share screen as the "couponBean" extra, so
                    // CouponBean must be Serializable or this cast throws.
                    intent.putExtra("couponBean", bean as Serializable)
                    startActivity(intent)
                }
            }
        }

        view?.findViewById<RecyclerView>(R.id.rv_list)!!.adapter = mAdapter
        // Load-more is disabled first so no page can be appended while page one reloads through
        // initLazy.
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_list)!!.setOnRefreshListener {
            mAdapter.setEnableLoadMore(false)
            initLazy()
        }
    }

    /**
     * Shows a confirmation that cannot be dismissed by back or outside taps; only the OK button
     * sends the status change for this couponId.
     */
    private fun changeCouponStatus(data: CouponBean, position: Int) {
        PSMsgDialog(mContext).setTitle("停用确认")
            .setMsg("停用后优惠券将无法继续领取，已领的优惠券可继续使用，确认停用？")
            .setRight("停用")
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnCancelClick() {
                }

                override fun onBtnOkClick() {
                    val map = HashMap<String, Any?>()
                    map["couponStatus"] = 2
                    map["couponId"] = data.couponId

                    showLoadingDialog()
                    rxManager.subscribe(MyRetrofit.create.changeCouponStatus(map)
                        .compose(RxSchedulers.compose())
                        .`as`(AutoDispose.autoDisposable(scopeProvider))
                        .subscribe({
                            hideLoadingDialog()
                            ToastUtils.showToast("操作成功")
                            // The row is removed by the position captured at click time, and other
                            // lists are told to refresh through EventBus.
                            mAdapter.remove(position)
                            EventBus.getDefault().post(EventRefreshCouponListInvalid())
                        }, { e ->
                            hideLoadingDialog()
                            ToastUtils.showToast(e.message)
                        })
                    )
                }
            }).setCancelable(false).show()
    }
}
