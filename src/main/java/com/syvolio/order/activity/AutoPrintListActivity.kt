/*
 * Shows the auto-print setting for each bill type in a list, loads it from the server and lets the
 * user toggle it. initView builds the RecyclerView and its adapter before fetching, because the
 * fetch result is written into that adapter. Tapping a row's switch sends the inverted flag to the
 * server, and the local item changes only after the server accepts it.
 * PrintSetUtils.dealAutoPrintData receives the full list after each load and after each successful
 * toggle.
 */
package com.syvolio.order.activity

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.AutoPrintData
import com.syvolio.core.utils.PrintSetUtils
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import java.util.HashMap

class AutoPrintListActivity : BaseActivity() {





    override fun getLayoutId(): Int {
        return R.layout.activity_simple_list
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "配置自动打印"
    }

    override fun initView() {
        super.initView()
        // Must run before getPrintData, because the success handler uses the lateinit adapter,
        // which throws if it has not been assigned yet.
        initRecyclerView()
        getPrintData()
    }
    fun getPrintData() {
        showLoadingDialog()
        // The request is bound to scopeProvider through AutoDispose, so its callbacks are disposed
        // when that scope ends.
        rxManager.subscribe(MyRetrofit.create.getAutoPrintList().compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(
            scopeProvider
        )).subscribe({
            hideLoadingDialog()
            PrintSetUtils.dealAutoPrintData(it)
            adapter.setNewData(it)
        },{
            hideLoadingDialog()
            ToastUtils.showToast(it.message)
        }))

    }
    lateinit var adapter:PrintListAdapter
    private fun initRecyclerView() {
        val decoration = DefaultSpaceItemDecoration(2)
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        adapter = PrintListAdapter()
        adapter.setEmptyView(R.layout.mps_page_empty, findViewById<RecyclerView>(R.id.rv_list))
        // Fires only for child views registered in convert, which is the switch; position selects
        // the tapped row's item.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as AutoPrintData
            setAutoPrint(item)
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    }



    private fun setAutoPrint(item: AutoPrintData) {
        val map = HashMap<String,Any>()
        // Sends the opposite of the current value, so false becomes true. The item itself is left
        // untouched until the reply arrives.
        map["autoPrint"] = !item.autoPrint
        map["id"] = item.id
        showLoadingDialog()
        MyRetrofit.create.setAutoPrint(map).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(
            scopeProvider
        )).subscribe({
            hideLoadingDialog()
            // Flips the local copy only on success, so the list matches the server before it is
            // handed on again.
            item.autoPrint = !item.autoPrint
            PrintSetUtils.dealAutoPrintData(adapter.data)
        }, {
            hideLoadingDialog()
            // Restore the switch to the item's unchanged state
            adapter.notifyDataSetChanged()
            ToastUtils.showToast(GlobalApplication.getContext(), it.message)
        })
    }

    class PrintListAdapter :
        BaseQuickAdapter<AutoPrintData, BaseViewHolder>(R.layout.item_auto_print, null) {

        /**
         * Runs each time a row is bound, so notifyDataSetChanged redraws every switch from
         * item.autoPrint.
         */
        override fun convert(baseViewHolder: BaseViewHolder, item: AutoPrintData) {
            baseViewHolder.setText(R.id.tv_print_n, item.billTypeStr)
            baseViewHolder.setChecked(R.id.tv_switch, item.autoPrint)
            baseViewHolder.addOnClickListener(R.id.tv_switch)
        }
    }

}
