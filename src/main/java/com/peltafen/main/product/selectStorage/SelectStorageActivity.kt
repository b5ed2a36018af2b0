/*
 * Lets the user pick one warehouse from a two-column grid and returns it to the caller. initView
 * reads the current storageId, builds the adapter, then loads page 1; rows whose id matches
 * storageId get isSelect set so the adapter highlights them. Further pages arrive through the
 * adapter's load-more callback, which shares pageNo and pages with requestData. Tapping a row ends
 * the activity with that bean as its result.
 */
package com.peltafen.main.product.selectStorage

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.view.view.recycler.GridSpacingItemDecoration
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose

import java.io.Serializable
import java.util.HashMap

class SelectStorageActivity : BaseActivity() {
    private var adapter: SelectStorageAdapter? = null
    /**
     * pageNo is the last page requested and pages the total reported by the response; both start
     * at 1.
     */
    private var pageNo = 1
    private var pages = 1
    /**
     * Id of the warehouse the caller already chose; null when the intent carries no such extra.
     */
    private var storageId:String?=null

    override fun getLayoutId(): Int {
        return R.layout.activity_product_config_manager
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "选择仓库"
    }

    override fun initView() {
        super.initView()
        // The shared layout includes an add row that this screen does not use.
        findViewById<LinearLayout>(R.id.ll_add).visibility=View.GONE

        val intent = intent

        "storageId".let {
            storageId = intent?.getStringExtra(it)
        }

        initAdapter()
        requestData()
    }

    private fun requestData() {
        showLoadingDialog()
        // A fresh load restarts from page 1, so a later loadMoreData continues from page 2.
        pageNo = 1
        val map = HashMap<String, Any>()
        map["pageNo"] = pageNo.toString()
        map["pageSize"] = "1000"
        map["isEnable"] = true
        MyRetrofit.create.getStorehouseManagerData(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                {
                    hideLoadingDialog()
                    pages = it.pages
                    it.list?.forEach { bean ->
                        if (TextUtils.equals(bean.id,storageId)) {
                            bean.isSelect = true
                        }
                    }
                    // Set before setNewData so a null or empty list shows the empty page instead
                    // of a blank grid.
                    adapter?.emptyView = View.inflate(mContext, R.layout.mps_page_empty, null)
                    adapter?.setNewData(it.list)
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = GridLayoutManager(mContext, 2)
        adapter = SelectStorageAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(
            GridSpacingItemDecoration(
                2,
                UIUtils.dip2px(GlobalApplication.getContext(), 8), true
            )
        )
        // The lambda's adapter parameter shadows the field; the tapped bean is cast to
        // Serializable and returned under "storeBean" with RESULT_OK.
        adapter?.setOnItemClickListener { adapter, view, position ->
            adapter.data[position].run {
                val intent = Intent()
                intent.putExtra("storeBean", this as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        adapter?.setOnLoadMoreListener({
            loadMoreData()
        }, findViewById<RecyclerView>(R.id.recyclerview))
    }

    private fun loadMoreData() {
        // Example: a first response with pages = 3 leaves pageNo at 1, so the next two calls fetch
        // pages 2 and 3; once pageNo reaches 3 the footer is ended with no request. With pages = 1
        // the first call ends at once.
        if (pages == pageNo) {
            adapter?.loadMoreEnd(true)
            return
        }
        pageNo += 1
        val map = HashMap<String, Any>()
        map["pageNo"] = pageNo.toString()
        map["pageSize"] = "1000"
        map["isEnable"] = true
        MyRetrofit.create.getStorehouseManagerData(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                {
                    // An empty or null page also ends loading, even when pageNo is still below
                    // pages.
                    if (it.list==null||it.list!!.isEmpty()) {
                        adapter?.loadMoreEnd(true)
                    } else {
                        adapter?.loadMoreComplete()
                        adapter?.addData(it.list!!)
                    }
                }, {
                    // Marks the load-more footer as failed; unlike requestData, no toast is shown.
                    adapter?.loadMoreFail()
                })
    }
}
