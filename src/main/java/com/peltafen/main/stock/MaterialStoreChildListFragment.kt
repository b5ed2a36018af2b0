/*
 * Shows a paged, pull-to-refresh list of stock records with a sort panel and a storage picker,
 * which share one overlay FrameLayout, and a filter drawer opened on the parent fragment. Every
 * query goes through requestData (page one) or loadMoreData (next page). Both call getAOS, which
 * builds a new MaterialStoreForm from the shared state: pageNum, sortColumn, asc, storageId,
 * searchData and the parent's search text. The three unfold flags and the two arrow icons track
 * which panel is open, and resetFlodStatus closes them all. Swipe gestures, EventBus refresh
 * events, sort choices and storage choices all restart the list at page one.
 */
package com.peltafen.main.stock

import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.MaterialStockBean
import com.peltafen.main.dialog.MaterialPrintDialog
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.MaterialStoreForm
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.data.StorehouseSearch
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.FlowLayoutManager
import com.syvolio.core.utils.MpsUtils
import kotlinx.android.synthetic.main.fragment_material_store_child_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The optional parent supplies the search text through getSearchParam; when it is null, getAOS
 * sends an empty searchParam.
 */
class MaterialStoreChildListFragment(var fragment:MaterialStockListFragment? = null) : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    private val aos = HashMap<String, Any>()
    private var adapter: MaterialStoreListAdapter? = null
    /**
     * One-based page counter; requestData resets it to 1 and loadMoreData increments it before
     * each request.
     */
    private var pageNum = 1
    /**
     * Total page count from the last first-page response; loadMoreData stops paging once pageNum
     * reaches it.
     */
    private var pages = 0
    private val searchData = StorehouseSearch()
    var dialog: MaterialPrintDialog? = null

    /**
     * Only one of these unfold flags is meant to be true at a time; each panel's click handler
     * clears the other two before toggling its own.
     */
    private var detailUnflod =false
    private var sortUnflod = false
    private var storeUnflod = false

    /**
     * Sent as the form's storageId and passed to the modify screen. The picker's prepended "全部"
     * entry has the same id as this initial value, so choosing it restores the starting state.
     */
    private var storageId = ""
    private var storages: ArrayList<StorehouseBean>? = null
    /**
     * Null sortColumn means default ordering; asc stays null for the name and code sorts.
     */
    private var sortColumn: String? = null
    private var asc: Boolean? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_material_store_child_list
    }

    /**
     * Picks a request path from the fragment tag; any tag other than the three named ones falls
     * back to the first path.
     */
    fun getUrl(): String {
        return when (tag) {
            "finishstyle" -> {
                "/stock/v1/search"
            }
            "finishsku" -> {
                "/stock/v1/search/sku"
            }
            "materialsstyle" -> {
                "/stock/v1/material/search"
            }
            "materialssku" -> {
                "/stock/v1/material/stockList"
            }
            else -> {
                "/stock/v1/search"
            }
        }
    }

    /**
     * The adapter must exist before requestData, because the response callbacks only reach it
     * through adapter?. and would silently skip filling the list.
     */
    override fun initView(view: View?) {
        super.initView(view)
        initEventBus()
        initListener()
        initAdapter()
        requestData()
    }

    private fun initListener() {
        swiper!!.setOnRefreshListener(this)
        fl_store!!.setOnClickListener { v: View? -> this.resetFlodStatus() }
        // Opening the sort panel closes the storage panel first, because both are drawn into the
        // same fl_store container.
        ll_rank!!.setOnClickListener { v: View? ->
            detailUnflod = false
            storeUnflod = false
            initArrow()
            sortUnflod = !sortUnflod
            if (sortUnflod) {
                // The container holds whichever panel was last shown, so it is cleared before the
                // new one is added.
                fl_store!!.removeAllViews()
                fl_store!!.addView(getSortView())
                fl_store!!.visibility = View.VISIBLE
                iv_rank!!.setImageResource(R.mipmap.ic_up_black)
            } else {
                fl_store!!.visibility = View.GONE
                iv_rank!!.setImageResource(R.mipmap.ic_down)
            }
        }
        // Opening the storage panel does not show anything yet; requestStoresData shows the panel
        // only after the storages arrive.
        ll_store!!.setOnClickListener { v: View? ->
            detailUnflod = false
            sortUnflod = false
            initArrow()
            storeUnflod = !storeUnflod
            if (storeUnflod) {
                requestStoresData()
            } else {
                fl_store!!.visibility = View.GONE
                iv_store!!.setImageResource(R.mipmap.ic_down)
            }
        }
        // Passes this fragment's own searchData and tag to the filter fragment. getAOS reads
        // searchData on every request, so any changes made to that object take effect on the next
        // request.
        tv_fliter!!.setOnClickListener { view: View? ->
            resetFlodStatus()
            activity?.let {
                val fragment =
                    it.supportFragmentManager.findFragmentByTag(MaterialStockListFragment.TAG) as MaterialStockListFragment?
                fragment?.openDraw()

                val fragment1 =
                    it.supportFragmentManager.findFragmentByTag(StorageFilterFragment.TAG) as StorageFilterFragment?
                fragment1?.setSearchData(searchData, tag)
            }


        }
    }

    /**
     * Builds a new tag list on every open. isSelect is recomputed from storageId, which overrides
     * the true set on the "全部" entry: with storageId "" only "全部" is selected, and after choosing
     * a storage with id X only X is selected.
     */
    private fun getStorageView(): View {
        val recyclerView = RecyclerView(mContext)
        recyclerView.layoutParams = FrameLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).also {
            // The 200dp bottom margin keeps the list from covering the whole container height.
            it.bottomMargin = UIUtils.dip2px(GlobalApplication.getContext(), 200)
        }
        recyclerView.setBackgroundColor(
            UIUtils.getColor(
                GlobalApplication.getContext(),
                R.color.color_ffffff
            )
        )
        recyclerView.layoutManager = FlowLayoutManager()
        val adapter = StorageTagAdapter()
        recyclerView.adapter = adapter
        if (!storages.isNullOrEmpty()) {
            for (it in storages!!) {
                it.isSelect = TextUtils.equals(it.id, storageId)
            }
        }
        adapter.setNewData(storages)
        // Choosing a storage updates storageId and the label, closes the panel, and reloads from
        // page one with the new storage.
        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as StorehouseBean
            storageId = data.id ?: ""
            tv_store!!.text = data.storageName

            //重新请求
            resetFlodStatus()
            requestData()
        }
        startAnimation(recyclerView)
        return recyclerView
    }


    /**
     * Sales-based options only appear for tags containing "finish"; for other tags their radios
     * and divider views are hidden.
     */
    private fun getSortView(): View {
        val view = View.inflate(mContext, R.layout.layout_store_sort, null)
        view.layoutParams = FrameLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val rb_default = view.findViewById<RadioButton>(R.id.rb_default)
        val rb_store_down = view.findViewById<RadioButton>(R.id.rb_store_down)
        val rb_store_up = view.findViewById<RadioButton>(R.id.rb_store_up)
        val rb_sale_down = view.findViewById<RadioButton>(R.id.rb_sale_down)
        val rb_sale_up = view.findViewById<RadioButton>(R.id.rb_sale_up)
        val rb_name = view.findViewById<RadioButton>(R.id.rb_name)
        val tv_code = view.findViewById<RadioButton>(R.id.rb_code)
        val view_sale_down = view.findViewById<View>(R.id.view_sale_down)
        val view_sale_up = view.findViewById<View>(R.id.view_sale_up)

        if (tag?.contains("finish") == true) {
            rb_sale_down.visibility = View.VISIBLE
            rb_sale_up.visibility = View.VISIBLE
            view_sale_down.visibility = View.VISIBLE
            view_sale_up.visibility = View.VISIBLE
        } else {
            rb_sale_down.visibility = View.GONE
            rb_sale_up.visibility = View.GONE
            view_sale_down.visibility = View.GONE
            view_sale_up.visibility = View.GONE
        }
        tv_code.text = "按编号排序"

        // Restores the checked radio from the saved sort state. A sales or stock column with a
        // null asc falls back to the ascending option, and a null sortColumn checks the default
        // option.
        sortColumn?.let {
            when (it) {
                "totalSaleNum" -> {
                    asc?.let {
                        if (!asc!!) {
                            rb_sale_down.isChecked = true
                        } else {
                            rb_sale_up.isChecked = true
                        }
                    } ?: let {
                        rb_sale_up.isChecked = true
                    }

                }

                "totalStockNum" -> {
                    asc?.let {
                        if (!asc!!) {
                            rb_store_down.isChecked = true
                        } else {
                            rb_store_up.isChecked = true
                        }
                    } ?: let {
                        rb_store_up.isChecked = true
                    }
                }

                "goodsName" -> {
                    rb_name.isChecked = true

                }

                "manufacturerCode" -> {
                    tv_code.isChecked = true

                }
            }
        } ?: let {
            rb_default.isChecked = true

        }


        //默认排序
        rb_default.setOnClickListener {
            tv_rank.text = "默认排序"
            hideSortAndRequest(null, null)
        }

        rb_sale_down.setOnClickListener {
            tv_rank.text = "销量降序"
            hideSortAndRequest(false, "totalSaleNum")
        }

        rb_sale_up.setOnClickListener {
            tv_rank.text = "销量升序"
            hideSortAndRequest(true, "totalSaleNum")
        }

        rb_store_down.setOnClickListener {
            tv_rank.text = "库存降序"
            hideSortAndRequest(false, "totalStockNum")
        }
        rb_store_up.setOnClickListener {
            tv_rank.text = "库存升序"
            hideSortAndRequest(true, "totalStockNum")
        }
        rb_name.setOnClickListener {
            tv_rank.text = "名称排序"
            hideSortAndRequest(null, "goodsName")
        }
        tv_code.setOnClickListener {
            tv_rank.text = "编号排序"
            hideSortAndRequest(null, "manufacturerCode")
        }
        startAnimation(view)
        return view
    }


    /**
     * The fields must be set before requestData, because getAOS copies them into the new form.
     */
    private fun hideSortAndRequest(asc: Boolean?, sort: String?) {
        this.asc = asc
        sortColumn = sort
        requestData()

        resetFlodStatus()
    }


    private fun startAnimation(view: View?) {
        val pushDownIn = AnimationUtils.loadAnimation(activity, R.anim.rush_pop_in)
        // fillAfter keeps the view at the animation's end state instead of snapping back.
        pushDownIn.fillAfter = true
        view?.visibility = View.VISIBLE
        view?.startAnimation(pushDownIn)
    }

    /**
     * Always fetches page one and replaces the adapter data. The empty layout is set on success,
     * and the error layout on failure, where its button retries. AutoDispose ties the subscription
     * to the fragment's scope.
     */
    fun requestData() {
        startRefresh()
        pageNum = 1
        getAOS()
        MyRetrofit.create.getMaterialStorageListData(materialStoreForm)
            .compose(RxSchedulers.compose())
            .`as`(
                AutoDispose.autoDisposable(
                    this.scopeProvider
                )
            )
            .subscribe(
                { value ->
                    endRefresh()
                    adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                    adapter?.setNewData(value.list)
                    // Stored so loadMoreData knows when the last page has been reached.
                    pages = value.pages
                },
                { throwable ->
                    endRefresh()
                    adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_error, null))
                    adapter?.emptyView?.findViewById<Button>(R.id.page_bt)?.setOnClickListener {
                        requestData()
                    }
                })

    }

    private fun initArrow() {
        iv_rank!!.setImageResource(R.mipmap.ic_down)
        iv_store!!.setImageResource(R.mipmap.ic_down)
    }

    private fun initAdapter() {
        recyclerview!!.layoutManager = LinearLayoutManager(mContext)
        // The tag is passed through so the adapter can vary by list type; a null tag becomes "".
        adapter = MaterialStoreListAdapter(tag?:"")

        recyclerview!!.adapter = adapter
        recyclerview!!.addItemDecoration(MaterialStoreItemDecoration())
        adapter?.setOnLoadMoreListener({ loadMoreData() }, recyclerview)
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val data: MaterialStockBean = adapter.data[position] as MaterialStockBean
            if (view.id == R.id.iv_pic) {
                // A null picUrlList yields an empty list; each URL is wrapped in a ProductPicBean
                // for the dialog.
                val list = data.picUrlList?.map {
                    ProductPicBean().also { bean-> bean.picUrl = it }
                } as? ArrayList<ProductPicBean> ?: ArrayList()
                PicDialog(mContext, picUrls = list)
                    .setName(data.goodsName)
                    .setCode(data.manufacturerCode)
                    .show()
            } else if (view.id == R.id.btn_modify) {
                // Only tags without "materials" open the modify screen, which receives the storage
                // currently selected.
                if (tag?.contains("materials") != true) {
                    val intent = Intent(mContext, StoreModifyActivity::class.java)
                        .apply {
                            putExtra("goodsName", data.goodsName)
                            putExtra("goodsId", data.goodsId)
                            putExtra("manufacturerCode", data.manufacturerCode)
                            putExtra("picUrl", data.picUrl)
                            putExtra("storageId", storageId)
                        }
                    startActivity(intent)
                }

            }
        }
        // Opening the detail screen requires the MATERIAL_DETAIL permission and passes the form
        // from the latest request, so the detail can reuse the same filters.
        adapter?.setOnItemClickListener { adapter, view, position ->
            if (MpsUtils.hasPermissionCheck(RolePermission.MATERIAL_DETAIL)){
                mContext.startActivity(
                    Intent()
                        .putExtra("MaterialStockBean", adapter.data[position] as MaterialStockBean)
                        .putExtra("MaterialStoreForm", materialStoreForm)
                        .setClass(mContext, MaterialStoreDetailActivity::class.java)
                )
            }else{
                ToastUtils.showToast("暂无此权限")
            }

        }
    }

    private fun loadMoreData() {
        // Example: with pages 3, pageNum 3 ends paging; with pageNum 2 it becomes 3 and page 3 is
        // requested.
        if (pages == pageNum) {
            adapter?.loadMoreEnd()
            return
        }
        pageNum++
        getAOS()
        MyRetrofit.create.getMaterialStorageListData(materialStoreForm)
            .compose(RxSchedulers.compose())
            .`as`(
                AutoDispose.autoDisposable(
                    this.scopeProvider
                )
            )
            .subscribe(
                { value ->
                    if (value == null || value.list.isNullOrEmpty()) {
                        adapter?.loadMoreEnd()
                        return@subscribe
                    }
                    adapter?.loadMoreComplete()
                    // New rows are appended, keeping the earlier pages in place.
                    adapter?.addData(value.list!!)
                },
                { adapter?.loadMoreEnd() })
    }

    /**
     * Replaced by getAOS on every request, so it always describes the most recent query.
     */
    var materialStoreForm= MaterialStoreForm()

    /**
     * Builds a new form each time instead of mutating the old one, so a form already handed to the
     * detail screen is not altered afterwards.
     */
    private fun getAOS() {

        materialStoreForm = MaterialStoreForm()
        materialStoreForm.pageNo = pageNum.toString()
        // Page size is fixed at 20 rows.
        materialStoreForm.pageSize = "20"

        materialStoreForm.searchParam = fragment?.getSearchParam() ?: ""
        materialStoreForm.asc = asc
        materialStoreForm.categoryIds = searchData.selectClassify
        // A value of -1 leaves the field at the form's default. Otherwise isEnable 1 sends true
        // and any other value sends false, and status is sent as is.
        if (searchData.isEnable != -1) materialStoreForm.isEnable = searchData.isEnable == 1
        if (searchData.status != -1) materialStoreForm.status = searchData.status
        materialStoreForm.sortColumn = sortColumn
        materialStoreForm.storageId = storageId
        materialStoreForm.supplierIds = searchData.selectSuppliers
        // Every request from this screen is sent with goodsType "1".
        materialStoreForm.goodsType ="1"
    }

    private fun refreshTotal(data: MaterialStockBean?) {
        tv_real.text = Html.fromHtml("实物库存  <strong>${MpsUtils.changeValueThree(data?.realStockNum)}</strong>")
    }

    /**
     * Runs on the main thread so it can touch views; any EventStorageRefresh reloads page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(eventStorageRefresh: EventStorageRefresh) {
        requestData()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with initEventBus in initView so the subscription ends with the view.
        destroyEventBus()
    }

    /**
     * Closes whichever panel is open and resets all flags and both arrows to the collapsed state.
     */
    private fun resetFlodStatus() {
        fl_store!!.visibility = View.GONE
        detailUnflod = false;sortUnflod = false;storeUnflod = false
        iv_store!!.setImageResource(R.mipmap.ic_down)
        iv_rank!!.setImageResource(R.mipmap.ic_down)
    }

    override fun initLazy() {

    }

    override fun onRefresh() {
        requestData()
    }

    /**
     * Keeps the swipe indicator in step with the base class's refresh state.
     */
    override fun endRefresh() {
        super.endRefresh()
        swiper!!.isRefreshing = false
    }

    override fun startRefresh() {
        super.startRefresh()
        swiper!!.isRefreshing = true
    }


    override fun onStartLoad() {
    }

    /**
     * Fetches up to 1000 enabled storages in a single page. The panel is built only when the list
     * is non-empty. When it is empty, storeUnflod stays true, so the next tap on ll_store flips it
     * back without a request.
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
            .subscribe({ data ->
                hideLoadingDialog()
                storages = data.list
                if (!storages.isNullOrEmpty()) {
                    val bean = StorehouseBean()
                    bean.id = ""
                    bean.storageName = "全部"
                    bean.isSelect = true
                    // The synthetic "全部" entry is inserted at the front of the returned list
                    // itself.
                    storages!!.add(0, bean)
                    fl_store!!.removeAllViews()
                    fl_store!!.addView(getStorageView())
                    fl_store!!.visibility = View.VISIBLE
                    iv_store!!.setImageResource(R.mipmap.ic_up_black)

                }
            }) { throwable: Throwable ->
                hideLoadingDialog()
                // Failures only show the error message; the panel stays hidden.
                ToastUtils.showToast(throwable.message)
            }

    }

}
