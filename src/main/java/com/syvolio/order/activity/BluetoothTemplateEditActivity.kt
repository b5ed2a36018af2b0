/*
 * Lets the user create or edit a Bluetooth print template. initView sends either the add-init
 * request or the detail request, and each reply replaces bluetoothPrintData. setDate then fills
 * the menus, the store dialog and the content list, and only then attaches the click listeners.
 * Dropdown picks change isDefault flags or size inside bluetoothPrintData, and the store dialog
 * replaces storeIds. Saving posts the whole object to the add or edit endpoint and closes the
 * screen on success. Until a reply arrives, taps on the menus do nothing because no listeners are
 * attached yet.
 */
package com.syvolio.order.activity

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.BluetoothPrintData
import com.syvolio.core.data.PrintTypeDatas
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.FlowLayoutManager
import com.syvolio.core.utils.PrintSetUtils
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.adapter.PrintContentListAdapter
import com.syvolio.order.dialog.ShopCheckDialog
import com.syvolio.order.dialog.SimpleListPopWin

import kotlinx.android.synthetic.main.activity_print_code.*

import java.util.ArrayList
import java.util.HashMap

class BluetoothTemplateEditActivity : BaseActivity() {
    var managerId: String? = null //模板id
    var shopListDialog: ShopCheckDialog? = null //选择门店的弹框
    var type: Int = 0 //打印类型
    var isAdd: Boolean = false //是新增还是修改
    var bluetoothPrintData = BluetoothPrintData() //打印详情数据,
    /**
     * Its rows are filled by initRecyclerView from allTemplates, picked by billType and the
     * default template type.
     */
    var adapter = PrintContentListAdapter() //打印内容列表的适配器,适用于小票和条码类型 采购单
    lateinit var adapterSKU: PrintContentListAdapter //打印内容列表的适配器,适用于商品标签 SKU
    var isSale = true //是否是销售单


    override fun getLayoutId(): Int {
        return R.layout.activity_print_code
    }

    override fun initData() {
        super.initData()
        // Missing extras fall back to an edit, a sale, type 0 and a null managerId.
        isAdd = intent.getBooleanExtra("isAdd", false)
        isSale = intent.getBooleanExtra("isSale", true)
        type = intent.getIntExtra("type", 0)
        managerId = intent.getStringExtra("managerId")
    }

    override fun initView() {
        super.initView()
        //只有新增，或者type为0的情况下才显示选择适用门店
        if (type != 0 && !isAdd) {
            // Hidden only when editing with a nonzero type: an edit with type 0 shows it, and an
            // add always shows it.
            menu_shop.visibility = View.GONE
        } else {
            menu_shop.visibility = View.VISIBLE
        }
        if (isAdd) requestDataAdd() else requestDataDetail()
    }

    fun setListeners() {
        menu_name.setOnClickListener {
            // With no printerTypes loaded, the tap opens nothing.
            bluetoothPrintData.printerTypes?.let {
                createPrintDialog(menu_name, it, 0)
            }
        }
        menu_shop.setOnClickListener {
            showShopDialog()
            shopListDialog?.show()
        }
        menu_size.setOnClickListener {
            // The last argument tells createPrintDialog which menu and field the picked item
            // updates; billType 2 gets the SKU size list.
            createPrintDialog(menu_size, when (bluetoothPrintData.billType) {
                2 -> Constants.getSkuPrintSizeLists()
                else -> Constants.getPrintSizeLists()
            }, 1)
        }
        menu_template.setOnClickListener {
            bluetoothPrintData.templateTypes?.let {
                createPrintDialog(menu_template, it, 2)
            }
        }

        btn_save.setOnClickListener {
            // addSave and editSave hide this loading dialog in both their success and error
            // callbacks.
            showLoadingDialog()
            if (isAdd) addSave() else editSave()
        }
    }

    fun setDate() {
        // Overwritten just below by the name of the default printer type, if one is flagged.
        menu_name.setText(bluetoothPrintData.printerTypeStr)
        // Any billType other than 1 or 2 is shown as the purchase-order ticket, which includes the
        // 3 sent for non-sale adds.
        menu_type.setText(when (bluetoothPrintData.billType) {
            1 -> "小票"
            2 -> "条码"
            else -> "采购单小票"
        })
        bluetoothPrintData.templateTypes?.let {
            // If several entries are flagged default, the last one's name stays shown.
            for (datas in it) {
                if (datas.isDefault) {
                    menu_template.setText(datas.name)
                }
            }
        }
        bluetoothPrintData.printerTypes?.let {
            for (datas in it) {
                if (datas.isDefault) {
                    menu_name.setText(datas.name)
                }
            }
        }
        menu_size.setText(bluetoothPrintData.size)
        // The dialog must exist here, or the null-safe notify call below would be skipped.
        showShopDialog()
        bluetoothPrintData.stores?.let {
            shopListDialog?.notifyDataSetChanged(it.toMutableList())
        }
        initRecyclerView()
        if (isSale) {
            menu_shop.setMenuTitle("适用店铺")
            shopListDialog?.setTitle("适用店铺")
        } else {
            menu_shop.setMenuTitle("适用仓库")
            shopListDialog?.setTitle("适用仓库")
        }
        // Listeners are attached only once data has loaded; calling setDate again re-sets the same
        // handlers.
        setListeners()
        tv_title.text = "打印小票模板"
        menu_template.visibility = View.VISIBLE
        tv_first_print.text = "打印内容"

        //适用门店字符串的拼接
        if (!isAdd) {
            // Joins the names of checked stores with commas: stores A and B checked give "A,B",
            // and none checked leaves the text empty.
            var str: String = ""

            bluetoothPrintData.stores?.let {
                for (list in it) {
                    if (list.checked) {
                        if (TextUtils.isEmpty(str)) {
                            str = list.name
                        } else {
                            str = str + "," + list.name
                        }
                    }
                }
            }
            menu_shop.setText(str)
        }
    }

    private fun showShopDialog() {
        if (shopListDialog == null) {
            shopListDialog = ShopCheckDialog(this).setBtnListener(object : ShopCheckDialog
            .BtnStringListener {
                override fun loadMoreData(mAdapter: ShopCheckDialog.ShopListAdapter) {
                }

                override fun onBtnClick(name: String, storeIds: MutableList<String>) {
                    menu_shop.setText(name)
                    // Clears the old list before swapping in the dialog's list, so anything still
                    // holding the old list sees it empty.
                    bluetoothPrintData.storeIds?.clear()
                    bluetoothPrintData.storeIds = storeIds
                }
            })
        }
    }

    private fun initRecyclerView() {
        rv_list.layoutManager = FlowLayoutManager()
        bluetoothPrintData.allTemplates?.let {
            for (data in it) {
                // For tickets, content comes from the template whose templateType equals the
                // default template type's id as an Int; every other bill type uses templateType 2.
                // When several templates match, the last setNewData call wins.
                if (bluetoothPrintData.billType == 1) {//小票
                    var defaultTempId: Int? = null
                    bluetoothPrintData.templateTypes?.let { types ->
                        for (datas in types) {
                            if (datas.isDefault) {
                                defaultTempId = TimeUtil.toInt(datas.id)
                            }
                        }
                    }
                    if (data.templateType == defaultTempId) {
                        adapter.setNewData(data.content)
                    }
                } else if (data.templateType == 2) {
                    adapter.setNewData(data.content)
                }
            }
        }
        rv_list.adapter = adapter
        rv_list.addItemDecoration(object : RecyclerView.ItemDecoration() {})
    }

    //适用于条码类型商品标签
    private fun initSKURecyclerView() {
        // Built the same way as rv_list, but it always shows the templates with templateType 1.
        rv_sku_list.layoutManager = FlowLayoutManager()
        adapterSKU = PrintContentListAdapter()
        bluetoothPrintData.allTemplates?.let {
            for (data in it) {
                if (data.templateType == 1) {
                    adapterSKU.setNewData(data.content)
                }
            }
        }
        rv_sku_list.adapter = adapterSKU
        rv_sku_list.addItemDecoration(object : RecyclerView.ItemDecoration() {})
    }

    /**
     * The type parameter shadows the field of the same name, so the when below checks the menu
     * selector and not the print type.
     */
    private fun createPrintDialog(view: View, data: List<PrintTypeDatas>, type: Int) {
        val win = SimpleListPopWin<PrintTypeDatas>(mContext)
        win.setBtnTopListener(object : SimpleListPopWin.OnItemClickListener<PrintTypeDatas> {
            override fun onItemClick(item: PrintTypeDatas) {
                when (type) {
                    0 -> {
                        menu_name.setText(item!!.name)
                        // Identity comparison flags exactly the tapped entry. The list is the same
                        // one held in bluetoothPrintData, so the choice is saved with it.
                        data.forEach { it.isDefault = it === item }
                    }
                    1 -> {
                        menu_size.setText(item!!.name)
                        // Size lists come from Constants, so only the size string is stored on the
                        // data.
                        bluetoothPrintData.size = item.name
                    }
                    2 -> {
                        menu_template.setText(item!!.name)
                        data.forEach { it.isDefault = it === item }
                        // Runs setDate again so the content list follows the newly chosen default
                        // template.
                        setDate()
                    }
                }
            }
        })
        win.setListData(data)
        win.showAsDropDown(view, 0, 0, 5)
    }

    private fun requestDataDetail() {
        showLoadingDialog()
        MyRetrofit.create.templatesDetail(managerId)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    // The reply replaces the whole object, so nothing held locally survives.
                    bluetoothPrintData = it
                    val list = ArrayList<BluetoothPrintData>()
                    list.add(it)
                    PrintSetUtils.dealPrintData(list)
                    bluetoothPrintData.stores?.let { stores ->
                        for (list in stores) {
                            if (list.checked) {
                                list.isCheck = true
                                bluetoothPrintData.storeIds.add(list.id.toString())
                            }
                        }
                    }

                    // If the first store has id "0" and is checked, every store is marked checked:
                    // [0 checked, 5 unchecked] becomes both checked. storeIds is not changed here.
                    if (bluetoothPrintData.stores?.getOrNull(0)?.id == "0") {
                        if (bluetoothPrintData.stores?.getOrNull(0)?.isCheck == true) {
                            bluetoothPrintData.stores?.forEach {
                                it.isCheck = true
                            }
                        }
                    }

                    setDate()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    private fun requestDataAdd() {
        showLoadingDialog()
        var map = HashMap<String, Any>()
        if (isSale) {
            // Sale templates start as bill type 1 and all others as 3, which setDate shows as the
            // purchase-order ticket.
            map["billType"] = 1
        } else {
            map["billType"] = 3
        }
        MyRetrofit.create.addInit(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    bluetoothPrintData = it
                    setDate()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }


    private fun editSave() {
        // On success the screen closes. On failure it stays open with the server message, keeping
        // the user's edits.
        rxManager.subscribe(MyRetrofit.create.blueToothTemplatesEditNew(bluetoothPrintData)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("保存成功")
                    finish()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                }))
    }

    private fun addSave() {
        // Same flow as editSave, but it posts to the add endpoint, so the server creates a new
        // template.
        rxManager.subscribe(MyRetrofit.create.blueToothTemplatesAdd(bluetoothPrintData)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("保存成功")
                    finish()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                }))
    }

}
