/*
 * Lists tasks fetched from the server in a RecyclerView. The list is reloaded on every onResume
 * and on every pull-to-refresh, and each result replaces the adapter data. Tapping a row opens a
 * web page for that task's order. The loading dialog is shown before each request and hidden on
 * both success and error.
 */
package com.peltafen.main.task

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.utils.JumpUtil

import kotlinx.android.synthetic.main.activity_task_list.*

class TaskActivity :BaseActivity(), SwipeRefreshLayout.OnRefreshListener{

    var mAdapter: TaskListAdapter = TaskListAdapter()

    var orderId: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_task_list
    }

    override fun onRefresh() {
        getListData()
    }

    // Reloading here also refreshes the list when the user returns from the web page opened by a
    // row tap.
    override fun onResume() {
        super.onResume()
        getListData()
    }

    override fun initView() {
        super.initView()
        initRecycler()
        srl_list.setOnRefreshListener(this)
    }

    private fun initRecycler() {
        rv_list.addItemDecoration(
                DefaultSpaceItemDecoration(
                        UIUtils.getDimens(
                                GlobalApplication.getContext(),
                                R.dimen.dp_10
                        )
                )
        )
        rv_list.layoutManager = LinearLayoutManager(mContext)
        // The empty layout is shown whenever the fetched list has no items.
        mAdapter!!.setEmptyView(R.layout.mps_page_empty, rv_list)
        rv_list.adapter = mAdapter

        mAdapter.setOnItemClickListener { adapter, view, i -> val item = adapter.getItem(i) as TaskBean
            // The orderId is appended by string concatenation, so an id of "42" gives
            // ".../order/production-detail?id=42", and a null id gives "id=null".
            JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_FACTORY+"/order/production-detail?id="+(item.orderId))
        }
    }

    private fun getListData() {
        showLoadingDialog()
        // AutoDispose ties the subscription to this activity's scope provider, so a response
        // arriving after that scope ends is not delivered.
        rxManager.subscribe(
            MyRetrofit.create.getTaskList()
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe({ responseResult: ArrayList<TaskBean> ->
                    hideLoadingDialog()
                    // The safe call allows for the synthetic view being null when the callback
                    // runs.
                    srl_list?.isRefreshing = false
                    // Replaces the whole list instead of appending to it, so a refresh never
                    // duplicates rows.
                    mAdapter!!.setNewData(responseResult)
                }) { e ->
                    ToastUtils.showToast(e.message)
                    hideLoadingDialog()
                })
    }
}
