/*
 * Shows a bottom-anchored panel where the user picks per-color, per-size quantities for one
 * product in one store, then sends the picks to other screens over EventBus. `initData` reads the
 * intent extras. `initView` sizes the window and starts `startRefresh`, which loads the stock and
 * wraps it into the single bean in `mList`; `endRefresh` and `initMyData` then build the header,
 * color tabs and pager. Quantity changes return through the `ColorPagerAdapter` callback into
 * `computeEachColorNum`, while price edits in `et_price` rewrite every bean's price and cascade
 * derived prices through `priceList`. Both buttons run `computeParams`, which copies and trims the
 * selection before posting `ScanAddProductsEvent`.
 */
package com.peltafen.main.warehousing

import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.common.http.exception.MPMBizException
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.warehousing.adapter.ColorPagerAdapter
import com.peltafen.main.warehousing.adapter.SizeAdapter
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.RolePermission
import com.syvolio.core.ScanAddProductsEvent
import com.syvolio.core.data.EventCompleteSelection
import com.syvolio.core.data.EventRefreshProductDetail
import com.syvolio.core.data.EventResumeCapture
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.data.SizeStock
import com.syvolio.core.data.SkuBeanListWithPresellType
import com.syvolio.core.data.SkuProductData
import com.syvolio.core.data.SkuProductDesc
import com.syvolio.core.data.SkuProductStock
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.MpsUtils
import kotlinx.android.synthetic.main.pop_sku_add_product.*
import kotlinx.android.synthetic.main.tab_detail_text.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * @Description: 选择SKU的弹出框
 */
@Route(path = "/product/detail/skuAddWindow")
class SkuAddPopWindowActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the "productId" extra, empty when absent; sent with `storeId` to the stock request
     * and stamped onto the loaded bean.
     */
    lateinit var productId: String
    /**
     * Share of screen height given to `ll_content` in `setWindow`; for example, a 2000 px screen
     * gives a 1600 px panel.
     */
    private val heightPre = 0.8f
    /**
     * Last successful stock response; being lateinit, reading it before the first load succeeds
     * throws, and `endRefresh` and the picture dialog read `goodsInfo` from it.
     */
    lateinit var skuProductData: SkuProductData
    var storeId: String? = null
    var colorPagerAdapter: ColorPagerAdapter? = null
    /**
     * Cleared and refilled with exactly one bean on each successful load, and `initMyData` and
     * `showTabLayoutDeliveryType` read index 0.
     */
    private var mList: ArrayList<SkuBeanListWithPresellType> = arrayListOf()  //当前选中数据
    /**
     * Sum of absolute quantities across all beans, set by `computeEachColorNum`; while it is 0
     * both buttons only show a toast.
     */
    var totalNum = 0
    /**
     * Set to true just before code writes into `et_price`, so the watcher skips the manual-price
     * cascade for that one change; the watcher resets it afterwards.
     */
    var isSetText = false
    var amountPrecision = false
    var discountValue = ""  //折扣系数
    /**
     * Replaced by the server's `goodsInfo.priceList` on each load; entries link to a source price
     * through `baseTypeId` and are recalculated by `setOtherPriceChange`.
     */
    var priceList = arrayListOf<PriceTypeItem>()
    /**
     * Decides which `SALE_ORDER_COMING` rules apply in `computeParams` and `dealFinalChoseData`,
     * is passed to `ColorPagerAdapter`, and is carried in the posted event.
     */
    private var type = Constants.WAREHOUSING_COMING
    private var isPriceListChange = false
    private var comeFromScan = false //来自扫码时使用扫码查询接口
    /**
     * Baseline that the price watcher compares the typed price against when deriving
     * `discountValue`.
     */
    private var customerDefaultPrice = ""
    var customerId: String? = ""

    override fun getLayoutId() = R.layout.pop_sku_add_product

    /**
     * `type` falls back to `WAREHOUSING_COMING` and `comeFromScan` to false; `storeId` and
     * `customerId` stay null when their extras are missing.
     */
    override fun initData() {
        productId = intent.getStringExtra("productId") ?: ""
        storeId = intent.getStringExtra("storeId")
        customerId = intent.getStringExtra("customerId")
        type = intent.getIntExtra("type", Constants.WAREHOUSING_COMING)
        comeFromScan = intent.getBooleanExtra("comeFromScan", false)

    }

    /**
     * Order matters: `setWindow` sizes `ll_content` and installs the outside-tap close before the
     * load starts, and `ll_content` is made visible only when the load succeeds.
     */
    override fun initView() {
        setWindow()
        initListener()

        btn_next.text = "继续添加"
        btn_confirm.text = "完成"

        startRefresh()

        val util = KeyBoardUtil()
        util.addLayoutListener(ll_content as ViewGroup,viewPager)
    }

    private fun initListener() {
        // The price box accepts input only when the system config map enables editing the order
        // price.
        et_price.isEnabled = MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_ORDER_EDIT_PRICE]) //添加订单报价编辑
        et_price.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7)
                var value = s.toString().trim()
                if (value.isEmpty()) {
                    value = "0"
                }
                // Every bean gets the typed price, and `refreshPrice` then recomputes the
                // displayed total.
                mList?.forEach {
                    it.price = value
                }
                refreshPrice()

                // For example, typing 80 against a default of 100 gives 80/100 = 0.8, times 10 =
                // 8, times 10.0 = 80, formatted by `changeValue`; a price equal to or above the
                // default clears the value.
                if (MpsUtils.toDouble(value) - MpsUtils.toDouble(customerDefaultPrice) < 0) { //手动修改价格低于默认价则有折扣
                    discountValue = MpsUtils.changeValue(Arith.mul(Arith.div(MpsUtils.toDouble(value), MpsUtils.toDouble(customerDefaultPrice)) * 10, 10.0))
                } else {
                    discountValue = ""
                }

                // For user edits only, a pseudo item with `priceTypeId` "-1" is built, so
                // `priceList` entries whose `baseTypeId` is "-1" are recomputed from the typed
                // price.
                if (!isSetText) {
                    isPriceListChange = true // 手动改价

                    val item = PriceTypeItem().apply {
                        priceTypeId = "-1"
                        price = value
                    }
                    setOtherPriceChange(item, priceList)
                }
                // Reset so that the next keystroke counts as a manual edit.
                isSetText = false
            }
        })
        btn_next.setOnClickListener(this)
        btn_confirm.setOnClickListener(this)
    }

    /**
     * `totalNum` here reflects the last quantity change, since `computeParams` does not recompute
     * it; confirm also posts `EventCompleteSelection` before the products, and neither branch
     * finishes this activity itself.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_next -> { //继续添加
                val map = computeParams()
                if (totalNum == 0) {
                    ToastUtils.showToast("请选中要加入的商品")
                    return
                }
                EventBus.getDefault().post(ScanAddProductsEvent(type, map, false))
            }
            R.id.btn_confirm -> {
                val map = computeParams()
                if (totalNum == 0) {
                    ToastUtils.showToast("请选中要加入的商品")
                    return
                }

                EventBus.getDefault().post(EventCompleteSelection())
                EventBus.getDefault().post(ScanAddProductsEvent(type, map, false))
            }
        }
    }

    /**
     * Reloads the whole stock on the main thread whenever `EventRefreshProductDetail` is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEvent(event: EventRefreshProductDetail) {
        startRefresh()
    }

    /**
     * The window fills the screen with the panel pinned to the bottom; the empty listener on
     * `ll_content` consumes taps inside the panel, so only taps on the surrounding content view
     * hide the keyboard and close the activity.
     */
    private fun setWindow() {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        val params = window.attributes
        params.height = UIUtils.getScreenHeight(GlobalApplication.getContext())
        params.width = UIUtils.getScreenWidth(GlobalApplication.getContext())
        params.gravity = Gravity.BOTTOM
        window.attributes = params
        val layoutParams = FrameLayout.LayoutParams(UIUtils.getScreenWidth(GlobalApplication.getContext()), (UIUtils.getScreenHeight(GlobalApplication.getContext()) * heightPre).toInt()) //布局高度为屏幕的0.8
        layoutParams.gravity = Gravity.BOTTOM
        ll_content.layoutParams = layoutParams //将内容宽高设为设定的宽高
        ll_content.setOnClickListener {  } //拦截内容区域点击，避免关闭
        this.findViewById<ViewGroup>(android.R.id.content).setOnClickListener { hindSoftInputWindow();finish() } //外部点击关闭
    }
    /**
     * Requires `storeId` to be non-null, since `!!` throws before any request is made;
     * `comeFromScan` picks the scan lookup or the plain stock lookup.
     */
    override fun startRefresh() {
        showLoadingDialog()
        rxManager.subscribe(
            (if(comeFromScan) {
                MyRetrofit.createSku.skuStorageIdStockScan(productId, storeId!!)
            } else {
                MyRetrofit.createSku.skuStorageIdStock(productId, storeId!!)
            })
                .compose(RxSchedulers.compose())
                .subscribe({
                    hideLoadingDialog()

                    // An empty SKU stock list is treated as an error: the user sees a toast and
                    // the activity closes without touching the lists.
                    if (it.skuStockList.isEmpty()) {
                        ToastUtils.showToast("商品信息出错，请选择别的商品")
                        finish()
                        return@subscribe
                    }
                    // Both lists are cleared first, so a reload triggered by
                    // `EventRefreshProductDetail` replaces the bean instead of appending a second
                    // one.
                    mList.clear()
                    priceList.clear()
                    skuProductData = it

                    ll_content.visibility = View.VISIBLE
                    var skuBeanWithPresellType = initList(it.skuStockList, it.goodsInfo)

                    skuBeanWithPresellType.price = if (TextUtils.isEmpty(it.goodsInfo.costPrice)) "0" else it.goodsInfo.costPrice

                    skuBeanWithPresellType.durDesc = "进货价"

                    skuBeanWithPresellType.productId = productId
                    mList.add(skuBeanWithPresellType)

                    // The server's list is assigned by reference, so the price cascade changes the
                    // entries inside `goodsInfo.priceList` directly.
                    priceList = it.goodsInfo.priceList

                    endRefresh()

                }, {
                    hideLoadingDialog()
                    // Business exceptions show their own message, any other error shows the
                    // generic text, and both paths close the activity.
                    if (it is DealException || it is MPMBizException) {
                        ToastUtils.showToast(it.message)
                    } else {
                        ToastUtils.showToast("商品信息出错，请选择别的商品")
                    }
                    finish()
                })
        )
    }

    /**
     * Recursive price cascade: each entry whose `baseTypeId` matches `item.priceTypeId` and that
     * has a `computeExpression` gets price = `item.price` × expression / 100 and then feeds its
     * own dependents. For example, 200 with an expression of 80 gives 160, and an entry based on
     * that with 50 gives 80. Typed prices are only rounded when `amountPrecision` is set, while
     * derived ones go through `changeLastPriceItem`. A cycle of base links would recurse without
     * end.
     */
    fun setOtherPriceChange(item: PriceTypeItem, priceList: ArrayList<PriceTypeItem>, isPressed: Boolean = true) {
        if (isPressed) { //直接输入的价格
            if(amountPrecision) {
                item.price = MpsUtils.changeValueNoDecimal(item.price)
            }
        }
        else {
            MpsUtils.changeLastPriceItem(item, amountPrecision)
        }

        priceList.forEach {
            if (it.baseTypeId == item.priceTypeId && it.computeExpression != null) { //基础ID相匹配且有价格配置运算规则
                var value = MpsUtils.changeValue(Arith.div(Arith.mul(MpsUtils.toDouble(item.price), it.computeExpression?.toDouble()), 100.0))
                it.price = value
                setOtherPriceChange(it, priceList, false)
            }
        }
    }

    /**
     * Builds a new list holding the same stock objects, so the bean's list is separate from the
     * response list while its elements are shared.
     */
    fun initList(list: MutableList<SkuProductStock>, goodsInfo: SkuProductDesc): SkuBeanListWithPresellType {
        var productSkuBeanList: MutableList<SkuProductStock> = arrayListOf()
        list.forEach {
            productSkuBeanList.add(it)
        }
        return SkuBeanListWithPresellType(productSkuBeanList, goodsInfo)
    }

    /**
     * The supplier line gets its prefixed text only when a supplier is present; the last-stock-in
     * time is always shown, and is blank when null.
     */
    override fun endRefresh() {
        tv_title.text = skuProductData.goodsInfo.goodsName
        tv_code.text = skuProductData.goodsInfo.manufacturerCode

        tv_supplier.text = skuProductData.goodsInfo.supplier
        if (skuProductData.goodsInfo.supplier.isNotEmpty()) {
            tv_supplier.visibility = View.VISIBLE
            tv_supplier.setText("供应商: " + skuProductData.goodsInfo.supplier)
        }

        tv_last_time.visibility = View.VISIBLE
        tv_last_time.text = "最近一次入库时间: " + (skuProductData.goodsInfo.lastPurchaseTime ?: "")

        initMyData()
    }

    /**
     * The adapter's callback forwards the changed color with `!!`, so it must not be null;
     * `setupWithViewPager` has to run before `fillColorView`, because the custom tab views attach
     * to tabs that call creates.
     */
    private fun initMyData() { //颜色选择显示

        var map = mList[0].skulist
        colorPagerAdapter = ColorPagerAdapter(this,viewPager, map, tablayout, object : SizeAdapter.ColorChangeBack {
            override fun changeBack(cb: SkuProductStock?, sizeList: List<SizeStock?>, tabAt: TabLayout.Tab?) {
                computeEachColorNum(cb!!, sizeList as List<SizeStock>, tabAt)
            }
        },type)                             //item中选择尺码颜色改变回调。 TabLayout.Tab:用来显示已选尺码个数

        viewPager.adapter = colorPagerAdapter
        viewPager.offscreenPageLimit = 1
        tablayout.setupWithViewPager(viewPager)//初始化tab的时候一定要调用setupWithViewPager方法
        fillColorView(tablayout, map)
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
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
     * Tab i shows the color of entry i; `?.` skips any index with no matching tab.
     */
    private fun fillColorView(tablayout: TabLayout, map: MutableList<SkuProductStock>) {
        for (i in map.indices) {
            val view: View = View.inflate(mContext, R.layout.tab_detail_text, null) //Tab上显示填充颜色
            view.tv_color.text = map[i].color
            tablayout.getTabAt(i)?.customView = view
        }
    }

    fun showCurrentDefalutPic() {
        MKImage.loadRoundImageView(mContext, skuProductData.goodsInfo.picUrl, iv_pic,10)
    }

    /**
     * Without the edit-cost-price permission the price box stays hidden and each bean keeps the
     * loaded cost price. Otherwise `isSetText` is raised before `setText`, so the watcher still
     * updates prices and totals but skips the cascade.
     */
    private fun showTabLayoutDeliveryType() {
        val skuBeanListWithPresellType = mList[0]
        //有编辑成本价权限才显示成本价
        if (!Constants.rolePermissionData.contains(RolePermission.EDIT_COST_PRICE)) {
            tv_text_purchase.visibility = View.GONE
            et_price.visibility = View.GONE
        } else {
            tv_text_purchase.visibility = View.VISIBLE
            et_price.visibility = View.VISIBLE

            if (TextUtils.isEmpty(skuBeanListWithPresellType.price)) {
                isSetText = true
                et_price.setText("")
            } else {
                isSetText = true
                et_price.setText(MpsUtils.changeValue(skuBeanListWithPresellType.price))
            }
        }
        hideLoadingDialog()
    }
    /**
     * Example: sizes with `afterNum` 3, -2 and null give `colorNum` 5, `addNum` 3 and `refundNum`
     * -2. Totals are then rebuilt over every bean: at a price of 10 the amount is 30 + (-20) = 10,
     * and `totalNum` is 5. The amount is shown only when `sensitiveList` contains
     * `SENSITIVE_COST_PRICE`, otherwise "***".
     */
    private fun computeEachColorNum(cb: SkuProductStock, sizeList: List<SizeStock>, tabAt: TabLayout.Tab?) {
        var afterNum = 0
        var addNum = 0
        var refundNum = 0
        sizeList.forEach {
            afterNum += abs(it.afterNum ?: 0)
            if ((it.afterNum ?: 0) < 0) { //退货取负值
                refundNum += it.afterNum ?: 0
            } else {
                addNum += it.afterNum ?: 0
            }
        }

        cb.colorNum = afterNum
        cb.addNum = addNum
        cb.refundNum = refundNum
        showColorNum(afterNum, tabAt)

        totalNum = 0
        var totalAmount: Double = 0.0
        mList.forEach { bean ->
            bean.totalAfterNum = 0
            bean.totalAddNum = 0
            bean.totalRefundNum = 0
            bean.skulist.forEach { sku ->
                bean.totalAddNum = bean.totalAddNum + sku.addNum
                bean.totalRefundNum = bean.totalRefundNum + sku.refundNum
                val purchase = Arith.mul(bean.price.toDouble(), sku.addNum.toDouble()) // 进货总价
                val refund = Arith.mul(bean.price.toDouble(), sku.refundNum.toDouble()) // 退货总价
                totalAmount += purchase + refund

                bean.totalAfterNum = bean.totalAfterNum + abs(sku.colorNum)
            }
            totalNum += bean.totalAfterNum
            bean.totalAddNum
            bean.totalRefundNum
        }
        tv_total_price.text = "¥" + (if(Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) MpsUtils.changeValue(totalAmount) else "***")
    }

    /**
     * Expects the tab and its custom view set by `fillColorView`, since `!!` throws otherwise; it
     * returns quietly when the badge view is absent and hides the badge at 0.
     */
    fun showColorNum(afterNum: Int, tabAt: TabLayout.Tab?) {
        val customView = tabAt!!.customView!!
        val tvNum = customView.findViewById<TextView>(R.id.tv_color_num) ?: return
        if (afterNum == 0) {
            tvNum.visibility = View.GONE
        } else {
            tvNum.visibility = View.VISIBLE
        }
        tvNum.text = afterNum.toString()
        tvNum.setBackgroundResource(R.drawable.shape_red_bg_cricle)
    }

    /**
     * Sale orders send every bean, even at zero quantity; other types send only beans whose
     * `totalAfterNum` is not 0.
     */
    private fun computeParams(): java.util.ArrayList<SkuBeanListWithPresellType> {
        val skulist = ArrayList<SkuBeanListWithPresellType>()

        //遍历mList 全部数据
        mList?.forEach {
            if(type == Constants.SALE_ORDER_COMING) { //添加订单可存0
                dealFinalChoseData(it, skulist)
            } else {
                if (it.totalAfterNum != 0) { //存在变化才会提交
                    dealFinalChoseData(it, skulist)
                }
            }

        }
        return skulist
    }


    /**
     * Works on a deep copy, so removing entries leaves `mList` and the pager's data intact. For
     * sale orders the price comes from `et_price`, with empty text meaning "0"; other types drop
     * colors with `colorNum` 0, and all types drop sizes whose `afterNum` is null or 0. The cast
     * requires the size list to be mutable at runtime, because `remove` would throw otherwise.
     */
    private fun dealFinalChoseData(
        productSkuBeanWithPreSellType: SkuBeanListWithPresellType,
        skulist: ArrayList<SkuBeanListWithPresellType>
    ) {
        val productBeanWithPresellType =
            DeepCopyUtils.copy(productSkuBeanWithPreSellType)  //深度拷贝解决对象引用同一个地址最后在原始数据中移除有数据为空问题

        if(type == Constants.SALE_ORDER_COMING) { //添加订单再设置
            if (et_price.text.toString().isEmpty()) {
                productBeanWithPresellType.price = "0"
            } else {
                productBeanWithPresellType.price = et_price.text.toString()
            }
        }

        val skuit = productBeanWithPresellType.skulist.listIterator()
        while (skuit.hasNext()) {
            val sku = skuit.next()

            if (type != Constants.SALE_ORDER_COMING && sku.colorNum == 0) {
                skuit.remove()
                continue
            }
            val sizeit = (sku.sizeStockList as MutableList<SizeStock>).listIterator()
            while (sizeit.hasNext()) {
                val size = sizeit.next()
                if (size.afterNum == null || size.afterNum == 0) {
                    sizeit.remove()
                }
            }
        }
        skulist.add(productBeanWithPresellType)

    }

    //根据当前选择数量刷新商品总价和总数量数据
    private fun refreshPrice() {
        var totalAmount: Double = 0.0
        mList.forEach { bean ->
            bean.totalAfterNum = 0
            bean.skulist.forEach { sku ->
                bean.totalAfterNum = bean.totalAfterNum + abs(sku.colorNum)
                val purchase = Arith.mul(bean.price.toDouble(), sku.colorNum.toDouble()) // 进货总价
                totalAmount += purchase
            }
            totalNum += bean.totalAfterNum
        }
        tv_total_price.text = "¥" + (if(Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) MpsUtils.changeValue(totalAmount) else "***")
    }

    /**
     * Closes the panel when `EventResumeCapture` is posted on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun skuAddSuccess(event: EventResumeCapture) {
        finish()
    }
}
