/*
 * Drives a sales-order screen in which a clerk picks a store, a clerk, a customer and products,
 * applies discounts, write-off orders and coupons, then hangs the order up or sends it to payment.
 * One mutable OrderDetailBeanNew, held in orderDetail, is the state that click handlers, dialogs,
 * activity results and EventBus subscribers all change before handing it to the presenter. Public
 * methods such as refreshUI, resetTotalPriceUi, setCouponData, showSearchPop and setNewProductList
 * rebuild the views from that state. init must run before initView, because initView reads
 * orderDetail and builds the adapters that later code uses. Each subscriber first checks
 * dealEventAtThisPage, so a create instance and an edit instance can both be registered while only
 * one of them reacts.
 */
package com.syvolio.order.fragment

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.view.MotionEvent
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.mvp.BasePresenter
import com.peltafen.common.http.module.RestError
import com.peltafen.common.permission.Permission
import com.peltafen.common.utils.AppManager
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ConversionUtils
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.dialog.BtnProdTipsListener
import com.peltafen.view.view.dialog.ProductAddTipsDialog
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.syvolio.core.RolePermission
import com.syvolio.core.ScanAddProductsEvent
import com.syvolio.core.base.MpsBaseMvpFragment
import com.syvolio.core.data.AddOutgoingReceiptForm
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.EmployeeBean
import com.syvolio.core.data.CustomTypeBean
import com.syvolio.core.data.EventGetCustomerCouponNew
import com.syvolio.core.data.EventOnProductAddCancel
import com.syvolio.core.data.EventResumeCapture
import com.syvolio.core.data.EventWxCreateCustomer
import com.syvolio.core.data.HxOrderBean
import com.syvolio.core.data.OrderChoseEvent
import com.syvolio.core.data.OrderHxDelEvent
import com.syvolio.core.data.OrderNumEvent
import com.syvolio.core.data.OrderResetPriceEvent
import com.syvolio.core.data.OutboundInStorageGoodsInfoList
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.RefreshOrderCustEvent
import com.syvolio.core.data.ScanAddSku
import com.syvolio.core.data.ScanRemoveSku
import com.syvolio.core.data.SizeStock
import com.syvolio.core.data.SkuBeanListWithPresellType
import com.syvolio.core.data.SkuProductDesc
import com.syvolio.core.data.SkuProductStock
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.EmployeeChoseDialog
import com.syvolio.core.dialog.PSEditDialog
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
import com.syvolio.order.R
import com.syvolio.order.activity.PayCenterActivity
import com.syvolio.order.activity.StoreActivity
import com.syvolio.order.adapter.ChoseCustListAdapter
import com.syvolio.order.adapter.SellListAdapterNew
import com.syvolio.order.adapter.SimpOrderCouponListAdapter
import com.syvolio.order.adapter.SimpOrderHxListAdapter
import com.syvolio.order.adapter.SimpleListAdapter
import com.syvolio.order.data.CustCouponResponse
import com.syvolio.order.data.EventOrderCloneNew
import com.syvolio.core.data.OrderDetailBeanNew
import com.syvolio.order.data.SaleOrderPresenter
import com.syvolio.order.dialog.OrderInfoPopView
import com.syvolio.order.dialog.ProductRemarksDialog
import com.syvolio.order.dialog.ProductReturnNumSetDialog
import com.syvolio.order.dialog.VipRecruitDialog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import io.reactivex.functions.Consumer
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.android.synthetic.main.fragment_sale_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode


/**
 * 销售开单页面
 */
class SaleOrderFragment<T> : MpsBaseMvpFragment<SaleOrderPresenter<T>>(), View.OnClickListener, OrderInterface {

    val SCAN_REQUEST=1
    /**
     * Request code for the write-off order picker; onActivityResult matches it before reading the
     * HX_ORDERS extra from the returned intent.
     */
    val HX_REQUEST=101

    /**
     * 产品列表适配器
     */
    lateinit var mProductListAdapter: SellListAdapterNew
    /**
     * Receipt form passed in the arguments; when present, initLazy converts its goods into
     * product-add input through setGoods.
     */
    var form: AddOutgoingReceiptForm?=null
    //是否来自编辑 需要特殊处理
    private var comeFromEdit:Boolean = false
    /**
     * The single working order; refreshUI and resetPage replace the whole object, and nearly every
     * presenter call receives it, so any reference kept elsewhere goes stale after a reset.
     */
    lateinit var orderDetail:OrderDetailBeanNew
    /**
     * Both footer views are assigned in getFootView, which initSearchListener calls during
     * initView; showSearchPop reads iv_no_data, so it must not run before initView.
     */
    lateinit var fl_add_cust: FrameLayout
    lateinit var iv_no_data: TextView

    //选人弹框
    private var employeeDialog: EmployeeChoseDialog?=null
    //微信新建客户弹框
    private var wxCreateCustomerDialog: VipRecruitDialog?=null
    //单据金额弹窗
    private val orderPricePopup = OrderInfoPopView()

    //根据输入查询对应 用户还是客户、销售记录
    private var showSearchPopType = 0
    /**
     * mSearchAdapter shows store and employee rows on one page, while mSearchCustAdapter shows
     * customers with paging and the add-customer footer; both share rv_search_list, and
     * showSearchPop swaps between them.
     */
    var mSearchAdapter: SimpleListAdapter<T> = SimpleListAdapter(R.layout.item_simple_list)
    var mSearchCustAdapter: ChoseCustListAdapter<T> = ChoseCustListAdapter(R.layout.item_double_text_list)
    /**
     * Set by setSearchPopLocation to the popup type (1 customer, 3 store); the mSearchAdapter
     * click handler reads it to decide whether a tapped row is a clerk (2) or a store (3).
     */
    private var choseType = 0
    /**
     * One-shot flag: code that writes et_cust itself sets it to false, so the text watcher skips
     * one search and then sets it back to true.
     */
    var needSearch = true
    /**
     * The employee dialog and its listener are built only once, so this field, read when a row is
     * clicked, decides whether the choice goes to the WeChat customer dialog or to the order.
     */
    private var mFromWXDialog = false
    /**
     * Set by the coupon-change event and consumed in onResume, so at most one coupon refresh runs
     * per return to the page.
     */
    var needRefreshCoupon = false
    //商品编辑集合
    var editData:HashMap<String,Boolean> = HashMap()

    /**
     * Decides whether setNewProductList plays the add-success sound; scan events force it on, and
     * product-add events copy their own flag into it.
     */
    private var isPlayAudio = true
    private var mHxAdapter = SimpOrderHxListAdapter()
    private var mCouponAdapter = SimpOrderCouponListAdapter()
    /**
     * Created with the application context when the fragment is constructed; onDestroy releases it
     * and sets it to null.
     */
    private var player: MediaPlayer? = MediaPlayer.create(GlobalApplication.getContext(), R.raw.voice_add_success)


    override fun initPresenter(): BasePresenter<*, *> {
        return SaleOrderPresenter<T>()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sale_order
    }

    /**
     * Reads the edit flag, which defaults to false when the argument is absent, and the optional
     * form, then starts from an empty order whose clerk is the logged-in user.
     */
    override fun init() {
        super.init()
        comeFromEdit = arguments?.getBoolean("comeFromEdit")?:false
        form = arguments?.getSerializable("AddOutgoingReceiptForm") as AddOutgoingReceiptForm?
        orderDetail = creatEmptyDetailBean()
    }

    override fun initTitle() {
        super.initTitle()
        requireView().findViewById<TextView>(R.id.tv_title).text = "销售开单"
        requireView().findViewById<View>(R.id.title_line).visibility = View.GONE
    }

    /**
     * Order matters here: mProductListAdapter has to exist before initRecycler attaches it, and
     * initSearchListener creates the footer views that showSearchPop needs.
     */
    override fun initView(view: View) {
        super.initView(view)
        //注册eventbus
        initEventBus()
        dealPermission()
        mProductListAdapter = SellListAdapterNew(1)
        requireView().findViewById<TextView>(R.id.tv_shop).text = orderDetail.storeString
        dealShopHint()
        requireView().findViewById<TextView>(R.id.tv_user).text = orderDetail.employeeName
        dealUserHint()
        initRecycler()
        initSearchListener()
        //点击事件绑定
        requireView().findViewById<TextView>(R.id.tv_shop).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_product_chose).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_hx).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_gd).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_gd_list).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_user).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.clean_cust).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_hx_no).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_hx_desc).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_vip).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_discount).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.clean_cust).visibility = View.GONE
        initEditTextChanged()
        dealEditPage()
        MoveViewUtils(activity!!).initProductChoseLotion(requireView().findViewById<ImageView>(R.id.iv_product_chose))
        // throttleFirst passes the first pay tap and drops any further taps for 2 seconds, so a
        // double tap cannot start two payment checks; AutoDispose ends the subscription with the
        // scope, and the empty error consumer swallows errors.
        RxView.clicks(requireView().findViewById(R.id.tv_pay))
            .throttleFirst(2, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                orderPay()
            },Consumer{})
    }

    /**
     * 处理编辑页面
     */
    private fun dealEditPage() {
        // In edit mode the reset, VIP and hang-up actions are removed, the hang-up list button
        // becomes a cancel button that onClick turns into finish(), and the store and customer are
        // locked.
        if (comeFromEdit){
            requireView().findViewById<TextView>(R.id.tv_reset).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_vip).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_gd).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_gd_list).text = "取消编辑"
            requireView().findViewById<TextView>(R.id.tv_shop).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_cust).isEnabled = false
        }
    }

    /**
     * A new order loads stores right away; in edit mode that load is skipped. A form from the
     * arguments is added after it.
     */
    override fun initLazy() {
        super.initLazy()
        if (!comeFromEdit){
            mPresenter.storesSearch(true)
        }
        //处理跳入销售开单
        if (form != null){
            setGoods(form!!)
        }
    }


    override fun onResume() {
        super.onResume()
        //回到页面刷新客户优惠券
        if (needRefreshCoupon) {
            // Coupons are fetched for the current order, and the flag is cleared so later resumes
            // do not fetch again until another coupon event arrives.
            mPresenter.getCustomerCoupon(orderDetail)
            needRefreshCoupon=false
        }
    }

    /**
     * 切回显示时刷新门店详情
     */
    override fun onHiddenChanged(hidden: Boolean) {
        // Store details are reloaded only when the fragment becomes visible and a store is already
        // chosen; hiding it, or having no store, does nothing.
        super.onHiddenChanged(hidden)
        if (!hidden){
            if (!orderDetail.storeId.isNullOrEmpty()) {
                mPresenter.getShopDetail(orderDetail, true)
            }
        }
    }

    /**
     * 重置页面
     */
    override fun resetPage() {
        // Clears the re-buy flags, rebuilds the screen from an empty order (store and customer
        // included) and searches stores again so a default store can be set.
        editData.clear()
        refreshUI(creatEmptyDetailBean())
        mPresenter.storesSearch(true)
    }


    override fun onClick(v: View?) {
        // Every click except the store field closes the search popup first; the store field is
        // left out so it can toggle the popup itself.
        if (v?.id != R.id.tv_shop) {
            hideSearchPop()
        }
        when (v?.id) {
            R.id.back -> {
                finish()
            }
            R.id.tv_reset -> {
                PSMsgDialog(mContext)
                    .setTitle("温馨提示")
                    .setMsg("确认清空开单页面数据？")
                    .setBtnOkListener(object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            resetPage()
                        }

                        override fun onBtnCancelClick() {
                        }
                    })
                    .show()
            }

            R.id.clean_cust -> {
                PSMsgDialog(mContext)
                    .setTitle("温馨提示")
                    .setMsg("确认更换开单客户？")
                    .setBtnOkListener(object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            // Clearing the text fires the et_cust watcher, which, when a customer
                            // is set, calls setCustData with an empty CustBean to clear the
                            // customer fields.
                            requireView().findViewById<EditText>(R.id.et_cust).setText("")
                        }

                        override fun onBtnCancelClick() {
                        }
                    })
                    .show()
            }

            // The description icon and the count both toggle the write-off list.
            R.id.iv_hx_desc, R.id.tv_hx_no -> {
                setHxListVisible()
            }

            R.id.tv_vip -> {
                if (orderDetail.storeId.isNullOrBlank()) {
                    ToastUtils.showToast("请先选择店铺")
                } else {
                    mPresenter.getCustomerType()
                }
            }

            // Hanging up needs write-off orders or at least one item; with no product lines it
            // saves at once, otherwise the presenter first checks the SKUs, with false as its
            // second argument.
            R.id.tv_gd -> {
                if (orderDetail.hxOrderList.isNullOrEmpty() && orderDetail.totalNum == 0) {
                    ToastUtils.showToast("请选择商品")
                } else if (orderDetail.orderDetailList.isEmpty()) {
                    mPresenter.orderSave(orderDetail)
                } else {
                    mPresenter.getValidSkuIds(orderDetail, false)
                }
            }

            R.id.tv_hx -> {
                // Write-offs need a customer, a store and the SALE_ORDER_HX role; the picker
                // starts with HX_REQUEST, so its result comes back to onActivityResult.
                if (orderDetail.customerId.isNullOrBlank()) {
                    ToastUtils.showToast("请选择客户")
                } else if (orderDetail.storeId.isNullOrBlank()) {
                    ToastUtils.showToast("请选择店铺")
                } else if (Constants.getRolePermissionData().contains(RolePermission.SALE_ORDER_HX)) {
                    JumpUtil.jumpHxOrderActivity(this,HX_REQUEST,
                        orderDetail.storeId!!,
                        orderDetail.customerId!!,
                        orderDetail.hxOrderList,
                        orderDetail.id
                    )
                } else {
                    ToastUtils.showToast("暂无此权限")
                }
            }

            R.id.tv_user -> {
                if (orderDetail.storeId.isNullOrBlank()) {
                    ToastUtils.showToast("请先选择店铺")
                } else {
                    mPresenter.employeesSearch(orderDetail.storeId)
                }
            }

            R.id.tv_shop -> {
                // A value of 3 means the store list is already open, so a second tap closes it
                // instead of searching again.
                if (showSearchPopType == 3) {
                    hideSearchPop()
                } else {
                    showSearchPopType = 3
                    mPresenter.storesSearch()
                }
            }

            R.id.iv_product_chose -> {
                if (orderDetail.storeId.isNullOrBlank()) {
                    ToastUtils.showToast("请选择店铺")
                } else {
                    // The product search gets the price type chosen by the presenter plus the
                    // customer ids, so it can price items for this customer.
                    val usePriceTypeId = mPresenter.getUsePriceTypeId(orderDetail)
                    JumpUtil.jumpProductSearchActivityForOrder(
                        orderDetail.storeId!!,
                        usePriceTypeId,
                        Constants.TAB_MAKE_ORDER_TAG,
                        orderDetail.customerId,
                        orderDetail.customerTypeId
                    )
                }
            }

            R.id.tv_gd_list -> {
                if (comeFromEdit) {
                    finish()
                } else {
                    jumpGdOrderActivity()
                }
            }

            R.id.tv_discount -> {
                // The dialog takes only digits and at most two of them, so a discount runs from 0
                // to 99 percent of the default price; a total of 0 means there is nothing to
                // discount.
                if (orderDetail.totalNum == 0) {
                    ToastUtils.showToast("请选择商品")
                } else {
                    PSEditDialog(mContext)
                        .setTitle("批量折扣")
                        .setTitle2("批量折扣会覆盖单独设置的商品折扣")
                        .showPriceCheckedView()
                        .setEditTextValue(orderDetail.discountValue ?: "")
                        .setEditTextType(InputType.TYPE_CLASS_NUMBER)
                        .setEditMaxLength(2)
                        .setHint("请输入折扣百分比")
                        .setBtnOkListener(object : PSEditDialog.BtnListener {
                            override fun onBtnOkClick(
                                data: String,
                                useInt: Boolean
                            ) {
                                orderDetail.discountValue = data
                                // defaultPrice is filled from priceList only when it is empty, so
                                // repeated batch discounts always start from the undiscounted
                                // price rather than compounding: 80 and then 90 on a default of
                                // 200 gives 180, not 144.
                                mProductListAdapter.data.forEach { pbn ->
                                    if (pbn.defaultPrice.isNullOrEmpty()) {
                                        pbn.defaultPrice = MpsUtils.getUnitPrice(
                                            list = pbn.priceList
                                        )
                                    }

                                    pbn.discountValue = data
                                    // discount is a percentage of the default price
                                    val price = if (data.isNotEmpty()) {
                                        Arith.mul(
                                            Arith.div(MpsUtils.toDouble(data), 100.00),
                                            MpsUtils.toDouble(pbn.defaultPrice)
                                        )
                                    } else {
                                        MpsUtils.toDouble(pbn.defaultPrice)
                                    }

                                    val priceText = if (useInt) {
                                        MpsUtils.changeValueNoDecimal(price)
                                    } else {
                                        MpsUtils.changeValue(price)
                                    }

                                    pbn.unitPrice = priceText
                                    // The price is written to both fields, so per-line prices set
                                    // earlier are overwritten, as the dialog's subtitle warns.
                                    pbn.unitPriceChangeSet = priceText
                                }
                                mPresenter.resetTotalPrice(orderDetail)
                            }
                        })
                        .setCancelable(false)
                        .show()
                }
            }
        }
    }

    fun getWxCreateCustomerDialog(): VipRecruitDialog? {
        return wxCreateCustomerDialog
    }

    fun setWxCreateCustomerDialog(wxCreateCustomerDialog: VipRecruitDialog?){
        this.wxCreateCustomerDialog = wxCreateCustomerDialog
    }

    /**
     * The dialog is built once and reused; its callback searches clerks with the third argument
     * true, so showEmployeeSearchPop sends the chosen clerk back into this dialog rather than into
     * the order.
     */
    fun showWxCreateCustomerDialog(customerType: ArrayList<CustomTypeBean>) {
        if (wxCreateCustomerDialog == null){
            wxCreateCustomerDialog = VipRecruitDialog(mContext!!,
                scopeProvider as LifecycleScopeProvider<Lifecycle.Event>
            )
                .initDialog()
                .setData(customerType, orderDetail.employeeId, orderDetail.employeeName
                ) {
                mPresenter.employeesSearch(orderDetail.storeId, "", true)
            }
        }
        wxCreateCustomerDialog?.showDialog()
    }

    lateinit var choseEmployeeBean: EmployeeBean
    lateinit var customerMode: String

    /**
     * Each entry in rejects is paired by position with the permission at the same index in
     * permissions.
     */
    @Permission(
        permissions = [
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        ],
        rejects = [
            "app需请求相机权限提供拍照服务",
            "app需请求读写权限提供选择图片服务",
            "app需请求读写权限提供选择图片服务"
        ]
    )
    /**
     * Opens the capture screen tagged SALE_ORDER_COMING; scanned items come back as ScanAddSku and
     * ScanRemoveSku events, which the handlers below accept only with that tag.
     */
    private fun scanAddClick() {
        JumpUtil.jumpCaptureActivity(
            Constants.SALE_ORDER_COMING,
            orderDetail.storeId,
            mPresenter.getUsePriceTypeId(orderDetail),
            orderDetail.customerId
        )
    }

    /**
     * Checks run in order: the pay role, then a chosen clerk, then duplicate SKUs. For lines with
     * SKUs A, B, A, the second A sets hasRepeatedSkuId, and payment is refused while the oversell
     * setting is off.
     */
    private fun orderPay() {
        if (!MpsUtils.hasPermissionCheck(RolePermission.SALE_ORDER_PAY)) {
            ToastUtils.showToast("暂无此权限")
            return
        }
        if (orderDetail.employeeId.isNullOrEmpty()) {
            ToastUtils.showToast("请选择店员")
            return
        }
        val skuIdList = mutableListOf<String>()
        var hasRepeatedSkuId = false
        orderDetail.orderDetailList.forEach {
            if (!skuIdList.contains(it.skuId)) {
                skuIdList.add(it.skuId ?: "")
            } else {
                hasRepeatedSkuId = true
            }
        }
        if (hasRepeatedSkuId && !MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_SALE_OVERSELL])) {
            ToastUtils.showToast("您已关闭负库存开单，当前订单存在不合并商品，请修改")
            return
        }
        // Orders with product lines are checked by the presenter first; an order holding only
        // write-offs goes straight to the payment screen.
        if (orderDetail.orderDetailList.isNotEmpty()) {
            mPresenter.getValidSkuIds(orderDetail)
        } else {
            startPayCenterActivity()
        }
    }

    fun startPayCenterActivity() {
        val intent = Intent(mContext, PayCenterActivity::class.java)
        // The payment screen receives a deep copy through the static Constants.intentData rather
        // than through intent extras, so changes it makes do not reach this fragment's order.
        Constants.intentData = DeepCopyUtils.copy(orderDetail)
        startActivity(intent)
    }

    fun refreshAdapter() {
        mProductListAdapter.notifyDataSetChanged()
    }

    fun resetTotalPrice() {
        mPresenter.resetTotalPrice(orderDetail)
    }


    override fun notifyDataChanged() {
        // Refreshes both the product rows and the price popup from the current order.
        mProductListAdapter.notifyDataSetChanged()
        orderPricePopup.updateOrderPriceView(orderDetail)
    }

    override fun jumpStoreSelect() {
        val intent = Intent(mContext, StoreActivity::class.java)
        // The store id is added whenever customerId is not the empty string, which includes a null
        // customerId.
        if (orderDetail.customerId != "") intent.putExtra("storeId", orderDetail.storeId)
        startActivity(intent)
    }

    /**
     * The dialog edits the quantities of productItems and returns the uniqueIds to drop. Each
     * order line matching a returned id is removed, and the labelled continue skips copying a
     * quantity onto it; every other line takes num from the matching item. fromSale then chooses a
     * stock check or a save.
     */
    fun showReturnNumResetDialog(productItems: MutableList<ProductBeanNew>, fromSale: Boolean = false) {
        ProductReturnNumSetDialog(
            mContext, productItems
        )
            .setBtnOkListener(object : ProductReturnNumSetDialog.BtnListener {
                override fun onBtnOkClick(uniqueIds: List<Int>) {
                    val iterator = orderDetail.orderDetailList.iterator()
                    forPlus@ while (iterator.hasNext()) {
                        val product = iterator.next()
                        for (uniqueId in uniqueIds) {
                            if (product.uniqueId == uniqueId.toInt()) {
                                iterator.remove()
                                continue@forPlus
                            }
                        }
                        for (productNew in productItems) {
                            if (product.uniqueId == productNew.uniqueId) {
                                product.num = productNew.num
                            }
                        }
                    }
                    mProductListAdapter.notifyDataSetChanged()
                    mPresenter.resetTotalPrice(orderDetail)
                    if (fromSale) mPresenter.checkNeedStockCheck(orderDetail) else mPresenter.orderSave(orderDetail)
                }

                override fun onBtnCancelClick() {}

                override fun onGoodsDelete(uniqueId: Int) {}
            })
            .show()
    }


    fun showStockCantSaleDialog(data: MutableList<ProductBeanNew>) {
        // The dialog works on a deep copy, so quantities change only when it is confirmed. In edit
        // mode each SKU's stock gets back the amount in beforeEditSkuStock: stock 2 with 3
        // recorded shows as 5.
        val productItems = DeepCopyUtils.copy(data)
        if (!orderDetail.beforeEditSkuStock.isNullOrEmpty()) {
            productItems.forEach {
                it.stockNum += orderDetail.beforeEditSkuStock?.get(it.skuId) ?: 0
            }
        }
        ProductStockCheckDialog(
            mContext, productItems, comeFromEdit
        )
            .setBtnOkListener(object : ProductStockCheckDialog.BtnListener {
                // The same merge as in showReturnNumResetDialog: lines with returned ids are
                // removed, the rest take the edited quantity, and totals are recomputed with no
                // further save or check.
                override fun onBtnOkClick(uniqueIds: List<Int>) {
                    val iterator = orderDetail.orderDetailList.iterator()
                    forPlus@ while (iterator.hasNext()) {
                        val product = iterator.next()
                        for (uniqueId in uniqueIds) {
                            if (product.uniqueId == uniqueId.toInt()) {
                                iterator.remove()
                                continue@forPlus
                            }
                        }
                        for (productNew in productItems) {
                            if (product.uniqueId == productNew.uniqueId) {
                                product.num = productNew.num
                            }
                        }
                    }
                    mProductListAdapter.notifyDataSetChanged()
                    mPresenter.resetTotalPrice(orderDetail)
                }

                override fun onBtnCancelClick() {}

                override fun onGoodsDelete(uniqueId: Int) {}
            })
            .show()
    }

    override fun jumpGdOrderActivity() {
        if (orderDetail.storeId.isNullOrBlank()) {
            ToastUtils.showToast("请选择店铺")
            return
        }
        JumpUtil.jumpGdOrderActivity(orderDetail.storeId)
    }

    @Permission(
        CAMERA,
        READ_EXTERNAL_STORAGE,
        WRITE_EXTERNAL_STORAGE
    )
    fun jumpCaptureActivity(view: View) {
    }


    private fun initEditTextChanged() {
        // Touching the product list closes the popup; returning false leaves the event to the list
        // so it still scrolls.
        view!!.findViewById<RecyclerView>(R.id.rv_list).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideSearchPop()
            }
            false
        }
        // The clear icon shows only while the field has focus and holds non-blank text.
        view!!.findViewById<EditText>(R.id.et_cust).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    if (view!!.findViewById<EditText>(R.id.et_cust).text.trim().isEmpty())
                        view!!.findViewById<View>(R.id.clean_cust).visibility = View.GONE
                    else view!!.findViewById<View>(R.id.clean_cust).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<View>(R.id.clean_cust).visibility = View.GONE
                }
            }
        view!!.findViewById<EditText>(R.id.et_cust)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    // Blank text hides the icon and the popup; the needSearch check then lets
                    // writes made by the code stop here before any search runs.
                    val searchText = s.toString().trim()
                    if (searchText.isEmpty()) {
                        view!!.findViewById<View>(R.id.clean_cust).visibility = View.GONE
                        hideSearchPop()
                    } else {
                        if (view!!.findViewById<EditText>(R.id.et_cust).hasFocus())
                            view!!.findViewById<View>(R.id.clean_cust).visibility = View.VISIBLE
                    }
                    if (!needSearch) {
                        needSearch = true
                        return
                    }
                    // Blank text with a customer set clears the customer; non-blank text searches
                    // the first page (true) within the chosen store, or asks for a store first.
                    if (view!!.findViewById<EditText>(R.id.et_cust).text.toString().trim().isBlank()) {
                        if (!orderDetail.customerId.isNullOrEmpty()) {
                            setCustData(CustBean())
                        }
                    } else {
                        if (orderDetail.storeId.isNullOrBlank()) {
                            ToastUtils.showToast("请先选择店铺")
                        } else {
                            mPresenter.custSearch(
                                view!!.findViewById<EditText>(R.id.et_cust).text.toString().trim(),
                                orderDetail.storeId, true
                            )
                        }
                    }
                }
            })


    }



    //选开单员弹窗
    fun showEmployeeSearchPop(list: MutableList<CustBean>, fromWXCustomerDialog: Boolean) {
        // Stored first because the dialog's listener, built only on the first call, reads this
        // field when a row is picked; later calls only replace the list and show the same dialog
        // again.
        mFromWXDialog = fromWXCustomerDialog
        if (employeeDialog == null) {
            employeeDialog = EmployeeChoseDialog(mContext, list)
                .setTitle("开单员选择")
                .setBtnOkListener(object : EmployeeChoseDialog.BtnListener {
                    override fun onBtnOkClick(item: CustBean) {
                        if (mFromWXDialog) {
                            wxCreateCustomerDialog?.setEmployeeData(item.id, item.name)
                        } else {
                            orderDetail.employeeName = item.name
                            orderDetail.employeeId = item.id

                            //开单员
                            requireView().findViewById<TextView>(R.id.tv_user).text = item.name
                        }
                    }

                    // Searches from inside the dialog keep the current routing flag, so results
                    // refill the same dialog.
                    override fun onSearch(data: String) {
                        mPresenter.employeesSearch(orderDetail.storeId, data, mFromWXDialog)
                    }
                })
            employeeDialog!!.show()
        } else {
            employeeDialog?.setNewData(list)
            employeeDialog?.show()
        }
    }



    /**
     * An empty list closes the popup for stores and clerks, but the customer popup stays open to
     * show the no-data text and the add-customer footer.
     */
    fun showSearchPop(type: Int, list: List<CustBean>, isFrist: Boolean = false) {
        if (list.isNullOrEmpty() && type != 1) {
            hideSearchPop()
            return
        }

        setSearchPopLocation(type)

        // isFrist true means a new search: the customer adapter is attached and its data replaced;
        // false appends the next page. A page shorter than Constants.pageSize ends paging and
        // shows the footer.
        if (type == 1) {
            iv_no_data.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
            if (isFrist) {
                requireView().findViewById<RecyclerView>(R.id.rv_search_list).adapter = mSearchCustAdapter
                mSearchCustAdapter.setNewData(list as List<T>)
            } else {
                mSearchCustAdapter.addData(list as Collection<T>)
            }
            if (list.size < Constants.pageSize) {
                mSearchCustAdapter.setEnableLoadMore(false)
                mSearchCustAdapter.footerLayout.visibility = View.VISIBLE
            } else {
                mSearchCustAdapter.loadMoreComplete()
                mSearchCustAdapter.footerLayout.visibility = View.GONE
            }
        } else {
            mSearchAdapter.setNewData(list as List<T>)
            requireView().findViewById<RecyclerView>(R.id.rv_search_list).adapter = mSearchAdapter

        }

    }

    /**
     * The first store in the list becomes the default; an empty list leaves the order unchanged.
     * The hang-up count is then loaded for that store.
     */
    fun setShopIdAndName(list: MutableList<CustBean>) {
        if (list.isEmpty()) {
            return
        }
        orderDetail.storeId = list[0].id
        orderDetail.storeString = list[0].name
        orderDetail.storeCustomerPriceTypeId = list[0].priceTypeId

        requireView().findViewById<TextView>(R.id.tv_shop).text = orderDetail.storeString
        dealShopHint()
        mPresenter.getGdOrderListCount(orderDetail.storeId)
    }

    private fun dealFootView(visibility: Int, vararg views: View) {
        for (view in views) {
            view.visibility = visibility
        }
    }


    /**
     * Resetting showSearchPopType lets the next tap on the store field open the list instead of
     * closing it.
     */
    fun hideSearchPop() {
        showSearchPopType = 0
        requireView().findViewById<LinearLayout>(R.id.fl_search_list).visibility = View.GONE
    }

    //type 1: below the customer field, type 3: below the shop field
    fun setSearchPopLocation(type: Int) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.cl_layout))
        choseType = type
        val popWidth = if (type == 1) {
            250
        } else {
            160
        }
        requireView().findViewById<RecyclerView>(R.id.rv_search_list).layoutParams.width =
            UIUtils.dip2px(
                mContext,
                popWidth
            )
        if (type == 1) {
            constraintSet.connect(
                requireView().findViewById<LinearLayout>(R.id.fl_search_list).id,
                ConstraintSet.LEFT, R.id.et_cust, ConstraintSet.LEFT
            )
            constraintSet.connect(
                requireView().findViewById<LinearLayout>(R.id.fl_search_list).id,
                ConstraintSet.TOP, R.id.et_cust, ConstraintSet.BOTTOM
            )
            constraintSet.connect(
                requireView().findViewById<LinearLayout>(R.id.fl_search_list).id,
                ConstraintSet.RIGHT, R.id.tv_place, ConstraintSet.LEFT
            )
        } else if (type == 3) {
            constraintSet.connect(
                requireView().findViewById<LinearLayout>(R.id.fl_search_list).id,
                ConstraintSet.LEFT, R.id.parent, ConstraintSet.LEFT
            )
            constraintSet.connect(
                requireView().findViewById<LinearLayout>(R.id.fl_search_list).id,
                ConstraintSet.TOP, R.id.tv_shop, ConstraintSet.BOTTOM
            )
            constraintSet.connect(
                requireView().findViewById<LinearLayout>(R.id.fl_search_list).id,
                ConstraintSet.RIGHT, R.id.tv_shop, ConstraintSet.RIGHT
            )
        }
        constraintSet.applyTo(requireView().findViewById(R.id.cl_layout))
        requireView().findViewById<LinearLayout>(R.id.fl_search_list).visibility = View.VISIBLE
    }


    fun refreshUI(item: OrderDetailBeanNew, customerChange: Boolean = false) {
        // The adapter gets the customer price type and the pre-edit stock from the new order, so
        // the rows it renders next match it.
        orderDetail = item
        mProductListAdapter.priceTypeId = orderDetail.priceTypeId ?: ""
        mProductListAdapter.beforeEditSkuStock = orderDetail.beforeEditSkuStock
        requireView().findViewById<TextView>(R.id.tv_shop).text = orderDetail.storeString

        requireView().findViewById<TextView>(R.id.tv_user).text = ""
        requireView().findViewById<TextView>(R.id.tv_have).text = "¥ 0"
        // needSearch is set to false before setText, so showing the customer's name does not start
        // a customer search.
        if (TextUtils.isEmpty(orderDetail.customerName).not()) {
            needSearch = false
            requireView().findViewById<EditText>(R.id.et_cust).setText(orderDetail.customerName)
            requireView().findViewById<EditText>(R.id.et_cust).setSelection(
                requireView().findViewById<EditText>(
                    R.id.et_cust
                ).length()
            )
        } else {
            requireView().findViewById<EditText>(R.id.et_cust).setText("")
        }

        // An order with no clerk name falls back to the logged-in user.
        if (TextUtils.isEmpty(orderDetail.employeeName)) {
            orderDetail.employeeId = MUserManager.getUserID()
            orderDetail.employeeName = MUserManager.getUserName()
        }


        if (TextUtils.isEmpty(orderDetail.employeeName).not()) {
            requireView().findViewById<TextView>(R.id.tv_user).text = orderDetail.employeeName
        }

        // Set back to true whatever happened above, so the user's next edit searches even when the
        // watcher did not clear the flag itself.
        needSearch = true

        // The write-off button needs a customer; the balance line is refreshed only when the
        // customer changed and a store is set, and it is hidden when there is no customer.
        if (TextUtils.isEmpty(orderDetail.customerId).not()) {
            if (orderDetail.storeId.isNullOrEmpty().not() && customerChange) {
                refreshCustomer()
            }
            requireView().findViewById<TextView>(R.id.tv_hx).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_hx).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_have).visibility = View.GONE

        }

        // Height, product rows, write-off rows and totals are all taken from the new order;
        // customerChange is passed on to the total calculation.
        setRvListHeight(orderDetail.orderDetailList.size)
        mProductListAdapter.setNewData(orderDetail.orderDetailList)
        mHxAdapter.setNewData(orderDetail.hxOrderList)

        mPresenter.resetTotalPrice(orderDetail, customerChange)

        dealShopHint()
        dealUserHint()
    }



    /**
     * Turns each outbound entry into a product with one colour and one size, taking its quantity
     * from theInStorageNum. Entries that share a goodsId are merged by appending their SKU lists
     * to the first product. The result goes straight into onProductsAddEvent as a type 1 add.
     */
    fun setGoods(form: AddOutgoingReceiptForm) {
        var outboundInStorageGoodsInfoList = form.outboundInStorageGoodsInfoList
        val productList = ArrayList<SkuBeanListWithPresellType>()
        if (outboundInStorageGoodsInfoList != null) {
            for (it in outboundInStorageGoodsInfoList) {
                // Only the first image of the comma-separated list is kept: "a.jpg,b.jpg" gives
                // "a.jpg". A null list becomes "", which split turns into [""], so the image is
                // then "".
                val  goodsImgList = (it.goodsImgs ?: "").split(",");
                val desc = SkuProductDesc(
                    it.goodsId,
                    "",
                    "",
                    "",
                    it.goodsName,
                    if (goodsImgList.isEmpty()) "" else goodsImgList[0],
                    "",
                    "",
                    "",
                    "",
                    false,
                    false,
                    arrayListOf(),
                    "",
                    "" ,
                    "",
                    "",
                    ""
                )
                val skuProductList = ArrayList<SkuProductStock>()
                val sku = skuProductList.find { stock ->
                    it.colorId == stock.colorId
                }
                if (sku==null){
                    val sizeStockList = ArrayList<SizeStock>()
                    val sizeStock = getSizeStock(it)
                    sizeStockList.add(sizeStock)
                    skuProductList.add(
                        SkuProductStock(
                            it.colour.toString(),
                            it.colorId.toString(),
                            sizeStockList,
                            MpsUtils.toInt(it.theInStorageNum),
                            0,
                            0,
                            MpsUtils.toInt(it.theInStorageNum)
                        )
                    )
                }else{
                    val sizeStock = getSizeStock(it)
                    (sku.sizeStockList as MutableList<SizeStock>).add(sizeStock)
                }
                val productBeanNew = productList.find { product ->
                    product.goodsInfo.goodsId  == it.goodsId
                }
                if (productBeanNew==null){
                    productList.add(
                        SkuBeanListWithPresellType(
                            skuProductList,
                            desc
                        )
                    )
                }else{
                    productBeanNew.skulist.addAll(skuProductList)
                }
            }
        }
        onProductsAddEvent(ScanAddProductsEvent(1, productList,false))
    }

    /**
     * Builds a size row from the entry's size, size id, attribute id, quantity and processAmount;
     * the other fields are left blank.
     */
    fun getSizeStock(it: OutboundInStorageGoodsInfoList): SizeStock {
        return SizeStock(
            0,
            "",
            "",
            "",
            true,
            it.size,
            it.sizeId.toString(),
            it.goodsAttributeId,
            "",
            MpsUtils.toInt(it.theInStorageNum),
            it.processAmount
        )
    }
    //获取当前是否需要处理该事件

    private  fun dealEventAtThisPage():Boolean{
        // Both the create and the edit instances receive every event; the edit instance handles
        // them only while IS_USE_EDIT_ORDER_PAGE is true, and the create instance only while it is
        // false, so exactly one of them reacts.
        return  (comeFromEdit&& Constants.IS_USE_EDIT_ORDER_PAGE)||(!comeFromEdit&& !Constants.IS_USE_EDIT_ORDER_PAGE)
    }


    //订单选择发生变化

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderChoseEvent(event: OrderChoseEvent) {
        if(!dealEventAtThisPage()) {
            return
        }
        // Type 1 ends the current order: the edit page closes and the create page resets. Any
        // other type loads the order with event.orderId.
        if(event.type==1){
            if (comeFromEdit){
                finish()
            }else{
                resetPage()
            }
        }else{

            mPresenter.getOrderByOrderId(event.orderId) //订单数据处理业务
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderCloneEvent(event: EventOrderCloneNew) {
        if(!dealEventAtThisPage()) {
            return
        }
        // A clone with no customer is applied at once; with a customer, the presenter first
        // fetches last purchase prices.
        if (event.item.customerId.isNullOrEmpty()) {
            orderCloneAfterDataDeal(event.item)
        }else{// 根据商品获取最后一次购买价格
            mPresenter.getCustomerLastBuyPrice(event.item,true)
        }

    }

    /**
     * Each goodsId keeps the re-buy flag of its first line only. The follow-up calls read the ids
     * from this.orderDetail, not from item.
     */
    fun orderCloneAfterDataDeal(item:OrderDetailBeanNew){
        for (pbn in item.orderDetailList) {
            if (editData[pbn.goodsId]==null){
                editData.put(pbn.goodsId ?: "",pbn.isReBuy) //是否复购
            }
        }

        if (item.storeId.isNullOrEmpty()){
            mPresenter.resetOrderData(item) //如果没有来自店铺则无需获取店铺信息
            mPresenter.custDetailData(orderDetail.customerId,orderDetail.storeId,true)
        }else{
            mPresenter.getShopDetail(item)
            //请求当前这家店的飞单列表数据
            mPresenter.getGdOrderListCount(orderDetail.storeId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderResetEvent(event: OrderResetPriceEvent) {
        if(!dealEventAtThisPage()) {
            return
        }
        // Only a price change prompts, and only when more than one line shares the goodsId: three
        // lines of the same style give skuCount 3 and the sync dialog. Totals are recomputed at
        // once either way.
        if(event.priceChange){
            //询问是否修改全部
            var skuCount = 0;
            for (pbn in orderDetail.orderDetailList){
                if (pbn.goodsId == event.id) {
                    skuCount++
                }
            }
            if(skuCount>1){
                showProductPriceChangeDialog(event)
            }
        }
        mPresenter.resetTotalPrice(orderDetail)
    }

    private fun showProductPriceChangeDialog(event: OrderResetPriceEvent) {
        PSMsgDialog(mContext)
            .setTitle("温馨提示")
            .setMsg("是否同步修改该款下所有SKU成交价？")
            .setRight("同步修改")
            .setBtnOkListener(object : BtnMsgOkListener {
                // Confirming copies the new price to every line of that style and recomputes
                // totals again.
                override fun onBtnOkClick() {
                    for (pbn in orderDetail.orderDetailList){
                        if (pbn.goodsId == event.id) {
                            pbn.unitPrice = event.unitPrice
                            pbn.unitPriceChangeSet  = event.unitPrice
                        }
                    }
                    mPresenter.resetTotalPrice(orderDetail)
                }

                override fun onBtnCancelClick() {}
            })
            .show()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustAddEvent(event: RefreshOrderCustEvent) {
        if(!dealEventAtThisPage()) {
            return
        }
        // A customer created elsewhere becomes the order's customer, and its details are loaded;
        // an empty id is ignored.
        if (!event.customerId.isNullOrEmpty()) {
            //关闭弹窗
            hideSearchPop()
            orderDetail.customerId = event.customerId
            mPresenter.custDetailData(orderDetail.customerId, orderDetail.storeId)
        }
    }

    /**
     * 添加商品
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProductsAddEvent(productsEvent: ScanAddProductsEvent) {
        if(!dealEventAtThisPage()) {
            return
        }
        // Only type 1 adds are handled; the event's sound flag is kept for when the presenter
        // later calls setNewProductList.
        if (productsEvent.type == 1) {
            isPlayAudio = productsEvent.isPlayAudio
            mPresenter.onSkuAddEvent(orderDetail, productsEvent)
        }
    }

    /**
     * 只是用来给商品清单添加
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuAddSuccess(event: ScanAddSku) {
        if (!dealEventAtThisPage()) {
            return
        }
        // Single scanned items always play the sound.
        if (event.type == Constants.SALE_ORDER_COMING) {
            isPlayAudio = true
            mPresenter.dealScanProduct(orderDetail, event.productBeanNew)
        }
    }

    /**
     * 从商品列表删除商品
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuRemoveEvent(event: ScanRemoveSku) {
        if (!dealEventAtThisPage()) {
            return
        }
        if (event.type == Constants.SALE_ORDER_COMING) {
            mPresenter.removeScanProduct(orderDetail, event.productBeanNew)
        }
    }

    /**
     * 移除挂单列表上已使用的挂单订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayDelHxListEvent(event: OrderHxDelEvent) {
        if(!dealEventAtThisPage()) {
            return
        }
        // Write-off orders whose ids are in the event are removed from the order, and totals are
        // recomputed; an empty or null list changes nothing.
        if (!event.list.isNullOrEmpty()) {
            val iterator = orderDetail.hxOrderList!!.iterator()
            while (iterator.hasNext()) {
                val bean = iterator.next()
                if (event.list.contains(bean.id)) iterator.remove()
            }
            mPresenter.resetTotalPrice(orderDetail)
        }
    }

    /**
     * 微信创建客户成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxCreateCustomerEvent(event: EventWxCreateCustomer) {
        if(!dealEventAtThisPage()) {
            return
        }
        // The WeChat dialog closes and the new customer is loaded into the order; an empty id is
        // ignored.
        if (!event.id.isNullOrEmpty()) {
            wxCreateCustomerDialog?.dismiss()
            orderDetail.customerId = event.id
            mPresenter.custDetailData(
                orderDetail.customerId,
                orderDetail.storeId
            )
        }
    }

    /**
     * 有优惠券变化，标记需要刷新优惠券
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventGetCustomerCouponNew(event: EventGetCustomerCouponNew) {
        if(!dealEventAtThisPage()) {
            return
        }
        needRefreshCoupon = true
    }



    /**
     * 重新加载各种金额对应UI的数字显示
     * @param totalNum 商品总件数
     * @param hxPrice 核销金额
     * @param btnText 去支付按钮上的显示文本
     * */
    fun resetTotalPriceUi(totalNum: Int, hxPrice: Double, btnText: String) {
        var totalPriceText = ""
        // The item count is broadcast only for orders not opened from edit.
        if (!orderDetail.comeFromEdit) EventBus.getDefault().post(OrderNumEvent(totalNum))
        // The write-off bar shows when the amount is non-zero or write-off orders exist. Zero or
        // more reads as a deduction and a negative amount as a repayment, written with its
        // absolute value: -50 gives the repayment label plus 50 formatted.
        if (MpsUtils.isPriceNotEmpty(hxPrice) || !orderDetail.hxOrderList.isNullOrEmpty()) {
            if (hxPrice >= 0) totalPriceText = "抵扣 " else if (hxPrice < 0) totalPriceText = "还款 "
            totalPriceText += ConversionUtils.changeValue(abs(hxPrice))
            showClHxView()
            tv_hx_desc.text = Html.fromHtml("核销：" + HtmlUtils.formatPrimary(totalPriceText))
            tv_hx_no.text = orderDetail.hxOrderList?.size.toString()
            mHxAdapter!!.notifyDataSetChanged()
        } else {
            hideClHxView()
        }
        tv_total.text = "共" + totalNum + "件" + "    " + totalPriceText
        tv_pay.text = btnText
        // customerHasCoupon works as a three-way cache: null (unknown) or true asks for coupons
        // again, while false skips the request and works out the final amount straight away.
        if (!orderDetail.customerId.isNullOrEmpty() && (orderDetail.customerHasCoupon == null || orderDetail.customerHasCoupon == true)) {
            mPresenter.getCustomerCoupon(orderDetail)
        } else {
            hideCouponTitle()
            rl_coupon.visibility = View.GONE
            setBottomTotalValue()
        }
    }
    /**
     * Hiding the title also records false, so the next resetTotalPriceUi does not ask for coupons
     * again.
     */
    fun hideCouponTitle() {
        cl_coupon.visibility = View.GONE
        orderDetail.customerHasCoupon = false
    }

    /**
     * Recording true keeps coupon requests running on later total refreshes.
     */
    fun showCouponTitle() {
        cl_coupon.visibility = View.VISIBLE
        orderDetail.customerHasCoupon = true
    }

    /**
     * The final amount is receivable minus write-off minus coupon: 300 − 50 − 20 = 230 with the
     * receivable label, while 100 − 150 − 0 = −50 gets the refund label and shows 50. The global
     * empty-page flag is set when there are no items and no write-offs.
     */
    private fun setBottomTotalValue() {
        //底部最终实收
        val receivableAmount = orderDetail.receivableAmount.toDouble()
        val receivableAmountN = Arith.sub(receivableAmount, MpsUtils.toDouble(orderDetail.cancelAmount))
        val receivableAmountF = Arith.sub(receivableAmountN, MpsUtils.toDouble(orderDetail.couponAmount))
        tv_final_moneyN.text = if (receivableAmountF >= 0) "应收" else "应退"
        tv_final_money.text = "：¥ " + MpsUtils.changeValue(abs(receivableAmountF))
        Constants.ORDER_SALE_PAGE_IS_EMPTY = orderDetail.orderDetailList.isNullOrEmpty() && orderDetail.hxOrderList.isNullOrEmpty()
    }

    fun refreshCustomer() {
        if (!TextUtils.isEmpty(orderDetail.employeeId)) {
            orderDetail.employeeName = orderDetail.employeeName
            orderDetail.employeeId = orderDetail.employeeId
            tv_user.text = orderDetail.employeeName
            dealShopHint()
        }
        // A negative amount is debt, shown as its absolute value in red; otherwise it is a balance
        // in dark text. The line is hidden when isPriceNotEmpty rejects the amount.
        if (MpsUtils.isPriceNotEmpty(orderDetail.customerAmount)) {
            tv_have.visibility = View.VISIBLE
            if (orderDetail.customerAmount == null || orderDetail.customerAmount!!.toDouble() < 0) {
                tv_have.text = "欠款：" + MpsUtils.changeValue(MpsUtils.abs(orderDetail.customerAmount))
                tv_have.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_FE3D43))
            } else {
                tv_have.text = "余额：" + MpsUtils.changeValue(orderDetail.customerAmount)
                tv_have.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
            }
        } else {
            tv_have.visibility = View.GONE
        }
    }

    private fun hideEdit() {
        // The keyboard is hidden only when some view holds focus, since hideSoftInputFromWindow
        // needs that view's window token.
        if (activity?.currentFocus != null) {
            // 获取 InputMethodManager 对象
            val inputMethodManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // 隐藏键盘输入法
            inputMethodManager.hideSoftInputFromWindow(activity?.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Pull-to-refresh is used to open the scanner: a refresh ends at once, goScan is set when the
     * pull crosses into the release state, and a header offset between 151 and 349 pixels then
     * opens the capture screen.
     */
    fun initSrlListRefresh()  {
        srl_list.setReboundDuration(1)
        srl_list.setOnRefreshListener {
            srl_list.finishRefresh()
        }
        var goScan = false
        srl_list.setOnMultiListener(object : SimpleMultiListener() {
            override fun onStateChanged(
                refreshLayout: RefreshLayout,
                oldState: RefreshState,
                newState: RefreshState
            ) {
                super.onStateChanged(refreshLayout, oldState, newState)
                //扫码功能
                if (oldState == RefreshState.PullDownToRefresh && newState == RefreshState.ReleaseToRefresh) {
                    goScan = true
                }
            }

            override fun onHeaderMoving(
                header: RefreshHeader,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                maxDragHeight: Int
            ) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight)
                if (offset in 151..349 && goScan) {
                    if (orderDetail.storeId.isNullOrBlank()) {
                        ToastUtils.showToast("请选择店铺")
                        return
                    }
                    // goScan is cleared before scanning, so one pull opens one scan however long
                    // the header keeps moving.
                    goScan = false
                    scanAddClick()
                }
            }
        })
    }

    /**
     * 初始化列表
     */
    private fun initRecycler() {
        srl_list.apply {
            setRefreshHeader(ClassicsHeader(mContext))
            // The first visit for each login name plays a 2-second automatic refresh as a hint and
            // saves that it was shown; the scan listener is attached only after that, so the hint
            // itself cannot open the scanner.
            var hasAlreadyShow = SpUtils.getBoolean(GlobalApplication.getContext(),MUserManager.getLoginName() + "SOF_SRL_REFRESH"  )
            if (!hasAlreadyShow) {
                this.autoRefresh()
                srl_list.postDelayed({
                    srl_list.finishRefresh()
                    hasAlreadyShow = true
                    SpUtils.saveBoolean(GlobalApplication.getContext(),MUserManager.getLoginName() + "SOF_SRL_REFRESH",true)
                    initSrlListRefresh()
                }, 2000)
            } else {
                initSrlListRefresh()
            }
        }

        // While the write-off bar is visible it slides with the list, its translation kept between
        // -height and 0: height 120, translation -100 and dy 40 give -140, limited to -120.
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (cl_hx.visibility == View.VISIBLE) {
                    val layoutManager = rv_list.layoutManager as LinearLayoutManager
                    val pos = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (pos == 2) { //表示第三个即 列表数据的 第一条
                        var currY = cl_hx.translationY - dy

                        if (currY < -cl_hx.height) {  //当前的y偏移超出视图的高度，则限制为负的视图高度
                            currY = -cl_hx.height.toFloat()
                        } else if (currY > 0) { //防止出现dy为负数的情况
                            currY = 0f
                        }
                        cl_hx.translationY = currY

                    } else if (pos == 0) { //显示头部，则头部不移动
                        cl_hx.translationY = 0f
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }
        })

        rv_list.addItemDecoration(DefaultSpaceItemDecoration(2))
        rv_list.layoutManager = LinearLayoutManager(mContext)

        getHeadView()

        mProductListAdapter.setEmptyView(R.layout.mps_page_empty, rv_list)
        // Lets the empty view show together with header content.
        mProductListAdapter.isHeaderAndEmpty = true

        mProductListAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as ProductBeanNew
            when (view.id) {
                // Plus and minus change the quantity by 1 and recompute the line amount as unit
                // price × quantity: 59.9 × 2 = 119.8.
                R.id.tv_sub -> {  //减少
                    data.num = data.num - 1
                    data.transMoney = Arith.mul(data.unitPrice.toDouble(), data.num.toDouble()).toString()
                }
                R.id.tv_add -> {
                    data.num = data.num + 1
                    data.transMoney = Arith.mul(data.unitPrice.toDouble(), data.num.toDouble()).toString()
                }
                R.id.fl_shade  -> {  //左滑删除才需要写下面
                    adapter.remove(position)
                    mPresenter.resetTotalPrice(orderDetail)
                }

            }
            // Totals are recomputed after every child click, whichever view it was.
            mPresenter.resetTotalPrice(orderDetail)
        }
        mProductListAdapter.setOnItemLongClickListener(SaleOrderFragmentInitRecyclerItemLongClickClosure(this))
        rv_list.adapter = mProductListAdapter


    }


    private fun setHxListVisible() {
        // Opening the list scrolls the product list to the top so the expanded write-off list can
        // be seen.
        if (rl_hx.visibility == View.VISIBLE) {
            rl_hx.visibility = View.GONE
        } else {
            rl_hx.visibility = View.VISIBLE
            rv_list.scrollToPosition(0)
        }
    }

    //打开 优惠券列表
    private fun setCouponListVisible() {
        if (rl_coupon.visibility == View.VISIBLE) {
            rl_coupon.visibility = View.GONE
        } else {
            rl_coupon.visibility = View.VISIBLE
        }
    }

    private fun getHeadView() {
        mHxAdapter.setOnItemChildClickListener(SaleOrderFragmentGetHeadViewClosure(this))
        iv_coupon_desc.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setCouponListVisible()
            }
        })
        tv_coupon_no.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setCouponListVisible()
            }
        })

        rl_hx.addItemDecoration(
                DividerItemDecoration(GlobalApplication.getContext(), DividerItemDecoration.VERTICAL)
        )
        rl_hx.layoutManager = LinearLayoutManager(mContext)
        rl_hx.adapter = mHxAdapter

        rl_coupon.addItemDecoration(
                DividerItemDecoration(GlobalApplication.getContext(), DividerItemDecoration.VERTICAL)
        )
        rl_coupon.layoutManager = LinearLayoutManager(mContext)
        rl_coupon.adapter = mCouponAdapter

        // Only one receipt of each coupon may be checked: when a second one is checked, the first
        // checked receipt with the same couponId is unchecked and the handler returns without a
        // new request; any other change marks the choice as manual and asks for coupons again.
        mCouponAdapter.setCheckedChangeListener { i ->  //同时只能选择一张同种优惠券
            val item = mCouponAdapter.data[i]

            if (item.isChecked!!) {
                val chosedCoupons = mCouponAdapter.data
                for (chosedCoupon in chosedCoupons) {
                    if (chosedCoupon.isChecked!!) {
                        if (chosedCoupon.couponId == item.couponId && chosedCoupon.receiveId != item.receiveId) {   //同种优惠券
                            chosedCoupon.isChecked = false
                            mCouponAdapter.notifyDataSetChanged()
                            return@setCheckedChangeListener
                        }

                    }
                }
            }

            orderDetail.hasChoseCouponByOwn = true   //手动选择了优惠卷
            mPresenter.getCustomerCoupon(orderDetail)
        }
    }



    //展示优惠券数量
    fun setCouponData(couponData: CustCouponResponse) {

        // Counts and the amount show only when coupons exist; the list and amount are stored in
        // the order either way, with a null amount becoming "", so setBottomTotalValue subtracts
        // the latest value.
        if (!couponData.orderCouponVOList.isNullOrEmpty()) {  //如果有优惠券才显示
            showCouponTitle()
            tv_coupon_desc.text = Html.fromHtml("优惠券：已选" + couponData.checkNumber + "张 " + HtmlUtils.formatPrimary("减¥" + MpsUtils.changeValue(couponData.couponAmount)) + "")
            tv_coupon_no.text = "总数:"+couponData.sumNumber+" 丨 可用:"+couponData.ableNumber
        } else {
            hideCouponTitle()
        }
        //上一次选择的优惠券
        orderDetail.customerCouponList = couponData.orderCouponVOList
        val intercept_price: String? = couponData.couponAmount
        orderDetail.couponAmount = intercept_price ?: ""

        mCouponAdapter.setNewData(orderDetail.customerCouponList)
        setBottomTotalValue()
    }


    /**
     * 删除商品 确认弹窗
     */
    internal fun showProductItemRemoveDialog(adapter: SellListAdapterNew, position: Int) {
        PSMsgDialog(mContext).run {
            setTitle("温馨提示")
                    .setMsg("是否确认删除？")
                    .setBtnOkListener_2(object : BtnMsgOkListener {
                        // Removes the row from the adapter and recomputes totals from orderDetail.
                        override fun onBtnOkClick() {
                            adapter.remove(position)
                            mPresenter.resetTotalPrice(orderDetail)
                        }

                        override fun onBtnCancelClick() {}
                    }).show()
        }
    }


    fun showRemarkDialog(adapter: SellListAdapterNew, position: Int) {
        val pdt = adapter.data[position] as ProductBeanNew
        ProductRemarksDialog(mContext, orderDetail.storeId, pdt.remark)
            .setBtnOkListener(SaleOrderFragmentShowRemarkDialogClosure(pdt, adapter)).show()
    }

    //初始化搜索下拉列表监听
    private fun initSearchListener() {
        val divider = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        rv_search_list.addItemDecoration(divider)
        rv_search_list.layoutManager = LinearLayoutManager(mContext)
        // A clerk row (2) sets the clerk. A store row (3) that differs from a store already chosen
        // rebuilds an empty order for that store, dropping the customer and items; a first choice
        // or the same store only updates the store fields.
        mSearchAdapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            val bean = baseQuickAdapter.data[position] as CustBean
            fl_search_list.visibility = View.GONE
            if (choseType == 2) {
                orderDetail.employeeName = bean.name
                orderDetail.employeeId = bean.id
                tv_user.text = bean.name
                dealShopHint()
            } else if (choseType == 3) {
                if (!TextUtils.isEmpty(orderDetail.storeId) && orderDetail.storeId != bean.id) {
                    refreshUI(
                        creatEmptyDetailBean(
                            bean.name,
                            bean.id,
                            bean.priceTypeId ?: ""
                        )
                    )
                    mPresenter.getGdOrderListCount(orderDetail.storeId)
                    clean_cust.visibility = View.GONE
                } else {
                    orderDetail.storeId = bean.id
                    orderDetail.storeString = bean.name
                    orderDetail.storeCustomerPriceTypeId = bean.priceTypeId
                    tv_shop.text = orderDetail.storeString
                    dealShopHint()
                    mPresenter.getGdOrderListCount(orderDetail.storeId)
                }
            }
            hideEdit()
        }
        mSearchCustAdapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            val bean = baseQuickAdapter.data[position] as CustBean
            fl_search_list.visibility = View.GONE
            // needSearch is set to false before setText, so showing the chosen name does not
            // search again; setCustData runs only if the customer actually changed.
            needSearch = false
            et_cust.setText(bean.name)
            et_cust.setSelection(bean.name.length)
            if (!TextUtils.equals(orderDetail.customerId, bean.id) )
                setCustData(bean)
            hideEdit()
        }
        mSearchCustAdapter.setFooterView(getFootView())
        // Load-more asks for the next page (false) with the current search text, and showSearchPop
        // appends it.
        mSearchCustAdapter.setOnLoadMoreListener({
            mPresenter.custSearch(et_cust.text.toString().trim() , orderDetail.storeId, false)
        }, rv_search_list)
        rv_search_list.adapter = mSearchCustAdapter
    }

    fun setGdListCount(totalElements: Long) {
        if (totalElements == 0L || comeFromEdit) {
            order_num.visibility = View.GONE
        } else {
            order_num.visibility = View.GONE
            order_num.text = totalElements.toString()
        }
    }

    //客户搜索列表的添加客户部分
    private fun getFootView(): View? {
        // Builds the customer-popup footer; its add-customer action checks the ADD_CUSTOMER role
        // and fills in the name from the current search text.
        val view = View.inflate(mContext, R.layout.item_cust_chose_footer, null)
        iv_no_data = view.findViewById(R.id.iv_no_data)
        fl_add_cust = view.findViewById(R.id.fl_add_cust)
        fl_add_cust.setOnClickListener {
            if (!Constants.rolePermissionData.contains(RolePermission.ADD_CUSTOMER)) {
                ToastUtils.showToast("暂无此权限")
                return@setOnClickListener
            }
            JumpUtil.jumpClientAddWithShop(orderDetail.storeId , orderDetail.storeString , et_cust.text.toString().trim())
        }
        return view
    }

    fun setCustData(data: CustBean, comeFromOrder: Boolean = false) {
        // A customer chosen by the user resets the coupon state, so customerHasCoupon becomes null
        // (unknown) and the next total refresh loads that customer's coupons; customers loaded
        // with an existing order keep theirs.
        if (!comeFromOrder) {
            orderDetail.hasChoseCouponByOwn = false
            orderDetail.customerHasCoupon = null
            orderDetail.customerCouponList = null
            orderDetail.couponAmount = ""
        }
        // change is read before customerId is overwritten; it tells refreshUI whether to reload
        // the balance line.
        val change = orderDetail.customerId != data.id
        orderDetail.priceTypeId = data.priceTypeId
        orderDetail.customerName = data.name
        orderDetail.customerPhone = data.phone
        orderDetail.customerId = data.id
        orderDetail.customerTypeId = data.customerTypeId ?: ""
        orderDetail.customerAmount = data.amount
        if (comeFromOrder) {
                refreshCustomer()
        } else {
            // The customer's own clerk, when set, replaces the order's clerk. An empty order is
            // redrawn directly, while an order with items first has the presenter fetch this
            // customer's last purchase prices.
            data.employeeId?.let {
                orderDetail.employeeId = it
                orderDetail.employeeName = data.employeeName ?: ""
            }
            if (orderDetail.orderDetailList.isEmpty()) {
                refreshUI(orderDetail, change)
            } else {
                mPresenter.getCustomerLastBuyPrice(orderDetail)
            }
        }

    }

    fun showPriceChangeDialog() {
        // Setting "0" refreshes prices with refreshCustomerBuyPrice, "1" switches them with
        // changeCustomerBuyPrice, and any other value asks; the dialog cannot be cancelled, so one
        // of the two calls always runs.
        when(Constants.systemConfigMap[Constants.SYSTEM_ORDER_CUSTOMER_CHANGE_PRICE]){
            "0"->mPresenter.refreshCustomerBuyPrice(orderDetail)
            "1"->mPresenter.changeCustomerBuyPrice(orderDetail)
            else->{
                PSMsgDialog(mContext).setTitle("温馨提示")
                    .setMsg("发现客户变动，是否更新最终价格？")
                    .setBtnOkListener(object : BtnMsgOkListener{
                        override fun onBtnOkClick() {
                            mPresenter.changeCustomerBuyPrice(orderDetail)
                        }

                        override fun onBtnCancelClick() {
                            mPresenter.refreshCustomerBuyPrice(orderDetail)
                        }
                    }).setCancelable(false).show()
            }
        }

    }


    /**
     * Blank store arguments leave the bean's defaults; the clerk is always the logged-in user.
     */
    fun creatEmptyDetailBean(
        storeString: String = "",
        storeId: String = "",
        storeCustomerPriceTypeId: String = ""
    ): OrderDetailBeanNew {
        val searchCustomerBn = OrderDetailBeanNew()
        searchCustomerBn.storeCustomerPriceTypeId = storeCustomerPriceTypeId
        if (storeString != null && storeString.length != 0) {
            searchCustomerBn.storeString = storeString
        }
        if (storeId != null && storeId.length != 0) {
            searchCustomerBn.storeId = storeId
        }
        searchCustomerBn.employeeId = MUserManager.getUserID()
        searchCustomerBn.employeeName = MUserManager.getUserName()
        return searchCustomerBn
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only HX_REQUEST results that carry data are handled. The write-off list is changed in
        // place with clear and addAll, and the count shown is read back from mHxAdapter.data.
        if (requestCode == HX_REQUEST && intent != null) {
            val finishHx =
                intent.getSerializableExtra("HX_ORDERS") as ArrayList<HxOrderBean>?
            if (finishHx != null) {
                orderDetail.hxOrderList?.clear()
                orderDetail.hxOrderList?.addAll(finishHx)
                mHxAdapter.notifyDataSetChanged()

                view!!.findViewById<TextView>(com.syvolio.order.R.id.tv_hx_no).text =
                    mHxAdapter.data.size.toString()

                showClHxView()
                view!!.findViewById<RecyclerView>(com.syvolio.order.R.id.rv_list).scrollToPosition(0)

                mPresenter.resetTotalPrice(orderDetail)
            }
        }
    }

    private fun showClHxView() {
        view!!.findViewById<ConstraintLayout>(com.syvolio.order.R.id.cl_hx).visibility = View.VISIBLE
    }

    private fun hideClHxView() {
        view!!.findViewById<ConstraintLayout>(com.syvolio.order.R.id.cl_hx).visibility = View.GONE
    }

    /**
     * 将最新的商品添加到最上面
     * @param shopData
     */
    fun setNewProductList(shopData: List<ProductBeanNew>) {
        // When a batch discount is active, new items get the same percentage of their default
        // price: discount "90" on a default of 50 gives 45. The format comes from a stored setting
        // that defaults to true, meaning no decimals.
        if (orderDetail.discountValue.isNullOrEmpty().not()) {
            shopData.forEach {
                if (it!!.defaultPrice.isNullOrEmpty()) {
                    it.defaultPrice = MpsUtils.getUnitPrice(
                        list = it.priceList
                    )
                }

                it.discountValue = orderDetail.discountValue

                var unitPrice = ""
                val discountD = Arith.mul(
                    Arith.div(MpsUtils.toDouble(it.discountValue), 100.0),
                    MpsUtils.toDouble(it.defaultPrice)
                )
                if (SpUtils.getBoolean(
                        GlobalApplication.getContext(),
                        "sp_key_discount_use_int",
                        true
                    )
                ) {
                    unitPrice = MpsUtils.changeValueNoDecimal(discountD)
                } else {
                    unitPrice = MpsUtils.changeValue(discountD)
                }

                it.unitPrice = unitPrice
                it.unitPriceChangeSet = unitPrice
            }
        }
        // New items go at index 0. An empty adapter gets the list through setNewData together with
        // a height update; otherwise a refresh is enough.
        orderDetail.orderDetailList.addAll(0, shopData)
        if (mProductListAdapter.data.isEmpty()) {
            setRvListHeight(orderDetail.orderDetailList.size)
            mProductListAdapter!!.setNewData(orderDetail.orderDetailList)
        } else {
            mProductListAdapter.notifyDataSetChanged()
        }
        mPresenter.resetTotalPrice(orderDetail)

        ToastUtils.showToast("添加成功")
        //成功过后就将相机打开
        EventBus.getDefault().post(EventResumeCapture())

        if (isPlayAudio) playAddSuccessVoice()
    }


    /**
     * Refreshes the rows, totals, toast, camera and sound for changes already written into
     * orderDetail, without inserting anything.
     */
    fun setNewProductList() {
        mProductListAdapter.notifyDataSetChanged()
        mPresenter.resetTotalPrice(orderDetail)

        ToastUtils.showToast("添加成功")
        //成功过后就将相机打开
        EventBus.getDefault().post(EventResumeCapture())

        if (isPlayAudio) playAddSuccessVoice()
    }

    /**
     * 添加商品时出现相同商品提醒
     * @param content
     * @param shopData
     */
    fun showSameProductDialog(content: String, shopData: ArrayList<ProductBeanNew>) {
        //判断是否启用sku  启用sku 直接添加一起
        if (mPresenter.isSku) {
            // With SKU mode on, duplicates are merged without asking.
            mPresenter.setTogether(orderDetail, shopData)
            return
        }

        ProductAddTipsDialog(AppManager.getAppManager().currentActivity())
            .setMsg(content).setBtnProdTipsListener(object : BtnProdTipsListener {
                // Stays true unless a button is pressed; closing the dialog without a choice posts
                // EventOnProductAddCancel with the items, and the camera resumes in every case.
                var cancelAdd = true

                override fun onBtnClick(together: Boolean) {
                    cancelAdd = false

                    if (together) {
                        mPresenter.setTogether(orderDetail, shopData)
                    } else {
                        setNewProductList(shopData)
                    }
                }

                override fun onDismiss() {
                    if (cancelAdd) {
                        EventBus.getDefault().post(EventOnProductAddCancel(shopData))
                    }

                    EventBus.getDefault().post(EventResumeCapture())
                }
            }).show()
    }

    fun onFailed(error: RestError?) {
        hideLoadingDialog()
        // Closes the loading dialog and shows the error text only when there is one.
        if (error != null && !TextUtils.isEmpty(error.msg)) ToastUtils.showToast(error.msg)
    }

    /**
     * 提醒获取客户之前货物价格
     * @param product
     */
    fun showGetLastPriceDialog(
        product: ProductBeanNew? = null,
        searchBn: OrderDetailBeanNew,
        fromOrder: Boolean? = false
    ) {
        PSMsgDialog(mContext).setMsg("客户价格获取失败，请重试").setRight("再次获取")
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    // A given product retries the single-item price lookup; otherwise the whole
                    // order is retried with fromOrder.
                    if (product != null) mPresenter?.getScanProductLastBuyPrice(product, searchBn)
                    else mPresenter?.getCustomerLastBuyPrice(searchBn, fromOrder!!)
                }

                override fun onBtnCancelClick() {
                }
            }).setCancelable(false).show()

    }

    /**
     * 如果店铺为空，则再次展示。如果不为空，则不展示
     */
    fun dealShopHint() {
        val tvShop = view!!.findViewById<TextView>(com.syvolio.order.R.id.tv_shop)
        // The placeholder shows only while the field is empty.
        if (tvShop.text!!.length > 0) tvShop.hint = ""
        else tvShop.hint = "请选择店铺"
    }

    /**
     * 如果用户为空，则再次展示。如果不为空，则不展示
     */
    fun dealUserHint() {
        val tvUser = view!!.findViewById<TextView>(com.syvolio.order.R.id.tv_user)
        if (tvUser.text!!.length > 0) tvUser.hint = ""
        else tvUser.hint = "请选择"
    }

    /**
     * 根据数量设置商品显示的高度
     * @param num
     */
    fun setRvListHeight(num: Int) {
        val rvList = view!!.findViewById<RecyclerView>(com.syvolio.order.R.id.rv_list)
        val params = rvList.layoutParams
        // Ten or more lines make the list as tall as the screen; fewer lines use MATCH_PARENT.
        if (num >= 10) params.height = UIUtils.getScreenHeight(GlobalApplication.getContext())
        else params.height = ViewGroup.LayoutParams.MATCH_PARENT
        rvList.layoutParams = params
    }

    private fun playAddSuccessVoice() {
        // A sound that is already playing is not restarted, so quick adds do not cut it short;
        // exceptions are printed and ignored.
        try {
            if (player!!.isPlaying.not() && player != null) {
                player!!.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the player and drops the reference once the fragment is destroyed.
        player?.let {
            it.release()
        }
        player = null
    }

    private fun dealPermission() {}

}
