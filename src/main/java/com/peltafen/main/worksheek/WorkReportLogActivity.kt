/*
 * Shows the log entries of one work report, chosen by the "id" intent extra, in a spaced vertical
 * list. The order in initView matters: the id is read first, then the list and its empty view are
 * built, and only then is the log fetched. The fetched list replaces whatever the adapter held. A
 * loading dialog covers the request and is hidden on both success and failure.
 */
package com.peltafen.main.worksheek

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.WorkReportLogItem
import io.reactivex.functions.Consumer

class WorkReportLogActivity : BaseActivity() {

    private lateinit var id: String
    var mAdapter: WorkReportLogAdapter = WorkReportLogAdapter()
    var pageNo = 1;

    override fun getLayoutId(): Int {
        return com.peltafen.main.R.layout.activity_work_report_log;
    }
    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(com.peltafen.main.R.id.tv_title).text = "日志";
    }
    override fun initView() {
        super.initView()
        // A missing extra falls back to an empty id, and the request is still sent with it.
        id = intent.getStringExtra("id") ?: ""
        initRecycler()
        searchData();
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
            DefaultSpaceItemDecoration(
                UIUtils.getDimens(
                    GlobalApplication.getContext(),
                    R.dimen.dp_8
                )
            )
        )
        // This view takes the list's place whenever the adapter holds no items, including after an
        // empty response.
        mAdapter.setEmptyView(R.layout.mps_page_empty, findViewById<RecyclerView>(R.id.rv_list))
        findViewById<RecyclerView>(R.id.rv_list).setAdapter(mAdapter)
    }

    private fun searchData() {
        showLoadingDialog()
        // The call runs on the threads set by RxSchedulers.compose and is disposed when the
        // activity's scope provider ends, so a late reply does not reach a finished screen.
        rxManager.subscribe(MyRetrofit.create.getWorkReportLog(id).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : Consumer<List<WorkReportLogItem>> {
                override fun accept(it: List<WorkReportLogItem>?) {
                    hideLoadingDialog()
                    // A null or empty result clears the list, which brings up the empty view.
                    mAdapter.setNewData(it)
                }
            }, Consumer {
                // On failure only the dialog is hidden, and the list keeps its earlier items.
                hideLoadingDialog()
            }))
    }
}
