/*
 * Lists the cloud print devices fetched from the server and lets the user open one for editing or
 * delete it after a confirm dialog. Each time the screen resumes, getPrintData reloads the list
 * and hands it to PrintListAdapter. Deleting goes from the row's delete view through a PSMsgDialog
 * to unBindPrint, which reloads the list on success. The adapter field is set by initRecyclerView
 * during initView, which must run before onResume calls getPrintData. Both requests are bound to
 * the activity's lifecycle through autoDispose.
 */
package com.syvolio.order.activity

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.autoDispose
import com.syvolio.core.data.YunPrintData
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.JumpUtil
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R

import kotlinx.android.synthetic.main.activity_yun_print.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registers this screen under this path so it can be opened through ARouter navigation.
 */
@Route(path = "/order/YunPrintListActivity")
class YunPrintListActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_yun_print
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "云打印机"
    }

    override fun initView() {
        super.initView()
        // The action bar button opens the create screen with no data, while a row click passes the
        // tapped item.
        findViewById<ImageView>(R.id.action_bar).setOnClickListener {
            JumpUtil.jumpYunPrintCreateActivity()
        }
        initRecyclerView()
    }

    /**
     * Reloads on every return to the foreground, so changes made on the create screen show up when
     * the user comes back.
     */
    override fun onResume() {
        super.onResume()
        getPrintData()
    }

    /**
     * Assigned only in initRecyclerView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter : PrintListAdapter
    /**
     * The loading dialog is hidden in both the success and error callbacks, so it never outlives
     * the request.
     */
    fun getPrintData() {
        showLoadingDialog()
        MyRetrofit.create.getYunDeviceList()
            .compose(RxSchedulers.compose())
            .autoDispose(this.scopeProvider)
            .subscribe({
                hideLoadingDialog()
                it.forEach { t ->
                    if(t.stateCode == "1" && t.paperType != 2) {
                        t.paperType
                    }
                }
                // Replaces the whole list; an empty result shows the empty view set in
                // initRecyclerView.
                adapter.setNewData(it)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            }).apply { rxManager.subscribe(this) }
    }

    private fun initRecyclerView() {
        rv_list.addItemDecoration(DefaultSpaceItemDecoration(UIUtils.getDimens(GlobalApplication.getContext(), R.dimen.dp_10)))
        rv_list.layoutManager = LinearLayoutManager(mContext)
        adapter = PrintListAdapter()
        adapter.setEmptyView(R.layout.mps_page_empty, rv_list)
        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as YunPrintData
            JumpUtil.jumpYunPrintCreateActivity(data)
        }
        // Child clicks come only from views registered with addOnClickListener in convert, here
        // tv_delete.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            PSMsgDialog(mContext)
                .setTitle("温馨提示")
                .setMsg("是否确认删除？")
                .setBtnOkListener(object : BtnMsgOkListener{
                    override fun onBtnOkClick() {
                        // The item is looked up by position when OK is pressed, not when the
                        // dialog opens.
                        var data = adapter.getItem(position) as YunPrintData
                        unBindPrint(data.id)
                    }

                    override fun onBtnCancelClick() {

                    }

                })
                .show()
        }
        rv_list.adapter = adapter
    }

    /**
     * Starts with null data, so rows appear only after setNewData.
     */
    class PrintListAdapter : BaseQuickAdapter<YunPrintData, BaseViewHolder>(R.layout.item_yun_print, null){
        override fun convert(baseViewHolder: BaseViewHolder, item: YunPrintData) {
            baseViewHolder.setText(R.id.tv_id, item.driverName)
            // Only "0" gives the offline text, but only "1" gets the blue styling, so a stateCode
            // of "2" shows the online text with the gray circle and gray text.
            baseViewHolder.setText(R.id.tv_online, if(item.stateCode == "0") "不在线" else "在线")
            if(item.stateCode == "1") {
                baseViewHolder.setBackgroundRes(R.id.view_circle, R.drawable.shape_circle_blue)
                baseViewHolder.setTextColor(R.id.tv_online, UIUtils.getColor(GlobalApplication.getContext(), R.color.colorPrimaryMps))
            } else {
                baseViewHolder.setBackgroundRes(R.id.view_circle, R.drawable.shape_circle_gray)
                baseViewHolder.setTextColor(R.id.tv_online, UIUtils.getColor(GlobalApplication.getContext(), R.color.color_999999))
            }

            baseViewHolder.setText(R.id.tv_name, "店铺名称：${item.storeName}")
            baseViewHolder.addOnClickListener(R.id.tv_delete)
        }
    }

    /**
     * On success it skips hiding the dialog because getPrintData, which it calls next, hides it
     * when that reload finishes.
     */
    internal fun unBindPrint(id: String) {
        showLoadingDialog()
        MyRetrofit.create.yunPrintUnBind(id)
            .compose(RxSchedulers.compose())
            .autoDispose(this.scopeProvider)
            .subscribe({
                ToastUtils.showToast(GlobalApplication.getContext(), "删除成功")
                getPrintData()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
    }
}
