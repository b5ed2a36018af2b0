/*
 * Lets the user pick reserve orders for one supplier from a paged, searchable list and submit
 * them. getOrderList fetches pages into the adapter, filtered by the search text and the optional
 * time range. The OK button sends the checked row ids, or only the filters when select-all is on,
 * to reserveWarehouseData. It then posts the result on EventBus and closes. Both requests read the
 * shared fields search, startTimeChose, endTimeChose and supplierId, so initData must run before
 * initView fills supplierId.
 */
package com.peltafen.main.warehousing.reserve

import android.os.Handler
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ResultData
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.peltafen.common.http.RxSchedulers
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.WarehouseOrderCopyEvent
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.data.WarehouseReserveChoseData
import com.syvolio.core.filter.dataPicker.FilterDatePicker
import com.syvolio.core.utils.Constants

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/warehousing/ChoseReserveWarehouseOrderActivity")
class ChoseReserveWarehouseOrderActivity : BaseActivity() {
    /**
     * The callback passed to the adapter clears the select-all box, so its state stops claiming
     * every row is chosen.
     */
    var mAdapter: ChoseReserveWarehouseOrderAdapter =
        ChoseReserveWarehouseOrderAdapter { findViewById<CheckBox>(R.id.cb_select).setChecked(false) }
    /**
     * Assigned in initData; reading it earlier throws because it is lateinit.
     */
    private lateinit var supplierId: String
    var choseAll = false
    /**
     * An empty string means no lower bound; the key is added to a request only when non-empty.
     */
    var startTimeChose: String = ""
    var endTimeChose: String = ""
    lateinit var filterDatePicker: FilterDatePicker

    var search: String = ""
    /**
     * Together with lastSearchTime, records the text and time of the last list request for the
     * search debounce.
     */
    var lastSearchData: String = ""
    var lastSearchTime: Long = 0
    /**
     * Holds at most one pending delayed search, since every keystroke clears its queue before
     * posting.
     */
    var handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.activity_chose_reserve_warehouse_order
    }

    override fun initData() {
        super.initData()
        // A missing extra becomes an empty string, which is still sent as supplierId.
        supplierId = intent.getStringExtra("supplierId") ?: ""
    }

    override fun initView() {
        super.initView()
        // The recycler and adapter must exist before the first fetch, because the response is
        // written into mAdapter.
        initRecycler()
        getOrderList(true)
        initListener()
    }

    private fun initListener() {
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            if (mAdapter.data != null && mAdapter.data.size > 0) {
                val toList: MutableList<String> = ArrayList()
                for (item in mAdapter.data) {
                    // Throws if any row's isChecked is null.
                    if (item.isChecked!!) toList.add(item.id)
                }
                // With nothing checked the screen just closes and no request is sent.
                if (toList.isEmpty()) {
                    finish()
                    return@setOnClickListener
                }
                val reserveWarehouse: MutableMap<String, Any?> = HashMap()
                reserveWarehouse["supplierId"] = supplierId
                reserveWarehouse["isPurchaseIn"] = true
                // With select-all on, no ids are sent, so the request carries only supplier,
                // search and time filters.
                if (!findViewById<CheckBox>(R.id.cb_select).isChecked) {
                    reserveWarehouse["purchasePlanIds"] = toList
                }
                if (!search.isNullOrEmpty()) {
                    reserveWarehouse["searchParam"] = search
                }
                if (startTimeChose.isNotEmpty()) reserveWarehouse["startTime"] = startTimeChose
                if (endTimeChose.isNotEmpty()) reserveWarehouse["endTime"] = endTimeChose

                showLoadingDialog()
                // The cast succeeds because the map was created as a HashMap.
                rxManager.subscribe(MyRetrofit.createWarehouse.reserveWarehouseData(reserveWarehouse as HashMap<String, Any>)
                    .compose(RxSchedulers.compose())
                    .`as`(
                        AutoDispose.autoDisposable(scopeProvider)
                    )
                    .subscribe(Consumer { result: WarehouseOrderData ->
                        hideLoadingDialog()
                        // Receivers of WarehouseOrderCopyEvent get the server result before this
                        // screen finishes.
                        EventBus.getDefault()
                            .post(WarehouseOrderCopyEvent(result))
                        finish()
                    }) { throwable: Throwable ->
                        hideLoadingDialog()
                        ToastUtils.showToast(throwable.message)
                    })
            }
        }
        findViewById<CheckBox>(R.id.cb_select).setOnCheckedChangeListener { compoundButton: CompoundButton?, isChecked: Boolean ->
            if (compoundButton!!.isPressed) {
                choseAll = isChecked
                for (data in mAdapter.data) {
                    data.isChecked = isChecked
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                if (s == null || s.isEmpty()) {
                    findViewById<ImageView>(R.id.action_clean).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.action_clean).visibility = View.VISIBLE
                }

                search = s.toString().trim()

                // query right away if the last request is between 501 and 999 ms old, otherwise wait 500 ms
                val currentTime = System.currentTimeMillis()
                val delay = currentTime - lastSearchTime
                // Example: last request 700 ms ago, so it fetches now. Last request 200 ms or 1500
                // ms ago, so it waits 500 ms and fetches only if the text differs from
                // lastSearchData.
                if (delay in 501..999) {
                    getOrderList(true)
                } else {
                    // Dropping earlier posts means rapid typing yields a single delayed request
                    // with the latest text.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        if (lastSearchData != search) {
                            getOrderList(true)
                        }
                    }, 500)
                }
            }
        })

        findViewById<ImageView>(R.id.action_clean).setOnClickListener {
            // setText triggers the watcher, which hides this icon and schedules the reload.
            findViewById<EditText>(R.id.et_search).setText("")
        }

        findViewById<TextView>(R.id.action_bar).setOnClickListener {
            startTimeChose = ""
            endTimeChose = ""
            findViewById<CheckBox>(R.id.cb_select).setChecked(false)
            findViewById<TextView>(R.id.tv_time).text = ""

            // When search text exists, clearing it lets the watcher reload, which avoids a second
            // direct request.
            if (!search.isNullOrEmpty()) {
                findViewById<EditText>(R.id.et_search).setText("")
            } else {
                getOrderList(true)
            }
        }

        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            initDatePicker(startTimeChose, endTimeChose)
        }

    }


    private fun initDatePicker(startTime: String, endTime: String) {
    }


    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
            DefaultSpaceItemDecoration(
                UIUtils.getDimens(
                    GlobalApplication.getContext(),
                    R.dimen.dp_10
                )
            )
        )
        findViewById<RecyclerView>(R.id.rv_list).setLayoutManager(LinearLayoutManager(mContext))
        mAdapter!!.setEmptyView(R.layout.mps_page_empty, findViewById<RecyclerView?>(R.id.rv_list))
        // Each scroll-to-end loads the page held in pageNo, which the previous full page advanced.
        mAdapter!!.setOnLoadMoreListener({ getOrderList(false) }, findViewById<RecyclerView?>(R.id.rv_list))
        findViewById<RecyclerView>(R.id.rv_list).setAdapter(mAdapter)
    }

    fun getOrderList(isFirst: Boolean) {
        if (isFirst) {
            // A fresh query restarts paging from the first page.
            pageNo = 1
        }
        showLoadingDialog()
        val params = HashMap<String?, Any?>()
        params["pageSize"] = com.syvolio.core.utils.Constants.pageSize
        params["pageNo"] = pageNo
        params["sortType"] = 1
        params["supplierId"] = supplierId
        params["isPurchaseIn"] = true


        if (!search.isNullOrEmpty()) {
            params.set("searchParam", search)
        }
        if (startTimeChose.isNotEmpty()) params.set("startTime", startTimeChose)
        if (endTimeChose.isNotEmpty()) params.set("endTime", endTimeChose)
        // Recorded before the request is sent, so the debounce compares against the query in
        // flight, not the last one answered.
        lastSearchData = search
        lastSearchTime = System.currentTimeMillis()

        rxManager.subscribe(MyRetrofit.createWarehouse.getWarehouseReserveList(params as HashMap<String, Any>)
            .compose(RxSchedulers.compose())
            .`as`(
                AutoDispose.autoDisposable(scopeProvider)
            )
            .subscribe(Consumer { result: ResultData<WarehouseReserveChoseData>? ->
                hideLoadingDialog()
                val data = result!!.list
                // With select-all on, newly loaded rows arrive checked, so later pages match the
                // box.
                if (data!!.isNotEmpty() && findViewById<CheckBox>(R.id.cb_select).isChecked) {
                    for (item in result.list!!) {
                        item!!.isChecked = true
                    }
                }
                if (isFirst) {
                    // A first page replaces the list; later pages are appended below it.
                    mAdapter!!.setNewData(data)
                } else {
                    mAdapter!!.addData(data)
                }
                // With a page size of 20, a page of 12 rows ends load-more, and a page of 20
                // advances pageNo for the next scroll.
                if (data.size < Constants.pageSize) {
                    mAdapter!!.setEnableLoadMore(false)
                } else {
                    mAdapter!!.loadMoreComplete()
                    pageNo++
                }
            }) { throwable: Throwable? ->
                hideLoadingDialog()
                // Only paged loads have a load-more footer to mark failed; a failed first load
                // shows only the toast.
                if (!isFirst) mAdapter.loadMoreFail()
                ToastUtils.showToast(throwable!!.message)
            })
    }

    /**
     * Shared by the first-page and load-more paths; getOrderList(true) resets it to 1.
     */
    var pageNo = 1
}
