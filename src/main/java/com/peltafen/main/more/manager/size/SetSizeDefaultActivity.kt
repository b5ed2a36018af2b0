/*
 * Lets the user choose default size entries from a list and submit them. On start the screen
 * builds its adapter, fetches page 1 of the size list and wires the confirm button. Scrolling to
 * the end fetches further pages until the page count reported by the server is reached. Both
 * fetches share the aos map, which getAos must rebuild after pageNo changes.
 */
package com.peltafen.main.more.manager.size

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

class SetSizeDefaultActivity : BaseActivity() {

    private var adapter: SetSizeDefaultAdapter? = null
    /**
     * pageNo is the last page requested, and pages is the total page count taken from the
     * first-page response.
     */
    private var pageNo = 1
    private var pages = 1
    private val aos = HashMap<String, Any>()

    override fun getLayoutId() = R.layout.activity_color_default

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "设置默认"
    }

    /**
     * Clearing first means aos holds only the current page number and the fixed page size of 500.
     */
    fun getAos() {
        aos.clear()
        aos["pageNo"] = pageNo
        aos["pageSize"] = "500"
    }

    override fun initView() {
        super.initView()
        // The adapter must exist before requestData, because results arrive through adapter?. and
        // would otherwise be dropped.
        initAdapter()
        requestData()
        initListener()
    }

    private fun initListener() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            //确定
           checkInfo()
        }
    }

    private fun checkInfo() {
        // These are the ids of rows with isDefault set, in list order, or null if the adapter is
        // not yet created.
        val map = adapter?.data?.filter { it.isDefault }?.map { it.id }

        val paramsMap = HashMap<String, Any?>()
        paramsMap["ids"] = map
        showLoadingDialog()
        MyRetrofit.create.setSizeDefault(paramsMap)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("设置成功")
                setResult(RESULT_OK)
                finish()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun requestData() {
        // Resetting to page 1 means a reload always starts from the first page and replaces the
        // whole list.
        pageNo = 1
        getAos()
        showLoadingDialog()
        MyRetrofit.create.getSizeManagerData(aos)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                hideLoadingDialog()
                pages = it.pages
                adapter?.setNewData(it.list)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = SetSizeDefaultAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter?.setOnLoadMoreListener({ loadMoreData() }, findViewById<RecyclerView>(R.id.recyclerview))
    }

    private fun loadMoreData() {
        // Example: with pages = 3, calls at pageNo 1 and 2 fetch pages 2 and 3, and the call at
        // pageNo 3 ends loading.
        if (pages == pageNo) {
            adapter?.loadMoreEnd()
        } else {
            pageNo++

            getAos()

            MyRetrofit.create.getSizeManagerData(aos)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({ data ->
                    val list = data.list
                    // An empty page also ends loading, even if pages says more remain.
                    if (list.isNullOrEmpty()) {
                        adapter?.loadMoreEnd()
                    } else {
                        adapter?.loadMoreComplete()
                        adapter?.addData(list)
                    }
                }, {
                    adapter?.loadMoreFail()
                })
        }

    }
}
