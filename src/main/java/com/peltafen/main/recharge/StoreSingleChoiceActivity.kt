/*
 * Lets the user pick a single store from the enabled stores and returns it to the caller under the
 * "selectStore" extra. initView restores the previous choice from the intent, wires the list, and
 * starts the request. The response handler marks the store whose id matches that choice. Item
 * clicks and the confirm button share the selectStore field: a tap overwrites it, and confirm
 * returns it with RESULT_OK, even when it is still null.
 */
package com.peltafen.main.recharge

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ShopBean
import java.util.HashMap

/**
 * 选择门店selectStore
 */
class StoreSingleChoiceActivity : BaseActivity() {

    private val mainApi = MyRetrofit.create
    private val adapter = StoreSingleAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_select_role
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "选择门店"
    }

    override fun initView() {
        super.initView()
        findViewById<Button>(R.id.btn_confirm).text = "确认"

        // The previous choice is optional; when it is null, no store starts checked.
        selectStore = intent.getSerializableExtra("selectStore") as ShopBean?
        initAdapter()
        requestStoreData()
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            val intent = Intent()
            intent.putExtra("selectStore",selectStore)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            val list = adapter.data as ArrayList<ShopBean>
            val checkBean = list[position]
            // Tapping the checked store again is ignored, so the selection cannot be cleared.
            if (checkBean.isChecked) return@setOnItemClickListener
            // Every flag is reset before the tapped store is set, which keeps exactly one store
            // checked after any tap.
            list.forEach {
                it.isChecked = false
            }
            checkBean!!.isChecked = true
            selectStore = checkBean
            // The whole list is redrawn because the previously checked row's position is unknown.
            adapter.notifyDataSetChanged()
        }
    }

    private var selectStore : ShopBean? = null

    private fun requestStoreData() {
        showLoadingDialog()
        val map = HashMap<String, Any>()
        // Only the enable flag is sent, so every enabled store comes back without a store or page
        // filter.
        map["isEnable"] = true
        mainApi.getShopList(map).compose(RxSchedulers.compose())
            .`as`(
                AutoDispose.autoDisposable(
                    scopeProvider
                )
            )
            .subscribe({
                hideLoadingDialog()
                adapter.setEmptyView(View.inflate(mContext,R.layout.mps_page_empty, null))
                // Matching by id restores the previous choice even though the response holds new
                // ShopBean objects.
                it.list?.forEach {store ->
                    if (selectStore?.id == store.id) {
                        store.isChecked = true
                    }
                }
                adapter.setNewData(it.list)
            }, {
                // The dialog is hidden on failure too; otherwise it would stay on screen after an
                // error.
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }
}
