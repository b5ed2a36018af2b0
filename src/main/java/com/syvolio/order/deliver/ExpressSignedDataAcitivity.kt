/*
 * Lists the carriers fetched with getSignedExpressData, marks the one whose shipperCode equals the
 * "expressCode" extra, and returns the tapped item as the "express" extra with RESULT_OK before
 * finishing. The request starts in initView and is bound to the activity's scope provider, so it
 * is disposed with the screen.
 */
package com.syvolio.order.deliver

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.ExpressDataItem
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.uber.autodispose.AutoDispose

/**
 * 选择已签约的快递公司，选中的以 "express" 返回
 */
class ExpressSignedDataAcitivity : BaseActivity() {

    private val adapter = ExpressAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_select_express
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "选择快递公司"
    }

    override fun initView() {
        super.initView()
        val expressCode = intent.getStringExtra("expressCode") ?: ""
        val rvList = findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = adapter
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ExpressDataItem
            // ExpressDataItem goes in as an Intent extra, so it has to be Serializable or
            // Parcelable for this putExtra call to compile.
            setResult(Activity.RESULT_OK, Intent().putExtra("express", item))
            finish()
        }
        MyRetrofit.create.getSignedExpressData()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Every item's selected flag is rewritten from the comparison, so a flag sent by
                // the server is overwritten. More than one item is marked if several share the
                // passed code.
                it.forEach { item -> item.selected = item.shipperCode == expressCode }
                adapter.setNewData(it)
            }, {
                ToastUtils.showToast(it.message)
            })
    }
}
