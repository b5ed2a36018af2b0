/*
 * Runs the stock-in screen for a warehouse receiving order. It reads the order from
 * Constants.intentData and lists its SKU rows in a RecyclerView, with a footer that shows planned
 * and real totals. The user picks the supplier, storehouse, employee and time. Supplier and
 * employee come from dialogs filled by 1000-row requests, while storehouses show in a floating
 * card that setSearchPopLocation anchors under the tapped field. Row edits return as a
 * WareHouseSkuEditEvent and are merged by manufacturer code, color and size. On confirm,
 * dealProductList folds a deep copy of the rows by manufacturer code and
 * JumpUtil.warehousingSecondActivity receives the result.
 */
package com.peltafen.main.warehousing

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.warehousing.skuedit.WareHouseSkuEditActivity
import com.peltafen.utils.utils.FileUtils
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.imagechose.ImageSelector
import com.peltafen.view.view.ActionSheetDialog
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.ScanWarehousingFinishEvent
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.data.SupplierBean
import com.syvolio.core.data.WareHouseSkuEditEvent
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.EmployeeChoseDialog
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.dialog.SupplierChoseDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The order object in warehouseOrderData is shared by every step. initData fills it, initAdapter
 * and initListener read it, the pickers and events change it, and btn_confirm copies it out.
 */
@Route(path = "/warehousing/WarehousingStockActivity")
class WarehousingStockActivity<T> : BaseActivity(), View.OnClickListener {
    /**
     * This is the same object held in Constants.intentData, not a copy, so every edit made on this
     * screen also changes that shared reference.
     */
    lateinit var warehouseOrderData: WarehouseOrderData
    /**
     * Rebuilt on every tap of tv_time by initDatePicker, so it is only initialized after the first
     * tap.
     */
    lateinit var customDatePicker: CustomDatePicker
    /**
     * Footer view for the planned total. getFootView assigns it, and it must be set before
     * initAdapter builds the adapter and resetBottomCount writes to it.
     */
    lateinit var tv_plan: TextView
    /**
     * Footer view for the real total. It is handed to WarehousingStockAdapter at construction, so
     * getFootView has to run first.
     */
    lateinit var tv_real: TextView

    /**
     * Backs the floating cv_supplier panel. Its click handler accepts both SupplierBean and
     * StorehouseBean items and routes each to its own field.
     */
    private var searchAdapter: SupplierSearchDataAdapter<T>? = null
    /**
     * Current storehouse, first loaded from MUserManager and then replaced by panel picks.
     * btn_confirm refuses to continue while its id is null or empty.
     */
    private var storeBean: StorehouseBean? = null
    /**
     * Records which field the panel was last anchored to (1 supplier, 2 storehouse, 0 reset). The
     * tv_store branch of onClick uses it to toggle the panel.
     */
    var choseType = 0
    /**
     * Minute-precision pattern shared by the date picker bounds and its start value. Picked times
     * get ":00" appended to form gmtCreate.
     */
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    private lateinit var adapter: WarehousingStockAdapter

    // 选取图片后的处理
    var tempFile: File? = null
    /**
     * Request codes that let onActivityResult tell a camera capture apart from an album pick.
     */
    private val REQUEST_CAPTURE = 100
    private val REQUEST_PICK = 101
    /**
     * The row whose picture was tapped. It must be set before the photo flow starts, because
     * onActivityResult writes the new path into it.
     */
    lateinit var choseItem: ProductBeanNew
    /**
     * Filled from the SpUtils cache or from initPriceType's response. Until one of these happens
     * it stays uninitialized.
     */
    lateinit var priceTypeList: MutableList<PriceTypeItem>
    override fun getLayoutId(): Int {
        return R.layout.activity_warehousing_stock
    }

    /**
     * Loads price types (cached JSON first, network otherwise), takes over the order, defaults the
     * employee to the current user, and shows any notice the order carries.
     */
    override fun initData() {
        super.initData()
        // When the "KEY_PRICETYPE" cache is empty, initPriceType fetches the list once and caches
        // it, so later launches skip the request.
        var priceStr = SpUtils.getString(mContext, "KEY_PRICETYPE")
        if (priceStr.isNotEmpty()) {
            priceTypeList = Gson().fromJson(priceStr, WarehousingStockActivityInitDataTypeClosure().type)
        } else {
            initPriceType()
        }
        // Constants.intentData must hold a WarehouseOrderData before this screen opens, or the
        // cast throws ClassCastException.
        warehouseOrderData = Constants.intentData as WarehouseOrderData
        if (warehouseOrderData.employeeId.isNullOrEmpty()) {
            warehouseOrderData.employeeId = MUserManager.getUserID()
            warehouseOrderData.employeeName = MUserManager.getUserName()
        }
        // The notice dialog cannot be cancelled. Its right button ("继续") keeps the screen open,
        // and the cancel button finishes the activity.
        if (!warehouseOrderData.noticeMsg.isNullOrEmpty()) {
            PSMsgDialog(mContext).setMsg(warehouseOrderData.noticeMsg).setRight("继续").setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                }

                override fun onBtnCancelClick() {
                    finish()
                }

            }).setCancelable(false).show()
        }
    }

    /**
     * Reads warehouseOrderData, so initData must already have run. The storehouse is loaded after
     * initAdapter and initListener, which is why the store label is set last.
     */
    override fun initView() {
        super.initView()


        findViewById<TextView>(R.id.tv_creator).text = warehouseOrderData.employeeName
        initAdapter()
        initListener()
        storeBean = MUserManager.getStorehouse()
        findViewById<TextView>(R.id.tv_store).text = storeBean?.storageName ?: ""
    }

    /**
     * Wires the SKU list, its footer and the floating search panel. getFootView is called before
     * the adapter is built because the adapter constructor needs tv_real.
     */
    private fun initAdapter() {
        //初始化RecycleView
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        val footView: View = getFootView()
        adapter = WarehousingStockAdapter(findViewById<TextView>(R.id.tv_total_cart_num), findViewById<TextView>(R.id.tv_total_money), tv_real)
        // Long press deletes a row through a confirm dialog, but the last remaining row can never
        // be deleted, so the list never becomes empty.
        adapter.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, _, position ->
            if (adapter.data.size == 1) {
                ToastUtils.showToast("最后一个SKU不能删除")
            } else {
                showDeleteDialog(adapter, position)
            }
            true
        }
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, v, position ->
            when (v.id) {
                // OCR-created orders let the user replace the picture with a new photo. All other
                // orders only open a read-only preview of picUrl, name and code.
                R.id.iv_pic -> {
                    choseItem = adapter.data[position] as ProductBeanNew
                    if (warehouseOrderData.fromOCR) {
                        showPicselctorDialog()
                    } else {
                        PicDialog(mContext, choseItem.picUrl).setName(choseItem.goodsName).setCode(choseItem.manufacturerCode).show()
                    }
                }
                // Editing needs RolePermission.PRODUCT_MODIFY in Constants.rolePermissionData.
                // Without it, only a toast is shown.
                R.id.tv_modify -> {
                    if (Constants.rolePermissionData.contains(RolePermission.PRODUCT_MODIFY)) {
                        jumpToModifySku(position)
                    } else {
                        ToastUtils.showToast("暂无相关权限")
                    }
                }
            }
        }
        adapter.setFooterView(footView);
        var count = 0
        // Real quantity starts equal to the planned quantity on every row, and the plan total is
        // their sum; for example, nums 2 and 3 show 5.
        warehouseOrderData.productVos.forEach {
            it.realNum = it.num
            count += it.num
        }
        tv_plan.text = count.toString()
        adapter.setNewData(warehouseOrderData.productVos)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        findViewById<RecyclerView>(R.id.recycle_search).layoutManager = LinearLayoutManager(mContext)
        val divider = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        findViewById<RecyclerView>(R.id.recycle_search).addItemDecoration(divider)
        searchAdapter = SupplierSearchDataAdapter()
        findViewById<RecyclerView>(R.id.recycle_search).adapter = searchAdapter
        // Each pick hides the panel first. A SupplierBean updates the order's supplier name and
        // id, while a StorehouseBean replaces storeBean and is saved to MUserManager for later
        // sessions.
        searchAdapter?.setOnItemClickListener { adapter, _, pos ->
            findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
            when (val item = adapter.data[pos]) {
                is SupplierBean -> {
                    findViewById<TextView>(R.id.tv_supplier).text = item.name
                    warehouseOrderData.supplier = item.name ?: ""
                    warehouseOrderData.supplierId = item.id
                }
                is StorehouseBean -> {
                    findViewById<TextView>(R.id.tv_store).text = item.storageName
                    storeBean = item
                    MUserManager.saveStorehouse(item)
                }
            }

        }
    }

    /**
     * 修改单品
     */
    private fun jumpToModifySku(position: Int) {
        // Sends the row and its current position. The edit screen's reply arrives in skuEditEvent,
        // which relies on that position to find the row to replace.
        val item = adapter.data[position] as ProductBeanNew
        val intent = Intent(mContext, WareHouseSkuEditActivity::class.java)
        intent.putExtra("productBean", item)
        intent.putExtra("position", position)
        startActivity(intent)
    }

    /**
     * 修改此品
     */
    private fun showModifyDialog(adapter: BaseQuickAdapter<Any, BaseViewHolder>, position: Int) {
        // Every row sharing the tapped row's manufacturer code gets the dialog's name, code and
        // goodsId. Picture and price list are replaced only when the dialog returns non-empty
        // values.
        val item = adapter.data[position] as ProductBeanNew
        val code = item.manufacturerCode
        WarehouseProductEditDialog(mContext).setEditTextValue(code, item.goodsName).setBtnOkListener(object : WarehouseProductEditDialog.BtnListener {
            override fun onBtnOkClick(data: ProductBeanNew?) {
                warehouseOrderData.productVos.forEach {
                    if (it.manufacturerCode == code) {
                        it.goodsName = data!!.goodsName
                        it.manufacturerCode = data.manufacturerCode
                        if (data.goodsId.isNullOrEmpty()) {
                            it.goodsId = data.goodsId

                        } else {
                            it.goodsId = data.goodsId

                        }
                        if (!data.picUrl.isNullOrEmpty()){
                            it.picUrl = data.picUrl
                        }
                        if (!data.priceList.isNullOrEmpty()){
                            it.priceList = data.priceList
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }).show()
    }

    private fun showDeleteDialog(adapter: BaseQuickAdapter<Any, BaseViewHolder>, position: Int) {
        // The confirm handling is delegated to WarehousingStockActivityShowDeleteDialogClosure,
        // which gets the adapter, the position captured at long-press time, and this activity.
        PSMsgDialog(mContext).setTitle("温馨提示").setMsg("是否确认删除？").setBtnOkListener_2(WarehousingStockActivityShowDeleteDialogClosure(adapter, position, this)).show()
    }

    /**
     * Recomputes only the planned total, summing num over warehouseOrderData.productVos; realNum
     * is not counted here.
     */
    internal fun resetBottomCount() {

        //统计
        var count = 0
        warehouseOrderData.productVos.forEach {
            count += it.num
        }
        tv_plan?.text = count.toString()
    }

    /**
     * 列表底部统计视图
     */
    private fun getFootView(): View {
        // Inflated with a null parent, so it takes its layout parameters only once the adapter
        // attaches it as the footer.
        val footView = View.inflate(mContext, R.layout.item_scan_warehousing_footer, null)
        tv_plan = footView.findViewById(R.id.tv_plan)
        tv_real = footView.findViewById(R.id.tv_real)
        return footView
    }

    private fun initListener() {
        //是否添加新供应商
        if (warehouseOrderData.supplierId.isNullOrEmpty() && !warehouseOrderData.supplier.isNullOrEmpty()) {
            PSMsgDialog(mContext).setTitle("温馨提示").setMsg("发现新供应商\"${warehouseOrderData.supplier}\"，是否录入供应商列表？").setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    addNewSupplier(warehouseOrderData.supplier!!)
                }

                override fun onBtnCancelClick() {
                    findViewById<TextView>(R.id.tv_supplier).text = ""
                }

            }).setCancelable(false).show()
        }

        //选择供应商
        if (!warehouseOrderData.supplier.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_supplier).isFocusable = false
            findViewById<TextView>(R.id.tv_supplier).text = warehouseOrderData.supplier
        }
        findViewById<TextView>(R.id.tv_supplier).setOnClickListener(this)

        //选择仓库
        findViewById<TextView>(R.id.tv_store).setOnClickListener(this)
        //完成按钮
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        //选择日期
        findViewById<TextView>(R.id.tv_time).setOnClickListener(this)
        //选择员工
        findViewById<TextView>(R.id.tv_creator).setOnClickListener(this)
        //触摸列表时隐藏搜索面板
        findViewById<RecyclerView>(R.id.rv_list).setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
            }
            return@setOnTouchListener false
        }
    }

    /**
     * Posts the single "name" field. On success it stores the server's name and id in the order.
     * On failure it clears the supplier label and toasts the error message.
     */
    private fun addNewSupplier(supplier: String) {
        showLoadingDialog()
        val map: HashMap<String, String> = HashMap(1)
        map["name"] = supplier
        MyRetrofit.createWarehouse.addSupplier(map).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({ data ->
            hideLoadingDialog()
            warehouseOrderData.supplier = data.name ?: ""
            warehouseOrderData.supplierId = data.id
            ToastUtils.showToast(GlobalApplication.getContext(), "新增成功")
        }, { throwable ->
            findViewById<TextView>(R.id.tv_supplier).isFocusable = false
            findViewById<TextView>(R.id.tv_supplier).text = ""
            hideLoadingDialog()
            ToastUtils.showToast(GlobalApplication.getContext(), throwable.message)
            findViewById<TextView>(R.id.tv_supplier).text = ""
        })
    }


    private fun showSelectSupplierPop() {
        findViewById<CardView>(R.id.cv_supplier).visibility = View.VISIBLE
    }

    /**
     * Every click hides the floating panel before the tapped view is handled, so two panels never
     * stack.
     */
    override fun onClick(view: View?) {
        findViewById<CardView>(R.id.cv_supplier).visibility = View.GONE
        when (view?.id) {
            R.id.tv_time -> initDatePicker()
            R.id.tv_supplier -> requestSearchSupplier()
            R.id.tv_creator -> requestSearchEmployee()
            R.id.tv_store -> {
                // Taps alternate: while choseType is 2 the panel was just hidden above and only
                // the flag is reset; otherwise the storehouse list is requested and the panel
                // reopens.
                if (choseType != 2) {
                    getStorehouseManagerData()
                } else {
                    choseType = 0
                }
            }
            R.id.btn_confirm -> {
                // Supplier id is checked before storehouse id, and
                // MpsUtils.checkHasStoragePermission returning true also stops the submit.
                if (warehouseOrderData.supplierId.isNullOrEmpty()) {
                    ToastUtils.showToast("请选择供应商")
                } else if (storeBean?.id.isNullOrEmpty()) {
                    ToastUtils.showToast("请选择仓库")
                } else {
                    if (MpsUtils.checkHasStoragePermission(storeBean?.id)) return
                    // dealProductList works on a deep copy, so the storehouse id, totals, purchase
                    // type and time set here never touch the rows on screen. gmtCreate is still
                    // empty if no time was picked.
                    val data = dealProductList()
                    data.storageId = storeBean?.id
                    data.totalNum = adapter.totalNum
                    data.totalPrice = adapter.totalPrice.toString()
                    data.purchaseType = "1"
                    data.gmtCreate = gmtCreate
                    JumpUtil.warehousingSecondActivity(mContext, data)
                }
            }
            R.id.tv_supplier -> {
                if (!findViewById<TextView>(R.id.tv_supplier).isFocusable) {
                    findViewById<TextView>(R.id.tv_supplier).isFocusable = true
                    findViewById<TextView>(R.id.tv_supplier).isFocusableInTouchMode = true
                    findViewById<TextView>(R.id.tv_supplier).requestFocus()
                    findViewById<TextView>(R.id.tv_supplier).requestFocusFromTouch()
                    findViewById<TextView>(R.id.tv_supplier).findFocus()
                    val inputManager = findViewById<TextView>(R.id.tv_supplier).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.showSoftInput(findViewById<TextView>(R.id.tv_supplier), 0)
                }
            }
        }
    }

    /**
     * Holds the picked time as the picker's minute text plus ":00" for seconds. It stays empty
     * until tv_time is used.
     */
    var gmtCreate: String = ""
    private fun initDatePicker() {
        // The picker range runs from 300 days back to the current moment, and the picker opens on
        // the current time.
        val beginCalendar = Calendar.getInstance()
        beginCalendar.add(Calendar.DAY_OF_YEAR, -300)
        val endCalendar = Calendar.getInstance()
        val now = simpleDateFormat.format(Date())
        customDatePicker = CustomDatePicker(mContext, { time ->
            gmtCreate = "$time:00"
            findViewById<TextView>(R.id.tv_time).text = gmtCreate
        }, simpleDateFormat.format(beginCalendar.time), simpleDateFormat.format(endCalendar.time))
        customDatePicker.setCanShowPreciseTime(true)
        customDatePicker.show(now)
    }

    var supplierDialog: SupplierChoseDialog? = null

    var employeeDialog: EmployeeChoseDialog? = null

    /**
     * Registers a supplier through MyRetrofit.create using name and enable = true. On success it
     * fills the order and label and closes supplierDialog; on error it only shows a toast.
     */
    private fun requestAddAttribute(name: String) {
        val supplierBean = SupplierBean()
        supplierBean.name = name
        supplierBean.enable = true
        MyRetrofit.create.addSupplier(supplierBean).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({ data ->
            warehouseOrderData.supplier = data.name ?: ""
            warehouseOrderData.supplierId = data.id
            findViewById<TextView>(R.id.tv_supplier).text = data.name
            supplierDialog?.dismiss()
        }, { throwable ->
            ToastUtils.showToast(throwable.message)
        })
    }

    /**
     * 按货号合并商品
     */
    private fun dealProductList(): WarehouseOrderData {
        //深拷贝数据
        val warehouseOrderData1 = DeepCopyUtils.copy(warehouseOrderData) as WarehouseOrderData
        //根据货号 折叠数据
        val prodMap = LinkedHashMap<String, ProductBeanNew>()//分组的列表
        // Worked example: rows A/red 2, A/blue 3, B/red 1 become A with realNum 5 and two SKU
        // entries, followed by B with realNum 1 and one entry.
        warehouseOrderData1.productVos.forEach {
            if (it.realNum >= 0) {
                var hasAdded = false
                // Keys in prodMap are unique, so at most one entry matches even though the loop
                // does not break.
                for ((k, v) in prodMap) {
                    if (it.manufacturerCode == k) {
                        hasAdded = true
                        val skuAos = ProductSkuAos(it.color, it.colorId, it.size, it.sizeId, it.skuId, stockNum = it.realNum)
                        v.realNum += it.realNum
                        v.skuList?.add(skuAos)
                    }
                }
                if (!hasAdded) {
                    val skuAos = ProductSkuAos(it.color, it.colorId, it.size, it.sizeId, it.skuId, stockNum = it.realNum)
                    // The head row's own color and size are added first. A null skuList makes
                    // these ?.add calls do nothing.
                    it.skuList?.add(skuAos)
                    prodMap[it.manufacturerCode] = it
                }
            }
        }
        //转变数据格式
        val resultList: MutableList<ProductBeanNew> = ArrayList()
        prodMap.forEach {
            // num is overwritten with the folded real quantity, so downstream totals use received
            // amounts rather than planned ones.
            it.value.num = it.value.realNum //将实际数值写入 方便统计
            resultList.add(it.value)
        }
        warehouseOrderData1.productVos = resultList
        return warehouseOrderData1
    }


    /**
     * 获取 价格列表
     */
    private fun initPriceType() {
        // The response is stored as JSON under "KEY_PRICETYPE", which is the same key initData
        // reads with Gson on later launches.
        MyRetrofit.create.getPrictTypeData()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({ data ->
                SpUtils.saveString(mContext, "KEY_PRICETYPE", JSON.toJSON(data).toString())
                priceTypeList = data
            }, { throwable ->
                ToastUtils.showToast(throwable.message)
            })
    }

    /**
     * 供应商搜索
     */
    internal fun requestSearchSupplier(searchWord: String? = null) {
        // A single page of at most 1000 enabled suppliers is fetched, narrowed by searchWord only
        // when it is non-empty.
        val map: HashMap<String, Any> = HashMap()
        map["pageNo"] = "1"
        map["pageSize"] = "1000"
        map["isEnable"] = true
        if (!searchWord.isNullOrEmpty()) {
            map["searchWord"] = searchWord
        }
        MyRetrofit.createWarehouse.getSuppliers(map).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({ data ->
            when {
                // The dialog is built once with the first result and reused afterwards. Later
                // searches only swap its data before showing it again.
                supplierDialog == null -> {//在页面中 初始化
                    supplierDialog = SupplierChoseDialog(mContext, data.list!!)
                    supplierDialog!!.setBtnOkListener(WarehousingStockActivityRequestSearchSupplierResultClosure(this))
                    supplierDialog!!.show()
                }
                else -> {
                    supplierDialog?.setNewData(data.list as List<SupplierBean>)
                    supplierDialog?.show()
                }
            }
        }, { throwable ->
            ToastUtils.showToast(throwable.message)
        })
    }

    /**
     * Same flow as requestSearchSupplier, but for employees. The raw response is the list, and the
     * dialog's choice goes to WarehousingStockActivityRequestSearchEmployeeResultClosure.
     */
    internal fun requestSearchEmployee(searchWord: String? = null) {
        val hashMap: HashMap<String, Any> = hashMapOf()
        hashMap["pageNo"] = "1"
        hashMap["pageSize"] = "1000"
        hashMap["isEnable"] = true
        if (!searchWord.isNullOrEmpty()) {
            hashMap["searchWord"] = searchWord
        }
        MyRetrofit.createWarehouse.employeesSearch(hashMap).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({ data ->
            when {
                employeeDialog == null -> {//在页面中 初始化
                    employeeDialog = EmployeeChoseDialog(mContext, data!!)
                    employeeDialog!!.setBtnOkListener(WarehousingStockActivityRequestSearchEmployeeResultClosure(this))
                    employeeDialog!!.show()
                }
                else -> {
                    employeeDialog?.setNewData(data as List<CustBean>)
                    employeeDialog?.show()
                }
            }
        }, { throwable ->
            ToastUtils.showToast(throwable.message)
        })
    }

    /**
     * 仓库
     */
    private fun getStorehouseManagerData() {
        val map: HashMap<String, Any> = HashMap()

        map["pageNo"] = "1"
        map["pageSize"] = "1000"
        map["isEnable"] = true

        // On success the panel is anchored under tv_store and filled. On failure the panel is
        // still shown, but with an empty list, alongside the error toast.
        MyRetrofit.createWarehouse.getPermissionStorehouseManagerData(map).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(this.scopeProvider)).subscribe({ data ->
            setSearchPopLocation(2)
            searchAdapter?.setNewData(data.list as List<T>)
        }, { throwable ->
            ToastUtils.showToast(throwable.message)
            findViewById<CardView>(R.id.cv_supplier).visibility = View.VISIBLE
            searchAdapter?.setNewData(null)
        })
    }

    /**
     * 设置选择面板位置 1 供应商 2 仓库
     */
    fun setSearchPopLocation(type: Int) {
        // Copies the current constraints of cl_layout, hooks cv_supplier's left, top and right to
        // the target field, and applies them back. A type other than 1 or 2 only records choseType
        // and shows the panel where it was.
        val constraintSet = ConstraintSet()
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.cl_layout))
        choseType = type
        if (type == 1) {
            constraintSet.connect(findViewById<CardView>(R.id.cv_supplier).id, ConstraintSet.LEFT, R.id.tv_supplier, ConstraintSet.LEFT)
            constraintSet.connect(findViewById<CardView>(R.id.cv_supplier).id, ConstraintSet.TOP, R.id.tv_supplier, ConstraintSet.BOTTOM)
            constraintSet.connect(findViewById<CardView>(R.id.cv_supplier).id, ConstraintSet.RIGHT, R.id.tv_supplier, ConstraintSet.RIGHT)
        } else if (type == 2) {
            constraintSet.connect(findViewById<CardView>(R.id.cv_supplier).id, ConstraintSet.LEFT, R.id.tv_store, ConstraintSet.LEFT)
            constraintSet.connect(findViewById<CardView>(R.id.cv_supplier).id, ConstraintSet.TOP, R.id.tv_store, ConstraintSet.BOTTOM)
            constraintSet.connect(findViewById<CardView>(R.id.cv_supplier).id, ConstraintSet.RIGHT, R.id.tv_store, ConstraintSet.RIGHT)
        }
        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.cl_layout))
        findViewById<CardView>(R.id.cv_supplier).visibility = View.VISIBLE
    }

    /**
     * Closes this screen once a ScanWarehousingFinishEvent is posted, delivered on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderResetEvent(event: ScanWarehousingFinishEvent) {
        //完成以后直接finish
        finish()
    }

    /**
     * 处理从单品修改的内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun skuEditEvent(event: WareHouseSkuEditEvent) {
        // The position is the one sent by jumpToModifySku. The row there is removed first, so a
        // null productBeanNew or skuList leaves it deleted with nothing in its place.
        val position = event.position
        val productBeanNew = event.productBeanNew

        //移除此品在原列表
        adapter.data.removeAt(position)
        //更新数量 或 新增此品
        if (productBeanNew == null) return
        val skuList = productBeanNew.skuList ?: return
        val newList = ArrayList<ProductBeanNew>()
        // Each returned SKU either adds its stockNum to both realNum and num of a row with the
        // same code, color and size, or becomes a new row. TextUtils.equals treats two nulls as
        // equal.
        skuList.forEach {
            var resultSkuAos = it
            var isNeedCreate = true
            for (item in adapter.data) {
                if (TextUtils.equals(item.manufacturerCode, productBeanNew.manufacturerCode) && TextUtils.equals(resultSkuAos.color, item.color) && TextUtils.equals(resultSkuAos.size, item.size)) {
                    isNeedCreate = false
                    item.realNum += resultSkuAos.stockNum
                    item.num += resultSkuAos.stockNum
                    break
                }
            }

            // Example: the edited A/red row is removed, and the reply holds red 4 and blue 2. An
            // existing A/blue row with 1 becomes 3, and a new A/red row of 4 is inserted at the
            // old position.
            if (isNeedCreate) {
                val productBean = ProductBeanNew(goodsId = productBeanNew.goodsId, goodsName = productBeanNew.goodsName, manufacturerCode = productBeanNew.manufacturerCode, picUrl = productBeanNew.picUrl, costPrice = productBeanNew.costPrice, priceList = productBeanNew.priceList, skuId = resultSkuAos.skuId ?: "", color = resultSkuAos.color ?: "", colorId = resultSkuAos.colorId ?: "", size = resultSkuAos.size ?: "", sizeId = resultSkuAos.sizeId ?: "", num = resultSkuAos.stockNum,
                    realNum = resultSkuAos.stockNum, unitPrice = productBeanNew.unitPrice, transMoney = productBeanNew.transMoney)
                newList.add(productBean)
            }
        }
        adapter.data.addAll(position, newList)
        // Runs after the merge so the planned total reflects the added nums.
        resetBottomCount()

        //更新货号或名称
        adapter.data.forEach {
            if (it.manufacturerCode == productBeanNew.manufacturerCode) {
                if (!event.name.isNullOrBlank()) {
                    it.goodsName = event.name
                }
                if (!event.code.isNullOrBlank()) {
                    if (it.manufacturerCode != event.code) {
                        it.goodsId = null
                    }
                    it.manufacturerCode = event.code
                }
            }
        }

        adapter.notifyDataSetChanged()

    }

    /**
     * Reached only for OCR orders from the picture tap. Both choices lead to onActivityResult,
     * which writes the result into choseItem.
     */
    private fun showPicselctorDialog() {
        ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red) {
            takePic()
        }.addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Red) {
            gotoPhoto()
        }.show()
    }

    private fun createCameraTempFile() {
        // The file name is the current time in milliseconds, so repeated captures get distinct
        // files in the external "/image/" folder.
        val zz: String = FileUtils.checkDirPath(Environment.getExternalStorageDirectory().path + "/image/") //照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
        val imageName = "${System.currentTimeMillis()}.jpg"
        tempFile = File(zz, imageName)
    }

    @Permission(permissions = ["android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"], rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"])
    fun takePic() {
        // createCameraTempFile must run first, because gotoCarema dereferences tempFile with !!.
        createCameraTempFile()
        gotoCarema(tempFile)
    }

    fun gotoCarema(tempFile: File?) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera writes the full image to this URI rather than returning it in the result
        // Intent, which is why onActivityResult reads tempFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(tempFile!!))
        startActivityForResult(intent, REQUEST_CAPTURE)
    }

    private fun getUri(tempFile: File): Uri {
        val fileUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            /*7.0以上要通过FileProvider将File转化为Uri*/
            //authority  an authority of a {@link FileProvider} defined in a {@link #provider <provider>} element in your app's manifest.
            fileUri = FileProvider.getUriForFile(this, GlobalApplication.getContext().packageName + ".provider", tempFile)
        } else {
            /*7.0以下则直接使用Uri的fromFile方法将File转化为Uri*/
            fileUri = Uri.fromFile(tempFile)
        }
        return fileUri
    }

    @Permission(permissions = ["android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"], rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"])
    fun gotoPhoto() {
        // At most one image is picked, with cropping. The chosen path comes back in the result
        // Intent under "select_result".
        ImageSelector.builder().setViewImage(false).setCrop(true).setMaxSelectCount(1).start(this, REQUEST_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both branches work only on RESULT_OK. An album pick takes the first returned path, or ""
        // when none; a capture takes the temp file's path.
        if (requestCode == REQUEST_PICK) {
            if (resultCode == RESULT_OK) {
                val listUrl = data?.getStringArrayListExtra("select_result")
                choseItem.picUrl = listUrl?.get(0) ?: ""
                changeSameGoodsPic()
            }
        } else if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == RESULT_OK) {
                choseItem.picUrl = tempFile.toString()
                changeSameGoodsPic()
            }
        }
    }

    /**
     * Pictures are kept per manufacturer code, so every row sharing choseItem's code gets the same
     * picUrl before the list redraws.
     */
    private fun changeSameGoodsPic() {
        adapter.data.forEach {
            if (it.manufacturerCode == choseItem.manufacturerCode) {
                it.picUrl = choseItem.picUrl
            }
        }
        adapter.notifyDataSetChanged()
    }

}
