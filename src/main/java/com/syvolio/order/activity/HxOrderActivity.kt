/*
 * Lets the user pick uncleared orders for a store and customer and hands the checked ones back to
 * the caller, or, when isAlreadyHxList is set, shows a paged list with the selection controls
 * hidden. initView reads the intent extras, wires the recycler, and loads the first page.
 * getHxOrderList picks one of two endpoints by mode, re-checks orders chosen earlier, and fills
 * the adapter. pageNo is shared by the first load and the adapter's load-more callback.
 */
package com.syvolio.order.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.syvolio.core.data.HxOrderBean
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.adapter.OrderHxListAdapter

import java.io.Serializable
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 核销
 */
@Route(path = "/order/HxOrderActivity")
class HxOrderActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_simple_list

    override fun initTitle() {
        super.initTitle()
        // Record mode hides the record link and the bottom confirm bar, so nothing can be selected
        // or returned there.
        if (isAlreadyHxList) {
            findViewById<TextView>(R.id.tv_title).text = "核销记录"
            findViewById<TextView>(R.id.action_bar).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.tv_title).text = "核销"
            findViewById<TextView>(R.id.action_bar).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
        }
    }

    var isAlreadyHxList: Boolean = false
    var hxOrderList: ArrayList<HxOrderBean> = arrayListOf()
    lateinit var storeId: String
    lateinit var customerId: String
    var mAdapter: OrderHxListAdapter = OrderHxListAdapter()
    var orderId: String? = ""  //刚刚核销过的订单id 不要显示在核销列表中
    var choseAll: Boolean = false
    override fun initView() {
        super.initView()
        storeId = intent.getStringExtra("storeId") ?: ""
        customerId = intent.getStringExtra("customerId") ?: ""
        orderId = intent.getStringExtra("orderId")
        isAlreadyHxList = intent.getBooleanExtra("isAlreadyHxList", false)
        // Orders the caller passed in as already chosen; without the extra the list stays empty
        // and nothing is pre-checked.
        val orderList = intent.getSerializableExtra("hxOrderList")
        if (orderList != null) {
            hxOrderList = orderList as ArrayList<HxOrderBean>
        }
        initRecycler()
        getHxOrderList(true)
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            // With no data the tap does nothing: no result is set and the screen stays open.
            // Otherwise only checked items go into the HX_ORDERS result.
            if (mAdapter.getData() != null && mAdapter.getData().size > 0) {
                val choseOrderList = arrayListOf<HxOrderBean>()

                mAdapter.getData().forEach {
                    if (it.isChecked) {
                        choseOrderList.add(it)
                    }
                }
                val intent = Intent()
                intent.putExtra("HX_ORDERS", choseOrderList as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        findViewById<CheckBox>(R.id.cb_select).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            choseAll = isChecked
            mAdapter.data.forEach {
                it.isChecked = isChecked
            }
            mAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.action_bar).setOnClickListener { //核销记录
            JumpUtil.jumpAlreadyHxOrderActivity(mContext as Activity, storeId, customerId)
        }
    }

    /**
     * Next page to request; reset to 1 on a first load and advanced only after a full page in
     * record mode.
     */
    var pageNo = 1
    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
            DefaultSpaceItemDecoration(
                UIUtils.getDimens(
                    GlobalApplication.getContext(),
                    R.dimen.dp_10
                )
            )
        )
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        mAdapter.setEmptyView(R.layout.mps_page_empty, findViewById<RecyclerView>(R.id.rv_list))
        // Load-more reuses the current pageNo, so it only continues where the last successful page
        // ended.
        mAdapter.setOnLoadMoreListener({
            getHxOrderList(false)
        }, findViewById<RecyclerView>(R.id.rv_list))
        // The adapter is told the mode before it is attached to the list.
        mAdapter.isAlreadyHxList = isAlreadyHxList
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
    }

    fun getHxOrderList(isFirst: Boolean) {
        if (isFirst) {
            pageNo = 1
        }
        showLoadingDialog()
        val params = HashMap<String, Any>()
        var realPath = ""
        // Record mode pages by Constants.pageSize; selection mode asks for Int.MAX_VALUE rows so
        // one response holds every order, which is why load-more is switched off below.
        if (isAlreadyHxList) {
            params["pageSize"] = Constants.pageSize
            realPath = "/order/unclearVerify/search"
        } else {
            params["pageSize"] = Int.MAX_VALUE
            realPath = "/order/unclear/search"
        }
        params["pageNo"] = pageNo
        params["storeId"] = storeId
        params["customerId"] = customerId
        rxManager.subscribe(MyRetrofit.create.getHxOrderList(realPath, params)
            .compose(RxSchedulers.compose())
            .subscribe({
                hideLoadingDialog()
                if (!isAlreadyHxList) {
                    // Drops the order given by the orderId extra from the response.
                    if (!orderId.isNullOrEmpty()) {
                        val iterator = it.list?.iterator()
                        if (iterator != null) {
                            while (iterator.hasNext()) {
                                val next = iterator.next()
                                if (orderId == next.orderId) {
                                    iterator.remove()
                                }
                            }
                        }
                    }

                    //接口中回填已选择情况
                    val showOldList = arrayListOf<HxOrderBean>()
                    // Each earlier choice found by id in the response is checked in place; the
                    // rest are kept and put at the top, also checked. Example: earlier A and B,
                    // response B and C, shown as A, B, C with A and B checked.
                    if (hxOrderList.isNotEmpty()) {
                        hxOrderList.forEach { old ->
                            val matched = it?.list?.firstOrNull { item -> item.id == old.id }
                            if (matched != null) {
                                matched.isChecked = true
                            } else {
                                showOldList.add(old)
                            }
                        }
                    }
                    if (showOldList.isNotEmpty()) {
                        showOldList.forEach {
                            it.isChecked = true
                        }
                        it?.list?.addAll(0, showOldList)
                    }
                }

                if (isFirst) {
                    // A first load replaces the adapter's data; later pages are appended.
                    mAdapter.setNewData(it.list)
                } else {
                    mAdapter.addData(it.list!!)
                }
                if (!isAlreadyHxList) {
                    mAdapter.setEnableLoadMore(false)
                } else {
                    // A full page means more may follow. If the page size were 10, a 10-row reply
                    // advances pageNo to the next page, while 7 rows ends paging.
                    if (it.list!!.size >= Constants.pageSize) {
                        mAdapter.loadMoreComplete()
                        pageNo++
                    } else {
                        mAdapter.setEnableLoadMore(false)
                    }
                }
            }, {
                hideLoadingDialog()
                // A failed first load only closes the dialog; pageNo is not advanced on failure,
                // so a retried load-more asks for the same page.
                if (!isFirst) mAdapter.loadMoreFail()
            })
        )
    }

}
