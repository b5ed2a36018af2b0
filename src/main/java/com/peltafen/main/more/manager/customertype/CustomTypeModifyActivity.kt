/*
 * Edits the whole list of customer types. It loads the current types, lets rows be removed or
 * added as blank CustomTypeBean objects, and sets a row's price type from a dialog filled by
 * getPriceTypeList. Edits change the beans held by the adapter. save sends the adapter's entire
 * list under customerTypes in one request, so a removed row is simply missing from what is sent.
 * On success it sets RESULT_OK and finishes; on failure the screen stays open with the edits.
 */
package com.peltafen.main.more.manager.customertype

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.CustomTypeBean
import com.uber.autodispose.AutoDispose

/**
 * 编辑客户类型：名称、对应价格类型、是否默认、有效期；可增删，保存整份列表
 */
class CustomTypeModifyActivity : BaseActivity() {
    private val adapter = CustomTypeModifyAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_type_modify
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "编辑客户类型"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "保存"
        findViewById<TextView>(R.id.tv_add).text = "添加客户类型"
    }

    override fun initView() {
        super.initView()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Removes the row from the local list only; nothing is sent until save.
                R.id.iv_delete -> adapter.remove(position)
                // Passes the bean itself, so the choice is written into the list that save sends.
                R.id.menu_price -> choosePriceType(adapter.data[position])
            }
        }
        findViewById<TextView>(R.id.tv_add).setOnClickListener { adapter.addData(CustomTypeBean()) }
        findViewById<TextView>(R.id.tv_right).setOnClickListener { save() }
        MyRetrofit.create.getCustomTypeData()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ adapter.setNewData(it) }, { ToastUtils.showToast(it.message) })
    }

    private fun choosePriceType(bean: CustomTypeBean) {
        // The price types are fetched again each time the dialog opens.
        MyRetrofit.create.getPriceTypeList()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ priceTypes ->
                AlertDialog.Builder(mContext)
                    .setItems(priceTypes.map { it.name }.toTypedArray()) { _, position ->
                        bean.priceTypeId = priceTypes[position].id
                        bean.priceTypeName = priceTypes[position].name
                        // Redraws the whole list so that row shows its new price type name.
                        adapter.notifyDataSetChanged()
                    }
                    .show()
            }, { ToastUtils.showToast(it.message) })
    }

    private fun save() {
        // Any row with a null or blank name blocks saving; for example, a newly added row left
        // untouched stops the request.
        if (adapter.data.any { it.name.isNullOrBlank() }) {
            ToastUtils.showToast("请输入客户类型名称")
            return
        }
        val map = HashMap<String, Any>()
        // The list is sent as it is; if every row was removed, an empty list is sent.
        map["customerTypes"] = adapter.data
        showLoadingDialog()
        MyRetrofit.create.modifyCustomerType(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("保存成功")
                setResult(Activity.RESULT_OK)
                finish()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }
}
