/*
 * Shows one ranking page as a swipe-to-refresh list of TargetBean rows built in initView. Both a
 * pull-down and the lazy load fill the adapter with the same five fixed sample entries. The fill
 * is wrapped between startRefresh and endRefresh, so the spinner turns on and then off.
 */
package com.peltafen.main.performance.ranklist

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.base.BaseFragment
import com.peltafen.main.R
import com.peltafen.main.data.TargetBean

import kotlinx.android.synthetic.main.fragment_per_ranklist.*

class PerformanceRanklistFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {


    override fun onRefresh() {
        initLazy()
    }


    override fun onStartLoad() {
    }

    override fun initLazy() {
        startRefresh()
        val datas = ArrayList<TargetBean>()

        datas.add(TargetBean("员工1", "5", "4.5", 1))
        datas.add(TargetBean("员工2", "5", "3.5", 1))
        datas.add(TargetBean("员工3", "5", "2.5", 1))
        datas.add(TargetBean("员工4", "5", "1.5", 1))
        datas.add(TargetBean("员工5", "5", "0.5", 1))

        // setNewData replaces the whole list, so repeated refreshes still show five rows rather
        // than a growing list.
        adaper?.setNewData(datas)


        endRefresh()

    }

    override fun startRefresh() {
        super.startRefresh()
        // The ?. skips the spinner while the layout's views are not yet bound.
        swiper?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        swiper?.isRefreshing = false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_per_ranklist
    }


    override fun initView(view: View) {
        super.initView(view)
        swiper.setOnRefreshListener(this);

        adaper = RankListAdatper()
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        recyclerview.adapter = adaper
    }

    private var adaper: RankListAdatper? = null


    // Starts with no data; each row is bound by handing its TargetBean to RankListHolder.
    private class RankListAdatper : BaseQuickAdapter<TargetBean, RankListHolder>(R.layout.item_rank, null) {
        override fun convert(helper: RankListHolder, item: TargetBean) {
            helper.setData(item)
        }

    }
}
