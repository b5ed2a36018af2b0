/*
 * Shows a swipe-to-refresh list of cloud printer templates and loads it from the network on every
 * resume and on every swipe. Each load shows a loading dialog, then on success or failure hides it
 * and stops the spinner before replacing the list or toasting the error. The nested adapter uses
 * each item's billType to pick which row controls are visible and how the marker is coloured. It
 * also registers the edit and show buttons, whose clicks the activity routes to the edit screen or
 * to a page built from jobFile.
 */
package com.syvolio.order.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.autoDispose
import com.syvolio.core.data.YunPrintTemplateData
import com.syvolio.core.utils.JumpUtil
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R

import kotlinx.android.synthetic.main.activity_simple_srl_list.*

/**
 * 云打印机模板
 *
 */
class YunTemplateListActivity : BaseActivity(),
    SwipeRefreshLayout.OnRefreshListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_simple_srl_list
    }

    // Builds the list before registering this activity as the refresh listener, so a swipe reaches
    // onRefresh and reloads through getPrintData.
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = "云盒打印模板配置"
        initRecyclerView()
        srl_list.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        getPrintData()
    }

    // Reloads each time the screen comes back, so returning from the edit screen shows the latest
    // templates.
    override fun onResume() {
        super.onResume()
        getPrintData()
    }

    // Keeps the swipe spinner in step with the base class's refresh state.
    override fun startRefresh() {
        super.startRefresh()
        srl_list?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        srl_list?.isRefreshing = false
    }

    // Assigned only in initRecyclerView, so a load must not complete before initView has run or
    // this access throws.
    lateinit var adapter : PrintListAdapter
    fun getPrintData() {
        showLoadingDialog()
        // The request runs on the schedulers from RxSchedulers and is bound to the activity scope
        // through autoDispose. Its disposable is also handed to rxManager.
        MyRetrofit.create.getYunTemplateList()
            .compose(RxSchedulers.compose())
            .autoDispose(this.scopeProvider)
            .subscribe({
                hideLoadingDialog()
                endRefresh()
                // Replaces the whole list, and an empty result shows the empty view registered in
                // initRecyclerView.
                adapter.setNewData(it)
            }, {
                hideLoadingDialog()
                endRefresh()
                // The text comes from the throwable's message, which may be null.
                ToastUtils.showToast(it.message)
            }).apply { rxManager.subscribe(this) }
    }

    private fun initRecyclerView() {
        // Adds the dp_10 dimension as spacing between rows.
        rv_list.addItemDecoration(DefaultSpaceItemDecoration(UIUtils.getDimens(GlobalApplication.getContext(), R.dimen.dp_10)))
        rv_list.layoutManager = LinearLayoutManager(mContext)
        adapter = PrintListAdapter()
        adapter.setEmptyView(R.layout.mps_page_empty, rv_list)
        // Receives clicks only for child ids registered with addOnClickListener in convert, which
        // are tv_edit and tv_show. The lambda's adapter parameter shadows the property.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as YunPrintTemplateData
            when (view.id) {
                // Only billType 1 opens the editor, with the whole item as an extra under
                // "YunPrintTemplateData". Other types show tv_edit, but clicking it here does
                // nothing.
                R.id.tv_edit -> if (data.billType == 1) startActivity(
                    Intent(
                        mContext,
                        YunTemplateEditActivity::class.java
                    ).also {
                        it.putExtra("YunPrintTemplateData", data)
                    })
                R.id.tv_show -> JumpUtil.jumpH5MakeTitleActivity(data.jobFile)
            }
        }
        rv_list.adapter = adapter
    }

    class PrintListAdapter : BaseQuickAdapter<YunPrintTemplateData, BaseViewHolder>(R.layout.item_yun_template, null){

        /**
         * Despite its name, isGone takes a View visibility constant such as VISIBLE or GONE and
         * applies it to every given view.
         */
        private fun setViewVisible(isGone: Int, vararg views: View) {
            for(view in views) {
                view.visibility = isGone
            }
        }
        override fun convert(baseViewHolder: BaseViewHolder, item: YunPrintTemplateData) {
            val tvCount = baseViewHolder.getView<TextView>(R.id.tv_count)
            val tvCountN = baseViewHolder.getView<TextView>(R.id.tv_countN)
            val tvEdit = baseViewHolder.getView<TextView>(R.id.tv_edit)
            val tvShow = baseViewHolder.getView<TextView>(R.id.tv_show)

            baseViewHolder.setText(R.id.tv_type, item.templateName)

            baseViewHolder.setText(R.id.tv_marker, item.billTypeStr)
            baseViewHolder.setText(R.id.tv_content, item.contentStr)
            // Resets tvShow on every bind, because a recycled row may still have it hidden from an
            // earlier billType 2 item.
            tvShow.visibility = View.VISIBLE
            // For example, billType 1 shows edit, the count label and copies, and billType 2 shows
            // only edit. Any other type, such as 3, hides those three views and leaves show
            // visible.
            when(item.billType) {
                1 -> {
                    tvCount.text = item.copies.toString()
                    setViewVisible(View.VISIBLE, tvEdit, tvCountN,tvCount)
                }
                2 -> {
                    setViewVisible(View.VISIBLE, tvEdit)
                    setViewVisible(View.GONE, tvShow, tvCountN,tvCount)
                }
                else->{
                    setViewVisible(View.GONE, tvEdit, tvCountN,tvCount)
                }
            }
            // Sets the marker colours by billType, with 4 and 5 sharing one style. Values outside
            // 1 to 8 get no styling here.
            when(item.billType) {
                1 -> {
                    baseViewHolder.setBackgroundRes(R.id.tv_marker, R.drawable.shape_10radius_yellow_marker)
                    baseViewHolder.setTextColor(R.id.tv_marker, UIUtils.getColor(GlobalApplication.getContext(), R.color.color_FF9B00))
                }
                2 -> {
                    baseViewHolder.setBackgroundRes(R.id.tv_marker, R.drawable.shape_10radius_e0f0f8_marker)
                    baseViewHolder.setTextColor(R.id.tv_marker, UIUtils.getColor(GlobalApplication.getContext(), R.color.color_11AFFF))
                }
                3 -> {
                    baseViewHolder.setBackgroundRes(R.id.tv_marker, R.drawable.shape_10radius_eae8f6_marker)
                    baseViewHolder.setTextColor(R.id.tv_marker, UIUtils.getColor(GlobalApplication.getContext(), R.color.colorPrimaryMps))
                }
                4,5 -> {
                    baseViewHolder.setBackgroundRes(R.id.tv_marker, R.drawable.shape_10radius_f3e0f8_marker)
                    baseViewHolder.setTextColor(R.id.tv_marker, UIUtils.getColor(GlobalApplication.getContext(), R.color.color_D211FF))
                }
                6 -> {
                    baseViewHolder.setBackgroundRes(R.id.tv_marker, R.drawable.shape_10radius_f8e5e0_marker)
                    baseViewHolder.setTextColor(R.id.tv_marker, UIUtils.getColor(GlobalApplication.getContext(), R.color.color_FF4A11))
                }
                7 -> {
                    baseViewHolder.setBackgroundRes(R.id.tv_marker, R.drawable.shape_10radius_e7f5e4_marker)
                    baseViewHolder.setTextColor(R.id.tv_marker, UIUtils.getColor(GlobalApplication.getContext(), R.color.color_55E837))
                }
                8 -> {
                    baseViewHolder.setBackgroundRes(R.id.tv_marker, R.drawable.shape_10radius_e5f5f2_marker)
                    baseViewHolder.setTextColor(R.id.tv_marker, UIUtils.getColor(GlobalApplication.getContext(), R.color.color_48E7C5))
                }
            }
            // These registrations make the two buttons reach the activity's child click listener.
            baseViewHolder.addOnClickListener(R.id.tv_edit)
            baseViewHolder.addOnClickListener(R.id.tv_show)
        }
    }

}
