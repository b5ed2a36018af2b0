/*
 * Runs a stock-in order screen where the user picks a supplier, a warehouse and a purchaser,
 * collects products from scan and search events, optionally attaches write-off records, and then
 * submits or hands off to a payment screen. Products reach the list through EventBus events, pass
 * through onSkuAddEventData, checkSameGood and setTogether, and are stored by addGoodsData, which
 * keeps mSelectGoodsMap and mAdapter in step. Any SumPriceEvent makes sumTotal recompute the count
 * and money fields, and saveOrderFinal later reads them. Confirming runs a fixed chain: permission
 * and field checks, getValidSkuIds, then checkNeedStockCheck, the optional stock check and
 * saveOrderDealData, and finally saveOrderFinal, which either opens the payment screen or calls
 * warehousingSave. Each EventBus handler first asks dealEventAtThisPage, so only the instance
 * whose edit or new mode matches the shared page flag reacts.
 */
package com.peltafen.main.warehousing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.MediaPlayer
import android.text.Editable
import android.text.Html
import android.text.TextUtils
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
import com.google.gson.reflect.TypeToken
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.base.mvp.BasePresenter
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.common.http.module.RestError
import com.peltafen.common.permission.Permission
import com.peltafen.common.utils.AppManager
import com.peltafen.common.utils.JSONUtil
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ResultData
import com.peltafen.main.data.SupplierSearchBean
import com.peltafen.main.event.SumPriceEvent
import com.peltafen.main.view.MainProductRemarksDialog
import com.peltafen.main.warehousing.pay.WarehousePaySuccessData
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ConversionUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.ActionSheetDialog
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.RolePermission
import com.syvolio.core.ScanAddProductsEvent
import com.syvolio.core.base.MpsBaseMvpFragment
import com.syvolio.core.data.CategoryBean
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.EventOnProductAddCancel
import com.syvolio.core.data.EventResumeCapture
import com.syvolio.core.data.OrderSkuReturn
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.PurchaseWriteOffBean
import com.syvolio.core.data.ScanAddSku
import com.syvolio.core.data.ScanRemoveSku
import com.syvolio.core.data.ScanWarehousingFinishEvent
import com.syvolio.core.data.SkuBeanListWithPresellType
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.data.SupplierBean
import com.syvolio.core.data.WarehouseOrderCopyEvent
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.data.WarehouseOrderHxDelEvent
import com.syvolio.core.data.WarehouseProductBean
import com.syvolio.core.data.WarehouseSkuReq
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.BtnMsgSingleListener
import com.syvolio.core.dialog.CategoryChoseDialog
import com.syvolio.core.dialog.EmployeeChoseDialog
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.ProductStockCheckDialog
import com.syvolio.core.refresh.ClassicsHeader
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.HtmlUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MoveViewUtils
import com.syvolio.core.utils.MpsUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Fragment reached through the router path "/warehousing/WarehouseFragment". The same class serves
 * new orders and edit mode, chosen by the "comeFromEdit" argument. T is used only to cast server
 * result lists into the two SupplierSearchDataAdapter instances.
 */
@Route(path = "/warehousing/WarehouseFragment")
class WarehouseFragment<T> : MpsBaseMvpFragment<WarehousePresenter<T>>(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_warehousing
    }

    /**
     * requireView throws when no view exists, so every findViewById through this property needs
     * the fragment's view to be alive, including inside network callbacks.
     */
    private val rootView: View
        get() = requireView()

    /**
     * Creates a new WarehousePresenter with the fragment's own T. setPageData later casts
     * mPresenter back to WarehousePresenter to hand it order-plan data.
     */
    override fun initPresenter(): BasePresenter<*, *> {
        return WarehousePresenter<T>()
    }

    /**
     * A null error, or one with an empty msg, only closes the loading dialog. A toast appears only
     * when there is message text.
     */
    fun onFailed(restError: RestError?) {
        hideLoadingDialog()
        if (restError != null && !TextUtils.isEmpty(restError.msg)) {
            ToastUtils.showToast(restError.msg)
        }
    }

    /**
     * Request code for the capture screen started from getCategoryData. onActivityResult matches
     * on it to read the "SCAN_RESULT" extra.
     */
    val SCAN_REQUEST = 102
    /**
     * Request code for the write-off picker started from onClick. onActivityResult replaces
     * mSelectHXData with the picker's "WRITE_OFF" extra.
     */
    val WRITE_OFF = 666
    /**
     * One-shot flag that tells apart typing in the supplier field from text set by code. Code
     * clears it right before a programmatic setText. The text watcher, or a pending search
     * callback, consumes it by skipping the search and setting it back to true.
     */
    private var isSearchSupplier = true
    /**
     * True when dealButton finds that every SKU has stockNum <= 0. saveOrderFinal turns it into
     * purchaseType "2", and "1" otherwise. With no SKUs at all, 0 == 0 also makes it true.
     */
    private var fromReturn: Boolean = false
    /**
     * Ids of the order plans the current products came from. A non-empty set makes supplier
     * changes ask before they clear products, and warehousingSave sends it as orderPlanIdList with
     * purchaseSourceType 1.
     */
    var planList: HashSet<String>? = null//ids

    lateinit var mAdapter: WarehousingAdapterNew
    /**
     * Selected warehouse. initStore restores it from MUserManager, the warehouse list replaces it,
     * and setPageData rebuilds it from a loaded order. Its id is required before products can be
     * chosen or the order confirmed.
     */
    private var storeBean: StorehouseBean? = null
    /**
     * Selected supplier. A null or empty id blocks write-off selection, order-plan stock-in and
     * confirmation.
     */
    private var supplierBean: SupplierSearchBean? = null
    /**
     * Purchaser sent with the order. It starts as the logged-in user and can be replaced by the
     * supplier's employee, the employee dialog or a loaded order. clearData sets it to null, so a
     * purchaser must be picked again before confirming.
     */
    var employeeBean: CustBean? = null

    lateinit var customDatePicker: CustomDatePicker
    /**
     * Category chosen in getCategoryData. onActivityResult copies it onto the order data fetched
     * for a scanned QR code.
     */
    var choseCategoryId = ""
    /**
     * Creation time taken from a loaded order. warehousingSave sends it only when it is non-empty,
     * and the reset paths set it back to "".
     */
    var gmtCreate = ""
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    /**
     * Despite its type, this adapter lists warehouses. Its click handler only acts on
     * StorehouseBean items, and setSelectId marks the current warehouse.
     */
    private var mSearchAdapter: SupplierSearchDataAdapter<T>? = null
    /**
     * Holds supplier search results shown in cv_supplier. It has a footer with the no-data text
     * and an add-supplier entry.
     */
    var mSupplierAdapter: SupplierSearchDataAdapter<T>? = null
    lateinit var mTvSupplierNoData: TextView
    /**
     * Created on the first employee search result and reused after that. Later searches only
     * replace its data and show it again.
     */
    var employeeDialog: EmployeeChoseDialog? = null

    override fun initTitle() {
        super.initTitle()
        rootView.findViewById<TextView>(R.id.tv_title).text = "成品入库"
        rootView.findViewById<View>(R.id.title_line).visibility = View.GONE
    }

    /**
     * Read from the fragment arguments and false when absent. It decides which events this
     * instance handles, whether pre-edit quantities are subtracted in stock checks, and whether
     * loaded products count as already present.
     */
    private var comeFromEdit = false
    /**
     * The call order matters. comeFromEdit must be read before initEdit and before
     * getDefaultSupplier checks it. initAdapter must run before initStore, which uses
     * mSearchAdapter, and before initSupplierView, because the default supplier path reaches
     * clearSupplierWriteOffData, which touches mRvWriteOff, and that lateinit is only set by
     * getHeadView inside initAdapter. Without settlement permission the pay checkbox is unchecked
     * and hidden, so confirming always saves directly.
     */
    override fun initView(view: View) {
        super.initView(view)
        comeFromEdit = arguments?.getBoolean("comeFromEdit") ?: false
        if (!Constants.rolePermissionData.contains(RolePermission.WAREHOUSE_SETTLEMENT)) {
            rootView.findViewById<CheckBox>(R.id.cb_select).isChecked = false
            rootView.findViewById<CheckBox>(R.id.cb_select).visibility = View.GONE
        }
        initEdit()
        initEventBus()
        initAdapter()
        initListener()
        initEmployee()
        initStore()
        initSupplierView()
        MoveViewUtils().initProductChoseLotion(mContext, rootView.findViewById<ImageView>(R.id.iv_product_chose))
    }

    /**
     * Makes the logged-in user the default purchaser and shows the name. onOrderResetEvent calls
     * it again to restore this default after a finished order.
     */
    private fun initEmployee() {
        employeeBean = CustBean()
        employeeBean!!.employeeId = MUserManager.getUserID()
        employeeBean!!.employeeName = MUserManager.getUserName()
        rootView.findViewById<TextView>(R.id.tv_creator).text = employeeBean!!.employeeName
    }

    /**
     * In edit mode it hides tv_right and tv_clear and shows the cancel button. INVISIBLE keeps
     * tv_clear's layout space, while GONE on tv_right removes it.
     */
    private fun initEdit() {
        if (comeFromEdit) {
            rootView.findViewById<TextView>(R.id.tv_right).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.tv_clear).visibility = View.INVISIBLE
            rootView.findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
        }
    }

    /**
     * storeBean is assigned from MUserManager even when it has an empty id or name. The label and
     * the list selection are only updated when both are non-empty.
     */
    private fun initStore() {
        storeBean = MUserManager.getStorehouse()
        if (storeBean?.id.isNullOrEmpty()) {
            return
        }
        if (storeBean?.storageName.isNullOrEmpty()) {
            return
        }
        rootView.findViewById<TextView>(R.id.tv_store).text = storeBean?.storageName
        mSearchAdapter?.setSelectId(storeBean?.id)
    }

    /**
     * Clicking a different supplier goes through checkNeedShowChangeSupplier with type 1. Clicking
     * the current one only closes the list and restores the shortened name. In the watcher, an
     * empty field while searching is treated as clearing the supplier (type 2), text set by code
     * is skipped once, and any other text starts a search. getDefaultSupplier runs last so the
     * watcher is already attached when the default name is written.
     */
    private fun initSupplierView() {
        rootView.findViewById<RecyclerView>(R.id.rv_supplier).layoutManager = LinearLayoutManager(mContext)
        rootView.findViewById<RecyclerView>(R.id.rv_supplier).addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        mSupplierAdapter = SupplierSearchDataAdapter<T>()
        rootView.findViewById<RecyclerView>(R.id.rv_supplier).adapter = mSupplierAdapter
        mSupplierAdapter?.setOnItemClickListener { baseQuickAdapter, view, position ->
            val item = baseQuickAdapter.data[position] as SupplierSearchBean?
            if (item?.id != supplierBean?.id) {
                checkNeedShowChangeSupplier(1, item)
                return@setOnItemClickListener
            }
            rootView.findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
            setSupplierName(supplierBean!!)
            return@setOnItemClickListener
        }
        mSupplierAdapter!!.addFooterView(getFootView())
        rootView.findViewById<EditText>(R.id.et_supplier).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val key = s.toString().trim()
                if (isSearchSupplier && key.isEmpty()) {
                    checkNeedShowChangeSupplier(2)
                    return
                }
                rootView.findViewById<ImageView>(R.id.iv_clear_supplier).visibility = View.VISIBLE
                if (!isSearchSupplier) {
                    isSearchSupplier = true
                    return
                }
                searchSupplierData(key)
            }
        })
        getDefaultSupplier()
    }

    /**
     * type 1 switches to data and type 2 clears the supplier. When products came from order plans,
     * a non-cancelable dialog asks first. Confirming drops the plan ids, the products, the goods
     * map and the write-offs before the switch or clear. Cancelling closes the list and writes the
     * current supplier's name back into the field, which also undoes a cleared field.
     */
    private fun checkNeedShowChangeSupplier(type: Int, data: SupplierSearchBean? = null) {
        if (planList != null && !planList.isNullOrEmpty()) {
            PSMsgDialog(mContext).setTitle("温馨提示")
                .setRight("清空当前商品")
                .setMsg("切换供应商将清空从按订货单入库已选择的商品，是否继续操作？")
                .setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        planList = null
                        mAdapter.setNewData(null)
                        mSelectGoodsMap.clear()
                        mSelectHXData.clear()
                        if (type == 1) {
                            data?.let { changeSupplier(data) }
                            return
                        }
                        clearSupplierData(true)
                    }

                    override fun onBtnCancelClick() {
                        rootView.findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
                        setSupplierName(supplierBean!!)
                    }
                })
                .setCancelable(false)
                .show()
        } else {
            if (type == 1) {
                data?.let { changeSupplier(data) }
            } else {
                clearSupplierData(true)
            }
        }
    }

    /**
     * Closes the result list, applies the supplier, then hides the keyboard left open from typing
     * the search.
     */
    private fun changeSupplier(data: SupplierSearchBean) {
        rootView.findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
        setSupplierData(data)
        hideEdit()
    }

    /**
     * Names longer than 12 characters are cut to their first 12 characters plus "...", so a
     * 15-character name shows as 15 characters. The flag is cleared first so this setText does not
     * start a search, and the cursor is placed at the end.
     */
    private fun setSupplierName(item: SupplierSearchBean) {
        var lastName = ""
        if (item.name.length > 12) {
            lastName = item.name.substring(0, 12) + "..."
        } else {
            lastName = item.name
        }
        isSearchSupplier = false
        rootView.findViewById<EditText>(R.id.et_supplier).setText(lastName)
        rootView.findViewById<EditText>(R.id.et_supplier).setSelection(lastName.length)
    }

    /**
     * The balance text is red when isUnpaid and green otherwise. Earlier write-off choices are
     * dropped because they belong to the previous supplier, and that call's default argument posts
     * SumPriceEvent to refresh totals. The supplier's employee replaces the purchaser only when
     * both employeeId and employeeName are non-empty.
     */
    private fun setSupplierData(item: SupplierSearchBean) {
        setSupplierName(item)
        rootView.findViewById<TextView>(R.id.tv_amount).text = item.balancePriceDesc
        if (item.isUnpaid) {
            rootView.findViewById<TextView>(R.id.tv_amount).setTextColor(
                UIUtils.getColor(
                    GlobalApplication.getContext(),
                    R.color.color_FE3D43
                )
            )
        } else {
            rootView.findViewById<TextView>(R.id.tv_amount).setTextColor(
                UIUtils.getColor(
                    GlobalApplication.getContext(),
                    R.color.green
                )
            )
        }
        supplierBean = item
        clearSupplierWriteOffData()
        rootView.findViewById<TextView>(R.id.tv_write_off).visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.view_line).visibility = View.VISIBLE

        if (!item.employeeId.isNullOrEmpty() && !item.employeeName.isNullOrEmpty()) {
            employeeBean = CustBean()
            employeeBean!!.employeeId = item.employeeId
            employeeBean!!.employeeName = item.employeeName
            rootView.findViewById<TextView>(R.id.tv_creator).text = employeeBean!!.employeeName
        }
    }

    /**
     * Skipped in edit mode, because setPageData fills the supplier from the order. The default is
     * applied only when both name and id are non-empty, and request errors are ignored.
     */
    private fun getDefaultSupplier() {
        if (comeFromEdit) return
        rxManager.subscribe(
            MyRetrofit.createWarehouse.getDefaultSupplier().compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ p ->
                    if (p.data != null) {
                        val supplier = p.data as SupplierSearchBean
                        if (supplier.name.isNotEmpty() && supplier.id.isNotEmpty()) {
                            setSupplierData(supplier)
                        }
                    }
                }) { throwable: Throwable? -> }
        )
    }

    /**
     * Shows the selected write-off records in the product list header. Its data is replaced from
     * mSelectHXData whenever that selection changes.
     */
    var mWriteOffAdapter = SelectWriteOffListAdapter()
    private lateinit var mRvWriteOff: RecyclerView
    /**
     * Shows or hides the write-off list when the cl_hx summary row is tapped.
     */
    private fun setHxListVisible() {
        if (mRvWriteOff.visibility == View.VISIBLE) {
            mRvWriteOff.visibility = View.GONE
        } else {
            mRvWriteOff.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the header placed above the product list and assigns mRvWriteOff, which other methods
     * read, so this must run before any of them. Deleting a write-off after confirmation removes
     * it from both mSelectHXData and the adapter, updates the count, posts SumPriceEvent so
     * sumTotal recomputes hxPrice, and hides the summary row once none are left.
     */
    private fun getHeadView(): View {
        val view = View.inflate(mContext, R.layout.item_write_off_header, null)
        mRvWriteOff = view.findViewById(R.id.rl_hx) as RecyclerView
        mWriteOffAdapter.setOnItemChildClickListener { adapter, view, position ->
            PSMsgDialog(mContext).setTitle("温馨提示").setMsg("是否确认删除？")
                .setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        mSelectHXData.remove(adapter.data[position] as PurchaseWriteOffBean)
                        mWriteOffAdapter.remove(position)
                        rootView.findViewById<TextView>(R.id.tv_hx_no).text = mSelectHXData.size.toString()
                        EventBus.getDefault().post(SumPriceEvent())
                        if (mSelectHXData.size == 0) {
                            rootView.findViewById<ConstraintLayout>(R.id.cl_hx).visibility = View.GONE
                        }
                    }

                    override fun onBtnCancelClick() {}
                })
                .show()
        }
        mRvWriteOff.addItemDecoration(DividerItemDecoration(GlobalApplication.getContext(), DividerItemDecoration.VERTICAL))
        mRvWriteOff.layoutManager = LinearLayoutManager(mContext)
        mRvWriteOff.adapter = mWriteOffAdapter
        return view
    }

    /**
     * Builds the supplier list footer. mTvSupplierNoData is kept so searchSupplierData can show it
     * on empty results, and the add entry opens the supplier-add web page.
     */
    private fun getFootView(): View {
        val view = View.inflate(mContext, R.layout.item_supplier_footer, null) as View
        mTvSupplierNoData = view.findViewById(R.id.iv_no_data)
        val flAddCust = view.findViewById(R.id.fl_add_cust) as FrameLayout
        flAddCust.setOnClickListener(View.OnClickListener {
            JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/supplier-add")
        })
        return view
    }

    /**
     * Maps goodsId to the product row. addSameGood uses it to detect goods added earlier, and the
     * refresh listener uses it to decide whether to hide the lotion view. Removals must update it
     * together with mAdapter.
     */
    var mSelectGoodsMap = HashMap<String, ProductBeanNew>()
    /**
     * Count and money fields written by sumTotal and read by saveOrderFinal. totalPrice equals
     * productTotalPrice minus hxPrice.
     */
    var totalNum = 0
    var totalPrice = 0.0
    var productTotalPrice = 0.0
    var hxPrice = 0.0

    /**
     * Counts all SKUs and those with stockNum <= 0. For example, SKUs at 3 and -1 give 2 and 1, so
     * fromReturn is false, while two SKUs at -1 give 2 and 2, so it is true. The adapter's
     * quantity-change listener calls it.
     */
    private fun dealButton() {
        var disabledSkuSum = 0
        var allSkuSum = 0
        for (productBeanNew in mAdapter.data) {
            val list = productBeanNew.skuList
            allSkuSum += list.size
            disabledSkuSum += list.filter { skuBean -> skuBean.stockNum <= 0 }.count()
        }
        fromReturn = disabledSkuSum == allSkuSum
    }

    /**
     * The goodsId is read before the row is removed, because afterwards the position points at
     * another row.
     */
    private fun removeItemData(position: Int) {
        PSMsgDialog(mContext).setTitle("温馨提示").setMsg("是否确认删除？")
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    mSelectGoodsMap.remove(mAdapter.getItem(position)?.goodsId)
                    mAdapter.remove(position)
                }

                override fun onBtnCancelClick() {}
            })
            .show()
    }

    /**
     * The item is read at click time and keeps that reference, so the remark lands on the same
     * product even if the list changes while the dialog is open. The remark dialog also receives
     * the warehouse id.
     */
    fun showRemarkDialog(position: Int) {
        val item = mAdapter.data[position]
        MainProductRemarksDialog(mContext, storeBean?.id, item.remark)
            .setBtnOkListener_2(object : MainProductRemarksDialog.BtnRemarksListener {
                override fun onBtnOkClick(remark: String?) {
                    item.remark = remark
                    mAdapter.notifyDataSetChanged()
                }
            })
            .show()
    }

    /**
     * The decoration sets a 5dp top offset on adapter position 0 through Rect.set(left, top,
     * right, bottom). A long press opens remark and delete actions, and tapping fl_shade also
     * deletes. Each quantity change recomputes fromReturn. Picking a warehouse saves it to
     * MUserManager, so initStore restores it the next time the screen opens.
     */
    private fun initAdapter() {
        rootView.findViewById<SmartRefreshLayout>(R.id.srl_list).setRefreshHeader(ClassicsHeader(mContext))
        initSrlListRefresh()
        rootView.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activity)
        rootView.findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) {
                    outRect[0, ConversionUtils.dp2px(5f, mContext), 0] = 0
                }
            }
        })
        mAdapter = WarehousingAdapterNew()
        mAdapter.setHeaderView(getHeadView())
        rootView.findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        mAdapter.setOnItemLongClickListener { baseQuickAdapter, view, position ->
            ActionSheetDialog(mContext).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("备注", ActionSheetDialog.SheetItemColor.Blue) {
                    showRemarkDialog(position)
                }
                .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue) {
                    removeItemData(position)
                }
                .show()
            true
        }
        mAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            if (view.id == R.id.fl_shade) {
                removeItemData(position)
            }
        }
        mAdapter.setNumChangeListener {
            dealButton()
        }
        rootView.findViewById<RecyclerView>(R.id.recycle_search).layoutManager = LinearLayoutManager(mContext)
        rootView.findViewById<RecyclerView>(R.id.recycle_search).addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        mSearchAdapter = SupplierSearchDataAdapter<T>()
        rootView.findViewById<RecyclerView>(R.id.recycle_search).adapter = mSearchAdapter
        mSearchAdapter?.setOnItemClickListener { baseQuickAdapter, view, position ->
            rootView.findViewById<CardView>(R.id.cv_store).visibility = View.GONE
            when (val any: Any = baseQuickAdapter.data[position]) {
                is StorehouseBean -> {
                    rootView.findViewById<TextView>(R.id.tv_store).text = any.storageName
                    storeBean = any
                    MUserManager.saveStorehouse(any)
                    mSearchAdapter?.setSelectId(storeBean?.id)
                }
            }
        }
    }

    /**
     * Creates an enabled supplier with the given name. On success it builds supplierBean from the
     * returned name, id and isDefault and writes the name into the search field. Errors are shown
     * as a toast.
     */
    private fun requestAddAttribute(name: String) {
        val bean = SupplierBean()
        bean.name = name
        bean.isEnable = true
        MyRetrofit.create.addSupplier(bean).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data: SupplierBean? ->
                if (data != null) {
                    if (data.id != null) {
                        supplierBean = SupplierSearchBean(data.name ?: "", "0", "", "", data.id ?: "", data.isDefault)
                        rootView.findViewById<EditText>(R.id.et_supplier).setText(data.name ?: "")
                    }
                }
            }) { throwable: Throwable -> ToastUtils.showToast(throwable.message) }
    }

    /**
     * All listed views send clicks to onClick. Without settlement permission, a toggle of the pay
     * checkbox is reverted right away with a toast. tv_right is hidden here regardless of mode.
     */
    private fun initListener() {
        rootView.findViewById<ImageView>(R.id.back).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_order).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.iv_product_chose).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_store).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_creator).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_write_off).setOnClickListener(this)
        rootView.findViewById<ConstraintLayout>(R.id.cl_hx).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_clear).setOnClickListener(this)
        rootView.findViewById<SmartRefreshLayout>(R.id.srl_list).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.iv_clear_supplier).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        rootView.findViewById<CheckBox>(R.id.cb_select).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!Constants.rolePermissionData.contains(RolePermission.WAREHOUSE_SETTLEMENT)) {
                ToastUtils.showToast("暂无此权限")
                rootView.findViewById<CheckBox>(R.id.cb_select).isChecked = !isChecked
            }
        }
        rootView.findViewById<TextView>(R.id.tv_right).visibility = View.GONE
    }

    /**
     * Every click in onClick calls this first, so an open warehouse or supplier list closes before
     * any other action.
     */
    private fun goneSearchDialog() {
        if (rootView.findViewById<CardView>(R.id.cv_store).visibility == View.VISIBLE) {
            rootView.findViewById<CardView>(R.id.cv_store).visibility = View.GONE
        }
        if (rootView.findViewById<CardView>(R.id.cv_supplier).visibility == View.VISIBLE) {
            rootView.findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
        }
    }

    /**
     * Requests page 1 with up to 1000 enabled suppliers that match the word. If code set the field
     * text while the request was running, the flag is false, so the result is dropped and the flag
     * reset. An empty or null list shows the no-data footer and clears the adapter.
     */
    private fun searchSupplierData(searchWord: String) {
        val requestMap = HashMap<String, Any>()
        requestMap["pageNo"] = "1"
        requestMap["pageSize"] = "1000"
        requestMap["isEnable"] = true
        requestMap["searchWord"] = searchWord
        MyRetrofit.createWarehouse.searchSuppliers(requestMap).compose(
            RxSchedulers.compose()
        ).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ baseData: ResultData<SupplierSearchBean> ->
                if (!isSearchSupplier) {
                    isSearchSupplier = true
                    return@subscribe
                }
                rootView.findViewById<CardView>(R.id.cv_supplier).visibility = View.VISIBLE
                if (baseData.list == null || baseData.list!!.isEmpty()) {
                    mTvSupplierNoData.visibility = View.VISIBLE
                    mSupplierAdapter?.setNewData(null)
                    return@subscribe
                }
                mTvSupplierNoData.visibility = View.GONE
                mSupplierAdapter?.setNewData(baseData.list as List<T>)
            }) { throwable: Throwable -> ToastUtils.showToast(throwable.message) }
    }

    /**
     * The search word is only sent when it is non-empty, so calling with no argument lists all
     * employees. The dialog's search callback calls this method again, and that call refreshes the
     * existing dialog instead of building a new one. A pick from the dialog sets employeeBean.
     */
    fun requestSearchEmployee(searchWord: String? = null) {
        val requestMap = HashMap<String, Any>()
        requestMap["pageNo"] = "1"
        requestMap["pageSize"] = "1000"
        requestMap["isEnable"] = true
        if (!searchWord.isNullOrEmpty()) {
            requestMap["searchWord"] = searchWord
        }
        MyRetrofit.createWarehouse.employeesSearch(requestMap).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ baseData: List<CustBean> ->
                if (employeeDialog == null) {
                    employeeDialog = EmployeeChoseDialog(mContext, baseData)
                    employeeDialog!!.setBtnOkListener(object : EmployeeChoseDialog.BtnListener {
                        override fun onBtnOkClick(bean: CustBean) {
                            employeeBean = bean
                        }

                        override fun onSearch(data: String) {
                            requestSearchEmployee(data)
                        }
                    })
                    employeeDialog!!.show()
                } else {
                    employeeDialog?.setNewData(baseData)
                    employeeDialog?.show()
                }
            }) { throwable: Throwable -> ToastUtils.showToast(throwable.message) }
    }

    /**
     * 获取仓库集合
     */
    private fun getStorehouseManagerData() {
        val requestMap = HashMap<String, Any>()
        requestMap["pageNo"] = "1"
        requestMap["pageSize"] = "1000"
        requestMap["isEnable"] = true
        MyRetrofit.createWarehouse.getPermissionStorehouseManagerData(requestMap).compose(
            RxSchedulers.compose()
        ).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ baseData: ResultData<StorehouseBean> ->
                rootView.findViewById<CardView>(R.id.cv_store).visibility = View.VISIBLE
                mSearchAdapter?.setNewData(baseData.list as List<T>)
            }) {
                rootView.findViewById<CardView>(R.id.cv_store).visibility = View.VISIBLE
                mSearchAdapter?.setNewData(null)
            }
    }

    /**
     * tv_write_off needs the write-off permission and a supplier. It passes the current selection
     * to the picker, plus the order id when editing. The confirm button checks the pay permission,
     * purchaser, supplier and warehouse in that order. An empty product list is accepted only when
     * the pay checkbox is checked, which goes straight to saveOrderFinal and skips SKU and stock
     * checks. Otherwise SKU validation begins. tv_order needs the plan-order config and a
     * supplier.
     */
    override fun onClick(v: View?) {
        goneSearchDialog()
        when (v?.id) {
            R.id.tv_cancel, R.id.back -> {
                finish()
            }
            R.id.tv_clear -> {
                clearData()
            }
            R.id.iv_clear_supplier -> {
                clearSelectSupplier()
            }
            R.id.tv_store -> {
                getStorehouseManagerData()
            }
            R.id.cl_hx -> {
                setHxListVisible()
            }
            R.id.tv_write_off -> {
                if (!Constants.rolePermissionData.contains(RolePermission.WAREHOUSE_HX)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                var comeFromOrderId: String? = ""
                if (comeFromEdit) comeFromOrderId = orderDetail?.id
                supplierBean?.id?.let {
                    JumpUtil.jumpPurchaseWriteOffActivity(this, WRITE_OFF, it, supplierBean?.name!!, mSelectHXData, comeFromOrderId)
                } ?: ToastUtils.showToast("请选择供应商")
            }
            R.id.tv_creator -> {
                requestSearchEmployee()
            }
            R.id.iv_product_chose -> {
                storeBean?.id?.let { JumpUtil.jumpProductSearchActivityForWarehousing(it) }?: ToastUtils.showToast("请选择仓库")
            }
            R.id.btn_confirm -> {
                if (!Constants.rolePermissionData.contains(RolePermission.WAREHOUSE_PAY)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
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
                    if (rootView.findViewById<CheckBox>(R.id.cb_select).isChecked) {
                        saveOrderFinal(mAdapter.getData())
                    } else {
                        ToastUtils.showToast("请选择商品")
                    }
                    return
                }
                getValidSkuIds(mAdapter.getData())
            }
            R.id.tv_right -> getCategoryData(false)
            R.id.tv_order -> {
                if (!MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.PURCHASE_PLAN_ORDER])) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                if (supplierBean?.id.isNullOrEmpty()) {
                    ToastUtils.showToast("请选择供应商")
                    return
                }
                jumpReserveOrderActivity()
            }
        }
    }

    /**
     * If the rows were added by hand (no plan ids), the user must agree to clear them before
     * opening the plan-order list. When plan ids already exist, the list opens directly, and
     * setPageData adds the new plans to the existing set.
     */
    private fun jumpReserveOrderActivity() {
        if (mAdapter.data.isNotEmpty() && planList.isNullOrEmpty()) {
            PSMsgDialog(mContext).setTitle("温馨提示").setRight("清空当前商品")
                .setMsg("当前选择了商品，如继续操作按订货单入库将立即清空当前已选择商品")
                .setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        mAdapter.setNewData(null)
                        mSelectGoodsMap.clear()
                        JumpUtil.jumpReserveOrderActivity(mContext, supplierBean!!.id)
                    }

                    override fun onBtnCancelClick() {}
                })
                .setCancelable(false)
                .show()
        } else {
            JumpUtil.jumpReserveOrderActivity(mContext, supplierBean!!.id)
        }
    }

    @Permission(
        permissions = ["android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    /**
     * With exactly one category it is chosen without asking. Otherwise a dialog offers the list.
     * comeFromOCR chooses between the OCR screen and the capture screen, and the capture screen
     * returns through onActivityResult with SCAN_REQUEST.
     */
    private fun getCategoryData(comeFromOCR: Boolean) {
        showLoadingDialog()
        MyRetrofit.create.getCategoryData()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ baseList: List<CategoryBean>? ->
                hideLoadingDialog()
                if (baseList != null && baseList.size == 1) {
                    choseCategoryId = baseList[0].saleCategoryId
                    if (comeFromOCR) {
                        JumpUtil.jumpOCRActivity(choseCategoryId)
                    } else {
                        JumpUtil.jumpCaptureActivity(this@WarehouseFragment, SCAN_REQUEST)
                    }
                } else {
                    CategoryChoseDialog(mContext, baseList!!)
                            .setBtnOkListener_2(object : CategoryChoseDialog.BtnListener {
                                override fun onBtnOkClick(data: String) {
                                    choseCategoryId = data
                                    if (comeFromOCR) {
                                        JumpUtil.jumpOCRActivity(choseCategoryId)
                                    } else {
                                        JumpUtil.jumpCaptureActivity(this@WarehouseFragment, SCAN_REQUEST)
                                    }
                                }
                            })
                            .show()
                }
            }) { throwable: Throwable ->
                hideLoadingDialog()
                ToastUtils.showToast(throwable.message)
            }
    }

    /**
     * Sends each distinct skuId once and gets back the ids that are still valid. A product with no
     * valid SKU is disabled unless it came from the edited order. Example: SKUs A and B with [A]
     * returned leave the product and A enabled, and B disabled unless loaded from the order. Any
     * disabled SKU that was not loaded from the order sets hasInvalidSku and opens the
     * manual/automatic removal dialog. Neither choice resubmits, so the user confirms again. With
     * no invalid SKUs, the chain continues to checkNeedStockCheck.
     */
    fun getValidSkuIds(productVos: List<ProductBeanNew>) {
        val requestMap = HashMap<String, Any>()
        val skuIds = ArrayList<String>()
        for (productBeanNew in productVos) {
            for (aos in productBeanNew.skuList) {
                if (!skuIds.contains(aos.skuId))
                    aos.skuId?.let { skuIds.add(it) }
            }
        }
        requestMap["skuIds"] = skuIds
        //校验商品
        showLoadingDialog()
        var hasInvalidSku = false
        rxManager.subscribe(
            MyRetrofit.createWarehouse.getValidSkuIds(requestMap).compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ it: List<String> ->
                    hideLoadingDialog()
                    for (productBeanNew in productVos) {
                        //商品的sku全部不在有效集合里面则整个商品无效 否则具体判断sku
                        var disabled = true
                        for (aos in productBeanNew.skuList) {
                            if (it.contains(aos.skuId)) {
                                disabled = false
                            }
                        }

                        if (disabled) {
                            productBeanNew.isEnable = productBeanNew.comeFromEdit
                            if (!productBeanNew.comeFromEdit) {
                                hasInvalidSku = true
                            }
                        } else {
                            productBeanNew.isEnable = true
                            for (aos in productBeanNew.skuList) {
                                if (it.contains(aos.skuId)) {
                                    aos.isEnable = true
                                } else {
                                    aos.isEnable = aos.comeFromEdit
                                    if (!aos.comeFromEdit) {
                                        hasInvalidSku = true
                                    }
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    if (hasInvalidSku) {
                        val msg = if (comeFromEdit)
                            "新添加的商品存在被禁用的商品,可手动选择或者自动移除禁用商品"
                        else
                            "已选择的商品存在被禁用的商品,可手动选择或者自动移除禁用商品"
                        PSMsgDialog(AppManager.getAppManager().currentActivity()).setMsg(msg)
                                .setLeft("手动移除")
                                .setRight("自动移除")
                                .setBtnOkListener_2(object : BtnMsgOkListener {
                                    override fun onBtnOkClick() {
                                        removeInvalidSkus(productVos)
                                    }

                                    override fun onBtnCancelClick() {
                                    }
                                })
                                .show()
                    } else {
                        checkNeedStockCheck()
                    }
                }, { throwable: Throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), throwable.message)
                })
        )
    }

    /**
     * Removes SKUs flagged isEnable false by getValidSkuIds from each product's list in place,
     * then refreshes the list.
     */
    private fun removeInvalidSkus(productVos: List<ProductBeanNew>) {
        for (productBeanNew in productVos) {
            val iterator: MutableIterator<ProductSkuAos> = productBeanNew.skuList.iterator()
            while (iterator.hasNext()) {
                val aos = iterator.next()
                if (!aos.isEnable) {
                    iterator.remove()
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * When the oversell config is enabled, the stock check is skipped and saving goes straight to
     * saveOrderDealData.
     */
    private fun checkNeedStockCheck() {
        if (MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_SALE_OVERSELL])) {
            saveOrderDealData()
        } else {
            getGoodsStockNum()
        }
    }


    /**
     * Gives each SKU a running uniqueId (0, 1, 2 and so on across all products) so returned rows
     * and dialog choices can be matched back. In edit mode the quantity sent is the new total
     * minus the pre-edit quantity, so 5 now with 3 before sends 2. A non-empty reply lists SKUs
     * with a problem. Their maxStockNum becomes realStockNum, minus the pre-edit quantity when
     * such a map exists, and each becomes a flat row for the dialog. An empty reply means saving
     * proceeds.
     */
    private fun getGoodsStockNum() {
        showLoadingDialog()
        val skuList: MutableList<OrderSkuReturn> = ArrayList()
        val requestMap = HashMap<String, Any?>()
        var uniqueId = 0
        for (productBeanNew in mAdapter.data) {
            for (aos in productBeanNew.skuList) {
                var stock: Int
                stock = if (comeFromEdit) {
                    aos.stockNum - (beforeEditSkuStock?.get(aos.skuId) ?: 0)
                } else {
                    aos.stockNum
                }
                aos.uniqueId = uniqueId
                skuList.add(OrderSkuReturn(aos.skuId, uniqueId++, null, null, stock))
            }
        }
        requestMap["aoList"] = skuList
        requestMap["storageId"] = storeBean?.id
        requestMap["type"] = 3
        rxManager.subscribe(
            MyRetrofit.createWarehouse.getGoodsStockNum(requestMap as HashMap<String, Any>).compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ list: ArrayList<OrderSkuReturn> ->
                    hideLoadingDialog()
                    if (list != null && list.isNotEmpty()) {
                        val disabledGoodsList = ArrayList<ProductBeanNew>()
                        for (productBeanNew in mAdapter.data) {
                            for (aos in productBeanNew.skuList) {
                                for (aoReturn in list) {
                                    if (aos.skuId == aoReturn.skuId) {
                                        when {
                                            beforeEditSkuStock.isNullOrEmpty() -> {
                                                aos.maxStockNum = (aoReturn.realStockNum ?: 0)
                                            }
                                            else -> {
                                                aos.maxStockNum = (aoReturn.realStockNum ?: 0) - (beforeEditSkuStock?.get(aos.skuId) ?: 0)
                                            }
                                        }
                                        disabledGoodsList.add(ProductBeanNew(
                                            goodsId = productBeanNew.goodsId,
                                            goodsName = productBeanNew.goodsName,
                                            manufacturerCode = productBeanNew.manufacturerCode,
                                            picUrl = productBeanNew.picUrl,
                                            size = aos.size ?: "",
                                            color = aos.color ?: "",
                                            num = aos.stockNum,
                                            stockNum = aos.maxStockNum ?: 0,
                                            skuId = aos.skuId,
                                            uniqueId = aoReturn.uniqueId
                                        ))
                                    }
                                }
                            }
                        }
                        showStockCantSaleDialog(disabledGoodsList)
                    } else {
                        saveOrderDealData()
                    }
                }) { throwable: Throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), throwable.message)
                })
    }


    /**
     * The dialog works on a deep copy, so its edits reach the list only after OK. On OK, SKUs
     * whose uniqueId was selected are removed, and a product left without SKUs is removed too,
     * then the loop moves to the next product. Other SKUs take the quantity from the copy with the
     * same uniqueId. Saving does not continue on its own afterwards.
     */
    private fun showStockCantSaleDialog(data: List<ProductBeanNew>) {
        val productItems = DeepCopyUtils.copy(data)
        ProductStockCheckDialog(mContext, productItems, comeFromEdit)
            .setBtnOkListener_2(object : ProductStockCheckDialog.BtnListener {
                override fun onBtnOkClick(selectedCantSaleUniqueIds: List<Int>) {
                    val iterator = mAdapter.getData().iterator()
                    outer@ while (iterator.hasNext()) {
                        val productBeanNew = iterator.next()
                        val iterator2 = productBeanNew.skuList.iterator()
                        while (iterator2.hasNext()) {
                            val aos = iterator2.next()
                            for (ed in selectedCantSaleUniqueIds) {
                                if (aos.uniqueId == ed.toInt()) {
                                    iterator2.remove()
                                    if (productBeanNew.skuList.isEmpty()) {
                                        iterator.remove()
                                    }
                                    continue@outer
                                }
                            }
                            for (p in productItems) {
                                if (aos.uniqueId == p.uniqueId) {
                                    aos.stockNum = p.num
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                }

                override fun onBtnCancelClick() {}
                override fun onGoodsDelete(deleteUniqueId: Int) {
                }
            })
            .show()
    }

    /**
     * Works on a deep copy so the screen's rows stay unchanged. Products with num 0 and SKUs with
     * stockNum exactly 0 are dropped. Negative quantities are kept, because sumTotal counts them
     * as returns.
     */
    private fun saveOrderDealData() {
        val list: MutableList<ProductBeanNew> = DeepCopyUtils.copy(mAdapter.data)!!
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val productBeanNew = iterator.next()

            if (productBeanNew.num == 0) {
                iterator.remove()
                continue
            }

            val iterator1 = productBeanNew.skuList.iterator()
            while (iterator1.hasNext()) {
                val aosBean = iterator1.next()
                if (aosBean.stockNum == 0) {
                    iterator1.remove()
                }
            }
        }

        saveOrderFinal(list)
    }

    /**
     * With a loaded order, that object is updated in place, keeping fields such as id and version;
     * otherwise a new one is built. The totals come from the most recent sumTotal run. Write-offs
     * are attached only when some are selected. The pay checkbox decides between the payment
     * screen and a direct save.
     */
    private fun saveOrderFinal(list: List<ProductBeanNew>) {
        val warehouseOrderData = if (orderDetail != null) {
            orderDetail?.gmtCreate = gmtCreate
            orderDetail?.productVos = list
            orderDetail?.storageId = storeBean?.id
            orderDetail?.supplierId = supplierBean?.id
            orderDetail?.totalNum = totalNum
            orderDetail?.totalPrice = productTotalPrice.toString()
            orderDetail?.cancelAmount = hxPrice.toString()
            orderDetail?.realAmount = totalPrice.toString()
            orderDetail?.planList = planList
            orderDetail?.purchaseType = if (fromReturn) "2" else "1"
            orderDetail!!
        } else {
            WarehouseOrderData(
                productVos = list,
                storageId = storeBean?.id,
                supplierId = supplierBean?.id,
                totalNum = totalNum,
                totalPrice = productTotalPrice.toString(),
                cancelAmount = hxPrice.toString(),
                realAmount = totalPrice.toString(),
                purchaseType = if (fromReturn) "2" else "1",
                gmtCreate = gmtCreate,
                planList = planList
            )
        }
        employeeBean?.let {
            warehouseOrderData.employeeId = it.employeeId
            warehouseOrderData.employeeName = it.employeeName
        }

        if (mSelectHXData.isNotEmpty()) {
            warehouseOrderData.purchaseUnclearedVOList = mSelectHXData
        }

        if (rootView.findViewById<CheckBox>(R.id.cb_select).isChecked) {
            JumpUtil.warehousePayActivity(mContext, warehouseOrderData)
        } else {
            warehousingSave(warehouseOrderData)
        }
    }

    /**
     * 判断该事件是否在该页面接收处理
     * 1.此时在编辑页面 且 编辑页面处理该事件
     * 2.此时在新增页面 且 新增页面处理该事件
     */
    private fun dealEventAtThisPage(): Boolean {
        return comeFromEdit && Constants.IS_USE_EDIT_WAREHOUSE_PAGE ||
                !comeFromEdit && !Constants.IS_USE_EDIT_WAREHOUSE_PAGE
    }

    /**
     * 界面新的商品数据
     * productsEvent: List<SkuBeanListWithPresellType>
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProductsAddEvent(productsEvent: ScanAddProductsEvent) {
        // Only events of type WAREHOUSING_COMING are handled. The event's isPlayAudio is stored
        // first, so addGoodsData can add silently.
        if (!dealEventAtThisPage()) return
        if (productsEvent.type == Constants.WAREHOUSING_COMING) {
            isPlayAudio = productsEvent.isPlayAudio
            onSkuAddEventData(productsEvent)
        }
    }

    /**
     * Merges the product straight into the list through setTogether, without the duplicate prompt,
     * and turns the success sound back on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuAddSuccess(event: ScanAddSku) {
        if (!dealEventAtThisPage()) return
        if (event.type == Constants.WAREHOUSING_COMING) {
            isPlayAudio = true
            this.setTogether(event.productBeanNew)
        }
    }

    /**
     * Only removals of type WAREHOUSING_COMING are applied, and only on the instance chosen by
     * dealEventAtThisPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuRemoveEvent(event: ScanRemoveSku) {
        if (!dealEventAtThisPage()) return
        if (event.type == Constants.WAREHOUSING_COMING) {
            removeScanProduct(event.productBeanNew)
        }
    }

    /**
     * Subtracts the removed quantity from the first SKU whose goodsId and skuId match, then stops.
     * A second pass drops SKUs that reach exactly 0, and drops products left without SKUs from
     * both the adapter and mSelectGoodsMap. Example: 3 minus 3 removes the SKU, while 3 minus 2
     * keeps it at 1. Negative results are not removed.
     */
    private fun removeScanProduct(data: ProductBeanNew) {
        outer@ for (productBeanNew in mAdapter.data) {
            if (productBeanNew.goodsId != data.goodsId) {
                continue
            }
            val skuList = productBeanNew.skuList ?: continue
            for (aosBean in skuList) {
                if (aosBean.skuId == data.skuId) {
                    aosBean.stockNum = aosBean.stockNum - data.num
                    break@outer
                }
            }
        }
        val listIterator = mAdapter.data.iterator()
        while (listIterator.hasNext()) {
            val productBeanNew = listIterator.next()
            val skuIterator = productBeanNew.skuList.iterator()
            while (skuIterator.hasNext()) {
                val aos = skuIterator.next()
                if (aos.stockNum == 0) {
                    skuIterator.remove()
                }
            }
            if (productBeanNew.skuList.isEmpty()) {
                mSelectGoodsMap.remove(productBeanNew.goodsId)
                listIterator.remove()
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Shared buffer. addSameGood clears it and refills it with one HTML line for each SKU added
     * before.
     */
    var togetherSkuMsg = StringBuffer()

    /**
     * Only the first entry of the event's code list is used. Its color-then-size structure becomes
     * one ProductSkuAos per size. The scanned afterNum becomes stockNum (the quantity to receive,
     * 0 when null), and the server's stockNum becomes maxStockNum.
     */
    private fun onSkuAddEventData(productsEvent: ScanAddProductsEvent) {
        val skuBean = productsEvent.code[0] as SkuBeanListWithPresellType
        val productBeanNew = ProductBeanNew(
            goodsId = skuBean.goodsInfo.goodsId,
            goodsName = skuBean.goodsInfo.goodsName,
            manufacturerCode = skuBean.goodsInfo.manufacturerCode,
            costPrice = skuBean.price,
            picUrl = skuBean.goodsInfo.picUrl,
            priceList = skuBean.goodsInfo.priceList,
            num = skuBean.totalAfterNum,
            price = skuBean.price
        )
        val skuList = ArrayList<ProductSkuAos>()
        skuBean.skulist?.let {
            for (colorStock in it) {
                for (sizeStock in colorStock.sizeStockList) {
                    skuList.add(
                        ProductSkuAos(
                            colorStock.color, colorStock.colorId, sizeStock.size, sizeStock.sizeId, sizeStock.skuId,
                            stockNum = sizeStock.afterNum ?: 0,
                            maxStockNum = sizeStock.stockNum
                        )
                    )
                }
            }
        }
        productBeanNew.skuList = skuList
        checkSameGood(productBeanNew)
    }

    /**
     * Goods already in mSelectGoodsMap go through the duplicate check, and new goods are added
     * directly.
     */
    private fun checkSameGood(productBeanNew: ProductBeanNew) {
        if (mSelectGoodsMap.containsKey(productBeanNew.goodsId)) {
            addSameGood(productBeanNew)
        } else {
            addGoodsData(productBeanNew)
        }
    }

    // 已添加过的sku提示是否重复入库
    private fun addSameGood(productBeanNew: ProductBeanNew) {
        // For each skuId both in the earlier row and in the new scan, one line lists color, size
        // and the earlier quantity. If no SKU overlaps, for example the same goods in a new size,
        // the product merges without a prompt. On cancel, each scanned SKU and its quantity is
        // posted in EventOnProductAddCancel so the sender can undo it, and capture resumes.
        togetherSkuMsg.delete(0, togetherSkuMsg.length)
        mSelectGoodsMap[productBeanNew.goodsId]?.skuList?.let {
            for (aos in it) {
                for (newAos in productBeanNew.skuList) {
                    if (aos.skuId == newAos.skuId) {
                        togetherSkuMsg.append(newAos.color).append(",").append(newAos.size).append(" ")
                            .append(aos.stockNum).append("件<br>")
                    }
                }
            }
        }
        if (togetherSkuMsg.toString().isNotEmpty()) {
            val msg = StringBuffer()
                .append("以下款最近已添加，请核对是否为重复入库 <font color='#D52E2E'><br>")
                .append(togetherSkuMsg).append("</font>")
            PSMsgDialog(AppManager.getAppManager().currentActivity()).setMsg(Html.fromHtml(msg.toString()))
                .setLeft("放弃添加")
                .setRight("继续添加")
                .setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        setTogether(productBeanNew)
                    }

                    override fun onBtnCancelClick() {
                        val cancelList = ArrayList<ProductBeanNew>()
                        productBeanNew.skuList?.let {
                            for (aos in it) {
                                cancelList.add(ProductBeanNew(
                                    goodsId = productBeanNew.goodsId,
                                    goodsName = productBeanNew.goodsName,
                                    manufacturerCode = productBeanNew.manufacturerCode,
                                    picUrl = productBeanNew.picUrl,
                                    size = productBeanNew.size,
                                    color = productBeanNew.color,
                                    num = aos.stockNum,
                                    skuId = aos.skuId
                                ))
                            }
                        }
                        EventBus.getDefault().post(EventOnProductAddCancel(cancelList))
                        EventBus.getDefault().post(EventResumeCapture())
                    }
                })
                .show()
        } else {
            setTogether(productBeanNew)
        }
    }

    val tempSameSkuList = ArrayList<ProductSkuAos>()
    /**
     * Finds the row with the same goodsId and copies over the new cost price. Quantities of shared
     * SKUs are added up, and those SKUs are removed from the incoming list. Leftover SKUs are
     * appended, and the row moves to the top through addGoodsData. Example: a row with A:2 and
     * incoming A:3, B:1 ends as A:5, B:1. The incoming product's SKU list is changed in the
     * process. Goods not found are added as a new row.
     */
    fun setTogether(productBeanNew: ProductBeanNew) {
        var handled = false
        if (!mAdapter.data.isEmpty()) {
            var newProductBeanNew: ProductBeanNew? = null
            val size = mAdapter.data.size
            var i = 0
            while (i < size) {
                val productBeanNewTemp = mAdapter.getItem(i)
                if (productBeanNewTemp != null && productBeanNewTemp.goodsId == productBeanNew.goodsId) {
                    newProductBeanNew = productBeanNewTemp
                    //替换成本价
                    productBeanNewTemp.costPrice = productBeanNew.costPrice
                    for (aos in productBeanNewTemp.skuList) {
                        val aosIterator = productBeanNew.skuList.iterator()
                        while (aosIterator.hasNext()) {
                            val aosBean = aosIterator.next()
                            if (aos.skuId == aosBean.skuId) {
                                aos.stockNum = aos.stockNum + aosBean.stockNum
                                aosIterator.remove()
                            }
                        }
                    }
                    if (productBeanNew.skuList == null || productBeanNew.skuList.isEmpty()) {
                        handled = true
                    }
                    if (!handled) {
                        newProductBeanNew.skuList?.addAll(productBeanNew.skuList!!)
                    }
                    mAdapter.remove(i)
                    addGoodsData(newProductBeanNew)
                    handled = true
                    break
                }
                i++
            }
            if (!handled) addGoodsData(productBeanNew)
        } else {
            addGoodsData(productBeanNew)
        }
    }

    /**
     * Write-off records chosen for the current supplier. sumTotal adds up their balancePrice, and
     * they are sent with the order. Several methods replace or clear them.
     */
    var mSelectHXData = ArrayList<PurchaseWriteOffBean>()
    /**
     * A scan result looks up the QR code's order data, tags it with choseCategoryId and opens the
     * stock screen. An empty code does nothing. The write-off branch needs only non-null data, not
     * RESULT_OK. It clears the old list, replaces it with the returned one, refreshes the header
     * and visibility, and posts SumPriceEvent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SCAN_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                val qrCode = data?.getStringExtra("SCAN_RESULT")
                if (qrCode.isNullOrEmpty()) return
                showLoadingDialog()
                MyRetrofit.createWarehouse.qrWarehousingGetData(qrCode).compose(
                    RxSchedulers.compose()
                ).`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe({ warehouseOrderData: WarehouseOrderData ->
                        hideLoadingDialog()
                        warehouseOrderData.saleCategoryId = choseCategoryId
                        JumpUtil.WarehousingStockActivity(warehouseOrderData)
                    }) { throwable: Throwable ->
                        hideLoadingDialog()
                        ToastUtils.showToast(GlobalApplication.getContext(), throwable.message)
                    }
            }
        } else if (requestCode == WRITE_OFF && data != null) {
            mSelectHXData.clear()
            mSelectHXData = data.getSerializableExtra("WRITE_OFF") as ArrayList<PurchaseWriteOffBean>
            mWriteOffAdapter.setNewData(mSelectHXData)
            rootView.findViewById<TextView>(R.id.tv_hx_no).text = mSelectHXData.size.toString()
            rootView.findViewById<ConstraintLayout>(R.id.cl_hx).visibility =
                if (mSelectHXData.isEmpty()) View.GONE else View.VISIBLE
            EventBus.getDefault().post(SumPriceEvent())
        }
    }

    /**
     * Recomputes totals only on the instance chosen by dealEventAtThisPage, because both pages
     * receive the same SumPriceEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSumTotalEvent(event: SumPriceEvent) {
        if (!dealEventAtThisPage()) return
        sumTotal()
    }

    /**
     * Positive stockNum counts as purchase and negative as return, totalNum adds up absolute
     * values, and productTotalPrice adds costPrice × stockNum, so returns reduce it. Example: cost
     * 10 with SKUs +3 and -1 gives 3 bought and 1 returned, totalNum 4 and product total 20.
     * hxPrice adds up write-off balances, shown as a deduction when >= 0 and as a payment when
     * negative. With hxPrice 5, totalPrice is 15. The amount shows as "***" unless
     * SENSITIVE_COST_PRICE is in sensitiveList.
     */
    private fun sumTotal() {
        totalNum = 0
        productTotalPrice = 0.0
        hxPrice = 0.0
        var stockTotalNum = 0
        var orderTotalNum = 0
        for (productBeanNew in mAdapter.data) {
            if (productBeanNew.skuList != null) {
                for (aosBean in productBeanNew.skuList) {
                    if (aosBean.stockNum > 0) {
                        stockTotalNum += aosBean.stockNum
                    } else {
                        orderTotalNum += aosBean.stockNum
                    }
                    totalNum += Math.abs(aosBean.stockNum)
                    val costPrice1 = MpsUtils.toDouble(productBeanNew.costPrice)
                    productTotalPrice += Arith.mul(costPrice1, aosBean.stockNum.toDouble())
                }
            }
        }
        val totalNumDesc = when {
            stockTotalNum > 0 && orderTotalNum == 0 -> "采购${stockTotalNum}件"
            stockTotalNum == 0 && orderTotalNum < 0 -> "退${abs(orderTotalNum)}件"
            stockTotalNum > 0 && orderTotalNum < 0 -> "采购${stockTotalNum}件 , 退${abs(orderTotalNum)}件"
            else -> "共${0}件"
        }
        rootView.findViewById<TextView>(R.id.tv_total_cart_num).text = "合计数量：$totalNumDesc"

        for (writeOffBean in mSelectHXData) {
            hxPrice = Arith.add(hxPrice, writeOffBean.balancePrice.toDouble())
        }
        val stringBuilder = if (hxPrice >= 0) "抵扣${ConversionUtils.changeValue(abs(hxPrice))}" else "付款${
            ConversionUtils.changeValue(abs(hxPrice))
        }"
        rootView.findViewById<TextView>(R.id.tv_hx_desc).text = Html.fromHtml("核销：${HtmlUtils.formatPrimary(stringBuilder)}")
        totalPrice = Arith.sub(productTotalPrice, hxPrice)
        rootView.findViewById<TextView>(R.id.tv_total_money).text =
            "¥" + if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) MpsUtils.changeValue(totalPrice) else "***"

    }

    /**
     * Hides the keyboard only when the activity has a focused view to take the window token from.
     */
    private fun hideEdit() {
        if (activity?.currentFocus != null) {
            val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity!!.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Clears the supplier field, its result list and the write-offs. needResetPrice is passed on
     * to decide whether totals are recomputed.
     */
    private fun clearSupplierData(needResetPrice: Boolean = true) {
        rootView.findViewById<ImageView>(R.id.iv_clear_supplier).visibility = View.GONE
        cleanSupplierEditText()
        mSupplierAdapter?.setNewData(null)
        rootView.findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
        clearSupplierWriteOffData(needResetPrice)
    }

    /**
     * Write-offs belong to one supplier, so this runs whenever the supplier changes. Callers pass
     * false when they reset totals themselves or load an order.
     */
    private fun clearSupplierWriteOffData(needResetPrice: Boolean = true) {
        mSelectHXData.clear()
        mWriteOffAdapter.setNewData(null)
        mRvWriteOff.visibility = View.GONE
        rootView.findViewById<ConstraintLayout>(R.id.cl_hx).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.tv_write_off).visibility = View.GONE
        rootView.findViewById<View>(R.id.view_line).visibility = View.GONE
        if (needResetPrice) EventBus.getDefault().post(SumPriceEvent())
    }

    /**
     * The dialog text and button depend on whether products came from order plans. In that case
     * products, plan ids and write-offs are cleared, and the count and amount labels are set to
     * zero by hand. Otherwise only the supplier is cleared and SumPriceEvent refreshes totals.
     */
    private fun clearSelectSupplier() {
        //有添加过商品
        val msg = if (planList != null && !planList.isNullOrEmpty()) {
            "切换供应商将清空从按订货单入库已选择的商品，是否继续操作？"
        } else {
            "确认更换供应商？"
        }

        val right = if (planList != null && !planList.isNullOrEmpty()) {
            "清空当前商品"
        } else {
            "确认"
        }

        PSMsgDialog(mContext).setTitle("温馨提示").setRight(right)
            .setMsg(msg)
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    clearSupplierData(false)
                    if (!planList.isNullOrEmpty()) {
                        planList = null
                        mAdapter.setNewData(null)
                        mSelectGoodsMap.clear()
                        mSelectHXData.clear()
                        totalNum = 0
                        totalPrice = 0.0
                        rootView.findViewById<TextView>(R.id.tv_total_money).text = "¥0"
                        rootView.findViewById<TextView>(R.id.tv_total_cart_num).text = "合计数量：0件"
                        return
                    }
                    EventBus.getDefault().post(SumPriceEvent())
                }

                override fun onBtnCancelClick() {}
            })
            .setCancelable(false)
            .show()
    }

    /**
     * The flag is cleared before setText(""), so the watcher skips the empty-text clearing path.
     * The watcher still shows the clear icon, so hiding it must stay after setText.
     */
    fun cleanSupplierEditText() {
        isSearchSupplier = false
        supplierBean = null
        rootView.findViewById<EditText>(R.id.et_supplier).setText("")
        rootView.findViewById<TextView>(R.id.tv_amount).text = ""
        rootView.findViewById<ImageView>(R.id.iv_clear_supplier).visibility = View.GONE
        mSelectHXData.clear()
        mWriteOffAdapter.setNewData(null)
        mRvWriteOff.visibility = View.GONE
        rootView.findViewById<TextView>(R.id.tv_write_off).visibility = View.GONE
        rootView.findViewById<View>(R.id.view_line).visibility = View.GONE
    }

    /**
     * After confirmation it resets the whole page, including orderDetail, so the next save creates
     * a new order. It also clears the purchaser, so one must be chosen again. uuid is not renewed
     * here.
     */
    private fun clearData() {
        PSMsgDialog(mContext).setTitle("温馨提示").setMsg("确认清空采购页面数据？")
            .setBtnOkListener_2(
                object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        planList = null
                        orderDetail = null
                        supplierBean = null
                        rootView.findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
                        mSupplierAdapter?.setNewData(null)
                        cleanSupplierEditText()
                        employeeBean = null
                        rootView.findViewById<TextView>(R.id.tv_creator).text = "请选择"
                        fromReturn = false
                        mAdapter.setNewData(null)
                        mSelectGoodsMap.clear()
                        mSelectHXData.clear()
                        mWriteOffAdapter.setNewData(null)
                        mRvWriteOff.visibility = View.GONE
                        rootView.findViewById<ConstraintLayout>(R.id.cl_hx).visibility = View.GONE
                        gmtCreate = ""
                        totalNum = 0
                        totalPrice = 0.0
                        rootView.findViewById<TextView>(R.id.tv_total_money).text = "¥0"
                        rootView.findViewById<TextView>(R.id.tv_total_cart_num).text = "合计数量：0件"
                    }

                    override fun onBtnCancelClick() {}
                })
            .show()
    }

    /**
     * Posted after a successful save. It gets a new uuid so the next order sends a different
     * uniqueKey, restores the logged-in user as purchaser, and clears supplier, products, plan ids
     * and totals. The warehouse is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderResetEvent(event: ScanWarehousingFinishEvent) {
        if (!dealEventAtThisPage()) return
        uuid = UUID.randomUUID().toString()
        initEmployee()
        orderDetail = null
        supplierBean = null
        rootView.findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
        mSupplierAdapter?.setNewData(null)
        cleanSupplierEditText()
        rootView.findViewById<ConstraintLayout>(R.id.cl_hx).visibility = View.GONE
        mAdapter.setNewData(null)
        mSelectGoodsMap.clear()
        gmtCreate = ""
        totalNum = 0
        totalPrice = 0.0
        planList = null
        rootView.findViewById<TextView>(R.id.tv_total_money).text = "¥0"
        rootView.findViewById<TextView>(R.id.tv_total_cart_num).text = "合计数量：0件"
    }

    /**
     * Loads a copied or edited order into the page, on the instance chosen by dealEventAtThisPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderCopyEvent(event: WarehouseOrderCopyEvent) {
        if (!dealEventAtThisPage()) return
        setPageData(event.warehouseOrderData)
    }

    /**
     * Handles the event posted after the server drops invalid write-offs. If records remain the
     * list is redrawn, otherwise the write-off section is hidden. Totals are recomputed either
     * way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderCopyEvent(event: WarehouseOrderHxDelEvent) {
        if (!dealEventAtThisPage()) return
        if (mWriteOffAdapter.data.isNotEmpty()) {
            mWriteOffAdapter.notifyDataSetChanged()
        } else {
            mSelectHXData.clear()
            mRvWriteOff.visibility = View.GONE
            rootView.findViewById<ConstraintLayout>(R.id.cl_hx).visibility = View.GONE
        }
        EventBus.getDefault().post(SumPriceEvent())
    }

    /**
     * Maps skuId to its quantity on the order before editing. It is set only in edit mode, and
     * getGoodsStockNum subtracts it so only the change is checked against stock.
     */
    var beforeEditSkuStock: HashMap<String, Int>? = null
    /**
     * Order loaded by setPageData. When its id is non-empty, warehousingSave calls the modify URL
     * and sends id and version; otherwise it calls the add URL with uniqueKey. clearData and
     * onOrderResetEvent set it back to null.
     */
    private var orderDetail: WarehouseOrderData? = null
    /**
     * Order-plan data only merges plan ids and goes to the presenter, leaving the rest of the page
     * alone. Otherwise the order becomes orderDetail and fills plan ids, write-offs, supplier,
     * purchaser, warehouse and products. In edit mode each product and SKU is marked comeFromEdit,
     * so getValidSkuIds keeps them even if disabled. When an edited order already has a non-zero
     * paidAmount, the pay checkbox is checked if the user has settlement permission, and hidden
     * otherwise.
     */
    private fun setPageData(warehouseOrderData: WarehouseOrderData) {
        // 按订货单入库的数据交给presenter处理
        if (warehouseOrderData.planList?.isNotEmpty() == true) {
            if (!planList.isNullOrEmpty()) {
                planList?.addAll(warehouseOrderData.planList!!)
            } else {
                planList = warehouseOrderData.planList
            }
            (mPresenter as WarehousePresenter<*>).dealPlanInData(warehouseOrderData)
            return
        }

        orderDetail = warehouseOrderData

        if (warehouseOrderData.purchasePlanOrderLinkDTOS != null && warehouseOrderData.purchasePlanOrderLinkDTOS?.isNotEmpty() == true) {
            planList = HashSet<String>()
            for (warehouseReserveDesc in warehouseOrderData.purchasePlanOrderLinkDTOS!!) {
                planList?.add(warehouseReserveDesc.purchasePlanId)
            }
        }

        if (warehouseOrderData.purchaseUnclearedVOList != null && warehouseOrderData.purchaseUnclearedVOList?.isNotEmpty() == true) {
            mSelectHXData = warehouseOrderData.purchaseUnclearedVOList as ArrayList<PurchaseWriteOffBean>
            mWriteOffAdapter.setNewData(mSelectHXData)
            rootView.findViewById<TextView>(R.id.tv_hx_no).text = mSelectHXData.size.toString()
            rootView.findViewById<ConstraintLayout>(R.id.cl_hx).visibility = View.VISIBLE
        } else {
            clearSupplierWriteOffData(false)
        }

        if (warehouseOrderData.supplierId.isNullOrEmpty()) {
            supplierBean = null
            cleanSupplierEditText()
        } else {
            supplierBean = SupplierSearchBean()
            supplierBean?.id = warehouseOrderData.supplierId ?: ""
            supplierBean?.name = warehouseOrderData.supplier ?: ""
            isSearchSupplier = false
            getSupplierBalance(warehouseOrderData.supplierId ?: "")
            rootView.findViewById<EditText>(R.id.et_supplier).setText(warehouseOrderData.supplier)
            rootView.findViewById<TextView>(R.id.tv_write_off).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
        }
        employeeBean = CustBean()
        if (warehouseOrderData.employeeId.isNullOrEmpty()) {
            employeeBean = null
            rootView.findViewById<TextView>(R.id.tv_creator).text = "请选择"
        } else {
            employeeBean!!.employeeId = warehouseOrderData.employeeId
            employeeBean!!.employeeName = warehouseOrderData.employeeName
            rootView.findViewById<TextView>(R.id.tv_creator).text = employeeBean?.employeeName
        }
        if (warehouseOrderData.storageId.isNullOrEmpty()) {
            storeBean = null
            rootView.findViewById<TextView>(R.id.tv_store).text = ""
        } else {
            storeBean = StorehouseBean()
            storeBean?.id = warehouseOrderData.storageId ?: ""
            storeBean?.storageName = warehouseOrderData.storageString ?: ""
            rootView.findViewById<TextView>(R.id.tv_store).text = warehouseOrderData.storageString
        }

        mAdapter.fromReturn = fromReturn

        for (productBeanNew in warehouseOrderData.productVos) {
            mSelectGoodsMap[productBeanNew.goodsId!!] = productBeanNew
            if (comeFromEdit) {
                productBeanNew.comeFromEdit = comeFromEdit
                for (aos in productBeanNew.skuList) {
                    aos.comeFromEdit = comeFromEdit
                }
            }
        }

        beforeEditSkuStock = if (comeFromEdit) warehouseOrderData.beforeEditSkuStock else null
        mAdapter.setNewData(warehouseOrderData.productVos as MutableList<ProductBeanNew>)

        gmtCreate = if (!warehouseOrderData.gmtCreate.isNullOrEmpty()) warehouseOrderData.gmtCreate ?: "" else ""
        if (comeFromEdit) {
            //付款按钮选择框
            if (warehouseOrderData.paidAmount.isNotEmpty() && abs(warehouseOrderData.paidAmount.toDouble()) > 0) {
                if (!Constants.rolePermissionData.contains(RolePermission.WAREHOUSE_SETTLEMENT)) {
                    rootView.findViewById<CheckBox>(R.id.cb_select).isChecked = false
                    rootView.findViewById<CheckBox>(R.id.cb_select).visibility = View.GONE
                } else {
                    rootView.findViewById<CheckBox>(R.id.cb_select).isChecked = true
                }
            }
        }
    }


    /**
     * Refreshes the balance text and its red or green color for a supplier loaded from an order.
     * An empty id is skipped, and errors are ignored.
     */
    private fun getSupplierBalance(id: String) {
        if (id.isEmpty()) return
        rxManager.subscribe(
            MyRetrofit.createWarehouse.getSupplierBalance(id).compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ p -> // onNext
                    if ((p.data as SupplierSearchBean).isUnpaid) {
                        rootView.findViewById<TextView>(R.id.tv_amount).setTextColor(
                            UIUtils.getColor(
                                GlobalApplication.getContext(),
                                R.color.color_FE3D43
                            )
                        )
                    } else {
                        rootView.findViewById<TextView>(R.id.tv_amount).setTextColor(
                            UIUtils.getColor(
                                GlobalApplication.getContext(),
                                R.color.green
                            )
                        )
                    }
                    rootView.findViewById<TextView>(R.id.tv_amount).text =
                        (p.data as SupplierSearchBean).balancePriceDesc
                }, { })
        )
    }

    /**
     * Sent as uniqueKey when saving a new order. Only onOrderResetEvent renews it, which runs
     * after a successful save, so repeated submits of the same unsaved order send the same key.
     */
    var uuid = UUID.randomUUID().toString()

    /**
     * 直接保存
     */
    private fun warehousingSave(warehouseOrderData: WarehouseOrderData) {
        val requestMap = HashMap<String, Any?>()
        if (orderDetail != null) requestMap["id"] = orderDetail?.id
        requestMap["storageId"] = warehouseOrderData.storageId
        requestMap["supplierId"] = warehouseOrderData.supplierId
        requestMap["employeeId"] = warehouseOrderData.employeeId
        if (!gmtCreate.isNullOrEmpty()) requestMap["gmtCreate"] = gmtCreate
        val goodsList = ArrayList<WarehouseProductBean>()
        for (productBeanNew in warehouseOrderData.productVos) {
            val skuList = ArrayList<WarehouseSkuReq>()
            for (aos in productBeanNew.skuList) {
                skuList.add(WarehouseSkuReq(aos.color, aos.size, aos.skuId, stockNum = aos.stockNum))
            }
            val goodsBean = WarehouseProductBean(productBeanNew.categoryId, productBeanNew.categoryName, productBeanNew.costPrice,
                productBeanNew.goodsId, productBeanNew.goodsName, productBeanNew.manufacturerCode, productBeanNew.picUrl, productBeanNew.picUrls,
                productBeanNew.priceList, productBeanNew.remark, skuList)
            goodsList.add(goodsBean)
        }
        requestMap["addPurchaseGoodsList"] = goodsList
        if (mSelectHXData?.isNotEmpty() == true) requestMap["purchaseUnclearedAoList"] = mSelectHXData //核销信息
        if (orderDetail?.id.isNullOrEmpty()) requestMap["uniqueKey"] = uuid else requestMap["version"] = orderDetail?.version
        //订货计划
        if (warehouseOrderData.planList != null && warehouseOrderData.planList?.isNotEmpty() == true) {
            requestMap["orderPlanIdList"] = warehouseOrderData.planList
            requestMap["purchaseSourceType"] = 1
        } else requestMap["purchaseSourceType"] = warehouseOrderData.purchaseSourceType ?: 0

        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.createWarehouse.scanCodeProductSave(if (orderDetail?.id.isNullOrEmpty()) Constants.WAREHOUSE_ORDER_ADD_URL else Constants.WAREHOUSE_ORDER_MODIFY_URL, requestMap as HashMap<String, Any>)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ warehousePaySuccessData: WarehousePaySuccessData? ->
                    hideLoadingDialog()
                    EventBus.getDefault().post(ScanWarehousingFinishEvent())
                    PSMsgDialog(mContext).setTitle("结算成功").setSingle("继续入库")
                        .setMsg(warehousePaySuccessData!!.spannedDescStr)
                        .setBtnSingleListener_2(object : BtnMsgSingleListener {
                            override fun onBtnOkClick() {
                                clearData()
                            }
                        })
                        .setCancelable(false).show()
                }) { throwable: Throwable ->
                    if (throwable !is DealException || throwable.code != "790029") {
                        ToastUtils.showToast(throwable.message)
                    }
                    hideLoadingDialog()
                    if (throwable !is DealException) return@subscribe
                    when (throwable.code) {
                        "790026" -> {
                            //处理核销无效问题
                            val dataList: List<String> = JSONUtil.parseModelList(throwable.mData, object : TypeToken<List<String>>() {})
                            val it = warehouseOrderData.purchaseUnclearedVOList?.iterator()!!
                            while (it.hasNext()) {
                                val bean = it.next()
                                if (dataList?.contains(bean.id) == true) {
                                    it.remove()
                                }
                            }

                            var orderHxPrice = 0.0
                            warehouseOrderData.purchaseUnclearedVOList?.forEach {
                                if (it.balancePrice != null) {
                                    orderHxPrice = Arith.add(orderHxPrice, it.balancePrice!!.toDouble())
                                }
                            }
                            warehouseOrderData.cancelAmount = MpsUtils.changeValue(orderHxPrice)
                            EventBus.getDefault().post(WarehouseOrderHxDelEvent())
                        }
                        "790029" -> {
                            PSMsgDialog(mContext).setTitle("温馨提示")
                                .setMsg("您有所选的商品库存不足，请返回开单")
                                .setBtnOkListener_2(object : BtnMsgOkListener {
                                    override fun onBtnOkClick() {
                                    }

                                    override fun onBtnCancelClick() {}
                                })
                                .setCancelable(false).show()
                        }
                    }
                } //onError
        )
    }

    /**
     * Built once with the application context when the fragment object is created. onDestroy
     * releases it and sets it to null.
     */
    var player: MediaPlayer? = MediaPlayer.create(GlobalApplication.getContext(), R.raw.voice_add_success)
    private var isPlayAudio = true

    /**
     * Skips starting while a clip is still playing. Any exception from the player is printed and
     * does not stop the add.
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

    override fun onStartLoad() {
    }

    companion object {
        val TAG = "WarehouseFragment"
    }

    /**
     * New rows go to the top of the list and are stored in mSelectGoodsMap by goodsId. After the
     * toast and the optional sound, EventResumeCapture lets the scanner continue.
     */
    private fun addGoodsData(productBeanNew: ProductBeanNew) {
        mSelectGoodsMap[productBeanNew.goodsId!!] = productBeanNew
        mAdapter.addData(0, productBeanNew)
        ToastUtils.showToast("添加成功")
        if (isPlayAudio) playAddSuccessVoice()
        EventBus.getDefault().post(EventResumeCapture())
    }


    /**
     * The pull gesture only reveals the lotion view. Refresh finishes at once and the rebound
     * takes 1 ms. The one-element array keeps a changeable flag for the anonymous listener:
     * pulling sets it and shows the view, and returning to None clears it and hides the view when
     * no goods are selected.
     */
    private fun initSrlListRefresh() {
        val srlListRefresh = rootView.findViewById<SmartRefreshLayout>(R.id.srl_list)
        srlListRefresh.setReboundDuration(1)
        srlListRefresh
            .setOnRefreshListener { refreshLayout: RefreshLayout? ->
                srlListRefresh.finishRefresh()
            }
        val status = booleanArrayOf(false)
        srlListRefresh.setOnMultiListener(object : SimpleMultiListener() {
            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                super.onStateChanged(refreshLayout, oldState, newState)
                when (newState) {
                    RefreshState.None -> if (status[0]) {
                        status[0] = false
                        if (mSelectGoodsMap.isEmpty()) {
                            rootView.findViewById<View>(R.id.lotion).visibility = View.GONE
                        }
                    }
                    RefreshState.PullDownCanceled, RefreshState.ReleaseToRefresh -> {
                        status[0] = true
                        rootView.findViewById<View>(R.id.lotion).visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }
        })
    }


    @Permission(
        permissions = ["android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    /**
     * Needs a BaseActivity context and a selected warehouse. It opens capture with type
     * WAREHOUSING_COMING, the same type the scan event handlers accept.
     */
    fun scanAddClick() {
        if (mContext == null || mContext !is BaseActivity) return
        val storeHouseId = storeBean?.id
        if (storeBean == null || storeHouseId == null) {
            ToastUtils.showToast("请选择仓库")
            return
        }
        JumpUtil.jumpCaptureActivity(Constants.WAREHOUSING_COMING, storeHouseId)
    }
}
