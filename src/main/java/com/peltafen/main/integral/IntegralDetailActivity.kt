/*
 * Shows one customer's paged point records and their totals, with a right-hand filter drawer and a
 * dialog for changing the customer's points at a chosen shop. initView reads the intent extras,
 * builds the filter fragment, listeners and adapter, then calls requestData. requestData resets
 * pageNo to 1, rebuilds the shared map, loads the first page and then the totals. loadMoreData
 * advances pageNo on the same map, and requestTotal reads the map as it stands, so the map must be
 * rebuilt before either runs. A successful point change calls requestData again, so the list and
 * totals reload from page 1.
 */
package com.peltafen.main.integral

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MainApi
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.view.ChangeIntegralDialog
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.IntegralDetailBean
import com.syvolio.core.data.IntegralSearchData
import com.syvolio.core.data.IntegralTotalBean
import com.syvolio.core.utils.JumpUtil
import kotlinx.android.synthetic.main.activity_integral_detail.*
import java.util.HashMap
import java.util.concurrent.TimeUnit
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/integral/IntegralDetailActivity")
class IntegralDetailActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_integral_detail
    }

    /**
     * Read from the intent extra "type" and defaulting to 0. When it is 1, tv_change is hidden and
     * item clicks never open a detail screen.
     */
    private var type = 0

    /**
     * pageNo is the page last requested and pages is the page count from the latest first-page
     * response. loadMoreData stops when the two are equal.
     */
    private var pageNo = 1
    private var pages = 1

    private var adapter: IntegralDetailAdapter? = null

    private var customerId: String? = null

    private var searchData = IntegralSearchData()

    /**
     * Request parameters shared by the list and total calls. getPramasMap clears the map and
     * refills it from customerId, searchData and pageNo, so filter edits only take effect on the
     * next rebuild.
     */
    private var map: HashMap<String, Any?> = HashMap()
    private fun getPramasMap() {
        map.clear()
        map["customerId"] = customerId
        map["endTime"] = searchData.endTime
        map["startTime"] = searchData.startTime
        map["sourceType"] = searchData.status
        map["storeId"] = searchData.storeId
        map["pageNo"] =  pageNo
        map["pageSize"] =  20
    }

    private val mainApi: MainApi = MyRetrofit.create//api请求


    override fun initView() {
        super.initView()
        customerId = intent.getStringExtra("customerId")
        type = intent.getIntExtra("type", 0)

        searchData.storeId = intent.getStringExtra("storeId")


        swiper.setOnRefreshListener(this)


        initFilterFragment()
        initListener()
        initAdapter()
        requestData()

        if(type == 1){
            tv_change.visibility = View.GONE
        }
    }

    /**
     * Sends the map as requestData left it, including pageNo 1 and pageSize 20, so the totals
     * follow the same filters as the list.
     */
    private fun requestTotal() {
        val flowable = mainApi.getIntegralTotal(map)
            .compose(RxSchedulers.compose())
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                refreshTotalUI(it)
            }, { ToastUtils.showToast(it.message) })
    }


    /**
     * A null bean leaves the labels and integralAllValue unchanged.
     */
    private fun refreshTotalUI(it: IntegralTotalBean?) {
        if(it != null){
            tv_create_total.text = "总生成"+it.addTotal
            tv_consume_total.text = "总消耗"+it.usedTotal
            tv_surplus_total.text = "剩余积分"+it.integralTotal
            integralAllValue = it.integralTotal
        }
    }


    private fun initAdapter() {
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        adapter = IntegralDetailAdapter().also { it.setType(type) }
        recyclerview.adapter = adapter
        recyclerview.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        // With type 0: sourceType 6 or 7 opens the recharge order detail, 2 does nothing, 8 only
        // shows a toast, and any other value such as 3 opens the order detail. With type 1, every
        // click does nothing except the toast for sourceType 8.
        adapter?.setOnItemClickListener { ada, _, position ->
            val bean = ada.data[position] as IntegralDetailBean
            if(type == 1 || bean.sourceType==2||bean.sourceType==8){
                if(bean.sourceType == 8){
                    ToastUtils.showToast("该记录为商家调整，无关联消费单据")
                }
            }else{
                if(bean.sourceType == 6 || bean.sourceType == 7){
                    JumpUtil.jumpRechargeOrderDetail(bean.sourceId)
                }else{
                    JumpUtil.jumpOrderDetail(bean.sourceId)
                }
            }
        }
        adapter?.setOnLoadMoreListener({
            loadMoreData()
        }, recyclerview)
    }

    /**
     * With pages = 3 and pageNo = 3, this ends loading without a request. Otherwise pageNo becomes
     * 4, or the next page, before the map is rebuilt.
     */
    private fun loadMoreData() {
        if (pages == pageNo) {
            adapter?.loadMoreEnd()
            return
        }
        pageNo++
        getPramasMap()
        val flowable = mainApi.getIntegralDetail(map)
            .compose(RxSchedulers.compose())
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                val list = it.list
                // A null or empty page ends loading even if pages says more remain.
                if (list == null || list.isEmpty()) {
                    adapter?.loadMoreEnd()
                } else {
                    adapter?.loadMoreComplete()
                    adapter?.addData(list)
                }
            }, {
                adapter?.loadMoreFail()
                // Undoes the increment so the next load-more attempt asks for the same page again.
                pageNo--
            })
    }

    private fun initListener() {
        tv_search.setOnClickListener {
            drawer_layout.openDrawer(main_right_drawer_layout);
            // Gives the fragment the activity's searchData each time the drawer opens, so its
            // filters start from the current search.
            filterFragment?.searchData = searchData
        }

        // throttleFirst ignores further taps for two seconds after the first, and
        // showIntegralDialog also returns early if a dialog is already showing.
        RxView.clicks(tv_change)
            .throttleFirst(2, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ showIntegralDialog() }, { })
    }


    var changeIntegralDialog: ChangeIntegralDialog? = null
    private fun showIntegralDialog() {
        if(changeIntegralDialog != null && changeIntegralDialog!!.isShowing){
            return
        }
        changeIntegralDialog = ChangeIntegralDialog(mContext)
        // The first callback forwards a shop id and amount to changeIntegral. The second asks
        // getCustomerIntegral for that shop's balance.
        changeIntegralDialog?.showDialog({ shopId, integral-> changeIntegral(shopId, integral) },{shopId->getCustomerIntegral(shopId)} )
        showLoadingDialog()
        var params: HashMap<String, Any> = HashMap()
        params["pageNo"] = 1
        // Loads up to 1000 enabled shops on page 1 for the dialog's shop choice. If this fails,
        // the dialog is dismissed because it has no shops to offer.
        params["pageSize"] = "1000"
        params["isEnable"] = true
        val flowable = mainApi.getShopList(params)
            .compose(RxSchedulers.compose())
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                changeIntegralDialog?.setShopData(it.list)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
                changeIntegralDialog?.dismiss()
            })
    }

    private fun getCustomerIntegral(storeId: String? = null) {
        showLoadingDialog()
        var params: HashMap<String, Any?> = HashMap()
        params["customerId"] = customerId
        params["storeId"] = storeId
        val flowable = MyRetrofit.create.getCustomerIntegral(params)
            .compose(RxSchedulers.compose())
        // Registered with rxManager as well as AutoDispose.
        this.rxManager.subscribe(flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // A null data field reaches the dialog as an empty string, not as the text "null".
                changeIntegralDialog?.setShopIntegralData((it.data ?: "").toString())
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            }))
    }

    private fun changeIntegral(storeId: String?, changeIntegral: Int?) {
        showLoadingDialog()
        var params: HashMap<String, Any?> = HashMap()
        params["customerId"] = customerId
        params["integral"] = changeIntegral
        params["storeId"] = storeId

        val flowable = mainApi.changeIntegral(params)
            .compose(RxSchedulers.compose())
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // On success the dialog closes and requestData reloads the first page and the
                // totals. On failure the dialog stays open so the user can retry.
                hideLoadingDialog()
                changeIntegralDialog?.dismiss()
                ToastUtils.showToast("操作成功")
                requestData()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }


    private var filterFragment: IntegralFilterFragment? = null
    private fun initFilterFragment() {
        filterFragment = IntegralFilterFragment()
        // commitAllowingStateLoss lets the replace go through even if the state has already been
        // saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_right_drawer_layout, filterFragment!!, IntegralFilterFragment.TAG)
            .commitAllowingStateLoss()
    }


    override fun onRefresh() {
        requestData()
    }

    /**
     * Sets pageNo to 1 before rebuilding the map, so a refresh always starts from the first page
     * whatever was loaded before.
     */
    fun requestData() {
        startRefresh()
        pageNo = 1
        getPramasMap()
        val flowable = mainApi.getIntegralDetail(map)
            .compose(RxSchedulers.compose())
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                endRefresh()
                // Only this first-page response sets pages, which bounds later load-more calls.
                pages = it.pages
                // The empty view is set before setNewData, so an empty first page shows the empty
                // layout.
                adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                adapter?.setNewData(it.list)
            }, {
                endRefresh()
                ToastUtils.showToast(it.message)
            })

        // Started right after the list request without waiting for it, using the map rebuilt
        // above.
        requestTotal()
    }

    /**
     * Holds the remaining total as text. It stays "0" until refreshTotalUI receives a non-null
     * bean.
     */
    var integralAllValue: String = "0"

    /**
     * The safe call on swiper means no error is raised if the view is missing when a response
     * arrives.
     */
    override fun startRefresh() {
        super.startRefresh()
        swiper?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        swiper?.isRefreshing = false
    }


    /**
     * Closes the drawer that the tv_search click opens.
     */
    fun closeRightDrawer() {
        drawer_layout.closeDrawer(main_right_drawer_layout)
    }
}
