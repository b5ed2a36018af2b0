/*
 * Lists enabled stores as CustBean rows and marks the one whose id equals the storeId passed in. A
 * tap returns that row's id and name with RESULT_OK and closes the screen. The incoming id is read
 * in initData, and the check mark relies on it already being set when the store list arrives.
 */
package com.syvolio.order.activity

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.CustBean
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.adapter.SimpleListAdapter
import com.uber.autodispose.AutoDispose
import io.reactivex.functions.Consumer

/**
 * 开单门店选择
 */
class StoreActivity : BaseActivity() {
    var storeId: String = ""
    var mAdapter: SimpleListAdapter<CustBean> = SimpleListAdapter(R.layout.item_simple_list)

    override fun getLayoutId(): Int = R.layout.activity_store

    override fun initData() {
        super.initData()
        // A missing extra becomes an empty string instead of null.
        storeId = intent.getStringExtra("storeId") ?: ""
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "选择门店"
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.data[position]
            // The result carries both storeId and storeName extras.
            setResult(RESULT_OK, Intent().putExtra("storeId", bean.id).putExtra("storeName", bean.name))
            finish()
        }
        val body = HashMap<String, Any>()
        // Only enabled stores are requested.
        body["isEnable"] = true
        MyRetrofit.create.operationStoresSearch(body)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer { resultData ->
                mAdapter.setNewData(resultData.list?.map {
                    // A null id or name becomes empty. Example: with storeId "12" and rows with
                    // ids "12" and "15", only the first row is checked. The store's customer price
                    // type travels along in priceTypeId.
                    CustBean(it.id ?: "", it.storeName ?: "", isChecked = it.id == storeId, priceTypeId = it.customerPriceTypeId ?: "")
                })
            }, Consumer { throwable ->
                ToastUtils.showToast(throwable.message)
            })
    }
}
