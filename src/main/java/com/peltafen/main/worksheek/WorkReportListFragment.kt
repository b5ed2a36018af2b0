/*
 * Shows a paged, pull-to-refresh list of work reports fetched from the server and filtered by the
 * report status given as `type`. initView builds the adapter and listeners, then loads the first
 * page. requestData fills the shared form with the page, the page size, the status and, for
 * non-admins, the user id. The response replaces the list on page 1 and appends on later pages.
 * Swipe refresh and an OK result from the detail screen both restart at page 1.
 */
package com.peltafen.main.worksheek

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ResultData
import com.peltafen.main.data.WorkReportBean
import com.peltafen.main.form.WorkReportListForm
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.utils.MUserManager
import io.reactivex.functions.Consumer

class WorkReportListFragment(var type: String? = null) : BaseFragment() {

    var adapter: WorkReportListAdapter? = null
    var form: WorkReportListForm = WorkReportListForm()
    /**
     * The page number starts at 1. Load-more raises it before requesting, and a failed load-more
     * lowers it again, so a retry asks for the same page.
     */
    var pageNo = 1

    /**
     * Request code that onActivityResult matches to reload after the detail screen returns.
     */
    var EDIT_CODE = 0xFB
    override fun getLayoutId(): Int {
        return R.layout.swipe_recyclerview
    }

    override fun initView(view: View) {
        super.initView(view)
        initAdapter()
        initListener()
        // The adapter and listeners are set up before the first request because the response
        // handler uses both the adapter and the swiper.
        requestData()
    }


    fun refreshData() {
        // Resetting to 1 makes the response handler replace the list instead of appending to it.
        pageNo = 1
        requestData()
    }

    private fun initListener() {
        requireView().findViewById<SwipeRefreshLayout>(com.peltafen.main.R.id.swiper).setOnRefreshListener {
            refreshData()
        }
    }

    private fun initAdapter() {
        adapter = WorkReportListAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).setAdapter(adapter)
        var decoration =  DefaultSpaceItemDecoration(UIUtils.getDimens(
            GlobalApplication.getContext(),
            com.peltafen.main.R.dimen.dp_10
        ))
        requireView().findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(
            decoration
        )
        adapter?.setOnLoadMoreListener({
            pageNo++
            requestData()
        }, requireView().findViewById<RecyclerView>(R.id.recyclerview))
        adapter?.setEmptyView(
            com.peltafen.main.R.layout.mps_page_empty,
            requireView().findViewById<RecyclerView>(R.id.recyclerview)
        )
        adapter?.setOnItemClickListener { adapter, view, position ->
            var bean: WorkReportBean = adapter.data[position] as WorkReportBean
            startActivityForResult(
                Intent(mContext, WorkReportDetailActivity::class.java).putExtra("id", bean.id),
                EDIT_CODE
            )
        }
    }

    /**
     * 获取请求表单
     */
    val requestForm: WorkReportListForm
        get() = form

    private fun requestData() {
        showLoadingDialog()
        // A page size of "20" must match the threshold of 20 in the handler. With 45 reports,
        // pages of 20, 20 and 5 arrive, and the third page calls loadMoreEnd.
        form.pageSize = "20"
        form.pageNumber = pageNo.toString()
        form.reportStatus = type
        // Only non-admin requests are narrowed to the current user's id. The form object is reused
        // across requests.
        if(!MUserManager.getUserIsAdmin()){
            form.reportUserId = MUserManager.getUserID()
        }
        // AutoDispose disposes the subscription when scopeProvider's scope ends, so a late
        // response is dropped.
        MyRetrofit.create.nodeWorkOrderReport(form).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : Consumer<ResultData<WorkReportBean>> {
                override fun accept(it: ResultData<WorkReportBean>?) {
                    hideLoadingDialog()
                    endRefresh()
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swiper)?.isRefreshing = false
                    // On the first page, a list shorter than 20 also ends load-more.
                    if (pageNo == 1) {
                        if (it == null || it.list == null || it.list!!.isEmpty() || it.list!!.size < 20) {
                            adapter?.setNewData(it!!.list);
                            adapter?.loadMoreEnd();
                        } else {
                            adapter?.setNewData(it.list);
                        }
                    } else {
                        // Later pages append whatever arrived and then either allow another load
                        // or mark the end.
                        it?.list?.let { list -> adapter?.addData(list) }
                        if (it == null || it.list == null || it.list!!.isEmpty() || it.list!!.size < 20) {
                            adapter?.loadMoreEnd()
                        } else {
                            adapter?.loadMoreComplete()
                        }
                    }
                }
            }, Consumer {
                hideLoadingDialog()
                endRefresh()
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiper)?.isRefreshing =
                    false
                // On failure only load-more is rolled back. A failed first load keeps the current
                // list and just shows the error message.
                if (pageNo > 1) {
                    pageNo--
                    adapter?.loadMoreFail()
                }
                ToastUtils.showToast(GlobalApplication.getContext(),it.message)
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(EDIT_CODE==requestCode && resultCode==Activity.RESULT_OK){
            refreshData()
        }
    }
}
