/*
 * Builds a material purchase order: an inbound purchase when type is 1, a return when type is 2.
 * The order is then saved directly or handed to a payment activity. The user picks a supplier from
 * a live search, a storehouse and a buyer. Product rows arrive as AddProductsEvent posts, are
 * tracked by goodsId in mSelectGoodsMap and shown in mAdapter. SumPriceEvent posts make sumTotal
 * recompute the totals held in fields. On confirm the chosen SKU ids are checked against the
 * server and zero quantities are dropped from a deep copy before the order is built. An existing
 * order passed through Constants.intentData is copied in init and replayed into the views by
 * setPageData from initLazy.
 */
package com.peltafen.main.warehousing.matter

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.common.permission.Permission
import com.peltafen.common.utils.AppManager
import com.peltafen.common.utils.JSONUtil
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ResultData
import com.peltafen.main.data.SupplierSearchBean
import com.peltafen.main.event.SumPriceEvent
import com.peltafen.main.view.MainProductRemarksDialog
import com.peltafen.main.warehousing.SelectWriteOffListAdapter
import com.peltafen.main.warehousing.SupplierSearchDataAdapter
import com.peltafen.main.warehousing.pay.WarehousePaySuccessData
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ConversionUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.ActionSheetDialog
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.uber.autodispose.AutoDispose
import com.syvolio.core.AddProductsEvent
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.RolePermission
import com.syvolio.core.base.BaseUMengFragment
import com.syvolio.core.base.HttpPSResponse
import com.syvolio.core.data.CategoryBean
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.EventResumeCapture
import com.syvolio.core.data.MaterialWarehouseOrderData
import com.syvolio.core.data.MaterialWarehouseProductBean
import com.syvolio.core.data.MaterialWarehouseSkuReq
import com.syvolio.core.data.ProductBeanMaterial
import com.syvolio.core.data.ProductMaterialSkuAos
import com.syvolio.core.data.PurchaseWriteOffBean
import com.syvolio.core.data.ReserveWarehouseCleanEvent
import com.syvolio.core.data.ScanWarehousingFinishEvent
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.data.WarehouseOrderHxDelEvent
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.CategoryChoseDialog
import com.syvolio.core.dialog.EmployeeChoseDialog
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.HtmlUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MoveViewUtils
import com.syvolio.core.utils.MpsUtils
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registers the fragment with ARouter under this path so it can be opened by route.
 */
@Route(path = "/warehousing/MaterialWarehouseFragment")
class MaterialWarehouseFragment<T> : BaseUMengFragment(), View.OnClickListener {
    /**
     * type = 1 采购入库
     * type = 2 采购退货
     */
    val SCAN_REQUEST = 102
    /**
     * Request code for the write-off selection screen; onActivityResult matches on it to replace
     * mSelectHXData with the returned list.
     */
    val WRITE_OFF = 666
    /**
     * Read from the "type" argument in init, defaulting to 1. It sets the confirm label, whether
     * the supplier field takes typing, whether tv_write_off shows, which H5 route opens,
     * purchaseType on save and the sign of quantities sent on save.
     */
    public var type = 1
    /**
     * Created in initAdapter; its data list is the working set of product rows that sumTotal,
     * dealButton and the confirm flow all read.
     */
    internal lateinit var mAdapter: MaterialWarehouseAdapter
    lateinit var mTvSupplierNoData: TextView
    /**
     * One-shot flag that stops the next text change in et_supplier from starting a search. Code
     * that sets the field's text clears it first, and the text watcher or the search response sets
     * it back to true.
     */
    private var isSearchSupplier = true
    private lateinit var mRvWriteOff: RecyclerView
    /**
     * Selected write-off entries for the current supplier. It is replaced by a new list in
     * onActivityResult and setPageData rather than only cleared, so code should not hold on to an
     * old reference.
     */
    var mSelectHXData = ArrayList<PurchaseWriteOffBean>()
    var mWriteOffAdapter = SelectWriteOffListAdapter()
    /**
     * Deep copy of the order passed in through Constants.intentData. Non-null means an existing or
     * prefilled order; ProductBeanMaterialToWarehouseOrderData writes the current totals and
     * selections back into this same object.
     */
    private var orderDetail: MaterialWarehouseOrderData? = null
    private var supplierBean: SupplierSearchBean? = null
    private var storeBean: StorehouseBean? = null
    lateinit var customDatePicker: CustomDatePicker
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    internal var employeeBean: CustBean? = null
    /**
     * Creation time taken from a loaded order; when empty it is left out of the save request.
     */
    var gmtCreate = ""  //入库时间
    var employeeDialog: EmployeeChoseDialog? = null
    /**
     * Sent as saleCategoryId with a scanned order in onActivityResult; empty unless something sets
     * it.
     */
    var choseCategoryId = ""
    /**
     * Maps goodsId to the row added for it, so a product added again is recognised. Entries are
     * put in addGoodsData and setPageData, removed in removeItemData and cleared on reset.
     */
    internal var mSelectGoodsMap = HashMap<String, ProductBeanMaterial>()//防止重复添加
    /**
     * Despite the generic type it holds StorehouseBean items, cast when attached in initAdapter;
     * its click handler checks for StorehouseBean before using an item.
     */
    private var searchAdapter: SupplierSearchDataAdapter<T>? = null
    /**
     * Attachment value carried over from a loaded order and sent back unchanged in the order data
     * and the save request.
     */
    var enclosure: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_material_warehouse
    }

    /**
     * Takes Constants.intentData once: it is deep-copied into orderDetail and the shared slot is
     * nulled, so the same data is only taken up once this way. The copy keeps later edits away
     * from the caller's object.
     */
    override fun init() {
        super.init()
        Constants.intentData?.apply {
            orderDetail = DeepCopyUtils.copy(this) as MaterialWarehouseOrderData?
            enclosure = orderDetail?.enclosure
            Constants.intentData = null
        }
        // A missing arguments bundle or key gives type 1.
        type = arguments?.getInt("type", 1) ?: 1
    }

    /**
     * initAdapter must run before the rest because it creates mRvWriteOff (through getHeadView)
     * and searchAdapter. initStore and the write-off clearing reached from getDefaultSupplier use
     * those.
     */
    override fun initView(view: View?) {
        super.initView(view)
        initEventBus()
        initAdapter()
        initListener()
        initSupplierView()
        // init already nulled Constants.intentData when it held data, so this block runs only for
        // a new order: the buyer defaults to the logged-in user, the storehouse to the cached or
        // default one, and a default supplier is requested.
        if (Constants.intentData == null && orderDetail == null) {
            initEmployee()
            initStore()
            getDefaultSupplier() //优先默认供应商
        }
        MoveViewUtils().initProductChoseLotion(mContext, requireView().findViewById(R.id.iv_product_chose))
        // For returns the supplier field takes no typing; the supplier is then set from added
        // products in onProductsAddEvent or from a loaded order.
        if (type == 2) {
            requireView().findViewById<Button>(R.id.btn_confirm).text = "退货"
            requireView().findViewById<EditText>(R.id.et_supplier).setFocusable(false)
            requireView().findViewById<EditText>(R.id.et_supplier).setFocusableInTouchMode(false)
            requireView().findViewById<EditText>(R.id.et_supplier).hint = "请先选择退货物料"
        } else {
            requireView().findViewById<Button>(R.id.btn_confirm).text = "结算"
            requireView().findViewById<EditText>(R.id.et_supplier).setFocusable(true)
            requireView().findViewById<EditText>(R.id.et_supplier).setFocusableInTouchMode(true)
            requireView().findViewById<EditText>(R.id.et_supplier).hint =
                Html.fromHtml("请输入" + HtmlUtils.formatPrimary("供应商名称") + "或" + HtmlUtils.formatPrimary("手机号"))
        }
    }

    /**
     * An order with a non-empty id counts as an edit. comeFromEdit must be set before setPageData,
     * which uses it to mark rows and restore the pay checkbox.
     */
    override fun initLazy() {
        super.initLazy()
        if (orderDetail != null) {
            comeFromEdit = !orderDetail!!.id.isNullOrEmpty()
            setPageData(orderDetail!!)
        }
    }

    /**
     * Builds a new CustBean from the logged-in user rather than editing the current one, so a
     * buyer taken from a supplier or an order is replaced.
     */
    private fun initEmployee() {
        employeeBean = CustBean()
        employeeBean!!.employeeId = MUserManager.getUserID()
        employeeBean!!.employeeName = MUserManager.getUserName()
        requireView().findViewById<TextView>(R.id.tv_creator).text = employeeBean!!.employeeName
    }

    /**
     * Uses the storehouse cached by MUserManager only when it has both id and name. Otherwise it
     * asks for the default storehouse, which getStorehouseManagerData(true) then shows and caches.
     */
    private fun initStore() {
        requireView().findViewById<TextView>(R.id.tv_store).text = ""
        storeBean = MUserManager.getStorehouse()
        if (storeBean == null || storeBean!!.id.isNullOrEmpty() || storeBean!!.storageName.isNullOrEmpty()) {
            getStorehouseManagerData(true)
        } else {
            requireView().findViewById<TextView>(R.id.tv_store).text = storeBean!!.storageName
            searchAdapter?.setSelectId(storeBean!!.id)
        }
    }

    /**
     * Also sets the lateinit mRvWriteOff. clearSupplierWriteOffData, cleanSupplierEditText,
     * setHxListVisible and onOrderCopyEvent all use that field, so they may only run after this
     * header is built.
     */
    private fun getHeadView(): View {
        val headView = View.inflate(mContext, R.layout.item_write_off_header, null)
        mRvWriteOff = headView.findViewById(R.id.rl_hx)
        // Deleting an entry asks for confirmation first; the removal itself is done by
        // HeadDeleteListener with the adapter and position.
        mWriteOffAdapter.setOnItemChildClickListener { adapter, view, position ->
            PSMsgDialog(mContext).setTitle("温馨提示").setMsg("是否确认删除？")
                .setBtnOkListener_2(HeadDeleteListener(adapter, position, this)).show()
        }
        mRvWriteOff.addItemDecoration(
            DividerItemDecoration(GlobalApplication.getContext(), DividerItemDecoration.VERTICAL)
        )
        mRvWriteOff.layoutManager = LinearLayoutManager(mContext)
        mRvWriteOff.adapter = mWriteOffAdapter
        return headView
    }

    /**
     * 获取默认供应商
     */
    private fun getDefaultSupplier() {
        // An edited order keeps its own supplier, so the default is not fetched.
        if (comeFromEdit) {
            return
        }
        rxManager.subscribe(
            MyRetrofit.createWarehouse.getDefaultSupplier()
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ response: HttpPSResponse<SupplierSearchBean> ->
                    val data = response.data
                    // A default is accepted only with both name and id. Failures are ignored by
                    // the empty error consumer, leaving the supplier field empty.
                    if (data != null && !data.name.isNullOrEmpty() && !data.id.isNullOrEmpty()) {
                        isSearchSupplier = false
                        setSupplierData(data)
                    }
                }, Consumer {})
        )
    }

    /**
     * The supplier dropdown lists search results. Picking a different supplier goes through
     * changeSupplier, which resets write-off selections. Picking the current one only closes the
     * card and restores its truncated name, so the typed search text is replaced.
     */
    private fun initSupplierView() {
        requireView().findViewById<RecyclerView>(R.id.rv_supplier).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rv_supplier)
            .addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        mSupplierAdapter = SupplierSearchDataAdapter<T>()
        requireView().findViewById<RecyclerView>(R.id.rv_supplier).adapter = mSupplierAdapter as SupplierSearchDataAdapter<SupplierSearchBean>
        mSupplierAdapter?.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as SupplierSearchBean
            if (data.id != supplierBean?.id) {
                checkNeedShowChangeSupplier(1, data)
            } else {
                requireView().findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
                setSupplierName(supplierBean!!)
            }
        }
        // The footer holds the no-data label and the add-supplier entry, and it sets
        // mTvSupplierNoData, which the search response uses.
        mSupplierAdapter!!.addFooterView(getFootView())
        // Empty text while searching is allowed clears the supplier. Any other change shows the
        // clear icon and then either uses up the one-shot flag or searches. Example:
        // setSupplierName clears the flag and sets "ABC", so the watcher re-arms the flag and
        // returns without a request; the user's next keystroke searches.
        requireView().findViewById<EditText>(R.id.et_supplier).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val searchWord = s.toString().trim()
                if (isSearchSupplier && TextUtils.isEmpty(searchWord)) {
                    checkNeedShowChangeSupplier(2)
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_clear_supplier).visibility = View.VISIBLE
                    if (!isSearchSupplier) {
                        isSearchSupplier = true
                        return
                    }
                    searchSupplierData(searchWord)
                }
            }
        })
    }

    /**
     * Names over 12 characters are cut to their first 12 plus "..."; a 15-character name shows 12
     * characters and the dots. The flag is cleared before setText so the watcher does not start a
     * search for the shown name.
     */
    private fun setSupplierName(item: SupplierSearchBean) {
        val text = if (item.name.length > 12) {
            item.name.substring(0, 12) + "..."
        } else {
            item.name
        }
        isSearchSupplier = false
        requireView().findViewById<EditText>(R.id.et_supplier).setText(text)
        requireView().findViewById<EditText>(R.id.et_supplier).setSelection(text.length)
    }

    /**
     * The type parameter here shadows the fragment's type field: 1 switches to data (ignored when
     * data is null), any other value clears the supplier and its write-off selections.
     */
    private fun checkNeedShowChangeSupplier(type: Int, data: SupplierSearchBean? = null) {
        if (type == 1) {
            data?.apply {
                changeSupplier(this)
            }
        } else {
            clearSupplierData(true)
        }

    }

    /**
     * Closes the dropdown, applies the supplier and hides the soft keyboard that the search field
     * left open.
     */
    private fun changeSupplier(data: SupplierSearchBean) {
        requireView().findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
        setSupplierData(data)
        hideEdit()
    }

    /**
     * Holds SupplierSearchBean items even though it is typed with T; it is cast when attached to
     * rv_supplier and items are cast back on click.
     */
    var mSupplierAdapter: SupplierSearchDataAdapter<T>? = null
    /**
     * Applies a chosen supplier: it shows the balance text, red when isUnpaid and green otherwise.
     * It then clears write-off selections, which also posts SumPriceEvent. The write-off entry is
     * shown again only after that, because the clearing hides tv_write_off and view_line. A
     * supplier with both employee id and name also replaces the buyer.
     */
    private fun setSupplierData(item: SupplierSearchBean) {
        setSupplierName(item)
        supplierBean = item
        requireView().findViewById<TextView>(R.id.tv_amount).text = item.balancePriceDesc
        if (item.isUnpaid) {
            requireView().findViewById<TextView>(R.id.tv_amount)
                .setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_FE3D43))
        } else {
            requireView().findViewById<TextView>(R.id.tv_amount)
                .setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.green))
        }
        clearSupplierWriteOffData(true)
        if (type == 2) {
            requireView().findViewById<TextView>(R.id.tv_write_off).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_write_off).visibility = View.VISIBLE
        }
        requireView().findViewById<View>(R.id.view_line).visibility = View.VISIBLE
        if (!TextUtils.isEmpty(item.employeeId) && !TextUtils.isEmpty(item.employeeName)) {
            employeeBean = CustBean()
            employeeBean!!.employeeId = item.employeeId
            employeeBean!!.employeeName = item.employeeName
            requireView().findViewById<TextView>(R.id.tv_creator).text = employeeBean!!.employeeName
        }
    }

    /**
     * Passing false skips the SumPriceEvent; setPageData uses this while restoring an order.
     */
    private fun clearSupplierWriteOffData(needResetPrice: Boolean = true) {
        mSelectHXData.clear()
        mWriteOffAdapter.setNewData(null)
        mRvWriteOff.visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cl_hx).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_write_off).visibility = View.GONE
        requireView().findViewById<View>(R.id.view_line).visibility = View.GONE
        if (needResetPrice) {
            EventBus.getDefault().post(SumPriceEvent())
        }
    }

    /**
     * Toggles the selected write-off list open or closed.
     */
    private fun setHxListVisible() {
        mRvWriteOff.visibility = if (mRvWriteOff.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }


    /**
     * Tapping the add entry opens the H5 supplier creation page; the new supplier appears only
     * when a later search returns it.
     */
    private fun getFootView(): View {
        val footView = View.inflate(mContext, R.layout.item_supplier_footer, null)
        mTvSupplierNoData = footView.findViewById(R.id.iv_no_data)

        val mFlAdd = footView.findViewById<FrameLayout>(R.id.fl_add_cust)
        mFlAdd.setOnClickListener {
            JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/supplier-add")
        }
        return footView
    }

    /**
     * 初始化点击事件
     */
    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_product_chose).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_store).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_creator).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_clear_supplier).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_write_off).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_hx).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        requireView().findViewById<CheckBox>(R.id.cb_select).setOnCheckedChangeListener { buttonView, isChecked -> }
        // A touch on the product list closes the storehouse and supplier dropdowns; returning
        // false lets scrolling and item clicks carry on.
        requireView().findViewById<RecyclerView>(R.id.rv_list).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> goneSearchDialog()
            }
            false
        }
    }

    /**
     * Each dropdown card is hidden only if it is currently visible.
     */
    private fun goneSearchDialog() {
        if (requireView().findViewById<CardView>(R.id.cv_store).visibility == View.VISIBLE)
            requireView().findViewById<CardView>(R.id.cv_store).visibility = View.GONE
        if (requireView().findViewById<CardView>(R.id.cv_supplier).visibility == View.VISIBLE)
            requireView().findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
    }


    /**
     * 获取供应商
     * @param searchWord String
     */
    private fun searchSupplierData(searchWord: String) {
        // Asks for the first page of up to 1000 enabled suppliers matching the word; no further
        // pages are requested.
        val map = HashMap<String, Any?>()
        map["pageNo"] = "1"
        map["pageSize"] = "1000"
        map["isEnable"] = true
        map["searchWord"] = searchWord

        MyRetrofit.createWarehouse.searchSuppliers(map as HashMap<String, Any>)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer { data: ResultData<SupplierSearchBean> ->
                if (!isSearchSupplier) {
                    isSearchSupplier = true
                    return@Consumer
                }
                requireView().findViewById<CardView>(R.id.cv_supplier).visibility = View.VISIBLE
                // An empty or null list shows the no-data footer and clears old results; the card
                // opens in both cases.
                if (data.list.isNullOrEmpty()) {
                    mTvSupplierNoData.visibility = View.VISIBLE
                    mSupplierAdapter?.setNewData(null)
                } else {
                    mTvSupplierNoData.visibility = View.GONE
                    mSupplierAdapter?.setNewData(data.list as List<T>)
                }
            }, Consumer { e: Throwable ->
                ToastUtils.showToast(e.message)
            })
    }

    /**
     * searchWord is left out of the request when null or empty. The employee dialog is created on
     * the first response and reused afterwards with new data, so its listener is attached only
     * once.
     */
    internal fun requestSearchEmployee(searchWord: String? = null) {
        val map = HashMap<String, Any?>()
        map["pageNo"] = "1"
        map["pageSize"] = "1000"
        map["isEnable"] = true
        if (searchWord?.isNotEmpty() == true) {
            map["searchWord"] = searchWord
        }
        MyRetrofit.createWarehouse.employeesSearch(map as HashMap<String, Any>)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer { list: List<CustBean> ->
                if (employeeDialog == null) {
                    employeeDialog = EmployeeChoseDialog(mContext, list)
                    employeeDialog!!.setBtnOkListener(EmployeeListener(this))
                    employeeDialog!!.show()
                } else {
                    employeeDialog!!.setNewData(list)
                    employeeDialog!!.show()
                }
            }, Consumer { e: Throwable ->
                ToastUtils.showToast(e.message)
            })
    }

    /**
     * 点击事件
     * @param v View
     */
    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        // Runs for every click, so opening one dropdown or action closes the other dropdown first.
        goneSearchDialog()
        when (v?.id) {
            R.id.tv_creator -> {
                requestSearchEmployee()
            }

            R.id.tv_store -> {
                getStorehouseManagerData()
            }

            R.id.iv_clear_supplier -> {
                clearSelectSupplier()
            }

            R.id.tv_write_off -> {
                // The write-off screen needs the WAREHOUSE_MATTER_HX role permission.
                if (RolePermission.WAREHOUSE_MATTER_HX !in Constants.rolePermissionData) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                // The order id is passed only when editing; a new order sends an empty string.
                var orderId: String? = ""
                if (comeFromEdit) {
                    orderId = orderDetail?.id
                }
                // The return inside let skips the toast, so the toast appears only when there is
                // no supplier or its id is null. The chosen list comes back through
                // onActivityResult under WRITE_OFF.
                supplierBean?.apply {
                    id?.let {
                        JumpUtil.jumpPurchaseWriteOffActivity(
                            this@MaterialWarehouseFragment, WRITE_OFF, it,
                            name, mSelectHXData,
                            orderId, true
                        )
                        return
                    }
                }
                ToastUtils.showToast("请选择供应商")
            }

            R.id.cl_hx -> {
                if (RolePermission.WAREHOUSE_MATTER_HX !in Constants.rolePermissionData) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                setHxListVisible()
            }

            // A storehouse is required. The query string is built up step by step: for type 2 with
            // supplier s1 and store w1 it becomes "?type=returned&supplierId=s1&storeId=w1". The
            // current rows go along as JSON from TransmitH5Data.
            R.id.iv_product_chose -> {
                if (storeBean?.id.isNullOrEmpty()) {
                    ToastUtils.showToast("请选择仓库")
                    return
                }
                var isReturned = "?type=add"
                if (type == 2) {
                    isReturned = "?type=returned"//退货
                }
                if (!supplierBean?.id.isNullOrEmpty()) {
                    isReturned = "$isReturned&supplierId=${supplierBean?.id}"
                }
                if (!storeBean?.id.isNullOrEmpty()) {
                    isReturned = "$isReturned&storeId=${storeBean?.id}"
                }
                JumpUtil.jumpH5WithTitleFullScreanActivity(
                    MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/material/material-warehousing" + isReturned,
                    "",
                    false,
                    TransmitH5Data()
                )
            }

            // Checks run in order: permission, buyer, supplier, storehouse. An empty product list
            // continues only when cb_select is checked; saveOrderFinal then opens the payment
            // activity with no rows. Otherwise the SKU ids are checked against the server first.
            R.id.btn_confirm -> {
                if (RolePermission.MATTER_WAREHOUSE_PAY !in Constants.rolePermissionData) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                if (employeeBean == null || employeeBean!!.employeeId.isNullOrEmpty()) {
                    ToastUtils.showToast("请选择采购人")
                    return
                }
                if (supplierBean == null || supplierBean!!.id.isNullOrEmpty()) {
                    ToastUtils.showToast("请选择供应商")
                    return
                }
                if (storeBean == null || storeBean!!.id.isNullOrEmpty()) {
                    ToastUtils.showToast("请选择仓库")
                    return
                }
                if (mAdapter.data.isEmpty()) {
                    val checkBox = requireView().findViewById<CheckBox>(R.id.cb_select)
                    if (checkBox.isChecked) {
                        saveOrderFinal(mAdapter.data)
                    } else {
                        ToastUtils.showToast("请选择商品")
                    }
                    return
                }
                getValidSkuIds(mAdapter.data)
            }
        }
    }

    /**
     * Serialises the current rows into the same shape the save request uses, with quantities as
     * absolute values. When orderDetail is set, this call also writes the current totals and
     * selections into it.
     */
    fun TransmitH5Data(): String {
        return Gson().toJson(
            warehouseOrderDataToProductVos(
                ProductBeanMaterialToWarehouseOrderData(
                    mAdapter.data as MutableList<ProductBeanMaterial>
                )
            )
        )
    }

    /**
     * 分类选择弹框
     *
     * @param comeFromOCR true 跳转OCR识别，false 跳转扫码
     */
    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = [
            "app需请求相机权限提供拍照服务",
            "app需请求读写权限提供选择图片服务",
            "app需请求读写权限提供选择图片服务"
        ]
    )
    private fun getCategoryData(comeFromOCR: Boolean) {
        showLoadingDialog()
        MyRetrofit.create.getCategoryData()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer { list: List<CategoryBean> ->
                hideLoadingDialog()
                if (list.size == 1) {
                    choseCategoryId = list[0].saleCategoryId
                    if (comeFromOCR) {
                        JumpUtil.jumpOCRActivity(choseCategoryId)
                    } else {
                        JumpUtil.jumpCaptureActivity(this@MaterialWarehouseFragment, SCAN_REQUEST)
                    }
                } else {
                    val dialog = CategoryChoseDialog(mContext, list)
                    dialog.setBtnOkListener_2(CategoryListener(this@MaterialWarehouseFragment, comeFromOCR)).show()
                }
            }, Consumer { e: Throwable ->
                hideLoadingDialog()
                ToastUtils.showToast(e.message)
            })
    }


    /**
     * Gathers distinct non-empty SKU ids from all rows. With none to check it goes straight to
     * saving; otherwise the server returns the subset that is still valid.
     */
    fun getValidSkuIds(productVos: List<ProductBeanMaterial>) {
        val map = HashMap<String, Any?>()
        val skuIds = ArrayList<String>()
        productVos.forEach { productBean ->
            productBean.skuList.forEach { productSkuBean ->
                if (!productSkuBean.skuId.isNullOrEmpty() && !skuIds.contains(productSkuBean.skuId)) {
                    productSkuBean.skuId?.let { skuIds.add(it) }
                }
            }
        }
        if (skuIds.isEmpty()) {
            saveOrderDealData()
            return
        }
        map["skuIds"] = skuIds
        showLoadingDialog()
        var hasUnValidSku = false
        rxManager.subscribe(
            MyRetrofit.createWarehouse.getValidSkuIds(map as HashMap<String, Any>)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer { validSkuIds: List<String>? ->
                    hideLoadingDialog()
                    // A product counts as invalid when none of its non-empty SKU ids is in the
                    // valid list; a product whose SKUs all lack ids also stays invalid. Rows
                    // loaded from the edited order keep isEnable true, and only newly added rows
                    // set hasUnValidSku.
                    productVos.forEach {
                        var isInValid = true
                        it.skuList.forEach { sku ->
                            if (!sku.skuId.isNullOrEmpty()) {
                                if (validSkuIds!!.contains(sku.skuId)) {
                                    isInValid = false
                                }
                            }
                        }
                        if (isInValid == true) {
                            it.isEnable = it.comeFromEdit
                            if (!it.comeFromEdit) {
                                hasUnValidSku = true
                            }
                        } else {
                            // For a product with at least one valid SKU, each SKU is judged on its
                            // own. Example: SKUs A and B with valid [A] leaves A enabled, disables
                            // B unless it came from the edit, and flags a new B as invalid.
                            it.isEnable = true
                            it.skuList.forEach { sku ->
                                if (!sku.skuId.isNullOrEmpty() && !validSkuIds!!.contains(sku.skuId)) {
                                    sku.isEnable = sku.comeFromEdit
                                    if (!sku.comeFromEdit) {
                                        hasUnValidSku = true
                                    }
                                } else {
                                    sku.isEnable = true
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged()

                    if (hasUnValidSku) {
                        var msg =
                            "已选择的商品存在被禁用的商品,可手动选择或者自动移除禁用商品"
                        if (comeFromEdit) {
                            msg =
                                "新添加的商品存在被禁用的商品,可手动选择或者自动移除禁用商品"
                        }
                        // The choice between manual and automatic removal is handled by
                        // InvalidSkuListener with the same product list. The dialog is tied to the
                        // current activity rather than mContext.
                        PSMsgDialog(AppManager.getAppManager().currentActivity() as Context)
                            .setMsg(msg)
                            .setLeft("手动移除")
                            .setRight("自动移除")
                            .setBtnOkListener_2(InvalidSkuListener(productVos, this))
                            .show()
                    } else {
                        saveOrderDealData()
                    }

                }, Consumer { e: Throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), e.message)
                })
        )

    }


    /**
     * Works on a deep copy so removals do not touch the rows on screen. Products whose num is 0.0
     * are dropped whole, then SKUs with stockNum 0.0 are dropped. Example: a product with num 5
     * and SKUs of 5 and 0 keeps only the first SKU.
     */
    private fun saveOrderDealData() {
        val productVos = DeepCopyUtils.copy(mAdapter.data) as MutableList<ProductBeanMaterial>
        val productVoIt = productVos.iterator()
        while (productVoIt.hasNext()) {
            val productBean = productVoIt.next()
            if (productBean.num == 0.0) {
                productVoIt.remove()
                continue
            }
            val productSkuBeanIt = productBean.skuList.iterator()
            while (productSkuBeanIt.hasNext()) {
                val productSkuBean = productSkuBeanIt.next()
                if (productSkuBean.stockNum == 0.0) {
                    productSkuBeanIt.remove()
                }
            }
        }
        saveOrderFinal(productVos)
    }


    /**
     * The totals come from the fields sumTotal last computed: totalPrice gets productTotalPrice,
     * cancelAmount gets hxPrice and realAmount gets the net total. With orderDetail set, apply
     * edits and returns that same object.
     */
    private fun ProductBeanMaterialToWarehouseOrderData(list: MutableList<ProductBeanMaterial>): MaterialWarehouseOrderData {
        val orderData = if (orderDetail != null) {
            orderDetail!!.apply {
                this.gmtCreate = this@MaterialWarehouseFragment.gmtCreate
                this.productVos = list
                this.storageId = this@MaterialWarehouseFragment.storeBean?.id
                this.supplierId = this@MaterialWarehouseFragment.supplierBean?.id
                this.totalNum = this@MaterialWarehouseFragment.totalNum
                this.totalPrice = this@MaterialWarehouseFragment.productTotalPrice.toString()
                this.cancelAmount = this@MaterialWarehouseFragment.hxPrice.toString()
                this.realAmount = this@MaterialWarehouseFragment.totalPrice.toString()
                this.enclosure = this@MaterialWarehouseFragment.enclosure
            }
        } else {
            MaterialWarehouseOrderData(
                productVos = list,
                gmtCreate = this.gmtCreate,
                storageId = storeBean?.id,
                supplierId = supplierBean?.id,
                totalNum = this.totalNum,
                totalPrice = productTotalPrice.toString(),
                cancelAmount = hxPrice.toString(),
                realAmount = totalPrice.toString(),
                enclosure = enclosure
            )
        }
        // The buyer fields are set only when a buyer exists.
        employeeBean?.apply {
            orderData.employeeId = employeeId
            orderData.employeeName = employeeName
        }
        // mSelectHXData itself is assigned, not a copy, and only when non-empty; otherwise
        // whatever list the order already held stays.
        if (mSelectHXData.isNotEmpty()) {
            orderData.purchaseUnclearedVOList = mSelectHXData
        }
        return orderData
    }

    /**
     * The pay checkbox decides the path: checked opens the payment activity with the order and
     * type, unchecked saves it straight away.
     */
    private fun saveOrderFinal(list: List<ProductBeanMaterial>) {
        val resultOrder = ProductBeanMaterialToWarehouseOrderData(list as MutableList<ProductBeanMaterial>)
        if (requireView().findViewById<CheckBox>(R.id.cb_select).isChecked) {
            JumpUtil.materialWarehousePayActivity(mContext, resultOrder, type)
        } else {
            warehousingSave(resultOrder)
        }
    }

    /**
     * Set to the loaded rows only when editing an existing order.
     */
    var mEditGoodsList: List<ProductBeanMaterial> = ArrayList()
    /**
     * Created with the application context when the fragment object is built and released in
     * onDestroy. After that it is null, and the try block in playAddSuccessVoice absorbs the
     * resulting error.
     */
    var player: MediaPlayer? =
        MediaPlayer.create(GlobalApplication.getContext(), R.raw.voice_add_success)
    /**
     * Sent as uniqueKey when saving a new order. It changes only in onOrderResetEvent after a
     * successful save, so repeated saves of the same new order send the same key.
     */
    var uuid: String = UUID.randomUUID().toString()

    /**
     * 成功添加商品音效
     */
    private var isPlayAudio = true
    /**
     * Starts the sound only when it is not already playing, so rapid additions do not restart it;
     * any exception is printed and ignored.
     */
    private fun playAddSuccessVoice() {
        try {
            if (!player!!.isPlaying) {
                player?.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        player = null
    }

    /**
     * 扫码添加商品
     */
    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = [
            "app需请求相机权限提供拍照服务",
            "app需请求读写权限提供选择图片服务",
            "app需请求读写权限提供选择图片服务"
        ]
    )
    private fun scanAddClick() {
        if (mContext is BaseActivity) {
            val storageId = storeBean?.id
            if (storageId != null) {
                JumpUtil.jumpCaptureActivity(Constants.MATERIAL_WAREHOUSE_RESERVE_COMING, storageId)
            } else {
                ToastUtils.showToast("请选择仓库")
            }
        }
    }

    /**
     * Sets fromReturn when every SKU on screen has stockNum at or below zero. With no rows both
     * counts are 0, so it is also true. Example: SKUs of 0 and -2 give numZero 2 of numAll 2.
     */
    private fun dealButton() {
        var numZero = 0
        var numAll = 0
        mAdapter.data.forEach {
            numAll += it.skuList.size
            val filter = it.skuList.filter { it.stockNum <= 0 }
            numZero += filter.size
        }
        fromReturn = numZero == numAll
    }

    private var fromReturn = false
    /**
     * The position is captured when the dialog opens; on confirm the row's goodsId is dropped from
     * mSelectGoodsMap before the row itself is removed.
     */
    private fun removeItemData(position: Int) {
        PSMsgDialog(mContext).setTitle("温馨提示").setMsg("是否确认删除？")
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    mSelectGoodsMap.remove(mAdapter.getItem(position)?.goodsId)
                    mAdapter.remove(position)
                }

                override fun onBtnCancelClick() {
                }
            }).show()
    }

    /**
     * Opens the remark dialog for the row at position with the current storehouse id;
     * RemarkListener receives the row object itself.
     */
    fun showRemarkDialog(position: Int) {
        val productData: ProductBeanMaterial = mAdapter.data[position] as ProductBeanMaterial
        val storageId = storeBean?.id
        MainProductRemarksDialog(mContext, storageId, productData.remark)
            .setBtnOkListener_2(RemarkListener(productData, this)).show()

    }

    /**
     * Sets up the product list with the write-off header, and the storehouse dropdown. Long-press
     * offers remark or delete, tapping a row opens the H5 edit page for that material, and
     * quantity changes recompute fromReturn.
     */
    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(WarehouseItemDecoration())
        mAdapter = MaterialWarehouseAdapter(type)
        mAdapter.setHeaderView(getHeadView())
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            ActionSheetDialog(mContext).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("备注", ActionSheetDialog.SheetItemColor.Blue) {
                    showRemarkDialog(position)
                }
                .addSheetItem(
                    "删除",
                    ActionSheetDialog.SheetItemColor.Blue
                ) {
                    removeItemData(position)
                }.show()
            true
        }

        // Both the shade overlay and the delete icon go through the same confirmation before
        // removal.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.fl_shade) {
                removeItemData(position)
            } else if (view.id == R.id.iv_delete) {
                removeItemData(position)
            }
        }
        // Type 2 opens the returned-material page and other types open the add page; both pass
        // materialId, storeId and the current rows.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val itemData = mAdapter.data[position] as ProductBeanMaterial
            if (type == 2) {
                val route = MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/material/material-warehousing-returned"
                JumpUtil.jumpH5WithTitleFullScreanActivity(
                    "$route?materialId=${itemData.goodsId}&storeId=${storeBean?.id}",
                    "",
                    false,
                    TransmitH5Data()
                )

            } else {
                val route = MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/material/material-warehousing-add"
                JumpUtil.jumpH5WithTitleFullScreanActivity(
                    "$route?materialId=${itemData.goodsId}&storeId=${storeBean?.id}",
                    "",
                    false,
                    TransmitH5Data()
                )
            }

        }
        mAdapter.setNumChangeListener {
            dealButton()
        }
        requireView().findViewById<RecyclerView>(R.id.recycle_search).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.recycle_search)
            .addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        searchAdapter = SupplierSearchDataAdapter<T>()
        requireView().findViewById<RecyclerView>(R.id.recycle_search).adapter = searchAdapter as SupplierSearchDataAdapter<StorehouseBean>
        // Picking a storehouse also saves it through MUserManager, so initStore picks it up the
        // next time the screen is built.
        searchAdapter?.setOnItemClickListener { adapter, view, position ->
            requireView().findViewById<CardView>(R.id.cv_store).visibility = View.GONE
            val data = adapter.data[position]
            if (data is StorehouseBean) {
                requireView().findViewById<TextView>(R.id.tv_store).text = data.storageName
                storeBean = data
                MUserManager.saveStorehouse(data)
                searchAdapter?.setSelectId(storeBean?.id)
            }
        }
    }

    /**
     * 添加商品数据
     * @param productBeanNew ProductBeanMaterial
     * @param needNext Boolean
     */

    private fun checkSameGood(productBeanNew: ProductBeanMaterial, needNext: Boolean) {
        if (mSelectGoodsMap.containsKey(productBeanNew.goodsId)) {
            var index = -1
            mAdapter.data.forEachIndexed { itemIndex, item ->
                if (item.goodsId == productBeanNew.goodsId) {
                    index = itemIndex
                }
            }
            if (index != -1) {
                mAdapter.remove(index)
                addGoodsData(productBeanNew)
            }
        } else {
            addGoodsData(productBeanNew)
        }
    }

    /**
     * Flattens each size group's colour list into one SKU per size and colour, so 2 sizes with 3
     * colours give 6 SKUs. The SKU's stockNum is taken from afterNum (null becomes 0.0) and
     * maxStockNum from stockNum; the product's num comes from totalAfterNum.
     */
    private fun onSkuAddEventData(productsEvent: AddProductsEvent) {
        val goodItem = productsEvent.data
        val productBeanNew = ProductBeanMaterial(
            costPrice = goodItem.price,
            goodsId = goodItem.goodsInfo.goodsId,
            materialType = goodItem.goodsInfo.materialType,
            picUrl = goodItem.goodsInfo.picUrl,
            priceList = goodItem.goodsInfo.priceList,
            larghezza = goodItem.goodsInfo.larghezza,
            goodsName = goodItem.goodsInfo.goodsName,
            manufacturerCode = goodItem.goodsInfo.manufacturerCode,
            num = goodItem.totalAfterNum,
            unitAttributeName = goodItem.goodsInfo.unitAttributeName,
            specificationNames = goodItem.goodsInfo.specificationNames,
        )
        val colors = ArrayList<ProductMaterialSkuAos>()
        goodItem.skulist.forEach { colorItem ->
            colorItem.colorList.forEach { skuItem ->
                val color = skuItem.color
                val colorId = skuItem.colorId
                val size = colorItem.size
                val sizeId = colorItem.sizeId

                val skuId = skuItem.skuId
                val skuCode = skuItem.skuCode
                val afterNum = skuItem.afterNum ?: 0.0
                val stockNum = skuItem.stockNum
                val batch = skuItem.batch
                val larghezza = goodItem.goodsInfo.larghezza
                val unitAttributeId = goodItem.goodsInfo.unitAttributeId
                val unitAttributeName = goodItem.goodsInfo.unitAttributeName
                val materialType1 = goodItem.goodsInfo.materialType
                val specificationNames1 = goodItem.goodsInfo.specificationNames
                colors.add(
                    ProductMaterialSkuAos(
                        color = color,
                        colorId = colorId,
                        size = size,
                        sizeId = sizeId,
                        skuId = skuId,
                        skuCode = skuCode,
                        batch = batch,
                        larghezza = larghezza,
                        unitAttributeId = unitAttributeId,
                        unitAttributeName = unitAttributeName,
                        materialType = materialType1,
                        specificationNames = specificationNames1,
                        stockNum = afterNum,
                        maxStockNum = stockNum
                    )
                )
            }
        }
        productBeanNew.skuList = colors
        checkSameGood(productBeanNew, goodItem.needNext)
    }

    /**
     * Stock figures from before an edit, taken from the loaded order when editing and null
     * otherwise.
     */
    var beforeEditSkuStock: HashMap<String, Double>? = null

    /**
     * Only events of type MATERIAL_WAREHOUSE_RESERVE_COMING are handled. The product is added
     * first, then the supplier follows it. A different, non-empty supplier id on the product
     * replaces the current supplier and its balance is fetched; a product without a supplier
     * clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProductsAddEvent(productsEvent: AddProductsEvent) {
        if (productsEvent.type == Constants.MATERIAL_WAREHOUSE_RESERVE_COMING) {
            this.isPlayAudio = productsEvent.isPlayAudio
            onSkuAddEventData(productsEvent)
            if (supplierBean?.id != productsEvent.data?.goodsInfo?.supplierId) {
                if (!productsEvent.data?.goodsInfo?.supplierId.isNullOrEmpty()) {
                    supplierBean = SupplierSearchBean()
                    supplierBean?.id = productsEvent.data?.goodsInfo?.supplierId.orEmpty()
                    supplierBean?.name = productsEvent.data?.goodsInfo?.supplier.orEmpty()
                    isSearchSupplier = false
                    // Focus is dropped before setting the text, and the flag cleared above stops
                    // this setText from searching.
                    requireView().findViewById<EditText>(R.id.et_supplier).clearFocus()
                    getSupplierBalance(productsEvent.data?.goodsInfo?.supplierId.orEmpty())
                    requireView().findViewById<EditText>(R.id.et_supplier).setText(productsEvent.data?.goodsInfo?.supplier.orEmpty())
                    if (type == 2) {
                        requireView().findViewById<TextView>(R.id.tv_write_off).visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_write_off).visibility = View.VISIBLE
                    }
                    requireView().findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                } else {
                    supplierBean = null
                    cleanSupplierEditText()
                }
            }
        }
    }

    /**
     * 核销数据变更，刷新核销列表并更新核销金额
     * @param event WarehouseOrderHxDelEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderCopyEvent(event: WarehouseOrderHxDelEvent) {
        if (mWriteOffAdapter.data.isNullOrEmpty()) {
            mSelectHXData.clear()
            mRvWriteOff.visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_hx).visibility = View.GONE
        } else {
            mWriteOffAdapter.notifyDataSetChanged()
        }
        EventBus.getDefault().post(SumPriceEvent())
    }

    //同一商品 特定规格校验提示
    var togetherSkuMsg = StringBuffer()
    private fun addSameGood(productBeanNew: ProductBeanMaterial, needNext: Boolean) {
        togetherSkuMsg.delete(0, togetherSkuMsg.length)
        mSelectGoodsMap[productBeanNew.goodsId]?.skuList?.forEach {
            for (productSkuBean in productBeanNew.skuList) {
                if (it.skuId == productSkuBean.skuId) {
                    togetherSkuMsg.append(productSkuBean.color).append(",").append(productSkuBean.size)
                        .append(" ").append(it.stockNum).append("<br>")
                }
            }
        }
        if (togetherSkuMsg.toString().isNotEmpty()) {
            val msg = StringBuffer().append("以下款最近已添加，请核对是否为重复入库 <font color='#D52E2E'><br>")
                .append(togetherSkuMsg)
                .append("</font>")
            val context: Context = if (needNext) {
                AppManager.getAppManager().currentActivity() as Context
            } else {
                mContext
            }
            PSMsgDialog(context)
                .setMsg(Html.fromHtml(msg.toString()))
                .setLeft("放弃添加")
                .setRight("继续添加")
                .setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        setTogether(productBeanNew)
                    }

                    override fun onBtnCancelClick() {
                        //放弃本次添加
                        val bg = ArrayList<ProductBeanMaterial>()
                        productBeanNew.skuList?.forEach { sku ->
                            val productBean = ProductBeanMaterial(
                                goodsId = productBeanNew.goodsId,
                                skuId = sku.skuId,
                                goodsName = productBeanNew.goodsName,
                                manufacturerCode = productBeanNew.manufacturerCode,
                                picUrl = productBeanNew.picUrl,
                                size = productBeanNew.size,
                                color = productBeanNew.color,
                                num = sku.stockNum,
                            )
                            bg.add(productBean)
                        }
                    }
                }).show()
        } else {
            //无校验弹框直接加数据
            setTogether(productBeanNew)
        }
    }

    /**
     * Merges a product into the existing row with the same goodsId. The cost price is updated and
     * the stock of matching SKUs is summed. Matching SKUs are removed from the new product's list
     * and any left are appended. Example: existing A:3 with new A:2, B:1 gives A:5 and adds B:1.
     * The merged row moves to the top.
     */
    fun setTogether(productBeanNew: ProductBeanMaterial) {
        //新增商品合并处理
        var sameGoodNew = false
        if (mAdapter.data.isNotEmpty()) {
            for (i in 0 until mAdapter.data.size) {
                val productBean = mAdapter.getItem(i)
                if (productBean?.goodsId == productBeanNew.goodsId) {
                    productBean.costPrice = productBeanNew.costPrice
                    productBean.skuList.forEach { sku ->
                        val iteratorNew = productBeanNew.skuList.iterator()
                        while (iteratorNew.hasNext()){
                            val skuNew = iteratorNew.next()
                            if(sku.skuId == skuNew.skuId){
                                //合计数量
                                sku.stockNum = sku.stockNum + skuNew.stockNum
                                iteratorNew.remove()
                            }
                        }
                    }
                    if (productBeanNew.skuList.isNullOrEmpty()) {
                        sameGoodNew = true
                    }
                    if (!sameGoodNew) {
                        productBean.skuList?.addAll(productBeanNew.skuList)
                    }
                    mAdapter.remove(i)
                    addGoodsData(productBean)
                    sameGoodNew = true
                    break
                }
            }
            // No row shared the goodsId, so the product is added as a new row.
            if (!sameGoodNew) {
                addGoodsData(productBeanNew)
            }
        } else {
            addGoodsData(productBeanNew)
        }
    }

    /**
     * goodsId must not be null. The map entry is overwritten for an existing goodsId and the row
     * goes to position 0. EventResumeCapture is posted after each addition.
     */
    private fun addGoodsData(productBeanNew: ProductBeanMaterial) {
        mSelectGoodsMap.put(productBeanNew.goodsId!!, productBeanNew)
        mAdapter.addData(0, productBeanNew)
        ToastUtils.showToast("添加成功")
        if (isPlayAudio) {
            playAddSuccessVoice()
        }
        EventBus.getDefault().post(EventResumeCapture())
    }

    /**
     * A scan result fetches the order behind the scanned key and opens the stock screen with it. A
     * write-off result replaces mSelectHXData with the returned list, shows its count and posts
     * SumPriceEvent; that branch runs whenever an intent comes back, whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SCAN_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                val qrKey = data?.getStringExtra("SCAN_RESULT")
                if (!qrKey.isNullOrEmpty()) {
                    showLoadingDialog()
                    MyRetrofit.createWarehouse.qrWarehousingGetData(qrKey)
                        .compose(RxSchedulers.compose())
                        .`as`(AutoDispose.autoDisposable(scopeProvider))
                        .subscribe(Consumer { warehouseOrderData: WarehouseOrderData ->
                            hideLoadingDialog()
                            warehouseOrderData.saleCategoryId = choseCategoryId
                            JumpUtil.WarehousingStockActivity(warehouseOrderData)
                        }, Consumer { e: Throwable ->
                            hideLoadingDialog()
                            ToastUtils.showToast(GlobalApplication.getContext(), e.message)
                        })
                }
            }
        } else if (requestCode == WRITE_OFF) {
            data?.let {
                mSelectHXData.clear()
                val extra = it.getSerializableExtra("WRITE_OFF") as ArrayList<PurchaseWriteOffBean>
                mSelectHXData = extra
                mWriteOffAdapter.setNewData(extra)
                requireView().findViewById<TextView>(R.id.tv_hx_no).text = mSelectHXData.size.toString()
                requireView().findViewById<ConstraintLayout>(R.id.cl_hx).visibility =
                    if (extra.isNullOrEmpty()) View.GONE else View.VISIBLE
                EventBus.getDefault().post(SumPriceEvent())
            }
        }
    }

    /**
     * totalNum, totalPrice, productTotalPrice and hxPrice are written only by sumTotal, or zeroed
     * on reset, and read when the order is built.
     */
    var totalNum = 0.0
    var totalPrice = 0.0
    var productTotalPrice = 0.0
    var hxPrice = 0.0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSumTotalEvent(event: SumPriceEvent) {
        sumTotal()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReserveWarehouseCleanEvent(event: ReserveWarehouseCleanEvent) {
        clearData()
    }

    /**
     * Sums over every SKU: push collects positive stockNum, back the rest, and totalNum the
     * absolute values. productTotalPrice adds costPrice times the signed stockNum. Example: cost
     * 10 with SKUs +3 and -1 gives push 3, back -1, totalNum 4 and productTotalPrice 20.
     */
    private fun sumTotal() {
        totalNum = 0.0
        productTotalPrice = 0.0
        hxPrice = 0.0
        var push = 0.0
        var back = 0.0
        mAdapter.data.forEach {
            it.skuList?.forEach { sku ->
                if (sku.stockNum > 0) {
                    push = Arith.add(push, sku.stockNum)
                } else {
                    back = Arith.add(back, sku.stockNum)
                }
                totalNum = Arith.add(totalNum, Math.abs(sku.stockNum))
                productTotalPrice = Arith.add(productTotalPrice, Arith.mul(MpsUtils.toDouble(it.costPrice), sku.stockNum))
            }
        }

        requireView().findViewById<TextView>(R.id.tv_total_cart_num).visibility = View.GONE
        // Returns show one combined count. Purchases show purchased and returned amounts
        // separately, or a zero label when there is neither.
        if (type == 2) {
            requireView().findViewById<TextView>(R.id.tv_total_cart_num).text = "合计数量：$totalNum"
        } else {
            val pushStr = if (push > 0 && back == 0.0) {
                "采购$push"
            } else if (push == 0.0 && back < 0) {
                "退${Math.abs(back)}"
            } else if (push > 0 && back < 0) {
                "采购$push , 退${Math.abs(back)}"
            } else {
                "共0"
            }
            requireView().findViewById<TextView>(R.id.tv_total_cart_num).text = "合计数量：$pushStr"
        }
        // hxPrice is the sum of the selected entries' balancePrice. Zero or more is shown as a
        // deduction and a negative sum as a payment, each by absolute value.
        mSelectHXData.forEach {
            hxPrice = Arith.add(hxPrice, it.balancePrice.toDouble())
        }
        val hint = if (hxPrice >= 0) {
            "抵扣" + ConversionUtils.changeValue(Math.abs(hxPrice))
        } else {
            "付款" + ConversionUtils.changeValue(Math.abs(hxPrice))
        }
        requireView().findViewById<TextView>(R.id.tv_hx_desc).text =
            Html.fromHtml("核销：" + HtmlUtils.formatPrimary(hint))
        // The net total is the product total minus hxPrice, so 20 with 5 selected gives 15. It is
        // shown as *** unless the sensitive list grants cost price.
        totalPrice = Arith.sub(productTotalPrice, hxPrice)
        requireView().findViewById<TextView>(R.id.tv_total_money).text = "¥" +
            if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) MpsUtils.changeValue(totalPrice) else "***"
    }

    /**
     * Hides the soft keyboard only when the activity has a focused view whose window token can be
     * used.
     */
    private fun hideEdit() {
        val focusView = activity?.currentFocus
        if (focusView != null) {
            val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(focusView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 更换供应商
     */
    private fun clearSelectSupplier() {
        PSMsgDialog(mContext).setTitle("温馨提示").setMsg("确认更换供应商？")
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    clearSupplierData(true)
                    requireView().findViewById<EditText>(R.id.et_supplier).requestFocus()
                    mAdapter.setNewData(null)
                    mSelectGoodsMap.clear()
                }

                override fun onBtnCancelClick() {
                }

            }).show()


    }

    /**
     * Resets the supplier field, dropdown results and write-off selections; needResetPrice decides
     * whether totals are recomputed.
     */
    private fun clearSupplierData(needResetPrice: Boolean = true) {
        requireView().findViewById<ImageView>(R.id.iv_clear_supplier).visibility = View.GONE
        cleanSupplierEditText()
        mSupplierAdapter?.setNewData(null)
        requireView().findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
        clearSupplierWriteOffData(needResetPrice)
    }

    /**
     * The flag is cleared before setText("") so the watcher uses it up instead of searching. The
     * watcher then shows the clear icon, which is why the icon is hidden again afterwards.
     */
    fun cleanSupplierEditText() {
        isSearchSupplier = false
        supplierBean = null
        requireView().findViewById<EditText>(R.id.et_supplier).setText("")
        requireView().findViewById<TextView>(R.id.tv_amount).text = ""
        requireView().findViewById<ImageView>(R.id.iv_clear_supplier).visibility = View.GONE
        mSelectHXData.clear()
        mWriteOffAdapter.setNewData(null)
        mRvWriteOff.visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tv_write_off).visibility = View.GONE
        requireView().findViewById<View>(R.id.view_line).visibility = View.GONE
    }

    /**
     * 清空数据
     */
    private fun clearData() {
        PSMsgDialog(mContext).setTitle("温馨提示").setMsg("确认清空采购页面数据？")
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    orderDetail = null
                    supplierBean = null
                    requireView().findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
                    mSupplierAdapter?.setNewData(null)
                    requireView().findViewById<EditText>(R.id.et_supplier).setText("")
                    fromReturn = false
                    mAdapter.setNewData(null)
                    mSelectGoodsMap.clear()
                    mSelectHXData.clear()
                    mWriteOffAdapter.setNewData(null)
                    mRvWriteOff.visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.cl_hx).visibility = View.GONE
                    gmtCreate = ""
                    totalNum = 0.0
                    totalPrice = 0.0
                    requireView().findViewById<TextView>(R.id.tv_total_money).text = "¥0"
                    requireView().findViewById<TextView>(R.id.tv_total_cart_num).text = "合计数量：0"
                }

                override fun onBtnCancelClick() {
                }

            }).show()
    }

    /**
     * 订单重置事件 刷新页面
     * @param event ScanWarehousingFinishEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderResetEvent(event: ScanWarehousingFinishEvent) {
        uuid = UUID.randomUUID().toString() //生成一个UUID对象

        initEmployee()
        orderDetail = null
        supplierBean = null
        requireView().findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
        mSupplierAdapter?.setNewData(null)
        requireView().findViewById<EditText>(R.id.et_supplier).setText("")
        mAdapter.setNewData(null)
        mSelectGoodsMap.clear()
        gmtCreate = ""
        totalNum = 0.0
        totalPrice = 0.0
        requireView().findViewById<TextView>(R.id.tv_total_money).text = "¥0"
        requireView().findViewById<TextView>(R.id.tv_total_cart_num).text = "合计数量：0"
    }

    /**
     * True when the loaded order already has an id. It keeps the default supplier from being
     * fetched, sends the order id to the write-off screen and changes the invalid-product message.
     */
    private var comeFromEdit = false

    /**
     * Restores a loaded order into the views. Write-off entries are shown if any, or cleared
     * without a recompute. Supplier, buyer and storehouse come from the order, with defaults used
     * when ids are missing.
     */
    private fun setPageData(warehouseOrderData: MaterialWarehouseOrderData) {
        enclosure = warehouseOrderData.enclosure
        if (warehouseOrderData.purchaseUnclearedVOList != null && !warehouseOrderData.purchaseUnclearedVOList.isNullOrEmpty()) {
            mSelectHXData = warehouseOrderData.purchaseUnclearedVOList!!
            mWriteOffAdapter.setNewData(mSelectHXData)
            requireView().findViewById<TextView>(R.id.tv_hx_no).text = mSelectHXData.size.toString()
            requireView().findViewById<ConstraintLayout>(R.id.cl_hx).visibility = View.VISIBLE
        } else {
            clearSupplierWriteOffData(false)
        }

        if (!warehouseOrderData.supplierId.isNullOrEmpty()) {
            supplierBean = SupplierSearchBean()
            supplierBean?.id = warehouseOrderData.supplierId.orEmpty()
            supplierBean?.name = warehouseOrderData.supplier.orEmpty()
            isSearchSupplier = false
            getSupplierBalance(warehouseOrderData.supplierId.orEmpty())
            requireView().findViewById<EditText>(R.id.et_supplier).setText(warehouseOrderData.supplier.orEmpty())
            if (type == 2) {
                requireView().findViewById<TextView>(R.id.tv_write_off).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_write_off).visibility = View.VISIBLE
            }
            requireView().findViewById<View>(R.id.view_line).visibility = View.VISIBLE
        } else {
            supplierBean = null
            cleanSupplierEditText()
        }
        employeeBean = CustBean()
        if (!warehouseOrderData.employeeId.isNullOrEmpty()) {
            employeeBean!!.employeeId = warehouseOrderData.employeeId
            employeeBean!!.employeeName = warehouseOrderData.employeeName
            requireView().findViewById<TextView>(R.id.tv_creator).text = employeeBean!!.employeeName
        } else {
            initEmployee()
        }
        if (!warehouseOrderData.storageId.isNullOrEmpty()) {
            storeBean = StorehouseBean()
            storeBean?.id = warehouseOrderData.storageId.orEmpty()
            storeBean?.storageName = warehouseOrderData.storageString.orEmpty()
            requireView().findViewById<TextView>(R.id.tv_store).text = warehouseOrderData.storageString.orEmpty()
        } else {
            initStore()
        }

        // Passes on whatever fromReturn was last set by dealButton, which is false until a
        // quantity changes.
        mAdapter.fromReturn = fromReturn
        // Every loaded row is registered by goodsId, which must not be null. When editing, rows
        // and SKUs are marked comeFromEdit so getValidSkuIds keeps them enabled even if their SKUs
        // are no longer valid.
        warehouseOrderData.productVos.forEach {
            mSelectGoodsMap.put(it.goodsId!!, it)
            if (comeFromEdit) {
                it.comeFromEdit = true
                it.skuList.forEach { sku ->
                    sku.comeFromEdit = true
                }
            }
        }
        if (comeFromEdit) {
            mEditGoodsList = warehouseOrderData.productVos
            beforeEditSkuStock = warehouseOrderData.beforeEditSkuStock
        } else {
            beforeEditSkuStock = null
        }
        mAdapter.setNewData(warehouseOrderData.productVos)
        gmtCreate = warehouseOrderData.gmtCreate.orEmpty()
        // When editing, the pay checkbox is ticked if the order already has a non-zero paid
        // amount, so confirming goes through the payment activity again.
        if (comeFromEdit && !warehouseOrderData.paidAmount.isNullOrEmpty()
            && Math.abs(warehouseOrderData.paidAmount!!.toDouble()) > 0
        ) {
            requireView().findViewById<CheckBox>(R.id.cb_select).isChecked = true
        }
    }

    /**
     * 根据供应商id 获取账户余额
     * @param supplierId String
     */
    private fun getSupplierBalance(supplierId: String) {
        if (supplierId.isEmpty()) {
            return
        }
        rxManager.subscribe(
            MyRetrofit.createWarehouse.getSupplierBalance(supplierId)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ t: HttpPSResponse<SupplierSearchBean> ->
                    val mTvLeftDesc = requireView().findViewById<TextView>(R.id.tv_amount)
                    if (t.data.isUnpaid) {
                        mTvLeftDesc.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_FE3D43))
                    } else {
                        mTvLeftDesc.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.green))
                    }
                    mTvLeftDesc.text = t.data.balancePriceDesc
                }, Consumer {})
        )
    }

    /**
     * Converts rows into request beans with one entry per SKU. Quantities are absolute, and
     * negated only for a settlement of type 2: stockNum 3 is sent as -3 when a return is saved but
     * as 3 from TransmitH5Data. The product's materialType comes from its first SKU, or is empty
     * without SKUs.
     */
    private fun warehouseOrderDataToProductVos(orderData: MaterialWarehouseOrderData, isSettlement: Boolean = false): ArrayList<MaterialWarehouseProductBean> {
        val productVos = ArrayList<MaterialWarehouseProductBean>()
        orderData.productVos.forEach {
            val productSkuBeans = ArrayList<MaterialWarehouseSkuReq>()
            it.skuList.forEach { sku ->
                val productSkuBean = MaterialWarehouseSkuReq(
                    sku.color,
                    sku.size,
                    sku.skuId,
                    sku.skuCode,
                    sku.batch,
                    sku.larghezza,
                    sku.unitAttributeId,
                    sku.unitAttributeName,
                    sku.materialType,
                    sku.specificationNames,
                    if (isSettlement && type == 2) -Math.abs(sku.stockNum) else Math.abs(sku.stockNum)
                )
                productSkuBeans.add(productSkuBean)
            }
            val materialType = if (productSkuBeans.isNotEmpty()) productSkuBeans[0].materialType else ""
            val productBean = MaterialWarehouseProductBean(
                it.categoryId,
                it.categoryName,
                it.costPrice,
                it.goodsId,
                it.goodsName,
                it.manufacturerCode,
                it.picUrl,
                it.picUrls,
                it.priceList,
                it.remark,
                materialType,
                productSkuBeans,
            )
            productVos.add(productBean)
        }
        return productVos
    }

    /**
     * 获取仓库列表
     * @param isSearchDefault Boolean 是否只查询默认仓库
     */
    private fun getStorehouseManagerData(isSearchDefault: Boolean = false) {
        val map = HashMap<String, Any?>()
        map["pageNo"] = "1"
        map["pageSize"] = "1000"
        map["isEnable"] = true
        if (isSearchDefault) {
            map["isDefault"] = 1
        }
        MyRetrofit.createWarehouse.getPermissionStorehouseManagerData(map as HashMap<String, Any>)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data: ResultData<StorehouseBean> ->
                if (isSearchDefault) {
                    if (!data.list.isNullOrEmpty()) {
                        val bean = data.list!![0] as StorehouseBean
                        requireView().findViewById<TextView>(R.id.tv_store).text = bean.storageName
                        storeBean = bean
                        MUserManager.saveStorehouse(bean)
                        searchAdapter?.setSelectId(storeBean?.id)
                    }
                } else {
                    requireView().findViewById<CardView>(R.id.cv_store).visibility = View.VISIBLE
                    val list = data.list as List<T>
                    searchAdapter?.setNewData(list)
                }
            }, { e: Throwable ->
                requireView().findViewById<CardView>(R.id.cv_store).visibility = View.VISIBLE
                searchAdapter?.setNewData(null)
            })
    }

    /**
     * An order without an id goes to the add URL with uniqueKey; one with an id goes to the modify
     * URL with its version. Quantities are signed by type through the settlement flag, and
     * write-off entries are sent only when selected.
     */
    private fun warehousingSave(warehouseOrderData: MaterialWarehouseOrderData) {
        val map = HashMap<String, Any?>()
        if (orderDetail != null) {
            map["id"] = orderDetail?.id
        }
        map["storageId"] = warehouseOrderData.storageId
        map["supplierId"] = warehouseOrderData.supplierId
        map["employeeId"] = warehouseOrderData.employeeId
        if (gmtCreate.isNotEmpty()) {
            map["gmtCreate"] = gmtCreate
        }
        map["addPurchaseGoodsList"] = warehouseOrderDataToProductVos(warehouseOrderData, true)
        if (mSelectHXData.isNotEmpty()) {
            map["purchaseUnclearedAoList"] = mSelectHXData
        }
        map["enclosure"] = enclosure
        if (orderDetail?.id.isNullOrEmpty()) {
            map["uniqueKey"] = uuid
        } else {
            map["version"] = orderDetail?.version
        }
        if (type == 2) {
            map["purchaseType"] = "2"
        } else {
            map["purchaseType"] = "1"
        }
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.createWarehouse.scanCodeProductSave(
                if (orderDetail?.id.isNullOrEmpty()) Constants.MATERIAL_WAREHOUSE_ORDER_ADD_URL else
                    Constants.MATERIAL_WAREHOUSE_ORDER_MODIFY_URL, map as HashMap<String, Any>
            )
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ data: WarehousePaySuccessData ->
                    hideLoadingDialog()
                    // The finish event resets this fragment through onOrderResetEvent before the
                    // success dialog shows.
                    EventBus.getDefault().post(ScanWarehousingFinishEvent())
                    PSMsgDialog(mContext).setTitle("结算成功").setLeft("返回首页").setRight("继续物料入库")
                        .setMsg(data.spannedDescStr).setWarehouseOkListener(WarehouseOkListener(this))
                        .setCancelable(false)
                        .show()
                }, { e: Throwable ->
                    if (e !is DealException || e.getCode() != "790029") {
                        ToastUtils.showToast(e.message)
                    }
                    hideLoadingDialog()
                    if (e is DealException) {
                        when (e.getCode()) {
                            "790026" -> {
                                // For 790026 the error data is read as a list of ids, and matching
                                // entries are removed from the order's write-off list. That list
                                // is mSelectHXData when it was non-empty. cancelAmount is then
                                // recomputed in a local sum, and the write-off section is
                                // refreshed through WarehouseOrderHxDelEvent.
                                val list: List<String> = JSONUtil.parseModelList(
                                    e.mData,
                                    object : TypeToken<List<String>>() {})
                                val hxIt: MutableIterator<PurchaseWriteOffBean> =
                                    warehouseOrderData.purchaseUnclearedVOList!!.iterator()
                                while (hxIt.hasNext()) {
                                    val bean: PurchaseWriteOffBean = hxIt.next()
                                    if (list.contains(bean.id)) {
                                        hxIt.remove()
                                    }
                                }
                                var hxPrice = 0.0
                                warehouseOrderData.purchaseUnclearedVOList?.forEach {
                                    it.balancePrice?.let { price ->
                                        hxPrice = Arith.add(hxPrice, price.toDouble())
                                    }
                                }
                                warehouseOrderData.cancelAmount = MpsUtils.changeValue(hxPrice)
                                EventBus.getDefault().post(WarehouseOrderHxDelEvent())
                            }

                            "790029" -> {
                                // Shows a non-cancelable notice whose buttons only close it.
                                PSMsgDialog(mContext).setTitle("温馨提示").setMsg("您有所选的商品库存不足，请返回开单")
                                    .setBtnOkListener_2(object : BtnMsgOkListener {
                                        override fun onBtnOkClick() {

                                        }

                                        override fun onBtnCancelClick() {

                                        }
                                    })
                                    .setCancelable(false)
                                    .show()
                            }
                        }
                    }
                })
        )
    }

    companion object {
        val TAG = "MaterialWarehouseFragment"
    }

}
