/*
 * Shows store goods, or coupon share images, in a three-column paged grid where the user can
 * search, sort, filter and pick items, then returns the picks to the caller. initData reads the
 * intent extras, loads the first page and fetches the category and supplier lists for the filter
 * dialog. Every query goes through searchData, which builds its request with getReq and then
 * replaces or extends the adapter's data. selectData is the one record of picks: grid checks, the
 * selection dialog and photo imports all change it, and refreshBottomNum syncs the counter and
 * checks from it. comeFrom decides the endpoint, the request keys, whether photo import is shown
 * and whether picks are capped at four.
 */
package com.syvolio.order.marketing.coupon

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.imagechose.ImageSelector
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.recycler.GridSpacingItemDecoration
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.FlowableSubscribeProxy
import com.syvolio.core.data.ClassifyChildItemBean
import com.syvolio.core.data.ClassifyMultiBean
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ResultData
import com.syvolio.core.filter.BaseFilterDataBean
import com.syvolio.core.filter.BaseFilterListDialog
import com.syvolio.core.filter.BaseFilterMultipleItem
import com.syvolio.core.filter.dataPicker.FilterDatePicker
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PrintSetUtils
import com.syvolio.order.MyRetrofit
import com.syvolio.order.OrderApi
import com.syvolio.order.R

import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_coupon_product_list.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Opened through this router path; the picks go back through setResult under the choseProducts
 * extra.
 */
@Route(path = "/order/CouponProductSearchActivity")
class CouponProductSearchActivity : BaseActivity() {

    /**
     * Single adapter for the grid; searchData and refreshBottomNum rewrite its data, and
     * initRecycler attaches every listener to this instance.
     */
    var mAdapter = CouponProductSearchItemAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_coupon_product_list
    }

    /**
     * Time in milliseconds when getReq last built a request; the search box compares the current
     * time against it to choose between an immediate and a delayed query.
     */
    var lastSearchTime: Long = 0L
    /**
     * Sent as "asc"; only setTypeUp and setTypeDown change it, so the header arrow and the flag
     * stay in step.
     */
    var asc: Boolean = false
    /**
     * Either "gmtCreate" or "manufacturerCode", set by the two sort headers; getReq sends it
     * unchanged for comeFrom 0 and maps it to 1 or 2 for comeFrom 1.
     */
    var sortColumn: String = "gmtCreate"
    /**
     * Comma-joined category ids from the filter dialog; getReq splits the string back into a list,
     * and an empty string means no category filter.
     */
    var categoryIds: String = ""
    var productType: String = "1"
    /**
     * Date range from the filter dialog, sent only when non-empty.
     */
    var startTime: String? = null
    var endTime: String? = null
    /**
     * Next page to request; reset to 1 for a fresh search and advanced only after a successful
     * page, so a failed load-more asks for the same page again.
     */
    var pageNo: Int = 1
    var search: String = ""
    /**
     * Text of the last request built; the delayed search is skipped when the text still matches
     * it.
     */
    var lastSearchData = ""
    /**
     * Posts the delayed search; removeCallbacksAndMessages(null) clears every pending post, so
     * only the timer from the latest keystroke survives.
     */
    var handler = Handler()
    var selectSupplierId: String? = null
    var comeFrom = 0 // 0 正常渠道商品 1相册导入优惠券商品
    var choseAll = false
    /**
     * Picks with the newest first, matched to grid items by goodsId; photo imports are stored here
     * too, as entries that have only a picture URL.
     */
    private var selectData = arrayListOf<ProductBeanNew>()
    /**
     * Passed through to the request as storeIds when present.
     */
    private var storeData = arrayListOf<String>()
    /**
     * The extras must be read before searchData runs, because getReq uses comeFrom, couponId and
     * storeData, and the grid's checks come from selectData.
     */
    override fun initData() {
        super.initData()
        comeFrom = intent.getIntExtra("comeFrom", 0)
        couponId = intent.getStringExtra("couponId")
        (intent.getSerializableExtra("selectData") as ArrayList<ProductBeanNew>?)?.apply {
            selectData = this
        }
        (intent.getSerializableExtra("storeData") as ArrayList<String>?)?.apply {
            storeData = this
        }
        // The first page load and the filter data fetch run in parallel; the filter dialog is
        // rebuilt when the fetch returns.
        searchData(true)
        getClassifyAndSuppliers()
    }

    override fun initView() {
        super.initView()
        initRecycler()
        // Starts with a descending arrow on the time header, which matches asc false and
        // sortColumn "gmtCreate".
        setTypeDown(tv_time)
        initClickListener()
        // Sets the counter from any passed-in picks; no adapter refresh is needed here because
        // searchData marks the checks when data arrives.
        refreshBottomNum(false)
        // The photo import button shows only when comeFrom is not 0.
        action_bar.visibility = if (comeFrom == 0) View.GONE else View.VISIBLE
    }

    private fun initClickListener() {
        // Returns the whole selectData list, photo entries included, and closes the screen; with
        // nothing picked it only shows a toast.
        btn_ok.setOnClickListener {
            if (selectData.isNotEmpty()) {
                val intent = Intent()
                intent.putExtra("choseProducts", selectData)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                ToastUtils.showToast("请先选择商品")
            }
        }
        action_bar.setOnClickListener {
            // With four picks the import stops here; otherwise gotoPhoto limits the picker to the
            // remaining slots, so one pick allows three more.
            if (selectData.size == 4) {
                ToastUtils.showToast("最多选四张图片")
                return@setOnClickListener
            }
            gotoPhoto()
        }
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)

                if (s.isNullOrEmpty()) {
                    action_clean.visibility = View.GONE
                } else {
                    action_clean.visibility = View.VISIBLE
                }
                search = s.toString().trim()


                // If the last request was built between 501 and 999 ms ago, the text is searched
                // at once; otherwise any pending search is cancelled and a new one is posted for
                // 500 ms later. For example, typing 700 ms after the last query searches
                // immediately, while typing 200 ms after it waits another 500 ms.
                if ((System.currentTimeMillis() - lastSearchTime) in 501..999) {
                    searchData(true)
                } else {
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        // Skips the delayed query when the text equals the one last sent, for
                        // example after a character is typed and then deleted.
                        if (lastSearchData != search) {
                            searchData(true)
                        }
                    }, 500)
                }

            }
        })

        action_clean.setOnClickListener {
            // Clearing the text goes through the watcher above, which hides this button and
            // searches with an empty key.
            et_search.setText("")
        }
        tv_type.setOnClickListener {
            showDialog()
        }
        // Tapping the active header flips its direction, while switching over from the other
        // header starts descending; the other header's arrow turns neutral and results reload from
        // page 1.
        tv_time.setOnClickListener {
            // needShowDays is turned on for time sorting and off for code sorting.
            mAdapter.needShowDays = true
            if (sortColumn == "gmtCreate") {
                if (asc) {
                    setTypeDown(tv_time)
                } else {
                    setTypeUp(tv_time)
                }

            } else {
                setTypeDown(tv_time)
            }
            sortColumn = "gmtCreate"
            setTypeDef(tv_code)
            searchData(true)
        }
        tv_code.setOnClickListener {
            mAdapter.needShowDays = false
            if (sortColumn == "manufacturerCode") {
                if (asc) {
                    setTypeDown(tv_code)
                } else {
                    setTypeUp(tv_code)
                }
            } else {
                setTypeDown(tv_code)
            }
            sortColumn = "manufacturerCode"
            setTypeDef(tv_time)
            searchData(true)
        }
        select_pro_num.setOnClickListener {
            showProductSelectDialog()
        }
    }

    /**
     * Matched in onActivityResult to pick out the image picker's result.
     */
    private val REQUEST_PICK = 101

    /**
     * Lists the camera and storage permissions, with one reject message for each permission, in
     * the same order.
     */
    @Permission(permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE], rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"])
    fun gotoPhoto() {
        // Preview is off and cropping is on; the picked paths come back under "select_result" with
        // REQUEST_PICK.
        ImageSelector.builder()
                .setViewImage(false)
                .setCrop(true)
                .setMaxSelectCount(4 - selectData.size)
                .start(this, REQUEST_PICK)
    }

    /**
     * Rebuilt each time the filter dialog asks for a time selection.
     */
    lateinit var filterDatePicker: FilterDatePicker
    private fun initDatePicker(
            startTime: String?,
            endTime: String?
    ) {
        // The earliest selectable date is three years before today and the latest is today, both
        // formatted with sdfYMD1.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -3)
        //当前时间
        val currTime = TimeUtil.sdfYMD1.format(Date())
        filterDatePicker = FilterDatePicker(
                mActivity,
                object : FilterDatePicker.Callback {

                    override fun onTimeSelected(timestamp: String, endTime: String) {
                        // Only a complete range is pushed into the filter dialog's time text.
                        if (timestamp.isNotEmpty() && !endTime.isNullOrEmpty()) {
                            dialog?.setTimeText(timestamp, endTime)
                        }
                    }

                },
                TimeUtil.sdfYMD1.format(calendar.time),
                currTime,
                "yyyy-MM-dd"
        ).isShowTimeBox(true).isCanceledOnTouchOutside(false)
        filterDatePicker = filterDatePicker
                .setInitialTime(if (!startTime.isNullOrEmpty()) startTime else currTime, endTime)
                .selectStartOrEnd(1)
        filterDatePicker.setCanShowPreciseTime(false)
        // Opens on the chosen start date, or on today when none was chosen.
        filterDatePicker.show(if (startTime.isNullOrEmpty()) currTime else startTime)
    }


    var closeCostPrice = true
    fun showProductSelectDialog() {
        if (selectData.isNotEmpty()) {
            // Shows the current picks; when the dialog reports a change, refreshBottomNum(true)
            // re-derives each grid item's check from selectData. Nothing opens when the selection
            // is empty.
            CouponProductSelectListDialog(mContext, comeFrom).showDialog(selectData, 1, {
                refreshBottomNum(true)
            }, {
            })
        }
    }

    /**
     * Read from the intent; getReq sends it only when comeFrom is 1.
     */
    var couponId: String? = ""

    /**
     * Each of these also sets asc, so the header arrow matches the next request.
     */
    fun setTypeDown(textView: TextView) {
        asc = false
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.icon_sequence_down), null)
    }

    fun setTypeUp(textView: TextView) {
        asc = true
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.icon_sequence_up), null)

    }

    /**
     * Neutral arrow for the header that is not sorting; asc is left as it is.
     */
    fun setTypeDef(textView: TextView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.icon_sequence_def), null)
    }

    private fun initRecycler() {

        // Three columns with 8dp spacing, edges included.
        rv_list.layoutManager = GridLayoutManager(mContext, 3)

        rv_list.addItemDecoration(GridSpacingItemDecoration(3, UIUtils.dip2px(GlobalApplication.getContext(), 8), true))
        (rv_list.itemAnimator as SimpleItemAnimator).changeDuration = 0
        mAdapter.setEmptyView(R.layout.mps_page_empty, rv_list)
        // Load-more asks for the next page without resetting pageNo.
        mAdapter.setOnLoadMoreListener({
            searchData(false)
        }, rv_list)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_pic) {

                (adapter.data[position] as ProductBeanNew).let {
                    // In photo mode a fifth pick is refused before the state flips; unchecking is
                    // always allowed.
                    if (!it.isChecked && comeFrom == 1 && selectData.size == 4) {
                        ToastUtils.showToast("最多选四张图片")
                        return@setOnItemChildClickListener
                    }
                    it.isChecked = !it.isChecked
                    // Passing the item as the payload lets the adapter update only that cell.
                    mAdapter.notifyItemRangeChanged(position, 1, it)
                    dealChoseData(it)
                }

            }
        }
        mAdapter.setOnItemClickListener { _, view, _ ->
            if (btn_ok.visibility == View.VISIBLE) {
            }

        }
        rv_list.adapter = mAdapter

        // Load-more is off during pull-to-refresh; searchData turns it back on through
        // loadMoreComplete when a full page returns.
        srl_list.setOnRefreshListener {
            mAdapter.setEnableLoadMore(false)
            searchData(true)
        }

        // The adapter has already flipped item.isChecked at this point, so the cap test checks the
        // new state and flips it back when the cap is exceeded.
        mAdapter.setCheckChangeListener { item, position ->
            if (item.isChecked && comeFrom == 1 && selectData.size == 4) {
                ToastUtils.showToast("最多选四张图片")
                item.isChecked = !item.isChecked
                mAdapter.notifyItemRangeChanged(position, 1, item)
            } else {
                dealChoseData(item)
            }
        }
    }

    /**
     * A checked item goes to the front of the list; an unchecked one is removed by goodsId, so a
     * copy kept from an earlier page still matches.
     */
    private fun dealChoseData(item: ProductBeanNew) {
        if (item.isChecked) {
            // The print count is taken from the print settings at the moment of picking.
            item.copies = PrintSetUtils.getSkuPrintCount()
            selectData.add(0, item)
        } else {
            // the last matching entry is the one removed
            var removeIndex: Int? = null
            selectData.forEachIndexed { index, productBean ->
                if (productBean.goodsId == item.goodsId) {
                    removeIndex = index
                }
            }
            removeIndex?.let {
                selectData.removeAt(it)
            }
        }
        refreshBottomNum(false)
    }

    private fun refreshBottomNum(needNotify: Boolean) {
        // When asked, every loaded item's check is recomputed from selectData by goodsId and the
        // whole range is redrawn; the work grows with loaded items times picks.
        if (needNotify) {
            mAdapter.data.forEachIndexed { index, productBean ->
                productBean.isChecked = false
                selectData.forEach { item ->
                    if (item.goodsId == productBean.goodsId) {
                        productBean.isChecked = true
                    }
                }
            }
            mAdapter.notifyItemRangeChanged(0, mAdapter.data.size, mAdapter.data)
        }

        // The counter counts all of selectData, photo imports included.
        select_pro_num.text = "已选：${selectData.size}"
    }

    /**
     * Built lazily by setFilterData and replaced once the supplier and category data arrive.
     */
    var dialog: BaseFilterListDialog? = null
    var dataSupplier = mutableListOf<BaseFilterDataBean>()
    var dataCustomize = mutableListOf<BaseFilterMultipleItem>()
    private fun getClassifyAndSuppliers() {
        val create: OrderApi = MyRetrofit.create
        // zip waits for both calls; if either fails, the error consumer shows a toast and the
        // dialog keeps whatever lists it already had.
        Flowable.zip(
                create.getClassifyList(),
                create.getSuppliers(
                        hashMapOf<String, Any>().apply {
                            this["pageNo"] = "1"
                            // Suppliers come in one page of up to 1000 enabled entries.
                            this["pageSize"] = "1000"
                            this["isEnable"] = true
                        }
                ),
                BiFunction<ArrayList<ClassifyMultiBean>, ResultData<ClassifyChildItemBean>,
                        ArrayList<ClassifyMultiBean>> { t1, t2 ->
                    ArrayList<ClassifyMultiBean>().apply {
                        // Supplier beans are numbered from 1 and carry the "8811" tag that
                        // getFilter uses to recognise a supplier pick.
                        t2.list?.forEachIndexed { index, item ->
                            dataSupplier.add(BaseFilterDataBean(index + 1, item.name, "8811", item.id))
                        }
                        // Each category that has children adds a type-1 header holding the child
                        // count, then one type-2 entry per child with the category id as its
                        // parent; a category with 3 children adds 4 items.
                        t1.forEach { item ->
                            item.children?.let {
                                dataCustomize.add(
                                        BaseFilterMultipleItem(
                                                1,
                                                it.size,
                                                BaseFilterDataBean(item.name, item.id)
                                        )
                                )
                            }

                            item.children?.forEachIndexed { index, classifyChildItemBean ->
                                dataCustomize.add(
                                        BaseFilterMultipleItem(
                                                2,
                                                BaseFilterDataBean(
                                                        index,
                                                        classifyChildItemBean.name,
                                                        item.id,
                                                        classifyChildItemBean.id,
                                                        false,
                                                        true
                                                )
                                        )
                                )
                            }
                        }
                    }
                }
        )
                .compose(RxSchedulers.compose())
                .`as`<FlowableSubscribeProxy<ArrayList<ClassifyMultiBean>>>(
                        AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    // The zip result list is not used; the dialog is rebuilt from dataSupplier and
                    // dataCustomize, which the zipper filled.
                    setFilterData(true)
                }, Consumer { error ->
                    ToastUtils.showToast(
                            GlobalApplication.getContext(),
                            error.message
                    )

                })
                .apply(rxManager::subscribe)

    }

    /**
     * Before the filter data arrives, this builds the dialog with empty lists; it is replaced once
     * the data lands.
     */
    fun showDialog() {
        setFilterData()
        dialog?.showDialog()
    }

    fun setFilterData(isSetData: Boolean = false) {
        // isSetData forces a new dialog so late-arriving lists replace the empty ones; a plain
        // call reuses the existing dialog and keeps its state.
        if (dialog == null || isSetData) {
            dialog = BaseFilterListDialog(this).
                    initDialog().
                    setSuppler(dataSupplier).
                    setCustomizeList(dataCustomize)
                    .setItemClick(object : BaseFilterListDialog.FilterDialogCallback {
                        // Each apply replaces the date range, categories and supplier completely,
                        // then reloads page 1; category picks 12 and 15 give "12,15".
                        override fun getFilter(startTimeS: String, endTimeS: String, backList: MutableList<BaseFilterDataBean>) {
                            this@CouponProductSearchActivity.startTime = startTimeS
                            this@CouponProductSearchActivity.endTime = endTimeS
                            categoryIds = ""
                            selectSupplierId = null
                            backList.forEach {
                                // Entries are routed by parent id, and anything other than "8810"
                                // or "8811" counts as a category.
                                when (it.getParentId()) {
                                    "8810" -> {
                                        productType = it.childId
                                    }
                                    "8811" -> {
                                        selectSupplierId = it.childId
                                    }
                                    else -> {
                                        if (categoryIds.isEmpty()) {
                                            categoryIds = it.childId
                                        } else {
                                            categoryIds += ",${it.childId}"
                                        }
                                    }
                                }
                            }
                            searchData(true)
                        }

                        // The dialog's time row opens the date picker, whose callback writes back
                        // through dialog.setTimeText.
                        override fun selectTime(startTime: String, endTime: String) {
                            initDatePicker(
                                    startTime,
                                    endTime
                            )
                        }


                    })

        }
    }

    /**
     * With isFirst the search restarts at page 1 behind a loading dialog and replaces the list;
     * otherwise the next page is appended. comeFrom picks the endpoint.
     */
    fun searchData(isFirst: Boolean) {
        if (isFirst) {
            pageNo = 1
            showLoadingDialog()
        }
        val req = getReq()
        var url = "/goods/v1/retail/queryStoreGoodsList"
        if (comeFrom != 0) {
            url = "/activity/v1/coupon/share/selectImages"
        }
        MyRetrofit.create.getCouponProductList(url, req).compose(RxSchedulers.compose())
                .`as`<FlowableSubscribeProxy<ResultData<ProductBeanNew>>>(
                        AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()

                    // The view can be gone when a response arrives after teardown, so the rest of
                    // the handler is skipped.
                    if (srl_list == null) {
                        return@subscribe
                    }
                    srl_list.isRefreshing = false
                    if (it == null) {
                        // A null body clears the list on a first load and stops paging on a later
                        // one; pageNo is not advanced.
                        if (isFirst) {
                            mAdapter.setNewData(null)
                        } else {
                            mAdapter.setEnableLoadMore(false)
                        }
                    } else {
                        it.list?.forEach { item ->
                            val priceType = item.priceList
                            // A cost price entry is inserted first in each item's price list; it
                            // holds the value only when Constants.sensitiveList contains
                            // SENSITIVE_COST_PRICE, and a mask otherwise.
                            priceType.add(0, PriceTypeItem(name = "进货价", price = if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) MpsUtils.changeValue(item.costPrice) else "***"))
                        }
                        if (choseAll) {
                            it.list?.forEach { item ->
                                item.isChecked = choseAll
                            }
                        } else {
                            // Checks are rebuilt from selectData by goodsId, so picks survive
                            // paging and new searches.
                            it.list?.forEach { item ->
                                item.isChecked = false
                                selectData.forEach { selectItem ->
                                    if (selectItem.goodsId == item.goodsId) {
                                        item.isChecked = true
                                    }
                                }
                            }
                        }

                        if (isFirst) {
                            mAdapter.setNewData(it.list)
                        } else {
                            it.list?.let { list -> mAdapter.addData(list) }
                        }

                        // A page with fewer items than Constants.pageSize ends paging; a full page
                        // leaves load-more on for the next request.
                        if ((it.list?.size ?: 0) < Constants.pageSize) {
                            mAdapter.setEnableLoadMore(false)
                        } else {
                            mAdapter.loadMoreComplete()
                        }
                        // Advanced only on success, so the next load-more asks for the following
                        // page.
                        pageNo++
                    }


                }, { t ->
                    hideLoadingDialog()
                    srl_list.isRefreshing = false
                    // A failed load-more marks the footer, and a retry uses the same pageNo.
                    if (!isFirst) mAdapter.loadMoreFail()
                    ToastUtils.showToast(t.message)
                }).apply {
                    rxManager.subscribe(this)
                }
    }

    /**
     * Also stamps lastSearchData and lastSearchTime, so the search box's timing counts from when a
     * request was built, not from when it returned.
     */
    private fun getReq(): HashMap<String, Any?> {
        var map = hashMapOf<String, Any?>()

        map["couponSkip"] = 1
        map["pageNo"] = pageNo
        map["pageSize"] = Constants.pageSize
        if (storeData.isNotEmpty()) {
            map["storeIds"] = storeData
        }
        map["asc"] = asc
        if (categoryIds.isNotEmpty()) {
            map["categoryIds"] = categoryIds.split(",")
        }
        if (!selectSupplierId.isNullOrEmpty()) {
            map["supplierId"] = selectSupplierId.toString()
        }
        lastSearchData = search
        lastSearchTime = System.currentTimeMillis()
        map["isEnable"] = true
        if (!startTime.isNullOrEmpty()) {
            map["startTime"] = startTime.toString()
        }
        if (!endTime.isNullOrEmpty()) {
            map["endTime"] = endTime.toString()
        }
        // comeFrom 1 sends searchKey, couponId and a numeric sortColumn (1 for time, 2 for code);
        // any other value sends the column name and searchParam.
        if (comeFrom == 1) {
            map["searchKey"] = search
            map["couponId"] = couponId
            if (sortColumn == "gmtCreate") {
                map["sortColumn"] = 1
            } else {
                map["sortColumn"] = 2
            }
        } else {
            map["sortColumn"] = sortColumn
            map["searchParam"] = search
        }

        return map
    }


    /**
     * Each picked image path is added to the front of selectData as an entry with only a picture
     * URL and a fixed name, then the counter is refreshed; grid checks are left as they are.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_PICK -> if (resultCode == Activity.RESULT_OK) {
                    data?.getStringArrayListExtra("select_result")?.forEach { item ->
                        selectData.add(
                                0,
                                ProductBeanNew(picUrl = item, goodsName = "相册导入")
                        )
                    }
                    refreshBottomNum(false)
                }
            }
        }

    }
}
