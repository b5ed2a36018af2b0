/*
 * Shows the list of POS configurations and lets the user add, edit and unbind them. Loading starts
 * in initView, and pull-to-refresh or the error page's button reloads the list through
 * requestData. The title button and row clicks open a PosConfigDialog through showPosDialog, which
 * then fetches the shop list to fill it. The dialog's callback calls addPosConfig or
 * modifyPosConfig, and each reloads the list on success. The dialog is kept in posConfigDialog so
 * that a scan result returned to onActivityResult can be written into it.
 */
package com.peltafen.main.more.posmanager

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.PosConfig
import com.peltafen.main.view.PosConfigDialog
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.JumpUtil
import kotlinx.android.synthetic.main.activity_pos_config.*
import java.util.concurrent.TimeUnit
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Pos机配置
 */
@Route(path = "/posmanager/PosConfigActivity")
class PosConfigActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the last opened dialog. showPosDialog uses it to refuse a second dialog, and
     * onActivityResult uses it to deliver a scanned code.
     */
    private var posConfigDialog: PosConfigDialog? = null

    private val mainApi = MyRetrofit.create

    override fun getLayoutId(): Int {
        return R.layout.activity_pos_config
    }

    override fun initView() {
        super.initView()
        swiper.setOnRefreshListener(this)
        initAdapter()
        requestData()
        // throttleFirst passes the first click and drops further clicks for one second, so a
        // double tap opens one add dialog. The empty error handler ignores stream errors.
        RxView.clicks(tv_right).throttleFirst(1, TimeUnit.SECONDS)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    showPosDialog(TYPE_ADD, null)
                }) {}
    }

    private fun showPosDialog(type: Int, bean: PosConfig?) {
        // Returns early while a dialog is still visible, so repeated taps cannot stack dialogs or
        // start more shop requests.
        if (posConfigDialog != null && posConfigDialog!!.isShowing) return
        posConfigDialog = PosConfigDialog(mContext).apply {
            // The lambda's type parameter shadows the outer one. The dialog reports which mode it
            // was confirmed in, and any value other than TYPE_ADD or TYPE_MODIFY is ignored.
            showDialog(type, bean) { type: Int, posConfig: PosConfig ->
                if (type == TYPE_ADD) {
                    addPosConfig(posConfig)
                } else if (type == TYPE_MODIFY) {
                    modifyPosConfig(posConfig)
                }
            }

            // The scan icon opens the capture screen, and its code comes back through
            // onActivityResult.
            iv_scan?.setOnClickListener {
                jumpCapture()
            }
        }
        // The dialog is already shown when the shop request starts. It asks for page 1 with up to
        // 1000 enabled shops so the dialog can offer them all at once.
        showLoadingDialog()
        val map = HashMap<String, Any>()
        map["pageNo"] = 1
        map["pageSize"] = "1000"
        map["isEnable"] = true
        mainApi.getShopList(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    // Passes the bean being edited, or null when adding, along with the shops, so
                    // the dialog can preselect the current shop.
                    posConfigDialog?.setShopData(it.list, bean)
                }) {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                    // Without a shop list the dialog cannot be filled, so it is closed on failure.
                    posConfigDialog?.dismiss()
                }

    }

    /**
     * rejects has one message per requested permission, in the same order as permissions.
     */
    @Permission(permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
            rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务",
                "app需请求读写权限提供选择图片服务"])
    private fun jumpCapture(){
        // SCAN_REQUEST is the request code that onActivityResult checks for.
        JumpUtil.jumpCaptureActivity(this, SCAN_REQUEST)
    }

    private fun modifyPosConfig(bean: PosConfig?) {
        showLoadingDialog()
        mainApi.modifyPosConfig(bean)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("操作成功")
                    // The whole list is fetched again instead of the edited row being patched.
                    requestData()
                }) {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                }
    }

    private fun addPosConfig(bean: PosConfig?) {
        showLoadingDialog()
        mainApi.addPosConfig(bean)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("操作成功")
                    // Reloads the list so the new configuration shows up with its server data.
                    requestData()
                }) {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                }
    }

    /**
     * Created on first access, which is initAdapter during initView.
     */
    private val adapter by lazy {
        return@lazy PosConfigAdapter()
    }

    private fun initAdapter() {
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        recyclerview.adapter = adapter
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_delete) {
                // The row and its position are captured when tapped. The delete request uses this
                // id, and the row at this position is removed on success.
                val config = adapter.data[position] as PosConfig
                PSMsgDialog(mContext).setTitle("解除绑定")
                        .setMsg("解绑后将无法使用POS机收银是否解绑？")
                        .setRight("解绑")
                        .setBtnOkListener_2(object : BtnMsgOkListener {
                            override fun onBtnOkClick() {
                                requestDeleteData(config.id, position)
                            }
                        })
                        .show()
            }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val config = adapter.data[position] as PosConfig
            showPosDialog(TYPE_MODIFY, config)
        }
        recyclerview.addItemDecoration(object : RecyclerView.ItemDecoration() {})
    }

    /**
     * On success only the row at position is removed locally, with no reload from the server.
     */
    internal fun requestDeleteData(s: String, position: Int) {
        showLoadingDialog()
        mainApi.deletePosConfig(s)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("操作成功")
                    adapter.remove(position)
                }) {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                }
    }

    override fun onRefresh() {
        requestData()
    }

    private fun requestData() {
        // Shows the spinner for programmatic loads too, not only for pull-to-refresh.
        startRefresh()
        mainApi.getPosConfigList().compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ list: List<PosConfig?> ->
                    endRefresh()
                    // 数据为空
                    adapter!!.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                    // The empty view is set before the data, so an empty list shows the empty
                    // page.
                    adapter!!.setNewData(list)
                }) { throwable: Throwable ->
                    endRefresh()
                    ToastUtils.showToast(throwable.message)
                    //  数据错误
                    adapter!!.setEmptyView(getErrorView())
                    // Clearing the rows makes the adapter show the error view with its retry
                    // button.
                    adapter!!.setNewData(null)
                }
    }

    private fun getErrorView(): View {
        val error_view = View.inflate(mContext, R.layout.mps_page_error, null)
        // Retry runs the same load as the first display.
        error_view.findViewById<Button>(R.id.page_bt).setOnClickListener { requestData() }
        return error_view
    }

    override fun startRefresh() {
        super.startRefresh()
        // Safe call, so the spinner is only changed when the swipe view is present.
        swiper?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        swiper?.isRefreshing = false
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "pos机器配置"
        tv_right.visibility = View.VISIBLE
        tv_right.text = "添加POS机"
        tv_right.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
    }

    companion object {
        /**
         * Passed to the dialog as its mode and returned in its callback to pick add or modify.
         */
        val TYPE_ADD = 0
        val TYPE_MODIFY = 1//修改
        val SCAN_REQUEST = 1111
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed scans are ignored.
        if (requestCode == SCAN_REQUEST&&resultCode== Activity.RESULT_OK){
            val s = data?.getStringExtra("SCAN_RESULT")
            // The code is dropped if the dialog was dismissed while scanning.
            if (posConfigDialog!=null){
                if (posConfigDialog!!.isShowing){
                    posConfigDialog?.setCode(s)
                }
            }
        }
    }
}
