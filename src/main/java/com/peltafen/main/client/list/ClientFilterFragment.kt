/*
 * Builds the filter panel for the client list: grids of checkable options for style, tag, staff,
 * activity, balance, points and customer type, plus a start/end date range. initView runs its
 * steps in order: it asks the server whether points are enabled, wires the click handlers, creates
 * the adapters, reads any earlier selection from the arguments, and then loads the option lists,
 * checking the items that match that selection. The adapters, the select* fields and the two Int
 * flags are the state shared across these steps. On confirm, submitData gathers the checked items
 * and posts an EventRefreshClientRefresh on the default EventBus. A host can push a selection back
 * in with setParams, and resetDataView returns every grid to its first item.
 */
package com.peltafen.main.client.list

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ClientAccountBean
import com.peltafen.main.data.ClientLostCustomerBean
import com.peltafen.main.data.ClientTagBean
import com.peltafen.main.data.InventoryFilterBean
import com.peltafen.main.data.StaffBean
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.peltafen.view.view.recycler.GridSpacingItemDecoration
import com.uber.autodispose.autoDispose
import com.syvolio.core.data.CustomTypeBean
import com.syvolio.core.data.ShopBean
import kotlinx.android.synthetic.main.fragment_client_filter.view.*
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 客户筛选页面
 */
class ClientFilterFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_client_filter
    }

    companion object {
        val TAG = "ClientFilterFragment"
    }

    /**
     * The order matters. initAdapter must run before requestData because requestData's callbacks
     * and its fixed lists call setNewData on the adapters, which stay null until initAdapter
     * creates them. getBundleData must also run before requestData, which reads the select* fields
     * and integralFlag to decide which items start checked.
     */
    override fun initView(view: View) {
        super.initView(view)

        // 检测积分开关
        requestInventoryStatus()

        initListener()
        initAdapter()
        getBundleData()
        requestData()
    }

    // 判断积分是否开启，决定积分筛选区域是否显示
    private fun requestInventoryStatus() {
        // Shows the points section (header, grid, divider) only when the response's toBoolean() is
        // true. Any other value hides all three. On a request error nothing is changed, so the
        // views keep their layout visibility. autoDispose ties the subscription to the fragment's
        // scopeProvider.
        MyRetrofit.create.getIntegralStatus().compose(RxSchedulers.compose()).autoDispose(scopeProvider).subscribe({
            if (it.toBoolean()) {
                view?.ll_inventory?.visibility = View.VISIBLE
                view?.rl_inventory?.visibility = View.VISIBLE
                view?.line_inventory?.visibility = View.VISIBLE
            } else {
                view?.ll_inventory?.visibility = View.GONE
                view?.rl_inventory?.visibility = View.GONE
                view?.line_inventory?.visibility = View.GONE
            }
        }, {

        })
    }

    /**
     * Restores the previous selection passed in the arguments. Every key is optional: missing
     * lists become null, missing strings become null, and missing ints fall back to -1, which
     * matches the id of the "全部" item in the points and customer-type grids.
     */
    private fun getBundleData() {
        arguments?.apply {
            // Each stored value must be an ArrayList of the named bean. A value of another
            // serializable type fails this cast with a ClassCastException.
            selectShop = getSerializable("selectShop") as ArrayList<ShopBean>?
            selectType = getSerializable("selectType") as ArrayList<CustomTypeBean>?
            selectTag = getSerializable("selectTag") as ArrayList<ClientTagBean>?
            selectStaff = getSerializable("selectStaff") as ArrayList<StaffBean>?
            selectLost = getString("selectLost")
            selectAccout = getString("selectAccout")
            startTime = getString("startTime")
            endTime = getString("endTime")
            integralFlag = getInt("integralFlag", -1)
            customerTypeFlag = getInt("customerTypeFlag", -1)
            // A date label is overwritten only when a non-empty time was passed. Otherwise it
            // keeps the layout's text, which submitData treats as a placeholder.
            if (!TextUtils.isEmpty(startTime)) view?.tv_start_time?.text = startTime
            if (!TextUtils.isEmpty(endTime)) view?.tv_end_time?.text = endTime
        }
    }

    /**
     * Each grid uses three columns with 8dp spacing. The style, tag and staff grids are
     * multi-select, with a "全部" item of id "-1" that requestData always inserts at index 0. The
     * activity, balance, points and customer-type grids are single-select.
     */
    private fun initAdapter() {
        // 风格
        view?.rl_style?.layoutManager = GridLayoutManager(mContext, 3)
        typeAdapter = ClientTypeAdapter()
        view?.rl_style?.adapter = typeAdapter
        view?.rl_style?.addItemDecoration(GridSpacingItemDecoration(3, UIUtils.dip2px(GlobalApplication.getContext(), 8), true))
        typeAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as CustomTypeBean
            val dataList = adapter.data as ArrayList<CustomTypeBean>
            // Clicking "全部" clears every item and then toggles "全部" on. Clicking any other item
            // unchecks index 0 and toggles only the clicked item. Example: with [全部✓, A, B],
            // tapping A gives [全部, A✓, B]; tapping 全部 afterwards gives [全部✓, A, B].
            if ("-1" == bean.id) {
                dataList.forEach { it.isChecked = false }
            } else {
                // Index 0 is assumed to be the "全部" item, which holds because requestData prepends
                // it before setNewData.
                dataList[0].isChecked = false
            }
            bean.isChecked = !bean.isChecked
            adapter.notifyDataSetChanged()

        }

        // 标签
        view?.rl_tag?.layoutManager = GridLayoutManager(mContext, 3)
        tagAdapter = ClientTagAdapter()
        view?.rl_tag?.adapter = tagAdapter
        view?.rl_tag?.addItemDecoration(GridSpacingItemDecoration(3, UIUtils.dip2px(GlobalApplication.getContext(), 8), true))
        tagAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as ClientTagBean
            val dataList = adapter.data as ArrayList<ClientTagBean>
            if ("-1" == bean.id) {
                dataList.forEach { it.isChecked = false }
            } else {
                dataList[0].isChecked = false
            }
            bean.isChecked = !bean.isChecked
            adapter.notifyDataSetChanged()
        }


        // 员工
        view?.rl_staff?.layoutManager = GridLayoutManager(mContext, 3)
        staffAdapter = ClientStaffAdapter()
        view?.rl_staff?.adapter = staffAdapter
        view?.rl_staff?.addItemDecoration(GridSpacingItemDecoration(3, UIUtils.dip2px(GlobalApplication.getContext(), 8), true))
        staffAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as StaffBean
            val dataList = adapter.data as ArrayList<StaffBean>
            if ("-1" == bean.id) {
                dataList.forEach { it.isChecked = false }
            } else {
                dataList[0].isChecked = false
            }
            bean.isChecked = !bean.isChecked
            adapter.notifyDataSetChanged()
        }

        // 活跃度
        view?.rl_active?.layoutManager = GridLayoutManager(mContext, 3)
        lostAdapter = ClientLostAdapter()
        view?.rl_active?.adapter = lostAdapter
        view?.rl_active?.addItemDecoration(GridSpacingItemDecoration(3, UIUtils.dip2px(GlobalApplication.getContext(), 8), true))
        lostAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as ClientLostCustomerBean
            val dataList = adapter.data as ArrayList<ClientLostCustomerBean>
            // All items are cleared before the toggle, so the clicked item always ends up checked
            // and exactly one item stays selected. Tapping the selected item again keeps it
            // selected.
            dataList.forEach { it.isChecked = false }
            bean.isChecked = !bean.isChecked
            adapter.notifyDataSetChanged()
        }


        // 结余款
        view?.rl_surplus?.layoutManager = GridLayoutManager(mContext, 3)
        accountAdapter = ClientAccountAdapter()
        view?.rl_surplus?.adapter = accountAdapter
        view?.rl_surplus?.addItemDecoration(GridSpacingItemDecoration(3, UIUtils.dip2px(GlobalApplication.getContext(), 8), true))
        accountAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as ClientAccountBean
            val dataList = adapter.data as ArrayList<ClientAccountBean>
            dataList.forEach { it.isChecked = false }
            bean.isChecked = !bean.isChecked
            adapter.notifyDataSetChanged()
        }

        // 积分
        view?.rl_inventory?.layoutManager = GridLayoutManager(mContext, 3)
        inventoryAdapter = ClientInventoryAdapter()
        view?.rl_inventory?.adapter = inventoryAdapter
        view?.rl_inventory?.addItemDecoration(GridSpacingItemDecoration(3, UIUtils.dip2px(GlobalApplication.getContext(), 8), true))
        inventoryAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as InventoryFilterBean
            val dataList = adapter.data as ArrayList<InventoryFilterBean>
            dataList.forEach { it.isChecked = false }
            bean.isChecked = !bean.isChecked
            // The flag is updated at click time, so submitData can send it without scanning the
            // grid. The value is -1 for all, 1 for with points, or 0 for without points.
            integralFlag = bean.id
            adapter.notifyDataSetChanged()
        }

        // 客户类型
        view?.rl_customer_type?.layoutManager = GridLayoutManager(mContext, 3)
        // Reuses the points adapter class because customer-type options use the same
        // InventoryFilterBean, with ids -1, 1 and 0.
        customerTypeAdapter = ClientInventoryAdapter()
        view?.rl_customer_type?.adapter = customerTypeAdapter
        view?.rl_customer_type?.addItemDecoration(GridSpacingItemDecoration(3, UIUtils.dip2px(GlobalApplication.getContext(), 8), true))
        customerTypeAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as InventoryFilterBean
            val dataList = adapter.data as ArrayList<InventoryFilterBean>
            dataList.forEach { it.isChecked = false }
            bean.isChecked = !bean.isChecked
            // Kept in step with the clicked item for the same reason as integralFlag above.
            customerTypeFlag = bean.id
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Each header row toggles its grid between VISIBLE and GONE and swaps the arrow icon to match.
     */
    private fun initListener() {
        // 风格
        view?.ll_style?.setOnClickListener {
            if (view?.rl_style?.visibility == View.VISIBLE) {
                view?.rl_style?.visibility = View.GONE
                view?.iv_style?.setImageResource(R.mipmap.icon_down_arr)
            } else {
                view?.rl_style?.visibility = View.VISIBLE
                view?.iv_style?.setImageResource(R.mipmap.icon_up_arr)
            }
        }

        // 标签
        view?.ll_tag?.setOnClickListener {
            if (view?.rl_tag?.visibility == View.VISIBLE) {
                view?.rl_tag?.visibility = View.GONE
                view?.iv_tag?.setImageResource(R.mipmap.icon_down_arr)
            } else {
                view?.rl_tag?.visibility = View.VISIBLE
                view?.iv_tag?.setImageResource(R.mipmap.icon_up_arr)
            }
        }


        // 员工
        view?.ll_staff?.setOnClickListener {
            if (view?.rl_staff?.visibility == View.VISIBLE) {
                view?.rl_staff?.visibility = View.GONE
                view?.iv_staff?.setImageResource(R.mipmap.icon_down_arr)
            } else {
                view?.rl_staff?.visibility = View.VISIBLE
                view?.iv_staff?.setImageResource(R.mipmap.icon_up_arr)
            }
        }


        // 开始时间
        view?.tv_start_time?.setOnClickListener {
            // The start picker is bounded from two years before now up to now, and it opens at the
            // current time.
            val ca = Calendar.getInstance()
            ca.time = Date()
            ca.add(Calendar.YEAR, -2)
            // The picker hands back text in the simpleDateFormat pattern. Only the part before the
            // first space is kept, so "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd". The end label
            // resets to "终止" so an end date picked earlier cannot fall before the new start date.
            val datePicker = CustomDatePicker(mContext, { timestamp ->
                val day = timestamp.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                view?.tv_start_time?.text = day
                view?.tv_end_time?.text = "终止"
            }, simpleDateFormat.format(ca.time), simpleDateFormat.format(Date()))
            datePicker.setCanShowPreciseTime(false)
            datePicker.show(simpleDateFormat.format(Date()))
        }

        // 结束时间
        view?.tv_end_time?.setOnClickListener {
            // "起始" is the placeholder start label, so an end date can only be chosen after a real
            // start date.
            if (TextUtils.isEmpty(view?.tv_start_time?.text) || TextUtils.equals("起始", view?.tv_start_time?.text)) {
                ToastUtils.showToast(GlobalApplication.getContext(), "请先选择开始时间")
                return@setOnClickListener
            }

            // " 00:00" is appended so the start date fits the "yyyy-MM-dd HH:mm" pattern and can
            // serve as the end picker's lower bound and its initial value.
            val startTime = "${view?.tv_start_time?.text?.toString()?.trim()} 00:00"
            val datePicker = CustomDatePicker(mContext, { timestamp ->
                val day = timestamp.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                view?.tv_end_time?.text = day
            }, startTime, simpleDateFormat.format(Date()))
            datePicker.setCanShowPreciseTime(false)
            datePicker.show(startTime)
        }


        // 重置
        view?.tv_default?.setOnClickListener {
            resetDataView()
        }


        // 确定
        RxView.clicks(view!!.tv_confirm).throttleFirst(1, TimeUnit.SECONDS).autoDispose(scopeProvider).subscribe({
            submitData()
        }, {

        })
    }

    /**
     * For the multi-select grids the "-1" item is filtered out, so an empty list means no
     * restriction. The activity and balance lists keep whichever item is checked, including "全部".
     * A list is null when its adapter does not exist.
     */
    private fun submitData() {
        val shopList = shopAdapter?.data?.filter { it.isChecked && "-1" != it.id } as ArrayList<ShopBean>?
        val typeList = typeAdapter?.data?.filter { it.isChecked && "-1" != it.id } as ArrayList<CustomTypeBean>?
        val tagList = tagAdapter?.data?.filter { it.isChecked && "-1" != it.id } as ArrayList<ClientTagBean>?
        val staffList = staffAdapter?.data?.filter { it.isChecked && "-1" != it.id } as ArrayList<StaffBean>?
        val lostList = lostAdapter?.data?.filter { it.isChecked } as ArrayList<ClientLostCustomerBean>?
        val accountList = accountAdapter?.data?.filter { it.isChecked } as ArrayList<ClientAccountBean>?
        var startTime = if ("起始" == view?.tv_start_time?.text?.toString()?.trim()) "" else view?.tv_start_time?.text?.toString()?.trim()
        var endTime = if ("终止" == view?.tv_end_time?.text?.toString()?.trim()) "" else view?.tv_end_time?.text?.toString()?.trim()
        EventBus.getDefault().post(EventRefreshClientRefresh(shopList, typeList, tagList, staffList, lostList, accountList, startTime, endTime, integralFlag, customerTypeFlag))
    }

    /**
     * Created in initAdapter and read by requestData, submitData, resetDataView and setParams.
     */
    private var shopAdapter: ClientShopAdapter? = null
    private var typeAdapter: ClientTypeAdapter? = null
    private var tagAdapter: ClientTagAdapter? = null
    private var staffAdapter: ClientStaffAdapter? = null
    private var lostAdapter: ClientLostAdapter? = null
    private var accountAdapter: ClientAccountAdapter? = null
    private var inventoryAdapter: ClientInventoryAdapter? = null
    private var customerTypeAdapter: ClientInventoryAdapter? = null

    /**
     * Unchecks every item in each grid and checks index 0, which is "全部" in every list built by
     * requestData. The date labels go back to their placeholders.
     */
    private fun resetDataView() {
        // 门店
        shopAdapter?.apply {
            data?.forEach { it.isChecked = false }
            if (data.size > 0) data?.get(0)?.isChecked = true
            notifyDataSetChanged()
        }

        // 风格
        typeAdapter?.apply {
            data?.forEach { it.isChecked = false }
            if (data.size > 0) data?.get(0)?.isChecked = true
            notifyDataSetChanged()
        }

        // 标签
        tagAdapter?.apply {
            data?.forEach { it.isChecked = false }
            if (data.size > 0) data?.get(0)?.isChecked = true
            notifyDataSetChanged()
        }

        // 流失客户
        lostAdapter?.apply {
            data?.forEach { it.isChecked = false }
            if (data.size > 0) data?.get(0)?.isChecked = true
            notifyDataSetChanged()
        }

        // 员工
        staffAdapter?.apply {
            data?.forEach { it.isChecked = false }
            if (data.size > 0) data?.get(0)?.isChecked = true
            notifyDataSetChanged()
        }

        // 欠款情况
        accountAdapter?.apply {
            data?.forEach { it.isChecked = false }
            if (data.size > 0) data?.get(0)?.isChecked = true
            notifyDataSetChanged()
        }

        // 积分
        inventoryAdapter?.apply {
            data?.forEach { it.isChecked = false }
            // Unlike the grids above, there is no size check here. This relies on requestData
            // having already set the fixed three-item list synchronously.
            data?.get(0)?.isChecked = true
            notifyDataSetChanged()
            // The flag is reset as well as the grid, because submitData reads the flag rather than
            // the grid.
            integralFlag = -1
        }

        // 客户类型
        customerTypeAdapter?.apply {
            data?.forEach { it.isChecked = false }
            data?.get(0)?.isChecked = true
            notifyDataSetChanged()
            customerTypeFlag = -1
        }

        // 时间
        view?.tv_start_time?.text = "起始"
        view?.tv_end_time?.text = "终止"
    }

    /**
     * Selections received in the arguments. requestData reads them only to choose which loaded
     * items start checked.
     */
    private var selectShop: ArrayList<ShopBean>? = arrayListOf()
    private var selectType: ArrayList<CustomTypeBean>? = arrayListOf()
    private var selectTag: ArrayList<ClientTagBean>? = arrayListOf()
    private var selectStaff: ArrayList<StaffBean>? = arrayListOf()
    /**
     * Holds an activity item id ("0" or "1"), or empty for all.
     */
    private var selectLost: String? = ""    // 流失客户
    /**
     * Holds a balance item id ("1" or "2"), or empty for all.
     */
    private var selectAccout: String? = ""    // 欠款情况
    /**
     * Used only to format the date picker bounds and initial values. Locale.CHINA keeps the digits
     * and pattern fixed.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    private var startTime: String? = ""
    private var endTime: String? = ""
    /**
     * The selected points option id and customer-type option id, both -1 for all. They are updated
     * on click, by setParams and by resetDataView.
     */
    private var integralFlag = -1
    private var customerTypeFlag = -1
    /**
     * Starts four independent network loads whose results can arrive in any order, each filling
     * its own adapter. It then builds four fixed lists synchronously. A null or empty server
     * result returns early, so that grid stays empty with no "全部" item.
     */
    private fun requestData() {
        /**
         * 获取客户风格数据
         */
        MyRetrofit.create.getCustomTypeData().compose(RxSchedulers.compose()).autoDispose(scopeProvider).subscribe({
            if (it.isNullOrEmpty()) return@subscribe
            // "全部" is prepended checked. When an earlier selection exists, matching ids are
            // checked and "全部" is unchecked. Example: selectType holds id "7", so item 7 ends up
            // checked and "全部" does not.
            it.add(0, CustomTypeBean("-1", true, false, false, 0, "全部"))
            if (selectType?.isNotEmpty() == true) {
                it.forEach {
                    selectType?.forEach { select ->
                        if (select.id == it.id) it.isChecked = true
                    }
                    if ("-1" == it.id) it.isChecked = false
                }
            }
            typeAdapter?.setNewData(it)
        }, { })

        /**
         * 获取门店列表
         */
        val shopBiz = HashMap<String, Any>()
        // Requests a single page of up to 1000 shops, so only the first page is ever listed.
        shopBiz["pageNo"] = 1
        shopBiz["pageSize"] = "1000"
        shopBiz["isEnable"] = true
        // Shops are loaded and marked the same way as styles, but the list goes to shopAdapter,
        // which this class leaves null.
        MyRetrofit.create.getShopList(shopBiz).compose(RxSchedulers.compose()).autoDispose(scopeProvider).subscribe({ data ->
            data.list?.apply {
                if (isEmpty()) return@subscribe
                add(0, ShopBean().apply {
                    id = "-1"
                    storeName = "全部"
                    isChecked = true
                })

                if (selectShop?.isNotEmpty() == true) {
                    data.list?.forEach {
                        selectShop?.forEach { select ->
                            if (select.id == it.id) it.isChecked = true
                        }
                        if ("-1" == it.id) it.isChecked = false
                    }
                }

                shopAdapter?.setNewData(data.list)
            }
        }, {

        })

        /**
         * 员工列表
         */
        val biz = HashMap<String, Any>()
        biz["isEnable"] = true
        biz["pageNo"] = 1
        // Staff are fetched as one page of up to 1000 enabled entries. The list is marked against
        // selectStaff the same way as styles.
        biz["pageSize"] = "1000"
        MyRetrofit.create.getStaffDatas(biz).compose(RxSchedulers.compose()).autoDispose(scopeProvider).subscribe({ data ->
            data?.list?.apply {
                if (isEmpty()) return@subscribe
                add(0, StaffBean().apply {
                    id = "-1"
                    realName = "全部"
                    isChecked = true
                })

                if (selectStaff?.isNotEmpty() == true) {
                    data.list?.forEach {
                        selectStaff?.forEach { select ->
                            if (select.id == it.id) it.isChecked = true
                        }
                        if ("-1" == it.id) it.isChecked = false
                    }
                }

                staffAdapter?.setNewData(data.list)
            }
        }, {

        })

        /**
         * 获取客户标签
         */
        MyRetrofit.create.getClientTags().compose(RxSchedulers.compose()).autoDispose(scopeProvider).subscribe({
            if (it.isNullOrEmpty()) return@subscribe
            // The "全部" tag is built with id "-1" and checked, so the click and submit logic treats
            // it like the other "全部" items.
            it.add(0, ClientTagBean(0, "-1", 0, "全部", true))
            if (selectTag?.isNotEmpty() == true) {
                it.forEach {
                    selectTag?.forEach { select ->
                        if (select.id == it.id) it.isChecked = true
                    }
                    if ("-1" == it.id) it.isChecked = false
                }
            }
            tagAdapter?.setNewData(it)
        }, {

        })

        // 流失客户
        var lostData = ArrayList<ClientLostCustomerBean>()
        lostData.add(ClientLostCustomerBean("-1", "全部", true))
        lostData.add(ClientLostCustomerBean("0", "活跃客户", false))
        lostData.add(ClientLostCustomerBean("1", "流失客户", false))

        // When an earlier value exists, only the item whose id equals it stays checked. An unknown
        // id leaves no item checked. With no earlier value, "全部" stays checked.
        if (!TextUtils.isEmpty(selectLost)) lostData.forEach {
            it.isChecked = false

            if (TextUtils.equals(selectLost, it.id)) it.isChecked = true
        }
        lostAdapter?.setNewData(lostData)

        // 欠款情况：1欠款，2结余
        var accountData = ArrayList<ClientAccountBean>()
        accountData.add(ClientAccountBean("-1", "全部", true))
        accountData.add(ClientAccountBean("1", "欠款", false))
        accountData.add(ClientAccountBean("2", "结余", false))

        // Uses the same rule as the activity list, matched against selectAccout.
        if (!TextUtils.isEmpty(selectAccout)) accountData.forEach {
            it.isChecked = false

            if (TextUtils.equals(selectAccout, it.id)) it.isChecked = true
        }
        accountAdapter?.setNewData(accountData)

        // 积分
        var inventoryData = ArrayList<InventoryFilterBean>()
        inventoryData.add(InventoryFilterBean(-1, "全部", true))
        inventoryData.add(InventoryFilterBean(1, "有积分", false))
        inventoryData.add(InventoryFilterBean(0, "无积分", false))

        // The checked item is always derived from integralFlag, which defaults to -1 and so
        // selects "全部". A flag matching no id leaves the grid with nothing checked.
        inventoryData.forEach {
            it.isChecked = false
            if (integralFlag == it.id) it.isChecked = true
        }
        inventoryAdapter?.setNewData(inventoryData)

        // 客户类型
        var customerTypeData = ArrayList<InventoryFilterBean>()
        customerTypeData.add(InventoryFilterBean(-1, "全部", true))
        customerTypeData.add(InventoryFilterBean(1, "已启用", false))
        customerTypeData.add(InventoryFilterBean(0, "已禁用", false))

        // Uses the same derivation as the points list, driven by customerTypeFlag.
        customerTypeData.forEach {
            it.isChecked = false
            if (customerTypeFlag == it.id) it.isChecked = true
        }
        customerTypeAdapter?.setNewData(customerTypeData)
    }

    /**
     * Pushes a selection into grids that are already loaded, without reloading data, and scrolls
     * the panel back to the top. The lists use the same bean types that submitData posts, and an
     * empty string or -1 stands for "全部".
     */
    fun setParams(shopdata: ArrayList<ShopBean>?, typeData: ArrayList<CustomTypeBean>?, tagData: ArrayList<ClientTagBean>?, staffData: ArrayList<StaffBean>?, lostCustomerTag: String, accountStatus: String, startTime: String?, endTime: String?, integralFlag: Int, customerTypeFlag: Int) {
        // 滑动到顶部
        view?.scrollView?.fullScroll(View.FOCUS_UP)
        shopAdapter?.data?.forEach {
            // A null or empty list checks only "全部". Otherwise matching ids are set checked, while
            // items already checked, including "全部", are left as they are.
            if (shopdata.isNullOrEmpty()) {
                it.isChecked = false
                if ("-1" == it.id) it.isChecked = true
            } else {
                shopdata.forEach { data ->
                    if (data.id == it.id) it.isChecked = true
                }
            }
        }
        shopAdapter?.notifyDataSetChanged()

        typeAdapter?.data?.forEach {
            if (typeData.isNullOrEmpty()) {
                it.isChecked = false
                if ("-1" == it.id) it.isChecked = true
            } else {
                typeData.forEach { data ->
                    if (data.id == it.id) it.isChecked = true
                }
            }
        }
        typeAdapter?.notifyDataSetChanged()

        tagAdapter?.data?.forEach {
            if (tagData.isNullOrEmpty()) {
                it.isChecked = false
                if ("-1" == it.id) it.isChecked = true
            } else {
                tagData.forEach { data ->
                    if (data.id == it.id) it.isChecked = true
                }
            }
        }
        tagAdapter?.notifyDataSetChanged()

        staffAdapter?.data?.forEach {
            if (staffData.isNullOrEmpty()) {
                it.isChecked = false
                if ("-1" == it.id) it.isChecked = true
            } else {
                staffData.forEach { data ->
                    if (data.id == it.id) it.isChecked = true
                }
            }
        }
        staffAdapter?.notifyDataSetChanged()

        // Single-select grids are fully cleared first. An empty status checks "全部" (id "-1");
        // otherwise only the exact id match is checked.
        accountAdapter?.data?.forEach {
            it.isChecked = false
            if (TextUtils.isEmpty(accountStatus)) {
                if ("-1" == it.id) it.isChecked = true
            } else {
                if (it.id == accountStatus) it.isChecked = true
            }
        }
        accountAdapter?.notifyDataSetChanged()

        lostAdapter?.data?.forEach {
            it.isChecked = false
            if (TextUtils.isEmpty(lostCustomerTag)) {
                if ("-1" == it.id) it.isChecked = true
            } else {
                if (it.id == lostCustomerTag) it.isChecked = true
            }
        }
        lostAdapter?.notifyDataSetChanged()

        // The flags are stored as well as shown, because submitData sends these fields rather than
        // reading the points and customer-type grids.
        this.integralFlag = integralFlag
        this.customerTypeFlag = customerTypeFlag
        inventoryAdapter?.data?.forEach {
            it.isChecked = false
            if (it.id == integralFlag) it.isChecked = true
        }
        inventoryAdapter?.notifyDataSetChanged()

        customerTypeAdapter?.data?.forEach {
            it.isChecked = false
            if (it.id == customerTypeFlag) it.isChecked = true
        }
        customerTypeAdapter?.notifyDataSetChanged()

        // Empty or null times fall back to the placeholder labels, which submitData turns back
        // into empty strings.
        view?.tv_start_time?.text = if (TextUtils.isEmpty(startTime)) "起始" else startTime
        view?.tv_end_time?.text = if (TextUtils.isEmpty(endTime)) "终止" else endTime
    }

    /**
     * Empty: all loading starts from initView.
     */
    override fun onStartLoad() {

    }
}
