package com.syvolio.order.fragment

import android.media.MediaPlayer
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.mvp.BasePresenter
import com.uber.autodispose.AutoDispose
import com.syvolio.core.base.MpsBaseMvpFragment
import com.syvolio.core.data.AddOutgoingReceiptForm
import com.syvolio.core.dialog.EmployeeChoseDialog
import com.syvolio.core.utils.MoveViewUtils
import com.syvolio.order.R
import com.syvolio.order.adapter.ChoseCustListAdapter
import com.syvolio.order.adapter.SellListAdapterNew
import com.syvolio.order.adapter.SimpOrderCouponListAdapter
import com.syvolio.order.adapter.SimpOrderHxListAdapter
import com.syvolio.order.adapter.SimpleListAdapter
import com.syvolio.order.data.OrderDetailBeanNew
import com.syvolio.order.data.SaleOrderPresenter
import com.syvolio.order.dialog.VipRecruitDialog
import io.reactivex.functions.Consumer
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * 销售开单页面
 */
class SaleOrderFragment<T> : MpsBaseMvpFragment<SaleOrderPresenter<T>>(), View.OnClickListener, OrderInterface {

    val SCAN_REQUEST=1
    val HX_REQUEST=101

    /**
     * 产品列表适配器
     */
    lateinit var mProductListAdapter: SellListAdapterNew
    var form: AddOutgoingReceiptForm?=null
    //是否来自编辑 需要特殊处理
    private var comeFromEdit:Boolean = false
    private lateinit var orderDetail:OrderDetailBeanNew
    var fl_add_cust: FrameLayout?=null
    var iv_no_data: TextView?=null

    //选人弹框
    private var employeeDialog: EmployeeChoseDialog?=null
    //微信新建客户弹框
    private var wxCreateCustomerDialog: VipRecruitDialog?=null

    //根据输入查询对应 用户还是客户、销售记录
    private var showSearchPopType = 0
    var mSearchAdapter: SimpleListAdapter<T> = SimpleListAdapter(R.layout.item_simple_list)
    var mSearchCustAdapter: ChoseCustListAdapter<T> = ChoseCustListAdapter(R.layout.item_double_text_list)
    private var choseType = 0
    var needSearch = true
    private var mFromWXDialog = false
    var needRefreshCoupon = false
    private var editData = HashMap<String, Boolean>()

    private var isPlayAudio = true
    private var mHxAdapter = SimpOrderHxListAdapter()
    private var mCouponAdapter = SimpOrderCouponListAdapter()
    private var player: MediaPlayer? = MediaPlayer.create(GlobalApplication.getContext(), R.raw.voice_add_success)


    override fun initPresenter(): BasePresenter<*, *> {
        return SaleOrderPresenter<T>()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sale_order
    }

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
        if (comeFromEdit){
            requireView().findViewById<TextView>(R.id.tv_reset).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_vip).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_gd).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_gd_list).text = "取消编辑"
            requireView().findViewById<TextView>(R.id.tv_shop).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_cust).isEnabled = false
        }
    }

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
            mPresenter.getCustomerCoupon(orderDetail)
            needRefreshCoupon=false
        }
    }

    /**
     * 切回显示时刷新门店详情
     */
    override fun onHiddenChanged(hidden: Boolean) {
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
        editData.clear()
        refreshUI(creatEmptyDetailBean())
        mPresenter.storesSearch(true)
    }

}
