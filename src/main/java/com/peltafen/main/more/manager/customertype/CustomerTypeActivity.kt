/*
 * Lists customer types in a RecyclerView and loads them from MyRetrofit when the view is created,
 * on pull-to-refresh, and again when the edit screen returns RESULT_OK. Each load shows the swipe
 * spinner first and hides it on success or failure. A failed load shows the error message as a
 * toast.
 */
package com.peltafen.main.more.manager.customertype

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose

/**
 * 客户类型页面
 */
class CustomerTypeActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for the edit screen, checked in onActivityResult to decide whether to reload.
     */
    private val REQUEST_MODIFY = 111

    private var adapter: CustomTypeAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_customer_type
    }

    override fun initView() {
        super.initView()
        // The adapter must exist before requestData runs, because its success callback drops the
        // result when the adapter is null.
        initAdapter()
        requestData()
        initListener()
    }

    /**
     * 获取列表数据
     */
    private fun requestData() {
        startRefresh()
        MyRetrofit.create
                .getCustomTypeData()
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    // Each successful load sets a new empty view and header view before it
                    // replaces the list data.
                    adapter?.let { adapter ->
                        val emptyView = View.inflate(mContext, R.layout.mps_page_empty, null)
                        adapter.emptyView = emptyView
                        val headerView = View.inflate(mContext, R.layout.layout_head_customype, null)
                        adapter.setHeaderView(headerView)
                        adapter.setNewData(it)
                    }
                    endRefresh()
                },{
                    // On failure the old list stays and only the spinner is stopped.
                    ToastUtils.showToast(GlobalApplication.getContext(),it.message)
                    endRefresh()
                })
    }

    /**
     * 初始化监听器
     */
    private fun initListener() {
        findViewById<SwipeRefreshLayout>(R.id.swiper).setOnRefreshListener(this)
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // Opens the edit screen for a result, so that a RESULT_OK return triggers a reload.
            startActivityForResult(Intent(mContext, CustomTypeModifyActivity::class.java),REQUEST_MODIFY)
        }
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = CustomTypeAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
    }

    /**
     * 设置标题和管理
     */
    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "客户类型管理"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "编辑"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or a cancelled result leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_MODIFY){
            requestData()
        }
    }

    override fun onRefresh() {
        requestData()
    }

    override fun startRefresh() {
        super.startRefresh()
        // The safe call skips the spinner when the layout has no view with this id.
        findViewById<SwipeRefreshLayout>(R.id.swiper)?.let {
            it.isRefreshing = true
        }
    }

    override fun endRefresh() {
        super.endRefresh()
        findViewById<SwipeRefreshLayout>(R.id.swiper)?.let {
            it.isRefreshing = false
        }
    }
}
