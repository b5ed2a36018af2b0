/*
 * Shows the stock detail for one product: a header with the product's picture, codes and sales
 * figures, a list of per-storage stock rows, and a drop-down that filters by storage. initView
 * reads goodsId and pageType from the arguments, builds the list adapter with its header, and
 * starts two requests: the SKU stock detail and the storage list. requestData sends goodsId and
 * storageId to one of two endpoints chosen by pageType, and refreshUI flattens the reply into the
 * list rows and fills in the header. Picking a storage in the drop-down changes storageId and
 * reloads the detail. An EventStorageRefresh event, the swipe gesture and the storage filter all
 * lead back to requestData.
 */
package com.peltafen.main.stock.detail

import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ColorStockDetail
import com.peltafen.main.data.SkuStockBean
import com.peltafen.main.data.StockBean
import com.peltafen.main.stock.EventStorageRefresh
import com.peltafen.main.stock.StorageTagAdapter
import com.peltafen.main.stock.log.StockLogActivity
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.HtmlUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 单品-库存详情
 */
class StorageDetailWithProductFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_storage_product
    }

    /**
     * Sends the same two requests that initView sends. Each storage-list reply replaces storages
     * with a fresh list, so the "全部" entry is added to that new list and does not pile up.
     */
    override fun onStartLoad() {
        requestData()
        requestStoresData()
    }

    override fun initLazy() {}

    /**
     * Read from the arguments in initView, sent with every detail request and passed on to the log
     * screen.
     */
    private var goodsId: String? = null

    /**仓库*/
    private var storageId: String? = ""
    private var storages: ArrayList<StorehouseBean>? = null
    /**
     * Shared request parameters for requestData; getAos rebuilds them before each call.
     */
    private val aos = HashMap<String, String?>()

    private var ll_store_data: LinearLayout? = null
    private var tv_stock_pipeline: TextView? = null
    private var iv_pic: ImageView? = null
    private var tv_code: TextView? = null
    private var tv_name: TextView? = null
    private var tv_supplier: TextView? = null
    private var tv_store_total: TextView? = null
    private var tv_three_sale: TextView? = null
    private var tv_current_sale: TextView? = null
    private var tv_7_sale: TextView? = null
    private var tv_sale_total: TextView? = null
    private var tv_30_sale: TextView? = null
    private var tv_store_num: TextView? = null
    private var detailList = ArrayList<ColorStockDetail>() //各仓库列表
    private var adapter: StoreProductAdapter? = null
    /**
     * Any value containing "materials" switches the endpoint, the header layout and the goodsType
     * extra sent to the log screen.
     */
    private var pageType: String? = null//materials->单品中的配件

    /**
     * Header visibility is decided only once, here, so pageType must already be set; initView
     * reads the arguments before initAdapter calls this.
     */
    fun getHeadView(): View {
        val headView = View.inflate(mContext, R.layout.layout_storeage_detail_head, null)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        val paramHead = LinearLayout.LayoutParams(-1, -2)
        paramHead.topMargin = UIUtils.dip2px(GlobalApplication.getContext(), 10)
        headView.layoutParams = paramHead
        ll_store_data = headView.findViewById(R.id.ll_store_data)
        //在途库存
        tv_stock_pipeline = headView.findViewById(R.id.tv_stock_pipeline)
        //配件管理显示”在途库存”某成品管理不显示库存数据折线图
        if (pageType?.contains("materials") == true) {
            ll_store_data?.visibility = View.GONE
            tv_stock_pipeline?.visibility = View.VISIBLE
        } else {
            ll_store_data?.visibility = View.VISIBLE
            tv_stock_pipeline?.visibility = View.GONE
        }
        iv_pic = headView.findViewById(R.id.iv_pic)
        tv_code = headView.findViewById(R.id.tv_code)
        tv_name = headView.findViewById(R.id.tv_name)
        tv_supplier = headView.findViewById(R.id.tv_supplier)
        tv_store_total = headView.findViewById(R.id.tv_store_total)
        tv_three_sale = headView.findViewById(R.id.tv_three_sale)
        tv_current_sale = headView.findViewById(R.id.tv_current_sale)
        tv_7_sale = headView.findViewById(R.id.tv_7_sale)
        tv_sale_total = headView.findViewById(R.id.tv_sale_total)
        tv_30_sale = headView.findViewById(R.id.tv_30_sale)
        tv_store_num = headView.findViewById(R.id.tv_store_num)
        return headView
    }

    override fun initView(view: View) {
        super.initView(view)
        initEventBus()

        goodsId = arguments?.getString("goodsId")
        pageType = arguments?.getString("pageType")

        // Pulling down calls onRefresh, which reloads only the detail and not the storage list.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiper).setOnRefreshListener(this)
        initListener()
        // The adapter and its header views are created before the first request goes out, so
        // refreshUI has views to fill.
        initAdapter()

        requestData()
        requestStoresData()
        requireView().findViewById<LinearLayout>(R.id.ll_modify).visibility = View.GONE
    }

    /**
     * 获取通用的参数
     */
    fun getAos() {
        // Clearing first means no parameter from an earlier call is left behind; a null goodsId is
        // stored as a null value.
        aos.clear()
        aos["goodsId"] = goodsId
        aos["storageId"] = storageId
    }

    /**
     * 获取库存详情
     */
    private fun requestData() {
        getAos()
        startRefresh()
        // The materials endpoint serves accessories; every other pageType, including null, uses
        // the finished-goods endpoint.
        val url = if (pageType?.contains("materials") == true) "/stock/v1/material/goodsId/skuStockDetail" else "/stock/v1/goodsId/skuStockDetail"
        MyRetrofit.create.getSkuStockDetail(url, aos as HashMap<String, String>)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    showSuccessView()
                    endRefresh()
                    // Cached so that the picture click listener set in initAdapter has data to
                    // show.
                    stockBean = it.stockVo
                    refreshUI(it)
                }, {
                    showErrorView()
                    endRefresh()
                    ToastUtils.showToast(it.message)
                })
    }

    /**缓存的库存信息*/
    private var stockBean: StockBean? = null
    private fun refreshUI(it: SkuStockBean?) {
        // The supplier line is hidden unless supplier data is in the sensitive list; this runs
        // even when the reply is null.
        if (!Constants.sensitiveList.contains(Constants.SENSITIVE_SUPPLIER)) {
            tv_supplier?.visibility = View.GONE
        }
        if (it == null) return

        // Flattens the storages into one list. For example, storage A with 3 rows and storage B
        // with 1 row give 4 items: A's first row carries A's name and its third row is marked
        // last, while B's only row gets both the name and the last mark, because k is 0 and also
        // size − 1.
        detailList.clear()
        it.storageGraphList?.let { graphList ->
            for (storageDetailBean in graphList) {
                storageDetailBean.skuStockSortVoList?.let { list ->
                    for (k in list.indices) {
                        val colorBean = list[k]
                        //仓库的第一行标记仓库名
                        if (k == 0) {
                            colorBean.storageName = storageDetailBean.storageName
                        }
                        if (k == list.size - 1) {
                            colorBean.isLast = true
                        }
                        detailList.add(colorBean)
                    }
                }
            }
        }
        // Passes the same detailList instance every time; it was cleared and refilled above.
        adapter?.setNewData(detailList)

        it.stockVo?.let { storeBean ->
            //图片
            iv_pic?.let { MKImage.loadImageView(mContext, storeBean.picUrl, it) }
            tv_code?.text = storeBean.manufacturerCode
            tv_name?.text = storeBean.goodsName
            tv_supplier?.text = storeBean.supplier
            tv_store_total?.text = storeBean.totalStockNum.toString() + "件"
            tv_three_sale?.text = storeBean.saleNumOf3Days.toString()
            tv_current_sale?.text = storeBean.dailySaleNum.toString()
            tv_7_sale?.text = storeBean.saleNumOf7Days.toString()
            tv_sale_total?.text = storeBean.totalSaleNum.toString()
            tv_30_sale?.text = storeBean.saleNumOf30Days.toString()
            tv_store_num?.text = storeBean.pipelineStockNum.toString()
            // The pipeline count is wrapped by HtmlUtils.formatPrimary and rendered with
            // Html.fromHtml, then followed by the "件" unit.
            tv_stock_pipeline?.text = Html.fromHtml("在途库存：" + HtmlUtils.formatPrimary(storeBean.pipelineStockNum.toString()) + "件")
            // If picUrlList is null, or the safe cast to ArrayList fails, picList is null and the
            // single-picture listener from initAdapter stays in place.
            val picList = storeBean.picUrlList?.map { uri ->
                val picBean = ProductPicBean()
                picBean.picUrl = uri
                picBean
            } as? ArrayList<ProductPicBean>
            // Replaces the earlier click listener with a dialog that can page through every
            // picture in picUrlList.
            if (picList != null) iv_pic?.setOnClickListener { PicDialog(mContext, picUrls = picList).setName(storeBean.goodsName).setCode(storeBean.manufacturerCode).show() }
        }
    }

    /**
     * 仓库
     */
    private fun requestStoresData() {
        // A local map that shadows the aos field. It asks for the first page of up to 1000 enabled
        // storages in a single call.
        val aos = HashMap<String, Any>()
        aos["pageNo"] = "1"
        aos["pageSize"] = "1000"
        aos["isEnable"] = true
        MyRetrofit.create.getStorehouseManagerData(aos)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    // If the reply has no list, storages stays null, the add below is skipped, and
                    // the drop-down gets no data.
                    storages = it.list
                    val storehouseBean = StorehouseBean()
                    storehouseBean.id = ""
                    storehouseBean.storageName = "全部"
                    storehouseBean.isSelect = true
                    // Index 0 holds the "全部" entry; its empty id matches the initial storageId, so
                    // requesting with it means no storage filter.
                    storages?.add(0, storehouseBean)
                }, {
                    ToastUtils.showToast(it.message)
                })
    }

    private fun initListener() {
        // Opens the stock log for the same goods and storage, with goodsType set from pageType.
        requireView().findViewById<LinearLayout>(R.id.ll_log).setOnClickListener {
            val intent = Intent(mContext, StockLogActivity::class.java)
            intent.putExtra("storageId", storageId)
            intent.putExtra("goodsId", goodsId)
            intent.putExtra("type", StockLogActivity.TYPE_DETAIL)
            intent.putExtra("goodsType", if (pageType?.contains("materials") == true) "materials" else "finish")
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tv_store).setOnClickListener {
            storeUnflod = !storeUnflod
            if (storeUnflod) {
                // The storage view is rebuilt on every opening so that the selection marks follow
                // the current storageId.
                requireView().findViewById<FrameLayout>(R.id.fl_content).removeAllViews()
                requireView().findViewById<FrameLayout>(R.id.fl_content).addView(getStorageView())
                requireView().findViewById<FrameLayout>(R.id.fl_content).visibility = View.VISIBLE
                setRightDraw(R.mipmap.ic_up_black)
            } else {
                requireView().findViewById<FrameLayout>(R.id.fl_content).visibility = View.GONE
                setRightDraw(R.mipmap.ic_down)
            }
        }
        // Tapping the overlay outside the list closes the drop-down.
        requireView().findViewById<FrameLayout>(R.id.fl_content).setOnClickListener {
            resetFlodStatus()
        }
    }

    /**仓库列表是否展开*/
    private var storeUnflod = false

    private fun resetFlodStatus() {
        storeUnflod = false
        requireView().findViewById<FrameLayout>(R.id.fl_content).visibility = View.GONE
        setRightDraw(R.mipmap.ic_down)
    }

    private fun setRightDraw(imgID: Int) {
        val nav_up = ContextCompat.getDrawable(mContext, imgID)
        // setCompoundDrawables draws nothing unless bounds are set. The !! throws if the resource
        // cannot be loaded.
        nav_up!!.setBounds(0, 0, nav_up.minimumWidth, nav_up.minimumHeight)
        requireView().findViewById<TextView>(R.id.tv_store).setCompoundDrawables(null, null, nav_up, null)
        requireView().findViewById<TextView>(R.id.tv_store).setPadding(0, UIUtils.dip2px(GlobalApplication.getContext(), 6), 0, 0)
    }

    private fun startAnimation(mContainer: View?) {
        val animation = AnimationUtils.loadAnimation(activity, R.anim.rush_pop_in)
        // fillAfter keeps the view in its final animated state once the animation ends.
        animation.fillAfter = true
        mContainer?.visibility = View.VISIBLE
        mContainer?.startAnimation(animation)
    }

    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = StoreProductAdapter()
        adapter!!.addHeaderView(getHeadView())
        // Until the first successful reply, stockBean is null and a click does nothing.
        iv_pic?.setOnClickListener { stockBean?.let { storeBean -> PicDialog(mContext, storeBean.picUrl).setName(storeBean.goodsName).setCode(storeBean.manufacturerCode).show() } }
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
    }

    /**
     * 获取所有仓库列表布局
     */
    private fun getStorageView(): View {
        val recyclerView = RecyclerView(mContext)
        val params = FrameLayout.LayoutParams(-1, -2)
        // The 200dp bottom margin leaves part of fl_content uncovered, so the tap-to-close area
        // stays reachable.
        params.bottomMargin = UIUtils.dip2px(GlobalApplication.getContext(), 200)
        recyclerView.layoutParams = params
        recyclerView.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_ffffff))
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        val adapter = StorageTagAdapter()
        recyclerView.adapter = adapter
        if (!storages.isNullOrEmpty()) {
            //标记当前选中的仓库
            storages!!.forEach { it.isSelect = TextUtils.equals(it.id, storageId) }
        }
        adapter.setNewData(storages)
        adapter.setOnItemClickListener { a, _, position ->
            val bean = a.data[position] as StorehouseBean
            // The selection updates storageId and the label, closes the drop-down, and only then
            // reloads with the new filter.
            storageId = bean.id
            requireView().findViewById<TextView>(R.id.tv_store).text = bean.storageName
            resetFlodStatus()
            requestData() //仓库筛选重新请求数据
        }
        startAnimation(recyclerView)
        return recyclerView
    }

    override fun onRefresh() {
        requestData()
    }

    override fun startRefresh() {
        super.startRefresh()
        // requestData calls this before each request, so the spinner also shows for loads that
        // were not triggered by a swipe.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiper)?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        // Called from both the success and the error callback of requestData, so the spinner
        // always stops.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiper)?.isRefreshing = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the initEventBus call made in initView.
        destroyEventBus()
    }

    /**
     * Another screen can post EventStorageRefresh to make this fragment reload with its current
     * goodsId and storageId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(eventStorageRefresh: EventStorageRefresh) {
        requestData()
    }
}
