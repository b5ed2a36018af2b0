/*
 * Shows one product's colour and size stock for a store in a bottom panel, lets the user enter
 * per-size quantities and a unit price, and sends the selection out over EventBus. initData reads
 * the intent extras, and initView sets visibility by `type` and calls startRefresh. On success
 * startRefresh builds the one-entry mList and calls endRefresh, which builds one tab and page per
 * colour through ColorPagerAdapter, each page holding a SizeAdapter. Quantity changes go through
 * computeEachColorNum and price edits through refreshPrice; both rewrite the totals shown in the
 * footer. The next and confirm buttons call computeParams, which deep-copies and prunes mList
 * before posting ScanAddProductsEvent.
 */
package com.peltafen.main.warehousing

import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.common.http.exception.MPMBizException
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.product.add_modify.ProductAddModifyViewModel
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.ScanAddProductsEvent
import com.syvolio.core.data.EnterPrice
import com.syvolio.core.data.EventCompleteSelection
import com.syvolio.core.data.EventRefreshProductDetail
import com.syvolio.core.data.EventResumeCapture
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.data.SizeStock
import com.syvolio.core.data.SkuBeanListWithPresellType
import com.syvolio.core.data.SkuProductData
import com.syvolio.core.data.SkuProductDesc
import com.syvolio.core.data.SkuProductStock
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSEditDialog
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.Constants.Companion.ALLOT_COMING
import com.syvolio.core.utils.Constants.Companion.INVENTORY_COMING
import com.syvolio.core.utils.Constants.Companion.SALE_ORDER_COMING
import com.syvolio.core.utils.Constants.Companion.SENSITIVE_COST_PRICE
import com.syvolio.core.utils.Constants.Companion.WAREHOUSING_COMING
import com.syvolio.core.utils.Constants.Companion.rolePermissionData
import com.syvolio.core.utils.Constants.Companion.sensitiveList
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.MpsUtils.Companion.changeValue

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.pop_sku_product.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Opened through the router under this path; the caller passes productId, storeId, customerId,
 * type, priceTypeId, customerTypeId and comeFromScan as extras, and initData reads them.
 */
@Route(path = "/product/detail/skuWindow")
class SkuPopWindowActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds at most one entry once a load succeeds; startRefresh clears and refills it, and most
     * methods read mList[0], so they assume a successful load.
     */
    private var mList = ArrayList<SkuBeanListWithPresellType>()
    /**
     * Starts as the intent extra, or empty if that is absent; getProductLastBuyData overwrites it
     * with goodsInfo.goodsId.
     */
    lateinit var productId: String
    /**
     * Assigned only when the response has stock rows, so endRefresh, the click handlers and the
     * image dialog must not run before that.
     */
    lateinit var skuProductData: SkuProductData
    /**
     * Index in goodsInfo.priceList of the price type startRefresh picked in sale-order mode.
     */
    var choseItem: Int = 0
    /**
     * Sum of absolute colour quantities across mList; the next and confirm buttons refuse to post
     * while it is 0, and computeEachColorNum resets and recomputes it.
     */
    var totalNum = 0
    /**
     * Read with !! in startRefresh, so the caller must supply it.
     */
    var storeId: String? = null
    /**
     * Rebuilt on each load with at most one item: the cost-price entry, or the matched sale price
     * type.
     */
    private var priceTypeList = ArrayList<PriceTypeItem>()
    /**
     * Screen mode, compared with the Constants values; it picks the endpoint, which views show,
     * the quantity rules and how the selection is pruned.
     */
    internal var type = Constants.SALE_ORDER_COMING
    /**
     * When empty, the priceList item flagged isDefault is used; otherwise the item whose
     * priceTypeId matches.
     */
    private var priceTypeId: String = ""
    private var customerTypeId: String = ""
    /**
     * Baseline unit price for the discount maths, set only in sale-order mode from
     * MpsUtils.getUnitPrice.
     */
    private var customerDefaultPrice: String = ""
    var customerId: String? = ""
    /**
     * Fraction of screen height used for the content panel; on a 2000 px tall screen the panel is
     * 1600 px.
     */
    private val heightPre = 0.8f
    /**
     * Discount as a percentage string, empty when there is none; a price of 80 against a default
     * of 100 gives 0.8 × 10 = 8.0, then 8.0 × 10 = 80.0 passed through changeValue.
     */
    var discountValue: String = ""
    override fun getLayoutId(): Int {
        return R.layout.pop_sku_product
    }
    /**
     * Picks the scan variants of the stock endpoints in startRefresh.
     */
    private var comeFromScan: Boolean = false
    /**
     * A missing productId, priceTypeId or customerTypeId becomes an empty string, while storeId
     * and customerId stay null when absent; type defaults to SALE_ORDER_COMING.
     */
    override fun initData() {
        productId = intent.getStringExtra("productId") ?: ""
        storeId = intent.getStringExtra("storeId")
        customerId = intent.getStringExtra("customerId")
        type = intent.getIntExtra("type", SALE_ORDER_COMING)
        priceTypeId = intent.getStringExtra("priceTypeId") ?: ""
        customerTypeId = intent.getStringExtra("customerTypeId") ?: ""
        comeFromScan = intent.getBooleanExtra("comeFromScan",false)
    }

    /**
     * Sizes the window, then sets each control's visibility and listeners for the current type,
     * and only then starts the stock load.
     */
    override fun initView() {
        setWindow()
        tv_price_type.setOnClickListener(this)
        tv_sku_add.setOnClickListener(this)
        ll_history_record.setOnClickListener(this)
        // Discount and default-price labels appear only in sale-order mode with the goods-discount
        // config enabled; otherwise tv_discount has no click listener.
        if (type == SALE_ORDER_COMING && MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_GOODS_DISCOUNT])) {
            tv_discount.setOnClickListener(this)
            tv_discount.visibility = View.VISIBLE
            tv_def_price.visibility = View.VISIBLE
        } else {
            tv_discount.visibility = View.GONE
            tv_def_price.visibility = View.GONE
        }
        // The history link needs sale-order mode, the history permission and a non-empty
        // customerId; in every other case it is hidden.
        if (type == SALE_ORDER_COMING && Constants.rolePermissionData.contains(RolePermission.WATRCH_HISTORY))
        {
                if (!customerId.isNullOrEmpty())
                    ll_history_record.visibility =View.VISIBLE
                else
                    ll_history_record.visibility =View.GONE
        }
        else
            ll_history_record.visibility =View.GONE
        // Whether the price can be typed depends only on the order-edit-price config, not on the
        // mode.
        et_price.isEnabled = MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_ORDER_EDIT_PRICE])
        // Every price change, whether typed or set in code, is copied into each mList entry, and
        // then the money total and discount label are recomputed.
        et_price.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7)

                var value = s.toString().trim()
                if (value.isEmpty()) {
                    value = "0"
                }
                for (productSkuBeanWithPreSellType in mList) {
                    productSkuBeanWithPreSellType.price = value
                }
                refreshPrice()
                // A price below customerDefaultPrice shows a discount; for example 85 against 100
                // gives 0.85 × 10 = 8.5 for the label and 85.0 for discountValue. An equal or
                // higher price clears the discount.
                if (MpsUtils.toDouble(value) - MpsUtils.toDouble(customerDefaultPrice) < 0) {
                    val discount = Arith.div(MpsUtils.toDouble(value), MpsUtils.toDouble(customerDefaultPrice)) * 10.0
                    discountValue = changeValue(Arith.mul(discount, 10.0))
                    tv_discount.text = MpsUtils.changeDiscountValue(discount) + "折"

                } else {
                    tv_discount.text = "无折扣"
                    discountValue = ""
                }

            }
        })
        // Sale-order mode hides the add-SKU link and keeps the price-type picker; every other mode
        // hides the picker.
        if (type == SALE_ORDER_COMING) {
            tv_sku_add.visibility = View.GONE
            btn_next.text = "继续添加"
            btn_confirm.text = "完成"


        } else {
            btn_next.text = "下一款"
            btn_confirm.text = "完成选款"
            tv_price_typeN.visibility = View.GONE
            tv_price_type.visibility = View.GONE

            // Warehousing hides the stock total, and hides the price row when the role lacks the
            // edit-cost-price permission.
            if (type == WAREHOUSING_COMING ) {

                tv_sku_add.visibility = View.GONE
                tv_total_stock.visibility = View.INVISIBLE
                if (!rolePermissionData.contains(RolePermission.EDIT_COST_PRICE)) {
                    tv_des.visibility = View.INVISIBLE
                    et_price.visibility = View.INVISIBLE
                }
            } else {
                // Modes other than sale order and warehousing hide price and money totals
                // entirely, leaving only quantities.
                tv_des.visibility = View.GONE
                et_price.visibility = View.GONE
                view_line1.visibility = View.GONE
                tv_total.visibility = View.GONE
                tv_total_price.visibility = View.GONE
            }

        }
        startRefresh()

        val mKeyBoardUtil = KeyBoardUtil()
        mKeyBoardUtil.addLayoutListener(ll_content, viewPager)
    }

    /**
     * When delivered, reloads the whole product, which rebuilds mList and the pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEvent(event: EventRefreshProductDetail) {
        startRefresh()
    }

    /**
     * Makes the window full-screen and bottom-anchored, and sizes the content panel to heightPre
     * of the screen height so the area above it stays open.
     */
    private fun setWindow() {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        val localLayoutParams = window.attributes
        localLayoutParams.height = UIUtils.getScreenHeight(GlobalApplication.getContext())
        localLayoutParams.width = UIUtils.getScreenWidth(GlobalApplication.getContext())
        localLayoutParams.gravity = Gravity.BOTTOM
        window.attributes = localLayoutParams
        val layoutParams = FrameLayout.LayoutParams(UIUtils.getScreenWidth(GlobalApplication.getContext()), (UIUtils.getScreenHeight(GlobalApplication.getContext()) * heightPre).toInt())
        layoutParams.gravity = Gravity.BOTTOM
        ll_content.layoutParams = layoutParams

        // This empty listener consumes taps inside the panel, so they do not reach the root
        // listener below, which hides the keyboard and closes the screen.
        ll_content.setOnClickListener {  }
        (findViewById<View>(android.R.id.content) as ViewGroup).setOnClickListener {
            hindSoftInputWindow()
            finish()
        }
    }

    /**
     * Chooses one of four endpoints from two flags, sale-order mode or not and scan or not; each
     * gets productId and storeId.
     */
    override fun startRefresh() {
        showLoadingDialog()
        val flowable = MyRetrofit.createSku.run {
            if (type == SALE_ORDER_COMING) {
                if (comeFromScan)
                {
                    skuStoreStockScan(productId, storeId!!)
                }
                else
                skuStoreStock(productId, storeId!!)

            } else {
                if (comeFromScan)
                {
                    skuStorageIdStockScan(productId, storeId!!)
                }
                else
                skuStorageIdStock(productId, storeId!!)
            }
        }
        // The subscription is held by rxManager; the result is cast to SkuProductData.
        rxManager.subscribe(flowable.compose(RxSchedulers.compose()).subscribe({ any ->
            val response = any as SkuProductData
                hideLoadingDialog()
                // Clearing first makes a reload, such as one from refreshEvent, replace the lists
                // rather than add to them.
                priceTypeList.clear()
                mList.clear()
                // With no stock rows the screen closes before skuProductData is assigned, so
                // nothing reads it later.
                if (response.skuStockList.isEmpty()) {
                    ToastUtils.showToast("商品信息出错，请选择别的商品")
                    finish()
                    return@subscribe
                }
                skuProductData = response
                ll_content.visibility = View.VISIBLE
                // Non-sale modes use one cost-price entry; a null or empty costPrice becomes "",
                // and the entry is labelled with a fixed name.
                if (type != SALE_ORDER_COMING) {
                    val price = if (TextUtils.isEmpty(response.goodsInfo.costPrice)) "" else response.goodsInfo.costPrice!!
                    priceTypeList.add(PriceTypeItem("", "进货价", price))
                    val productSkuBeanWithPreSellType = initList(response.skuStockList, response.goodsInfo)
                    productSkuBeanWithPreSellType.price = price

                    productSkuBeanWithPreSellType.durDesc = "进货价"
                    productSkuBeanWithPreSellType.productId = productId

                    mList.add(productSkuBeanWithPreSellType)
                } else {
                    val productSkuBeanWithPreSellType = initList(response.skuStockList, response.goodsInfo)
                    // Stops at the first match: the isDefault item when priceTypeId is empty, or
                    // else the item whose id equals priceTypeId. For priceList [A, B(default)]
                    // with no priceTypeId, index 1 is chosen. Empty prices of scanned items become
                    // "0"; with no match the entry keeps the price it was built with.
                    for (i in response.goodsInfo.priceList.indices) {
                        val item = response.goodsInfo.priceList[i]
                        if (item.price.isNullOrEmpty()) {
                            item.price = "0"
                        }
                        if (priceTypeId.isEmpty() && item.isDefault) {
                            productSkuBeanWithPreSellType.price = item.price
                            productSkuBeanWithPreSellType.durDesc = item.name
                            choseItem = i
                            priceTypeList.add(item)
                            break
                        } else if (item.priceTypeId == priceTypeId) {
                            productSkuBeanWithPreSellType.price = item.price
                            productSkuBeanWithPreSellType.durDesc = item.name
                            choseItem = i
                            priceTypeList.add(item)
                            break
                        }
                    }
                    productSkuBeanWithPreSellType.productId = productId
                    mList.add(productSkuBeanWithPreSellType)
                    // The default price comes from MpsUtils.getUnitPrice over the whole price
                    // list, which may differ from the chosen price.
                    customerDefaultPrice = changeValue(MpsUtils.getUnitPrice(list = productSkuBeanWithPreSellType.goodsInfo.priceList))
                    tv_def_price.text = "单价：$customerDefaultPrice"
                }
                endRefresh()
        }, {t: Throwable ->
            hideLoadingDialog()
            // Business errors show the server message, anything else a generic message, and the
            // screen closes in both cases.
            if (t is DealException || t is MPMBizException) {
                ToastUtils.showToast(t.message)

            } else {
                ToastUtils.showToast("商品信息出错，请选择别的商品")
            }
            finish()
        }))
    }


    /**
     * Copies the rows into a fresh ArrayList so later pruning owns the list, though the row
     * objects are shared with the response.
     */
    fun initList(list: List<SkuProductStock>, goodsInfo: SkuProductDesc): SkuBeanListWithPresellType {
        val productSkuBeanWithPreSellType = SkuBeanListWithPresellType(ArrayList(), goodsInfo)
        for (productSkuBean in list) {
            productSkuBeanWithPreSellType.skulist.add(productSkuBean)
        }
        return productSkuBeanWithPreSellType
    }

    /**
     * Fills the header from goodsInfo, adding supplier and last purchase time only in warehousing
     * mode. The next and confirm buttons get their listeners only here, after a successful load.
     */
    override fun endRefresh() {
        tv_title.text = skuProductData.goodsInfo.goodsName
        tv_code.text = skuProductData.goodsInfo.manufacturerCode
        tv_total_stock.text = "${skuProductData.goodsInfo.realStockNum}\n可售"
        if (type == WAREHOUSING_COMING )
        {
            tv_supplier.text = skuProductData.goodsInfo.supplier

            tv_last_time.text = "最近一次入库时间: ${skuProductData.goodsInfo.lastPurchaseTime ?: ""}"

        }
        initMyData()
        btn_next.setOnClickListener(this)
        btn_confirm.setOnClickListener(this)
    }


    private lateinit var colorPagerAdapter: ColorPagerAdapter
    /**
     * setupWithViewPager rebuilds the tabs from the adapter, so fillColorView must run after it to
     * attach the custom tab views, which showColorNum later needs.
     */
    private fun initMyData() {
        val productSkuBeans = mList[0].skulist
        colorPagerAdapter = ColorPagerAdapter(viewPager, productSkuBeans, tablayout)
        viewPager.adapter = colorPagerAdapter
        viewPager.offscreenPageLimit = 1
        tablayout.setupWithViewPager(viewPager)
        fillColorView(tablayout, productSkuBeans)

        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            // Hides the keyboard whenever the colour tab changes.
            override fun onTabSelected(tab: TabLayout.Tab) {
                hindSoftInputWindow()
            }
        })
        showTabLayoutDeliveryType()
        showCurrentDefalutPic()
        iv_pic.setOnClickListener {
            PicDialog(mContext, skuProductData.goodsInfo.picUrl).setName(skuProductData.goodsInfo.goodsName).setCode(skuProductData.goodsInfo.manufacturerCode).show()
        }

    }


    /**
     * Shows the default price, then fetches the customer's last prices only when type equals 1 and
     * a customer is set; otherwise it just dismisses the loading dialog.
     */
    private fun showTabLayoutDeliveryType() {
        showDefaultPriceType()
        if (type == 1) {
            if (!customerId.isNullOrEmpty()) {
                getProductLastBuyData()
            } else {
                hideLoadingDialog()
            }
        } else
            hideLoadingDialog()
    }


    /**
     * Setting et_price fires the price watcher, which copies the price into mList and recomputes
     * the discount label.
     */
    fun showDefaultPriceType() {
        val productSkuBeanWithPreSellType = mList[0]
        if (type != SALE_ORDER_COMING) {

            tv_des.text = "${productSkuBeanWithPreSellType.durDesc}："
        }
        et_price.setText(changeValue(productSkuBeanWithPreSellType.price))
        tv_price_type.text = productSkuBeanWithPreSellType.durDesc
    }

    fun showCurrentDefalutPic() {

        MKImage.loadRoundImageView(mContext, skuProductData.goodsInfo.picUrl,
                iv_pic, 10)
    }

    /**
     * Tab i matches row i because setupWithViewPager made one tab per adapter page; a missing tab
     * is skipped.
     */
    private fun fillColorView(tablayout: TabLayout, productSkuBeans: List<SkuProductStock>) {
        for (i in productSkuBeans.indices) {
            val cb = productSkuBeans[i]
            val tabview = View.inflate(mContext, R.layout.tab_detail_text, null)
            val availableTv = tabview.findViewById<TextView>(R.id.tv_color)
            availableTv.text = cb.color
            val tabAt = tablayout.getTabAt(i)
            tabAt?.customView = tabview
        }
    }

    /**
     * Two passes: first this colour's totals from its sizes, then totals over all of mList. In
     * warehousing, sizes with afterNum 3, -2 and null give colorNum 5, addNum 3 and refundNum -2;
     * other modes only use colorNum.
     */
    internal fun computeEachColorNum(cb: SkuProductStock,
                            sizeList: List<SizeStock>, tabAt: TabLayout.Tab?) {
        var colorNum = 0
        var addNum = 0
        var refundNum = 0

        for (sizeInfo in sizeList) {
            colorNum += Math.abs(sizeInfo.afterNum ?: 0)
            if (type == WAREHOUSING_COMING) {
                if ((sizeInfo.afterNum ?: 0) < 0) {
                    refundNum += sizeInfo.afterNum ?: 0
                } else {
                    addNum += sizeInfo.afterNum ?: 0
                }
            }
        }
        cb.colorNum = colorNum
        cb.addNum = addNum
        cb.refundNum = refundNum
        showColorNum(colorNum, tabAt)

        // Recomputed from scratch on each call, so totalNum and the money always reflect the
        // stored colour counts.
        totalNum = 0
        var totalMoney = 0.0
        var totalAddNum = 0
        var totalRefundNum = 0
        for (productSkuBeanWithPreSellType in mList) {
            productSkuBeanWithPreSellType.totalAfterNum = 0
            productSkuBeanWithPreSellType.totalAddNum = 0
            productSkuBeanWithPreSellType.totalRefundNum = 0
            for (productSkuBean in productSkuBeanWithPreSellType.skulist) {
                var subTotalAddNum = 0.0
                if (type == WAREHOUSING_COMING) {
                    productSkuBeanWithPreSellType.totalAddNum = productSkuBeanWithPreSellType.totalAddNum + productSkuBean.addNum
                    productSkuBeanWithPreSellType.totalRefundNum = productSkuBeanWithPreSellType.totalRefundNum + productSkuBean.refundNum


                    // Warehousing money is price × add + price × refund, so returns subtract:
                    // price 10, add 3 and refund -2 give 30 - 20 = 10.
                    subTotalAddNum = Arith.mul(productSkuBeanWithPreSellType.price.toDouble(), productSkuBean.addNum.toDouble()) +
                            Arith.mul(productSkuBeanWithPreSellType.price.toDouble(), productSkuBean.refundNum.toDouble())


                } else {
                    // Other modes multiply by colorNum, which is already a sum of absolute values.
                    subTotalAddNum = Arith.mul(productSkuBeanWithPreSellType.price.toDouble(), productSkuBean.colorNum.toDouble())
                }
                totalMoney += subTotalAddNum
                productSkuBeanWithPreSellType.totalAfterNum = productSkuBeanWithPreSellType.totalAfterNum + Math.abs(productSkuBean.colorNum)
            }
            totalNum += productSkuBeanWithPreSellType.totalAfterNum
            totalAddNum += productSkuBeanWithPreSellType.totalAddNum
            totalRefundNum += productSkuBeanWithPreSellType.totalRefundNum
        }
        if (type == WAREHOUSING_COMING) {
            // Purchase and return counts are shown together or alone; with neither, or with an
            // unmatched combination, the plain zero label is used.
            val showStr: String = when {
                totalAddNum > 0 && totalRefundNum < 0 -> {
                    "采购$totalAddNum" + "件 , 退" + Math.abs(totalRefundNum) + "件"
                }
                totalAddNum > 0 && totalRefundNum == 0 -> {
                    "采购$totalAddNum" + "件"
                }
                totalAddNum == 0 && totalRefundNum < 0 -> {
                    "退" + Math.abs(totalRefundNum) + "件"
                }
                else -> {
                    "共0件"
                }
            }
            iv_cart.text = showStr
        } else
            iv_cart.text = "共" + totalNum.toString() + "件"
        // In warehousing the money is masked unless sensitiveList contains SENSITIVE_COST_PRICE;
        // other modes always show it.
        tv_total_price.text = "¥" + if (type == WAREHOUSING_COMING && !sensitiveList.contains(SENSITIVE_COST_PRICE)) {
            "***"
        } else {
            changeValue(totalMoney)
        }
    }


    /**
     * Needs the custom view set by fillColorView, since the !! calls throw without it; a layout
     * with no badge view returns quietly. A count of 0 hides the badge.
     */
    fun showColorNum(count: Int, tabAt: TabLayout.Tab?) {
        val customView = tabAt!!.customView!!
        val tvColorNum = customView.findViewById<TextView>(R.id.tv_color_num) ?: return
        if (count == 0) {
            tvColorNum.visibility = View.GONE
        } else {
            tvColorNum.visibility = View.VISIBLE
        }
        tvColorNum.text = "" + count
        tvColorNum.setBackgroundResource(R.drawable.shape_red_bg_cricle)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_discount -> {
                // The dialog takes a percentage of at most two characters. For 85 with a default
                // of 100, 0.85 × 100 = 85 goes into et_price, shown as a whole number when useInt
                // is set. That fires the price watcher, which recomputes the label and
                // discountValue from the new price.
                PSEditDialog(mContext)
                        .setTitle("折扣 " + tv_discount.text)
                        .setTitle2("商品单价：${customerDefaultPrice}")
                        .showPriceCheckedView()
                        .setEditTextType(2)
                        .setEditMaxLength(2)
                        .setHint("请输入折扣百分比")
                        .setBtnOkListener_2(object : PSEditDialog.BtnListener {
                            override fun onBtnOkClick(data: String, useInt: Boolean) {
                                if (data.isEmpty()) {
                                    return
                                }
                                // An entry of "0" clears the discount and restores
                                // customerDefaultPrice as the price.
                                if (data != "0") {
                                    discountValue = data
                                    tv_discount.text = MpsUtils.changeDiscountValue(Arith.div(discountValue.toDouble(), 10.0)) + "折"
                                    val value = Arith.mul(Arith.div(MpsUtils.toDouble(data), 100.0), MpsUtils.toDouble(customerDefaultPrice))
                                    val returnV = if (useInt) MpsUtils.changeValueNoDecimal(value) else changeValue(value)
                                    et_price.setText(returnV)
                                } else {
                                    discountValue = ""
                                    tv_discount.text = "无折扣"
                                    val productSkuBeanWithPreSellType = mList[0]
                                    productSkuBeanWithPreSellType.price = customerDefaultPrice
                                    et_price.setText(changeValue(productSkuBeanWithPreSellType.price))
                                }

                            }
                        }).setCancelable(false).show()
            }
            R.id.tv_price_type -> {
                // Switching price type needs the order-price-change permission.
                if (!rolePermissionData.contains(RolePermission.ORDER_PRICE_CHANGE)) {
                    ToastUtils.showToast("暂无切换价格权限，请联系管理员")
                    return
                }
                createDialog()
            }
            R.id.tv_sku_add -> {
                // Adding a SKU needs the product-modify permission; this screen reloads on
                // EventRefreshProductDetail and closes on EventResumeCapture.
                if (!rolePermissionData.contains(RolePermission.PRODUCT_MODIFY)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                JumpUtil.jumpProductAddSku(ProductAddModifyViewModel.TYPE_FROM_WAREHOUSE,skuProductData.goodsInfo.goodsId)
            }
            R.id.btn_next -> {
                // computeParams runs first, but the check reads totalNum as the last quantity
                // recomputation left it; the screen stays open so the caller can keep adding.
                val listSend = computeParams()
                if (totalNum == 0) {
                    ToastUtils.showToast("请选中要加入的商品")
                    return
                }
                EventBus.getDefault().post(ScanAddProductsEvent(type, listSend, false))
            }
            R.id.btn_confirm -> {
                val listSend = computeParams()
                // Inventory keeps rows whose afterNum is 0, so it accepts the selection when any
                // colour of the first entry still has sizes after pruning. If that entry or its
                // list is empty, the check is skipped and the event is still posted.
                if (type == INVENTORY_COMING) {
                    if (!listSend.isNullOrEmpty() && !listSend[0].skulist.isNullOrEmpty()) {
                        var isChecked = false
                        for (item in listSend[0].skulist) {
                            if (!item.sizeStockList.isNullOrEmpty()) {
                                isChecked = true
                            }
                        }
                        if (!isChecked) {
                            ToastUtils.showToast("请选中要加入的商品")
                            return
                        }
                    }

                } else {
                    if (totalNum == 0) {
                        ToastUtils.showToast("请选中要加入的商品")
                        return
                    }
                }
                // EventCompleteSelection is posted before the selection itself; this screen does
                // not finish itself here.
                EventBus.getDefault().post(EventCompleteSelection())

                EventBus.getDefault().post(ScanAddProductsEvent(type, listSend, false))
            }
            R.id.ll_history_record -> {
                // customerId is non-empty here because the link is shown only when it is set.
                JumpUtil.jumpHistoryRecordActivity(skuProductData.goodsInfo.goodsId, customerId.toString())

            }
            else -> {
            }
        }
    }

    /**
     * The picked item's price goes through et_price, so the watcher copies it into mList. The list
     * offered includes any items getProductLastBuyData prepended.
     */
    private fun createDialog() {
        val win = PriceChoseListPopWin(mContext)
        win.setBtnTopListener(object : PriceChoseListPopWin.OnItemClickListener {
            override fun onItemClick(item: PriceTypeItem) {
                if (item.price.isNullOrEmpty()) {
                    item.price = "0"
                }
                et_price.setText(changeValue(item.price))
                tv_price_type.text = item.name
            }
        })
        val data = mList[0]
        win.setListData(data.goodsInfo.priceList)
        win.showAsDropDown(tv_price_type, 0, 10, Gravity.RIGHT)

    }



    /**
     * Reports the product to the recent-products endpoint, ignoring the result and any error; the
     * subscription ends with scopeProvider.
     */
    private fun saveRecentProduct() {
        val map = HashMap<String, Any>()
        map["productId"] = productId
        MyRetrofit.createSku.saveRecentProduct(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer{}, Consumer {})

    }


    /**
     * Sends storeId when set, customerId (empty when null) and goodsIds as a one-element list. A
     * member discount price is prepended first and the last deal price after it, so the last deal
     * price ends up at index 0 when both exist.
     */
    private fun getProductLastBuyData() {
        showLoadingDialog()

        val map = HashMap<String, Any>()
        storeId?.let { map["storeId"] = it }
        map["customerId"] = customerId ?: ""
        productId = skuProductData.goodsInfo.goodsId
        map["goodsIds"] = arrayListOf(productId)
        MyRetrofit.createSku.getCustomerLastBuyPrice(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable<ArrayList<EnterPrice>>(scopeProvider))
                .subscribe(Consumer { response ->

                    hideLoadingDialog()

                    // Copies the re-buy-return flag only when the response has an entry.
                    if (response.isNotEmpty()) mList[0].goodsInfo.isReBuyReturn = response[0].isReBuyReturn

                    if (response.isNotEmpty()) {
                        if (!response[0].discountPrice.isNullOrEmpty()) {
                            val discountItem = PriceTypeItem(name = "会员折扣价", price = response[0].discountPrice)
                            mList[0].goodsInfo.priceList.add(0, discountItem)
                            if (mList[0].goodsInfo.priceList[0].price.isNullOrEmpty()) {
                                mList[0].goodsInfo.priceList[0].price = "0"
                            }
                            // A member discount price becomes the current price and label straight
                            // away.
                            et_price.setText(changeValue(mList[0].goodsInfo.priceList[0].price))
                            tv_price_type.text = mList[0].goodsInfo.priceList[0].name
                        }
                    }
                    if (response.isNotEmpty()) {
                        if (!response[0].enterPrice.isNullOrEmpty()) {
                            val purchaseItem = PriceTypeItem(name = "上次成交价", price = response[0].enterPrice)
                            mList[0].goodsInfo.isReBuy = true
                            mList[0].goodsInfo.priceList.add(0, purchaseItem)
                            // The last deal price is always added to the list, but becomes the
                            // current price only when the last-buy config is enabled.
                            if (MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_ORDER_LAST_BUY])) {

                                et_price.setText(changeValue(response[0].enterPrice))
                                tv_price_type.text = "上次成交价"
                            }

                        }
                    }
                }, Consumer {
                    hideLoadingDialog()
                    // On failure the loading dialog is dismissed and a retry prompt calls this
                    // method again.
                    showGetLastPriceDialog()

                })
    }

    private fun showGetLastPriceDialog() {
      PSMsgDialog(mContext).setMsg("客户价格获取失败，请重试")
                .setRight("再次获取")
                .setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        getProductLastBuyData()
                    }

                    // Cancel does nothing; the prices already shown stay in place.
                    override fun onBtnCancelClick() {

                    }
                }).setCancelable(false)
                .show()
    }


    /**
     * Sale-order and inventory modes keep every entry, even with zero quantity; other modes keep
     * only entries with a non-zero totalAfterNum.
     */
    private fun computeParams(): ArrayList<SkuBeanListWithPresellType> {
        val listSend = ArrayList<SkuBeanListWithPresellType>()
        for (productSkuBeanWithPreSellType in mList) {
            if (type == SALE_ORDER_COMING || type == INVENTORY_COMING) {
                dealFinalChoseData(productSkuBeanWithPreSellType, listSend)
            } else {
                if (productSkuBeanWithPreSellType.totalAfterNum != 0) {
                    dealFinalChoseData(productSkuBeanWithPreSellType, listSend)
                }
            }
        }
        return listSend
    }

    /**
     * Works on a deep copy so the pruning does not touch the rows the pages are showing.
     */
    private fun dealFinalChoseData(productSkuBeanWithPreSellType: SkuBeanListWithPresellType,
                                   listSend: ArrayList<SkuBeanListWithPresellType>) {
        val item = DeepCopyUtils.copy(productSkuBeanWithPreSellType)
        if (type == SALE_ORDER_COMING) {
            // In sale-order mode the price sent is the field's current text, with empty sent as
            // "0".
            val priceStr = et_price.text.toString()
            item.price = if (priceStr.isEmpty()) "0" else priceStr
        }
        val skulist = item!!.skulist.listIterator()
        while (skulist.hasNext()) {
            val productSkuBean = skulist.next()
            // Sale-order and inventory keep every colour; other modes drop colours whose colorNum
            // is 0.
            if (type == SALE_ORDER_COMING || type == INVENTORY_COMING) {

            } else if (productSkuBean.colorNum == 0) {
                skulist.remove()
                continue
            }
            // The cast assumes the size list is mutable at runtime, since entries are removed
            // through the iterator.
            val sizeStockList = (productSkuBean.sizeStockList as MutableList<SizeStock>).listIterator()
            while (sizeStockList.hasNext()) {
                val sizeInfo = sizeStockList.next()
                // Inventory drops only sizes with no count, keeping explicit zeros; other modes
                // drop both null and 0.
                if (type == INVENTORY_COMING) {
                    if (sizeInfo.afterNum == null) {
                        sizeStockList.remove()
                        continue
                    }
                } else if (sizeInfo.afterNum == null || sizeInfo.afterNum == 0) {
                    sizeStockList.remove()
                    continue
                }
            }
        }
        listSend.add(item)
    }

    /**
     * Recomputes only the money total after a price change, using add + refund in warehousing and
     * colorNum elsewhere, with the same masking rule as computeEachColorNum.
     */
    private fun refreshPrice() {
        var totalMoney = 0.0
        for (productSkuBeanWithPreSellType in mList) {
            productSkuBeanWithPreSellType.totalAfterNum = 0
            for (productSkuBean in productSkuBeanWithPreSellType.skulist) {
                productSkuBeanWithPreSellType.totalAfterNum = productSkuBeanWithPreSellType.totalAfterNum + Math.abs(productSkuBean.colorNum)
                val subTotalAddNum = Arith.mul(productSkuBeanWithPreSellType.price.toDouble(), (if (type == WAREHOUSING_COMING) productSkuBean.addNum + productSkuBean.refundNum else productSkuBean.colorNum).toDouble())
                totalMoney += subTotalAddNum

            }
            totalNum += productSkuBeanWithPreSellType.totalAfterNum
        }
        tv_total_price.text = "¥" + if (type == WAREHOUSING_COMING  && !sensitiveList.contains(SENSITIVE_COST_PRICE)) {
            "***"
        } else {
            changeValue(totalMoney)
        }
    }

    /**
     * Builds one page per colour: a RecyclerView of that colour's sizes with a header holding a
     * batch quantity field. Pages are built in code, not inflated, and the returned layout is also
     * the page key.
     */
    internal inner class ColorPagerAdapter(var mViewPager: ViewPager, var skuList: List<SkuProductStock>, var mTabLayout: TabLayout) : PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val productSkuBean = skuList[position]
            val sizeList = productSkuBean.sizeStockList
            val mRecyclerView = RecyclerView(mContext)
            mRecyclerView.layoutManager = LinearLayoutManager(mContext)
            val sizeAdapter = SizeAdapter(skuList, mTabLayout, position)
            sizeAdapter.setNewData(sizeList)
            val batchView = View.inflate(GlobalApplication.getContext(), R.layout.item_batch, null)
            val etNum = batchView.findViewById<EditText>(R.id.et_num)
            // The batch field starts from the colour's afterNum; with none, inventory shows blank
            // and other modes show "0".
            if (productSkuBean.afterNum != null) {
                etNum.setText(productSkuBean.afterNum.toString() + "")
            } else if (type == INVENTORY_COMING) {
                etNum.setText("")
            } else {
                etNum.setText("0")
            }
            etNum.setSelection(etNum.text.length)

            sizeAdapter.addHeaderView(batchView)
            // clear the placeholder "0" on focus, restore it when left empty
            etNum.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    if (etNum.text.toString() == "0") {
                        etNum.setText("")
                        val mKeyBoardUtil = KeyBoardUtil()
                        mKeyBoardUtil.showInputMethod(this@SkuPopWindowActivity, etNum)
                    }
                } else {
                    if (etNum.text.toString() == "") {
                        etNum.setText("0")
                    }
                }
            }
            // The watcher is kept in the field's tag so a later pass can remove it before adding
            // another.
            if (etNum.tag is SimpleTextWatcher) {
                etNum.removeTextChangedListener(etNum.tag as SimpleTextWatcher)
            }
            val mTextWatcher = SkuPopWindowActivityColorPagerAdapterInstantiateItemTextWatcherClosure(etNum, this, sizeList, this@SkuPopWindowActivity, productSkuBean, sizeAdapter)
            etNum.addTextChangedListener(mTextWatcher)
            etNum.tag = mTextWatcher
            if (type != SALE_ORDER_COMING && type != WAREHOUSING_COMING ) {
                dealButton(0, 0)
            }
            mRecyclerView.adapter = sizeAdapter
            mRecyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val relativeLayout = RelativeLayout(mContext)
            relativeLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            relativeLayout.addView(mRecyclerView)
            container.addView(relativeLayout)
            return relativeLayout
        }

        internal fun dealButton(afterNum: Int, mStock: Int) {
            dealBtn(true, if (afterNum != 0) true else false)
        }

        /**
         * Returns the smallest stockNum, or 0 for an empty list; sizes with stock 5, 2 and 7 give
         * 2.
         */
        internal fun calcMinStock(sizeList: List<SizeStock>): Int {
            if (sizeList.isEmpty()) {
                return 0
            }
            var stockNum = sizeList[0].stockNum
            for (productSkuBean in sizeList) {
                if (stockNum > productSkuBean.stockNum) {
                    stockNum = productSkuBean.stockNum
                }
            }
            return stockNum
        }

        /**
         * Sets every size of the colour to the same batch quantity.
         */
        internal fun together(sizeList: List<SizeStock>, afterNum: Int) {
            for (i in sizeList.indices) {
                val c = sizeList[i]
                c.afterNum = afterNum
            }
        }

        /**
         * Steps the batch count down by one; empty or "-" counts as 0. In warehousing with
         * oversell disabled, going below zero past mStock is refused: with stock 3, -3 becomes -4
         * and is rejected. The result is copied to every size and written back to the field.
         */
        private fun executeSub(mEtNum: EditText, productSkuBean: SkuProductStock, mStock: Int) {
            val sizeList = productSkuBean.sizeStockList
            try {
                var numStr = mEtNum.text.toString()
                var num: Int
                if (numStr.isEmpty() || numStr == "-") {
                    numStr = "0"
                }
                num = Integer.parseInt(numStr)
                if (type == SALE_ORDER_COMING || type == WAREHOUSING_COMING ) {
                     num--
                    if (type == WAREHOUSING_COMING && !MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_SALE_OVERSELL])) {
                        if (num < 0 && Math.abs(num) > mStock) {
                            ToastUtils.showToast(GlobalApplication.getContext(), "库存不足")
                            return
                        }
                    }
                    productSkuBean.afterNum = num
                } else {
                    if (num >= 0) {
                        num--
                        productSkuBean.afterNum = num
                    } else if (num > mStock) {
                        productSkuBean.afterNum = mStock
                    } else if (num <= 0) {
                        productSkuBean.afterNum = 0
                        ToastUtils.showToast(GlobalApplication.getContext(), "不能再少了")
                    }
                }

                together(sizeList, productSkuBean.afterNum ?: 0)
                mEtNum.setText(productSkuBean.afterNum.toString() + "")
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }

        /**
         * Steps the batch count up by one; empty or "-" counts as 0. Sale-order and allot modes
         * with oversell disabled refuse to pass mStock: with stock 5, a field showing 5 is
         * rejected. Other modes cap at 999999, and a negative count resets to 0.
         */
        private fun executeAdd(mEtNum: EditText, productSkuBean: SkuProductStock, mStock: Int) {
            val sizeList = productSkuBean.sizeStockList
            try {
                var numStr = mEtNum.text.toString()
                var num: Int
                if (numStr.isEmpty() || numStr == "-") {
                    numStr = "0"
                }
                num = Integer.parseInt(numStr)

                if (type == SALE_ORDER_COMING || type == WAREHOUSING_COMING) {

                    if (type == SALE_ORDER_COMING && !MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_SALE_OVERSELL])) {
                        if (num + 1 > mStock) {
                            ToastUtils.showToast(GlobalApplication.getContext(), "库存不足")
                            return
                        }
                    }
                    num++
                    productSkuBean.afterNum = num


                } else {
                    if (type == ALLOT_COMING && !MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_SALE_OVERSELL])) {
                        if (num + 1 > mStock) {
                            ToastUtils.showToast(GlobalApplication.getContext(), "库存不足")
                            return
                        }

                    }

                    if (num in 0..999998) {
                        num++
                        productSkuBean.afterNum = num


                    } else if (num < 0) {
                        productSkuBean.afterNum = 0
                    }
                }
                together(sizeList, productSkuBean.afterNum ?: 0)
                mEtNum.setText(productSkuBean.afterNum.toString() + "")
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }

        /**
         * Removes the page's root layout, the same object instantiateItem returned.
         */
        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {

            if (view is View) {
                container.removeView(view)
            }
        }

        /**
         * POSITION_NONE makes every page rebuild when the adapter is notified of a change.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun getCount(): Int {
            return skuList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        private fun dealBtn(canAdd: Boolean, canSub: Boolean) {
        }

    }


    /**
     * When delivered, closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun skuAddSuccess(event: EventResumeCapture) {
        finish()
    }

    /**
     * Lists one colour's sizes; position is that colour's index in skulist, and the tab layout
     * lets row changes update the matching tab.
     */
    internal inner class SizeAdapter(val skulist: List<SkuProductStock>, val mTablayout: TabLayout, val position: Int) : BaseQuickAdapter<SizeStock, BaseViewHolder>(R.layout.item_product_detail_sku) {

        /**
         * Every row is built as a SkuProductDetailHolder for the current type; its change listener
         * is given this activity and this adapter.
         */
        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val layout = LayoutInflater.from(parent.context).inflate(R.layout.item_product_detail_sku, parent, false)
            val holder =SkuProductDetailHolder(layout, type, this@SkuPopWindowActivity)
            holder.setOnCartItemChangedListener(SkuPopWindowActivitySizeAdapterOnCreateDefViewHolderClosure(this@SkuPopWindowActivity, this))
            return holder

        }

        override fun convert(helper: BaseViewHolder?, item: SizeStock?) {
            // Only SkuProductDetailHolder rows receive data; any other holder is left unchanged.
            if (helper is SkuProductDetailHolder) {
                helper.setData(item)
            }

        }

    }
}
