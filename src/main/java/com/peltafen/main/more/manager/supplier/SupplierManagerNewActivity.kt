/*
 * Shows a paged, sortable, searchable list of suppliers, plus the total debt and balance fetched
 * with the same request parameters. Each full reload (pull to refresh, sort headers, drawer
 * buttons, search box, error retry, event bus, return from the detail screen, the onResume flag)
 * sets pageNo to 1 and then calls requestData and getBalanceTotal. Paging only increments pageNo
 * and calls requestData. getAos rebuilds the shared params map from the filter fields just before
 * each request, so those fields must be updated before the request is made.
 */
package com.peltafen.main.more.manager.supplier

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ResultData
import com.peltafen.main.more.manager.EventRefreshSupplier
import com.peltafen.main.more.manager.supplier.adapter.SupplierListNewAdapter
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.RolePermission
import com.syvolio.core.data.SupplierBalanceTotalTotal
import com.syvolio.core.data.SupplierBean
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import kotlinx.android.synthetic.main.activity_supplier_manager_new.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * 供应商管理
 */
class SupplierManagerNewActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    private var pageNo = 1
    /**
     * Holds the size of the last returned list, not a page count; loadMoreData compares it with
     * Constants.pageSize to decide whether another page exists.
     */
    private var pages = 1
    /**
     * Only the radio listener changes this, and it does not trigger a request, so a new value
     * takes effect on the next reload.
     */
    private var isEnable = true
    /**
     * Shared by both requests; getAos clears and refills it each time, so no key survives from an
     * earlier request.
     */
    private val params = HashMap<String, Any>()
    var search = ""
    /**
     * When false, the next text change skips the auto search once and sets this back to true.
     */
    var needSearch = true // 接到通知时需要搜索
    /**
     * Created during construction, so it posts to that thread's looper; it is used only to
     * debounce typed searches.
     */
    var handler = Handler()

    /**
     * 最后一次搜索时间及最后一次搜索内容
     */
    var lastSearchTime: Long = 0
    /**
     * The debounced callback requests only when the trimmed text differs from this value, and
     * updates it when it does.
     */
    var lastSearchData = ""

    /**
     * 排序列：1 按时间 2 按金额
     */
    private var sortColumn = 1

    /**
     * 1 升序 2 降序
     */
    private var sortTypeTime = 2
    /**
     * Each column keeps its own direction, so switching columns restores that column's last order;
     * getAos sends whichever value matches sortColumn.
     */
    private var sortTypeMoney = 2
    private var adapter: SupplierListNewAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_supplier_manager_new
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "供应商管理"
        title_line.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // The global flag is cleared before refreshing, so one set of the flag causes only one
        // reload.
        if (Constants.NEED_REFRESH_H5PAGE) {
            Constants.NEED_REFRESH_H5PAGE = false
            onRefresh()
        }
    }

    override fun initView() {
        super.initView()
        initListener()
        initAdapter()
        rb_enable.isChecked = true
        // The add button is shown only when the role permissions contain ADD_SUPPLIER; its click
        // handler is still subscribed in initListener.
        if (Constants.rolePermissionData.contains(RolePermission.ADD_SUPPLIER)) {
            tv_right.visibility = View.VISIBLE
            tv_right.text = "新增"
            setLeftDraw(R.mipmap.ic_blue_add)
            tv_right.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
        } else {
            tv_right.visibility = View.GONE
        }
        // This runs after initAdapter so the first response has an adapter to fill.
        pageNo = 1 // 页面变化，重置请求为1
        requestData()
        getBalanceTotal() // 请求应收欠款总额
    }

    private fun initAdapter() {
        adapter = SupplierListNewAdapter()
        rv_list.layoutManager = LinearLayoutManager(mContext)
        rv_list.adapter = adapter
        rv_list.addItemDecoration(SupplierItemDecoration())

        // The clicked position indexes the adapter data; the detail screen is started with
        // CALL_BACK so onActivityResult can reload on RESULT_OK.
        adapter?.setOnItemClickListener { quickAdapter, _, _position ->
            val bean = quickAdapter.data[_position] as SupplierBean
            val intent = Intent(mContext, SupplerDetailsNewActivity::class.java)
            intent.putExtra("id", bean.id)
            startActivityForResult(intent, CALL_BACK)
        }
        //滑动触底加载更多
        adapter?.setOnLoadMoreListener( {
            loadMoreData()
        }, rv_list)
    }

    private fun initListener() {
        // Each click handler below uses throttleFirst, which drops repeat clicks within one
        // second, and AutoDispose, which ends the subscription with the activity scope. Their
        // error consumers do nothing.
        swiper.setOnRefreshListener(this)
        // 新增
        RxView.clicks(tv_right)
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({ JumpUtil.jumpH5MakeTitleActivity("${MpsUrlConstants.API_SERVER_URL_H5_FACTORY}/supplier-add") ;  }, { })
        // 启用 | 停用
        radio.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_enable) { // 启用
                isEnable = true
            } else if (checkedId == R.id.rb_stop) {
                isEnable = false
            }
        }
        // 筛选
        RxView.clicks(tv_screen)
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({draw_layout.openDrawer(Gravity.RIGHT) }, { })
        // 搜索框清空事件
        RxView.clicks(action_clean)
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({
                et_search.setText("")
                pageNo = 1
                requestData()
                getBalanceTotal() // 请求应收欠款总额
            }, { })

        // This toggles the time direction and selects the time column. From the default 2 a click
        // gives 1, ascending with the up icon, and the next click goes back to 2.
        RxView.clicks(ll_screen) // 按时间排序，1：升序，2：降序
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({
                sortColumn = 1
                if (sortTypeTime == 1) {
                    sortTypeTime = 2 // 降序
                    iv_screen_time.setImageResource(R.mipmap.ic_down)
                } else {
                    sortTypeTime = 1 // 升序
                    iv_screen_time.setImageResource(R.mipmap.ic_up_black)
                }
                tv_screen_time.setTextColor(resources.getColor(R.color.colorPrimaryMps))
                tv_store.setTextColor(resources.getColor(R.color.color_333333))
                pageNo = 1
                requestData()
                getBalanceTotal() // 请求应收欠款总额
            }, { })
        // This mirrors the time header for amount. It highlights the amount label and greys the
        // time label.
        RxView.clicks(ll_store) // 按金额排序
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({
                sortColumn = 2
                if (sortTypeMoney == 1) {
                    sortTypeMoney = 2 // 降序
                    iv_store.setImageResource(R.mipmap.ic_down)
                } else {
                    sortTypeMoney = 1 // 升序
                    iv_store.setImageResource(R.mipmap.ic_up_black)
                }
                tv_store.setTextColor(resources.getColor(R.color.colorPrimaryMps))
                tv_screen_time.setTextColor(resources.getColor(R.color.color_333333))
                pageNo = 1
                requestData()
                getBalanceTotal() // 请求应收欠款总额
            }, { })
        // Checking rb_enable fires the radio listener, so isEnable is true before requestData
        // reads it.
        RxView.clicks(tv_right_reset) // 筛选重置按钮
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({
                reset()
                draw_layout.closeDrawer(Gravity.RIGHT)
                rb_enable.isChecked = true
                pageNo = 1 // 页面变化，重置请求为1
                requestData()
                getBalanceTotal() // 请求应收欠款总额
            }, { })
        // This also calls reset, so the sort returns to time descending, but the enable or stop
        // choice is kept.
        RxView.clicks(tv_right_search) // 搜索按钮
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({
                reset()
                draw_layout.closeDrawer(Gravity.RIGHT)
                pageNo = 1 // 页面变化，重置请求为1
                requestData()
                getBalanceTotal() // 请求应收欠款总额
            }, { })
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The clear icon is shown only while there is text.
                if (s == null || s.isEmpty()) {
                    action_clean.visibility = View.GONE
                } else {
                    action_clean.visibility = View.VISIBLE
                }
                // Text changes while the field lacks focus, or while needSearch is false, do not
                // search. Such a skip also re-arms needSearch.
                if (!et_search.hasFocus() || !needSearch) { // 键盘不存在。不自动搜索
                    needSearch = true
                    return
                }
                search = s.toString().trim()
                // If 501 to 999 ms have passed since lastSearchTime, the request runs at once.
                // Otherwise pending callbacks are cancelled and a request is scheduled for 500 ms
                // later. For example, typing "a" then "b" quickly schedules "a", cancels it, and
                // then searches "ab" once.
                val time = System.currentTimeMillis() - lastSearchTime // 间隔时间
                if (501 <= time && time < 1000) { // 已经搜索过了
                    pageNo = 1 // 页面变化，重置请求为1
                    requestData()
                    getBalanceTotal() // 请求应收欠款总额
                } else {
                    // With null, every pending callback and message on this handler is dropped,
                    // not just the last one.
                    handler.removeCallbacksAndMessages(null) // 移除上次的所有延时请求
                    handler.postDelayed({
                        if (lastSearchData != search) { // 上次搜索和本次不相同，重新搜索
                            lastSearchData = search
                            pageNo = 1 // 页面变化，重置请求为1
                            requestData()
                            getBalanceTotal() // 请求应收欠款总额
                        }
                    }, 500)
                }
            }
        })
        // This handles any editor action. It hides the keyboard, reloads from page 1 and returns
        // true to consume the event.
        et_search.setOnEditorActionListener { _, _, _ ->
            hindSoftInputWindow()
            pageNo = 1
            requestData()
            getBalanceTotal() // 请求应收欠款总额
            true
        }
    }

    /**
     * 重置筛选图片和设置默认筛选条件
     */
    fun reset() {
        // This resets both icons to the down arrow and the sort to time descending; sortTypeMoney
        // keeps its value.
        tv_screen_time.setTextColor(resources.getColor(R.color.color_333333))
        tv_store.setTextColor(resources.getColor(R.color.color_333333))
        iv_store.setImageResource(R.mipmap.ic_down)
        iv_screen_time.setImageResource(R.mipmap.ic_down)
        sortColumn = 1
        sortTypeTime = 2
    }

    /**
     * This shows the spinner and rebuilds params before calling the API. On page 1 the response
     * replaces the list and sets the empty view. On later pages it appends and marks load-more
     * complete, or ends load-more when the list is empty.
     */
    private fun requestData() {
        startRefresh()
        getAos()
        MyRetrofit.create.getSuppliers(params).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe({ t: ResultData<SupplierBean>? ->
                    endRefresh()
                    // This stores the number of rows returned, which loadMoreData compares with
                    // the page size.
                    pages = t!!.list!!.size//每页返回的数据大小
                    if (pageNo == 1) {
                        adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                        adapter?.setNewData(t.list)
                    } else {
                        if (t.list != null && !t.list!!.isEmpty()) {
                            adapter?.addData(t.list!!)
                            adapter?.loadMoreComplete()
                        } else {
                            adapter?.loadMoreEnd()
                        }
                    }
                }, { throwable: Throwable? ->
                    endRefresh()
                    // On failure the empty view becomes a retry view. Page 1 clears the list, and
                    // later pages stop load-more.
                    adapter?.setEmptyView(getErrorView())
                    if (pageNo == 1) {
                        adapter?.setNewData(null)
                    } else {
                        adapter?.loadMoreEnd()
                    }
                })
    }

    /**
     * 应收欠款余额总额
     */
    private fun getBalanceTotal() {
        // This rebuilds params so the totals match the current search, sort and enable filter.
        getAos() // 更新参数
        MyRetrofit.create.getSupplierBalanceTotal(params).compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe({ supplierBalanceTotalTotal: SupplierBalanceTotalTotal ->
                    if (!Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) {
                        tv_total_price.text = "***"
                        tv_total_num.text = "***"
                    } else {
                        tv_total_price.text = MpsUtils.changeValue(supplierBalanceTotalTotal.debtTotal)
                        tv_total_num.text = MpsUtils.changeValue(supplierBalanceTotalTotal.balanceTotal)
                    }
                }, { throwable: Throwable ->
                    ToastUtils.showToast(throwable.message)
                })
    }

    private fun getErrorView(): View {
        // The retry button reloads page 1 and the totals.
        val view = View.inflate(mContext, R.layout.mps_page_error, null).apply {
            findViewById<Button>(R.id.page_bt).setOnClickListener {
                pageNo = 1
                requestData()
                getBalanceTotal() // 请求应收欠款总额
            }
        }
        return view
    }

    private fun getAos() {
        params.clear()
        // searchWord takes the untrimmed field text, while the search field holds the trimmed copy
        // used for debouncing.
        params["isEnable"] = isEnable
        params["pageNo"] = pageNo
        params["pageSize"] = Constants.pageSize
        params["searchWord"] = et_search.text.toString()
        params["sortColumn"] = sortColumn
        // For example, sortColumn 2 with sortTypeMoney 1 sends sortType 1, while sortTypeTime is
        // ignored.
        params["sortType"] = if (sortColumn == 1) sortTypeTime else sortTypeMoney
    }

    /**
     * 加载更多
     */
    private fun loadMoreData() {
        // A short last page means no more data. For example, if Constants.pageSize were 20, a page
        // of 12 rows ends paging and a page of 20 requests pageNo + 1.
        if (pages < Constants.pageSize) { // 回调的数据小于pageSize不再加载
            adapter?.loadMoreEnd() // 数据加载完成 不调用会一直加载中
        } else {
            pageNo += 1
            requestData()
        }
    }

    /**
     * The event is delivered on the main thread because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshSupplierEvent(eventRefreshSupplier: EventRefreshSupplier) {
        pageNo = 1 // 页面变化，重置请求为1
        requestData()
        getBalanceTotal() // 请求应收欠款总额
    }

    override fun onRefresh() {
        pageNo = 1
        requestData()
        getBalanceTotal() // 请求应收欠款总额
    }

    override fun startRefresh() {
        super.startRefresh()
        // This looks the view up by id and uses a safe call, so a missing swiper is skipped.
        val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swiper)
        swipeRefresh?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swiper)
        swipeRefresh?.isRefreshing = false
    }

    private fun setLeftDraw(resId: Int) {
        val drawable = ContextCompat.getDrawable(mContext, resId)
        // setCompoundDrawables draws nothing unless bounds are set, so they are set to the
        // drawable's own minimum size.
        drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_right.setCompoundDrawables(drawable, null, null, null)
        // This uses 4 dp between the icon and the text and 16 dp of right padding, converted to
        // pixels.
        tv_right.compoundDrawablePadding = UIUtils.dip2px(GlobalApplication.getContext(), 4)
        tv_right.setPadding(0, 0, UIUtils.dip2px(GlobalApplication.getContext(), 16), 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the detail screen started with CALL_BACK reloads page 1 and the
        // totals.
        if (requestCode == CALL_BACK && resultCode == Activity.RESULT_OK) {
            pageNo = 1 // 页面变化，重置请求为1
            requestData()
            getBalanceTotal()
        }
    }

    /**
     * This is the request code 212 used when starting the detail screen and matched in
     * onActivityResult.
     */
    val CALL_BACK = 200 +12
}
