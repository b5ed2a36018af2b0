/*
 * Shows the customer list as an embedded web page whose address carries the current sort and
 * filter choices, with a native paged search list laid over it. Sort tabs, the filter drawer and
 * EventBus events change the fields that getUrl reads, and each change ends in reLoadH5 so the web
 * page reloads with the new query. The drawer hosts a ClientFilterFragment that gets the saved
 * selections, and its result comes back as an EventRefreshClientRefresh event. dealParams turns
 * those selections into id strings before the reload. Typing in the search box runs a separate
 * paged request whose results fill rl_search.
 */
package com.peltafen.main.client.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.syvolio.core.MpsUrlConstants as UrlConstants
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.client.detail.ClientDetailActivity
import com.peltafen.main.client.modify.ClientAddModifyActivity
import com.peltafen.main.client.modify.EventRefreshClient
import com.peltafen.main.data.ClientAccountBean
import com.peltafen.main.data.ClientFilterBean
import com.peltafen.main.data.ClientLostCustomerBean
import com.peltafen.main.data.ClientTagBean
import com.peltafen.main.data.StaffBean
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.CustomTypeBean
import com.syvolio.core.data.ShopBean
import com.syvolio.core.h5.H5Fragment
import com.syvolio.core.utils.MpsUtils
import kotlinx.android.synthetic.main.fragment_client_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds all sort, filter and search state in fields, so it lives only as long as this fragment
 * instance.
 */
class ClientListFragment : BaseFragment() {
    companion object {
        val TAG = "ClientListFragment"
    }

    /**
     * Drives the native search overlay; created in initAdapter, so it is null before initView
     * runs.
     */
    private var searchAdapter: ClientSearchAdapter? = null
    /**
     * Total page count from the last first-page search; loadMoreSearchData stops when searchPageNo
     * reaches it.
     */
    private var searchPages = 0
    /**
     * Page last requested for the current search keyword; requestSearchData resets it to 1 and
     * each load-more adds 1.
     */
    private var searchPageNo = 1
    private var orderColumn = 1                                 // 默认1 排序字段：1-创建时间；2-首次消费；3-累计欠款 ; 6-可用积分
    private var startTime = ""
    private var endTime = ""
    private var lostCustomerTag = ""                            // 筛选项 流失： 1在流失期(挂失客户) 2出流失期(常客加V/普通客户) -1不限
    private var accountStatus = ""                              // 筛选项 账户状态： 1正常2停用 -1不限
    private var customerTypeIds = ""                            // 筛选项 客户类型
    private var lableIds = ""                                   // 筛选项 客户标签
    private var storeIds = ""
    private var employeeIds = ""
    private var orderType = 2                                   // 顺序类型(1: 正序;2:降序)
    private var serachStr = ""
    /**
     * Reused for every search request and cleared before each fill, so keys from an earlier
     * request never carry over.
     */
    private val searchMap = HashMap<String, Any>(6)

    /**
     * Filter drawer content, found by tag or created when the drawer opens; public, so other code
     * may read it.
     */
    var fragment: ClientFilterFragment? = null
    private var h5Fragment: H5Fragment? = null
    private var integralFlag = -1                               // 全部：-1 有积分：0 无积分：1
    private var customerTypeFlag = -1                           //  全部：-1 启用：0 停用：1

    //注意，下面这几个不是筛选数据，只是提供筛选项的数据，保存数据，以供下一次进入使用
    private var shopdata: ArrayList<ShopBean> = arrayListOf()
    private var typeData: ArrayList<CustomTypeBean> = arrayListOf()
    private var tagData: ArrayList<ClientTagBean> = arrayListOf()
    private var staffData: ArrayList<StaffBean> = arrayListOf()
    private var lostData: ArrayList<ClientLostCustomerBean> = arrayListOf()
    private var accountData: ArrayList<ClientAccountBean> = arrayListOf()

    /**
     * Supplies the layout that holds every view reached through the synthetic accessors below.
     */
    override fun getLayoutId(): Int = R.layout.fragment_client_list

    /**
     * The event bus is registered before the listeners and the web page are set up, and
     * showIntegralStatus runs last because it only changes the integral tab's visibility.
     */
    override fun initView(rootView: View?) {
        super.initView(rootView)
        initAdapter()
        initEventBus()
        initListener()
        initH5()
        showIntegralStatus()
    }

    /**
     * Sets up the search overlay: paging through loadMoreSearchData, and a tap opens the detail
     * screen for that row's id.
     */
    private fun initAdapter() {
        searchAdapter = ClientSearchAdapter()
        rl_search.layoutManager = LinearLayoutManager(mContext)
        rl_search.adapter = searchAdapter
        rl_search.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        // The adapter calls this when the list scrolls to its end, and the callback fetches the
        // next page.
        searchAdapter?.setOnLoadMoreListener(
            { loadMoreSearchData() }, rl_search
        )
        searchAdapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as ClientFilterBean
            val intent = Intent(mContext, ClientDetailActivity::class.java)
            intent.putExtra("id", bean.id)
            mContext.startActivity(intent)
        }
    }

    /**
     * Example: if the first search returns pages = 3, load-more asks for pages 2 and then 3, and
     * the next call sees 3 == 3 and ends paging with no request.
     */
    private fun loadMoreSearchData() {
        if (searchPages == searchPageNo) {
            searchAdapter?.loadMoreEnd()
            return
        }
        searchPageNo++
        searchMap.clear()
        searchMap["pageNo"] = searchPageNo.toString()   // 页码
        searchMap["pageSize"] = "100"                   // 每页条数
        searchMap["searchWord"] = serachStr             // 搜索关键字
        MyRetrofit.create.getClientFilterData(searchMap)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // A response with no list is treated as the end of the data instead of an empty
                // page, so paging stops.
                if (it?.list != null) {
                    searchAdapter?.loadMoreComplete()
                    searchAdapter?.addData(it.list!!)
                } else {
                    searchAdapter?.loadMoreEnd()
                }
            }, {
                // Any request failure also ends paging, so the footer does not keep retrying.
                searchAdapter?.loadMoreEnd()
            })
    }

    //#/list?accountStatus=&createTimeEnd=&createTimeStart=&customerTypeIds=&employeeIds=&labelIds=&lostCustomerTag=&orderColumn=&orderType=&storeIds=
    fun getUrl(): String {
        val sb = StringBuilder()
        sb.append(UrlConstants.API_SERVER_URL_H5)
        sb.append("/app/customer/#/list?")
        sb.append("accountStatus=")
        sb.append(accountStatus)
        sb.append("&createTimeEnd=")
        sb.append(endTime)
        sb.append("&createTimeStart=")
        sb.append(startTime)
        sb.append("&customerTypeIds=")
        sb.append(customerTypeIds)
        sb.append("&employeeIds=")
        sb.append(employeeIds)
        sb.append("&labelIds=")
        sb.append(lableIds)
        sb.append("&lostCustomerTag=")
        sb.append(lostCustomerTag)
        sb.append("&orderColumn=")
        sb.append(orderColumn)
        sb.append("&orderType=")
        sb.append(orderType)
        sb.append("&storeIds=")
        sb.append(storeIds)
        if (integralFlag != -1) {
            sb.append("&integralFlag=")
            sb.append(integralFlag)
        }
        if (customerTypeFlag != -1) {
            sb.append("&isEnable=")
            sb.append(customerTypeFlag)
        }
        return sb.toString()
    }

    /**
     * Creates the single web fragment. Its first address comes from the field defaults, and later
     * changes reach it only through reLoadH5.
     */
    private fun initH5() {
        h5Fragment = H5Fragment()
        // The web fragment reads its starting address from the "intent_name_url" argument.
        bundle.putString("intent_name_url", getUrl())
        h5Fragment?.arguments = bundle
        childFragmentManager
            .beginTransaction()
            .replace(R.id.fl_content_h5, h5Fragment!!)
            .commit()
    }

    /**
     * Sets up the title bar, turning tv_right into the add-customer button whose click is wired in
     * initListener.
     */
    override fun initTitle() {
        super.initTitle()
        tv_title.text = "客户"
        title_line.visibility = View.GONE
        back.setOnClickListener {
            activity?.finish()
        }
        tv_right.visibility = View.VISIBLE
        tv_right.text = "添加客户"
        setLeftDraw(R.mipmap.ic_blue_add)
        tv_right.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
    }

    /**
     * The bounds must be set by hand, because setCompoundDrawables draws nothing for a drawable
     * without bounds.
     */
    private fun setLeftDraw(drawableId: Int) {
        val drawable = ContextCompat.getDrawable(mContext, drawableId)!!
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_right.setCompoundDrawables(drawable, null, null, null)
        tv_right.compoundDrawablePadding = UIUtils.dip2px(GlobalApplication.getContext(), 4)
        tv_right.setPadding(0, 0, UIUtils.dip2px(GlobalApplication.getContext(), 16), 0)
    }

    /**
     * Each sort tab repaints all tabs through resetTabView, then either flips the direction of its
     * own column or switches to it as descending.
     */
    private fun initListener() {
        //时间
        ll_time.setOnClickListener {
            // Resetting first clears the highlight and arrow of whichever tab was active; the code
            // below then re-highlights this tab.
            resetTabView()
            tv_time.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            // Example: the first tap moves orderColumn from 1 to 2 with orderType 2 (down arrow);
            // a second tap sets orderType 1 (up arrow); a third sets it back to 2.
            if (orderColumn == 2) {
                if (orderType == 2) {
                    orderType = 1
                    iv_time.setImageResource(R.mipmap.icon_sequence_up)
                } else {
                    iv_time.setImageResource(R.mipmap.icon_sequence_down)
                    orderType = 2
                }
            } else {
                orderColumn = 2
                iv_time.setImageResource(R.mipmap.icon_sequence_down)
                orderType = 2
            }
            reLoadH5()
        }
        //欠款
        ll_debt.setOnClickListener {
            resetTabView()
            tv_debt.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            // Same toggle as the time tab, but for column 3.
            if (orderColumn == 3) {
                if (orderType == 2) {
                    orderType = 1
                    iv_debt.setImageResource(R.mipmap.icon_sequence_up)
                } else {
                    iv_debt.setImageResource(R.mipmap.icon_sequence_down)
                    orderType = 2
                }
            } else {
                orderColumn = 3
                iv_debt.setImageResource(R.mipmap.icon_sequence_down)
                orderType = 2
            }
            reLoadH5()
        }
        //积分
        ll_integral.setOnClickListener {
            resetTabView()
            tv_integral.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            // Same toggle for column 6. The tab is visible only when showIntegralStatus finds the
            // feature on.
            if (orderColumn == 6) {
                if (orderType == 2) {
                    orderType = 1
                    iv_integral.setImageResource(R.mipmap.icon_sequence_up)
                } else {
                    iv_integral.setImageResource(R.mipmap.icon_sequence_down)
                    orderType = 2
                }
            } else {
                orderColumn = 6
                iv_integral.setImageResource(R.mipmap.icon_sequence_down)
                orderType = 2
            }
            reLoadH5()
        }
        //默认排序
        tv_default.setOnClickListener {
            // Tapping default while it is already active does nothing and skips the reload.
            // Otherwise the sort goes back to column 1, descending.
            if (orderColumn == 1) return@setOnClickListener
            orderColumn = 1
            orderType = 2
            resetTabView()
            tv_default.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            reLoadH5()
        }
        //创建客户

        tv_right.setOnClickListener {
            // Users without the ADD_CUSTOMER permission get a toast and the add screen is not
            // opened.
            if (!MpsUtils.hasPermissionCheck(RolePermission.ADD_CUSTOMER)) {
                ToastUtils.showToast("暂无此权限")
                return@setOnClickListener
            }
            val intent = Intent(mContext, ClientAddModifyActivity::class.java)
            // Type 0 tells the add/modify screen to open in add mode.
            intent.putExtra("type", 0)
            startActivity(intent)
        }
        //打开筛选侧滑列表
        ll_filter.setOnClickListener {
            drawer_layout.openDrawer(main_right_drawer_layout)
        }
        //拦截筛选布局的点击事件
        main_right_drawer_layout.setOnClickListener { }

        drawer_layout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                // Looks up by tag first so that reopening the drawer reuses the fragment already
                // added, instead of stacking a new one.
                fragment = childFragmentManager.findFragmentByTag(ClientFilterFragment.TAG) as ClientFilterFragment?
                if (fragment == null) {
                    fragment = ClientFilterFragment()
                    fragment?.let {
                        // A new filter fragment starts from the saved selections. Loss and account
                        // status are passed as the id strings worked out in dealParams, not as
                        // their bean lists.
                        val bundle = Bundle()
                        bundle.putSerializable("selectShop", shopdata)
                        bundle.putSerializable("selectType", typeData)
                        bundle.putSerializable("selectTag", tagData)
                        bundle.putSerializable("selectStaff", staffData)
                        bundle.putString("selectLost", lostCustomerTag)
                        bundle.putString("selectAccout", accountStatus)
                        bundle.putString("startTime", startTime)
                        bundle.putString("endTime", endTime)
                        bundle.putInt("integralFlag", integralFlag)
                        bundle.putInt("customerTypeFlag", customerTypeFlag)
                        it.arguments = bundle
                        childFragmentManager
                            .beginTransaction()
                            .replace(R.id.main_right_drawer_layout, it, ClientFilterFragment.TAG)
                            .commit()
                    }
                } else {
                    // An existing filter fragment is refreshed in place with the same values the
                    // bundle would carry.
                    fragment?.setParams(shopdata, typeData, tagData, staffData, lostCustomerTag, accountStatus, startTime, endTime, integralFlag, customerTypeFlag)
                }
            }
        })

        // Each text change sends a new search request for the trimmed text; clearing the box hides
        // the overlay and the keyboard.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // This local shadows the field, which is why the field is set through the explicit
                // this@ClientListFragment reference.
                val serachStr = s.toString().trim()
                if (TextUtils.isEmpty(serachStr)) {
                    rl_search.visibility = View.GONE
                    AppUtils.hindSoftInputWindow(mContext as Activity)
                } else {
                    rl_search.visibility = View.VISIBLE
                    this@ClientListFragment.serachStr = serachStr
                    this@ClientListFragment.requestSearchData(serachStr)
                }
            }
        })
    }

    /**
     * 重置排序tab view
     */
    private fun resetTabView() {
        // Puts every sort tab back to normal text colour and the neutral arrow; callers then
        // highlight the active one.
        tv_default.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
        tv_time.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
        tv_debt.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
        tv_integral.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
        iv_time.setImageResource(R.mipmap.icon_sequence_def)
        iv_debt.setImageResource(R.mipmap.icon_sequence_def)
        iv_integral.setImageResource(R.mipmap.icon_sequence_def)
    }

    /***
     * 搜索
     */
    private fun requestSearchData(data: String) {
        // Starts a fresh search at page 1, replacing the list instead of adding to it.
        searchPageNo = 1
        searchMap.clear()
        searchMap["pageNo"] = searchPageNo.toString()   // 页码
        searchMap["pageSize"] = "100"                   // 每页条数
        searchMap["searchWord"] = data                  // 搜索关键字
        MyRetrofit.create.getClientFilterData(searchMap)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Saves the page count that loadMoreSearchData compares against.
                searchPages = it.pages
                // The empty view is set before the new data, so a result with no rows shows the
                // empty page.
                searchAdapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                searchAdapter?.setNewData(it.list)
            }, {
                searchAdapter?.setEmptyView( View.inflate(mContext, R.layout.mps_page_empty, null))
                // On failure the list is cleared, so rows from an earlier keyword do not stay on
                // screen under the new text.
                searchAdapter?.setNewData(null)
            })
    }

    /**
     * 判断积分开关是否打开
     */
    private fun showIntegralStatus() {
        // Asks the server whether the points feature is on and shows or hides the points sort tab
        // to match.
        MyRetrofit.create.showIntegralStatus()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Only an explicit true shows the tab; false or null hides it.
                if (it.data == true) {
                    ll_integral.visibility = View.VISIBLE
                } else {
                    ll_integral.visibility = View.GONE
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun reLoadH5() {
        // Does nothing if initH5 has not run yet.
        h5Fragment?.reloadUrl(getUrl())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with initEventBus in initView so the subscriber methods below stop getting events
        // once the view is gone.
        destroyEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEvent(event: EventRefreshClientRefresh) {
        // Uses a safe call so an event that arrives when the drawer layout is gone does not crash.
        drawer_layout?.closeDrawer(main_right_drawer_layout)
        shopdata = event.shopdata ?: arrayListOf()
        typeData = event.typeData ?: arrayListOf()
        tagData = event.tagData ?: arrayListOf()
        staffData = event.staffData ?: arrayListOf()
        lostData = event.lostData ?: arrayListOf()
        accountData = event.accountData ?: arrayListOf()
        startTime = event.startTime ?: ""
        endTime = event.endTime ?: ""
        integralFlag = event.integralFlag
        customerTypeFlag = event.customerTypeFlag

        // Must run after the fields above are set, because it builds the id strings from them, and
        // before reLoadH5, which reads those strings.
        dealParams()
        reLoadH5()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(re: EventRefreshClient) {
        reLoadH5()
    }

    /**
     * 处理筛选项
     */
    private fun dealParams() {
        val sb1 = StringBuilder()
        shopdata?.let {
            // Example: ids ["-1", "5", "7"] give "5,7"; the first is skipped, "5" gets a comma
            // because it is not last, and "7" is last. An empty list gives "".
            for(index in 0 until it.size) {
                val bean = it[index]
                if ("-1" != bean.id) {
                    sb1.append(bean.id)
                    if (index != it.size - 1) {
                        sb1.append(",")
                    }
                }
            }
            storeIds = sb1.toString()
        }

        val sb2 = StringBuilder()
        typeData?.let {
            for(index in 0 until it.size) {
                val bean = it[index]
                if ("-1" != bean.id) {
                    sb2.append(bean.id)
                    if (index != it.size - 1) {
                        sb2.append(",")
                    }
                }
            }
            customerTypeIds = sb2.toString()
        }

        val sb3 = StringBuilder()
        tagData?.let {
            for(index in 0 until it.size) {
                val bean = it[index]
                if ("-1" != bean.id) {
                    sb3.append(bean.id)
                    if (index != it.size - 1) {
                        sb3.append(",")
                    }
                }
            }
            lableIds = sb3.toString()
        }

        val sb4 = StringBuilder()
        staffData?.let {
            for(index in 0 until it.size) {
                val bean = it[index]
                if ("-1" != bean.id) {
                    sb4.append(bean.id)
                    if (index != it.size - 1) {
                        sb4.append(",")
                    }
                }
            }
            employeeIds = sb4.toString()
        }

        // Only the first selected loss entry counts. An empty list leaves lostCustomerTag as it
        // was, and "-1" clears it to "".
        lostData?.let {
            if (it.size > 0) {
                if ("-1" != it[0].id) {
                    lostCustomerTag = it[0].id
                } else {
                    lostCustomerTag = ""
                }
            }
        }
        // Same rule for account status: the first entry is used, "-1" becomes "", and an empty
        // list changes nothing.
        accountData?.let {
            if (it.size > 0) {
                if ("-1" != it[0].id) {
                    accountStatus = it[0].id
                } else {
                    accountStatus = ""
                }
            }
        }
    }
}
