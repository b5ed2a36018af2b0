/*
 * Shows the details of one warehousing purchase order fetched by its id and lets the user expand
 * the full header, open linked plan orders, cancel the order and record prints. requestData loads
 * the order into warehouseDetail, and refreshUi then builds the tabs, header rows, status label
 * and bottom buttons from it. Tabs and their fragments are created on the first refresh only, and
 * tabTitle and fragments stay index-aligned so later refreshes can cast each fragment by its
 * title. cancelData and orderPrintCount send changes to the server and patch warehouseDetail and
 * the views in place. startOrderSalePage groups the products by goods id before opening the copy
 * or edit screen and handing over the order through EventBus.
 */
package com.peltafen.main.warehousing.detail

import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.warehousing.WarehouseMenuPopWin
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.FlowableSubscribeProxy
import com.syvolio.core.base.BasePrintActivity
import com.syvolio.core.base.HttpPSResponse
import com.syvolio.core.data.HeaderDataItem
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.TextClickData
import com.syvolio.core.data.WarehouseOrderCopyEvent
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.data.WarehouseOrderListEvent
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.view.MyCoordinatorLayout
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_warehouse_detail.*
import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registered under this router path so other screens can open it by path; the caller passes the
 * order id as the "orderId" string extra.
 */
@Route(path = "/warehousing/WarehouseDetailActivity")
class WarehouseDetailActivity : BasePrintActivity(), View.OnClickListener {

    /**
     * Assigned only when requestData succeeds; reading it earlier throws because it is lateinit,
     * which is why onClick checks isInitialized first.
     */
    lateinit var warehouseDetail: WarehouseOrderData
    lateinit var popWin: WarehouseMenuPopWin
    /**
     * The value view of the "打印次数" header row, captured in setOrderDescAndOtherDesc so that
     * orderPrintCount can update the count without rebuilding the header.
     */
    lateinit var printCount: TextView
    /**
     * Result of DeepCopyUtils.copy taken right after each successful load, made after refreshUi
     * has run.
     */
    var warehouseDetailPrint: WarehouseOrderData? = null

    /**
     * Stays empty if the intent carries no "orderId" extra, and that empty id is still sent to the
     * detail request.
     */
    var orderId: String = ""
    var mAdapter: WarehouseDetailProductAdapter = WarehouseDetailProductAdapter()
    /**
     * Whether ll_other_desc is currently expanded; onClick flips it after updating the views.
     */
    var isShowOtherDesc = false

    /**
     * Index-aligned with tabTitle: fragments[i] is the page shown under tabTitle[i], and both are
     * filled once, on the first refresh.
     */
    var fragments: ArrayList<BaseFragment> = arrayListOf()
    var tabTitle: ArrayList<String> = arrayListOf()


    override fun getLayoutId() = R.layout.activity_warehouse_detail

    /**
     * The id must be read from the intent before requestData, because the request uses orderId.
     */
    override fun initData() {
        super.initData()
        orderId = intent.getStringExtra("orderId") ?: ""
        requestData()
    }

    /**
     * Shows the loading dialog and hides it in both callbacks. AutoDispose ties the subscription
     * to this screen's scope provider, so a response that arrives after the screen is gone is not
     * delivered.
     */
    fun requestData() {
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.createWarehouse.warehouseDetailData(orderId)
                .compose(RxSchedulers.compose())
                .`as`<FlowableSubscribeProxy<WarehouseOrderData>>(
                    AutoDispose.autoDisposable(
                        this.scopeProvider
                    )
                )
                .subscribe(Consumer {
                    hideLoadingDialog()
                    warehouseDetail = it
                    // refreshUi runs before the copy, so warehouseDetailPrint is taken from the
                    // same object the UI was built from.
                    refreshUi()
                    //数据拷贝
                    warehouseDetailPrint = DeepCopyUtils.copy(warehouseDetail)
                }, Consumer {
                    hideLoadingDialog()
                    // On failure warehouseDetail keeps its previous value; on a first load it
                    // stays uninitialized, so onClick ignores clicks.
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
        )
    }

    /**
     * Rebuilds the whole screen from warehouseDetail and can run more than once, so every step
     * either clears its container first or runs only on the first call.
     */
    private fun refreshUi() {
        warehouseDetail?.let {
            // Tabs are built only while fragments is empty, so a repeated refresh does not append
            // duplicate titles. For example, an order with products but no write-off list yields
            // tabTitle ["成品清单"] and a single page.
            if (fragments.isNullOrEmpty()) {
                if (!it.productVos.isNullOrEmpty()) {
                    tabTitle.add("成品清单")
                }
                if (!it.purchaseUnclearedVOList.isNullOrEmpty()) {
                    tabTitle.add("核销明细")
                }
                initFragment()
                initViewPager()
            }
            // Pushes the new order into every existing fragment on each refresh, including
            // refreshes that skip tab creation.
            setListViewData(it)


            // Status "3" shows the "已完成" label in green, status "4" shows the gray "已作废" label
            // with white text, and any other status hides the label.
            if (it.purchaseStatus == "3") {
                tv_status.visibility = View.VISIBLE
                tv_status.text = "已完成"
                tv_status.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        com.peltafen.main.R.color.color_1ABF28
                    )
                )
                tv_status.setBackgroundResource(com.peltafen.main.R.drawable.shape_2radius_green)
            } else if (it.purchaseStatus == "4") {
                tv_status.visibility = View.VISIBLE
                tv_status.text = "已作废"
                tv_status.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        com.peltafen.main.R.color.white
                    )
                )
                tv_status.setBackgroundResource(com.peltafen.main.R.drawable.shape_2radius_gray)
            } else {
                tv_status.visibility = View.GONE
            }
            tv_title.text = it.getPurchaseTypeStr() + "单"
            dealHeaderView(it)
            dealBottomView()
            // With no tabs the pager area is hidden, the collapsing toolbar switches to
            // exit-until-collapsed scrolling, and a posted click opens the full-info section once
            // the view has been laid out. The click flips isShowOtherDesc from false to true.
            if (tabTitle.isNullOrEmpty()) {
                tab_layout.visibility = View.GONE
                viewPager.visibility = View.GONE
                val layoutParams =
                    collapsing_toolbar_layout.layoutParams as AppBarLayout.LayoutParams
                layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                tv_show_other.post {
                    tv_show_other.performClick()
                }
            }
        }
    }

    /**
     * Maps each title to a fragment in the same order. An unknown title falls back to the
     * write-off fragment, which matches the else cast in setListViewData.
     */
    private fun initFragment() {
        var fragment: BaseFragment
        tabTitle.forEach { data ->
            fragment = when (data) {
                "成品清单" -> {
                    WarehouseOrderProductFragment()
                }
                "核销明细" -> {
                    WarehouseOrderDetailHxFragment()
                }
                else -> {
                    WarehouseOrderDetailHxFragment()
                }
            }
            fragments.add(fragment)
        }

    }

    /**
     * The adapter reads tabTitle and fragments directly, so both must be filled (initFragment)
     * before this runs, and getCount is 0 when there are no titles.
     */
    private fun initViewPager() {
        val mAdapter = object : FragmentPagerAdapter(fm) {
            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitle[position]
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int = if (tabTitle.isNullOrEmpty()) {
                0
            } else {
                tabTitle.size
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
        // tab_layout takes its tab labels from getPageTitle once the adapter is set on the pager.
        tab_layout.setupWithViewPager(viewPager)
        viewPager.adapter = mAdapter
        // A limit equal to the page count keeps every page's fragment alive while the user
        // switches tabs.
        viewPager.offscreenPageLimit = tabTitle.size
    }

    /**
     * Casts each fragment according to its title at the same index, which relies on initFragment
     * having built fragments in tabTitle order.
     */
    private fun setListViewData(itemBean: WarehouseOrderData) {
        tabTitle.forEachIndexed { index, title ->
            when (title) {
                "成品清单" -> {
                    (fragments[index] as WarehouseOrderProductFragment).setListViewData(itemBean)
                }
                else -> {
                    (fragments[index] as WarehouseOrderDetailHxFragment).setListViewData(itemBean)
                }
            }
        }
    }

    /**
     * Fills two sections: the always-visible base rows in ll_base_desc and the collapsible order
     * rows in ll_other_desc.
     */
    private fun dealHeaderView(it: WarehouseOrderData) {

        //基础信息
        ll_base_desc.removeAllViews()
        ll_other_desc.removeAllViews()

        val baseList = arrayListOf<HeaderDataItem>()
        baseList.add(HeaderDataItem("供应商", it.supplier))
        baseList.add(HeaderDataItem("采购日期", it.gmtCreate))
        baseList.add(
            HeaderDataItem(
                "应付",
                MpsUtils.getPriceByCostPrice(MpsUtils.changeValue(it.realAmount))
            )
        )
        baseList.add(
            HeaderDataItem(
                "实付",
                MpsUtils.getPriceByCostPrice(MpsUtils.changeValue(it.paidAmount))
            )
        )
        // The unpaid amount is shown negated; an unclearAmount of -30, for example, becomes 30.0
        // before formatting.
        baseList.add(
            HeaderDataItem(
                "未付",
                MpsUtils.getPriceByCostPrice(
                    MpsUtils.changeValue(
                        Arith.mul(
                            MpsUtils.toDouble(
                                it.unclearAmount
                            ), -1.0
                        )
                    )
                )
            )
        )
        setOrderDescAndOtherDesc(baseList, ll_base_desc)


        //订单信息
        val list = ArrayList<HeaderDataItem>()
        list.add(HeaderDataItem("订单号", it.purchaseNo))
        list.add(HeaderDataItem("仓库名称", it.storageString))
        val cancelAmount = MpsUtils.changeValue(it.cancelAmount)
        list.add(HeaderDataItem("核销", cancelAmount))
        // Each settle way is appended with two leading spaces and a full-width colon, so ways A
        // and B give "  A：amountA  B：amountB".
        val buffer = StringBuffer()
        val settleWayList = it.purchaseChargeDetailVOList
        settleWayList?.forEach { item ->
            buffer.append("  " + item.settleWayName + "：" + MpsUtils.changeValue(item.amount))
        }
        list.add(HeaderDataItem("支付方式", buffer.toString(), true))
        list.add(HeaderDataItem("采购员", it.employeeName))
        // The whole-order discount is negated like the unpaid amount and, with the true flag,
        // drawn in the primary color.
        val discountAmount =
            MpsUtils.changeValue(Arith.mul(MpsUtils.toDouble(it.discountAmount), -1.0))
        list.add(HeaderDataItem("整单优惠", discountAmount, true))
        val otherAmount = MpsUtils.changeValue(it.otherAmount)
        list.add(HeaderDataItem("其他费用", otherAmount, true))
        // The key "打印次数" must match the check in setOrderDescAndOtherDesc, otherwise printCount is
        // never captured and orderPrintCount fails.
        list.add(HeaderDataItem("打印次数", it.printTimes.toString()))
        list.add(HeaderDataItem("订单备注", it.remark))
        val purchasePlanOrderLinkDTOS = it.purchasePlanOrderLinkDTOS

        // Plan numbers are joined by newlines with no leading separator, so ["P1","P2"] gives
        // "P1\nP2". The "关联订单" key makes setOrderDescAndOtherDesc split this text on the same
        // newline and make each number clickable.
        if (!purchasePlanOrderLinkDTOS.isNullOrEmpty()) {
            val buffer = StringBuffer()
            purchasePlanOrderLinkDTOS.forEach { desc ->
                if (buffer.isEmpty()) {
                    buffer.append(desc.purchasePlanNo)
                } else {
                    buffer.append("\n")
                    buffer.append(desc.purchasePlanNo)
                }
            }
            list.add(HeaderDataItem("关联订单", buffer.toString(), true))
        }
        setOrderDescAndOtherDesc(list, ll_other_desc)
    }

    /**
     * Chooses the bottom buttons by purchaseSourceType and purchaseStatus. It runs on each refresh
     * and again after a cancel.
     */
    fun dealBottomView() {
        when (warehouseDetail.purchaseSourceType) {
            // Source type 3 hides the clone, edit and cancel buttons.
            3-> {
                tv_clone.visibility =View.GONE
                tv_edit.visibility =View.GONE
                tv_cancel.visibility =View.GONE
            }
            1-> {
                if (warehouseDetail.totalNum == 0) {//没有商品的时候不显示底部
                    ll_bottom.visibility = View.GONE
                }else{
                    if (warehouseDetail.purchaseStatus == "4") {
                        tv_print.visibility = View.GONE
                        tv_edit.visibility = View.GONE
                        tv_cancel.visibility = View.GONE
                    } else {
                        tv_print.visibility = View.GONE
                        tv_edit.visibility = View.GONE
                        tv_cancel.visibility = View.GONE
                    }
                }
            }else->{
            if (warehouseDetail.purchaseStatus == "4") {
                tv_print.visibility = View.GONE
                tv_edit.visibility = View.GONE
                tv_cancel.visibility = View.GONE
            } else {
                tv_print.visibility = View.GONE
                tv_edit.visibility = View.GONE
                tv_cancel.visibility = View.GONE
            }
        }
        }


    }

    //设置otherDesc
    fun setOrderDescAndOtherDesc(
        orderDesc: ArrayList<HeaderDataItem>,
        linearLayout: LinearLayout
    ) {
        // Clearing the target first keeps repeated calls from stacking duplicate rows.
        linearLayout.removeAllViews()
        orderDesc.forEach {
            val view = layoutInflater.inflate(
                R.layout.item_header_desc_raw,
                ll_base_desc, false
            )
            val tvKey = view.findViewById<TextView>(R.id.tv_key)
            val tvValue = view.findViewById<TextView>(R.id.tv_value)
            tvKey.text = it.key + "："
            // Captured by key text, so the print-count row must keep exactly this label.
            if (it.key == "打印次数") {
                printCount = tvValue
            }
            if (it.key == "关联订单") {
                setTextLinkClick(tvValue, it.value)
            } else {
                tvValue.text = it.value ?: ""
            }
            // primaryColor comes from the third HeaderDataItem argument; rows without it use the
            // default dark text color.
            if (it.primaryColor) {
                tvValue.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        com.peltafen.main.R.color.colorPrimaryMps
                    )
                )
            } else {
                tvValue.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        com.peltafen.main.R.color.color_333333
                    )
                )
            }
            linearLayout.addView(view)
        }
    }

    /**
     * 设置关联方案文字可点击
     */
    private fun setTextLinkClick(textView: TextView, data: String? = "") {
        //设置TextView可点击
        textView.movementMethod = LinkMovementMethod.getInstance()
        val spanableInfo = SpannableStringBuilder(data)
        var totalLength = 0
        // Span ranges are computed per line with an exclusive end, adding 1 for each newline. For
        // "P1\nP22" that gives P1 at 0..2 and P22 at 3..6.
        val hashMap = data?.split("\n")
        val clickList: ArrayList<TextClickData> = arrayListOf()
        hashMap?.forEach { item ->
            clickList?.add(TextClickData(item, totalLength, (item.length + totalLength)))
            totalLength += item.length + 1
        }

        clickList.forEach { item ->
            //设置部分文字点击事件
            val clickableSpan: android.text.style.ClickableSpan = object :
                android.text.style.ClickableSpan() {
                override fun onClick(widget: View) {
                    // Finds the plan whose number equals the tapped text and opens it by
                    // purchasePlanId. The return leaves onClick at the first match, so with
                    // duplicate numbers the first one wins.
                    warehouseDetail.purchasePlanOrderLinkDTOS?.forEach { desc ->
                        if (desc.purchasePlanNo == item.data) {
                            JumpUtil.jumpReserveWarehouseDetail(desc.purchasePlanId)
                            return
                        }
                    }

                }

                // Keeps the default link styling from the superclass and overrides only the color.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color =
                        UIUtils.getColor(GlobalApplication.getContext(), R.color.colorPrimaryMps)
                }
            }
            spanableInfo.setSpan(
                clickableSpan,
                item.start,
                item.end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        //设置TextView的行间距
        textView.setLineSpacing(0f, 1.5f)
        textView.setText(spanableInfo, TextView.BufferType.SPANNABLE);

    }

    /**
     * Sets up click handling. The coordinator callback disables tv_show_other between start() and
     * end(), so it cannot be toggled during that window.
     */
    override fun initView() {
        super.initView()
        popWin = WarehouseMenuPopWin(mContext)
        tv_show_other.setOnClickListener(this)
        tv_edit.setOnClickListener(this)
        action_log.setOnClickListener(this)
        tv_clone.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        coordinator.setCallBack(tv_show_other, object : MyCoordinatorLayout.CallBack {
            override fun start() {
                tv_show_other.isClickable = false
                tv_show_other.isEnabled = false
            }

            override fun end() {
                tv_show_other.isClickable = true
                tv_show_other.isEnabled = true
            }

        })

    }

    /**
     * Called through the print base class with a string that is forwarded to the print-count
     * request.
     */
    override fun printCount(s: String?) {
        orderPrintCount(s)
    }

    /**
     * Clicks are ignored until the first successful load, because both branches depend on the
     * loaded order.
     */
    override fun onClick(v: View) {
        if (!this::warehouseDetail.isInitialized) {
            return
        }
        when (v.id) {
            R.id.tv_show_other -> {
                if (!isShowOtherDesc) {
                    ll_other_desc.visibility = View.VISIBLE
                    tv_show_other.text = "收起完整信息"
                    var drawable = resources.getDrawable(R.mipmap.ic_gray_up)
                    tv_show_other.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                } else {
                    ll_other_desc.visibility = View.GONE
                    tv_show_other.text = "展示完整信息"
                    var drawable = resources.getDrawable(R.mipmap.ic_gray_down)
                    tv_show_other.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                }
                isShowOtherDesc = !isShowOtherDesc
            }
            R.id.action_log -> {
                JumpUtil.jumpLogActivity(Constants.TYPE_WAREHOUSE_LOG, orderId)
            }
        }
    }

    /**
     *  进入复制或编辑页面
     */
    private fun startOrderSalePage(
        orderBean: WarehouseOrderData,
        isCopyOrder: Boolean
    ) {
        // This mutates orderBean.productVos in place, so the event carries the grouped list.
        dealProductList(orderBean)
        if (isCopyOrder) {
            JumpUtil.jumpWarehouseActivity()
        } else {
            JumpUtil.jumpEditWarehouseActivity()
        }
        Handler().postDelayed({
            EventBus.getDefault().post(WarehouseOrderCopyEvent(orderBean))
            finish()
        }, 400)
    }

    /**
     * Merges rows that share a goodsId, using the first row as the group head: each row's sku is
     * added to the head's skuList and later rows add their num to it. For example, rows A/red/2,
     * A/blue/3 and B/red/1 give A with num 5 and two skus, and B with num 1.
     */
    private fun dealProductList(orderBean: WarehouseOrderData) {
        val data = LinkedHashMap<String, ProductBeanNew>()
        //将商品归类
        orderBean.productVos.forEach { pbn ->
            var isContains = false
            data.forEach { (key, value) ->
                if (pbn.goodsId == key) {
                    isContains = true
                    value.num = value.num + pbn.num
                    val skuAos = ProductSkuAos()
                    skuAos.color = pbn.color
                    skuAos.colorId = pbn.colorId
                    skuAos.size = pbn.size
                    skuAos.sizeId = pbn.sizeId
                    skuAos.skuId = pbn.skuId
                    skuAos.num = pbn.num
                    value.skuList.add(skuAos)
                }
            }
            if (!isContains) {
                val skuAos = ProductSkuAos()
                skuAos.color = pbn.color
                skuAos.colorId = pbn.colorId
                skuAos.size = pbn.size
                skuAos.sizeId = pbn.sizeId
                skuAos.skuId = pbn.skuId
                skuAos.num = pbn.num
                pbn.skuList.add(skuAos)
                // LinkedHashMap keeps insertion order, so the groups follow the order in which
                // each goodsId first appears.
                data.put(pbn.goodsId ?: "", pbn)
            }
        }
        val list = ArrayList<ProductBeanNew>()
        data.forEach { (key, value) ->
            list.add(value)
        }
        orderBean.productVos = list
    }

    /**
     * 取消
     */
    fun cancelData() {
        rxManager.subscribe(
            MyRetrofit.createWarehouse.cancelWarehouseDetail(orderId)
                .compose(RxSchedulers.compose())
                .`as`(
                    AutoDispose.autoDisposable(
                        this.scopeProvider
                    )
                )
                .subscribe(Consumer {
                    warehouseDetail.purchaseStatus = "4"
                    tv_status.visibility = View.VISIBLE
                    tv_status.text = "已作废"
                    tv_status.setTextColor(
                        UIUtils.getColor(
                            GlobalApplication.getContext(),
                            com.peltafen.main.R.color.white
                        )
                    )
                    tv_status.setBackgroundResource(com.peltafen.main.R.drawable.shape_2radius_gray)
                    dealBottomView()
                    //更改本地订单列表的状态
                    EventBus.getDefault().post(WarehouseOrderListEvent(warehouseDetail))
                }, Consumer {
                    // A DealException with code "790002" gets the same local status update and
                    // list event as a success. The toast is shown for every error, including this
                    // one.
                    if (it is DealException && it.code == "790002") {
                        warehouseDetail.purchaseStatus = "4"
                        tv_status.visibility = View.VISIBLE
                        tv_status.text = "已作废"
                        tv_status.setTextColor(
                            UIUtils.getColor(
                                GlobalApplication.getContext(),
                                com.peltafen.main.R.color.white
                            )
                        )
                        tv_status.setBackgroundResource(com.peltafen.main.R.drawable.shape_2radius_gray)
                        dealBottomView()
                        //更改本地订单列表的状态
                        EventBus.getDefault().post(WarehouseOrderListEvent(warehouseDetail))
                    }
                    ToastUtils.showToast(it.message)
                })
        )
    }

    /**
     * 请求打印次数+1
     */
    fun orderPrintCount(s: String?) {
        rxManager.subscribe(
            MyRetrofit.createWarehouse.warehousePrintCount(s ?: "")
                .compose(RxSchedulers.compose())
                .`as`(
                    AutoDispose.autoDisposable(
                        this.scopeProvider
                    )
                )
                .subscribe(Consumer {
                    warehouseDetail.printTimes += 1
                    printCount.text = warehouseDetail.printTimes.toString()
                }, Consumer {

                })
        )
    }
}
