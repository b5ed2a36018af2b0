/*
 * Lets the user tick which fields a print template includes, then save it. The BluetoothPrintData
 * is read from the "BluetoothPrintData" argument and the adapter shows its content entries. Each
 * tap flips an entry's isCheck on the entry object itself, and save sends the object holding those
 * entries, so the ticks are saved without any copy step.
 */
package com.syvolio.order.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.BluetoothPrintData
import com.syvolio.core.data.PrintContentData
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.uber.autodispose.AutoDispose

/**
 * 条码模板内容配置：勾选要打印的内容后保存模板
 */
class BluetoothTagContentConfigFragment : BaseFragment() {

    var bluetoothPrintData: BluetoothPrintData? = null
    val adapter = ContentAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_bluetooth_tag_content

    override fun initView(view: View) {
        super.initView(view)
        // Without this argument the list stays empty and save does nothing.
        bluetoothPrintData = arguments?.getSerializable("BluetoothPrintData") as BluetoothPrintData?
        view.findViewById<TextView>(R.id.tv_template_name).text = bluetoothPrintData?.templateName
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = adapter
        adapter.setNewData(bluetoothPrintData?.content)
        adapter.setOnItemClickListener { ad, _, position ->
            val item = ad.data[position] as PrintContentData
            item.isCheck = !item.isCheck
            ad.notifyItemChanged(position)
        }
        view.findViewById<TextView>(R.id.tv_save).setOnClickListener { save() }
    }

    private fun save() {
        // With no template loaded, save shows no loading dialog and sends no request.
        val data = bluetoothPrintData ?: return
        showLoadingDialog()
        MyRetrofit.create.blueToothTemplatesEditNew(data)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The loading dialog is hidden on both success and failure, so each save closes
                // the dialog it opened.
                hideLoadingDialog()
                ToastUtils.showToast("保存成功")
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Every bind sets the checkbox from isCheck, so the notifyItemChanged in the click listener is
     * what makes a toggle visible.
     */
    class ContentAdapter : BaseQuickAdapter<PrintContentData, BaseViewHolder>(R.layout.item_tag_type) {
        override fun convert(helper: BaseViewHolder, item: PrintContentData) {
            helper.setText(R.id.tv_name, item.name)
            helper.setChecked(R.id.cb_check, item.isCheck)
        }
    }

    companion object {
        const val TAG = "BluetoothTagContentConfigFragment"
    }
}
