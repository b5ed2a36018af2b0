/*
 * Searches products for the entry mode given in the intent and shows them as a paged three-column
 * grid, with text search, sort buttons and a right-hand drawer of category and supplier filters.
 * initData reads the intent extras, loads the drawer and runs the first search. After that, text
 * changes, sort taps and the drawer's confirm button each update shared fields (search,
 * sortColumn, asc, categoryIds, selectSupplierId) and then call searchData, which reads them all
 * into one request map. pageNo links the first load to the load-more calls. Scanning starts a scan
 * screen; its result is posted on EventBus as an OrderScanEvent and this screen finishes, and the
 * EventBus handlers here either reload the list or close the screen.
 */
package com.syvolio.order.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.recycler.GridSpacingItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.ClassifyChildItemBean
import com.syvolio.core.data.ClassifyMultiBean
import com.syvolio.core.data.EventCompleteSelection
import com.syvolio.core.data.EventRefreshProductSearch
import com.syvolio.core.data.OrderScanEvent
import com.syvolio.core.data.ProductListRightBean
import com.syvolio.core.data.ResultData
import com.syvolio.core.data.SimpleProductBean
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.activity.qrcode.ScanOrderActivity
import com.syvolio.order.adapter.ProductSearchHistoryListAdapter
import com.syvolio.order.product.ProductRightListAdapter

import io.reactivex.Flowable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_product_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/*
 * 产品
 * */
@Route(path = "/order/ProductSearchActivity")
class ProductSearchActivity : BaseActivity(), View.OnClickListener {
    /**
     * Result grid adapter; initData copies the entry mode into it before the first search.
     */
    var mAdapter: ProductSearchHistoryListAdapter = ProductSearchHistoryListAdapter()
    /**
     * Sent as storeId for sale orders and as storageId for every other mode.
     */
    private var storeId: String = ""
    /**
     * Request code passed to the scan screen and checked in onActivityResult.
     */
    val SCAN_REQUEST = 102
    var customerId: String = ""
    var customerTypeId: String = ""
    var priceTypeId: String = ""
    /**
     * Entry mode taken from the intent, 0 when absent; it picks the hint, the drawer sections, the
     * applyType and the store key.
     */
    private var type: Int = 0
    var mDrawerAdapter = ProductRightListAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_product_search
    }

    override fun initTitle() {
        super.initTitle()
        // Reads type, so the hint changes only if initData has already set type.
        if (type == Constants.WAREHOUSING_COMING) {
            et_search.hint = "成品款号、款名"
        }
    }

    override fun initData() {
        super.initData()
        // Missing extras become empty strings, and searchData then leaves those keys out of the
        // request.
        storeId = intent.getStringExtra("storeId") ?: ""
        customerId = intent.getStringExtra("customerId") ?: ""
        customerTypeId = intent.getStringExtra("customerTypeId") ?: ""
        priceTypeId = intent.getStringExtra("priceTypeId") ?: ""
        type = intent.getIntExtra("type", 0)
        mAdapter.type = type
        // Drawer data and the first page are requested at the same time and do not depend on each
        // other.
        getClassifyAndSuppliers()
        searchData(true)
    }

    override fun initView() {
        super.initView()
        // The drawer cannot be swiped open; it opens only from tv_category through openDrawer.
        draw_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        initRightRecycler()
        initHistoryRecycler()

        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // search holds the trimmed text, but the button is shown based on the untrimmed
                // length, so text made only of spaces still shows the clear button while searching
                // for an empty string.
                search = s.toString().trim()
                val length = s.toString().length
                if (length == 0) {
                    action_bar.visibility = View.GONE
                } else {
                    action_bar.visibility = View.VISIBLE
                }
                // 距上次搜索 0.5~1 秒内直接搜索，否则延迟 0.5 秒再搜索
                val temp = System.currentTimeMillis() - lastSearchTime
                // Example: a key typed 700 ms after the last request searches at once; one typed
                // at 300 ms or at 1500 ms cancels any pending search and schedules one 500 ms
                // later.
                if (0.5 * 1000 + 1 <= temp && temp < 1 * 1000) {
                    searchData(true)
                } else {
                    // This clears every pending post on this handler, so each keystroke within the
                    // window pushes the delayed search back and only the last one runs.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed(
                            {
                                // Skips the delayed request when the text equals what was last
                                // sent, for example when an immediate search already covered it.
                                if (lastSearchData != search)
                                    searchData(true)
                            }, (0.5 * 1000).toLong())
                }
            }
        })
        if (type == Constants.WAREHOUSING_COMING || type == Constants.WAREHOUSING_RESERVE_COMING) {
            action_add.visibility = View.GONE
            action_add.setOnClickListener(this)
            // In the warehousing modes the drawer button reads 筛选, because the drawer also holds
            // suppliers there.
            tv_category.setText("筛选")
        } else {
            action_add.visibility = View.GONE
        }
        action_bar.setOnClickListener(this)
        action_scan.setOnClickListener(this)
        tv_lately.setOnClickListener(this)
        tv_stock.setOnClickListener(this)
        tv_time.setOnClickListener(this)
        tv_category.setOnClickListener(this)
        tv_right_reset.setOnClickListener(this)
        tv_right_search.setOnClickListener(this)

    }

    private fun initRightRecycler() {
        rv_drawer_list.layoutManager = GridLayoutManager(mContext, 3)
        rv_drawer_list.adapter = mDrawerAdapter
        // Title rows span all 3 columns so each section starts on its own line; content rows take
        // one cell each.
        mDrawerAdapter.setSpanSizeLookup { gridLayoutManager, position ->
            if (mDrawerAdapter.data[position].itemType == Constants.KEY_TITLE) 3 else 1
        }
    }

    private fun initHistoryRecycler() {
        rv_list.layoutManager = GridLayoutManager(mContext, 3)
        // 8 dp gaps converted to pixels; true includes the outer edges.
        rv_list.addItemDecoration(GridSpacingItemDecoration(3, UIUtils.dip2px(GlobalApplication.getContext(), 8), true))
        mAdapter.setEmptyView(R.layout.mps_page_empty, rv_list)
        rv_list.adapter = mAdapter
        mAdapter.setOnLoadMoreListener(
                {
                    // Load-more passes false, so pageNo keeps the value left by the last
                    // successful page and results are appended.
                    searchData(false)
                }, rv_list)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getData()[position] as SimpleProductBean
            // Opens the stock-add screen for the tapped product with the same store, mode and
            // customer context.
            JumpUtil.jumpSkuStoreStockAddActivity(this@ProductSearchActivity
                    , bean.goodsId, storeId, type, intent.getStringExtra("priceTypeId"), customerId, customerTypeId)
        }
    }

    /**
     * 搜索请求
     */
    var pageNo = 1
    var search = ""
    var lastSearchData = ""
    var lastSearchTime: Long = 0
    var handler = Handler()
    var asc = false //是否升序
    var categoryIds = ""
    /**
     * true resets to page 1 and replaces the list; false asks for the current pageNo and appends.
     */
    fun searchData(isFirst: Boolean) {
        if (isFirst) {
            pageNo = 1
        }
        val map = HashMap<String, Any>()
        map["pageNo"] = pageNo
        map["pageSize"] = Constants.pageSize
        val applyType: Int
        // Maps the entry mode to the server's applyType: sale 0, both warehousing modes 1, allot
        // 2, inventory 3, anything else 0.
        if (type == Constants.SALE_ORDER_COMING) {
            applyType = 0
        } else if (type == Constants.WAREHOUSING_COMING || type == Constants.WAREHOUSING_RESERVE_COMING) {
            applyType = 1
        } else if (type == Constants.ALLOT_COMING) {
            applyType = 2
        } else if (type == Constants.INVENTORY_COMING) {
            applyType = 3
        } else {
            applyType = 0
        }
        map["applyType"] = applyType
        map["asc"] = asc
        if (categoryIds.isNotEmpty()) {
            // The comma-joined ids from the drawer are sent as a list, e.g. "12,15" becomes
            // ["12","15"].
            map["categoryIds"] = categoryIds.split(",")
        }
        // An empty selectSupplierId, such as the 全部 entry's "" id, sends no supplier filter.
        if (!selectSupplierId.isNullOrEmpty()) {
            map["supplierId"] = selectSupplierId.toString()
        }
        if (priceTypeId.isNotEmpty()) {
            map["priceTypeId"] = priceTypeId
        }
        if (customerId.isNotEmpty()) {
            map["customerId"] = customerId
        }

        map["searchParam"] = search //搜索内容
        lastSearchData = search
        lastSearchTime = System.currentTimeMillis()
        // With text entered and sort 1 chosen, queryType is left out and the 最近 button is drawn in
        // the default colour; otherwise queryType is sortColumn, e.g. 2 for stock.
        if (search.isNotEmpty() && sortColumn == 1) {
            setTypeDef(tv_lately)
        } else {
            if (sortColumn == 1) {
                tv_lately.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.colorPrimaryMps))
            }
            map["queryType"] = sortColumn
        }

        if (type == Constants.SALE_ORDER_COMING) {
            map["storeId"] = storeId
        } else {
            map["storageId"] = storeId
        }
        map["isEnable"] = true

        // A null response clears the grid on a first load or stops load-more on later pages;
        // pageNo advances only after a non-null response.
        rxManager.subscribe(MyRetrofit.create.getProductSearchList(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer { o: ResultData<SimpleProductBean>? ->
                    if (o == null) {
                        if (isFirst) {
                            mAdapter.setNewData(null)
                        } else {
                            mAdapter.setEnableLoadMore(false)
                        }
                    } else {
                        if (isFirst) {
                            mAdapter.setNewData(o.list)
                        } else {
                            mAdapter.addData(o.list!!)
                        }

                        // Example: with a pageSize of 20, a page of 7 items disables further
                        // load-more, while a full page of 20 allows the next request.
                        if (o.list!!.size < Constants.pageSize) {
                            mAdapter.setEnableLoadMore(false)
                        } else {
                            mAdapter.loadMoreComplete()
                        }
                        pageNo++
                    }
                }, Consumer { t: Throwable ->
                    if (!isFirst) mAdapter.loadMoreFail()
                    ToastUtils.showToast(t.message)
                })
        )
    }

    private fun getClassifyAndSuppliers() {
        val create = MyRetrofit.create
        // zip emits once both the category and supplier calls succeed; if either fails, a toast is
        // shown and the drawer is not filled.
        val zip: Flowable<ArrayList<ProductListRightBean>> = Flowable.zip(create.getClassifyList(), create.getSuppliers(HashMap<String, Any>().apply {
            put("pageNo", "1")
            put("pageSize", "1000")
            put("isEnable", true)
        })
        ) { t1: ArrayList<ClassifyMultiBean>, t2: ResultData<ClassifyChildItemBean> ->
            val list = ArrayList<ProductListRightBean>()
            // A supplier section exists only in the warehousing modes: a title with id "-2", a
            // pre-checked 全部 entry with an empty id, then each supplier tagged dataType 3 under
            // parent "-2".
            if (type == Constants.WAREHOUSING_COMING || type == Constants.WAREHOUSING_RESERVE_COMING) {
                list.add(ProductListRightBean(Constants.KEY_TITLE, 3,
                        ClassifyMultiBean("-2", "供应商", null, 3, false, true)))
                list.add(ProductListRightBean(Constants.KEY_CONTENT, 3, null,
                        ClassifyChildItemBean("", "全部", "-2", true, dataType = 3)))
                t2.list?.forEach {
                    it.dataType = 3
                    it.parentId = "-2"
                    list.add(ProductListRightBean(Constants.KEY_CONTENT, 3, null, it))
                }

            }
            // Each top-level category becomes a title row, and its children become content rows
            // tagged dataType 2 with needMultiple set.
            t1.forEach {
                list.add(ProductListRightBean(Constants.KEY_TITLE, 2,
                        ClassifyMultiBean(it.id, it.name, null, 2, false, true)))
                it.children?.forEach { child ->
                    child.dataType = 2
                    child.needMultiple = true
                    list.add(ProductListRightBean(Constants.KEY_CONTENT, 2, null, child))
                }
            }
            list
        }
        rxManager.subscribe(zip.compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    mDrawerAdapter.setNewData(it)
                }, Consumer {
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
        )
    }

    /**
     * 抽屉搜索确定按钮的处理
     */
    var selectSupplierId: String? = null
    /**
     * Rebuilds both filters from scratch out of the checked content rows. Titles with a non-empty
     * expandedChild are read through those children, so checked rows stored there still count.
     */
    private fun rightSearchDataDeal() {
        categoryIds = ""
        selectSupplierId = null
        mDrawerAdapter.data.forEach {
            if (it.dataType == 2) {
                if (it.myItemType == Constants.KEY_TITLE && it.expandedChild.isNotEmpty()) {
                    it.expandedChild.forEach {
                        rightSearchChildDataDeal(it)
                    }
                } else {
                    rightSearchChildDataDeal(it)
                }
            } else if (it.dataType == 3) {
                if (it.myItemType == Constants.KEY_TITLE && it.expandedChild.isNotEmpty()) {
                    it.expandedChild.forEach {
                        rightSearchSupplierDataDeal(it)
                    }
                } else {
                    rightSearchSupplierDataDeal(it)
                }

            }
        }
        // The drawer button is highlighted only when categories are selected; a supplier choice
        // alone does not change its colour.
        if (categoryIds.isEmpty()) {
            tv_category.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
        } else {
            tv_category.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.colorPrimaryMps))
        }
    }

    /**
     * Appends checked category ids in drawer order, e.g. ids 12 then 15 give "12,15".
     */
    private fun rightSearchChildDataDeal(it: ProductListRightBean) {
        if (it.myItemType == Constants.KEY_CONTENT && it.childClassifyItemBean.isChecked) {
            if (categoryIds.isEmpty()) {
                categoryIds = it.childClassifyItemBean.id
            } else {
                categoryIds = "$categoryIds,${it.childClassifyItemBean.id}"
            }

        }
    }

    private fun rightSearchSupplierDataDeal(it: ProductListRightBean) {
        if (it.myItemType == Constants.KEY_CONTENT && it.childClassifyItemBean.isChecked) {
            // If more than one supplier row is checked, the last one in drawer order wins.
            selectSupplierId = it.childClassifyItemBean.id
        }

    }

    /**
     * 排序 0时间，1最近，2库存
     */
    var sortColumn = 0

    //设置降序状态，图标向下
    private fun setTypeDown(textView: TextView) {
        // asc false means descending, shown with the down arrow.
        asc = false
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                resources.getDrawable(R.mipmap.ic_sort_down), null)
    }

    private fun setTypeUp(textView: TextView) {
        asc = true
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                resources.getDrawable(R.mipmap.ic_sort_up), null)
    }

    /**
     * Resets the text colour on every given view, but only the stock and time buttons get the
     * neutral sort icon; 最近 shows no icon.
     */
    private fun setTypeDef(vararg textView: TextView) {
        textView.forEach {
            it.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
            if (it == tv_stock || it == tv_time) {
                it.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        resources.getDrawable(R.mipmap.icon_sequence_def), null)
            }
        }

    }

    /**
     * Tapping the active column flips its direction, while a new column starts descending.
     * Example: tapping 库存 twice sends asc false, then asc true.
     */
    private fun changeCheckType(textView: TextView, type: Int) {
        val list = arrayOf(tv_lately, tv_stock, tv_time)
        setTypeDef(*list)
        if (sortColumn == type) {
            if (asc) {
                setTypeDown(textView)
            } else {
                setTypeUp(textView)
            }
        } else {
            setTypeDown(textView)
        }
        sortColumn = type
        textView.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.colorPrimaryMps))
        searchData(true)
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.action_bar -> et_search.setText("")

            R.id.action_add -> {
                if (!Constants.rolePermissionData.contains(RolePermission.PRODUCT_ADD)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                JumpUtil.jumpCategoryFromWarehouse(storeId, 3)
            }

            R.id.tv_lately -> {
                // 最近 sort leaves asc as it was and draws no direction icon.
                mAdapter.needShowDays = false
                val list = arrayOf(tv_lately, tv_stock, tv_time)
                setTypeDef(*list)
                sortColumn = 1
                tv_lately.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.colorPrimaryMps))
                searchData(true)
            }

            R.id.tv_stock -> {
                mAdapter.needShowDays = false
                changeCheckType(tv_stock, 2)
            }

            R.id.tv_time -> {
                // Only time sort asks the adapter to show days.
                mAdapter.needShowDays = true
                changeCheckType(tv_time, 0)
            }
            R.id.tv_category -> {
                draw_layout.openDrawer(Gravity.RIGHT)

            }
            R.id.tv_right_search -> {
                draw_layout.closeDrawer(Gravity.RIGHT)
                rightSearchDataDeal()
                searchData(true)
            }
            R.id.tv_right_reset -> {
                // Re-checks each content row with an empty or null id, which is only the supplier
                // 全部 entry, and unchecks the rest; the filters used by the search change only
                // after confirm.
                mDrawerAdapter.data.forEach {
                    if (it.myItemType == Constants.KEY_CONTENT) {
                        it.childClassifyItemBean.isChecked = it.childClassifyItemBean.id.isNullOrEmpty()
                    }
                }
                mDrawerAdapter.notifyDataSetChanged()

            }
            R.id.action_scan -> scanAddClick()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProductScanEvent(event: EventRefreshProductSearch){
        searchData(true)
        event.id?.let {
            JumpUtil.jumpSkuStoreStockAddActivity(this@ProductSearchActivity
                    , it, storeId, type, intent.getStringExtra("priceTypeId"), customerId, customerTypeId)
        }
    }

    /**
     * The reject messages line up with the permissions by position.
     */
    @Permission(
            permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
            rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"])
    private fun scanAddClick() {
        ScanOrderActivity.startActivity(this@ProductSearchActivity, type, storeId, priceTypeId, customerId, SCAN_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A non-empty scan is handed on as an OrderScanEvent carrying the mode, and this screen
        // closes; a cancelled or empty scan keeps it open.
        if (requestCode == SCAN_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                val scanResult: String? = data?.getStringExtra("SCAN_RESULT")
                if (!scanResult.isNullOrEmpty()) {
                    EventBus.getDefault().post(OrderScanEvent(scanResult, type));

                    finish()
                }
            }
        } else {
            // Any other child screen that returns RESULT_OK also closes this screen.
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCompleteSelection(event: EventCompleteSelection) {
        // Closes this screen once a selection is reported complete.
        finish()
    }
}
