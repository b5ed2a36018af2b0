/*
 * Lists express companies with their signing status and opens the signing screen for a tapped
 * company. initRecyclerView builds the adapter once, and getPrintData refills it from the
 * expressSearch request on every resume. A tapped row's ExpressDataItem goes to
 * JumpUtil.jumpExpressSignActivity.
 */
package com.syvolio.order.deliver

import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ExpressDataItem
import com.syvolio.core.utils.JumpUtil
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R

@Deprecated("废弃")
class ExpressListActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_select_express
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "快递公司签约"
    }

    override fun initView() {
        super.initView()
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the signing screen reloads the list with fresh
        // statuses.
        getPrintData()
    }

    /**
     * Assigned in initRecyclerView; the success callback of getPrintData reads it, so it must be
     * set before any result arrives or the lateinit access throws.
     */
    lateinit var adapter: PrintListAdapter

    private fun getPrintData() {
        showLoadingDialog()

        // The subscription is handed to rxManager and bound to the activity scope through
        // AutoDispose. On error only a toast with the exception message is shown, and the previous
        // list stays as it was.
        rxManager.subscribe(MyRetrofit.create.expressSearch()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // Replaces the whole adapter list with the response, so no duplicates pile up
                // across repeated resumes.
                adapter.setNewData(it)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)

            }))
    }


    private fun initRecyclerView() {
        val defaultSpaceItemDecoration = DefaultSpaceItemDecoration(UIUtils.getDimens(GlobalApplication.getContext(), R.dimen.dp_10))
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(defaultSpaceItemDecoration)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        adapter = PrintListAdapter()
        // Shown by the adapter whenever the list is empty, including after a response with no
        // entries.
        adapter.setEmptyView(R.layout.mps_page_empty, findViewById<RecyclerView>(R.id.rv_list))
        adapter.setOnItemClickListener { adapter, view, position ->
            val expressDataItem = adapter.data[position] as ExpressDataItem
            JumpUtil.jumpExpressSignActivity(expressDataItem)
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    }


    class PrintListAdapter: BaseQuickAdapter<ExpressDataItem, BaseViewHolder>(R.layout.item_express_sign, null){
        override fun convert(baseViewHolder: BaseViewHolder, item: ExpressDataItem) {
            baseViewHolder.setText(R.id.tv_name, item.shipperCompany)
            // Only signedStatus 1 counts as signed and shows a purple label. Any other value, such
            // as 0 or an unexpected code, shows the grey unsigned label.
            if(item.signedStatus == 1){
                baseViewHolder.setText(R.id.tv_type, "已签约")
                baseViewHolder.setTextColor(R.id.tv_type, UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            }else{
                baseViewHolder.setText(R.id.tv_type, "未签约")
                baseViewHolder.setTextColor(R.id.tv_type, UIUtils.getColor(GlobalApplication.getContext(), R.color.color_999999))
            }
        }
    }
}
