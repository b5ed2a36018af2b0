/*
 * Shows one paged, sortable stock list in a fragment whose tag selects the endpoint and which
 * columns and actions appear. requestData is the single reload path: it resets to page 1, rebuilds
 * the shared aos parameter map via getAOS, then fires a list request and a totals request. Sort
 * and storage choices live in fields that getAOS reads, so every panel selection stores its choice
 * first and then calls requestData. The two drop-down panels share the fl_store container and the
 * flag fields, and resetFlodStatus closes both. Filters come from the shared searchData object and
 * the parent's search text, and an EventBus event triggers a reload.
 */
package com.peltafen.main.stock

import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.StockBean
import com.peltafen.main.stock.detail.StorageDetailActivity
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.data.StorehouseSearch
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.FlowLayoutManager
import com.syvolio.core.utils.MpsUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The optional parent is queried for search text on every request; if it is null, an empty
 * searchParam is sent.
 */
class StoreChildListFragment(var fragment: StockListFragment? = null) : BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Total page count from the last page-1 response; loadMoreData stops once pageNum reaches it.
     */
    private var pages = 0
    /**
     * Sort direction: false means descending, true ascending, and null sends no direction. It is
     * written to aos as a null value.
     */
    private var asc: Boolean? = null
    /**
     * Server column name to sort by; null selects the default order and checks the default radio
     * button in the sort panel.
     */
    private var sortColumn: String? = null
    /**
     * Reused parameter map, cleared and refilled by getAOS before each list or page request.
     */
    private val aos = HashMap<String, Any?>()
    /**
     * 1-based page sent as pageNo; reset to 1 by requestData and incremented by loadMoreData.
     */
    private var pageNum = 1
    /**
     * Selected storage id, starting as "". It is sent with every list request, passed to the
     * modify screen and compared against storages to mark the selected tag.
     */
    private var storageId = ""
    private var adapter: StoreListAdapter? = null
    /**
     * Storage list from requestStoresData with the prepended entry at index 0; replaced on each
     * fetch.
     */
    private var storages: ArrayList<StorehouseBean>? = null
    private var detailUnflod = false
    /**
     * Open state of the sort and storage panels. Only one should be true at a time, because both
     * render into fl_store.
     */
    private var sortUnflod = false
    private var storeUnflod = false
    /**
     * Filter state shared by reference with StorageFilterFragment through setSearchData; getAOS
     * reads its fields on every request.
     */
    private val searchData = StorehouseSearch()

    override fun getLayoutId(): Int {
        return R.layout.fragment_store_child_list
    }

    /**
     * The event bus, listeners and adapter must exist before requestData runs, because its
     * callbacks write into the adapter.
     */
    override fun initView(view: View) {
        super.initView(view)
        initEventBus()
        initListener()
        initAdapter()
        requestData()
    }

    private fun initListener() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiper).setOnRefreshListener(this)
        // Tapping the overlay container itself closes whichever panel is open.
        requireView().findViewById<FrameLayout>(R.id.fl_store).setOnClickListener {
            resetFlodStatus()
        }
        // Opening the sort panel first closes the storage panel and resets both arrows, then flips
        // only its own flag.
        requireView().findViewById<LinearLayout>(R.id.ll_rank).setOnClickListener {
            detailUnflod = false
            storeUnflod = false
            initArrow()
            sortUnflod = sortUnflod.not()
            if (sortUnflod) {
                // The container may still hold the storage panel, so it is cleared before the new
                // sort view is added.
                requireView().findViewById<FrameLayout>(R.id.fl_store).removeAllViews()
                requireView().findViewById<FrameLayout>(R.id.fl_store).addView(getSortView())
                requireView().findViewById<FrameLayout>(R.id.fl_store).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_rank).setImageResource(R.mipmap.ic_up_black)
            } else {
                requireView().findViewById<FrameLayout>(R.id.fl_store).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_rank).setImageResource(R.mipmap.ic_down)
            }
        }
        // Each time the storage panel opens, the storages are fetched again; the panel is only
        // built when that request succeeds with a non-empty list.
        requireView().findViewById<LinearLayout>(R.id.ll_store).setOnClickListener {
            detailUnflod = false
            sortUnflod = false
            initArrow()
            storeUnflod = storeUnflod.not()
            if (storeUnflod) {
                requestStoresData()
            } else {
                requireView().findViewById<FrameLayout>(R.id.fl_store).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_store).setImageResource(R.mipmap.ic_down)
            }
        }
        // Closes any open panel, opens the drawer on the parent found by tag, and hands the filter
        // fragment this fragment's searchData and its tag.
        requireView().findViewById<TextView>(R.id.tv_fliter).setOnClickListener {
            resetFlodStatus()
            val manager = activity?.supportFragmentManager
            (manager?.findFragmentByTag(StockListFragment.TAG) as StockListFragment?)?.let {
                it.openDraw()
            }
            (manager?.findFragmentByTag(StorageFilterFragment.TAG) as StorageFilterFragment?)?.let {
                it.setSearchData(searchData, tag)
            }
        }
    }

    private fun getStorageView(): View {
        val view = RecyclerView(mContext)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The 200dp bottom margin leaves part of the
        // list visible under the tags.
        val layoutParams = FrameLayout.LayoutParams(-1, -2)
        // 设置margin
        layoutParams.bottomMargin = UIUtils.dip2px(GlobalApplication.getContext(), 200)
        view.layoutParams = layoutParams
        view.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_ffffff))
        view.layoutManager = FlowLayoutManager()
        val storageTagAdapter = StorageTagAdapter()
        view.adapter = storageTagAdapter
        // Marks as selected only the entry whose id equals storageId. Initially storageId and the
        // prepended entry's id are both "", so that entry starts selected.
        storages?.takeIf { it.isNotEmpty() }?.forEach {
            it.isSelect = TextUtils.equals(it.id, storageId)
        }
        storageTagAdapter.setNewData(storages)
        // Picking a tag stores its id (or "" if null), shows its name in the header, closes the
        // panel and reloads page 1.
        storageTagAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as StorehouseBean
            storageId = data.id ?: ""
            requireView().findViewById<TextView>(R.id.tv_store).text = data.storageName
            resetFlodStatus()
            requestData()
        }
        startAnimation(view)
        return view
    }

    /**
     * Builds the sort panel and checks the option matching the current sortColumn and asc, so
     * reopening it reflects the active sort.
     */
    private fun getSortView(): View {
        val view = View.inflate(mContext, R.layout.layout_store_sort, null)
        view.layoutParams = FrameLayout.LayoutParams(-1, -2)
        val defaultRb = view.findViewById<RadioButton>(R.id.rb_default)
        val storeDown = view.findViewById<RadioButton>(R.id.rb_store_down)
        val storeUp = view.findViewById<RadioButton>(R.id.rb_store_up)
        val saleDown = view.findViewById<RadioButton>(R.id.rb_sale_down)
        val saleUp = view.findViewById<RadioButton>(R.id.rb_sale_up)
        // Sales sort options exist only for tags containing "finish", for example "finishsku" or
        // "finishstyle". Material tabs hide them.
        if (tag?.contains("finish") == true) {
            saleDown.visibility = View.VISIBLE
            saleUp.visibility = View.VISIBLE
        } else {
            saleDown.visibility = View.GONE
            saleUp.visibility = View.GONE
        }
        val nameRb = view.findViewById<RadioButton>(R.id.rb_name)
        val codeRb = view.findViewById<RadioButton>(R.id.rb_code)
        when (sortColumn) {
            null -> {
                defaultRb.isChecked = true
            }

            "totalStockNum" -> {
                // Only an explicit false picks the descending button; true and null both check the
                // ascending one.
                when {
                    asc == false -> {
                        storeDown.isChecked = true
                    }

                    else -> {
                        storeUp.isChecked = true
                    }
                }
            }

            "totalSaleNum" -> {
                when {
                    asc == false -> {
                        saleDown.isChecked = true
                    }

                    else -> {
                        saleUp.isChecked = true
                    }
                }
            }

            "goodsName" -> {
                nameRb.isChecked = true
            }

            "manufacturerCode" -> {
                codeRb.isChecked = true
            }

            else -> {}
        }
        // Each option sets the header label and hands its direction and column to
        // hideSortAndRequest. Name and code sorts pass a null direction.
        defaultRb.setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_rank).text = "默认排序"
            hideSortAndRequest(null, null)
        }
        saleDown.setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_rank).text = "销量降序"
            hideSortAndRequest(false, "totalSaleNum")
        }
        saleUp.setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_rank).text = "销量升序"
            hideSortAndRequest(true, "totalSaleNum")
        }
        storeDown.setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_rank).text = "库存降序"
            hideSortAndRequest(false, "totalStockNum")
        }
        storeUp.setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_rank).text = "库存升序"
            hideSortAndRequest(true, "totalStockNum")
        }
        nameRb.setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_rank).text = "名称排序"
            hideSortAndRequest(null, "goodsName")
        }
        codeRb.setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_rank).text = "货号排序"
            hideSortAndRequest(null, "manufacturerCode")
        }
        startAnimation(view)
        return view
    }

    /**
     * Fields are assigned before requestData so that getAOS picks up the new sort; the panel is
     * closed afterwards.
     */
    private fun hideSortAndRequest(asc: Boolean?, sortColumn: String?) {
        this.asc = asc
        this.sortColumn = sortColumn
        requestData()
        resetFlodStatus()
    }

    private fun startAnimation(view: View?) {
        val alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim.rush_pop_in)
        // fillAfter keeps the view in the animation's final state after it ends.
        alphaAnimation.fillAfter = true
        view?.visibility = View.VISIBLE
        view?.startAnimation(alphaAnimation)
    }

    /**
     * Maps the fragment tag to the list endpoint. Any unlisted or null tag falls back to the same
     * path as "finishstyle".
     */
    fun getUrl(): String {
        return when (tag) {
            "finishsku" -> {
                "/stock/v1/search/sku"
            }

            "finishstyle" -> {
                "/stock/v1/search"
            }

            "materialsstyle" -> {
                "/stock/v1/material/search"
            }

            "materialssku" -> {
                "/stock/v1/material/search/sku"
            }

            else -> {
                "/stock/v1/search"
            }
        }
    }


    /**
     * Shows the refresh spinner, then sends a list request for page 1 and a totals request, both
     * built from the same aos map.
     */
    fun requestData() {
        startRefresh()
        // Must precede getAOS, because getAOS writes pageNum as pageNo.
        pageNum = 1
        getAOS()
        MyRetrofit.create.getStorageListData(getUrl(), aos as HashMap<String, Any>)
            .compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                endRefresh()
                // The empty view is set before the data, so an empty result shows the empty
                // layout.
                adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                adapter?.setNewData(it.list)
                this.pages = it.pages
            }, {
                endRefresh()
                adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_error, null))
                // The error layout's button retries the whole reload.
                adapter?.emptyView?.findViewById<Button>(R.id.page_bt)?.setOnClickListener {
                    requestData()
                }
            })
        // The totals request has no endpoint argument and ignores the tag; on failure it only
        // shows a toast and leaves the previous totals in place.
        MyRetrofit.create.getStorageTotalData(aos as HashMap<String, Any>)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                refreshTotal(it)
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun initArrow() {
        requireView().findViewById<ImageView>(R.id.iv_rank).setImageResource(R.mipmap.ic_down)
        requireView().findViewById<ImageView>(R.id.iv_store).setImageResource(R.mipmap.ic_down)
    }

    /**
     * Sets up the list, paging through loadMoreData and the tap handlers. The adapter receives the
     * tag, or "" when it is null.
     */
    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = StoreListAdapter(tag ?: "")
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(object : RecyclerView.ItemDecoration() {})
        adapter?.setOnLoadMoreListener({
            loadMoreData()
        }, requireView().findViewById<RecyclerView>(R.id.recyclerview))
        // Opening the detail screen requires the GOODS_STORE_DETAIL permission; otherwise only a
        // toast is shown.
        adapter?.setOnItemClickListener { adapter, view, position ->
            if (!MpsUtils.hasPermissionCheck(RolePermission.GOODS_STORE_DETAIL)) {
                ToastUtils.showToast("暂无此权限")
                return@setOnItemClickListener
            }
            val bean = adapter.data[position] as StockBean
            val intent = Intent(mContext, StorageDetailActivity::class.java)
            intent.putExtra("goodsId", bean.goodsId)
            intent.putExtra("pageType", tag)
            startActivity(intent)
        }
        // Child taps: the picture opens a gallery dialog, and the modify button opens the edit
        // screen with the row's data and the current storageId.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as StockBean
            if (view.id == R.id.iv_pic) {
                PicDialog(mContext,
                    picUrls = ArrayList(bean.picUrlList?.map {
                        ProductPicBean().apply {
                            picUrl = it
                        }
                    } ?: emptyList<ProductPicBean>())).setName(bean.goodsName).setCode(bean.manufacturerCode).show()
            } else if (view.id == R.id.btn_modify) {
                // Modify does nothing on material tabs.
                if (tag?.contains("materials") == true) return@setOnItemChildClickListener
                val intent = Intent(mContext, StoreModifyActivity::class.java)
                intent.putExtra("goodsName", bean.goodsName)
                intent.putExtra("goodsId", bean.goodsId)
                intent.putExtra("manufacturerCode", bean.manufacturerCode)
                intent.putExtra("picUrl", bean.picUrl)
                intent.putExtra("storageId", storageId)
                startActivity(intent)
            }
        }
    }

    /**
     * Appends the next page, or ends paging. Example: with pages = 3 and pageNum = 1, two calls
     * fetch pages 2 and 3, and the third call ends paging.
     */
    private fun loadMoreData() {
        if (this.pages == this.pageNum) {
            adapter?.loadMoreEnd()
            return
        }
        // The increment happens before getAOS, so the request carries the new page number.
        this.pageNum++
        getAOS()
        MyRetrofit.create.getStorageListData(getUrl(), aos as HashMap<String, Any>)
            .compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // An empty or null page also ends paging, even if pages reported more.
                if (it?.list.isNullOrEmpty()) {
                    adapter?.loadMoreEnd()
                } else {
                    adapter?.loadMoreComplete()
                    it?.list?.let { it1 -> adapter?.addData(it1) }
                }
            }, {
                // A failed page ends paging instead of retrying.
                adapter?.loadMoreEnd()
            })
    }

    /**
     * Fills the four summary fields with bold numbers; a null argument renders each value as
     * "null".
     */
    private fun refreshTotal(it: StockBean?) {
        requireView().findViewById<TextView>(R.id.tv_total).text = Html.fromHtml(
            "总库存  <strong>" + it?.totalStockNum + "</strong>")
        requireView().findViewById<TextView>(R.id.tv_real).text = Html.fromHtml(
            "实物库存  <strong>" + it?.realStockNum + "</strong>")
        requireView().findViewById<TextView>(R.id.tv_onway).text = Html.fromHtml(
            "在途库存  <strong>" + it?.pipelineStockNum + "</strong>")
        requireView().findViewById<TextView>(R.id.tv_cost).text = Html.fromHtml(
            "生产待入库  <strong>" + it?.productionWaitWarehoused + "</strong>")
        // The total stock line is shown only on tabs whose tag contains "materials".
        if (tag?.contains("materials") == true) {
            requireView().findViewById<TextView>(R.id.tv_total).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_total).visibility = View.GONE
        }
    }

    /**
     * Rebuilds aos from scratch, so keys left out this time are not sent. Page size is fixed at
     * 20.
     */
    private fun getAOS() {
        aos.clear()
        aos["pageNo"] = "$pageNum"
        aos["pageSize"] = "20"
        aos["searchParam"] = fragment?.getSearchParam() ?: ""
        aos["asc"] = asc
        aos["categoryIds"] = searchData.selectClassify
        // -1 leaves isEnable out, 1 sends true and any other value sends false.
        if (searchData.isEnable != -1) {
            aos["isEnable"] = if (searchData.isEnable == 1) true else false
        }
        // -1 leaves status out; any other value is sent as is.
        if (searchData.status != -1) {
            aos["status"] = searchData.status
        }
        aos["sortColumn"] = sortColumn
        aos["storageId"] = storageId
        aos["supplierIds"] = searchData.selectSuppliers
    }

    /**
     * Closes the shared container and clears all panel flags and arrows, so the next header tap
     * opens its panel.
     */
    private fun resetFlodStatus() {
        requireView().findViewById<FrameLayout>(R.id.fl_store).visibility = View.GONE
        detailUnflod = false
        sortUnflod = false
        storeUnflod = false
        requireView().findViewById<ImageView>(R.id.iv_store).setImageResource(R.mipmap.ic_down)
        requireView().findViewById<ImageView>(R.id.iv_rank).setImageResource(R.mipmap.ic_down)
    }

    override fun onRefresh() {
        requestData()
    }

    /**
     * Stops the swipe spinner as well, whether the reload came from a pull or from code.
     */
    override fun endRefresh() {
        super.endRefresh()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiper).isRefreshing = false
    }

    override fun startRefresh() {
        super.startRefresh()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiper).isRefreshing = true
    }

    /**
     * Fetches up to 1000 enabled storages in one page, then prepends the selectable entry and
     * builds the tag panel.
     */
    private fun requestStoresData() {
        showLoadingDialog()
        val map = HashMap<String, Any>()
        map["pageNo"] = "1"
        map["pageSize"] = "1000"
        map["isEnable"] = true
        MyRetrofit.create.getStorehouseManagerData(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                storages = it.list
                // If the list is empty, nothing is shown, but storages still holds the result.
                if (storages.isNullOrEmpty().not()) {
                    val element = StorehouseBean().apply {
                        id = ""
                        storageName = "全部"
                        isSelect = true
                    }
                    // The new entry is inserted at index 0, so it always heads the tag list.
                    storages?.add(0, element)
                    requireView().findViewById<FrameLayout>(R.id.fl_store).removeAllViews()
                    requireView().findViewById<FrameLayout>(R.id.fl_store).addView(getStorageView())
                    requireView().findViewById<FrameLayout>(R.id.fl_store).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_store).setImageResource(R.mipmap.ic_up_black)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    override fun initLazy() {

    }

    override fun onStartLoad() {

    }

    /**
     * Reloads page 1 on the main thread whenever an EventStorageRefresh is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(eventStorageRefresh: EventStorageRefresh) {
        requestData()
    }

    /**
     * Unregisters from the bus, paired with initEventBus in initView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        destroyEventBus()
    }
}
