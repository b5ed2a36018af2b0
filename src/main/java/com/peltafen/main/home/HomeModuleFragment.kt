/*
 * Lists the home modules grouped by business area in a vertical RecyclerView. Data comes from
 * getHomeModuleData in onStartLoad, which runs on a swipe refresh and whenever the fragment is
 * shown again. Success and failure both stop the refresh spinner, and a failure leaves the
 * previous list in place.
 */
package com.peltafen.main.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose

/**
 * 全部功能：按业务模块分组的功能宫格
 */
class HomeModuleFragment : BaseFragment() {

    private val adapter = HomeModuleAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_home_module

    override fun initView(view: View?) {
        super.initView(view)
        val rv = requireView().findViewById<RecyclerView>(R.id.recyclerview)
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiper).setOnRefreshListener { onStartLoad() }
    }

    override fun onStartLoad() {
        MyRetrofit.create.getHomeModuleData().compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiper).isRefreshing = false
                adapter.setNewData(it)
            }, {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiper).isRefreshing = false
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * A fragment that is hidden and shown again, rather than recreated, gets no fresh onStartLoad
     * from its creation. Reloading here keeps the grid current when the user switches back.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onStartLoad()
    }

    companion object {
        val TAG = "HomeModuleFragment"
    }
}
