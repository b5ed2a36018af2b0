/*
 * Shows the stock of one goods item across storehouses, filtered by an optional color and size,
 * with sales figures in a list header. initView reads goodsId from the arguments, builds the
 * header and list, then starts three requests: the detail itself and the color and size option
 * lists. Picking a color or size stores its name in color_2 or size; getAos turns those names into
 * request parameters, and requestData sends them and passes the response to refreshUI. The color
 * and size grids share the single fl_content container, and the two fold flags decide which of
 * them is open. Swipe-to-refresh and an EventStorageRefresh event both reload with the current
 * filters.
 */
package com.peltafen.main.stock.detail

import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ResultData
import com.peltafen.main.data.StockBean
import com.peltafen.main.data.StorageStockBean
import com.peltafen.view.view.recycler.GridSpacingItemDecoration
import com.peltafen.main.stock.EventStorageRefresh
import com.peltafen.main.stock.log.StockLogActivity
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ColorBean
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.data.SizeBean
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.Constants

import kotlinx.android.synthetic.main.fragment_storage_storehouse.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StorageDetailWithStorehouseFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Header views are looked up in getHeadView from the inflated header layout, not the fragment
     * layout, so they stay null until initAdapter has run; refreshUI uses safe calls on all of
     * them.
     */
    private var tv_store_total: TextView? = null
    private var tv_three_sale: TextView? = null
    private var tv_current_sale: TextView? = null
    private var tv_7_sale: TextView? = null
    private var tv_sale_total: TextView? = null
    private var tv_30_sale: TextView? = null
    private var tv_store_num: TextView? = null
    private var tv_supplier: TextView? = null
    private var tv_name: TextView? = null
    private var tv_code: TextView? = null

    private var iv_pic: ImageView? = null
    private var adapter: StorehouseAdapter? = null
    private var goodsId: String? = null
    /**
     * stockVo from the latest successful detail response; the log button and the first picture
     * listener read it, so both see null before the first load finishes.
     */
    private var stockBean: StockBean? = null
    /**
     * Request parameters, cleared and refilled by getAos before every detail request; the values
     * are nullable because goodsId comes from arguments that may lack it.
     */
    private val aos = HashMap<String, String?>()
    /**
     * Current filter names; the initial values are the same labels that the option requests insert
     * at index 0, so that entry is the one highlighted until the user picks another.
     */
    private var size: String = "全部尺码"
    private var color_2: String = "全部颜色"

    private var colorAdapter: StoreSelectColorAdapter? = null
    private var sizeAdapter: StoreSelectSizeAdapter? = null
    /**
     * At most one of these is true at a time, because each tab's click handler clears the other
     * flag before toggling its own.
     */
    private var colorUnflod: Boolean = false
    private var sizeUnflod: Boolean = false

    /**
     * Stay null until the option requests succeed, so a grid opened earlier is given null data.
     */
    private var colorData: ArrayList<ColorBean>? = null
    private var sizeData: ArrayList<SizeBean>? = null

    /**
     * Translates the default labels to an empty string, so the server gets no filter for them;
     * e.g. color_2 at its default and size "XL" give color "" and size "XL".
     */
    private fun getAos() {
        aos.clear()
        aos["goodsId"] = goodsId
        aos["color"] = if (color_2 == "全部颜色") "" else color_2
        aos["size"] = if (size == "全部尺码") "" else size
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_storage_storehouse
    }

    override fun initLazy() {

    }

    /**
     * initAdapter must run before requestData so that the header views exist when refreshUI fills
     * them; the color and size lists load independently of the detail.
     */
    override fun initView(view: View) {
        super.initView(view)
        initEventBus()
        swiper.setOnRefreshListener(this)
        goodsId = arguments?.getString("goodsId")

        initAdapter()
        initListener()
        requestData()

        requestColorData()
        requestSizeData()
    }

    private fun requestSizeData() {
        val map = HashMap<String, Any>()
        // A single page of up to 1000 enabled sizes is fetched; further pages are never requested.
        map["pageNo"] = 1
        map["pageSize"] = "1000"
        map["isEnable"] = true
        val flowable = MyRetrofit.create.getSizeManagerData(map)
            .compose(RxSchedulers.compose())
        val apply = flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
        apply.subscribe({
            // Prepends an entry carrying the default label so the grid offers a way back to "no
            // filter"; if the response list is null, sizeData becomes null and the grid is empty.
            val data = SizeBean();data.name = "全部尺码"
            it.list?.add(0,data)
            sizeData = it.list
        }, {
            ToastUtils.showToast(it.message)
        })
    }

    private fun requestColorData() {
        val map = HashMap<String, Any>()
        map["pageNo"] = 1
        map["pageSize"] = "1000"
        map["isEnable"] = true
        val flowable = MyRetrofit.create.getColorManagerData(map)
            .compose(RxSchedulers.compose())
        val apply = flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
        apply.subscribe({
            // Same as requestSizeData: the default color entry goes at index 0 before the list is
            // stored.
            val data = ColorBean();data.name = "全部颜色"
            it.list?.add(0,data)
            colorData = it.list
        }, {
            ToastUtils.showToast(it.message)
        })
    }

    private fun initListener() {
        // Passes the filters with the same default-to-empty mapping as getAos; goodsId comes from
        // stockBean, so it is null if no detail has loaded yet.
        ll_log.setOnClickListener {
            val intent = Intent(mContext, StockLogActivity::class.java)
            intent.putExtra("size", if (size == "全部尺码") "" else size)
            intent.putExtra("color", if (color_2 == "全部颜色") "" else color_2)
            intent.putExtra("goodsId", stockBean?.goodsId)
            startActivity(intent)
        }

        // Opening the color grid closes the size flag; both arrows are reset first and then only
        // the open tab shows the up arrow. The grid view is rebuilt on every open.
        tv_color.setOnClickListener {
            sizeUnflod = false
            colorUnflod = !colorUnflod
            initArrow()
            if (colorUnflod) {
                fl_content.removeAllViews()
                fl_content.addView(getColorView())
                fl_content.visibility = View.VISIBLE
                setDrawRight(tv_color, R.mipmap.ic_up_black)
            } else {
                fl_content.visibility = View.GONE
                setDrawRight(tv_color, R.mipmap.ic_down)
            }
        }

        tv_size.setOnClickListener {
            colorUnflod = false
            sizeUnflod = !sizeUnflod
            initArrow()
            if (sizeUnflod) {
                fl_content.removeAllViews()
                fl_content.addView(getSizeView())
                fl_content.visibility = View.VISIBLE
                setDrawRight(tv_size, R.mipmap.ic_up_black)
            } else {
                fl_content.visibility = View.GONE
                setDrawRight(tv_size, R.mipmap.ic_down)
            }
        }
        // The grid has a 200dp bottom margin, so taps on the uncovered part of fl_content reach
        // this listener and close the dropdown.
        fl_content.setOnClickListener {
            resetFlodStatus()
        }
    }

    private fun startAnimation(view: View?) {
        // fillAfter keeps the view in the animation's end state once it finishes.
        val animation = AnimationUtils.loadAnimation(activity, R.anim.rush_pop_in)
        animation.fillAfter = true
        view?.visibility = View.VISIBLE
        view?.startAnimation(animation)
    }

    private fun requestData() {
        // The spinner is turned off on both success and error; stockBean is set before refreshUI
        // so other listeners see the same data.
        startRefresh()
        getAos()
        val flowable = MyRetrofit.create.getStorehouseDetail(aos as HashMap<String, String>)
            .compose(RxSchedulers.compose<StorageStockBean>())
        val apply = flowable.`as`(AutoDispose.autoDisposable<StorageStockBean>(scopeProvider))
        apply.subscribe({
            stockBean = it.stockVo
            endRefresh()
            refreshUI(it)
        }, {
            ToastUtils.showToast(it.message)
            endRefresh()
        })
    }

    private fun refreshUI(it: StorageStockBean?) {
        //供应商隐私
        if (!Constants.sensitiveList.contains(Constants.SENSITIVE_SUPPLIER)) {
            tv_supplier?.visibility = View.GONE
        }

        if (it != null) {
            adapter?.setNewData(it.list)
            val stockVo = it.stockVo
            if (stockVo != null) {
                iv_pic?.let { MKImage.loadImageView(mContext, stockVo.picUrl, it) }
                tv_code?.text = stockVo.manufacturerCode
                tv_name?.text = stockVo.goodsName
                tv_supplier?.text = stockVo.supplier
                tv_store_total?.text = "总库存：" + stockVo.totalStockNum

                tv_three_sale?.text = stockVo.saleNumOf3Days.toString()
                tv_current_sale?.text = stockVo.dailySaleNum.toString()
                tv_7_sale?.text = stockVo.saleNumOf7Days.toString()
                tv_sale_total?.text = stockVo.totalSaleNum.toString()
                tv_30_sale?.text = stockVo.saleNumOf30Days.toString()
                tv_store_num?.text = stockVo.pipelineStockNum.toString()


                // A null picUrlList yields an empty list. This listener replaces the one from
                // initAdapter, so after a load the dialog gets every picture URL and not just
                // picUrl.
                val picUrls = stockVo.picUrlList.orEmpty().map {
                    ProductPicBean().apply { picUrl = it }
                } as ArrayList<ProductPicBean>
                iv_pic?.setOnClickListener {
                    PicDialog(mContext, picUrls = picUrls).setName(stockVo.goodsName)
                        .setCode(stockVo.manufacturerCode).show()
                }
            }
        }
    }

    /**
     * Closes whichever grid is open and puts both tab arrows back to the down state.
     */
    private fun resetFlodStatus() {
        colorUnflod = false
        sizeUnflod = false
        fl_content.visibility = View.GONE
        initArrow()
    }

    private fun initArrow() {
        setDrawRight(tv_color, R.mipmap.ic_down)
        setDrawRight(tv_size, R.mipmap.ic_down)
    }

    private fun setDrawRight(textView: TextView?, resId: Int) {
        val drawable = ContextCompat.getDrawable(mContext, resId)
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set or
        // nothing is drawn; the !! throws if the resource cannot be loaded.
        drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView?.setCompoundDrawables(null, null, drawable, null)
        // setPadding sets all four sides, so each call also resets left, right and bottom padding
        // to 0.
        textView?.setPadding(0, UIUtils.dip2px(GlobalApplication.getContext(), 6), 0, 0)
    }

    private fun initAdapter() {
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        adapter = StorehouseAdapter()
        // getHeadView binds iv_pic here, so the listener below has a view to attach to.
        adapter!!.addHeaderView(getHeadView())

        iv_pic?.setOnClickListener {
            // Shows only the single picUrl until refreshUI installs a listener with the full URL
            // list.
            stockBean?.let {
                val picUrl = it.picUrl
                PicDialog(mContext, picUrl = picUrl).setName(it.goodsName)
                    .setCode(it.manufacturerCode).show()
            }
        }
        recyclerview.adapter = adapter

        colorAdapter = StoreSelectColorAdapter()
        sizeAdapter = StoreSelectSizeAdapter()
    }

    fun getHeadView(): View {
        val view = View.inflate(mContext, R.layout.layout_storeage_detail_head, null)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the header is full width with a 10dp top
        // margin.
        val params = LinearLayout.LayoutParams(-1, -2)
        params.topMargin = UIUtils.dip2px(GlobalApplication.getContext(), 10)
        view.layoutParams = params
        iv_pic = view.findViewById(R.id.iv_pic)
        tv_code = view.findViewById(R.id.tv_code)
        tv_name = view.findViewById(R.id.tv_name)
        tv_supplier = view.findViewById(R.id.tv_supplier)
        tv_store_total = view.findViewById(R.id.tv_store_total)

        tv_three_sale = view.findViewById(R.id.tv_three_sale)
        tv_current_sale = view.findViewById(R.id.tv_current_sale)
        tv_7_sale = view.findViewById(R.id.tv_7_sale)
        tv_sale_total = view.findViewById(R.id.tv_sale_total)
        tv_30_sale = view.findViewById(R.id.tv_30_sale)
        tv_store_num = view.findViewById(R.id.tv_store_num)
        return view
    }

    override fun onRefresh() {
        requestData()
    }

    override fun onStartLoad() {
    }

    override fun startRefresh() {
        super.startRefresh()
        // Safe call because this can run after the view has been torn down, when the synthetic
        // swiper reference is null.
        swiper?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        swiper?.isRefreshing = false
    }

    /**
     * Builds a new 3-column grid on each open and reuses the single sizeAdapter; its click
     * listener is set again on every call, replacing the previous one.
     */
    private fun getSizeView(): View {
        val view = RecyclerView(mContext)
        val params = FrameLayout.LayoutParams(-1, -2)
        params.bottomMargin = UIUtils.dip2px(GlobalApplication.getContext(), 200)
        view.layoutParams = params
        view.setBackgroundColor(
            UIUtils.getColor(
                GlobalApplication.getContext(),
                R.color.color_ffffff
            )
        )
        view.layoutManager = GridLayoutManager(mContext, 3)
        view.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                UIUtils.dip2px(
                    GlobalApplication.getContext(),
                    8
                ), true
            )
        )
        //选择
        sizeData?.forEach {
            // Selection is matched by name, so any entry whose name equals size is marked,
            // including more than one if names repeat.
            it.selected = it.name == size
        }
        sizeAdapter?.setNewData(sizeData)
        sizeAdapter?.setOnItemClickListener { adapter, view1, position ->
            val bean = adapter.data[position] as SizeBean
            size = bean.name ?: ""
            resetFlodStatus()
            tv_size.text = size
            requestData()
        }
        view.adapter = sizeAdapter
        startAnimation(view)
        return view
    }

    private fun getColorView(): View {
        // Mirrors getSizeView, but with the color list, colorAdapter and color_2.
        val view = RecyclerView(mContext)
        val params = FrameLayout.LayoutParams(-1, -2)
        params.bottomMargin = UIUtils.dip2px(GlobalApplication.getContext(), 200)
        view.layoutParams = params
        view.setBackgroundColor(
            UIUtils.getColor(
                GlobalApplication.getContext(),
                R.color.color_ffffff
            )
        )
        view.layoutManager = GridLayoutManager(mContext, 3)
        view.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                UIUtils.dip2px(
                    GlobalApplication.getContext(),
                    8
                ), true
            )
        )

        //选择
        colorData?.forEach {
            it.selected = it.name == color_2
        }
        colorAdapter?.setNewData(colorData)

        colorAdapter?.setOnItemClickListener { adapter, view1, position ->
            val bean = adapter.data[position] as ColorBean
            color_2 = bean.name ?: ""
            resetFlodStatus()
            tv_color.text = color_2
            requestData()
        }

        view.adapter = colorAdapter
        startAnimation(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with initEventBus in initView, so events stop reaching a fragment whose views are
        // gone.
        destroyEventBus()
    }

    /**
     * Any EventStorageRefresh posted anywhere reloads the detail on the main thread with the
     * current filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(eventStorageRefresh: EventStorageRefresh) {
        requestData()
    }
}
