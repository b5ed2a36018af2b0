/*
 * Shows a paged, searchable, sortable list of goods (every request sends goodsType 1) and runs
 * batch actions on them: printing SKU labels, enabling, disabling, reclassifying and changing
 * prices. A popup menu sets choseType. setCheckedType then switches the bottom bar and the adapter
 * checkboxes, and btn_ok picks its action from choseType. searchData builds each request from the
 * shared filter, sort and search fields through getReq, replaces or appends a page, and reapplies
 * check marks from choseAll and selectData. EventBus handlers reload the list, close the screen,
 * or patch rows in place when goods change elsewhere.
 */
package com.syvolio.order.product

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.ActionSheetDialog
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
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
import com.syvolio.order.R
import com.syvolio.order.activity.qrcode.CaptureActivity
import com.syvolio.order.dialog.ChangePriceDialog
import com.syvolio.order.dialog.ProductSelectListDialog
import io.reactivex.Flowable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registers the activity under this route path so ARouter can navigate to it by path.
 */
@Route(path = "/order/product/MaterialListActivity")
class MaterialListActivity : BaseActivity() {

    /**
     * The five batch-mode codes. choseType 0 means no batch mode and is restored by
     * setCheckedType(false).
     */
    val CHOSETYPE_PRINT = 1//打印
    val CHOSETYPE_OPEN = 2//启用
    val CHOSETYPE_STOP = 3//停用
    val CHOSETYPE_CLASSIFY = 4//批量分类
    val CHOSETYPE_CHANGE_PRICE = 5// 批量调价
    /**
     * Current batch mode, read by the btn_ok handler, setCheckedType, checkNeedSearchData and
     * getReq.
     */
    var choseType = 0
    var mAdapter = MaterialListItemAdapter(1)
    /**
     * Sort field sent to the server. Only the two header buttons change it, to "gmtCreate" or
     * "manufacturerCode". It starts on gmtCreate descending, which matches the down arrow that
     * initView puts on tv_time.
     */
    var sortColumn = "gmtCreate"
    /**
     * Comma-joined category ids from the filter dialog. getReq splits them back into a list and
     * omits the key when the string is empty.
     */
    var categoryIds = ""
    /**
     * Any value other than "1" or "2" makes getReq derive isEnable from choseType. Filter entries
     * whose parentId is "8810" overwrite this field.
     */
    var productType = "1"   //商品类型（1：启用，2：停用）
    /**
     * Next page to request. It is reset to 1 on a first-page load and incremented only after a
     * response with non-null data.
     */
    var pageNo = 1
    var search = ""
    /**
     * Set by the select-all checkbox. While true, searchData marks every newly loaded row as
     * checked.
     */
    var choseAll = false
    /**
     * Stamped by getReq each time a request is built. The text watcher uses it to skip a delayed
     * search when the text has not changed since then.
     */
    var lastSearchData: String = ""
    var lastSearchTime: Long = 0
    lateinit var popWin: MenuPopWin
    var startTime: String? = null
    var endTime: String? = null
    /**
     * Posts the delayed search from the text watcher. The no-argument Handler binds to the looper
     * of the thread that constructs the activity.
     */
    var handler = Handler()
    var asc = false // false 降序    true 升序
    /**
     * Rows checked through the adapter's check listener, newest first. It outlives page reloads,
     * so searchData and refreshBottomNum rebuild each row's isChecked from it by goodsId. Print,
     * classify and the selection dialog read it. Enable, disable and price change read the
     * adapter's isChecked flags instead.
     */
    private val selectData = ArrayList<ProductBeanNew>()
    lateinit var filterDatePicker: FilterDatePicker
    /**
     * Filter dialog. setFilterData builds it on first use and rebuilds it once the supplier and
     * category lists have loaded.
     */
    var dialog: BaseFilterListDialog? = null
    /**
     * Supplier id chosen in the filter. getFilter resets it to null before reading the chosen
     * entries, so leaving no supplier selected clears it.
     */
    var selectSupplierId: String? = null
    /**
     * Flipped by action_price. It is copied into the adapter and passed to the detail screen.
     */
    var closeCostPrice = false
    val SCAN_REQUEST = 102
    val BACK_CODE = 1000
    /**
     * Created on the first price change and only shown again afterwards, so its confirm callback
     * is registered once.
     */
    var changePriceDialog: ChangePriceDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_product_list
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "物料列表"
        findViewById<TextView>(R.id.tv_right).text = "新增"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(), com.syvolio.core.R.color.color_7468F2))
        ViewUtil.setLeftDraw(findViewById<TextView>(R.id.tv_right), R.mipmap.ic_blue_add, 5)
    }

    /**
     * popWin must exist before initClickListener attaches its item listener. tv_time gets the down
     * arrow to match the default descending sort.
     */
    override fun initView() {
        super.initView()
        popWin = MenuPopWin(mContext)
        initRecycler()
        setTypeDown(findViewById<TextView>(R.id.tv_time))
        initClickListener()
    }

    override fun onResume() {
        super.onResume()
        // The global flag is cleared before reloading, so each time it is set it causes exactly
        // one first-page reload here.
        if (Constants.NEED_REFRESH_H5PAGE) {
            Constants.NEED_REFRESH_H5PAGE = false
            searchData(true)
        }
    }

    private fun initClickListener() {
        // Print and classify act on selectData. Enable, disable and price change instead collect
        // the checked adapter rows into comma-joined goodsIds; for example, checked rows A and C
        // give "A,C".
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            if (choseType == CHOSETYPE_PRINT) {//打印
                printProductSKUCode()
            } else if (choseType == CHOSETYPE_CLASSIFY) {//批量分类
                jumpToClassifySelect()
            } else if (choseType == CHOSETYPE_OPEN || choseType == CHOSETYPE_STOP || choseType == CHOSETYPE_CHANGE_PRICE) {
                // An empty adapter list produces the same toast as a list with no checked row.
                if (mAdapter.getData() != null && mAdapter.getData().size > 0) {
                    val stringBuffer = StringBuffer()
                    for (pbn in mAdapter.getData()) {
                        if (pbn.isChecked) {
                            if (stringBuffer.isEmpty()) {
                                stringBuffer.append(pbn.goodsId)
                            } else {
                                stringBuffer.append(",").append(pbn.goodsId)
                            }
                        }
                    }
                    if (stringBuffer.isEmpty()) {
                        ToastUtils.showToast("请先选择商品")
                        return@setOnClickListener
                    }
                    if (choseType == CHOSETYPE_OPEN || choseType == CHOSETYPE_STOP) {//启用 停用
                        changeProductStatus(stringBuffer.toString())
                    } else if (choseType == CHOSETYPE_CHANGE_PRICE) {
                        getPriceTypeList(stringBuffer.toString())
                    }
                } else {
                    ToastUtils.showToast("请先选择商品")
                }
            }

        }
        // Only presses by the user get past the isPressed check, so setting isChecked from code
        // (as resetDefStatus does) is ignored here. The handler checks every loaded row and sets
        // choseAll so later pages arrive checked, but it does not add anything to selectData.
        findViewById<CheckBox>(R.id.cb_select).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            choseAll = isChecked
            for (pbn in mAdapter.getData()) {
                pbn.isChecked = isChecked
            }
            mAdapter.notifyDataSetChanged()
        }
        // Menu positions 0 to 6 map to add, print, batch enable, batch disable, batch classify,
        // batch price change and the log list. Each batch mode sets choseType before
        // setCheckedType redraws the bottom bar.
        popWin.setBtnTopListener(object : MenuPopWin.OnItemClickListener {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> {//新增
                        if (!Constants.rolePermissionData.contains(RolePermission.PRODUCT_ADD)) {
                            ToastUtils.showToast("暂无此权限")
                            return
                        }
                        JumpUtil.jumpProductAddActivityH5()
                    }
                    1 -> {//打印
                        choseType = CHOSETYPE_PRINT
                        showPrintChoseDialog()
                    }
                    2 -> {//批量启用
                        choseType = CHOSETYPE_OPEN
                        setCheckedType(true)
                        checkNeedSearchData()
                    }
                    3 -> {
                        choseType = CHOSETYPE_STOP

                        if (!Constants.rolePermissionData.contains(RolePermission.PRODUCT_STOP)) {
                            ToastUtils.showToast("暂无此权限")
                            return
                        }
                        setCheckedType(true)
                        checkNeedSearchData()
                    }
                    4 -> {//批量分类
                        choseType = CHOSETYPE_CLASSIFY
                        setCheckedType(true)
                    }
                    // Price-change mode keeps the current list and does not reload it.
                    5 -> {
                        choseType = CHOSETYPE_CHANGE_PRICE
                        setCheckedType(true)
                    }
                    6 -> {
                        JumpUtil.jumpOrderLogList(4)
                    }
                }
                popWin.dismiss()
            }
        })
        // Hands the current productType to the menu before showing it under iv_more.
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            popWin.setChangeStatus(productType)
            popWin.showAsDropDown(findViewById<ImageView>(R.id.iv_more), 0, 0, Gravity.LEFT)
        }
        // Leaves batch mode. resetDefStatus sets choseType back to 0, so checkNeedSearchData
        // reloads only when no status filter is set.
        findViewById<TextView>(R.id.action_bar).setOnClickListener {
            resetDefStatus()
            checkNeedSearchData()
        }
        // Every edit updates search. If 501 to 999 ms have passed since the last request was
        // built, the search runs at once. Otherwise any pending post is cancelled and a search
        // runs 500 ms later, but only if the text differs from lastSearchData. For example, an
        // edit 700 ms after the last request searches immediately; an edit after 200 ms waits.
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                if (!s.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.action_clean).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.action_clean).visibility = View.GONE
                }
                search = s.toString().trim()
                val span: Long = System.currentTimeMillis() - lastSearchTime
                if (span in 501..999) {//搜索结果不验证
                    searchData(true)
                } else {
                    // Passing null removes every pending runnable on this handler, so only the
                    // post from the latest edit can fire.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        if (lastSearchData != search) {
                            searchData(true)
                        }
                    }, 500)
                }
            }
        })
        // Clearing the text fires the watcher above, which hides this icon and searches with an
        // empty term.
        findViewById<ImageView>(R.id.action_clean).setOnClickListener {
            findViewById<EditText>(R.id.et_search).setText("")
        }
        findViewById<TextView>(R.id.tv_type).setOnClickListener {
            showDialog()
        }
        // Tapping the active sort column flips its direction (descending, then ascending, then
        // descending again). Coming from the code sort always starts descending. needShowDays is
        // on only for the time sort.
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            mAdapter.needShowDays = true
            if (sortColumn == "gmtCreate") {
                if (asc)
                    setTypeDown(findViewById(R.id.tv_time))
                else
                    setTypeUp(findViewById(R.id.tv_time))
            } else {//重置为降序
                setTypeDown(findViewById(R.id.tv_time))
            }
            sortColumn = "gmtCreate"
            // The other header goes back to the neutral arrow so that only one column shows a
            // direction.
            setTypeDef(findViewById(R.id.tv_code))
            searchData(true)
        }
        findViewById<TextView>(R.id.tv_code).setOnClickListener {//库存编号---厂家号
            mAdapter.needShowDays = false
            if (sortColumn == "manufacturerCode") {
                if (asc)
                    setTypeDown(findViewById(R.id.tv_code))
                else
                    setTypeUp(findViewById(R.id.tv_code))
            } else {//重置为降序
                setTypeDown(findViewById(R.id.tv_code))
            }
            sortColumn = "manufacturerCode"
            setTypeDef(findViewById(R.id.tv_time))
            searchData(true)
        }
        findViewById<TextView>(R.id.select_pro_num).setOnClickListener {
            showProductSelectDialog()
        }
        findViewById<ImageView>(R.id.action_scan).setOnClickListener {
            jumpCaptureActivity()
        }
        // The icon and colour are chosen for the state being switched to, and only then is the
        // flag flipped. For example, with closeCostPrice false the text turns grey with the closed
        // icon, and the flag becomes true.
        findViewById<TextView>(R.id.action_price).setOnClickListener {
            var drawable = resources.getDrawable(R.mipmap.ic_price_close)
            var color = UIUtils.getColor(GlobalApplication.getContext(), R.color.color_999999)
            if (closeCostPrice) {
                drawable = resources.getDrawable(R.mipmap.ic_price_open)
                color = UIUtils.getColor(GlobalApplication.getContext(), R.color.colorPrimaryMps)
            }
            findViewById<TextView>(R.id.action_price).setTextColor(color)
            findViewById<TextView>(R.id.action_price).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            closeCostPrice = !closeCostPrice
            mAdapter.closeCostPrice = closeCostPrice
            mAdapter.notifyDataSetChanged()
        }
        /*新增物料*/
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // Permission here comes from MpsUtils.hasPermissionCheck, not from a direct lookup in
            // Constants.rolePermissionData.
            if (!MpsUtils.hasPermissionCheck(RolePermission.FACTORY_MATTER_ADD)) {
                ToastUtils.showToast("暂无此权限")
                return@setOnClickListener
            }
            JumpUtil.jumpMatterAddActivityH5()

        }
    }

    /**
     * Each entry in rejects is the message for the permission at the same position in permissions.
     */
    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    private fun jumpCaptureActivity() {
        CaptureActivity.startForResult(this, SCAN_REQUEST)
    }

    /**
     * A scan result is looked up with productIdScanSearch, and the detail screen opens with the
     * returned id under BACK_CODE. When that screen returns RESULT_OK, the first page is reloaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SCAN_REQUEST) {
            if (resultCode == RESULT_OK) {
                // This local value shadows the resultCode parameter and holds the scanned text.
                val resultCode: String? = data?.getStringExtra("SCAN_RESULT")
                if (!resultCode.isNullOrEmpty()) {
                    showLoadingDialog()
                    val flowable = MyRetrofit.create.productIdScanSearch(resultCode).compose(RxSchedulers.compose())
                    flowable.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                        hideLoadingDialog()
                        // If the response data is null, the detail screen is opened with an empty
                        // id.
                        JumpUtil.jumpProductDetailActivity(this, it.data as String? ?: "", closeCostPrice, BACK_CODE)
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

    /**
     * Reloads the first page only when productType is empty and the mode is enable, disable or
     * none, and reports whether it did. In that state getReq sends isEnable false in enable mode
     * and isEnable true in disable mode, so each mode lists the goods it can change.
     */
    fun checkNeedSearchData(): Boolean {
        if (productType.isEmpty() && (choseType == CHOSETYPE_OPEN || choseType == CHOSETYPE_STOP || choseType == 0)) {
            searchData(true)
            return true
        }
        return false
    }

    /**
     * 弹出选择dialog
     */
    fun showPrintChoseDialog() {
        // The sheet cannot be dismissed by cancelling or by touching outside it. The first item
        // turns on per-goods selection if PRODUCT_PRINT is granted; the second item leaves for the
        // warehouse list.
        ActionSheetDialog(mContext)
            .builder()
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .addSheetItem("按商品打印", ActionSheetDialog.SheetItemColor.Blue
            ) {
                if (!Constants.rolePermissionData.contains(RolePermission.PRODUCT_PRINT)) {
                    ToastUtils.showToast("暂无此权限")
                    return@addSheetItem
                }
                setCheckedType(true)
            }.addSheetItem("按进货单打印", ActionSheetDialog.SheetItemColor.Blue
            ) {
                JumpUtil.warehouseListActivity(true)
            }.show()
    }

    /**
     * 展示已选择的商品
     */
    fun showProductSelectDialog() {
        // Does nothing when the selection is empty. The first callback resyncs the row check marks
        // from selectData. On confirm, print mode only shows a toast, classify mode jumps to
        // category selection, and other modes do nothing.
        if (selectData.isNotEmpty()) {
            ProductSelectListDialog(mContext).showDialog(selectData, choseType, {
                refreshBottomNum(true)
            }) {//确认
                if (selectData.isEmpty()) {
                    ToastUtils.showToast("请先选择商品")
                } else {
                    if (choseType == CHOSETYPE_PRINT) {//打印商品、进货单
                        //需要绑定云盒
                        ToastUtils.showToast("请先绑定云盒")
                    } else if (choseType == CHOSETYPE_CLASSIFY) {
                        jumpToClassifySelect()
                    }
                }
            }
        }
    }

    /**
     * 打印商品SKU条码
     */
    fun printProductSKUCode() {
        // Sends the selected goodsIds and receives printer data for them. Each returned item gets
        // unitPrice from its price and picUrl from the picture of the selected row with the same
        // goodsId. A null goodsId becomes the "" key, and duplicate ids keep the picture of the
        // last one.
        if (selectData.isEmpty()) {
            ToastUtils.showToast("请先选择商品")
        } else {
            showLoadingDialog()
            val pds = java.util.ArrayList<String>()
            val picHashMap = HashMap<String, String?>()
            for (pbn in selectData) {
                pds.add(pbn.goodsId ?: "")
                picHashMap[pbn.goodsId ?: ""] = pbn.picUrl
            }
            val map = HashMap<String, java.util.ArrayList<String>>()
            map["goodsIds"] = pds
            val flowable = MyRetrofit.create.getProductListSkuPrinterInfo(map as HashMap<String, Any>).compose(RxSchedulers.compose())
            flowable.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({ list ->
                hideLoadingDialog()
                for (pbn in list) {
                    pbn.unitPrice = pbn.price ?: ""
                    pbn.picUrl = picHashMap[pbn.goodsId ?: ""].toString()
                }
                JumpUtil.WarehouseProductPrintActivity(list, true)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
        }
    }

    /**
     * 跳转批量分类
     */
    private fun jumpToClassifySelect() {
        // The category picker receives the goodsIds of selectData, in selection order (newest
        // first).
        if (selectData.isEmpty()) {
            ToastUtils.showToast("请先选择商品")
        } else {
            val ids = ArrayList<String?>()
            for (pbn in selectData) {
                ids.add(pbn.goodsId)
            }
            JumpUtil.jumpSelectClassifyAcitivity(ids as ArrayList<String>)
        }
    }

    /*重置为默认*/
    private fun resetDefStatus() {
        // Selection and row flags are cleared before setCheckedType(false), which sets choseType
        // to 0 and redraws the adapter. The checkbox's listener ignores the isChecked set here
        // because the change is not a press.
        selectData.clear()
        choseAll = false
        findViewById<CheckBox>(R.id.cb_select).isChecked = false
        for (pbn in mAdapter.getData()) {
            pbn.isChecked = false
        }
        setCheckedType(false)
    }

    /**
     * Price types are cached as JSON under KEY_PRICETYPE. When the cached string is present, it is
     * parsed and no request is made; when it is empty, initPriceType fetches the types and writes
     * the cache.
     */
    private fun getPriceTypeList(datas: String) {
        val priceTypeStr = SpUtils.getString(mContext, "KEY_PRICETYPE")
        if (priceTypeStr.isNotEmpty()) {
            // The closure supplies the generic ArrayList<PriceTypeItem> type to Gson.
            val fromJson = Gson().fromJson<ArrayList<PriceTypeItem>>(priceTypeStr, MaterialListActivityGetPriceTypeListTypeClosure().type)
            priceTypeList = fromJson
            showChangePriceDialog(datas)
        } else {
            initPriceType(datas)
        }
    }

    private fun initPriceType(datas: String) {
        showLoadingDialog()
        val flowable = MyRetrofit.create.getPrictTypeData().compose(RxSchedulers.compose())
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
            hideLoadingDialog()
            // The cache is written with fastjson and read back with Gson in getPriceTypeList.
            val priceJson = JSON.toJSON(it).toString()
            SpUtils.saveString(mContext, "KEY_PRICETYPE", priceJson)
            priceTypeList = it
            showChangePriceDialog(datas)
        }, {
            hideLoadingDialog()
            ToastUtils.showToast(it.message)
        })
    }

    /**
     * Must be assigned by getPriceTypeList or initPriceType before showChangePriceDialog reads it.
     */
    lateinit var priceTypeList: ArrayList<PriceTypeItem>
    /**
     * Held in a field because the dialog callback is registered only once and must see the latest
     * ids. For example, a second batch "B,D" replaces "A,C" before show().
     */
    var choseData = ""
    private fun showChangePriceDialog(datas: String) {
        choseData = datas
        if (changePriceDialog == null) {
            changePriceDialog = ChangePriceDialog(mContext).also {
                // Types 1 and 2 send an absolute price. Any other type sends bigDecimalType and
                // pricePercentage. updateIds is the comma-split id list. On success the dialog
                // closes and the first page reloads.
                it.showDialog(priceTypeList) { data ->
                    val hashMap = HashMap<String, Any?>()
                    hashMap["updateIds"] = choseData.split(",")
                    hashMap["priceTypeIds"] = data?.priceTypeIds
                    hashMap["priceTypeId"] = data?.priceTypeId
                    hashMap["type"] = data?.type
                    if (data?.type == 1 || data?.type == 2) {
                        hashMap["price"] = data?.price
                    } else {
                        hashMap["bigDecimalType"] = data?.bigDecimalType
                        hashMap["pricePercentage"] = data?.pricePercentage
                    }
                    showLoadingDialog()
                    val flowable = MyRetrofit.create.changeProductPrice(hashMap as HashMap<String, Any>).compose(RxSchedulers.compose())
                    flowable.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                        hideLoadingDialog()
                        changePriceDialog?.dismiss()
                        searchData(true)
                    }, {
                        hideLoadingDialog()
                        ToastUtils.showToast(it.message)
                    })
                }
            }
        } else {
            // The reused dialog keeps the price-type list it was first shown with.
            changePriceDialog?.show()
        }
    }

    /**
     * 启用or停用
     */
    private fun changeProductStatus(datas: String) {
        // The confirm text switches on one character for disable versus enable. The request sends
        // status 0 for disable and 1 for enable. On success the changed rows are removed from the
        // list without a reload.
        val changeStatus = if (choseType == CHOSETYPE_STOP) "停" else "启"
        PSMsgDialog(mContext).setTitle("${changeStatus}用确认").setMsg("是否确认${changeStatus}用？").setLeft("返回").setRight("确认${changeStatus}用").setBtnOkListener_2(object : BtnMsgOkListener {
            override fun onBtnOkClick() {
                val hashMap = HashMap<String, Any>()
                if (choseType == CHOSETYPE_STOP) {
                    hashMap["status"] = 0
                } else {
                    hashMap["status"] = 1
                }
                hashMap["goodsIds"] = datas.split(",")
                showLoadingDialog()
                val flowable = MyRetrofit.create.changeProductStatus(hashMap).compose(RxSchedulers.compose())
                rxManager.subscribe(flowable.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), "操作成功")
                    deleteListItem(datas)
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                }))
            }

            override fun onBtnCancelClick() {}
        }).setCancelable(false).show()
    }

    /**
     * 移除已变更启停状态的商品
     */
    fun deleteListItem(goodsIds: String) {
        // Removes rows through an iterator so the list can be changed while it is walked. A null
        // goodsId is compared as "". selectData is left unchanged.
        val ids = goodsIds.split(",")
        val iterator = mAdapter.getData().iterator()
        while (iterator.hasNext()) {
            if (ids.contains(iterator.next().goodsId ?: "")) {
                iterator.remove()
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Sets asc as a side effect. Callers set sortColumn afterwards and then search.
     */
    fun setTypeDown(textView: TextView) {
        asc = false
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.icon_sequence_down), null)
    }

    fun setTypeUp(textView: TextView) {
        asc = true
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.icon_sequence_up), null)
    }

    /**
     * Changes only the icon and leaves asc as it is.
     */
    fun setTypeDef(textView: TextView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.icon_sequence_def), null)
    }

    /**
     * With true, the bottom bar appears. Enable and disable show the select-all checkbox; the
     * other modes show the selected-count label, with an arrow only in classify mode. The button
     * label follows the mode. With false, everything is hidden and choseType returns to 0. Both
     * paths update the adapter's checkbox flag and redraw it.
     */
    fun setCheckedType(showCheckBox: Boolean) {
        if (showCheckBox) {//显示checkbox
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
                    var drawable = ContextCompat.getDrawable(this, R.mipmap.ic_order_up)
                    findViewById<TextView>(R.id.select_pro_num).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                }
                findViewById<TextView>(R.id.select_pro_num).text = "已选：" + selectData.size
            }
            findViewById<TextView>(R.id.action_bar).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_more).visibility = View.INVISIBLE
            if (choseType == CHOSETYPE_PRINT) {// 打印
                findViewById<Button>(R.id.btn_ok).text = "打印"
            } else if (choseType == CHOSETYPE_OPEN) {//批量 启用
                findViewById<Button>(R.id.btn_ok).text = "启用"
            } else if (choseType == CHOSETYPE_STOP) {//批量 停用
                findViewById<Button>(R.id.btn_ok).text = "停用"
            } else if (choseType == CHOSETYPE_CLASSIFY) {
                findViewById<Button>(R.id.btn_ok).text = "确定"
            } else if (choseType == CHOSETYPE_CHANGE_PRICE) {
                findViewById<Button>(R.id.btn_ok).text = "批量调价"
            }
        } else {//恢复默认
            findViewById<Button>(R.id.btn_ok).visibility = View.GONE
            findViewById<CheckBox>(R.id.cb_select).visibility = View.GONE
            findViewById<TextView>(R.id.action_bar).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_more).visibility = View.GONE
            choseType = 0
        }
        mAdapter.showCheckBox = showCheckBox
        mAdapter.notifyDataSetChanged()
    }

    private fun initRecycler() {
        val decoration = DefaultSpaceItemDecoration(UIUtils.getDimens(GlobalApplication.getContext(), R.dimen.dp_12))
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        (findViewById<RecyclerView>(R.id.rv_list).itemAnimator as SimpleItemAnimator).changeDuration = 0
        mAdapter.setEmptyView(R.layout.mps_page_empty, findViewById<RecyclerView>(R.id.rv_list) as ViewGroup)

        // Load-more requests the page held in pageNo, which the previous success already advanced.
        mAdapter.setOnLoadMoreListener(  {
            searchData(false)
        }, findViewById<RecyclerView>(R.id.rv_list))
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_pic) {
                val pbn = adapter.data[position] as ProductBeanNew
                val picUrls = pbn.picUrls
                PicDialog(mContext, picUrls = picUrls).setName(pbn.goodsName).setCode(pbn.manufacturerCode).show()
            }
        }
        // While btn_ok is visible (batch mode), tapping a row does nothing. Otherwise the row
        // opens its detail screen under BACK_CODE.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (findViewById<Button>(R.id.btn_ok).visibility == View.VISIBLE) {

            } else {
                val goodId = (adapter.data[position] as ProductBeanNew).goodsId
                JumpUtil.jumpProductDetailActivity(this, goodId ?: "", closeCostPrice, BACK_CODE, false)
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        // Load-more is switched off before the pull-to-refresh reload.
        findViewById<SwipeRefreshLayout>(R.id.srl_list).setOnRefreshListener {
            mAdapter.setEnableLoadMore(false)
            searchData(true)
        }
        // Checking a row sets its print copies from the print settings and puts it first in
        // selectData. Unchecking removes the last entry with the same goodsId. Checking adds
        // without looking for an existing entry.
        mAdapter.setCheckChangeListener { bean ->
            if (bean.isChecked) {
                bean.copies = PrintSetUtils.getSkuPrintCount()
                selectData.add(0, bean)
            } else {
                val index = selectData.indexOfLast { it.goodsId == bean.goodsId }
                if (index >= 0) {
                    selectData.removeAt(index)
                }
            }
            refreshBottomNum(false)
        }
    }

    /**
     * With isNotify true, each row's isChecked is recomputed by comparing its goodsId against
     * every entry of selectData, and the whole range is redrawn with a payload. The count label is
     * updated in both cases.
     */
    private fun refreshBottomNum(isNotify: Boolean) {
        if (isNotify) {
            for (pbn in mAdapter.getData()) {
                pbn.isChecked = false
                for (pbn1 in selectData) {
                    if (pbn1.goodsId == pbn.goodsId) {
                        pbn.isChecked = true
                    }
                }
            }
            mAdapter.notifyItemRangeChanged(0, mAdapter.getData().size, mAdapter.getData())
        }
        findViewById<TextView>(R.id.select_pro_num).text = "已选：" + selectData.size
    }

    /**
     * Loads the first page and, in parallel, the data for the filter dialog.
     */
    override fun initData() {
        super.initData()
        searchData(true)
        getClassifyAndSuppliers()
    }

    var dataSupplier: MutableList<BaseFilterDataBean> = mutableListOf()
    var dataCustomize: MutableList<BaseFilterMultipleItem> = mutableListOf()

    private fun getClassifyAndSuppliers() {
        // zip waits for both the categories and up to 1000 enabled suppliers. Suppliers get
        // 1-based positions and parent id "8811", which getFilter later matches. The combiner
        // returns an empty placeholder list, and success rebuilds the dialog.
        val request = Flowable.zip(MyRetrofit.create.getClassifyList(), MyRetrofit.create.getSuppliers(HashMap<String, Any>().apply {
            this["pageNo"] = "1"
            this["pageSize"] = "1000"
            this["isEnable"] = true
        }), { t1, t2 ->
            t2.list?.forEachIndexed { index, it ->
                dataSupplier.add(BaseFilterDataBean(index + 1, it.name, "8811", it.id))
            }
            for (value in t1) {
                // A category with null children adds nothing. A category with 3 children adds a
                // type 1 header holding the count 3, then three type 2 items indexed 0 to 2.
                value.children?.let { BaseFilterMultipleItem(1, it.size, BaseFilterDataBean(value.name, value.id)) }?.let { dataCustomize.add(it) }
                value.children?.forEachIndexed { i, b -> dataCustomize.add(BaseFilterMultipleItem(2, BaseFilterDataBean(i, b.name, value.id, b.id, false, true))) }
            }
            arrayListOf<Any>()
        }).compose(RxSchedulers.compose())
        rxManager.subscribe(request.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
            setFilterData(true)
        }, {
            ToastUtils.showToast(GlobalApplication.getContext(), it.message)
        }))
    }

    fun showDialog() {
        setFilterData()
        // setFilterData runs first so the dialog exists before it is shown.
        dialog?.showDialog()
    }

    private fun initDatePicker(startDate: String?, endDate: String?) {
    }

    fun setFilterData(isSetData: Boolean = false) {
        // isSetData forces a rebuild so the dialog picks up the lists loaded after it was first
        // created.
        if (dialog == null || isSetData) {
            dialog = BaseFilterListDialog(this).initDialog().showTimeSelect().setCommodityStatus().setSuppler(dataSupplier)
                .setCustomizeList(dataCustomize)
                .setItemClick(object : BaseFilterListDialog.FilterDialogCallback {
                    override fun selectTime(startTime: String, endTime: String) {
                        initDatePicker(startTime, endTime)
                    }

                    // Stores the dates and clears the supplier, then sorts the chosen entries by
                    // parentId: "8810" sets productType, "8811" sets the supplier (the last one
                    // wins), and any other parentId is joined into categoryIds, for example "x,y".
                    // productType keeps its old value when no "8810" entry is chosen.
                    override fun getFilter(startDate: String, endDate: String, backList: MutableList<BaseFilterDataBean>) {
                        this@MaterialListActivity.startTime = startDate
                        this@MaterialListActivity.endTime = endDate
                        var classifyId = ""
                        selectSupplierId = null
                        for (bean in backList) {
                            if (bean.parentId == "8810") {
                                productType = bean.childId
                            } else if (bean.parentId == "8811") {
                                selectSupplierId = bean.childId
                            } else {
                                if (classifyId.isEmpty()) {
                                    classifyId = bean.childId
                                } else {
                                    classifyId = classifyId + "," + bean.childId
                                }
                            }
                        }
                        categoryIds = classifyId
                        searchData(true)
                    }

                })
        }
    }

    /**
     * A first-page load resets pageNo and shows the loading dialog; load-more keeps pageNo. Null
     * data empties the list on a first-page load or stops load-more otherwise. Non-null rows are
     * prepared, then they replace or extend the list, and pageNo advances.
     */
    fun searchData(isFirst: Boolean) {
        if (isFirst) {
            pageNo = 1
            showLoadingDialog()
        }
        val request = getReq()
        val flowable = MyRetrofit.create.getProductList(request).compose(RxSchedulers.compose())
        rxManager.subscribe(
            flowable.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({ data: ResultData<ProductBeanNew>?->
                hideLoadingDialog()
                // Stops early when the refresh layout can no longer be found.
                if (findViewById<SwipeRefreshLayout>(R.id.srl_list) == null) {
                    return@subscribe
                }
                findViewById<SwipeRefreshLayout>(R.id.srl_list).isRefreshing = false
                if (data == null) {
                    if (isFirst) {
                        mAdapter.setNewData(null)
                    } else {
                        mAdapter.setEnableLoadMore(false)
                    }
                } else {
                    data.list?.forEach {
                        // Puts a cost-price entry at the front of each row's price list. With the
                        // cost-price sensitivity granted, a null or empty costPrice shows "" and
                        // any other value goes through MpsUtils.changeValue. Without it, the entry
                        // shows "***".
                        it.priceList.add(0, PriceTypeItem(name = "采购价", price = if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) if (it.costPrice.isNullOrEmpty()) "" else MpsUtils.changeValue(it.costPrice) else "***"))//最前添加一条
                    }

                    //重新设置选中状态
                    if (choseAll) {
                        data.list?.forEach {
                            it.isChecked = choseAll
                        }
                    } else {
                        data.list?.forEach {
                            it.isChecked = false
                            selectData.forEach { sbn ->
                                if (sbn.goodsId == it.goodsId) {
                                    it.isChecked = true
                                }
                            }
                        }
                    }
                    if (isFirst) {
                        mAdapter.setNewData(data.list)
                    } else {
                        data.list?.let { mAdapter.addData(it) }
                    }
                    // For example, with a page size of 20, a page of 12 rows ends paging, while a
                    // full page of 20 allows another load.
                    if ((data.list?.size ?: 0) < Constants.pageSize) {
                        mAdapter.setEnableLoadMore(false)
                    } else {
                        mAdapter.loadMoreComplete()
                    }
                    pageNo++
                }
            }, {
                hideLoadingDialog()
                findViewById<SwipeRefreshLayout>(R.id.srl_list).isRefreshing = false
                // A failed page is marked as failed and pageNo is not advanced, so a retry asks
                // for the same page.
                if (!isFirst) mAdapter.loadMoreFail()
                ToastUtils.showToast(it.message)
            }))
    }

    /**
     * Also stamps lastSearchData and lastSearchTime, which the search text watcher reads.
     */
    private fun getReq(): HashMap<String, Any> {
        val request: HashMap<String, Any> = HashMap()
        request["goodsType"] = 1
        request["pageNo"] = pageNo
        request["pageSize"] = Constants.pageSize
        request["asc"] = asc//是否升序true,升序，false 没有是降序（默认是降序）
        if (categoryIds.isNotEmpty()) {
            request["categoryIds"] = categoryIds.split(",")
        }
        if (!selectSupplierId.isNullOrEmpty()) {
            request["supplierId"] = selectSupplierId.toString()
        }
        request["searchParam"] = search
        lastSearchData = search
        lastSearchTime = System.currentTimeMillis()
        request["sortColumn"] = sortColumn
        // "1" sends isEnable true and "2" sends false. Any other value sends isEnable false in
        // enable mode, true in disable mode, and omits the key otherwise.
        if (productType == "1") {
            request["isEnable"] = true
        } else if (productType == "2") {
            request["isEnable"] = false
        } else {
            if (choseType == CHOSETYPE_OPEN) {//启用
                request["isEnable"] = false
            } else if (choseType == CHOSETYPE_STOP) {//停用
                request["isEnable"] = true
            }
        }
        if (!startTime.isNullOrEmpty()) {
            request["startTime"] = startTime.toString()
        }
        if (!endTime.isNullOrEmpty()) {
            request["endTime"] = endTime.toString()
        }

        return request
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEvent(event: EventRefreshProlist) {
        // Leaves batch mode and reloads the first page whenever another screen posts this event.
        resetDefStatus()
        searchData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: StartOrderPageEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshItemEvent(event: RefreshProductListEvent) {
        // Finds the last row with the event's id and returns if there is none. With no status
        // filter, the row's isEnable is flipped in place; with a filter, the row no longer matches
        // it and is removed.
        if (event.isDelete) {
            var index = -1
            val size = mAdapter.getData().size
            for (i in 0 until size) {
                val mpsProductBean = mAdapter.getData()[i]
                if (TextUtils.equals(mpsProductBean.goodsId, event.id)) {
                    index = i
                }
            }
            if (index < 0) {
                return
            }
            //未按状态筛选时切换启停状态，否则从列表移除
            if (productType.isEmpty()) {
                mAdapter.getData()[index].isEnable = !mAdapter.getData()[index].isEnable
                mAdapter.notifyItemChanged(index, mAdapter.getData()[index])
            } else {
                mAdapter.remove(index)
            }
        } else {
            val item = event.item
            if (item != null) {
                var index = -1

                val size = mAdapter.getData().size
                for (i in 0 until size) {
                    val mpsProductBean = mAdapter.getData()[i]
                    if (TextUtils.equals(mpsProductBean.goodsId, event.id)) {
                        // The event item's manufacturerCode, goodsName, picUrl and supplier must
                        // be non-null, because the !! operator throws a NullPointerException
                        // otherwise. costPrice falls back to "".
                        mpsProductBean.manufacturerCode = item.manufacturerCode!!
                        mpsProductBean.goodsName = item.goodsName!!
                        mpsProductBean.picUrl = item.picUrl!!
                        mpsProductBean.supplier = item.supplier!!
                        mpsProductBean.priceList = item.priceList
                        mpsProductBean.costPrice = item.costPrice ?: ""
                        index = i
                    }
                }
                if (index >= 0) mAdapter.notifyItemChanged(index, mAdapter.getData()[index])
            }

        }
    }
}
