/*
 * Shows a work report's detail lines for review and submits that review. The report arrives as a
 * serializable intent extra. initAdapter lists its reportDetailList below a header, using the
 * report's reportWay. The next button opens a confirm dialog whose OK action posts the whole bean
 * through verifyUpdate, then returns RESULT_OK and closes.
 */
package com.peltafen.main.worksheek

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.WorkReportBean
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog

/**
 * 编辑数量
 */
class WorkReportEditActivity : BaseActivity() {
    var adapter: WorkReportEditAdapter? = null
    /**
     * Set from the intent in initData and read by initAdapter and updateNodeReport, so it must be
     * assigned before initView builds the list.
     */
    var workReportBean: WorkReportBean? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_work_report_edit
    }

    override fun initData() {
        super.initData()
        // The nullable cast gives null when the extra is absent, and the adapter then gets a null
        // reportWay and no rows.
        workReportBean = intent.getSerializableExtra("workReportBean") as WorkReportBean?
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "报工审核"
        findViewById<TextView>(R.id.tv_right).visibility = View.GONE
    }

    override fun initView() {
        super.initView()
        initAdapter()
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            // Submission happens only from the dialog's OK button, while cancel leaves the screen
            // open unchanged.
            PSMsgDialog(mContext).setTitle("温馨提示").setMsg("审核后单据实际数和合格数不允许修改，确定审核吗？")
                .setBtnOkListener_2(object :
                    BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        updateNodeReport()
                    }

                    override fun onBtnCancelClick() {

                    }
                }).show()
        }
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        adapter = WorkReportEditAdapter(workReportBean?.reportWay)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        adapter?.addHeaderView(getHeadView())
        adapter?.setNewData(workReportBean?.reportDetailList)
    }

    private fun getHeadView(): View {
        val view = View.inflate(mContext, R.layout.item_work_report_edit_head, null)
        return view
    }

    /**
     * 保存
     */
    fun updateNodeReport() {
        // The bean posted is the same object whose detail list the adapter shows, and AutoDispose
        // ties the subscription to scopeProvider so it is dropped when that scope ends.
        MyRetrofit.create.verifyUpdate(workReportBean)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                {
                    hideLoadingDialog()
                    ToastUtils.showToast("审核成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                },
                { e: Throwable ->
                    hideLoadingDialog()
                    // On failure the screen stays open and shows the error message, so the user
                    // can confirm again.
                    ToastUtils.showToast(GlobalApplication.getContext(), e.message)
                })
    }

}
