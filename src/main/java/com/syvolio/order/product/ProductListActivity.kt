/*
 * Shows a paged, searchable list of finished products and lets the user run batch actions on them:
 * SKU label printing, enabling, disabling, reclassifying and price changes. Every list load goes
 * through searchData, which builds its request from the shared sort, search, filter and mode
 * fields via getReq, then fills mAdapter and advances pageNo. A popup menu sets choseType, and
 * setCheckedType turns on a selection mode whose bottom button dispatches on choseType. Checked
 * rows are kept in selectData, which survives paging and re-checks rows as pages reload. Filter
 * options come from a zipped category and supplier request, and EventBus subscriptions reload the
 * list, close the screen or patch single rows.
 */
package com.syvolio.order.product

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.ActionSheetDialog
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.ClassifyChildItemBean
import com.syvolio.core.data.ClassifyMultiBean
import com.syvolio.core.data.EventRefreshProlist
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.RefreshProductListEvent
import com.syvolio.core.data.ResultData
import com.syvolio.core.data.StartOrderPageEvent
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.filter.BaseFilterDataBean
import com.syvolio.core.filter.BaseFilterListDialog
import com.syvolio.core.filter.BaseFilterMultipleItem
import com.syvolio.core.filter.dataPicker.FilterDatePicker
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PrintSetUtils
import com.syvolio.core.utils.ViewUtil
import com.syvolio.order.MyRetrofit
import com.syvolio.order.OrderApi
import com.syvolio.order.R
import com.syvolio.order.activity.qrcode.CaptureActivity
import com.syvolio.order.data.ChangePriceData
import com.syvolio.order.dialog.ChangePriceDialog
import com.syvolio.order.dialog.ProductSelectListDialog

import io.reactivex.Flowable
import io.reactivex.functions.BiFunction

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 商品列表
 */
@Route(path = "/order/product/ProductListActivity")
class ProductListActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_product_list
    }

    /**
     * The right-hand title action gets its text, colour, icon and a click handler in
     * initClickListener, but it stays hidden, so adding a product is reached through the first
     * popup menu entry instead.
     */
    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "成品列表"
        findViewById<TextView>(R.id.tv_right).text = "新增"

        //隐藏新增
        findViewById<TextView>(R.id.tv_right).visibility = View.GONE

        findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(), com.syvolio.core.R.color.color_7468F2))
        ViewUtil.setLeftDraw(findViewById<TextView>(R.id.tv_right), R.mipmap.ic_blue_add, 5)

    }

    /**
     * Holds the rows of every page loaded so far; select-all, status changes and EventBus updates
     * change these row objects in place and then notify the adapter.
     */
    var mAdapter: ProductListItemAdapter = ProductListItemAdapter()
    /**
     * Only "gmtCreate" and "manufacturerCode" are ever assigned here; the value goes out unchanged
     * as sortColumn in getReq.
     */
    var sortColumn: String = "gmtCreate" //排序字段 按录入（gmtCreate）/按厂商编码（manufacturerCode）
    /**
     * Written only by setTypeUp and setTypeDown, so the arrow icon and the sort order sent to the
     * server change together.
     */
    var asc: Boolean = false     //正/负序 true代表正序 false代表负序
    /**
     * Built by the filter callback as ids joined with commas, for example "c1,c2"; getReq splits
     * it back into a list and omits it when empty.
     */
    var categoryIds: String = "" //分类id（多选，英文“，”隔开）
    /**
     * getReq maps "1" to isEnable=true and "2" to isEnable=false; any other value, including
     * empty, lets choseType decide, or sends no status at all. The filter dialog can overwrite it
     * with the child id of its status entry.
     */
    var productType: String = "1"   //1启用  2停用  初始化启用
    /**
     * Number of the next page to request: searchData(true) resets it to 1 and each non-null
     * response moves it forward by one.
     */
    var pageNo: Int = 1
    var search: String = ""//搜索框内容
    /**
     * While true, searchData marks every row of each newly loaded page as checked, so rows loaded
     * later are also covered by select-all.
     */
    var choseAll = false  // 是否全选
    /**
     * choseType holds one of these batch modes, or 0 when no selection mode is active;
     * setCheckedType(false) puts it back to 0.
     */
    val CHOSETYPE_PRINT = 1
    val CHOSETYPE_OPEN = 2
    val CHOSETYPE_STOP = 3
    val CHOSETYPE_CLASSIFY = 4
    val CHOSETYPE_CHANGE_PRICE = 5
    var choseType = 0
    /**
     * getReq stamps the search text and time of every request here; the search watcher reads both
     * to decide whether to search at once or to debounce.
     */
    var lastSearchData = ""
    var lastSearchTime = 0L
    /**
     * Carries at most one pending debounced search: the watcher clears its queue before posting a
     * new one.
     */
    var handler = Handler()
    /**
     * Date range from the filter dialog; getReq sends each bound only when it is not empty.
     */
    var startTime: String? = null
    var endTime: String? = null
    lateinit var filterDatePicker: FilterDatePicker
    /**
     * Filter dialog built lazily by setFilterData and built again once category and supplier data
     * arrive.
     */
    var dialog: BaseFilterListDialog? = null
    /**
     * Created in initView before initClickListener attaches its item listener; that order is
     * needed because the field is lateinit.
     */
    lateinit var popWin: MenuPopWin
    /**
     * Toggled by the price button; passed to the adapter to hide or show the purchase price and
     * handed on to the detail page.
     */
    var closeCostPrice: Boolean = false  //是否关闭进货价显示
    var selectSupplierId: String? = null
    /**
     * Products the user checked, newest first. It outlives paging and reloads so that rows can be
     * re-checked, and only resetDefStatus clears it.
     */
    private var selectData = ArrayList<ProductBeanNew>()
    val SCAN_REQUEST = 102 //扫码请求码

    /**
     * Sets up the popup, the list and then the listeners; the initial down arrow on the time
     * column matches the defaults sortColumn="gmtCreate" and asc=false.
     */
    override fun initView() {
        super.initView()
        popWin = MenuPopWin(mContext)


        initRecycler()
        setTypeDown(findViewById(R.id.tv_time))

        initClickListener()
    }

    /**
     * Request code used when opening a product detail page; a RESULT_OK coming back for it reloads
     * the list from page 1.
     */
    val BACK_CODE = 1000

    override fun onResume() {
        super.onResume()

        // The global flag is cleared before reloading, so each time it is raised it causes exactly
        // one reload on the next resume.
        if (Constants.NEED_REFRESH_H5PAGE) {
            Constants.NEED_REFRESH_H5PAGE = false
            searchData(true)
        }
    }

    private fun initClickListener() {
        // Print and classify work on selectData, while enable, disable and price change collect
        // the checked rows from the adapter's loaded data, which select-all fills.
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            if (choseType == CHOSETYPE_PRINT) {
                printProductSKUCode()
            } else if (choseType == CHOSETYPE_CLASSIFY) {
                jumpToClassifySelect()
            } else if (choseType == CHOSETYPE_OPEN || choseType == CHOSETYPE_STOP || choseType == CHOSETYPE_CHANGE_PRICE) {

                // Joins the checked goods ids with commas, for example checked rows a and c give
                // "a,c"; the result is later split back into a list for the request.
                if (!mAdapter.data.isNullOrEmpty()) {
                    val choseListIds = StringBuffer()
                    mAdapter.data.forEach {
                        if (it.isChecked) {
                            if (choseListIds.isEmpty()) {
                                choseListIds.append(it.goodsId)
                            } else {
                                choseListIds.append(",")
                                choseListIds.append(it.goodsId)
                            }
                        }
                    }

                    if (choseListIds.isEmpty()) {
                        ToastUtils.showToast("请先选择商品")
                        return@setOnClickListener
                    }

                    if (choseType == CHOSETYPE_OPEN || choseType == CHOSETYPE_STOP) {
                        changeProductStatus(choseListIds.toString())
                    } else if (choseType == CHOSETYPE_CHANGE_PRICE) {
                        getPriceTypeList(choseListIds.toString())
                    }

                } else {
                    ToastUtils.showToast("请先选择商品")
                }

            }
        }

        // The isPressed check ignores changes made in code, such as resetDefStatus setting the box
        // to false, so only a real tap selects or clears all rows. Rows are flagged directly and
        // selectData is left unchanged, which fits the enable and disable modes where this box is
        // shown.
        findViewById<CheckBox>(R.id.cb_select).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener

            choseAll = isChecked
            for (model in mAdapter.data) {
                model.isChecked = isChecked
            }
            mAdapter.notifyDataSetChanged()

        }

        // Menu positions are fixed: 0 add, 1 print, 2 enable, 3 disable, 4 classify, 5 price
        // change, 6 product log. A permission denial returns before the dismiss at the end, so the
        // menu stays open.
        popWin.setBtnTopListener(object : MenuPopWin.OnItemClickListener {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> { // 新增
                        if (!Constants.rolePermissionData.contains(RolePermission.PRODUCT_ADD)) { //判断是否有新增商品的权限
                            ToastUtils.showToast("暂无此权限")
                            return
                        }
                        JumpUtil.jumpProductAddActivityH5() //跳转H5新增成品
                    }

                    1 -> {//批量打印
                        choseType = CHOSETYPE_PRINT
                        showPrintChoseDialog()
                    }

                    2 -> {//批量启用
                        choseType = CHOSETYPE_OPEN
                        // Enters selection mode first, so that if the status filter is empty the
                        // reload in checkNeedSearchData asks only for products that can be
                        // enabled.
                        setCheckedType(true)

                        checkNeedSearchData()
                    }

                    3 -> {//批量停用
                        // choseType is set before the permission check, so a denied user keeps
                        // STOP as the mode without the selection UI being shown.
                        choseType = CHOSETYPE_STOP

                        if (!Constants.rolePermissionData.contains(RolePermission.PRODUCT_STOP)) { //判断是否有停用的权限
                            ToastUtils.showToast("暂无此权限")
                            return
                        }

                        setCheckedType(true)

                        checkNeedSearchData()
                    }

                    4 -> { // 商品分类
                        choseType = CHOSETYPE_CLASSIFY

                        setCheckedType(true)
                    }

                    5 -> {//批量调价
                        choseType = CHOSETYPE_CHANGE_PRICE
                        setCheckedType(true)
                    }
                    6 -> {// 商品日志
                        JumpUtil.jumpOrderLogList(4)
                    }
                    else -> {
                    }
                }

                popWin.dismiss()
            }
        })
        //首页+号
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            // Hands the current status filter to the popup before showing it, below the more icon.
            popWin.setChangeStatus(productType)
            popWin.showAsDropDown(findViewById<ImageView>(R.id.iv_more), 0, 0, Gravity.LEFT)
        }
        findViewById<TextView>(R.id.action_bar).setOnClickListener{
            // Leaves selection mode, which also resets choseType to 0; the following check then
            // reloads when the status filter is empty, because the mode no longer limits isEnable
            // in getReq.
            resetDefStatus()
            checkNeedSearchData()
        }

        //搜索框监听
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)

                // A null Editable makes the safe call yield null, which is not false, so the clear
                // icon is hidden for both null and empty text.
                if (s?.isNullOrEmpty() != false) {
                    findViewById<ImageView>(R.id.action_clean).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.action_clean).visibility = View.VISIBLE
                }

                // Trimmed, so text made only of spaces searches the same as an empty box.
                search = s.toString().trim()

                val currTime = System.currentTimeMillis()
                // If the last request went out 501 to 999 ms ago, search at once. Otherwise
                // replace any pending search with one 500 ms later that runs only if the text
                // differs from what was last sent. Example: a request at t=0 and a key at t=700
                // search immediately, while a key at t=200 waits until about t=700.
                if (currTime - lastSearchTime < 1000 && currTime - lastSearchTime >= 501) {
                    searchData(true)
                } else {
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        if (lastSearchData != search) {
                            searchData(true)
                        }
                    }, 500)
                }
            }
        })
        //文本框删除查询
        findViewById<ImageView>(R.id.action_clean).setOnClickListener {
            // Clearing the text fires the watcher again, which hides this icon and searches with
            // an empty term.
            findViewById<EditText>(R.id.et_search).setText("")
        }
        //按分类筛选
        findViewById<TextView>(R.id.tv_type).setOnClickListener {
            showDialog()
        }
        //按录入筛选
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            // Tapping the active column flips its direction; tapping it while the other column is
            // active starts it descending. The other column's arrow goes back to neutral, and the
            // list reloads from page 1.
            mAdapter.setNeedShowDays(true)
            if (sortColumn == "gmtCreate") {
                if (asc) {
                    setTypeDown(findViewById(R.id.tv_time))
                } else {
                    setTypeUp(findViewById(R.id.tv_time))
                }
            } else {
                setTypeDown(findViewById(R.id.tv_time))
            }
            sortColumn = "gmtCreate"
            setTypeDef(findViewById(R.id.tv_code))
            searchData(true)
        }
        //按厂商编码筛选
        findViewById<TextView>(R.id.tv_code).setOnClickListener {
            // Same toggle as the time column, for manufacturer code; the adapter also stops
            // showing the day values.
            mAdapter.setNeedShowDays(false)
            if (sortColumn == "manufacturerCode") {
                if (asc) {
                    setTypeDown(findViewById(R.id.tv_code))
                } else {
                    setTypeUp(findViewById(R.id.tv_code))
                }
            } else {
                setTypeDown(findViewById(R.id.tv_code))
            }
            sortColumn = "manufacturerCode"
            setTypeDef(findViewById(R.id.tv_time))
            searchData(true)
        }
        //选择产品弹框
        findViewById<TextView>(R.id.select_pro_num).setOnClickListener {
            showProductSelectDialog()
        }
        //扫码按钮
        findViewById<ImageView>(R.id.action_scan).setOnClickListener {
            jumpCaptureActivity()
        }
        //进货价显示/隐藏
        findViewById<TextView>(R.id.action_price).setOnClickListener {
            // The icon and colour are chosen from the state before the flip: going from shown to
            // hidden sets the closed icon in grey, and going back sets the open icon in the
            // primary colour.
            var drawable = resources.getDrawable(R.mipmap.ic_price_close)
            var color = UIUtils.getColor(GlobalApplication.getContext(), R.color.color_999999)

            if (closeCostPrice) {
                drawable = resources.getDrawable(R.mipmap.ic_price_open)
                color = UIUtils.getColor(GlobalApplication.getContext(), R.color.colorPrimaryMps)
            }

            findViewById<TextView>(R.id.action_price).setTextColor(color)
            findViewById<TextView>(R.id.action_price).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

            closeCostPrice = !closeCostPrice
            mAdapter.setCloseCostPrice(closeCostPrice)
            mAdapter.notifyDataSetChanged()
        }

        //新增按钮
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            if (!Constants.rolePermissionData.contains(RolePermission.PRODUCT_ADD)) { //判断是否有新增商品的权限
                ToastUtils.showToast("暂无此权限")
                return@setOnClickListener
            }
            JumpUtil.jumpProductAddActivityH5()//跳转H5新增成品
        }

    }

    /**
     * The picker covers three years back through today, formatted with TimeUtil.sdfYMD1, and
     * starts at today when no start time is given. Its callback only writes the chosen range into
     * the filter dialog; startTime and endTime are set later in getFilter.
     */
    private fun initDatePicker(startTime: String?, endTime: String?) {
        val c = Calendar.getInstance()
        c.add(Calendar.YEAR, -3)
        val endDefTime = TimeUtil.sdfYMD1.format(Date())
        val picker = FilterDatePicker(mActivity, object : FilterDatePicker.Callback {
            override fun onTimeSelected(timestamp: String, endTimeS: String) {
                // Both ends must be non-empty; a half-chosen range leaves the dialog text
                // unchanged.
                if (!(TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(endTimeS)) && endTimeS != null) {
                    dialog?.setTimeText(timestamp, endTimeS)
                }
            }

        }, TimeUtil.sdfYMD1.format(c.time), endDefTime, "yyyy-MM-dd").isShowTimeBox(true).isCanceledOnTouchOutside(false)
        filterDatePicker = picker.setInitialTime(if (startTime.isNullOrEmpty()) endDefTime else startTime, endTime).selectStartOrEnd(1)
        filterDatePicker.setCanShowPreciseTime(false)
        filterDatePicker.show(if (startTime.isNullOrEmpty()) endDefTime else startTime)
    }

    fun checkNeedSearchData(): Boolean {
        // Reloads only when there is no status filter and the mode is none, enable or disable,
        // because only then does choseType decide isEnable in getReq. With the default productType
        // "1" this returns false and nothing is reloaded.
        if (productType.isNullOrEmpty() && (choseType == 0 || choseType == CHOSETYPE_OPEN || choseType == CHOSETYPE_STOP)) {
            searchData(true)
            return true
        } else {
            return false
        }
    }

    /**
     * Requests camera and storage access before opening the scanner, with one rejection message
     * listed for each of the three permissions.
     */
    @Permission(permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE], rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"])
    private fun jumpCaptureActivity() {
        CaptureActivity.startForResult(this, SCAN_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The scanner returns its code in the "SCAN_RESULT" extra; the code is resolved to a goods
        // id on the server and the detail page opens with BACK_CODE, so saving there reloads this
        // list.
        if (requestCode == SCAN_REQUEST) {// 扫码返回码
            if (resultCode == RESULT_OK) {
                val result = data?.getStringExtra("SCAN_RESULT") //取出码值data.getExtra判空
                if (!result.isNullOrEmpty()) {
                    //这里已拿到code,可直接调用接口显示详情
                    showLoadingDialog()
                    MyRetrofit.create.productIdScanSearch(result).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider))
                            .subscribe({
                                hideLoadingDialog()
                                // A null id in the response becomes an empty string before the
                                // detail page is opened.
                                JumpUtil.jumpProductDetailActivity(this, (it.data as String?) ?: "", closeCostPrice, BACK_CODE)
                            }, {
                                hideLoadingDialog()
                                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                            })
                }
            }
        } else if (requestCode == BACK_CODE) {
            if (resultCode == RESULT_OK) {
                searchData(true)
            }
        }

    }

    fun showPrintChoseDialog() {
        // choseType is already PRINT when this opens. The first option checks print permission and
        // enters selection mode; the second leaves for the warehouse list without entering
        // selection mode.
        val dialog = ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(
                "按商品打印", ActionSheetDialog.SheetItemColor.Blue) {
            if (!Constants.rolePermissionData.contains(RolePermission.PRODUCT_PRINT)) { //判断是否有打印的权限
                ToastUtils.showToast("暂无此权限")
                return@addSheetItem
            }

            setCheckedType(true)
        }.addSheetItem(
                "按进货单打印", ActionSheetDialog.SheetItemColor.Blue) {
            JumpUtil.warehouseListActivity(true)
        }
        dialog.show()
    }

    fun showProductSelectDialog() {
        // Does nothing while no product is selected. The dialog receives the live selectData list,
        // and its first callback re-syncs the loaded rows' checks and the count with that list.
        if (selectData.isNotEmpty()) {
            ProductSelectListDialog(mContext).showDialog(selectData, choseType,
                    {
                        refreshBottomNum(true)
                    }, {
                //确认已选商品，执行打印或分类
                if (selectData.isEmpty()) {
                    ToastUtils.showToast("请先选择商品")
                    return@showDialog
                }

                // In print mode confirming only shows a toast and opens the cloud printer list;
                // the SKU print request itself is sent from the bottom button through
                // printProductSKUCode.
                if (choseType == CHOSETYPE_PRINT) {
                    ToastUtils.showToast("请先绑定云盒")
                    JumpUtil.jumpYunPrintListActivity()
                } else if (choseType == CHOSETYPE_CLASSIFY) {
                    jumpToClassifySelect()
                }

            }
            )
        }
    }

    fun printProductSKUCode() {
        if (selectData.isNullOrEmpty()) {
            ToastUtils.showToast("请先选择商品")
            return
        }

        showLoadingDialog()
        val goodsIds = ArrayList<String>()
        val needUpdatePicMap = HashMap<String, String?>()
        // A null goods id is sent as an empty string. The map remembers each product's picture so
        // the print records can carry it; for duplicate ids the last picture wins.
        selectData.forEach {
            goodsIds.add(it.goodsId ?: "")
            needUpdatePicMap[(it.goodsId ?: "")] = it.picUrl
        }
        val map = HashMap<String, Any?>()
        map["goodsIds"] = goodsIds
        MyRetrofit.create.getProductListSkuPrinterInfo(map as HashMap<String, Any>).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
            hideLoadingDialog()
            // Copies price into unitPrice and restores the picture from the map before the records
            // go to the print page.
            it.forEach {
                it.unitPrice = it.price ?: ""
                it.picUrl = needUpdatePicMap[it.goodsId ?: ""].toString()
            }

            JumpUtil.WarehouseProductPrintActivity(it, true)

        }, {
            hideLoadingDialog()
            ToastUtils.showToast(
                    GlobalApplication.getContext(), it.message
            )
        })
    }

    private fun jumpToClassifySelect() {
        if (selectData.isNullOrEmpty()) {
            ToastUtils.showToast("请先选择商品")
            return
        }

        val goodsIds = ArrayList<String?>()
        selectData.forEach {
            goodsIds.add(it.goodsId)
        }
        JumpUtil.jumpSelectClassifyAcitivity(goodsIds as ArrayList<String>)
    }

    /**
     * Clears every trace of selection: the list, the select-all flag and box, the row checks, and,
     * through setCheckedType(false), the mode.
     */
    private fun resetDefStatus() {
        selectData.clear()
        choseAll = false
        findViewById<CheckBox>(R.id.cb_select).isChecked = choseAll
        for (model in mAdapter.data) {
            model.isChecked = false
        }
        setCheckedType(false)
    }

    /**
     * Always assigned by getPriceTypeList or initPriceType before showChangePriceDialog reads it.
     */
    lateinit var priceTypeList: ArrayList<PriceTypeItem>

    private fun getPriceTypeList(datas: String) {
        // Price types are cached in shared preferences as JSON, written with fastjson and read
        // back with Gson; the network is used only when the cache is empty.
        val priceTypeListStr = SpUtils.getString(mContext, "KEY_PRICETYPE")
        if (priceTypeListStr.isNotEmpty()) {
            priceTypeList = Gson().fromJson(priceTypeListStr, object : TypeToken<ArrayList<PriceTypeItem>>() {}.type)
            showChangePriceDialog(datas)
        } else {
            initPriceType(datas)
        }
    }

    private fun initPriceType(datas: String) {
        showLoadingDialog()
        MyRetrofit.create.getPrictTypeData().compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    SpUtils.saveString(mContext, "KEY_PRICETYPE", JSON.toJSON(it).toString())
                    this.priceTypeList = it
                    showChangePriceDialog(datas)
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    /**
     * Created once and reused; later calls only show it again. The price-type list is therefore
     * the one passed on first creation.
     */
    var changePriceDialog: ChangePriceDialog? = null
    var choseData = ""

    private fun showChangePriceDialog(datas: String) {
        // The dialog's callback is attached only once and reads this field, so it must be updated
        // before reuse for the confirm to apply to the current selection.
        choseData = datas
        if (changePriceDialog == null) {
            val data = mContext
            changePriceDialog = ChangePriceDialog(data)
            changePriceDialog?.showDialog(priceTypeList, object : (ChangePriceData?) -> Unit {
                override fun invoke(data: ChangePriceData?) {
                    val map = HashMap<String, Any?>()
                    map["updateIds"] = choseData.split(",")
                    map["priceTypeIds"] = data?.priceTypeIds
                    map["priceTypeId"] = data?.priceTypeId
                    map["type"] = data?.type
                    // Types 1 and 2 send a fixed price; any other type, including a null result,
                    // sends the add/subtract mode and percentage instead. updateIds is the comma
                    // list split back into ids.
                    if (data != null && data.type != null && data.type == 1) {
                        map["price"] = data?.price
                    } else if (data != null && data.type != null && data.type == 2) {
                        map["price"] = data?.price
                    } else {// 按加减方式和百分比调价
                        map["bigDecimalType"] = data?.bigDecimalType
                        map["pricePercentage"] = data?.pricePercentage
                    }
                    showLoadingDialog()
                    MyRetrofit.create.changeProductPrice(map as HashMap<String, Any>).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider))
                            .subscribe({
                                hideLoadingDialog()
                                changePriceDialog?.dismiss()
                                // On success the dialog closes and the list reloads from page 1;
                                // selection mode stays active.
                                searchData(true)
                            }, {
                                hideLoadingDialog()
                                ToastUtils.showToast(it.message)
                            })
                }
            })
        } else {
            changePriceDialog?.show()
        }
    }

    private fun changeProductStatus(datas: String) {
        // One dialog serves both actions: the character taken from choseType is built into the
        // title, message and confirm button.
        val title = if (choseType == CHOSETYPE_STOP) "停" else "启"
        PSMsgDialog(mContext).setTitle("${title}用确认").setMsg("是否确认${title}用？").setLeft("返回").setRight("确认${title}用")
                .setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        val map = HashMap<String, Any>()
                        if (choseType == CHOSETYPE_STOP) map["status"] = 0 else map["status"] = 1 //正常-1 停用-0
                        map["goodsIds"] = datas.split(",")

                        showLoadingDialog()
                        rxManager.subscribe(MyRetrofit.create.changeProductStatus(map).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                            hideLoadingDialog()
                            ToastUtils.showToast(GlobalApplication.getContext(), "操作成功")
                            // Affected rows are removed locally rather than reloaded from the
                            // server.
                            deleteListItem(datas)
                        }, {
                            hideLoadingDialog()
                            ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                        }))
                    }

                    override fun onBtnCancelClick() {
                    }

                }).setCancelable(false).show()
    }

    fun deleteListItem(goodsIds: String) {
        // Removes every loaded row whose id is in the comma list, for example "a,b" removes rows a
        // and b; a row with a null id is compared as an empty string.
        val ids = goodsIds.split(",")
        val itr = mAdapter.data.iterator()
        while (itr.hasNext()) {
            val next = itr.next()
            if (ids.contains(next.goodsId ?: "")) {
                itr.remove()
            }
        }

        mAdapter.notifyDataSetChanged()
    }

    /**
     * Sets the sort direction as well as the icon, so callers must not set asc separately.
     */
    fun setTypeDown(textView: TextView) {
        asc = false
        textView.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ContextCompat.getDrawable(this, R.mipmap.icon_sequence_down), null
        )
    }

    fun setTypeUp(textView: TextView) {
        asc = true
        textView.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ContextCompat.getDrawable(this, R.mipmap.icon_sequence_up), null
        )
    }

    /**
     * Changes only the icon and leaves asc as it is.
     */
    fun setTypeDef(textView: TextView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ContextCompat.getDrawable(this, R.mipmap.icon_sequence_def), null
        )
    }

    fun setCheckedType(showCheckBox: Boolean) {
        // Enable and disable modes use the select-all box; the other modes show the selected count
        // instead, with an arrow icon only outside print and price change. The more icon is
        // hidden, the cancel bar is shown and the button text follows choseType.
        if (showCheckBox) {
            findViewById<Button>(R.id.btn_ok).visibility = View.VISIBLE
            if (choseType == CHOSETYPE_OPEN || choseType == CHOSETYPE_STOP) {
                findViewById<CheckBox>(R.id.cb_select).visibility = View.VISIBLE
                findViewById<TextView>(R.id.select_pro_num).visibility = View.GONE
            } else {
                findViewById<CheckBox>(R.id.cb_select).visibility = View.GONE
                findViewById<TextView>(R.id.select_pro_num).visibility = View.VISIBLE
                if (choseType == CHOSETYPE_PRINT || choseType == CHOSETYPE_CHANGE_PRICE) {
                    findViewById<TextView>(R.id.select_pro_num).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                } else {
                    val drawable = ContextCompat.getDrawable(this, R.mipmap.ic_order_up)
                    findViewById<TextView>(R.id.select_pro_num).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                }
                findViewById<TextView>(R.id.select_pro_num).text = "已选：" + selectData.size
            }
            findViewById<TextView>(R.id.action_bar).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_more).visibility = View.INVISIBLE


            if (choseType == CHOSETYPE_PRINT) {
                findViewById<Button>(R.id.btn_ok).text = "打印"
            } else if (choseType == CHOSETYPE_OPEN) {
                findViewById<Button>(R.id.btn_ok).text = "启用"
            } else if (choseType == CHOSETYPE_STOP) {
                findViewById<Button>(R.id.btn_ok).text = "停用"
            } else if (choseType == CHOSETYPE_CLASSIFY) {
                findViewById<Button>(R.id.btn_ok).text = "确定"
            } else if (choseType == CHOSETYPE_CHANGE_PRICE) {
                findViewById<Button>(R.id.btn_ok).text = "批量调价"
            }

        } else {
            // Turning selection off also resets choseType to 0, which getReq and
            // checkNeedSearchData then read as no mode.
            findViewById<Button>(R.id.btn_ok).visibility = View.GONE
            findViewById<CheckBox>(R.id.cb_select).visibility = View.GONE
            findViewById<TextView>(R.id.action_bar).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_more).visibility = View.GONE
            choseType = 0
        }
        // A full redraw is needed because every row's checkbox visibility depends on this flag.
        mAdapter.showCheckBox = showCheckBox
        mAdapter.notifyDataSetChanged()
    }

    private fun initRecycler() {
        val itemDecoration = DefaultSpaceItemDecoration(UIUtils.getDimens(GlobalApplication.getContext(), R.dimen.dp_12))
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        (findViewById<RecyclerView>(R.id.rv_list).itemAnimator as SimpleItemAnimator).changeDuration = 0
        mAdapter.setEmptyView(R.layout.mps_page_empty, findViewById(R.id.rv_list))
        // Scrolling to the end appends the next page through searchData(false), which shows no
        // loading dialog.
        mAdapter.setOnLoadMoreListener({
            searchData(false)
        }, findViewById(R.id.rv_list))
        mAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            if (view.id == R.id.iv_pic) {
                val item = adapter.data[i] as ProductBeanNew
                PicDialog(mContext, picUrls = item.picUrls).setName(item.goodsName).setCode(item.manufacturerCode).show()
            }
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->

            if (findViewById<Button>(R.id.btn_ok).visibility == View.VISIBLE) return@setOnItemClickListener

            JumpUtil.jumpProductDetailActivity(this@ProductListActivity, (adapter.data[position] as ProductBeanNew).goodsId ?: "", closeCostPrice, BACK_CODE)
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        findViewById<SwipeRefreshLayout>(R.id.srl_list).setOnRefreshListener {
            // Load-more is turned off during a pull-to-refresh so a page append cannot run in
            // parallel with the reload.
            mAdapter.setEnableLoadMore(false)
            searchData(true)
        }

        mAdapter.setCheckChangeListener {
            // A newly checked product gets the default number of print copies and goes to the
            // front. Unchecking removes the last entry with the same id, which is the oldest one
            // because entries are added at index 0; for [B, A, B] that is index 2.
            if (it.isChecked) {
                it.copies = PrintSetUtils.getSkuPrintCount()
                selectData.add(0, it)
            } else {
                // 取最后一个匹配的位置移除
                var needRemoveIndex: Int? = null
                selectData.forEachIndexed { index, instanceBean ->
                    if (instanceBean.goodsId == it.goodsId) needRemoveIndex = index
                }
                needRemoveIndex?.let { index ->
                    selectData.removeAt(index)
                }
            }
            refreshBottomNum(false)
        }
    }

    private fun refreshBottomNum(needNotify: Boolean) {
        // With needNotify each loaded row's check is rebuilt from selectData, so changes made in
        // the selection dialog show up in the list; without it only the count text is updated.
        if (needNotify) {
            mAdapter.data.forEach { product ->
                product.isChecked = false
                selectData.forEach { selected ->
                    if (selected.goodsId == product.goodsId) {
                        product.isChecked = true
                    }
                }
            }
            mAdapter.notifyItemRangeChanged(0, mAdapter.data.size, mAdapter.data)
        }
        findViewById<TextView>(R.id.select_pro_num).text = "已选：" + selectData.size
    }

    override fun initData() {
        super.initData()
        // Loads the first page and, in parallel, the data for the filter dialog.
        searchData(true)


        getClassifyAndSuppliers()
    }

    /**
     * Filled only by getClassifyAndSuppliers, which appends to them and never clears them.
     */
    var dataSupplier: MutableList<BaseFilterDataBean> = ArrayList()
    var dataCustomize: MutableList<BaseFilterMultipleItem> = ArrayList()

    private fun getClassifyAndSuppliers() {
        val create: OrderApi = MyRetrofit.create
        val classifyListRequest = create.getClassifyList()
        val supplierListRequest = create.getSuppliers(
                hashMapOf(
                        "pageNo" to "1",
                        "pageSize" to "1000",
                        "isEnable" to true
                )
        ) // 单次搜索1000条

        // zip waits for both requests, and the lists are filled as a side effect inside the
        // combine function; the empty list it returns is not used. Suppliers are tagged with the
        // parent id that getFilter checks, and only the first 1000 enabled suppliers are loaded.
        rxManager.subscribe(Flowable.zip(classifyListRequest, supplierListRequest,
                BiFunction { t1: ArrayList<ClassifyMultiBean>, t2: ResultData<ClassifyChildItemBean> ->
                    val datas = ArrayList<Any>()

                    // 添加供应商
                    t2.list?.forEachIndexed { index, classifyChildItemBean ->
                        dataSupplier.add(BaseFilterDataBean(index + 1, classifyChildItemBean.name, "8811", classifyChildItemBean.id))
                    }

                    // 添加分类及其子分类
                    t1.forEach {
                        // A category without a children list adds neither a header nor any rows;
                        // an empty children list adds a header with a count of zero.
                        val head = it.children?.let { children -> BaseFilterMultipleItem(1, children.size, BaseFilterDataBean(it.name, it.id)) }
                        if (head != null) {
                            dataCustomize.add(head)
                        }

                        it.children?.forEachIndexed { index, classifyChildItemBean ->
                            val left = BaseFilterDataBean(index, classifyChildItemBean.name, it.id, classifyChildItemBean.id, false, true)
                            val item = BaseFilterMultipleItem(2, left)
                            dataCustomize.add(item)
                        }

                    }
                    datas

                }).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    // Builds the filter dialog again so it holds the loaded lists, even if an
                    // earlier tap already built it with empty ones.
                    setFilterData(true)
                }, {
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                }))

    }


    fun showDialog() {
        setFilterData()
        dialog?.showDialog()
    }

    fun setFilterData(isSetData: Boolean = false) {

        // Reuses the existing dialog unless isSetData forces a rebuild, so the dialog's own
        // selection survives between openings.
        if (dialog == null || isSetData) {
            dialog = BaseFilterListDialog(this).initDialog().showTimeSelect().setCommodityStatus() //商品状态
                    .setSuppler(dataSupplier).setCustomizeList(dataCustomize).setItemClick(object : BaseFilterListDialog.FilterDialogCallback {
                        override fun getFilter(startTimeS: String, endTimeS: String, backList: MutableList<BaseFilterDataBean>) {
                            startTime = startTimeS
                            endTime = endTimeS
                            // 这里进行筛选点击回调
                            categoryIds = ""
                            selectSupplierId = null
                            backList.forEach {
                                if (it.parentId == "8810") {
                                    productType = it.childId
                                } else if (it.parentId == "8811") {
                                    selectSupplierId = it.childId
                                } else if (categoryIds.isNullOrEmpty()) {
                                    categoryIds = it.childId
                                } else {
                                    categoryIds = "${categoryIds},${it.childId}"
                                }
                            }
                            searchData(true)
                        }

                        override fun selectTime(startTime: String, endTime: String) {
                            initDatePicker(startTime, endTime)
                        }

                    })
        }
    }

    /**
     * A first load resets pageNo and shows the loading dialog; appends do neither.
     */
    fun searchData(isFirst: Boolean) {
        if (isFirst) {
            pageNo = 1
            showLoadingDialog()
        }
        val map = getReq()
        rxManager.subscribe(
                MyRetrofit.create.getProductList(map).compose(RxSchedulers.compose()).`as`(
                        AutoDispose.autoDisposable(scopeProvider)
                ).subscribe({ it ->
                    hideLoadingDialog()
                    // Stops if the layout's refresh view cannot be found, before any view or
                    // adapter is touched.
                    findViewById<SwipeRefreshLayout>(R.id.srl_list) ?: return@subscribe
                    findViewById<SwipeRefreshLayout>(R.id.srl_list).isRefreshing = false
                    // A null body clears the list on a first load, and on an append marks the end
                    // of paging.
                    if (it == null) {
                        if (isFirst) {
                            mAdapter.setNewData(null)
                        } else {
                            mAdapter.setEnableLoadMore(false)
                        }
                    } else {
                        // Inserts a purchase-price entry at the front of each product's price
                        // list, masked as "***" unless the sensitive cost-price permission is
                        // present.
                        it.list?.forEach { product ->
                            product.priceList.add(
                                    0, PriceTypeItem(
                                    null, "进货价",
                                    if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) MpsUtils.changeValue(product.costPrice) else "***",
                                    null, 0, false, null, null, null,
                                    null, "", "", null, false
                            )
                            )
                        }


                        // Select-all checks every row of the new page; otherwise rows are checked
                        // only when their id is in selectData, so selections survive reloads.
                        if (choseAll) {
                            it.list?.forEach { product ->
                                product.isChecked = choseAll
                            }
                        } else {
                            it.list?.forEach { product ->
                                product.isChecked = false
                                selectData.forEach { selected ->
                                    if (selected.goodsId == product.goodsId) {
                                        product.isChecked = true
                                    }
                                }

                            }

                        }


                        if (isFirst) {
                            mAdapter.setNewData(it.list)
                        } else {
                            it.list?.let { list -> mAdapter.addData(list) }
                        }

                        // A short page ends paging. With a page size of 20, a page of 20 calls
                        // loadMoreComplete and the next request asks for page 2.
                        if ((it.list?.size ?: 0) < Constants.getPageSize()) {
                            mAdapter.setEnableLoadMore(false)
                        } else {
                            mAdapter.loadMoreComplete()
                        }
                        pageNo++
                    }

                }, {
                    hideLoadingDialog()
                    findViewById<SwipeRefreshLayout>(R.id.srl_list).isRefreshing = false
                    // Only appends report load-more failure; a failed first load keeps the
                    // previous rows.
                    if (!isFirst) mAdapter.loadMoreFail()
                    ToastUtils.showToast(it.message)
                })
        )
    }

    /**
     * Besides building the request, stamps lastSearchData and lastSearchTime, which the search
     * watcher reads.
     */
    private fun getReq(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["goodsType"] = 0
        map["pageNo"] = pageNo
        map["pageSize"] = Constants.getPageSize()
        map["asc"] = asc
        if (!categoryIds.isNullOrEmpty()) {
            map["categoryIds"] = categoryIds.split(",")
        }
        if (!selectSupplierId.isNullOrEmpty()) {
            map["supplierId"] = selectSupplierId.toString()
        }
        map["searchParam"] = search
        lastSearchData = search
        lastSearchTime = System.currentTimeMillis()
        map["sortColumn"] = sortColumn
        // An explicit status filter wins. Otherwise enable mode lists disabled products and
        // disable mode lists enabled ones, and with neither no isEnable is sent, so every product
        // is listed.
        when {
            productType == "1" -> map["isEnable"] = true
            productType == "2" -> map["isEnable"] = false
            choseType == CHOSETYPE_OPEN -> map["isEnable"] = false
            choseType == CHOSETYPE_STOP -> map["isEnable"] = true
        }
        if (!startTime.isNullOrEmpty()) {
            map["startTime"] = startTime.toString()
        }
        if (!endTime.isNullOrEmpty()) {
            map["endTime"] = endTime.toString()
        }
        return map
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEvent(event: EventRefreshProlist) {
        // Leaves selection mode before the reload so no stale checks or selections remain.
        resetDefStatus()
        searchData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: StartOrderPageEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshItemEvent(event: RefreshProductListEvent) {
        // On delete the last loaded row with the event id is found. With no status filter the row
        // stays and its enabled flag flips; under a status filter it no longer matches, so it is
        // removed.
        if (event.isDelete) {
            val size = mAdapter.data.size
            var index = -1
            for (i in 0 until size) {
                if (TextUtils.equals(mAdapter.data[i].goodsId, event.id)) {
                    index = i
                }
            }
            if (index < 0) return
            if (productType.isNullOrEmpty()) {
                mAdapter.data[index].isEnable = !mAdapter.data[index].isEnable
                mAdapter.notifyItemChanged(index, mAdapter.data[index])
            } else {
                mAdapter.remove(index)
            }
        } else {
            val eventItem = event.item
            if (eventItem != null) {
                val size = mAdapter.data.size
                var index = -1
                for (i in 0 until size) {
                    val item = mAdapter.data[i]
                    if (TextUtils.equals(item.goodsId, event.id)) {
                        // Copies the edited fields onto every loaded row with the event id; the
                        // non-null assertions throw if the event item has no code, name, picture
                        // or supplier.
                        item.manufacturerCode = eventItem.manufacturerCode!!
                        item.goodsName = eventItem.goodsName!!
                        item.picUrl = eventItem.picUrl!!
                        item.supplier = eventItem.supplier!!
                        item.priceList = eventItem.priceList
                        item.costPrice = eventItem.costPrice ?: ""
                        index = i
                    }
                }
                if (index >= 0) mAdapter.notifyItemChanged(index, mAdapter.data[index])
            }
        }

    }


}
