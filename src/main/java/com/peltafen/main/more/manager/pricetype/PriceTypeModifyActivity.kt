/*
 * Loads the price-type list from the server into the adapter, lets the user rename, add and delete
 * rows, then posts the whole list back in one request. Name edits are written straight into the
 * adapter's PriceTypeBean objects. The adapter's data is therefore the one working copy that
 * save() checks, numbers and sends. On success the same list is cached as JSON under
 * "KEY_PRICETYPE", and RESULT_OK is set so the calling screen can reload.
 */
package com.peltafen.main.more.manager.pricetype

import android.app.Activity
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.PriceTypeBean
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose

/**
 * 编辑价格类型：改名、设默认、增删，保存整份列表（顺序即排序）
 */
class PriceTypeModifyActivity : BaseActivity() {
    private val adapter = PriceTypeModifyAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_type_modify
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "编辑价格类型"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "保存"
        findViewById<TextView>(R.id.tv_add).text = "添加价格类型"
    }

    override fun initView() {
        super.initView()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        // The bean itself is changed, not a copy, so save() sees every new name without reading
        // any row view.
        adapter.setPriceNameChangeListener { name, bean, _ -> bean.name = name }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) adapter.remove(position)
        }
        // A new row starts with a null id and goes to the server in the same list as the existing
        // rows.
        findViewById<TextView>(R.id.tv_add).setOnClickListener { adapter.addData(PriceTypeBean(id = null)) }
        findViewById<TextView>(R.id.tv_right).setOnClickListener { save() }
        MyRetrofit.create.getPriceTypeList()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ adapter.setNewData(it) }, { ToastUtils.showToast(it.message) })
    }

    private fun save() {
        currentFocus?.clearFocus()
        // A single blank name blocks the whole save, and nothing is sent.
        if (adapter.data.any { it.name.isBlank() }) {
            ToastUtils.showToast("请输入价格类型名称")
            return
        }
        // sort is the row's position on screen. For example, rows A, B, C get 0, 1, 2, so the
        // order shown is the order the server stores.
        adapter.data.forEachIndexed { index, priceTypeBean -> priceTypeBean.sort = index }
        val map = ArrayMap<String, Any?>()
        map["priceTypeList"] = adapter.data
        showLoadingDialog()
        MyRetrofit.create.savePriceTypes(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // The cached JSON is built from the list that was sent, not from anything in the
                // server reply.
                SpUtils.saveString(mContext, "KEY_PRICETYPE", JSON.toJSON(map["priceTypeList"]).toString())
                ToastUtils.showToast("保存成功")
                setResult(Activity.RESULT_OK)
                finish()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }
}
