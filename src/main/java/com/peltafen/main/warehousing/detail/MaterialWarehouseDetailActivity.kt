/*
 * Displays one material warehouse order fetched by its orderId and drives the actions on it: copy,
 * edit, void, viewing the log, and counting prints. requestData stores the response in
 * warehouseDetail and calls refreshUi, which builds the tabs once, fills the header rows and sets
 * the bottom bar. The click handlers do nothing until warehouseDetail has been loaded. Copy and
 * edit both go through startOrderSalePage, which merges the product lines by goodsId, opens the
 * entry screen and closes this one. Voiding and print counting change the loaded order and the
 * visible views in place; a void also posts an EventBus event carrying the order.
 */
package com.peltafen.main.warehousing.detail

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.warehousing.adapter.PicAdapter
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.base.BasePrintActivity
import com.syvolio.core.data.HeaderDataItem
import com.syvolio.core.data.MaterialWarehouseOrderData
import com.syvolio.core.data.MaterialWarehouseOrderListEvent
import com.syvolio.core.data.ProductBeanMaterial
import com.syvolio.core.data.ProductMaterialSkuAos
import com.syvolio.core.data.TextClickData
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.ListUtils
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.view.MyCoordinatorLayout

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_warehouse_detail.*

import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/warehousing/MaterialWarehouseDetailActivity")
class MaterialWarehouseDetailActivity : BasePrintActivity(), View.OnClickListener {
    /**
     * Assigned only in the success callback of requestData; onClick checks isInitialized so that
     * no handler reads it before the first response arrives.
     */
    lateinit var warehouseDetail: MaterialWarehouseOrderData
    /**
     * Holds whatever DeepCopyUtils.copy returns for the loaded order; it is assigned after
     * refreshUi has run.
     */
    var warehouseDetailPrint: MaterialWarehouseOrderData? = null
    /**
     * Read from the "orderId" intent extra, or empty when that extra is missing, and passed to
     * every request this screen makes.
     */
    var orderId: String = ""
    /**
     * Bound to the value view of the "打印次数" header row by setOrderDescAndOtherDesc, so
     * orderPrintCount can update that row without rebuilding the header.
     */
    lateinit var printCount: TextView
    override fun getLayoutId(): Int {
        return R.layout.activity_warehouse_detail
    }

    /**
     * Tracks whether ll_other_desc is expanded; the tv_show_other branch of onClick flips it after
     * each toggle.
     */
    var isShowOtherDesc = false
    /**
     * Parallel to tabTitle: fragments[i] is the page for tabTitle[i], and setListViewData depends
     * on that pairing when it casts each fragment by its title.
     */
    var fragments = ArrayList<BaseFragment>()
    var tabTitle = ArrayList<String>()

    /**
     * Runs the first load after the base setup; an empty orderId still sends the request.
     */
    override fun initData() {
        super.initData()
        orderId = intent.getStringExtra("orderId") ?: ""
        requestData()
    }

    /**
     * A loading dialog covers the request, and each callback hides it. On success the order is
     * stored before refreshUi runs, because refreshUi and all its helpers read warehouseDetail. On
     * failure only a toast with the error message is shown.
     */
    fun requestData() {
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.createWarehouse.materialWarehouseDetailData(orderId)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    this.hideLoadingDialog()
                    warehouseDetail = it
                    refreshUi()
                    warehouseDetailPrint = DeepCopyUtils.copy(warehouseDetail)
                }, Consumer {
                    this.hideLoadingDialog()
                    ToastUtils.showToast(
                        GlobalApplication.getContext(),
                        it.message
                    )
                })
        )
    }

    /**
     * Tabs and fragments are built only while the fragment list is empty, so a later refresh
     * reuses the pages and only pushes new data to them. A tab is added for each of the two order
     * lists that is non-empty, in a fixed order. If neither list has entries, the pager is hidden
     * and the full header is expanded instead.
     */
    private fun refreshUi() {
        if (warehouseDetail == null) return
        if (fragments.isEmpty()) {
            if (!warehouseDetail.productVos.isNullOrEmpty()) {
                tabTitle.add("物料清单")
            }
            if (!warehouseDetail.purchaseUnclearedVOList.isNullOrEmpty()) {
                tabTitle.add("核销明细")
            }
            initFragment()
            initViewPager()
        }
        setListViewData(warehouseDetail)
        // Status "3" shows a green label and "4" shows a gray label with white text; any other
        // status hides the label.
        when (warehouseDetail.purchaseStatus) {
            "3" -> {
                tv_status.visibility = View.VISIBLE
                tv_status.text = "已完成"
                tv_status.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.color_1ABF28
                    )
                )
                tv_status.setBackgroundResource(R.drawable.shape_2radius_green)
            }
            "4" -> {
                tv_status.visibility = View.VISIBLE
                tv_status.text = "已作废"
                tv_status.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.white
                    )
                )
                tv_status.setBackgroundResource(R.drawable.shape_2radius_gray)
            }
            else -> {
                tv_status.visibility = View.GONE
            }
        }
        tv_title.text = "物料" + warehouseDetail.getPurchaseTypeStr() + "单"
        dealHeaderView(warehouseDetail)
        dealBottomView()
        // With no tabs, the toolbar gets the exit-until-collapsed scroll flag. The click on
        // tv_show_other is posted so that it runs after the current layout pass, which opens
        // ll_other_desc automatically.
        if (tabTitle.isEmpty()) {
            tab_layout.visibility = View.GONE
            viewPager.visibility = View.GONE
            val params =
                collapsing_toolbar_layout.layoutParams as AppBarLayout.LayoutParams
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            tv_show_other.post {
                tv_show_other.performClick()
            }
        }
    }

    /**
     * 初始化Fragment
     */
    private fun initFragment() {
        // Any title other than "物料清单" gets the second fragment type, so the fragment order always
        // follows the order of tabTitle.
        for (i in 0 until tabTitle.size) {
            val fragment: BaseFragment? = when (tabTitle[i]) {
                "物料清单" -> {
                    MaterialWarehouseOrderProductFragment()
                }
                else -> {
                    MaterialWarehouseOrderDetailHxFragment()
                }
            }
            fragment?.let { fragments.add(it) }
        }
    }

    /**
     * 初始化ViewPager
     */
    private fun initViewPager() {
        // Titles and pages come from the shared tabTitle and fragments lists, so both must be
        // filled before the adapter is attached.
        val fragmentPagerAdapter =
            object : FragmentPagerAdapter(fm) {
                override fun getPageTitle(position: Int): CharSequence {
                    return tabTitle[position]
                }

                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return if (tabTitle.isNotEmpty()) tabTitle.size else 0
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
        // setupWithViewPager is called before the adapter exists. TabLayout watches the pager for
        // adapter changes by default, so the tabs fill in once the next line sets the adapter.
        tab_layout.setupWithViewPager(viewPager)
        viewPager.adapter = fragmentPagerAdapter
        // The limit equals the tab count, which keeps every page alive after it is first created
        // while the user swipes between tabs.
        viewPager.offscreenPageLimit = tabTitle.size
    }

    /**
     * Sends the same order to every tab. The cast is chosen by title, and it relies on
     * initFragment having built fragments in the same order as tabTitle.
     */
    private fun setListViewData(itemBean: MaterialWarehouseOrderData) {
        for (i in 0 until tabTitle.size) {
            when (tabTitle[i]) {
                "物料清单" -> {
                    (fragments[i] as MaterialWarehouseOrderProductFragment).setListViewData(
                        itemBean
                    )
                }
                else -> {
                    (fragments[i] as MaterialWarehouseOrderDetailHxFragment).setListViewData(
                        itemBean
                    )
                }
            }
        }
    }

    /**
     * Builds two lists of key/value rows: the summary rows in ll_base_desc and the expandable rows
     * in ll_other_desc. Purchase type "2" shows absolute amounts under receivable labels; every
     * other type shows signed amounts under payable labels. The attachment row is added after the
     * expandable rows.
     */
    private fun dealHeaderView(
        orderDetail: MaterialWarehouseOrderData
    ) {
        ll_base_desc.removeAllViews()
        ll_other_desc.removeAllViews()
        val orderDesc: ArrayList<HeaderDataItem> = ArrayList<HeaderDataItem>()
        orderDesc.add(HeaderDataItem("供应商", orderDetail.supplier))
        orderDesc.add(HeaderDataItem("采购日期", orderDetail.gmtCreate))
        // This flag is reused below for the payment-method rows, so type "2" also shows settlement
        // amounts as absolute values.
        val purchaseType1 = orderDetail.purchaseType == "2"
        if (purchaseType1) {
            val abs = MpsUtils.abs(
                MpsUtils.changeValue(
                    orderDetail.realAmount
                )
            )
            orderDesc.add(HeaderDataItem("应收", MpsUtils.getPriceByCostPrice(abs)))
            val abs1 = MpsUtils.abs(
                MpsUtils.changeValue(
                    orderDetail.paidAmount
                )
            )
            orderDesc.add(HeaderDataItem("实收", MpsUtils.getPriceByCostPrice(abs1)))
            // The label depends on whether |realAmount| is at least |paidAmount|. For example,
            // real -100 and paid -80 give 100 - 80 = 20 ≥ 0, so "结余" is used, and equal amounts
            // pick it as well. Both branches show |unclearAmount × -1|.
            if (Math.abs(MpsUtils.toDouble(orderDetail.realAmount)) - Math.abs(
                    MpsUtils.toDouble(
                        orderDetail.paidAmount
                    )
                ) >= 0
            ) {
                val mul = MpsUtils.abs(
                    MpsUtils.changeValue(
                        Arith.mul(
                            MpsUtils.toDouble(orderDetail.unclearAmount), -1.0
                        )
                    )
                )
                orderDesc.add(
                    HeaderDataItem(
                        "结余",
                        MpsUtils.getPriceByCostPrice(mul)
                    )
                )
            } else {
                val mul = MpsUtils.abs(
                    MpsUtils.changeValue(
                        Arith.mul(
                            MpsUtils.toDouble(orderDetail.unclearAmount), -1.0
                        )
                    )
                )
                orderDesc.add(
                    HeaderDataItem(
                        "欠款",
                        MpsUtils.getPriceByCostPrice(mul)
                    )
                )
            }

        } else {
            orderDesc.add(
                HeaderDataItem(
                    "应付",
                    MpsUtils.getPriceByCostPrice(MpsUtils.changeValue(orderDetail.realAmount))
                )
            )
            orderDesc.add(
                HeaderDataItem(
                    "实付",
                    MpsUtils.getPriceByCostPrice(MpsUtils.changeValue(orderDetail.paidAmount))
                )
            )
            // The unpaid amount is unclearAmount with its sign flipped. For example, "-30" is
            // shown as the value changeValue gives for 30.0.
            orderDesc.add(
                HeaderDataItem(
                    "未付",
                    MpsUtils.getPriceByCostPrice(
                        MpsUtils.changeValue(
                            Arith.mul(
                                MpsUtils.toDouble(orderDetail.unclearAmount), -1.0
                            )
                        )
                    )
                )
            )
        }
        setOrderDescAndOtherDesc(orderDesc, ll_base_desc)

        val otherDesc: ArrayList<HeaderDataItem> = ArrayList<HeaderDataItem>()
        otherDesc.add(HeaderDataItem("订单号", orderDetail.purchaseNo))
        otherDesc.add(HeaderDataItem("入库仓库", orderDetail.storageString))
        otherDesc.add(HeaderDataItem("核销", MpsUtils.changeValue(orderDetail.cancelAmount)))
        // Each charge entry adds two spaces plus "name：amount", all on one line. An empty or null
        // charge list leaves the value empty but still adds the row.
        val builder = StringBuffer()
        val chargeList = orderDetail.purchaseChargeDetailVOList
        if (chargeList != null) {
            for (payItem in chargeList) {
                if (purchaseType1) {
                    val abs = MpsUtils.abs(
                        MpsUtils.changeValue(
                            payItem.amount
                        )
                    )
                    builder.append("  ${payItem.settleWayName}：${abs}")
                } else {
                    builder.append(
                        "  ${payItem.settleWayName}：${
                            MpsUtils.changeValue(payItem.amount)
                        }"
                    )
                }
            }
        }
        otherDesc.add(
            HeaderDataItem(
                "支付方式",
                builder.toString(), true
            )
        )
        otherDesc.add(HeaderDataItem("入库员", orderDetail.employeeName))
        // The whole-order discount is shown negated, the same way as the unpaid amount.
        otherDesc.add(
            HeaderDataItem(
                "整单优惠",
                MpsUtils.changeValue(
                    Arith.mul(
                        MpsUtils.toDouble(orderDetail.discountAmount), -1.0
                    )
                ),
                true
            )
        )
        otherDesc.add(
            HeaderDataItem(
                "其他费用",
                MpsUtils.changeValue(orderDetail.otherAmount),
                true
            )
        )
        otherDesc.add(HeaderDataItem("打印次数", "${orderDetail.printTimes}", false))
        otherDesc.add(HeaderDataItem("订单备注", orderDetail.remark, false))
        // Plan numbers are joined with "\n" and have no leading separator. setTextLinkClick splits
        // on the same character to make each number a separate link.
        val orderLink = orderDetail.purchasePlanOrderLinkDTOS
        if (!orderLink.isNullOrEmpty()) {
            val stringBuilder = StringBuffer()
            orderLink.forEach {
                if (stringBuilder.isEmpty()) {
                    stringBuilder.append(it.purchasePlanNo)
                } else {
                    stringBuilder.append("\n")
                    stringBuilder.append(it.purchasePlanNo)
                }
            }
            otherDesc.add(HeaderDataItem("关联订单", stringBuilder.toString(), true))
        }
        setOrderDescAndOtherDesc(otherDesc, ll_other_desc)
        setEnclosure(ll_other_desc)
    }

    /**
     * tv_print is always hidden here. Source type 3 hides copy, edit and void. Source type 1 with
     * a total quantity of 0.0 hides the whole bottom bar. In every other case edit and void are
     * shown unless the status is "4". Only the type-3 branch changes tv_clone.
     */
    fun dealBottomView() {
        tv_print.visibility = View.GONE
        when (warehouseDetail!!.purchaseSourceType) {
            3 -> {       //不可复制、修改和作废
                tv_clone.visibility = View.GONE
                tv_edit.visibility = View.GONE
                tv_cancel.visibility = View.GONE
            }
            1 -> {      //总数量为0时隐藏底部操作栏
                if (warehouseDetail!!.totalNum == 0.0) {
                    ll_bottom.visibility = View.GONE
                } else {
                    if (warehouseDetail!!.purchaseStatus == "4") {
                        tv_edit.visibility = View.GONE
                        tv_cancel.visibility = View.GONE
                    } else {
                        tv_edit.visibility = View.VISIBLE
                        tv_cancel.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                if (warehouseDetail!!.purchaseStatus == "4") {
                    tv_edit.visibility = View.GONE
                    tv_cancel.visibility = View.GONE
                } else {
                    tv_edit.visibility = View.VISIBLE
                    tv_cancel.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Clears the target layout, then inflates one row per item in list order. ll_base_desc is
     * passed only as the parent for layout params (attachToRoot is false); each row is added to
     * the given layout.
     */
    fun setOrderDescAndOtherDesc(
        orderDesc: ArrayList<HeaderDataItem>,
        linearLayout: LinearLayout
    ) {
        linearLayout.removeAllViews()
        orderDesc.forEach {
            val rawView = layoutInflater.inflate(
                R.layout.item_header_desc_raw,
                ll_base_desc,
                false
            )
            val tvKey = rawView.findViewById<TextView>(R.id.tv_key)
            val tvValue = rawView.findViewById<TextView>(R.id.tv_value)
            tvKey.text = "${it.key}："
            // The key is compared as exact text, so the header rows must use these same literals
            // for the print counter and the plan links to be bound.
            if (it.key == "打印次数") {
                printCount = tvValue
            }
            if (it.key == "关联订单") {
                setTextLinkClick(tvValue, it.value)
            } else {
                tvValue.text = it.value ?: ""
            }
            // primaryColor comes from the third HeaderDataItem argument. Rows built without it use
            // the default color from that class.
            if (it.primaryColor) {
                tvValue.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.colorPrimaryMps
                    )
                )
            } else {
                tvValue.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.color_333333
                    )
                )
            }
            linearLayout.addView(rawView)
        }
    }

    /**
     * 设置附件
     */
    fun setEnclosure(linearLayout: LinearLayout) {
        val rawView = layoutInflater.inflate(
            R.layout.item_header_desc_rv,
            ll_base_desc,
            false
        )
        val tvKey = rawView.findViewById<TextView>(R.id.tv_key)
        val rvValue = rawView.findViewById<RecyclerView>(R.id.rv_value)
        tvKey.text = "附件："
        val adapter = PicAdapter()
        // The third argument, reverseLayout = true, lays the images out starting from the end of
        // the horizontal row.
        rvValue.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, true)
        rvValue.adapter = adapter
        rvValue.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        linearLayout.addView(rawView)
        val list = warehouseDetail.enclosure?.split(",")
        adapter.setNewData(ListUtils.removeNull(list as MutableList<String?>?))
    }


    /**
     * Turns each line of data into its own clickable span. For example, "P1\nP22" gives "P1" at
     * 0..2; startLength then moves to 3 (length 2 plus the newline), so "P22" covers 3..6.
     * LinkMovementMethod is what makes the spans respond to taps.
     */
    private fun setTextLinkClick(textView: TextView, data: String? = "") {
        textView.movementMethod = LinkMovementMethod.getInstance()
        val spannableString = SpannableStringBuilder(data)
        val textClickList = ArrayList<TextClickData>()
        var startLength = 0
        data?.split("\n")?.forEach {
            textClickList.add(TextClickData(it, startLength, startLength + it.length))
            startLength += it.length + 1
        }
        textClickList.forEach {
            val item = it
            spannableString.setSpan(object : ClickableSpan() {
                // Compares the tapped text with the plan numbers of the loaded order and opens the
                // first match. The return leaves onClick, so if two plans share a number only the
                // first one is opened; a tap with no match does nothing.
                override fun onClick(p0: View) {
                    warehouseDetail.purchasePlanOrderLinkDTOS?.forEach {
                        if (it.purchasePlanNo == item.data) {
                            JumpUtil.jumpReserveWarehouseDetail(it.purchasePlanId)
                            return
                        }
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color =
                        UIUtils.getColor(GlobalApplication.getContext(), R.color.colorPrimaryMps)
                }
            }, item.start, item.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.setLineSpacing(0f, 1.5f)
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
    }

    /**
     * Wires every action view to onClick. The coordinator callback disables tv_show_other between
     * start() and end(), so the header cannot be toggled while that callback sequence is in
     * progress.
     */
    override fun initView() {
        super.initView()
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
     * Print-count hook from BasePrintActivity, passed on to orderPrintCount.
     */
    override fun printCount(orderId: String?) {
        orderPrintCount(orderId)
    }

    override fun onClick(view: View) {
        if (!this::warehouseDetail.isInitialized) {
            return
        }
        when (view.id) {
            R.id.tv_show_other -> {
                // Swaps the visibility of ll_other_desc, the button text and the arrow icon
                // together, and then flips the flag, so each tap reverses the previous state.
                if (!isShowOtherDesc) {
                    ll_other_desc.visibility = View.VISIBLE
                    tv_show_other.text = "收起完整信息"
                    val rightDrawable = resources.getDrawable(R.mipmap.ic_gray_up)
                    tv_show_other.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, rightDrawable, null
                    )
                } else {
                    ll_other_desc.visibility = View.GONE
                    tv_show_other.text = "展示完整信息"
                    val rightDrawable = resources.getDrawable(R.mipmap.ic_gray_down)
                    tv_show_other.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, rightDrawable, null
                    )
                }
                isShowOtherDesc = !isShowOtherDesc
            }
            R.id.tv_clone -> {
                // When checkHasStoragePermission returns true, the handler stops without any
                // message from this code. The same check comes first in the copy, edit and void
                // handlers.
                if (MpsUtils.checkHasStoragePermission(warehouseDetail.storageId)) {
                    return
                }
                if (!MpsUtils.hasPermissionCheck(RolePermission.PURCHASE_WATTER_COPY)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                this.showLoadingDialog()
                rxManager.subscribe(
                    MyRetrofit.createWarehouse.materialWarehouseDetailCopy(orderId)
                        .compose(RxSchedulers.compose())
                        .`as`(AutoDispose.autoDisposable(scopeProvider))
                        .subscribe(Consumer { orderData ->
                            hideLoadingDialog()
                            // The server copy has its id, date, discount, other fees, remark and
                            // linked lists cleared, so the new order starts without these values
                            // from the source order.
                            orderData.id = ""
                            orderData.discountAmount = ""//折扣金额
                            orderData.gmtCreate = ""
                            orderData.otherAmount = ""//其他费用
                            orderData.remark = ""
                            orderData.purchaseUnclearedVOList?.clear()
                            orderData.purchaseChargeDetailVOList?.clear()
                            orderData.purchasePlanOrderLinkDTOS?.clear()
                            // With no expireData the copy opens directly. Otherwise a dialog lists
                            // each entry in red HTML and only the OK button continues; cancel
                            // leaves the user on this screen.
                            if (orderData.expireData.isNullOrEmpty()) {
                                startOrderSalePage(orderData, true)
                            } else {
                                val stringBuilder = StringBuffer()
                                stringBuilder.append("发现以下无效信息，是否删除后继续？<font color='#D52E2E'><br>")
                                orderData.expireData?.forEach { data ->
                                    stringBuilder.append(data)
                                    stringBuilder.append("<br>")
                                }
                                stringBuilder.append("</font>")
                                PSMsgDialog(mContext).setTitle("温馨提示")
                                    .setMsg(Html.fromHtml(stringBuilder.toString()))
                                    .setBtnOkListener_2(
                                        object : BtnMsgOkListener {
                                            override fun onBtnOkClick() {
                                                startOrderSalePage(orderData, true)
                                            }

                                            override fun onBtnCancelClick() {
                                            }
                                        })
                                    .show()
                            }
                        }, Consumer {
                            this.hideLoadingDialog()
                            ToastUtils.showToast(
                                GlobalApplication.getContext(),
                                it.message
                            )
                        })
                )


            }
            R.id.tv_edit -> {
                if (MpsUtils.checkHasStoragePermission(warehouseDetail.storageId)) {
                    return
                }
                if (!MpsUtils.hasPermissionCheck(RolePermission.PURCHASE_WATTER_EDIT)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                this.showLoadingDialog()
                rxManager.subscribe(
                    MyRetrofit.createWarehouse.materialWarehouseDetailCheck(orderId)
                        .compose(RxSchedulers.compose())
                        .`as`(AutoDispose.autoDisposable(scopeProvider))
                        .subscribe(Consumer {
                            this.hideLoadingDialog()
                            val orderData = DeepCopyUtils.copy(warehouseDetail)
                            orderData.comeFromEdit = true
                            // Stores the pre-edit price as totalPrice minus cancelAmount; for
                            // example, 500 and 120 give 380.
                            orderData.beforeEditOrderPrice = Arith.sub(
                                MpsUtils.toDouble(orderData.totalPrice),
                                MpsUtils.toDouble(orderData.cancelAmount)
                            ).toString()
                            // Maps each skuId to its quantity before the edit. If a skuId appears
                            // twice, the later line replaces the earlier value.
                            orderData.beforeEditSkuStock = HashMap()
                            orderData.productVos.forEach { product ->
                                orderData.beforeEditSkuStock?.put(
                                    product.skuId!!,
                                    product.num
                                )
                            }
                            startOrderSalePage(orderData, false)
                        }, Consumer {
                            this.hideLoadingDialog()
                            ToastUtils.showToast(it.message)
                        })
                )


            }
            R.id.action_log -> {
                JumpUtil.jumpLogActivity(Constants.TYPE_WAREHOUSE_LOG, orderId)
            }
            R.id.tv_cancel -> {
                if (MpsUtils.checkHasStoragePermission(warehouseDetail.storageId)) {
                    return
                }
                if (!MpsUtils.hasPermissionCheck(RolePermission.PURCHASE_WATTER_CANCEL)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                PSMsgDialog(mContext).setTitle("温馨提示").setMsg("单据作废后将不可恢复，是否确认作废？")
                    .setBtnOkListener_2(
                        object : BtnMsgOkListener {
                            override fun onBtnOkClick() {
                                cancelData()
                            }

                            override fun onBtnCancelClick() {
                            }
                        })
                    .show()
            }
        }
    }

    /**
     * 跳转物料入库页面
     */
    private fun startOrderSalePage(orderBean: MaterialWarehouseOrderData, isCopyOrder: Boolean) {
        // Lines are merged before the type is read. Purchase type "2" opens the entry screen as
        // type 2 and every other value as type 1. finish() closes this detail screen once the
        // entry screen is opened.
        dealProductList(orderBean)
        val purchaseType = when {
            orderBean.purchaseType == "1" -> 1
            orderBean.purchaseType == "2" -> 2
            else -> 1
        }
        // Runs on the merged list, so only each product's first line gets its size copied into
        // specificationNames.
        orderBean.productVos.forEach {
            it.specificationNames = it.size
        }
        JumpUtil.jumpMaterialWarehouseActivity(orderBean, purchaseType)
        finish()
    }

    /**
     * 按goodsId合并商品，每条明细转为一个SKU
     */
    private fun dealProductList(orderBean: MaterialWarehouseOrderData) {
        val productList =
            LinkedHashMap<String, ProductBeanMaterial>()
        orderBean.productVos.forEach {
            var hasData = false
            productList.forEach loop@{ (key, value) ->
                if (it.goodsId == key) {
                    value.num += it.num
                    value.skuList.add(
                        ProductMaterialSkuAos(
                            it.color,
                            it.colorId,
                            it.size,
                            it.sizeId,
                            it.skuId,
                            it.batch,
                            it.larghezza,
                            unitAttributeId = it.unitAttributeId,//添加单位信息
                            unitAttributeName = it.unitAttributeName,//添加单位信息
                            materialType = it.materialType,//添加物料类型
                            stockNum = it.num
                        )
                    )
                    hasData = true
                    // This return@loop only ends the lambda for the current map entry, and the
                    // rest of the map is still scanned. Because keys are unique, at most one entry
                    // can match.
                    return@loop
                }
            }
            if (!hasData) {
                it.skuList.add(
                    ProductMaterialSkuAos(
                        it.color,
                        it.colorId,
                        it.size,
                        it.sizeId,
                        it.skuId,
                        it.batch,
                        it.larghezza,
                        unitAttributeId = it.unitAttributeId,//添加单位信息
                        unitAttributeName = it.unitAttributeName,//添加单位信息
                        materialType = it.materialType,//添加物料类型
                        stockNum = it.num
                    )
                )
                productList[it.goodsId ?: ""] = it
            }
        }
        val dataList: MutableList<ProductBeanMaterial> = ArrayList()
        productList.forEach {
            dataList.add(it.value)
        }
        orderBean.productVos = dataList
    }

    /**
     * Runs with no loading dialog. On success the order is marked "4", the label and bottom bar
     * are updated, and the order is posted on EventBus. A DealException with code "790002" gets
     * the same local update; a toast with the error message is shown for every failure.
     */
    fun cancelData() {
        rxManager.subscribe(
            MyRetrofit.createWarehouse.materialCancelWarehouseDetail(orderId)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    warehouseDetail.purchaseStatus = "4"
                    tv_status.visibility = View.VISIBLE
                    tv_status.text = "已作废"
                    tv_status.setTextColor(
                        UIUtils.getColor(
                            GlobalApplication.getContext(),
                            R.color.white
                        )
                    )
                    tv_status.setBackgroundResource(R.drawable.shape_2radius_gray)
                    dealBottomView()
                    EventBus.getDefault()
                        .post(MaterialWarehouseOrderListEvent(warehouseDetail))
                }, Consumer {
                    //790002
                    if (it is DealException) {
                        if (it.getCode() == "790002") {
                            warehouseDetail.purchaseStatus = "4"
                            tv_status.visibility = View.VISIBLE
                            tv_status.text = "已作废"
                            tv_status.setTextColor(
                                UIUtils.getColor(
                                    GlobalApplication.getContext(),
                                    R.color.white
                                )
                            )
                            tv_status.setBackgroundResource(R.drawable.shape_2radius_gray)
                            dealBottomView()
                            EventBus.getDefault()
                                .post(MaterialWarehouseOrderListEvent(warehouseDetail))
                        }
                    }
                    ToastUtils.showToast(it.message)
                })
        )
    }

    /**
     * On success, increments the local printTimes and writes it into the bound header view. It
     * does not reload the order, and failures are ignored without any message.
     */
    fun orderPrintCount(orderId: String?) {
        rxManager.subscribe(
            MyRetrofit.createWarehouse.materialWarehousePrintCount(orderId ?: "")
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    warehouseDetail.printTimes += 1
                    printCount.text = "${warehouseDetail.printTimes}"
                }, Consumer {
                })
        )
    }
}
