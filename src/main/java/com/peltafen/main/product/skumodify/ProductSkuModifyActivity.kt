/*
 * Lets the user edit a product's SKU rows (color, size, stock) in a list, then either saves the
 * whole product to the server or hands the rows back to the calling screen. The starting rows come
 * from the "selectedStores" extra, or from the server when `type` is `TYPE_FROM_WAREHOUSE`. Each
 * row's color and size are picked in dialogs, which reject a color and size pair that another row
 * already has. Saved SKUs are deleted on the server and their ids gathered in `deletedSkuIds`, and
 * rows can also be merged in from a batch-add screen. The adapter's data list is the shared state
 * that all of these paths read and change, and the confirm button checks it before anything is
 * sent or returned.
 */
package com.peltafen.main.product.skumodify

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ProductAddAO
import com.peltafen.main.data.ResultData
import com.peltafen.main.product.add_modify.ProductAddModifyViewModel
import com.peltafen.main.view.SelectColorDialog
import com.peltafen.main.view.SelectSizeDialog
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.ColorBean
import com.syvolio.core.data.EventRefreshProductDetail
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.SizeBean
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

/**
 *  商品规格 修改类型
 */
@Route(path = "/product/ProductSkuModifyActivity")
class ProductSkuModifyActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the "id" extra. Used to load the product and sent as the id of the modify request.
     */
    private var productId: String? = null
    /**
     * Read from the "type" extra. Decides where the rows come from, whether the store column
     * shows, and what confirm does.
     */
    private var type = 0
    /**
     * Request code for the batch-add screen, matched again in onActivityResult.
     */
    private val REQUSET_ADD = 22
    private var adapter: ModifySkuAdapter? = null
    /**
     * Ids of SKUs the server has deleted. Sent with the modify request, or returned under
     * "deletedSkuIds" so the caller can apply the deletions itself.
     */
    var deletedSkuIds=ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_product_skumodify
    }

    /**
     * The adapter is built before the intent is read, because setType and setNewData below need it
     * to exist.
     */
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.back).text = ""
        initListener()
        initAdapter()
        intent?.let {
            val selectedStores =
                intent.getSerializableExtra("selectedStores") as ArrayList<ProductSkuAos>?
            type = it.getIntExtra("type", 0)
            productId = it.getStringExtra("id")
            adapter?.setType(type)
            // The store column shows only for `TYPE_ADD`, and the warehouse branch below hides it
            // again.
            if (type != ProductAddModifyViewModel.TYPE_ADD) {
                findViewById<TextView>(R.id.tv_store).visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.tv_store).visibility = View.VISIBLE
            }
            // In warehouse mode the rows come from the server; in every other mode they come from
            // the caller's serialized list.
            if (type == ProductAddModifyViewModel.TYPE_FROM_WAREHOUSE) {
                findViewById<TextView>(R.id.tv_store).visibility = View.GONE
                requestProData(productId)
            } else {
                adapter?.setNewData(selectedStores)
            }
        }
    }

    /**
     * `productId!!` throws if no "id" extra was given. On success the whole product is kept in
     * `productData`, because submitProDate copies its other fields from it. On failure the screen
     * closes, since there is nothing to edit.
     */
    private fun requestProData(productId: String?) {
        showLoadingDialog()
        MyRetrofit.create.getModifyProduct(productId!!)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                productData = it
                refreshAdapter(it)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                finish()
            })
    }

    /**
     * Replaces all rows with the server's SKU list.
     */
    private fun refreshAdapter(it: ProductBeanNew) {
        adapter?.setNewData(it.skuList)
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(mContext)
        adapter = ModifySkuAdapter()
        // The "add row" footer is added only when the role has `NEW_SKU`.
        if (Constants.rolePermissionData.contains(RolePermission.NEW_SKU)){
            adapter?.addFooterView(getFootView())
        }
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(SkuItemDecoration())
        // `position` is the adapter position at click time and is used to find the tapped row.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val dataItem = (adapter.data as ArrayList<ProductSkuAos>)[position]
            when (view.id) {
                R.id.btn_delete -> {
                    // A row with a skuId already exists on the server, so it must be deleted
                    // there. A row without one was only added on this screen and is just removed
                    // from the list.
                    if (!TextUtils.isEmpty(dataItem.skuId)) {
                        deleteSku(dataItem.skuId, adapter as BaseQuickAdapter<*, BaseViewHolder>, position)
                    } else {
                        adapter.remove(position)
                    }
                }

                R.id.tv_color -> {
                    requestColors(dataItem, position)
                }

                R.id.tv_size -> {
                    requsetSizes(dataItem, position)
                }
            }
        }
    }

    /**
     * The server replies with the string "true" when the SKU was deleted. The row is then removed
     * and its id recorded. Any other reply means the SKU still has stock, so a confirmation dialog
     * appears and its OK handler gets this activity, the id, the adapter and the position to
     * finish the deletion.
     */
    private fun deleteSku(skuId: String?, adapter: BaseQuickAdapter<*, *>, position: Int) {
        showLoadingDialog()
        MyRetrofit.create.deleteSku(skuId!!)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                if (it == "true") {
                    deletedSkuIds.add(skuId)
                    adapter.remove(position)
                    ToastUtils.showToast(GlobalApplication.getContext(), "删除成功")
                } else {
                    PSMsgDialog(mContext).setTitle("删除确认")
                        .setMsg("当前商品有库存，请确认是否删除，如果继续删除，直接调整库存为0")
                        .setBtnOkListener_2(DeleteSkuOkListener(this, skuId, adapter, position))
                        .setCancelable(false)
                        .show()
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
    }

    /**
     * Fetches enabled sizes in one page of up to 1000. A null list is passed on as empty. The
     * dialog opens only on success, and a failure just closes the loader.
     */
    private fun requsetSizes(dataItem: ProductSkuAos, position: Int) {
        val map = HashMap<String, Any>()
        map["pageNo"] = 1
        map["pageSize"] = "1000"
        map["isEnable"] = true
        showLoadingDialog()
        MyRetrofit.create.getSizeManagerData(map).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                showSelectSizeDialog(dataItem, it.list ?: ArrayList(), position)
            }, {
                hideLoadingDialog()
            })
    }

    /**
     * Opens the size picker for one row. A chosen size is checked for duplicates before it is
     * written. A new size name is created on the server, and typed search text is debounced before
     * querying.
     */
    private fun showSelectSizeDialog(
        dataItem: ProductSkuAos,
        list: ArrayList<SizeBean>,
        position: Int
    ) {
        val dialog = SelectSizeDialog(mContext)
        dialog.showDialog(dataItem, list, object : SelectSizeDialog.SizeDialogCallback {
            override fun getSize(bean: SizeBean?) {
                val arrayList = adapter?.data as ArrayList<ProductSkuAos>
                // The duplicate check runs only when there are rows and this row already has a
                // color, because without a color no pair can clash.
                if (arrayList.isNotEmpty() && !TextUtils.isEmpty(dataItem.color)) {
                    // Choosing the row's current size again skips the scan. This also keeps the
                    // row from matching itself in the loop.
                    if (TextUtils.equals(bean?.name, dataItem.size)) {

                    } else {
                        // Example: rows (red, M) and (blue, S). Setting row 2's size to M passes,
                        // because (blue, M) does not exist. If row 2 were red, picking M would
                        // match row 1 and be rejected.
                        for (aos in arrayList) {
                            if (TextUtils.equals(bean?.name, aos.size) && TextUtils.equals(
                                    dataItem.color, aos.color
                                )
                            ) {
                                ToastUtils.showToast(
                                    GlobalApplication.getContext(),
                                    "对应颜色和尺码的sku已经存在，请重新选择"
                                )
                                return
                            }
                        }
                    }
                }

                refreshAdapterForSize(dataItem, bean, dialog, position)
            }

        }, object : SelectSizeDialog.AddSizeListener {
            override fun addSize(size: String) {
                addSize(dataItem, size, dialog, position)
            }

        })
        { searchSize ->
            val siteDis = System.currentTimeMillis() - lastSizeSearchTime
            // Debounce: if the last request was 501–999 ms ago, any pending search is cancelled
            // and this one runs at once. Otherwise it waits 500 ms and is skipped if the text
            // equals the last searched text. Examples: 700 ms since the last request sends now,
            // while 200 ms or 5000 ms waits.
            when (siteDis) {
                in 501L until 1000L -> {
                    sizeHandler.removeCallbacksAndMessages(null)
                    requestSearchSize(dataItem, searchSize, dialog, position)
                }
                else -> {
                    sizeHandler.removeCallbacksAndMessages(null)
                    val runnable = Runnable {
                        if (!lastSizeSearchData.equals(searchSize)) {
                            requestSearchSize(dataItem, searchSize, dialog, position)
                        }
                    }
                    sizeHandler.postDelayed(runnable, 500)
                }
            }
        }
    }

    /**
     * Time and text of the last size search request, read by the debounce above.
     */
    var lastSizeSearchTime = 0L
    var lastSizeSearchData = ""
    /**
     * Posts the delayed size searches. onDestroy clears it.
     */
    var sizeHandler = Handler()

    /**
     * Records the text and time before the request, so the next keystroke is measured from when
     * this search started. Results replace the dialog's list (page "1", up to "500").
     */
    private fun requestSearchSize(
        dataItem: ProductSkuAos,
        searchSize: String,
        dialog: SelectSizeDialog,
        position: Int
    ) {
        lastSizeSearchData = searchSize
        lastSizeSearchTime = System.currentTimeMillis()
        MyRetrofit.create.getSearchSizes("1", "500", searchSize)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                dialog.refreshUI(it.list)
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Creates a size with the typed name. On success the returned `SizeBean` goes straight into
     * the row and the dialog closes.
     */
    private fun addSize(
        dataItem: ProductSkuAos,
        size: String,
        dialog: SelectSizeDialog,
        position: Int
    ) {
        val map = HashMap<String, Any>()
        map["name"] = size
        showLoadingDialog()
        MyRetrofit.create.addSizeName(map as HashMap<String, String>)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("新增成功")
                refreshAdapterForSize(dataItem, it, dialog, position)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Writes the id and name into the row object held in the adapter's list, then redraws only
     * that position. A null bean clears both fields.
     */
    private fun refreshAdapterForSize(
        dataItem: ProductSkuAos,
        it: SizeBean?,
        dialog: SelectSizeDialog,
        position: Int
    ) {
        dataItem.sizeId = it?.id
        dataItem.size = it?.name
        adapter?.notifyItemChanged(position)
        dialog.dismiss()
    }

    /**
     * Same as requsetSizes but for colors: enabled colors, page 1, up to 1000.
     */
    private fun requestColors(dataItem: ProductSkuAos, position: Int) {
        showLoadingDialog()
        val map = HashMap<String, Any>()
        map["pageNo"] = 1
        map["pageSize"] = "1000"
        map["isEnable"] = true
        MyRetrofit.create.getColorManagerData(map).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                showSelectColorDialog(dataItem, it, position)
            }, { hideLoadingDialog() })
    }

    /**
     * Mirror of showSelectColorDialog's size version. The duplicate scan runs only once the row
     * has a size, and re-picking the row's current color skips it.
     */
    private fun showSelectColorDialog(
        dataItem: ProductSkuAos,
        colorResult: ResultData<ColorBean>,
        position: Int
    ) {
        val dialog = SelectColorDialog(mContext)
        dialog.showDialog(dataItem, colorResult.list ?: ArrayList(), object : SelectColorDialog.ColorDialogCallback {
            override fun getColorBean(bean: ColorBean) {
                val arrayList = adapter?.data as ArrayList<ProductSkuAos>
                if (arrayList.isNotEmpty() && !TextUtils.isEmpty(dataItem.size)) {
                    if (TextUtils.equals(bean.name, dataItem.color)) {

                    } else {
                        for (aos in arrayList) {
                            if (TextUtils.equals(bean.name, aos.color) && TextUtils.equals(
                                    dataItem.size, aos.size
                                )
                            ) {
                                ToastUtils.showToast(
                                    GlobalApplication.getContext(),
                                    "对应颜色和尺码的sku已经存在，请重新选择"
                                )
                                return
                            }
                        }
                    }
                }
                refreshAdapterForColor(dataItem, bean, dialog, position)
            }
        }, object : SelectColorDialog.AddColorListener {
            override fun addColor(color: String) {
                addColor(dataItem, color, dialog, position)
            }

        })
        {searchColor->
            val siteDis = System.currentTimeMillis() - lastSearchTime
            when (siteDis) {
                in 501L until 1000L -> {
                    colorHandler.removeCallbacksAndMessages(null)
                    requsetSearchColor(dataItem, searchColor, dialog, position)
                }
                else -> {
                    colorHandler.removeCallbacksAndMessages(null)
                    val runnable = Runnable {
                        if (!lastSearchData.equals(searchColor)) {
                            requsetSearchColor(dataItem, searchColor, dialog, position)
                        }
                    }
                    colorHandler.postDelayed(runnable, 500)
                }
            }
        }
    }

    /**
     * Time and text of the last color search request.
     */
    var lastSearchTime = 0L
    var lastSearchData = ""
    var colorHandler = Handler()

    /**
     * Records the search before sending. A null result list shows as an empty list in the dialog.
     */
    private fun requsetSearchColor(
        dataItem: ProductSkuAos,
        searchColor: String,
        dialog: SelectColorDialog,
        position: Int
    ) {
        lastSearchData = searchColor
        lastSearchTime = System.currentTimeMillis()
        MyRetrofit.create.getSearchColor("1", "500", searchColor)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                dialog.refreshUI(it.list ?: ArrayList())
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Creates a color with the typed name and applies the returned `ColorBean` to the row.
     */
    private fun addColor(
        dataItem: ProductSkuAos,
        color: String,
        dialog: SelectColorDialog,
        position: Int
    ) {
        showLoadingDialog()
        val map = HashMap<String, Any>()
        map["name"] = color
        MyRetrofit.create.addColorName(map as HashMap<String, String>)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("新增成功")
                refreshAdapterForColor(dataItem, it, dialog, position)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Stores the color's id and name on the row, redraws that position and closes the picker.
     */
    private fun refreshAdapterForColor(
        dataItem: ProductSkuAos,
        it: ColorBean,
        dialog: SelectColorDialog,
        position: Int
    ) {
        dataItem.colorId = it.id
        dataItem.color = it.name
        adapter?.notifyItemChanged(position)
        dialog.dismiss()
    }

    /**
     * Each tap appends an empty row with no skuId, so deleting it later only removes it locally.
     */
    private fun getFootView(): View {
        val footView = View.inflate(mContext, R.layout.footview_sku_add, null)
        footView.setOnClickListener {
            val data = adapter?.data as ArrayList<ProductSkuAos>
            data.add(ProductSkuAos())
            adapter?.notifyDataSetChanged()
        }
        return footView
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
    }

    /**
     * The keyboard is hidden before the batch-add screen opens. Its result comes back in
     * onActivityResult under `REQUSET_ADD`.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.tv_right -> {
                AppUtils.hindSoftInputWindow(this)
                startActivityForResult(
                    Intent(
                        mContext,
                        BatchAddSizeColorActivity::class.java
                    ),
                    REQUSET_ADD
                )
            }

            R.id.btn_confirm -> {
                // Both paths refuse an empty list or any row missing a color or a size. Warehouse
                // mode then saves to the server, and the other modes return the rows to the
                // caller.
                if (type == ProductAddModifyViewModel.TYPE_FROM_WAREHOUSE) {
                    val arrayList = adapter?.data as ArrayList<ProductSkuAos>
                    if (arrayList.isEmpty()) {
                        ToastUtils.showToast(GlobalApplication.getContext(), "请添加商品规格")
                        return
                    }
                    for (bean in arrayList) {
                        if (TextUtils.isEmpty(bean.size) || TextUtils.isEmpty(bean.color)) {
                            ToastUtils.showToast(GlobalApplication.getContext(), "还有颜色或者尺码未选择，请检查")
                            return
                        }
                    }
                    this.submitProDate(arrayList)
                } else {
                    checkInfo()
                }
            }
        }
    }

    /**
     * Builds the modify request from the loaded `productData`, with this screen's rows and deleted
     * ids. Fields come out null if the product never loaded. On success it posts
     * `EventRefreshProductDetail` so listeners reload, then closes.
     */
    private fun submitProDate(skuList: ArrayList<ProductSkuAos>) {
        val productAddAO = ProductAddAO()
        productAddAO.extendsAttributeList = productData?.extendsAttributeList
        productAddAO.categoryId = productData?.categoryId
        productAddAO.categoryName = productData?.categoryName
        productAddAO.costPrice = productData?.costPrice
        productAddAO.goodsName = productData?.goodsName
        productAddAO.inStorageId = productData?.inStorageId
        productAddAO.manufacturerCode = productData?.manufacturerCode
        productAddAO.picUrls = productData?.picUrls
        productAddAO.priceList = productData?.priceList
        productAddAO.skuList = skuList
        productAddAO.supplier = productData?.supplier
        productAddAO.supplierId = productData?.supplierId
        productAddAO.deletedSkuIds=deletedSkuIds
        productAddAO.id = productId
        showLoadingDialog()
        productAddAO.let {
            MyRetrofit.create.modifyProduct(it)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    EventBus.getDefault().post(EventRefreshProductDetail())
                    finish()
                    ToastUtils.showToast(GlobalApplication.getContext(), "操作成功")
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
        }
    }

    /**
     * Checks the rows and sums their stock. The rows, the total and the deleted ids are returned
     * as the activity result. Example: stocks 3, 0 and 5 give a "total" of 8.
     */
    private fun checkInfo() {
        val arrayList1 = adapter?.data as ArrayList<ProductSkuAos>
        if (arrayList1.isEmpty()) {
            ToastUtils.showToast(GlobalApplication.getContext(), "请添加商品规格")
            return
        }
        var totalStoreNum=0
        for (bean in arrayList1) {
            if (TextUtils.isEmpty(bean.size) || TextUtils.isEmpty(bean.color)) {
                ToastUtils.showToast(GlobalApplication.getContext(), "还有颜色或者尺码未选择，请检查")
                return
            }else{
                try {
                    totalStoreNum+=bean.stockNum
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

        // `mContext` is cast to Activity here, which assumes it is this activity.
        AppUtils.hindSoftInputWindow(mContext as Activity)
        val intent = Intent()
        intent.putExtra("proSkuAo", arrayList1)
        intent.putExtra("total", totalStoreNum)
        intent.putExtra("deletedSkuIds", deletedSkuIds)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The batch-add action in the title bar appears only with the `NEW_SKU` permission, the same
     * rule as the footer.
     */
    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "商品规格/库存  "
        if (Constants.rolePermissionData.contains(RolePermission.NEW_SKU)) {
            findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_right).text = "批量添加"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful batch-add result is handled. Its rows are read from the "skuData"
        // extra.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUSET_ADD -> {
                    data?.let {
                        val addSkuData =
                            it.getSerializableExtra("skuData") as ArrayList<ProductSkuAos>?
                        dealSkuData(addSkuData)
                    }
                }
            }
        }
    }

    /**
     * 合并批量添加的规格，已存在的颜色尺码组合不重复添加
     */
    private fun dealSkuData(addSkuData: java.util.ArrayList<ProductSkuAos>?) {
        // `arrayList` is the adapter's own list, so rows added in the loop are seen by later
        // iterations.
        val arrayList = adapter?.data as ArrayList<ProductSkuAos>
        if (arrayList.isEmpty() || addSkuData.isNullOrEmpty()) {
            // If the list is empty, every incoming row is added, with no duplicate check. If there
            // are no incoming rows, nothing changes.
            if (arrayList.isEmpty()) {
                if (!addSkuData.isNullOrEmpty()) {
                    adapter?.addData(addSkuData)
                }
            }
        } else {
            // Each incoming row is added only if no current row has the same color and size.
            // Example: current (red, M), incoming (red, M), (blue, L), (blue, L) → only one (blue,
            // L) is added.
            for (addBean in addSkuData) {
                var hasColor = false
                for (bean in arrayList) {
                    if (TextUtils.equals(addBean.color, bean.color) && TextUtils.equals(
                            addBean.size,
                            bean.size
                        )
                    ) {
                        hasColor = true
                        break
                    }
                }
                if (!hasColor) {
                    adapter?.addData(addBean)
                }
            }
        }
    }

    /**
     * Set only by requestProData, so it stays null outside warehouse mode.
     */
    private var productData: ProductBeanNew? = null
    /**
     * Removes pending search runnables so a delayed search doesn't fire after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        colorHandler.removeCallbacksAndMessages(null)
        sizeHandler.removeCallbacksAndMessages(null)
    }
}
