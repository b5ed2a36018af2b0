/*
 * Shows custom label templates in a two-column grid. Tapping a row's confirm view asks the server
 * to use that template. The server returns the templates in groups, and requestData joins all
 * groups into one list before showing it. useConfig shows a loading dialog until its call ends.
 */
package com.syvolio.order.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.TagCustomChild
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.uber.autodispose.AutoDispose

/**
 * 外部标签模板：列出可用的自定义标签，点选启用
 */
class BluetoothTagCustomFragment : BaseFragment() {

    val adapter = CustomTagAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_bluetooth_tag_custom

    override fun initView(view: View) {
        super.initView(view)
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = GridLayoutManager(mContext, 2)
        rvList.adapter = adapter
        adapter.setOnItemChildClickListener { ad, v, position ->
            val item = ad.data[position] as TagCustomChild
            // Only child views that the row binding registers for clicks reach this listener, and
            // of those only tv_confirm does anything. A null id is sent as an empty string.
            if (v.id == R.id.tv_confirm) useConfig(item.id)
        }
        requestData()
    }

    private fun requestData() {
        MyRetrofit.create.getCustomPrintTemplate()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ result ->
                val list = ArrayList<TagCustomChild>()
                // A null group list or a null list inside a group counts as empty, so that part
                // yields no rows instead of failing. Groups stay in order, and so do the templates
                // within each group.
                result.templateList.orEmpty().forEach { list.addAll(it.list.orEmpty()) }
                adapter.setNewData(list)
            }, { ToastUtils.showToast(it.message) })
    }

    private fun useConfig(id: String?) {
        showLoadingDialog()
        MyRetrofit.create.useCustomConfig(id ?: "")
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("设置成功")
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    companion object {
        const val TAG = "BluetoothTagCustomFragment"
    }
}
