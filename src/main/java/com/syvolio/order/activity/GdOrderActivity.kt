/*
 * Lists a store's held orders page by page, filtered by employee, customer and goods text and by a
 * date range, and lets the user delete an order or reopen it in the sale page. Every filter
 * change, pull-to-refresh and load-more request goes through searchData, which either replaces or
 * appends the adapter's data. Opening an order first fetches a copy of it and may ask whether to
 * drop expired entries. It then jumps to the sale page, hands the copy over through EventBus and
 * finishes this screen. The three text watchers share one Handler and one last-searched string.
 */
package com.syvolio.order.activity

import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ResultData
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.adapter.MyLoadMoreView
import com.syvolio.order.adapter.OrderGdListAdapter
import com.syvolio.order.data.EventOrderCloneNew
import com.syvolio.core.data.OrderDetailBeanNew

import io.reactivex.functions.Consumer

import java.util.Calendar
import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_gd_list.*

import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 收银-挂单页面
 */
@Route(path = "/order/GdOrderActivity")
class GdOrderActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from the launching intent in initView and set to empty when the extra is absent; of the
     * two, only storeId is sent with the list query.
     */
    private lateinit var orderType: String
    private lateinit var storeId: String
    /**
     * Built anew each time a date field is clicked.
     */
    lateinit var customDatePicker: CustomDatePicker
    /**
     * Hold the date filters in the format produced by onTimeSelected; an empty value means no
     * bound and is still sent as an empty string.
     */
    var createTimeStart: String = ""
    var createTimeEnd: String = ""
    var mAdapter = OrderGdListAdapter()
    /**
     * Holds the next page to request; it is reset to 1 for a fresh search and advanced only after
     * a full page arrives.
     */
    var pageNo = 1
    var searchName = ""
    var searchCustomer = ""
    var searchGoods = ""
    /**
     * Compared with the current time in each watcher; while it stays 0, the elapsed time is far
     * above 999 ms, so the delayed branch is taken.
     */
    var lastSearchTime = 0L
    /**
     * All three watchers use this one Handler, so clearing its callbacks in any watcher also
     * cancels a pending search started from another field.
     */
    var handler = Handler()
    /**
     * Shared by the three watchers, so a delayed search is skipped when the new text equals the
     * last text searched from any of the fields.
     */
    var lastSearchData = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_gd_list
    }

    override fun initView() {
        super.initView()
        storeId = intent.getStringExtra("storeId") ?: ""
        orderType = intent.getStringExtra("orderType") ?: ""
        // The recycler and adapter are set up before the first search so that the loaded page has
        // an adapter to land in.
        initRecycler()
        searchData(true)
        initListener()
    }

    private fun initListener() {
        swiper.setOnRefreshListener(this)
        et_time_start.setOnClickListener {
            // The start picker gets the current end date as its upper limit, and the end picker
            // gets the start date as its lower limit.
            initDatePicker(true, createTimeEnd)
        }
        et_time_end.setOnClickListener {
            initDatePicker(false, createTimeStart)
        }
        action_clean_name.setOnClickListener {
            // Clearing the text also fires the watcher, which may schedule its own delayed search
            // on top of the immediate one here.
            et_name.setText("")
            action_clean_name.visibility = View.GONE
            searchData(true)
        }
        action_clean_customer.setOnClickListener {
            et_customer.setText("")
            action_clean_customer.visibility = View.GONE
            searchData(true)
        }
        action_clean_goods.setOnClickListener {
            et_goods.setText("")
            action_clean_goods.visibility = View.GONE
            searchData(true)
        }
        et_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    action_clean_name.visibility = View.VISIBLE
                } else {
                    action_clean_name.visibility = View.GONE
                }
                // Stored trimmed; searchData reads the raw field texts, so this value only drives
                // the change check below.
                searchName = s.toString().trim()
                val useTime = System.currentTimeMillis() - lastSearchTime
                // An elapsed time of 501 to 999 ms searches at once; any other value waits 500 ms,
                // and a new keystroke inside that window cancels the wait.
                if (useTime in 501..999) {
                    searchData(true)
                } else {
                    //500毫秒内没有变化才进行搜索
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        if (lastSearchData != searchName) {
                            lastSearchData = searchName
                            searchData(true)
                        }
                    }, 500)
                }
            }
        })

        et_customer.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    action_clean_customer.visibility = View.VISIBLE
                } else {
                    action_clean_customer.visibility = View.GONE
                }
                searchCustomer = s.toString().trim()
                val useTime = System.currentTimeMillis() - lastSearchTime
                if (useTime in 501..999) {
                    searchData(true)
                } else {
                    //500毫秒内没有变化才进行搜索
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        if (lastSearchData != searchCustomer) {
                            lastSearchData = searchCustomer
                            searchData(true)
                        }
                    }, 500)
                }
            }
        })

        et_goods.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    action_clean_goods.visibility = View.VISIBLE
                } else {
                    action_clean_goods.visibility = View.GONE
                }
                searchGoods = s.toString().trim()
                val useTime = System.currentTimeMillis() - lastSearchTime
                if (useTime in 501..999) {
                    searchData(true)
                } else {
                    //500毫秒内没有变化才进行搜索
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        if (lastSearchData != searchGoods) {
                            lastSearchData = searchGoods
                            searchData(true)
                        }
                    }, 500)
                }
            }
        })
    }

    private fun initRecycler() {
        val decoration = DefaultSpaceItemDecoration(UIUtils.getDimens(GlobalApplication.getContext(), R.dimen.dp_10))
        rv_list.addItemDecoration(decoration)
        rv_list.layoutManager = LinearLayoutManager(mContext)
        mAdapter.setLoadMoreView(MyLoadMoreView())
        mAdapter.setEmptyView(R.layout.mps_page_empty, rv_list as ViewGroup)
        // Load-more calls searchData(false), which keeps the current pageNo and appends the
        // result.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { searchData(false) }, rv_list)
        // Returning true consumes the long click; the order is only deleted if the dialog's
        // confirm closure runs.
        mAdapter.setOnItemLongClickListener { adapter, view, i ->
            PSMsgDialog(mContext)
                    .setTitle("温馨提示")
                    .setMsg("是否确认删除？")
                    .setBtnOkListener_2(GdOrderActivityInitRecyclerDeleteConfirmClosure(adapter, i, this))
                    .show()
            true
        }
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val odbn = adapter.data[i] as OrderDetailBeanNew
            // When this Constants flag is false, a dialog must be confirmed before the held order
            // replaces the goods already on the sale page.
            if (Constants.ORDER_SALE_PAGE_IS_EMPTY) {
                startOrderPage(odbn, i)
            } else {
                PSMsgDialog(mContext)
                        .setTitle("温馨提示")
                        .setMsg("当前开单界面已经添加了商品，继续选择挂单将清空已添加的商品，请确认是否继续操作")
                        .setBtnOkListener_2(GdOrderActivityInitRecyclerOpenConfirmClosure(this, odbn, i)).show()
            }
        }
        rv_list.adapter = mAdapter
    }

    fun deleteGdItem(id: String, position: Int, needToast: Boolean = false) {
        MyRetrofit.create.deleteGdItem(id)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    // Removes the row at the position captured when it was clicked; the success
                    // and error toasts both appear only when needToast is true.
                    mAdapter.remove(position)
                    //提示
                    if (needToast) {
                        ToastUtils.showToast(GlobalApplication.getContext(), "删除成功")
                    }
                }, Consumer {
                    if (needToast) {
                        ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                    }
                })
    }

    fun startOrderPage(itemData: OrderDetailBeanNew, position: Int) {
        showLoadingDialog()
        MyRetrofit.create.orderDetailCopy(itemData.id)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    hideLoadingDialog()
                    // Clears the status and creation time on the copied bean and points
                    // hangupOrderId at the held order it came from.
                    it.orderStatus = ""
                    it.gmtCreate = ""
                    //设置挂单ID
                    it.hangupOrderId = itemData.id
                    if (!it.expireData.isNullOrEmpty()) {
                        //提示
                        val buffer = StringBuffer()
                        // Builds an HTML message from the prompt, then each expired entry on its
                        // own line inside a red font tag, rendered with Html.fromHtml. For entries
                        // A and B, the text ends with "A<br>B<br></font>".
                        buffer.append("发现以下无效信息，是否删除后继续？<font color='#D52E2E'><br>")
                        it.expireData?.forEach {
                            buffer.append(it)
                            buffer.append("<br>")
                        }
                        buffer.append("</font>")
                        PSMsgDialog(mContext)
                                .setTitle("温馨提示")
                                .setMsg(Html.fromHtml(buffer.toString()))
                                .setBtnOkListener_2(GdOrderActivityStartOrderPageExpiredConfirmClosure(this, it, itemData, position)).show()
                    } else {
                        //打开页面
                        startOrderSalePage(it, itemData.id, position)
                    }
                }, Consumer {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
    }

    fun startOrderSalePage(orderBean: OrderDetailBeanNew, s: String, position: Int) {
        //跳转到开单页面
        JumpUtil.jumpSaleOrderActivity()
        //设置bean
        Handler().postDelayed({
            EventBus.getDefault().post(EventOrderCloneNew(orderBean))
            finish()
        }, 400)
    }

    private fun searchData(isFirst: Boolean) {
        if (isFirst) {
            pageNo = 1
        }
        // Every call shows the loading dialog, and both the success and error paths hide it and
        // stop the swipe refresh.
        showLoadingDialog()
        val map = HashMap<String, Any>()
        map["pageNo"] = pageNo
        map["pageSize"] = Constants.pageSize
        map["storeId"] = storeId
        map["startTime"] = createTimeStart
        map["endTime"] = createTimeEnd
        map["searchCustomer"] = et_customer.text.toString()
        map["searchEmployee"] = et_name.text.toString()
        map["searchOrderGoods"] = et_goods.text.toString()
        MyRetrofit.create.getGdOrderNewList(map)
                .compose(RxSchedulers.compose())
                .subscribe(Consumer<ResultData<OrderDetailBeanNew>> {
                    endRefresh()
                    hideLoadingDialog()
                    // An empty first page clears the list so the adapter's empty view can show; an
                    // empty later page only turns off load-more.
                    if (it.list.isNullOrEmpty()) {
                        if (isFirst) {
                            mAdapter.setNewData(null)
                        } else {
                            mAdapter.setEnableLoadMore(false)
                        }
                    } else {
                        if (isFirst) {
                            mAdapter.setNewData(it.list)
                        } else {
                            mAdapter.addData(it.list!!)
                        }
                        // A short page means there is no more data. With a page size of 20, a page
                        // of 20 rows completes loading and moves pageNo from 1 to 2. A page of 7
                        // rows disables load-more and leaves pageNo unchanged.
                        if (it.list!!.size < Constants.pageSize) {
                            mAdapter.setEnableLoadMore(false)
                        } else {
                            mAdapter.loadMoreComplete()
                            pageNo++
                        }
                    }
                }, Consumer {
                    endRefresh()
                    hideLoadingDialog()
                    showErrowWithTitle("取单")
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
    }

    /**
     * endTime is the opposite bound: the end date for the start picker, and the start date for the
     * end picker.
     */
    private fun initDatePicker(isStartTime: Boolean, endTime: String) {
        //起始时间 前三年
        val calendar1 = Calendar.getInstance()
        // The selectable range runs from three years ago to now, unless the opposite bound narrows
        // it.
        calendar1.add(Calendar.YEAR, -3)
        //结束时间 当前
        val calendar2 = Calendar.getInstance()
        //默认时间
        val nowTime = TimeUtil.sdfYMD1.format(Date())
        var starData: String = TimeUtil.simpleDateFormatYMDHM.format(calendar1.time)
        var endData: String = TimeUtil.simpleDateFormatYMDHM.format(calendar2.time)
        if (isStartTime) {
            //限制结束时间
            if (!TextUtils.isEmpty(endTime)) {
                // Converts the day-format bound into the full format before it becomes the range
                // end; the branch below does the same for the range start.
                endData = TimeUtil.strToStr(endTime, TimeUtil.sdfYMD1, TimeUtil.simpleDateFormatAll)
            }
        } else {
            //限制开始时间
            if (!TextUtils.isEmpty(endTime)) {
                starData = TimeUtil.strToStr(endTime, TimeUtil.sdfYMD1, TimeUtil.simpleDateFormatAll)
            }
        }
        //日期格式为yyyy-MM-dd HH:mm
        customDatePicker = CustomDatePicker(mActivity, object : CustomDatePicker.Callback {
            override fun onTimeSelected(time: String) {
                if (isStartTime) {
                    // A start date is reduced to the day format and an end date goes through
                    // strToStrLastS; either choice then restarts the search from page one.
                    val timeCheck = TimeUtil.strToStr(time, TimeUtil.simpleDateFormatYMDHM, TimeUtil.sdfYMD1)
                    createTimeStart = timeCheck
                    et_time_start.setText(createTimeStart)
                } else {
                    val timeCheck = TimeUtil.strToStrLastS(time, TimeUtil.simpleDateFormatYMDHM, TimeUtil.sdfYMD1)
                    createTimeEnd = timeCheck
                    et_time_end.setText(createTimeEnd)
                }
                searchData(true)
            }
        }, starData, endData)
        //不显示时和分
        customDatePicker.setCanShowPreciseTime(false)
        // Opens on the current selection, or on the range end when nothing has been chosen yet.
        if (isStartTime) {
            if (!TextUtils.isEmpty(createTimeStart)) {
                customDatePicker.show(createTimeStart)
            } else {
                customDatePicker.show(endData)
            }
        } else {
            if (!TextUtils.isEmpty(createTimeEnd)) {
                customDatePicker.show(createTimeEnd)
            } else {
                customDatePicker.show(endData)
            }
        }
    }

    override fun startRefresh() {
        super.startRefresh()
        swiper?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        swiper?.isRefreshing = false
    }

    override fun onRefresh() {
        // Pull-to-refresh restarts from page one with the current filters.
        searchData(true)
    }
}
