/*
 * Builds a reserve purchase order on one screen: the user picks a supplier by typing into a search
 * box, a purchaser from an employee dialog and a warehouse from a dropdown list, and products
 * arrive through EventBus scan events. Each product row lives both in mAdapter and in
 * mSelectGoodsMap keyed by goodsId, and a second add of the same goods is merged into the existing
 * row by skuId. An order handed over through Constants.intentData is copied in and shown for
 * editing; an id on it switches saving from the add URL to the modify URL. On confirm the fields
 * are checked, the server marks which skuIds are still valid, rows with zero quantity are dropped,
 * and the order is either opened on the pay screen or saved directly. After a successful save, a
 * finish event resets the page for the next order.
 */
package com.peltafen.main.warehousing.reserve

import android.Manifest
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.text.Editable
import android.text.Html
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.common.utils.AppManager
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ResultData
import com.peltafen.main.data.SupplierSearchBean
import com.peltafen.main.event.SumPriceEvent
import com.peltafen.main.view.MainProductRemarksDialog
import com.peltafen.main.warehousing.SupplierSearchDataAdapter
import com.peltafen.main.warehousing.WarehousingAdapterNew
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.ActionSheetDialog
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.ScanAddProductsEvent
import com.syvolio.core.base.BaseUMengFragment
import com.syvolio.core.base.HttpPSResponse
import com.syvolio.core.data.CategoryBean
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.EventOnProductAddCancel
import com.syvolio.core.data.EventResumeCapture
import com.syvolio.core.data.EventScrollChange
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.ReserveWarehouseCleanEvent
import com.syvolio.core.data.ScanAddSku
import com.syvolio.core.data.ScanRemoveSku
import com.syvolio.core.data.ScanWarehousingFinishEvent
import com.syvolio.core.data.SizeStock
import com.syvolio.core.data.SkuBeanListWithPresellType
import com.syvolio.core.data.SkuProductStock
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.data.SupplierBean
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.data.WarehouseProductBean
import com.syvolio.core.data.WarehouseSkuReq
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.CategoryChoseDialog
import com.syvolio.core.dialog.EmployeeChoseDialog
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.refresh.ClassicsHeader
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MoveViewUtils
import com.syvolio.core.utils.MpsUtils

import io.reactivex.Flowable
import io.reactivex.functions.Consumer

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route
import com.peltafen.main.warehousing.matter.WarehouseItemDecoration

/**
 * Registered under an ARouter path. The type parameter T is only used to type the two
 * SupplierSearchDataAdapter lists, and server lists are cast to List<T> before they are handed to
 * them.
 */
@Route(path = "/warehousing/ReserveWarehouseFragment")
class ReserveWarehouseFragment<T> : BaseUMengFragment(), View.OnClickListener {
    /**
     * Request code for the capture screen started from getCategoryData. onActivityResult only acts
     * when both this code and resultCode -1 (Activity.RESULT_OK) match.
     */
    val SCAN_REQUEST: Int = 102

    /**
     * One-shot guard against searching on text the code sets itself. Code sets it to false just
     * before calling setText on the supplier field. The text watcher then sees false, sets it back
     * to true and skips the search. searchSupplierSuccess does the same and drops a reply that
     * arrives after a supplier was picked.
     */
    private var isSearchSupplier: Boolean = true

    var simpleDateFormat: SimpleDateFormat =  SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    /**
     * Creation time of an edited order, taken from setPageData. While it is empty it is left out
     * of the save request, and every reset path empties it again.
     */
    var gmtCreate: String = ""
    /**
     * Set by getCategoryData when the server returns exactly one category. onActivityResult stamps
     * it onto the scanned order as saleCategoryId.
     */
    var choseCategoryId: String = ""

    /**
     * Index of the rows in mAdapter by goodsId, used by checkSameGood to choose between merging
     * and adding. It must change together with the adapter. Every removal path (removeItemData,
     * removeScanProduct, clearData, onOrderResetEvent) drops the matching key. addGoodsData writes
     * it back when a merged row is moved to the top.
     */
    internal val mSelectGoodsMap: HashMap<String?, ProductBeanNew> = HashMap()
    /**
     * Buffer reused for the duplicate-sku warning. addSameGood empties it before every use, so it
     * only ever holds the lines for the current add.
     */
    var togetherSkuMsg: StringBuffer = StringBuffer()
    /**
     * Keeps the product list of an order opened for editing. It is assigned only in setPageData,
     * and only when comeFromEdit is true.
     */
    var mEditGoodsList: List<ProductBeanNew> =  ArrayList()
    /**
     * Sent as uniqueKey when a new order is saved, so repeated submits of the same order carry the
     * same key. It is regenerated only in onOrderResetEvent, after a save has succeeded.
     */
    var uuid: String = UUID.randomUUID().toString()

    /**
     * Plays the add-success sound, created together with the fragment. onDestroy releases it and
     * sets it to null.
     */
    var player: MediaPlayer? =  MediaPlayer.create(GlobalApplication.getContext(), R.raw.voice_add_success)
    /**
     * Whether addGoodsData plays the sound. It is copied from each ScanAddProductsEvent and forced
     * back to true by ScanAddSku.
     */
    private var isPlayAudio: Boolean = true
    var mSupplierAdapter: SupplierSearchDataAdapter<T>? = null
    //日期选择器
    lateinit var customDatePicker: CustomDatePicker
    /**
     * Purchaser that goes into the saved order. Confirm refuses to continue while its employeeId
     * is empty.
     */
    internal var employeeBean: CustBean? = null
    var employeeDialog: EmployeeChoseDialog? = null

    /**
     * True only when the incoming order has a non-empty id (see initLazy). It skips loading the
     * default supplier, marks the loaded rows and skus as comeFromEdit, and changes the wording of
     * the disabled-goods dialog.
     */
    private var comeFromEdit: Boolean = false
    /**
     * Recomputed by dealButton whenever a row's quantity changes. saveOrderFinal turns it into
     * purchaseType "2" when true and "1" otherwise.
     */
    private var fromReturn: Boolean = false

    internal lateinit var mAdapter: WarehousingAdapterNew

    lateinit var mTvSupplierNoData: TextView
    /**
     * Copy of the order passed in through Constants.intentData. When it is present, saveOrderFinal
     * fills this object in place, so its id and version reach warehousingSave. Its id decides
     * whether the add URL or the modify URL is used.
     */
    private var orderDetail: WarehouseOrderData? = null

    /**
     * 商品总价
     */
    var productTotalPrice: Double = 0.0
    /**
     * Despite its type name, this adapter lists StorehouseBean rows for the warehouse dropdown
     * (cv_store), not suppliers.
     */
    private var searchAdapter: SupplierSearchDataAdapter<T>? = null
    private var storeBean: StorehouseBean? = null
    private var supplierBean: SupplierSearchBean? = null

    /** 合计数量 */
    var totalNum: Int = 0
    /** 合计总金额 */
    var totalPrice: Double = 0.0
    /**
     * Per-sku stock taken from an edited order. It is cleared to null for new orders.
     */
    var beforeEditSkuStock: HashMap<String, Int>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_reserve_warehousing
    }

    /**
     * Consumes the global handoff once. The order is taken through DeepCopyUtils and
     * Constants.intentData is then cleared, so neither a later initView nor onRestart loads the
     * same order again.
     */
    override fun init() {
        super.init()
        val intentData: Serializable? = Constants.intentData
        if (intentData != null) {
            orderDetail = DeepCopyUtils.copy(intentData) as WarehouseOrderData
            Constants.intentData = null
        }
    }

    /**
     * Same handoff as init, but called when the view already exists. It therefore calls initLazy
     * straight away to refill the page before clearing the global.
     */
    fun onRestart() {
        val intentData: Serializable? = Constants.intentData
        if (intentData != null) {
            orderDetail = DeepCopyUtils.copy(intentData) as WarehouseOrderData
            initLazy()
            Constants.intentData = null
        }
    }

    /**
     * Order matters here. initAdapter creates searchAdapter, which initStore uses to mark the
     * saved warehouse as selected. initSupplierView attaches the footer that sets
     * mTvSupplierNoData before any search reply can use it.
     */
    override fun initView(view: View?) {
        super.initView(view)
        initEventBus()
        initAdapter()
        initListener()
        initSupplierView()

        // Defaults (current user as purchaser, saved warehouse, server default supplier) are
        // loaded only for a blank page. A page filled from an order gets these values from
        // setPageData instead.
        if (Constants.intentData == null && orderDetail == null) {
            initEmployee()
            initStore()
            getDefaultSupplier()
        }
        val moveViewUtils: MoveViewUtils  =  MoveViewUtils()
        val view: ImageView = requireView().findViewById(R.id.iv_product_chose)
        moveViewUtils.initProductChoseLotion(mContext, view)
    }

    /**
     * An order that has no id still fills the page through setPageData, but comeFromEdit stays
     * false, so it is saved as a new order.
     */
    override fun initLazy() {
        super.initLazy()
        orderDetail?.let {
            comeFromEdit = !it.id.isNullOrEmpty()
            setPageData(it)
        }
    }

    /**
     * Purchaser defaults to the logged-in user. Later, setSupplierData or setPageData may
     * overwrite it.
     */
    private fun initEmployee() {
        employeeBean = CustBean()
        employeeBean!!.employeeId = MUserManager.getUserID()
        employeeBean!!.employeeName = MUserManager.getUserName()
        val view: TextView = requireView().findViewById(R.id.tv_creator)
        view.text = employeeBean!!.employeeName
    }

    /**
     * Clears the warehouse label first. It then shows the warehouse stored in MUserManager only
     * when both its id and its name are non-empty. Otherwise the label stays empty and storeBean
     * keeps whatever MUserManager returned.
     */
    private fun initStore() {
        val view: TextView = requireView().findViewById(R.id.tv_store)
        view.text = ""
        storeBean = MUserManager.getStorehouse()
        if (!storeBean?.id.isNullOrEmpty()
                && !storeBean?.storageName.isNullOrEmpty()) {
            val view: TextView = requireView().findViewById(R.id.tv_store)
            view.text = storeBean?.storageName
            searchAdapter?.setSelectId(storeBean?.id)
        }
    }

    /**
     * Sets up the supplier dropdown (cv_supplier) under the search field. The text watcher below
     * drives searchSupplierData, and a click on a result fills the field.
     */
    private fun initSupplierView() {
        val view: RecyclerView = requireView().findViewById(R.id.rv_supplier)
        view.setLayoutManager(LinearLayoutManager(mContext))
        val decoration: DividerItemDecoration =
                DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rv_supplier).addItemDecoration(decoration)
        mSupplierAdapter = SupplierSearchDataAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_supplier).adapter = mSupplierAdapter
        // Hides the dropdown and sets isSearchSupplier to false before setSupplierData calls
        // setText. Without this, filling the field would start a new search and reopen the list.
        mSupplierAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener {
            adapter: BaseQuickAdapter<*, *>, _: View?, position: Int ->
            requireView().findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
            isSearchSupplier = false
            val bean: Any? = adapter.data[position]
            if (bean is SupplierSearchBean) {
                setSupplierData(bean)
            }
            hideEdit()
        })
        mSupplierAdapter!!.addFooterView(getFootView())
        requireView().findViewById<EditText>(R.id.et_supplier).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val s: String = s.toString().trim()
                // Emptying the field, whether by the user or by clearSelectSupplier or a reset,
                // drops the chosen supplier and the dropdown. Confirm will then ask for a supplier
                // again.
                if (s.isEmpty()) {
                    requireView().findViewById<ImageView>(R.id.iv_clear_supplier).visibility = View.GONE
                    supplierBean = null
                    mSupplierAdapter?.setNewData(null)
                    requireView().findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
                    return
                }
                requireView().findViewById<ImageView>(R.id.iv_clear_supplier).visibility = View.VISIBLE
                // This consumes the one-shot guard. Exactly one text change after a programmatic
                // fill is skipped, and later typing searches again.
                if (!isSearchSupplier) {
                    isSearchSupplier = true
                    return
                }
                searchSupplierData(s)
            }
        })
    }

    /**
     * Shows at most 20 characters of the name. A 25-character name is shown as its first 20
     * characters plus "...", while supplierBean keeps the full object. When the supplier carries
     * both an employeeId and an employeeName, that employee replaces the current purchaser.
     */
    private fun setSupplierData(item: SupplierSearchBean) {
        val s: String = if (item
                        .name.length > 20
        ) item
                .name.substring(0, 20) + "..." else item
                .name
        requireView().findViewById<EditText>(R.id.et_supplier).setText(s)
        requireView().findViewById<EditText>(R.id.et_supplier).setSelection(s.length)
        supplierBean = item
        if (!item
                .employeeId.isNullOrEmpty() && !item
                .employeeName.isNullOrEmpty()
        ) {
            employeeBean = CustBean()
            employeeBean!!.employeeId = item.employeeId
            employeeBean!!.employeeName = item.employeeName
            val view: TextView = requireView().findViewById(R.id.tv_creator)
            view.text = employeeBean!!.employeeName
        }
    }

    /**
     * Returns at once for an edited order so that its own supplier is kept. Network errors are
     * ignored, and the field just stays empty.
     */
    private fun getDefaultSupplier() {
        if (comeFromEdit) {
            return
        }
        val flowable = MyRetrofit.
        //创建调用API的对象
        createWarehouse.getDefaultSupplier()
                .compose(RxSchedulers.compose())
        rxManager.subscribe(
                flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
                        .subscribe(
                                Consumer { httpPSResponse: HttpPSResponse<*> ->
                                    getDefaultSupplierSuccess(httpPSResponse)
                                },
                                Consumer<Throwable> { }
                        ))
    }

    /**
     * Applies the default only when both its name and its id are non-empty. The guard is cleared
     * first so that the setText does not start a search.
     */
    private fun getDefaultSupplierSuccess(httpPSResponse: HttpPSResponse<*>) {
        val bean: SupplierSearchBean? = httpPSResponse.data as SupplierSearchBean?
        bean?.let {
            if (it
                    .name.isNotEmpty()
            && it
                    .id.isNotEmpty()
            ) {
                isSearchSupplier = false
                setSupplierData(it)
            }
        }
    }

    /**
     * Footer of the supplier dropdown. It holds the "no data" text that searchSupplierSuccess
     * toggles, and a button that opens the H5 add-supplier page.
     */
    private fun getFootView(): View {
        val footerView: View = View.inflate(mContext, R.layout.item_supplier_footer, null)
        mTvSupplierNoData = footerView.findViewById(R.id.iv_no_data)
        footerView.findViewById<FrameLayout>(R.id.fl_add_cust).setOnClickListener { v: View? ->
            JumpUtil.jumpH5MakeTitleActivity(
                    MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/supplier-add"
            )
        }
        return footerView
    }

    /**
     * Counts skus whose quantity is zero or negative (the return side) against all skus. Example:
     * quantities 3, -1 and -2 give 2 of 3, so fromReturn is false. Quantities -1 and -4 give 2 of
     * 2, so it is true. An empty list gives 0 == 0, which is also true.
     */
    private fun dealButton() {
        var totalSkuNum: Int = 0
        var offSaleSkuNum: Int = 0
        for (productVo: ProductBeanNew in mAdapter.getData()!!) {
            totalSkuNum += productVo.skuList.size
            val thisGoodsSizeStock: MutableList<ProductSkuAos> = ArrayList<ProductSkuAos>()
            for (stock: ProductSkuAos? in productVo.skuList) {
                if (stock!!.stockNum <= 0) {
                    thisGoodsSizeStock.add(stock!!)
                }
            }
            offSaleSkuNum += thisGoodsSizeStock.size
        }
        //全部为退货
        fromReturn = offSaleSkuNum == totalSkuNum
    }

    /**
     * Asks for confirmation first. The map key is read through getItem(i) before
     * mAdapter.remove(i), because the row must still exist to give its goodsId.
     */
    private fun removeItemData(i: Int) {
        PSMsgDialog(mContext)
                .setTitle("温馨提示")
                .setMsg("是否确认删除？")
                .setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        mSelectGoodsMap.remove(mAdapter.getItem(i)?.goodsId)
                        mAdapter.remove(i)
                    }

                    override fun onBtnCancelClick() {}
                }).show()
    }

    /**
     * Opens the remark editor with the current warehouse id and the row's existing remark.
     * MainProductRemarksOkListener gets both the row and this fragment to apply the result.
     */
    fun showRemarkDialog(position: Int) {
        val bean: ProductBeanNew = mAdapter.getData().get(position) as ProductBeanNew
        //备注
        MainProductRemarksDialog(mContext, storeBean?.id, bean.remark)
                .setBtnOkListener_2(
                        MainProductRemarksOkListener(
                                bean, this
                        )
                ).show()
    }

    /**
     * Sets up the product list, its long-press and child-click actions, and the warehouse dropdown
     * that shares the search-list layout.
     */
    private fun initAdapter() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_list).setRefreshHeader(ClassicsHeader(mContext))
        initSrlListRefresh()
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_list)
                .addItemDecoration(WarehouseItemDecoration())

        //适配器
        mAdapter = WarehousingAdapterNew()


        val rvList: RecyclerView = requireView().findViewById(R.id.rv_list)
        rvList.adapter = mAdapter
        // Long-press opens a non-cancelable sheet with remark and delete. Returning true consumes
        // the long press.
        mAdapter?.setOnItemLongClickListener { _, _, pos ->
            ActionSheetDialog(mContext)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(
                        "备注",
                        ActionSheetDialog.SheetItemColor.Blue,
                        { showRemarkDialog(pos) })
                .addSheetItem(
                        "删除",
                        ActionSheetDialog.SheetItemColor.Blue,
                        { removeItemData(pos) })
                .show()
            true
        }
        mAdapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>?, view: View, pos: Int ->
            when (view.id) {
                // Tapping the shade over a row asks for its deletion through the same confirm
                // dialog as the long-press delete.
                R.id.fl_shade -> removeItemData(pos)
            }
        }
        // Quantity edits only recompute fromReturn here. The totals are recomputed separately when
        // a SumPriceEvent arrives.
        mAdapter?.setNumChangeListener { dealButton() }
        requireView().findViewById<RecyclerView>(R.id.recycle_search).layoutManager = LinearLayoutManager(mContext)
        val decoration: DividerItemDecoration =
            DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.recycle_search).addItemDecoration(decoration)
        searchAdapter = SupplierSearchDataAdapter<T>()
        requireView().findViewById<RecyclerView>(R.id.recycle_search).adapter = searchAdapter
        // Picking a warehouse also saves it through MUserManager.saveStorehouse, so initStore
        // shows it again on the next blank page.
        searchAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener {
            adapter: BaseQuickAdapter<*, *>, view: View?, position: Int ->
            requireView().findViewById<CardView>(R.id.cv_store).visibility = View.GONE
            val bean: Any? = adapter.data[position]
            if (bean is StorehouseBean) {
                val view1: TextView = requireView().findViewById(R.id.tv_store)
                view1.text = bean.storageName
                storeBean = bean
                MUserManager.saveStorehouse(bean)
                searchAdapter?.setSelectId(storeBean?.id)
            }
        })
    }

    /**
     * 新建供应商
     */
    private fun requestAddAttribute(data: String) {
        // Creates a supplier with just the typed name and marks it enabled. Server errors are
        // shown as a toast.
        val bean: SupplierBean = SupplierBean()
        bean.name = data
        bean.isEnable = true

        //网络请求
        val flowable = MyRetrofit.
        //创建调用API的对象
        create.addSupplier(bean)
                .compose(RxSchedulers.compose())

        //发起网络请求并通过as方法绑定到scopeProvider的生命周期
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer { bean: SupplierBean? -> requestAddAttributeSuccess(bean) },
                        Consumer { e: Throwable -> ToastUtils.showToast(e.message) })
    }

    /**
     * Adopts the new supplier only when the server returned an id, building the search bean
     * positionally. Because isSearchSupplier is not cleared here, the setText that follows passes
     * through the watcher and starts a search for that name.
     */
    private fun requestAddAttributeSuccess(bean: SupplierBean?) {
        bean?.id?.let {
            supplierBean = SupplierSearchBean(bean.name ?: "", "0", "",
            "", it, bean.isDefault)
            val view: EditText = requireView().findViewById(R.id.et_supplier)
            view.setText(bean.name ?: "")
        }
    }

    /**
     * Every clickable view routes through onClick. The checkbox needs no handler, because its
     * state is read only when confirming.
     */
    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_product_chose).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_store).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_creator).setOnClickListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_list).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_clear_supplier).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        requireView().findViewById<CheckBox>(R.id.cb_select).setOnCheckedChangeListener { _, _ ->

        }
    }

    /**
     * 隐藏适配器选择界面
     */
    private fun goneSearchDialog() {
        //隐藏仓库
        if (requireView().findViewById<CardView>(R.id.cv_store).visibility == View.VISIBLE) {
            // Called at the start of every onClick, so any click on these views first closes
            // whichever dropdown is open.
            requireView().findViewById<CardView>(R.id.cv_store).visibility = View.GONE
        }
        //隐藏供应商
        if (requireView().findViewById<CardView>(R.id.cv_supplier).visibility == View.VISIBLE) {
            requireView().findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
        }
    }


    /**
     * 根据供应商搜索
     */
    private fun searchSupplierData(searchWord: String) {
        //封装请求数据
        val map: HashMap<String, Any> = HashMap()
        // Fetches the first page of up to 1000 enabled suppliers that match the typed word. Paging
        // is not continued.
        map["pageNo"] = "1"
        map["pageSize"] = "1000"
        map["isEnable"] = true
        map["searchWord"] = searchWord
        val flowable = MyRetrofit.
        createWarehouse.searchSuppliers(map)
                .compose(RxSchedulers.compose())
        //发起网络请求并通过as方法绑定到scopeProvider的生命周期
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ data: ResultData<*> -> searchSupplierSuccess(data) }) { e: Throwable -> ToastUtils.showToast(e.message) }
    }

    /**
     * A reply that arrives after a programmatic fill is dropped, and the guard is re-armed.
     * Otherwise the dropdown opens, and an empty or null list shows the footer's no-data text
     * instead of rows.
     */
    private fun searchSupplierSuccess(data: ResultData<*>) {
        if (!isSearchSupplier) {
            isSearchSupplier = true
            return
        }
        requireView().findViewById<CardView>(R.id.cv_supplier).visibility = View.VISIBLE
        if (!data.list.isNullOrEmpty()) {
            mTvSupplierNoData.visibility = View.GONE
            mSupplierAdapter?.setNewData(data.list as List<T>)
        } else {
            mTvSupplierNoData.visibility = View.VISIBLE
            mSupplierAdapter?.setNewData(null)
        }
    }

    /**
     * 获取员工列表
     */
    internal fun requestSearchEmployee(searchWord: String? = null) {
        //封装请求数据
        val map: HashMap<String, Any> = HashMap()
        // Same paging as the supplier search. The search word is sent only when it is non-empty,
        // so the onClick call with no argument lists all enabled employees.
        map["pageNo"] = "1"
        map["pageSize"] = "1000"
        map["isEnable"] = true
        if (!searchWord.isNullOrEmpty()) {
            map["searchWord"] = searchWord
        }

        //网络请求
        val flowable = MyRetrofit.
        //创建调用API的对象
        createWarehouse.employeesSearch(map)
                .compose(RxSchedulers.compose())

        //发起网络请求并通过as方法绑定到scopeProvider的生命周期
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(
                        { beans: List<CustBean> -> requestSearchEmployeeSuccess(beans as MutableList<CustBean>) },
                        Consumer { e: Throwable -> ToastUtils.showToast(e.message) })
    }

    /**
     * The dialog is created once and kept. Later replies replace its data and show it again, and
     * EmployeeOkListener applies the choice back to this fragment.
     */
    private fun requestSearchEmployeeSuccess(beans: MutableList<CustBean>?) {
        if (employeeDialog == null) {
            employeeDialog = EmployeeChoseDialog(mContext, beans!!)
            employeeDialog!!.setBtnOkListener(EmployeeOkListener(this))
            employeeDialog!!.show()
        } else {
            employeeDialog?.setNewData(beans as List<CustBean>)
            employeeDialog?.show()
        }
    }

    /**
     * 获取仓库列表
     */
    private fun getStorehouseManagerData() {
        //封装请求数据
        val map: HashMap<String, Any> = HashMap()
        // Lists the warehouses the user has permission for. Both a reply and an error open the
        // dropdown; an error shows it with no rows.
        map["pageNo"] = "1"
        map["pageSize"] = "1000"
        map["isEnable"] = true
        val flowable = MyRetrofit.
        //创建调用API的对象
        createWarehouse.getPermissionStorehouseManagerData(map)
                .compose(RxSchedulers.compose())
        //发起网络请求并通过as方法绑定到scopeProvider的生命周期
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(
                        { data: ResultData<*> ->
                            requireView().findViewById<CardView>(R.id.cv_store).visibility = View.VISIBLE
                            searchAdapter?.setNewData(data.list as List<T>)
                        },
                        Consumer {
                            requireView().findViewById<CardView>(R.id.cv_store).visibility = View.VISIBLE
                            searchAdapter?.setNewData(null)
                        })
    }

    /**
     * Handles purchaser, warehouse, clear-supplier, add-product and confirm clicks after closing
     * any open dropdown.
     */
    override fun onClick(view: View?) {
        goneSearchDialog()
        when (view?.id) {
            R.id.tv_creator -> {
                requestSearchEmployee()
            }
            R.id.tv_store -> {
                getStorehouseManagerData()
            }
            R.id.iv_clear_supplier -> {
                clearSelectSupplier()
            }
            R.id.iv_product_chose -> {
                // Adding products needs a warehouse first. Its id and the
                // WAREHOUSING_RESERVE_COMING type are passed on, and that same type is the filter
                // the event handlers below use to accept the results.
                storeBean?.id?.let {
                    JumpUtil.jumpProductSearchActivityForWarehousing(
                        it,
                        Constants.WAREHOUSING_RESERVE_COMING
                    )
                } ?: ToastUtils.showToast("请选择仓库")
            }
            R.id.btn_confirm -> {
                // Checks run in a fixed order: purchaser, then supplier, then warehouse, then
                // goods. The first one that is missing stops the confirm with a toast.
                if (employeeBean?.employeeId.isNullOrEmpty()) {
                    ToastUtils.showToast("请选择采购人")
                    return
                }
                if (supplierBean?.id.isNullOrEmpty()) {
                    ToastUtils.showToast("请选择供应商")
                    return
                }
                if (storeBean?.id.isNullOrEmpty()) {
                    ToastUtils.showToast("请选择仓库")
                    return
                }
                if (mAdapter.data.isEmpty()) {
                    // With no goods, the order may still go on only when the pay checkbox is
                    // ticked. It then goes straight to saveOrderFinal with the empty list and
                    // skips the sku check.
                    if (requireView().findViewById<CheckBox>(R.id.cb_select).isChecked) {
                        saveOrderFinal(mAdapter.data!!)
                    } else {
                        ToastUtils.showToast("请选择商品")
                    }
                    return
                }
                getValidSkuIds(mAdapter.data!!)
            }
        }
    }

    /**
     * Sends the distinct skuIds of all rows to the server, which returns the ones still valid. A
     * row with no valid sku is disabled unless it came from the edited order. Otherwise each sku
     * is enabled or disabled on its own. Example: skus A and B, with only A returned, give an
     * enabled row, A enabled, and B disabled unless B is comeFromEdit. Any new invalid item opens
     * the manual or automatic removal dialog; with none, the order moves on to saveOrderDealData.
     */
    fun getValidSkuIds(productVos: MutableList<ProductBeanNew>) {
        var isContainUnValid: Boolean = false
        var map: HashMap<String, Any> = HashMap()
        val list: MutableList<String> = ArrayList()
        for (productVo: ProductBeanNew in productVos) {
            for (stock: ProductSkuAos? in productVo.skuList) {
                // The contains check keeps each skuId once across rows, and null skuIds are
                // skipped by the let.
                if (!list.contains(stock!!.skuId)) {
                    stock.skuId?.let { list.add(it) }
                }
            }
        }
        map["skuIds"] = list
        // The loading dialog is hidden in both the success and the error callback.
        showLoadingDialog()
        val flowable = MyRetrofit.
            //创建调用API的对象
        createWarehouse.getValidSkuIds(map)
                .compose(RxSchedulers.compose())
        rxManager.subscribe(
                flowable.`as`(AutoDispose.autoDisposable(
                    scopeProvider)
                ).subscribe(
                        Consumer { list: List<String> ->
                            hideLoadingDialog()
                            for (productVo: ProductBeanNew in productVos) {
                                //判断单款下货号是否存在停售商品
                                var isAllSkuInvalid: Boolean = true
                                for (stock: ProductSkuAos? in productVo.skuList) {
                                    if (list.contains(stock!!.skuId)) {
                                        isAllSkuInvalid = false
                                    }
                                }
                                //单款下货号全部停售
                                if (isAllSkuInvalid) {
                                    productVo.isEnable = productVo.comeFromEdit
                                    //编辑带过来的不算无效商品
                                    if (!productVo.comeFromEdit) {
                                        isContainUnValid = true
                                    }
                                } else {
                                    productVo.isEnable = true
                                    for (stock: ProductSkuAos? in productVo.skuList) {
                                        if (list.contains(stock!!.skuId)) {
                                            //交集部分有效
                                            stock!!.isEnable = true
                                        } else {
                                            //编辑带过来的不算无效商品
                                            stock!!.isEnable = stock!!.comeFromEdit
                                            if (!stock!!.comeFromEdit) {
                                                //是停售货号
                                                isContainUnValid = true
                                            }
                                        }
                                    }
                                }
                            }
                            // Redraws the rows so that the enabled and disabled marks just set on
                            // rows and skus appear.
                            mAdapter.notifyDataSetChanged()

                            if (isContainUnValid) {
                                var msg: String
                                if (comeFromEdit) {
                                    msg = "新添加的商品存在被禁用的商品,可手动选择或者自动移除禁用商品"
                                } else {
                                    msg = "已选择的商品存在被禁用的商品,可手动选择或者自动移除禁用商品"
                                }
                                // Built on the current activity from AppManager rather than
                                // mContext. AutoRemoveOkListener gets the checked list and this
                                // fragment so it can remove the disabled goods.
                                PSMsgDialog(AppManager.getAppManager().currentActivity())
                                .setMsg(msg)
                                .setLeft("手动移除")
                                .setRight("自动移除")
                                .setBtnOkListener_2(
                                        AutoRemoveOkListener(
                                                productVos, this
                                        )
                                ).show()
                            } else {
                                saveOrderDealData()
                            }
                        },
                        Consumer { e: Throwable ->
                            hideLoadingDialog()
                            ToastUtils.showToast(GlobalApplication.getContext(), e.message)
                        }
                ))
    }

    /**
     * 保存采购单处理数据
     */
    private fun saveOrderDealData() {
        //复制一份新的数据进行处理
        val list: MutableList<ProductBeanNew> = DeepCopyUtils.copy(
                mAdapter.getData()
        )!!
        // Works on the list returned by DeepCopyUtils.copy, not on the adapter's own list, so
        // these removals only shape what is sent. Rows with num == 0 are dropped, and in the
        // remaining rows skus with quantity 0 are dropped. Negative quantities (returns) stay.
        val productIterator: MutableIterator<ProductBeanNew> = list.iterator()
        while (productIterator.hasNext()) {
            val productBeanNew: ProductBeanNew = productIterator.next()
            if (productBeanNew.num == 0) {
                productIterator.remove()
            } else {
                val skuIterator: MutableIterator<ProductSkuAos> = productBeanNew.skuList.iterator()
                while (skuIterator.hasNext()) {
                    val stock: ProductSkuAos = skuIterator.next()
                    if (stock.stockNum == 0) {
                        skuIterator.remove()
                    }
                }
            }
        }
        saveOrderFinal(list)
    }

    private fun saveOrderFinal(data: MutableList<ProductBeanNew>) {
        val warehouseOrderData: WarehouseOrderData
        // Editing fills orderDetail in place, so fields not set here, such as its id and version,
        // go along too. A new order is built from scratch. totalNum, productTotalPrice and
        // totalPrice are whatever sumTotal last computed.
        if (orderDetail != null) {
            orderDetail?.let {
                it.gmtCreate = gmtCreate
                it.productVos = data
                it.storageId = storeBean?.id
                it.supplierId = supplierBean?.id
                it.totalNum = totalNum

                // totalPrice and realAmount both come from the same sum, because sumTotal assigns
                // totalPrice = productTotalPrice.
                it.totalPrice = productTotalPrice.toString()
                it.realAmount = totalPrice.toString()
                it.purchaseType = if (fromReturn) "2" else "1"
            }
            warehouseOrderData = orderDetail!!
        } else {
            warehouseOrderData = WarehouseOrderData(
                productVos = data, storageId = storeBean?.id, supplierId = supplierBean?.id, totalNum = totalNum,
                totalPrice = productTotalPrice.toString(), purchaseType = (if (fromReturn) "2" else "1"),
                gmtCreate = gmtCreate, realAmount = totalPrice.toString()
            )
        }
        warehouseOrderData.apply {
            // Purchaser fields are copied only when one is set. The confirm checks have already
            // required it on this path.
            employeeBean?.let {
                employeeId = it.employeeId
                employeeName = it.employeeName
            }
        }
        // A ticked checkbox sends the order to the pay screen instead of saving it here.
        if (requireView().findViewById<CheckBox>(R.id.cb_select).isChecked) {
            JumpUtil.reserveWarehousePayActivity(mContext, warehouseOrderData)
        } else {
            warehousingSave(warehouseOrderData)
        }
    }

    /**
     * Scan events are shared with other screens, so only those tagged WAREHOUSING_RESERVE_COMING
     * are handled. The event's audio flag is kept for addGoodsData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProductsAddEvent(productsEvent: ScanAddProductsEvent) {
        if (productsEvent.type == Constants.WAREHOUSING_RESERVE_COMING) {
            isPlayAudio = productsEvent.isPlayAudio
            onSkuAddEventData(productsEvent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuAddSuccess(event: ScanAddSku) {
        if (event.type == Constants.WAREHOUSING_RESERVE_COMING) {
            isPlayAudio = true
            setTogether(event.productBeanNew)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuRemoveEvent(event: ScanRemoveSku) {
        // Undo of one scanned sku, tagged with this screen's type.
        if (event.type == Constants.WAREHOUSING_RESERVE_COMING) {
            removeScanProduct(event.productBeanNew)
        }
    }

    /**
     * 扫码撤销
     */
    private fun removeScanProduct(data: ProductBeanNew) {
        // Subtracts the undone quantity from the first matching goodsId and skuId and stops there.
        // Example: at 3, undoing 1 leaves 2. At 1, it leaves 0, and the sweep below removes the
        // sku.
        for (productVo: ProductBeanNew in mAdapter.getData()!!) {
            //相同商品
            if (productVo.goodsId == data.goodsId) {
                val sizeStock: ProductSkuAos? = productVo.skuList?.firstOrNull { it.skuId == data.skuId }
                if (sizeStock != null) {
                    sizeStock.stockNum = sizeStock.stockNum - data.num
                    break
                }
            }
        }

        // This sweep runs over all rows. It removes every sku at exactly 0, not only the one just
        // undone, and removes rows left with no skus together with their map key.
        val iterator: MutableIterator<ProductBeanNew> = mAdapter.getData()!!.iterator()
        while (iterator.hasNext()) {
            val productVo: ProductBeanNew = iterator.next()
            val sizeStockIterator: MutableIterator<ProductSkuAos> = productVo.skuList.iterator()
            while (sizeStockIterator.hasNext()) {
                val sizeStock: ProductSkuAos = sizeStockIterator.next()
                //删除数量为0的
                if (sizeStock.stockNum == 0) {
                    sizeStockIterator.remove()
                }
            }
            //删除规格为空的
            if (productVo.skuList.isEmpty()) {
                mSelectGoodsMap.remove(productVo.goodsId)
                iterator.remove()
            }
        }
        //更新适配器
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Reads only the first element of the event's code list, cast to SkuBeanListWithPresellType.
     * Its price fills both unitPrice and costPrice. The row's num is totalAfterNum. Each size of
     * each color becomes one sku, whose quantity is afterNum (0 when null) and whose maxStockNum
     * is the stock figure.
     */
    private fun onSkuAddEventData(productsEvent: ScanAddProductsEvent) {
        val codes = productsEvent.code
        val stockSkuAdd: SkuBeanListWithPresellType = (codes.get(0)) as SkuBeanListWithPresellType
        //预售
        val presellPrice: String? = stockSkuAdd.price
        val goodsName: String? = stockSkuAdd.goodsInfo.goodsName
        val manufacturerCode: String? = stockSkuAdd.goodsInfo.manufacturerCode
        val firstPic: String? = stockSkuAdd.goodsInfo.picUrl
        val totalStockNum: Int = stockSkuAdd.totalAfterNum
        val costPrice: String? = stockSkuAdd.price
        val priceList: ArrayList<PriceTypeItem>? = stockSkuAdd.goodsInfo.priceList
        val goodsId: String? = stockSkuAdd.goodsInfo.goodsId
        var productBeanNew: ProductBeanNew = ProductBeanNew(
                goodsId = goodsId, goodsName = goodsName ?: "", manufacturerCode = manufacturerCode ?: "", costPrice = costPrice,
                picUrl = firstPic ?: "", priceList = priceList ?: arrayListOf(), num = totalStockNum, unitPrice = presellPrice ?: ""
        )
        val sizeStockList: MutableList<ProductSkuAos> = java.util.ArrayList<ProductSkuAos>()
        val skulist: List<SkuProductStock>? = stockSkuAdd.skulist
        if (skulist != null) {
            for (stock: SkuProductStock in skulist) {
                for (stockSize: SizeStock? in stock.sizeStockList) {
                    val sizeStock: ProductSkuAos = ProductSkuAos(
                            stock.color, stock.colorId, stockSize!!.size, stockSize.sizeId, stockSize.skuId, stockSize.skuCode,
                            stockNum = stockSize.afterNum ?: 0, maxStockNum = stockSize.stockNum
                    )
                    sizeStockList.add(sizeStock)
                }
            }
        }
        // This cast holds because sizeStockList was created as java.util.ArrayList above.
        productBeanNew.skuList = sizeStockList as ArrayList<ProductSkuAos>

        checkSameGood(productBeanNew)
    }

    /**
     * 判断是否是同一商品
     *
     * @param productBeanNew
     */
    private fun checkSameGood(productBeanNew: ProductBeanNew) {
        // An existing key means a row for this goods is already on the list, so the add goes
        // through the duplicate check instead of adding a row.
        if (mSelectGoodsMap.containsKey(productBeanNew.goodsId)) {
            //存在同款
            addSameGood(productBeanNew)
        } else {
            addGoodsData(productBeanNew)
        }
    }

    /**
     * 添加相同商品的判断提示
     *
     * @param productBeanNew
     */
    private fun addSameGood(productBeanNew: ProductBeanNew) {
        //判断是否存在相同sku
        togetherSkuMsg.delete(0, togetherSkuMsg.length)
        // Lists every sku the new scan shares with the existing row, each line as "color,size"
        // with the quantity already on the list. Example: red/M already at 2 and scanned again
        // gives "red,M 2件<br>". Skus that are new to the row add nothing here.
        val oldProduct: ProductBeanNew? = mSelectGoodsMap.get(productBeanNew.goodsId)
        for (oldSkuBean: ProductSkuAos in oldProduct?.skuList ?: emptyList()) {
            for (newSkuBean: ProductSkuAos in productBeanNew.skuList) {
                if (oldSkuBean!!.skuId == newSkuBean.skuId) {
                    togetherSkuMsg.append(newSkuBean.color).append(",").append(newSkuBean.size)
                            .append(" ").append(oldSkuBean!!.stockNum).append("件<br>")
                }
            }
        }
        //相同sku
        val togetherSki: String = togetherSkuMsg.toString()
        // With overlap, the user chooses. "Continue" merges through setTogether. "Give up" posts
        // one ProductBeanNew per scanned sku with its quantity, so the scanner can undo them, then
        // tells capture to resume. Without overlap the merge happens silently.
        if (togetherSki.length > 0) {
            val msgs: StringBuffer = StringBuffer().append(
                    "以下款最近已添加，请核对是否为重复入库 <font color='#D52E2E'><br>"
            ).append(togetherSkuMsg).append("</font>")
            PSMsgDialog(AppManager.getAppManager().currentActivity())
                    .setMsg(Html.fromHtml(msgs.toString()))
                    .setLeft("放弃添加")
                    .setRight("继续添加")
                    .setBtnOkListener_2(object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            setTogether(productBeanNew)
                        }

                        override fun onBtnCancelClick() {
                            val productBeans: MutableList<ProductBeanNew> = java.util.ArrayList<ProductBeanNew>()
                            val skuList: List<ProductSkuAos>? = productBeanNew.skuList
                            if (skuList != null) {
                                for (skuBean: ProductSkuAos in skuList) {
                                    val productBN: ProductBeanNew = ProductBeanNew(
                                            goodsId = productBeanNew.goodsId, goodsName = productBeanNew.goodsName,
                                            manufacturerCode = productBeanNew.manufacturerCode, picUrl = productBeanNew.picUrl,
                                            size = productBeanNew.size, color = productBeanNew.color, num = skuBean.stockNum,
                                            skuId = skuBean.skuId
                                    )
                                    productBeans.add(productBN)
                                }
                            }
                            //需要还原，扫码返回时继续扫码
                            EventBus.getDefault().post(EventOnProductAddCancel(productBeans as ArrayList<ProductBeanNew>))
                            //需要还原，扫码返回时重新开启扫码
                            EventBus.getDefault().post(EventResumeCapture())
                        }
                    }).show()
        } else {
            setTogether(productBeanNew)
        }
    }

    /**
     * 扫码添加新的数据
     *
     * @param productBeanNew
     */
    private fun addGoodsData(productBeanNew: ProductBeanNew) {
        mSelectGoodsMap.put(productBeanNew.goodsId, productBeanNew)
        mAdapter.addData(0, productBeanNew as ProductBeanNew?)
        ToastUtils.showToast("添加成功")
        if (isPlayAudio) {
            playAddSuccessVoice()
        }
        //需要还原，扫码返回时重新开启扫码
        EventBus.getDefault().post(EventResumeCapture())
    }

    /**
     * 组装相同商品数据
     *
     * @param productBeanNew
     */
    fun setTogether(productBeanNew: ProductBeanNew) {
        if (!mAdapter.getData()!!.isEmpty()) {
            var isSame: Boolean = false
            val size: Int = mAdapter.getData()!!.size
            for (position: Int in 0 until size) {
                val data: ProductBeanNew? = mAdapter.getItem(position)
                if (data != null && data.goodsId == productBeanNew.goodsId) {
                    isSame = true
                    val productBean: ProductBeanNew? = mAdapter!!.getItem(position)
                    productBean!!.costPrice = productBeanNew.costPrice
                    //遍历老商品
                    for (oldSkuBean: ProductSkuAos in productBean!!.skuList) {
                        //遍历新商品
                        val newSkuBeanIterator: MutableIterator<ProductSkuAos> = productBeanNew.skuList.iterator()
                        while (newSkuBeanIterator.hasNext()) {
                            val newSkuBean: ProductSkuAos = newSkuBeanIterator.next()
                            if (oldSkuBean!!.skuId == newSkuBean.skuId) {
                                oldSkuBean.stockNum = oldSkuBean.stockNum + newSkuBean.stockNum
                                newSkuBeanIterator.remove()
                            }
                        }
                    }
                    //新sku直接添加
                    isSame = productBeanNew.skuList.isEmpty()
                    if (!isSame) {
                        productBean.skuList?.addAll(productBeanNew.skuList)
                    }
                    mAdapter!!.remove(position)
                    addGoodsData(productBean)
                    isSame = true
                    break
                }
            }
            if (!isSame) {
                addGoodsData(productBeanNew)
            }
        } else {
            addGoodsData(productBeanNew)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the QR scan started by getCategoryData. The scanned text is sent to the server,
        // and the returned order is tagged with the chosen category and opened on the stock
        // screen. A missing or empty result does nothing.
        if (requestCode == SCAN_REQUEST && resultCode == -1) {
            val resoultData: String? =
                if (data == null) null else data.getStringExtra("SCAN_RESULT")
            if (resoultData.isNullOrEmpty()) {
                return
            }
            showLoadingDialog()
            val flowable = MyRetrofit.
            createWarehouse.qrWarehousingGetData(
                    resoultData
            )
                    .compose(RxSchedulers.compose())
            //发起网络请求并通过as方法绑定到scopeProvider的生命周期
            flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe(
                            { bean: WarehouseOrderData ->
                                hideLoadingDialog()
                                bean.apply {
                                    saleCategoryId = choseCategoryId
                                }
                                JumpUtil.WarehousingStockActivity(
                                    bean
                                )
                            },
                            Consumer { e: Throwable ->
                                hideLoadingDialog()
                                ToastUtils.showToast(GlobalApplication.getContext(), e.message)
                            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSumTotalEvent(event: SumPriceEvent) {
        // Totals are recomputed only when this event arrives, not directly on list changes.
        sumTotal()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReserveWarehouseCleanEvent(event: ReserveWarehouseCleanEvent) {
        // The clean event only opens the confirm dialog. clearData resets the page only if the
        // user confirms.
        clearData()
    }

    /**
     * 计算合计按钮相关数据
     */
    private fun sumTotal() {
        // Quantities above 0 count as purchases and the others as returns. totalNum adds absolute
        // values, and the price adds costPrice × quantity with its sign. Example: +3 and +2 at
        // cost 10 plus -1 at cost 10 give 5 bought, 1 returned, totalNum 6 and 30 + 20 - 10 = 40.
        // A quantity of 0 goes to the return side but adds nothing.
        var totalSaleNum: Int = 0
        var totalBackNum: Int = 0
        totalNum = 0
        productTotalPrice = 0.0
        for (product: ProductBeanNew in mAdapter.getData()!!) {
            for (sizeStock: ProductSkuAos? in product.skuList ?: emptyList()) {
                if (sizeStock!!.stockNum > 0) {
                    totalSaleNum += sizeStock.stockNum
                } else {
                    totalBackNum += sizeStock.stockNum
                }
                totalNum += abs(sizeStock.stockNum)
                productTotalPrice += Arith.mul(MpsUtils.toDouble(product.costPrice), sizeStock.stockNum.toDouble())
            }
        }
        // Picks one of four labels: purchases only, returns only, both, or zero items when neither
        // side has a count.
        var title: String = (if (totalSaleNum > 0 && totalBackNum == 0) ("采购" + totalSaleNum + "件") else if (totalSaleNum == 0 && totalBackNum < 0) ("退" + abs(
                        totalBackNum
                ) + "件") else if (totalSaleNum > 0 && totalBackNum < 0) ("采购" + totalSaleNum + "件 , 退" + abs(
                        totalBackNum
                ) + "件") else "共0件")
        requireView().findViewById<TextView>(R.id.tv_total_cart_num).text = ("合计数量：" + title)
        totalPrice = productTotalPrice
        // The amount is shown only when the sensitive list includes cost-price permission;
        // otherwise it is masked as asterisks.
        requireView().findViewById<TextView>(R.id.tv_total_money).text = ("¥" + (if (Constants.
                        sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)
            ) MpsUtils.changeValue(totalPrice) else "***"))
    }

    /**
     * 关闭键盘
     */
    private fun hideEdit() {
        // Does nothing without a host activity or a focused view, so it is harmless when nothing
        // is being typed.
        val activity: FragmentActivity? = getActivity()
        if (activity == null || activity.getCurrentFocus() == null) {
            return
        }
        val imm: InputMethodManager =
            mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.getCurrentFocus()!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * 清空已选择的供应商
     */
    private fun clearSelectSupplier() {
        // After confirmation, emptying the field also runs the watcher's empty branch, which hides
        // the clear icon.
        PSMsgDialog(mContext)
            .setTitle("温馨提示")
            .setMsg("确认更换供应商？")
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    supplierBean = null
                    requireView().findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
                    mSupplierAdapter?.setNewData(null)
                    requireView().findViewById<EditText>(R.id.et_supplier).setText("")
                }

                override fun onBtnCancelClick() {}
            }).show()
    }

    /**
     * 清空采购页面数据
     */
    private fun clearData() {
        // Clears the order and the totals after confirmation, but keeps the warehouse and uuid. It
        // also leaves the purchaser null, so confirm will ask for one again until the user picks
        // one.
        PSMsgDialog(mContext)
            .setTitle("温馨提示")
            .setMsg("确认清空采购页面数据？")
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    orderDetail = null
                    supplierBean = null
                    requireView().findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
                    mSupplierAdapter?.setNewData(null)
                    requireView().findViewById<EditText>(R.id.et_supplier).setText("")
                    employeeBean = null
                    requireView().findViewById<TextView>(R.id.tv_creator).text = "请选择"
                    fromReturn = false
                    mAdapter.setNewData(null)
                    mSelectGoodsMap.clear()
                    gmtCreate = ""
                    totalNum = 0
                    totalPrice = 0.0
                    requireView().findViewById<TextView>(R.id.tv_total_money).text = "¥0"
                    requireView().findViewById<TextView>(R.id.tv_total_cart_num).text = "合计数量：0件"
                }

                override fun onBtnCancelClick() {}
            }).show()
    }

    /**
     * 采购或退货结算成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderResetEvent(event: ScanWarehousingFinishEvent) {
        // Resets the page without asking, after a save. It gets a new uniqueKey, and the purchaser
        // returns to the current user, while the warehouse stays as chosen.
        uuid = UUID.randomUUID().toString()
        initEmployee()
        orderDetail = null
        supplierBean = null
        requireView().findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
        mSupplierAdapter?.setNewData(null)
        requireView().findViewById<EditText>(R.id.et_supplier).setText("")
        mAdapter.setNewData(null)
        mSelectGoodsMap.clear()
        gmtCreate = ""
        totalNum = 0
        totalPrice = 0.0
        requireView().findViewById<TextView>(R.id.tv_total_money).text = "¥0"
        requireView().findViewById<TextView>(R.id.tv_total_cart_num).text = "合计数量：0件"
    }

    /**
     * Fills the page from an order. The supplier is set by text with the search guard cleared. The
     * purchaser and warehouse come from the order, or fall back to the current user and the saved
     * warehouse when the order has none.
     */
    private fun setPageData(bean: WarehouseOrderData) {
        if (!bean.supplierId.isNullOrEmpty()) {
            supplierBean = SupplierSearchBean()
            supplierBean?.apply {
                id = bean.supplierId ?: ""
                name = bean.supplier ?: ""
            }
            // Cleared before setText so that showing the order's supplier name does not open the
            // search dropdown.
            isSearchSupplier = false
            requireView().findViewById<EditText>(R.id.et_supplier).setText(bean.supplier)
        } else {
            supplierBean = null
            requireView().findViewById<EditText>(R.id.et_supplier).setText("")
        }

        employeeBean = CustBean()
        if (!bean.employeeId.isNullOrEmpty()) {
            employeeBean?.apply {
                employeeId = bean.employeeId
                employeeName = bean.employeeName
            }
            requireView().findViewById<TextView>(R.id.tv_creator).text = employeeBean?.employeeName
        } else {
            initEmployee()
        }
        if (!bean.storageId.isNullOrEmpty()) {
            storeBean = StorehouseBean()
            storeBean?.apply {
                id = bean.storageId ?: ""
                storageName = bean.storageString ?: ""
            }
            requireView().findViewById<TextView>(R.id.tv_store).text = bean.storageString
        } else {
            initStore()
        }
        // Copies fromReturn as it stands at this point, which is false unless dealButton has
        // already run for this page.
        mAdapter.fromReturn = fromReturn
        // Every loaded row goes into mSelectGoodsMap, so later scans of these goods merge into
        // them. In edit mode rows and skus are flagged comeFromEdit, and getValidSkuIds then never
        // counts them as invalid.
        bean.productVos?.forEach {
            mSelectGoodsMap[it.goodsId] = it
            if (comeFromEdit) {
                it.comeFromEdit = true
                it.skuList?.forEach { skuBean ->
                    skuBean.comeFromEdit = true
                }
            }
        }

        if (comeFromEdit) {
            mEditGoodsList = bean.productVos
            beforeEditSkuStock = bean.beforeEditSkuStock
        } else {
            beforeEditSkuStock = null
        }
        // This cast assumes productVos is a mutable list, because the adapter then owns it and
        // changes it in place.
        mAdapter.setNewData(bean.productVos as MutableList<ProductBeanNew>)
        gmtCreate = bean.gmtCreate ?: ""
        //编辑带过来实付
        if (comeFromEdit) {
            // An edited order that already has a non-zero paid amount opens with the pay checkbox
            // ticked, so confirm leads to the pay screen.
            if (!bean.paidAmount.isNullOrEmpty() && abs(bean.paidAmount!!.toDouble()) > 0) {
                requireView().findViewById<CheckBox>(R.id.cb_select).isChecked = true
            }
        }
    }

    /**
     *
     *采购单保存
     */
    private fun warehousingSave(warehouseOrderData: WarehouseOrderData) {
        // The id is sent whenever orderDetail exists. gmtCreate is sent only when it is set. Each
        // row is flattened into a WarehouseProductBean with one WarehouseSkuReq per sku.
        val map: HashMap<String, Any?> = HashMap()
        orderDetail?.let {
            map["id"] = it.id
        }
        map["storageId"] = warehouseOrderData.storageId
        map["supplierId"] = warehouseOrderData.supplierId
        map["employeeId"] = warehouseOrderData.employeeId
        if (gmtCreate.isNotEmpty()) {
            map["gmtCreate"] = gmtCreate
        }
        val list = ArrayList<WarehouseProductBean>()
        warehouseOrderData.productVos.forEach {
            val skuList = ArrayList<WarehouseSkuReq>()
            it.skuList.forEach { skuBean ->
                val skuReq = WarehouseSkuReq(
                    skuBean.color, skuBean.size, skuBean.skuId,
                    skuBean.skuCode, skuBean.stockNum
                )
                skuList.add(skuReq)
            }
            val bean = WarehouseProductBean(
                it.categoryId, it.categoryName, it.costPrice,
                it.goodsId, it.goodsName, it.manufacturerCode,
                it.picUrl, it.picUrls, it.priceList, it.remark,
                skuList
            )
            list.add(bean)
        }

        map["addPurchaseGoodsList"] = list
        // A new order sends uniqueKey, and an existing one sends its version. The same test also
        // picks the add URL or the modify URL below.
        if (orderDetail?.id.isNullOrEmpty()) {
            map["uniqueKey"] = uuid
        } else {
            map["version"] = orderDetail?.version
        }
        showLoadingDialog()
        val flowable = MyRetrofit.
        //创建调用API的对象
        createWarehouse
                .planWarehouseSave(if (orderDetail?.id.isNullOrEmpty())
                    Constants.RESERVE_WAREHOUSE_ORDER_ADD_URL
                else Constants.RESERVE_WAREHOUSE_ORDER_MODIFY_URL, map as HashMap<String, Any>)
                .compose( RxSchedulers.compose<HttpPSResponse<*>>())
        rxManager.subscribe(
                flowable.`as`(AutoDispose.autoDisposable( scopeProvider)).subscribe(
                        Consumer { httpPSResponse: HttpPSResponse<*> ->
                            hideLoadingDialog()
                            // The finish event posted here also reaches this fragment's
                            // onOrderResetEvent, which clears the page. The dialog that follows is
                            // non-cancelable, and its two choices are handled by
                            // WarehouseSuccessOkListener.
                            EventBus.getDefault().post(ScanWarehousingFinishEvent())
                            val warehouseOkListener = WarehouseSuccessOkListener(this@ReserveWarehouseFragment)
                            PSMsgDialog(mContext)
                                    .setTitle("结算成功")
                                    .setLeft("返回首页")
                                    .setRight("继续开采购订货单")
                                    .setMsg("当前订单已成功提交")
                                    .setWarehouseOkListener(warehouseOkListener)
                                    .setCancelable(false)
                                    .show()
                        },
                        Consumer { e: Throwable ->
                            ToastUtils.showToast(e.message)
                            hideLoadingDialog()
                        }))
    }

    /**
     * The sound is started only when it is not already playing, so quick repeated adds do not
     * restart it. After onDestroy the player is null, and the !! throws, which the catch swallows.
     */
    private fun playAddSuccessVoice() {
        try {
            if (!player?.isPlaying!!) {
                player?.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Frees the media player once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        player = null
    }

    /**
     * Pull-to-refresh has nothing to load, so it finishes at once with a 1 ms rebound. The
     * header-move callback posts EventScrollChange only on transitions. Example: with a header
     * height of 80, an offset of 160 (more than 150, and 80 beyond the header) posts true once.
     * Dropping back to 140 posts false once.
     */
    private fun initSrlListRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_list).setReboundDuration(1)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_list).setOnRefreshListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_list).finishRefresh()
        }
        var isRight = false
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_list).setOnMultiListener(object : SimpleMultiListener() {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more finishes only while the list is idle. During a scroll it stays open.
                if (requireView().findViewById<RecyclerView>(R.id.rv_list).scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_list).finishLoadMore()
                }
            }

            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                if (offset > 150 && offset - headerHeight > 50) {
                    if (!isRight) {
                        isRight = true
                        EventBus.getDefault().post(EventScrollChange(isRight))
                    }
                } else {
                    if (isRight) {
                        isRight = false
                        EventBus.getDefault().post(EventScrollChange(isRight))
                    }
                }
            }
        })
    }

    /**
     * Runs only after camera and storage permissions are granted; the three reject texts match the
     * three permissions in count.
     */
    @Permission(
        permissions = [
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ],
        rejects = [
            "app需请求相机权限提供拍照服务",
            "app需请求读写权限提供选择图片服务",
            "app需请求读写权限提供选择图片服务"
        ]
    )
    /**
     * Needs a BaseActivity host and a chosen warehouse. The capture screen gets this screen's type
     * and the warehouse id, and it returns its results through the scan events above.
     */
    internal fun scanAddClick() {
        if (mContext != null && mContext is
        BaseActivity
        ) {
            storeBean?.id?.let {
                JumpUtil
                    .jumpCaptureActivity(Constants.WAREHOUSING_RESERVE_COMING, it)
            } ?: ToastUtils.showToast("请选择仓库")
        }
    }

    @Permission(
        permissions = [
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ],
        rejects = [
            "app需请求相机权限提供拍照服务",
            "app需请求读写权限提供选择图片服务",
            "app需请求读写权限提供选择图片服务"
        ]
    )
    /**
     * Loads the sales categories. A single category is chosen automatically and opens either OCR
     * or the QR capture for SCAN_REQUEST. Any other count opens a chooser, and
     * CategoryChoseOkListener carries the OCR flag on to the next step.
     */
    private fun getCategoryData(comeFromOCR: Boolean) {
        showLoadingDialog()
        val flowable = MyRetrofit.
            //创建调用API的对象
        create.getCategoryData()
                .compose(RxSchedulers.compose())
        //发起网络请求并通过as方法绑定到scopeProvider的生命周期
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ beans: List<CategoryBean>? ->
                    hideLoadingDialog()
                    if (beans == null || beans.size != 1) {
                        //选择品类名称
                        CategoryChoseDialog(mContext, beans!!)
                            .setBtnOkListener_2(
                                CategoryChoseOkListener(
                                    this, comeFromOCR
                                )
                            ).show()
                    } else {
                        choseCategoryId = beans.get(0).saleCategoryId
                        if (comeFromOCR) {
                            JumpUtil.jumpOCRActivity(choseCategoryId)
                        } else {
                            JumpUtil.jumpCaptureActivity(this, SCAN_REQUEST)
                        }
                    }
                },
                        Consumer { e: Throwable ->
                            hideLoadingDialog()
                            ToastUtils.showToast(e.message)
                        }
                )
    }

    companion object {
        /**
         * Log tag with the class name.
         */
        val TAG: String = "ReserveWarehouseFragment"
    }
}
