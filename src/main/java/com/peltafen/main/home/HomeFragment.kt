/*
 * Runs a home screen that shows daily summary counts, a grid of function shortcuts, a list of
 * delivery warnings with four filter tabs, a shop picker overlay and a task-center badge. Each
 * load goes through mainApi, then RxSchedulers.compose(), then AutoDispose bound to scopeProvider,
 * and the result is written straight into views. onStartLoad, onResume, onHiddenChanged and
 * onRefresh start most of these requests again. deliveryWarnList and currentSelectDeliveryTab hold
 * the warning state between reloads. The shared Constants.systemConfigMap decides which grid
 * entries appear, and it is filled on demand before dealHomeData reads it.
 */
package com.peltafen.main.home

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.GlobalApplication
import com.syvolio.core.MpsUrlConstants as UrlConstants
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.FunctionJumpUtils
import com.peltafen.main.MainApi
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.HomeDataBean
import com.peltafen.main.home.configuration.HomeConfigurationActivity
import com.peltafen.main.task.TaskActivity
import com.peltafen.main.task_center.TaskCenterActivity
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.umeng.analytics.MobclickAgent
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.RolePermission
import com.syvolio.core.base.BaseUMengFragment
import com.syvolio.core.data.EventTaskCenterFloat
import com.syvolio.core.data.HomeDeliveryWarningBean
import com.syvolio.core.data.HomeFunctionBean
import com.syvolio.core.data.ShopBean
import com.syvolio.core.data.SystemConfig
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.HtmlUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * onClick sends every click registered with this fragment to the permission check, and only
 * tv_sale_num is registered that way. onRefresh is the pull-to-refresh callback from the swiper
 * layout.
 */
class HomeFragment : BaseUMengFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Grid adapter for the function shortcuts. initAdapter creates it, dealHomeData fills it, and
     * the posted block in initDeliveryWarn attaches it to the grid view.
     */
    private var adapter: HomeItemAdapter? = null
    private var headView: View? = null
    /**
     * Set from the tapped shop row and passed to shopAdapter so that row is marked as the current
     * store.
     */
    private var storeId: String? = null
    /**
     * Flipped on each shop tap and forced to false when the fl_home overlay itself is tapped.
     */
    private var unflod = false
    private val mainApi: MainApi = MyRetrofit.create

    /**
     * Holds the last chosen tab value. 0 and 1 both fall into the "all" branch of
     * selectDeliveryWarnTab. It is reset to 0 when a load finds no warnings and reapplied after
     * every load that does, so the user's tab survives a refresh.
     */
    private var currentSelectDeliveryTab = 0
    private var deliveryWarnAdapter: HomeDeliveryWarnAdapter? = null
    /**
     * Holds only the entries whose deliveryWarning is 2, 3 or 4. The tabs filter this list, so a
     * tab switch needs no network call.
     */
    private var deliveryWarnList: MutableList<HomeDeliveryWarningBean>? = null
    /**
     * Stays null until the first warning load finishes, then becomes true or false.
     */
    private var hasDeliveryWarn: Boolean? = null // 是否有交货预警
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * First-load entry point. It runs the same three refreshes as onResume and also loads the
     * function grid.
     */
    override fun onStartLoad() {
        requestStoresData()
        requestTaskList()

        requestHomeData()
        requestDeliveryWarnList()
    }

    /**
     * Order matters here. initAdapter must run before initDeliveryWarn, because the block posted
     * there attaches the grid adapter. Setting the refresh listener routes pull-to-refresh to
     * onRefresh.
     */
    override fun initView(view: View?) {
        super.initView(view)
        initEventBus()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiper).setOnRefreshListener(this)

        initAdapter()
        initShopView()
        initListener()
        initDeliveryWarn()
        requestHomeData()
        requireView().findViewById<TextView>(R.id.tv_debug).visibility = View.GONE
    }

    /**
     * Only delegates to requestTopData, so every refresh path reloads the summary counts through
     * this call.
     */
    private fun requestStoresData() {
        requestTopData()
    }

    private fun initDeliveryWarn() {
        deliveryWarnAdapter = HomeDeliveryWarnAdapter()
        view?.findViewById<RecyclerView>(R.id.rv_home_warn)?.adapter = deliveryWarnAdapter
        view?.findViewById<RecyclerView>(R.id.rv_home_warn)?.layoutManager = LinearLayoutManager(mContext)

        // The header is inflated only once, so repeated calls reuse the same view and do not
        // create a second copy.
        if (headView == null) {
            headView = View.inflate(mContext, R.layout.fragment_home_header, null)
        }

        // Lets the header stay visible while the empty view is showing, instead of the empty view
        // replacing it.
        deliveryWarnAdapter?.setHeaderAndEmpty(true)

        deliveryWarnAdapter?.addHeaderView(headView)

        // position indexes the adapter's current data, which is the tab-filtered subset, not the
        // full list. A row without a produceProcessId does nothing when tapped.
        deliveryWarnAdapter?.setOnItemClickListener { adapter, view, position ->
            val produceProcessId = deliveryWarnAdapter?.data?.getOrNull(position)?.produceProcessId ?: return@setOnItemClickListener
            JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/order/process-detail?id=$produceProcessId")
        }
        // Runs on a later main-thread turn, after initView returns. The views looked up from
        // requireView() are found only once they are in the fragment's view hierarchy.
        requireView().findViewById<RecyclerView>(R.id.rv_home_warn)?.post {
            if (requireView().findViewById<RecyclerView>(R.id.rv_home_warn)?.context != null) {
                // The empty view is registered here but switched off on the next line. A
                // successful load that finds warnings switches it on. It then shows only when a
                // tab filters the list down to nothing: with three overdue entries and no others,
                // picking the next-week tab shows it.
                deliveryWarnAdapter?.setEmptyView(R.layout.mps_page_empty_fixed_height, requireView().findViewById<RecyclerView>(R.id.rv_home_warn))
            }

            deliveryWarnAdapter?.isUseEmpty(false)

            // Four columns of function shortcuts.
            requireView().findViewById<RecyclerView>(R.id.recyclerview)?.layoutManager = GridLayoutManager(mContext, 4)
            requireView().findViewById<RecyclerView>(R.id.recyclerview)?.adapter = adapter
            requireView().findViewById<TextView>(R.id.ic_config)?.setOnClickListener { startActivity(Intent(mContext, HomeConfigurationActivity::class.java)) }
            requireView().findViewById<Button>(R.id.btn_check)?.setOnClickListener {  startActivity(Intent(mContext, TaskActivity::class.java)) }
            // 全部切换
            requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_all)?.setOnClickListener {
                selectDeliveryWarnTab(1)
            }
            // 已逾期切换
            requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_overdue)?.setOnClickListener {
                selectDeliveryWarnTab(4)
            }
            // 本周逾期风险切换
            requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_risk)?.setOnClickListener {
                selectDeliveryWarnTab(3)
            }
            // 下周逾期风险切换
            requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_near)?.setOnClickListener {
                selectDeliveryWarnTab(2)
            }
        }
    }

    /**
     * 获取交货预警列表
     */
    private fun requestDeliveryWarnList() {
        // Makes two chained calls: first it fetches one customer id, then the warnings for that
        // id. A blank id skips the second call, so the list and the tab views keep whatever the
        // previous load left.
        getOneCustomerId { cid ->
            if (cid.isNotBlank()) {
                mainApi.getHomeDeliveryWarnList(cid).compose(RxSchedulers.compose())
                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe({
                        hideLoadingDialog()
                        // Keeps only codes 2, 3 and 4. A null list in the response leaves
                        // deliveryWarnList null, and then hasDeliveryWarn becomes false.
                        deliveryWarnList = it.data.produceProcessOrderInfoList?.filter { bean ->
                            bean?.deliveryWarning == 2   // 下周有逾期风险
                                || bean?.deliveryWarning == 3   // 本周有逾期风险
                                || bean?.deliveryWarning == 4 // 已逾期
                        }?.toMutableList()
                        hasDeliveryWarn = !(deliveryWarnList.isNullOrEmpty())
                        // The view changes are posted, which puts them behind the block queued by
                        // initDeliveryWarn's post on the same list view.
                        view?.findViewById<RecyclerView>(R.id.rv_home_warn)?.post {
                        // No-warning state: the list is cleared with its empty view off, the tabs
                        // are hidden, the tip is shown, and the saved tab falls back to 0.
                        if (hasDeliveryWarn != true) {
                            deliveryWarnAdapter?.isUseEmpty(false)
                            deliveryWarnAdapter?.setNewData(null)
                            requireView().findViewById<ImageView>(R.id.iv_delivery_warn_tab_bg)?.setImageResource(R.mipmap.ic_home_delivery_no_warn_tab_top)
                            requireView().findViewById<TextView>(R.id.tv_delivery_no_warn_tip)?.visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_all)?.visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_overdue)?.visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_risk)?.visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_near)?.visibility = View.GONE
                            currentSelectDeliveryTab = 0
                        } else {
                            deliveryWarnAdapter?.isUseEmpty(true)
                            requireView().findViewById<ImageView>(R.id.iv_delivery_warn_tab_bg)?.setImageResource(R.mipmap.ic_home_delivery_warn_tab_top)
                            requireView().findViewById<TextView>(R.id.tv_delivery_no_warn_tip)?.visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_all)?.visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_overdue)?.visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_risk)?.visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_near)?.visibility = View.VISIBLE
                            // The "all" count is the list size. Because the filter keeps only
                            // codes 2, 3 and 4, the three counts below always add up to it. For
                            // codes [4, 4, 3] the counts are all 3, overdue 2, this week 1, next
                            // week 0.
                            requireView().findViewById<TextView>(R.id.tv_delivery_warn_all_num)?.text = deliveryWarnList?.size.toString()
                            // 已逾期
                            requireView().findViewById<TextView>(R.id.tv_delivery_warn_overdue_num)?.text = (deliveryWarnList?.count {  it.deliveryWarning == 4 } ?: 0).toString()
                            // 本周有逾期风险
                            requireView().findViewById<TextView>(R.id.tv_delivery_warn_risk_num)?.text = (deliveryWarnList?.count { it.deliveryWarning == 3 } ?: 0).toString()
                            // 下周有逾期风险
                            requireView().findViewById<TextView>(R.id.tv_delivery_warn_near_num)?.text = (deliveryWarnList?.count { it.deliveryWarning == 2 } ?: 0).toString()
                            // Reapplies the saved tab so the adapter shows the matching subset
                            // instead of the whole list.
                            selectDeliveryWarnTab(currentSelectDeliveryTab)
                            }
                        }
                    }, {
                        // On failure only the fields and the adapter are reset. Tab visibility and
                        // counts stay as the last successful load set them.
                        hasDeliveryWarn = false
                        deliveryWarnList = null
                        deliveryWarnAdapter?.isUseEmpty(false)
                        deliveryWarnAdapter?.setNewData(null)
                        ToastUtils.showToast(it.message)
                        hideLoadingDialog()
                    })

            }
        }
    }

    /**
     * 获取第一家归属客户
     */
    private fun getOneCustomerId(callback: (String) -> Unit) {
        // Asks for page 1 with size 1, so at most one customer comes back. The callback receives
        // that customer's id, or an empty string when the list is empty or the request fails.
        val map = HashMap<String, Any>()
        map["pageNumber"] = 1
        map["pageSize"] = 1
        mainApi.getCustomerList(map).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                val cid = it.list?.getOrNull(0)?.id ?: ""
                callback(cid)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
                callback("")
            })
    }

    /**
     * Clears all four tab backgrounds first, so exactly one tab is highlighted afterwards. Each
     * tab filters the stored deliveryWarnList, and when that list is null the adapter is given
     * null.
     */
    private fun selectDeliveryWarnTab(i: Int) {
        currentSelectDeliveryTab = i
        requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_all)?.setBackgroundResource(R.drawable.shape_8_f9f9fa)
        requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_overdue)?.setBackgroundResource(R.drawable.shape_8_f9f9fa)
        requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_risk)?.setBackgroundResource(R.drawable.shape_8_f9f9fa)
        requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_near)?.setBackgroundResource(R.drawable.shape_8_f9f9fa)
        when (i) {
            2 -> {
                // 切换到下周逾期风险
                requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_near)?.setBackgroundResource(R.drawable.shape_8_white_stroke_7468f2)
                deliveryWarnAdapter?.setNewData(deliveryWarnList?.filter {  it.deliveryWarning == 2 })
            }
            3 -> {
                // 切换到本周逾期风险
                requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_risk)?.setBackgroundResource(R.drawable.shape_8_white_stroke_7468f2)
                deliveryWarnAdapter?.setNewData(deliveryWarnList?.filter { it.deliveryWarning == 3 })
            }
            4 -> {
                // 切换到已逾期
                requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_overdue)?.setBackgroundResource(R.drawable.shape_8_white_stroke_7468f2)
                deliveryWarnAdapter?.setNewData(deliveryWarnList?.filter { it.deliveryWarning == 4 })
            }
            else -> {
                // 切换到全部
                requireView().findViewById<LinearLayout>(R.id.ll_delivery_warn_all)?.setBackgroundResource(R.drawable.shape_8_white_stroke_7468f2)
                deliveryWarnAdapter?.setNewData(deliveryWarnList)
            }
        }
    }

    /**
     * The shop picker is built in code rather than from the layout, and initShopView adds it into
     * the fl_home container.
     */
    private lateinit var shopAdapter: HomeShoplistAdapter

    private lateinit var recyclerView: RecyclerView

    private fun initShopView() {
        recyclerView = RecyclerView(mContext)
        recyclerView.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(),R.color.color_ffffff))
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        shopAdapter = HomeShoplistAdapter()
        recyclerView.adapter = shopAdapter
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        // Picking a shop stores its id, reloads the summary, hides the overlay and the list,
        // resets the arrow on tv_name to point down, and refreshes the row marks.
        shopAdapter.setOnItemClickListener { adapter, view, position ->
            val shopBean = adapter.data[position] as ShopBean
            storeId = shopBean.id
            requestTopData()
            requireView().findViewById<FrameLayout>(R.id.fl_home).visibility = View.GONE
            recyclerView.visibility = View.GONE
            setRightDraw(R.mipmap.icon_home_arr_down)
            unflod = !unflod

            shopAdapter.setStoreId(storeId)
            shopAdapter.notifyDataSetChanged()
        }
        requireView().findViewById<FrameLayout>(R.id.fl_home).addView(recyclerView)
    }

    /**
     * Shows the loading dialog, which both the success and error callbacks hide. When the shared
     * config map is missing or empty, it is fetched first, because dealHomeData reads gate values
     * from it.
     */
    private fun requestHomeData() {
        showLoadingDialog()
        mainApi.getHomeConfigData("1")
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ data: ArrayList<HomeFunctionBean>? ->
                    hideLoadingDialog()
                    if (Constants.systemConfigMap == null || Constants.systemConfigMap.isEmpty()) {
                        getSystemConfig(data)
                    } else {
                        dealHomeData(data)
                    }
                }) {
                    hideLoadingDialog()
                }
    }

    /**
     * Keeps only entries marked selected. SALES_DELIVER appears only when the
     * SYSTEM_ORDER_PARTLY_OUT config is enabled. PURCHASE_ORDER and PURCHASE_ORDER_WATER both
     * depend on PURCHASE_PLAN_ORDER. Every other selected code is added as-is. For example, with
     * PURCHASE_PLAN_ORDER disabled, both purchase entries are dropped even if they are selected.
     */
    private fun dealHomeData(data: ArrayList<HomeFunctionBean>?) {
        val mList = ArrayList<HomeFunctionBean>()
        if (data != null) {
            for (bean in data) {
                if (bean.selected) {
                    if (RolePermission.SALES_DELIVER == bean.code) {
                        //发货配置
                        val isEnable = MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_ORDER_PARTLY_OUT])
                        if (isEnable) {
                            mList.add(bean)
                        }
                    } else if (RolePermission.PURCHASE_ORDER == bean.code) {
                        var isEnable = MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.PURCHASE_PLAN_ORDER])
                        if (isEnable) {
                            mList.add(bean)
                        }
                    } else if (RolePermission.PURCHASE_ORDER_WATER == bean.code) {
                        var isEnable = MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.PURCHASE_PLAN_ORDER])
                        if (isEnable) {
                            mList.add(bean)
                        }
                    } else {
                        mList.add(bean)
                    }
                }
            }
        }
        adapter?.setNewData(mList)
    }

    /**
     * Runs the same set of refreshes as a pull-to-refresh each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        requestStoresData()
        requestTaskList()
        requestDeliveryWarnList()
    }

    /**
     * Reloads only when the fragment becomes visible again, not when it is hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            requestStoresData()
            requestTaskList()
            requestDeliveryWarnList()
        }
    }

    /**
     * Stops the pull-to-refresh spinner on both success and error, so a failed load does not leave
     * it spinning.
     */
    private fun requestTopData() {
        mainApi.getHomeData().compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ homeDataBean: HomeDataBean ->
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swiper)?.isRefreshing = false
                    refreshUI(homeDataBean)
                }) { requireView().findViewById<SwipeRefreshLayout>(R.id.swiper)?.isRefreshing = false }
    }

    /**
     * Checks the first page of up to five export tasks for the current provider. A non-empty page
     * posts an event that turns the badge on, and an empty page posts one that turns it off.
     * onCreateFloatEvent receives it here, as can any other subscriber. Errors are ignored.
     */
    private fun requestTaskList() {
        val map = HashMap<String, Any>()
        map["pageNo"] = 1
        map["pageSize"] = 5
        map["providerId"] = MUserManager.getProviderId()
        rxManager.subscribe(MyRetrofit.create.getFileExportList(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ data ->
                    if (!data!!.list.isNullOrEmpty()) {
                        EventBus.getDefault().post(EventTaskCenterFloat())
                    } else {
                        EventBus.getDefault().post(EventTaskCenterFloat(false))
                    }
                }) { })
    }

    /**
     * Replaces the whole shared config map with skey to svalue pairs and then builds the grid. On
     * error the map stays as it was and the grid is not filled by this call.
     */
    fun getSystemConfig(data: ArrayList<HomeFunctionBean>?) {
        rxManager.subscribe(mainApi.getSystemConfig()
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ list: ArrayList<SystemConfig>? ->
                    Constants.systemConfigMap.clear()
                    for (systemConfig in list!!) {
                        Constants.systemConfigMap[systemConfig.skey] = systemConfig.svalue
                    }
                    dealHomeData(data)
                }) { }
        )
    }

    /**
     * The last non-null summary passed to refreshUI.
     */
    var homeDataBean: HomeDataBean? = null
    var closePrice = true
    /**
     * Null data leaves the views untouched. A task count that is neither null nor 0 shows the tip
     * and the check button and hides iv_news_bg1. For example, a count of 3 goes through
     * HtmlUtils.formatRed into the sentence.
     */
    private fun refreshUI(data: HomeDataBean?) {
        if (data != null) {
            homeDataBean = data
            if (data!!.indexTaskNum != null && data!!.indexTaskNum!! != 0) {
                requireView().findViewById<TextView>(R.id.tv_tips).text = Html.fromHtml("您有" + HtmlUtils.formatRed(data!!.indexTaskNum) + "条任务待处理")
                requireView().findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.btn_check).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_news_bg1).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_tips).visibility = View.GONE
                requireView().findViewById<Button>(R.id.btn_check).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_news_bg1).visibility = View.VISIBLE
            }
            // Each daily count is passed through MpsUtils.changeValue before it is shown.
            requireView().findViewById<TextView>(R.id.tv_sale_num).text = MpsUtils.changeValue(data!!.produceOrderSameDayNum)
            requireView().findViewById<TextView>(R.id.tv_matter_num).text = MpsUtils.changeValue(data!!.goodsSameDayNum)
            requireView().findViewById<TextView>(R.id.tv_warehouse_num).text = MpsUtils.changeValue(data!!.inReceiptSameDayNum)
            requireView().findViewById<TextView>(R.id.tv_send_num).text = MpsUtils.changeValue(data!!.goodsOutSameDayNum)
        }
    }

    /**
     * Each grid tap hands the tapped HomeFunctionBean to FunctionJumpUtils.typeToJump, which picks
     * where to go.
     */
    private fun initAdapter() {
        adapter = HomeItemAdapter()
        adapter!!.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View?, position: Int ->
            val homeFunctionBean = adapter.data[position] as HomeFunctionBean
            FunctionJumpUtils.typeToJump(mContext, homeFunctionBean)
        }
    }

    private fun initListener() {
        // Tapping the overlay closes the shop picker and resets the arrow. Unlike a shop tap, it
        // always sets unflod to false rather than flipping it.
        requireView().findViewById<FrameLayout>(R.id.fl_home).setOnClickListener {
            unflod = false
           requireView().findViewById<FrameLayout>(R.id.fl_home).visibility = View.GONE
            setRightDraw(R.mipmap.icon_home_arr_down)
        }
        requireView().findViewById<ImageView>(R.id.iv_news).setOnClickListener { startActivity(Intent(mContext, TaskCenterActivity::class.java)) }
        requireView().findViewById<TextView>(R.id.tv_sale_num).setOnClickListener(this)
    }

    /**
     * Checks permissions in order of priority: the detailed report first, then the sales statement
     * with "全部店铺" as the shop label. With neither permission it only shows a toast.
     */
    private fun hasPermissonAndJump() {
        if (MpsUtils.hasPermissionCheck(RolePermission.DETAIL_REPORT)) {
            jumpToReport()
        } else if (MpsUtils.hasPermissionCheck(RolePermission.SALES_STATEMENT)) {
            JumpUtil.jumpReportCenter(mContext as Activity, "全部店铺")
        } else {
            ToastUtils.showToast("暂无此权限")
        }
    }

    /**
     * Records the analytics event before opening the H5 report page.
     */
    private fun jumpToReport() {
        MobclickAgent.onEvent(mContext, "0009")
        JumpUtil.jumpH5Activity(mContext as Activity, UrlConstants.API_SERVER_URL_H5 + "/app/report/profile")
    }

    private fun setRightDraw(resId: Int) {
        // setCompoundDrawables draws a drawable only if its bounds are set, so the bounds are set
        // to its minimum size first.
        val drawable = ContextCompat.getDrawable(mContext, resId)!!

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())

        requireView().findViewById<TextView>(R.id.tv_name).setCompoundDrawables(null, null, drawable, null)
        requireView().findViewById<TextView>(R.id.tv_name).setPadding(0, UIUtils.dip2px(GlobalApplication.getContext(),6), 0, 0)
        requireView().findViewById<TextView>(R.id.tv_name).text = MUserManager.getProviderName()
    }

    /**
     * fillAfter keeps the view in the animation's end state after it finishes.
     */
    private fun startAnimation(view: View?) {
        val animation = AnimationUtils.loadAnimation(activity, R.anim.rush_pop_in)
        animation.fillAfter = true
        view?.visibility = View.VISIBLE
        view?.startAnimation(animation)
    }

    /**
     * Delivered on the main thread, so it can set the icon directly. isShow picks between the icon
     * with news and the one without.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateFloatEvent(event: EventTaskCenterFloat) {
        if (event.isShow) {
            requireView().findViewById<ImageView>(R.id.iv_news)?.setImageResource(R.mipmap.ic_home_have_news)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_news)?.setImageResource(R.mipmap.ic_home_no_news)
        }
    }

    override fun onClick(v: View?) = hasPermissonAndJump()

    /**
     * Reloads only the function grid, for example after the grid configuration changes elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderResetEvent(event: EventRefreshHome) {
        requestHomeData()
    }

    /**
     * Unregisters from EventBus when the view goes away, so the subscriber methods, which use
     * requireView(), are not called without a view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        destroyEventBus()
    }

    /**
     * Does not reload the function grid. Only requestHomeData and the EventRefreshHome event
     * rebuild it.
     */
    override fun onRefresh() {
        requestStoresData()
        requestTaskList()
        requestDeliveryWarnList()
    }

    companion object {
        val TAG = "HomeFragment"
    }
}
