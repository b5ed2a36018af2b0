/*
 * Shows a paged, pull-to-refresh list from getStorageListData that can be filtered by search text,
 * a sort column and direction, and a storehouse. The filter state lives in fields. requestData
 * resets to page 1 and rebuilds the shared aos map through getAOS, and loadMoreData moves to the
 * next page with the same map. The FrameLayout fl_store holds either a sort panel or a storehouse
 * tag panel, and the fold flags track which one is open. The screen can also switch login: it
 * opens a selection screen, submits the chosen account on result, saves user and token data, then
 * jumps to the main screen or the house-manage screen depending on userSource.
 */
package com.peltafen.housekeeper.storage

import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.View.inflate
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RadioButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.housekeeper.HouseKeeperApi
import com.peltafen.housekeeper.R
import com.peltafen.housekeeper.data.ResultData
import com.peltafen.housekeeper.data.StoreListBean
import com.syvolio.core.data.StorehouseBean
import com.peltafen.housekeeper.keepinfo.KeepInfoActivity
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose
import com.syvolio.core.base.MPMPSRest
import com.syvolio.core.data.HomeFunctionBean
import com.syvolio.core.data.LoginResultBean
import com.syvolio.core.data.UserInfoBean
import com.syvolio.core.utils.FlowLayoutManager
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager

import kotlinx.android.synthetic.main.activity_storage_list.*

import java.util.ArrayList
import java.util.HashMap
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/housekeeper/StorageListActivity")
class StorageListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Fold flags for the panels shown in fl_store. Each click handler clears the other flags
     * before toggling its own, and resetFlodStatus clears all of them.
     */
    private var detailUnflod = false
    private var sortUnflod = false
    private var storeUnflod = false

    private var adapter: StoreListAdapter? = null
    /**
     * When both asc and sortColumn are null, the list uses the default sort. A null asc is sent
     * as-is in aos, and the name and code sorts also send null.
     */
    private var asc: Boolean? = null
    private var sortColumn: String? = null
    /**
     * An empty id means every storehouse. It matches the empty id of the "全部" entry that
     * requestStoresData prepends, so that entry is marked selected at first.
     */
    private var storageId: String = ""
    /**
     * Null until requestStoresData succeeds. When the response list is empty, no "全部" entry is
     * added.
     */
    private var storages: ArrayList<StorehouseBean>? = null//仓库数据

    /**
     * Shared request parameters, cleared and refilled by getAOS before each list request, so
     * first-page loads and load-more send the same filters.
     */
    private val aos = HashMap<String, Any?>()
    /**
     * Total page count from the last successful requestData. For example, with pages = 3, two
     * load-mores raise pageNum to 3, and the next call ends loading.
     */
    private var pages = 0
    private var pageNum = 1
    private var search: String = "";//搜索内容

    /**
     * Request code for the login shop selection screen, checked in onActivityResult.
     */
    private val REQUSET_SHOP = 111
    private val STATUS_SHOP = 1  //店铺服务管理员登录
    private val STATUS_HOUSE = 2  //总仓服务管理员登录

    val houseApi: HouseKeeperApi = MPMPSRest.getInstance().create(HouseKeeperApi::class.java)


    override fun getLayoutId() = R.layout.activity_storage_list

    /**
     * The listener and adapter are set before requestData because its callbacks write to adapter.
     * The storehouse list loads separately, and the storage panel shows whatever storages holds
     * when it is opened.
     */
    override fun initView() {
        super.initView()
        swiper.setOnRefreshListener(this)
        initListener()
        initAdapter()
        requestStoresData()
        requestData()
    }

    private fun initAdapter() {
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        adapter = StoreListAdapter()
        recyclerview.adapter = adapter
        // Each child whose adapter position is below the item count gets 5dp below it, and the
        // first item also gets 5dp above it, so the list is padded at the top and between items.
        recyclerview.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val itemPosition = parent.getChildAdapterPosition(view)
                if (itemPosition < state.itemCount) {
                    outRect.bottom = UIUtils.dp2px(mContext, 5f)
                }
                if (itemPosition == 0) {
                    outRect.top = UIUtils.dp2px(mContext, 5f)
                } else if (itemPosition == state.itemCount) {
                    outRect.bottom = UIUtils.dp2px(mContext, 5f)
                }
            }
        })
        // Scrolling to the end of recyclerview triggers loadMoreData.
        adapter?.setOnLoadMoreListener(
            BaseQuickAdapter.RequestLoadMoreListener {
                loadMoreData()
            }, recyclerview
        );
    }


    /**
     * Fetches up to 1000 storehouses in a single page to fill the storehouse filter panel. The
     * loading dialog is hidden on both success and error.
     */
    private fun requestStoresData() {
        showLoadingDialog()
        val map = HashMap<String, Any>()
        map["pageNo"] = "1"
        map["pageSize"] = "1000"
        houseApi.getStorehouseManagerData(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable<ResultData<StorehouseBean>>(this.scopeProvider))
            .subscribe(
                {
                    hideLoadingDialog()
                    storages = it.list
                    // The default "全部" entry goes first only when the list has entries.
                    if (storages?.isNotEmpty() == true) {
                        val defaultBean = StorehouseBean()
                        defaultBean.id = ""
                        defaultBean.storageName = "全部"
                        defaultBean.isSelect = true
                        storages?.add(0, defaultBean)
                    }
                },
                { hideLoadingDialog() }
            )
    }

    /**
     * Appends the next page. A null or empty response ends load-more. An error also ends it, but
     * pageNum stays incremented.
     */
    private fun loadMoreData() {
        // pages is 0 until the first requestData succeeds, so pageNum 1 does not match and the
        // load still runs.
        if (pages == pageNum) {
            adapter?.loadMoreEnd()
            return
        }
        pageNum += 1;
        getAOS()
        houseApi.getStorageListData(aos)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable<ResultData<StoreListBean>>(this.scopeProvider))
            .subscribe(
                {
                    if (it == null || it.list.isNullOrEmpty()) {
                        adapter?.loadMoreEnd()
                    } else {
                        adapter?.loadMoreComplete()
                        adapter?.addData(it.list)
                    }
                },
                { adapter?.loadMoreEnd() })
    }

    private fun initListener() {
        swiper.setOnRefreshListener(this)

        // A tap on the panel area closes whichever panel is open.
        fl_store.setOnClickListener { resetFlodStatus() }

        // Opening the sort panel closes the storehouse panel and rebuilds the sort view each time.
        // A second tap hides it and flips the arrow back down.
        ll_rank.setOnClickListener {
            detailUnflod = false
            storeUnflod = false
            initArrow()
            sortUnflod = !sortUnflod
            if (sortUnflod) {
                fl_store.removeAllViews()
                fl_store.addView(getSortView())
                fl_store.visibility = VISIBLE
                iv_rank.setImageResource(R.mipmap.ic_up_black)
            } else {
                fl_store.visibility = GONE
                iv_rank.setImageResource(R.mipmap.ic_down)
            }
        }

        // Mirrors the sort toggle for the storehouse panel, replacing fl_store's content with a
        // fresh tag list.
        ll_store.setOnClickListener {
            detailUnflod = false
            sortUnflod = false
            initArrow()
            storeUnflod = !storeUnflod
            if (storeUnflod) {
                fl_store.removeAllViews()
                fl_store.addView(getStorageView())
                fl_store.visibility = VISIBLE
                iv_store.setImageResource(R.mipmap.ic_up_black)
            } else {
                fl_store.visibility = GONE
                iv_store.setImageResource(R.mipmap.ic_down)
            }
        }

        // Each text change reloads from page 1. Characters up to ' ' are trimmed from both ends,
        // and clearing the field hides the keyboard and reloads without a search filter.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                if (!TextUtils.isEmpty(s)) {
                    search = s.toString().trim { it <= ' ' }
                } else {
                    search = ""
                    AppUtils.hindSoftInputWindow(this@StorageListActivity)
                }
                requestData()
            }
        })

        ll_out.setOnClickListener { startActivity(Intent(mContext, KeepInfoActivity::class.java)) }

        tv_change.setOnClickListener { requestLoginShopData() }

    }

    /**
     * Logs in with loginType 4, then opens the shop selection screen for a result under
     * REQUSET_SHOP. On error it hides the dialog and shows the error message.
     */
    private fun requestLoginShopData() {
        showLoadingDialog();
        val map = ArrayMap<String, Any?>()
        map["loginType"] = 4
        map["appCode"] = "saas_app"
        houseApi.houseKeeperLogin(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable<LoginResultBean>(this.scopeProvider))
            .subscribe(
                {
                    hideLoadingDialog();
                    //跳转选择登录仓库/店铺
                    JumpUtil.jumpSelectLoginShop(
                        this,
                        4,
                        it,
                        REQUSET_SHOP
                    )
                },
                { hideLoadingDialog(); ToastUtils.showToast(it.message) })
    }

    /**
     * Pull-to-refresh reloads from page 1 with the current filters.
     */
    override fun onRefresh() {
        requestData()
    }

    /**
     * Hides the panel, clears every fold flag and points both arrows down.
     */
    private fun resetFlodStatus() {
        fl_store.visibility = GONE
        detailUnflod = false
        sortUnflod = false
        storeUnflod = false
        iv_store.setImageResource(R.mipmap.ic_down)
        iv_rank.setImageResource(R.mipmap.ic_down)
    }

    /**
     * Points both arrows down so that only the clicked header's arrow is flipped up afterwards.
     */
    private fun initArrow() {
        iv_rank.setImageResource(R.mipmap.ic_down)
        iv_store.setImageResource(R.mipmap.ic_down)
    }

    /**
     * Builds the sort panel and checks the button that matches the current state. For example,
     * sortColumn "realStockNum" with asc false checks rb_store_down. For the sales and stock
     * columns, a null asc checks the ascending button.
     */
    private fun getSortView(): View {
        val sortView = inflate(mContext, R.layout.layout_store_sort_housekeeper, null)
        sortView.layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val rd_default = sortView.findViewById<RadioButton>(R.id.rb_default)
        val rd_store_down = sortView.findViewById<RadioButton>(R.id.rb_store_down)
        val rd_store_up = sortView.findViewById<RadioButton>(R.id.rb_store_up)
        val rd_sale_down = sortView.findViewById<RadioButton>(R.id.rb_sale_down)
        val rd_sale_up = sortView.findViewById<RadioButton>(R.id.rb_sale_up)
        val rb_name = sortView.findViewById<RadioButton>(R.id.rb_name)
        val rb_code = sortView.findViewById<RadioButton>(R.id.rb_code)

        when (sortColumn) {
            null -> rd_default.isChecked = true
            "totalSaleNum" -> {
                if (asc == null || asc!!) {
                    rd_sale_up.isChecked = true
                } else {
                    rd_sale_down.isChecked = true
                }
            }
            "realStockNum" -> {
                if (asc == null || asc!!) {
                    rd_store_up.isChecked = true
                } else {
                    rd_store_down.isChecked = true
                }
            }
            "goodsName" -> {
                rb_name.isChecked = true
            }
            "manufacturerCode" -> {
                rb_code.isChecked = true
            }
        }
        // Each button sets the header label and applies its column and direction.
        rd_default.setOnClickListener {
            tv_rank.text = "默认排序"
            hideSortAndRequest(null, null)
        }
        rd_sale_down.setOnClickListener {
            tv_rank.text = "销量降序"
            hideSortAndRequest(false, "totalSaleNum")
        }
        rd_sale_up.setOnClickListener {
            tv_rank.text = "销量升序"
            hideSortAndRequest(true, "totalSaleNum")
        }
        rd_store_down.setOnClickListener {
            tv_rank.text = "库存降序"
            hideSortAndRequest(false, "realStockNum")
        }
        rd_store_up.setOnClickListener {
            tv_rank.text = "库存升序"
            hideSortAndRequest(true, "realStockNum")
        }
        rb_name.setOnClickListener {
            tv_rank.text = "名称排序"
            hideSortAndRequest(null, "goodsName")
        }
        rb_code.setOnClickListener {
            tv_rank.text = "货号排序"
            hideSortAndRequest(null, "manufacturerCode")
        }
        startAnimation(sortView)
        return sortView

    }

    /**
     * The fields are assigned before requestData because getAOS reads them when building the
     * request. The panel is closed afterwards.
     */
    private fun hideSortAndRequest(asc: Boolean?, column: String?) {
        this.asc = asc
        this.sortColumn = column
        requestData()
        resetFlodStatus()
    }


    /**
     * Builds the storehouse tag panel with a flow layout. Only the entry whose id equals storageId
     * is marked selected, so the current choice is highlighted.
     */
    private fun getStorageView(): View {
        var storageView = RecyclerView(mContext)
        storageView.layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        storageView.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_ffffff))
        storageView.layoutManager = FlowLayoutManager()
        val tagAdapter = StorageTagAdapter()
        storageView.adapter = tagAdapter
        if (storages?.isNotEmpty() == true) {
            for (item in storages!!) {
                item.isSelect = TextUtils.equals(item.id, storageId)
            }
        }
        tagAdapter.setNewData(storages)
        // A null id is stored as empty, which means every storehouse. The label is updated, the
        // panel closed and the list reloaded.
        tagAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as StorehouseBean
            storageId = item.id ?: ""
            tv_store.text = item.storageName
            resetFlodStatus()
            requestData()
        }
        // Hidden at first and animated in a posted runnable, after the view is attached.
        // startAnimation makes it visible again.
        storageView.visibility = GONE
        storageView.post { startAnimation(storageView) }
        return storageView;
    }

    /**
     * First-page load. pageNum is reset before getAOS so the request asks for page 1. On success,
     * pages is saved for loadMoreData. On error, the list is cleared so the empty view shows.
     */
    private fun requestData() {
        startRefresh()
        pageNum = 1;
        getAOS()
        MPMPSRest.getInstance().create(HouseKeeperApi::class.java).getStorageListData(aos)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable<ResultData<StoreListBean>>(this.scopeProvider))
            .subscribe(
                {
                    endRefresh()
                    adapter?.setEmptyView(inflate(mContext, R.layout.mps_page_empty, null))
                    adapter?.setNewData(it.list)
                    pages = it.pages
                },
                {
                    endRefresh()
                    adapter?.setEmptyView(inflate(mContext, R.layout.mps_page_empty, null))
                    adapter?.setNewData(null)
                }
            )
    }

    /**
     * Page size is fixed at 20, and isEnable is always 1. The other entries copy the current
     * filter fields, including nulls.
     */
    private fun getAOS() {
        aos.clear()
        aos["pageNo"] = pageNum.toString()
        aos["pageSize"] = "20"
        aos["searchParam"] = search;
        aos["asc"] = asc
        aos["sortColumn"] = sortColumn;
        aos["storageId"] = storageId;
        aos["isEnable"] = 1;
    }


    /**
     * fillAfter keeps the pop-in animation's last frame. The view is made visible first so the
     * animation can be seen.
     */
    private fun startAnimation(view: View?) {
        val animation = AnimationUtils.loadAnimation(mContext, R.anim.rush_pop_in)
        animation.fillAfter = true
        view?.visibility = View.VISIBLE
        view?.startAnimation(animation)
    }


    /**
     * Keeps the swipe indicator in step with the base refresh state.
     */
    override fun startRefresh() {
        super.startRefresh()
        swiper.isRefreshing = true
    }


    override fun endRefresh() {
        super.endRefresh()
        swiper.isRefreshing = false
    }

    /**
     * Builds the login request from the selection result. STATUS_SHOP sends userSource "3". Any
     * other status sends "2", and only STATUS_HOUSE adds tenantId. Missing extras give 0, which
     * sends "2" without tenantId.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUSET_SHOP) {
            data?.run {
                val userinfo = this.getSerializableExtra("userinfo") as UserInfoBean?
                val status = this.getIntExtra("status", 0)
                val type = this.getIntExtra("type", 0)

                val map = ArrayMap<String, Any?>()
                map["accountId"] = userinfo?.userId
                map["appCode"] = "saas_app"
                map["loginType"] = type.toString()
                map["userSource"] = if (status == STATUS_SHOP) "3" else "2"
                if (status == STATUS_HOUSE) {
                    map["tenantId"] = userinfo?.tenantId
                }
                submitLogin(map)
            }
        }
    }

    /**
     * The dialog stays shown on success because dealUser decides when to hide it. On error it is
     * hidden and the error message is shown.
     */
    private fun submitLogin(aos: ArrayMap<String, Any?>) {
        showLoadingDialog()
        houseApi.houseKeeperLogin(aos)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable<LoginResultBean>(this.scopeProvider))
            .subscribe(
                { dealUser(it) },
                { hideLoadingDialog();  ToastUtils.showToast(it.message) })
    }

    /**
     * User info and tokens are saved before branching. userSource 3 loads the function tree first
     * and keeps the dialog up until that finishes, and other sources go straight to house
     * management.
     */
    private fun dealUser(it: LoginResultBean?) {
        if (it != null) {
            MUserManager.saveUseInfo(it.loginUserVO)
            MUserManager.refreshTokenInfo(it.refreshToken, it.token)
            if (it.loginUserVO?.userSource == 3) {
                getAuthDataTree()
            } else {
                hideLoadingDialog()
                jumpToHousemanager(it.loginUserVO)
            }
        }
    }

    /**
     * Marks house status and saves the shop info before the task-clearing jump.
     */
    private fun jumpToHousemanager(it: UserInfoBean?) {
        MUserManager.saveHouseStatus(true)
        MUserManager.saveShopInfo(it)
        JumpUtil.jumpHouseManageClearTask()
    }

    /**
     * On success, saves the function data and clears house status before opening the main screen.
     * On error, it hides the dialog and shows the message.
     */
    private fun getAuthDataTree() {
        houseApi.getUserFunctionDatas().compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable<java.util.ArrayList<HomeFunctionBean>>(this.scopeProvider))
            .subscribe(
                {
                    hideLoadingDialog()
                    MUserManager.saveAuthDataTree(it)
                    MUserManager.saveHouseStatus(false)
                    JumpUtil.jumpLoginToMain()
                },
                {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                }
            )
    }


}
