/*
 * Loads colors a page at a time into SetColorDefaultAdapter. On confirm, it sends the ids of every
 * loaded color flagged isDefault to setColorDefault. On success it returns RESULT_OK and closes.
 * requestData and loadMoreData share pageNo and pages. getAos rebuilds requestParams from pageNo,
 * so it must run after pageNo changes. AutoDispose ties every request to scopeProvider.
 */
package com.peltafen.main.more.manager.color

import android.app.Activity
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
import com.syvolio.core.data.ColorBean

class ColorSetDefaultActivity:BaseActivity() {

    /**
     * This map is reused for every page request and cleared in getAos, so only the current pageNo
     * and pageSize are sent.
     */
    private val requestParams = HashMap<String, Any>()
    private var pageNo =1
    private var adapter: SetColorDefaultAdapter?=null
    /**
     * This holds the total page count from the last first-page response and stops paging.
     */
    private var pages =1

    override fun getLayoutId(): Int {
        return R.layout.activity_color_default
    }

    fun getAos() {
        requestParams.clear()
        requestParams["pageNo"] = pageNo
        requestParams["pageSize"] = "500"
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "设置默认"
    }

    override fun initView() {
        super.initView()
        initAdapter()
        requestData()
        initListener()
    }

    private fun initListener() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
           checkInfo()
        }
    }

    private fun checkInfo() {
        // Only colors from pages already loaded are checked. If the adapter is null, ids is sent
        // as null. If none are flagged, it is sent as an empty list.
        var list = adapter?.data?.filter { it.isDefault }

        val params = HashMap<String, Any?>()
        params["ids"] = list?.map { it.id }
        showLoadingDialog()
        MyRetrofit.create.setColorDefault(params).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("设置成功")
                setResult(Activity.RESULT_OK)
                finish()
            },{
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * This always restarts from page 1, and the adapter's data is replaced rather than appended.
     */
    private fun requestData() {
        pageNo = 1
        getAos()
        showLoadingDialog()
        MyRetrofit.create.getColorManagerData(requestParams).compose(RxSchedulers.compose()).`as`(
            AutoDispose.autoDisposable(scopeProvider)).
            subscribe({
                hideLoadingDialog()
                adapter?.setNewData(it.list)
                pages = it.pages

            },{
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })

    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = SetColorDefaultAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter?.setOnLoadMoreListener(
            { loadMoreData() }, findViewById<RecyclerView>(R.id.recyclerview)
        )
    }

    private fun loadMoreData() {
        // Paging stops once the last loaded page equals the total. For example, with pages = 3,
        // after loading pages 2 and 3 pageNo is 3, so the next call ends loading.
        if (pages == pageNo) {
            adapter?.loadMoreEnd()
            return
        }
        // pageNo advances before the request, and getAos then builds the parameters for the next
        // page.
        pageNo++
        getAos()
        MyRetrofit.create.getColorManagerData(requestParams).compose(RxSchedulers.compose()).`as`(
            AutoDispose.autoDisposable(
                scopeProvider
            )
        ).subscribe({
            // A null response or list becomes empty, which ends loading instead of adding nothing.
            val data: MutableList<ColorBean> = it?.list ?: mutableListOf()
            if (data.isNullOrEmpty()) {
                adapter?.loadMoreEnd()
            } else {
                adapter?.loadMoreComplete()
                adapter?.addData(data)
            }
        }, {
            adapter?.loadMoreFail()
        })
    }
}
