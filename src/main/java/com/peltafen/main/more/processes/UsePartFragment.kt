/*
 * Paged list of use parts. requestData fills the shared form with the page number, a page size of
 * 20 and the enable filter, fetches one page, and then either replaces or appends the adapter
 * data. Swipe-to-refresh restarts at page 1, and load-more moves to the next page. The edit and
 * stop buttons open dialogs whose listeners change the bean and call back into usePartUpdate or
 * usePartEnable here. startRefresh and endRefresh wrap every request to drive the refresh spinner.
 */
package com.peltafen.main.more.processes

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.UsePartBean
import com.peltafen.main.more.adapter.UsePartAdapter
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.dialog.PSEditDialog
import com.syvolio.core.dialog.PSMsgDialog
import kotlinx.android.synthetic.main.fragment_production_processes.*

class UsePartFragment : BaseFragment() {
    // Copied into form.enable each time a request starts; null is copied as null.
    var mEnable: Int? = null
    /** 当前页 */
    var pageNo = 1
    /** 列表adapter */
    var adapter: UsePartAdapter = UsePartAdapter()
    /** 查询条件 */
    val form = UsePartBean()

    override fun getLayoutId(): Int {
        return R.layout.fragment_production_processes
    }

    // First load starts at page 1 because isFirst defaults to true.
    override fun initLazy() {
        requestData()
    }

    override fun initView(view: View?) {
        super.initView(view)
        initAdapter() //初始化数据
        swiper.setOnRefreshListener { requestData(true) }
    }

    // Only read when a request starts, so it takes effect on the next requestData.
    fun setEnable(enable: Int?) {
        this.mEnable = enable
    }

    // Returns the live form, so a caller's changes alter the next query.
    fun getUsePartForm(): UsePartBean {
        return form
    }

    /**
     * 绑定数据
     */
    private fun initAdapter() {
        rv_list.layoutManager = LinearLayoutManager(mContext)
        rv_list.adapter = adapter
        // Passes false, so pageNo is incremented before the request.
        adapter.setOnLoadMoreListener({ requestData(false) }, rv_list)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as UsePartBean

            when (view.id) {
                R.id.tv_edit -> {
                    // 编辑事件
                    when (bean.id) {
                        // Rows without an id do nothing when edit is tapped.
                        null -> {}
                        else -> {
                            showProductionDialog(bean)
                        }
                    }
                }

                R.id.tv_stop -> { // 停用事件
                    // Asks to enable when enable is 0 and to disable otherwise, which matches the
                    // toggle in UsePartEnableListener.
                    PSMsgDialog(mContext).setTitle("温馨提示")
                        .setMsg("是否" + (if (bean.enable == 0) "启用" else "停用") + "该使用部位")
                        .setBtnOkListener_2(UsePartEnableListener(bean, this))
                        .setCancelable(false).show()
                }
            }
        }
    }

    /**
     * 添加使用部位
     * @param item UsePartBean?   null 新增 否则编辑
     */
    fun showProductionDialog(item: UsePartBean? = null) {
        // Prefilled with the item's name, or empty when there is no item.
        PSEditDialog(mContext).setTitle("编辑使用部位")
            .setTvDataLeftValue("使用部位")
            .setEditTextValue(item?.name ?: "")
            .setHint("请输入")
            .setBtnOkListener_2(UsePartEditListener(item, this))
            .setCancelable(false)
            .show()
    }

    /**
     * 开始刷新
     */
    override fun startRefresh() {
        super.startRefresh()
        // Null-checked because the synthetic view can be null when the view is not present.
        swiper?.run { isRefreshing = true }
    }


    /**
     * 结束刷新
     */
    override fun endRefresh() {
        super.endRefresh()
        swiper?.run { isRefreshing = false }
    }

    /**
     * 查询数据列表
     */
    fun requestData(isFirst: Boolean? = true) {
        // Only true resets to page 1; false and null both advance, for example from page 1 to page
        // 2.
        when (isFirst) {
            true -> pageNo = 1
            else -> pageNo++
        }
        form.pageNumber = pageNo.toString()
        // Must match the size < 20 check that decides whether more pages exist.
        form.pageSize = "20"
        form.enable = mEnable
        startRefresh()
        MyRetrofit.create.mergeNodePage(form)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ resultData ->
                endRefresh()
                // Page 1 replaces the data and sets the empty view; later pages append.
                if (pageNo == 1) {
                    adapter?.setEmptyView(View.inflate(activity, R.layout.mps_page_empty, null))
                    adapter?.setNewData(resultData.list)
                } else {
                    resultData.list?.let { adapter?.addData(it) }
                }
                //数据全部加载完毕
                if (resultData == null || resultData.list == null || resultData.list!!.isEmpty()
                    || resultData.list!!.size < 20
                ) {
                    // A short or empty page ends paging. For example, 13 rows calls loadMoreEnd,
                    // while exactly 20 rows allows another load.
                    adapter?.loadMoreEnd()
                } else {
                    adapter?.loadMoreComplete()
                }
            }) { throwable ->
                endRefresh()
                // Paging stops on error and pageNo stays advanced; only a refresh starts again
                // from page 1.
                adapter?.loadMoreEnd()
                ToastUtils.showToast(throwable.message)
            }
    }

    /**
     * 添加、编辑
     */
    fun usePartUpdate(node: UsePartBean?) {
        startRefresh()
        MyRetrofit.create.usePartUpdate(node)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                endRefresh()
                ToastUtils.showToast(it.data)
                // Reloads from page 1 so the added or edited row appears.
                requestData()
            }) {
                endRefresh()
                ToastUtils.showToast(it.message)
            }
    }

    /**
     * 弹框确定停用事件
     */
    fun usePartEnable(bean: UsePartBean) {
        startRefresh()
        MyRetrofit.create.usePartEnable(bean.enable, bean.id)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                endRefresh()
                ToastUtils.showToast(it.data)
                // Here the hosting activity does the refresh, and only when it is a
                // UsePartListActivity; otherwise the list is left unchanged.
                if (activity is UsePartListActivity)
                    (activity as UsePartListActivity).refreshPage()
            }) {
                endRefresh()
                ToastUtils.showToast(it.message)
            }
    }
}
