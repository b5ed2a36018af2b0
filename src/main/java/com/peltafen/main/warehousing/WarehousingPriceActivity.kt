/*
 * Shows a warehousing order passed in through Constants.intentData so its prices can be set, then
 * submits it. initData reads the order and saves each existing price into priceOrigin. It then
 * fills empty prices from their base prices and marks a return when any SKU has negative stock.
 * initView shows the counts and the total, then builds the list from a deep copy that keeps only
 * positive-stock SKUs. On confirm, OCR orders first upload local product pictures on an IO thread;
 * warehousingSave then copies the edited price lists back, leaves out deleted products and posts
 * an add or modify request.
 */
package com.peltafen.main.warehousing

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.downupload.OssUploadManager
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.ScanWarehousingFinishEvent
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.data.WarehouseProductBean
import com.syvolio.core.data.WarehouseSkuReq
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.MpsUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.UUID
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Deprecated("已作废 使用 WarehousePayCenterActivity")
@Route(path = "/warehousing/WarehousingPriceActivity")
class WarehousingPriceActivity : BaseActivity(), View.OnClickListener {

    /**
     * True only when the system price-precision setting is a string containing "no_decimal"; a
     * missing setting gives false. The value goes to the adapter and to changeLastPriceItem.
     */
    var amountPrecision =
        (Constants.systemConfigMap[Constants.SYSTEM_PRICE_PRECISION] as String?)
            ?.contains("no_decimal") ?: false
    /**
     * Assigned in initData; reading it earlier throws because it is lateinit.
     */
    lateinit var warehouseOrderData: WarehouseOrderData

    private lateinit var adapter: WarehousingPriceAdapter
    /**
     * Set in initData when any SKU has a negative stockNum; it only changes the confirm button
     * label.
     */
    private var isReturn = false
    /**
     * Holds manufacturer codes of products deleted by long press. Deleting only removes the
     * adapter's copy, so warehousingSave filters warehouseOrderData.productVos by this set. Every
     * product sharing a deleted code is dropped.
     */
    private val removedCodes = HashSet<String?>()

    /**
     * Created once per screen instance and sent as uniqueKey for new orders, so every save attempt
     * from this screen sends the same key.
     */
    var uuid = UUID.randomUUID().toString()

    override fun getLayoutId(): Int = R.layout.activity_warehousing_price

    var comeFromScan = false // 是否是扫码

    override fun initData() {
        super.initData()
        // The caller must put a WarehouseOrderData in Constants.intentData before starting this
        // screen; otherwise this cast throws.
        warehouseOrderData = Constants.intentData as WarehouseOrderData
        comeFromScan = intent.getBooleanExtra("ComeFromScan", false)
        //处理返回真实价格（使用里面的数据计算得出新数据）
        warehouseOrderData.productVos?.forEach {
            it.skuList.forEach {
                if (it.stockNum < 0) {
                    isReturn = true
                }
            }

            // Saving the loaded prices first lets setOtherPriceChange tell loaded prices
            // (non-empty priceOrigin) apart from ones it derives.
            it.priceList.forEach {
                if (!it.price.isNullOrEmpty()) {
                    it.priceOrigin = it.price
                }
            }
            // Derivation runs only after the whole list is saved, so derived prices never reach
            // priceOrigin.
            it.priceList.forEach { item ->
                setOtherPriceChange(item, it.priceList)
            }
        }
        if (isReturn) {
            findViewById<Button>(R.id.btn_confirm).text = "确认换货"
        } else {
            findViewById<Button>(R.id.btn_confirm).text = "确认采购"
        }
    }

    override fun initView() {
        super.initView()
        if (comeFromScan) {
            findViewById<ImageView>(R.id.iv_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title).text = "扫码入库"
        } else {
            findViewById<TextView>(R.id.tv_title).text = "设置价格"
        }
        initAdapter()
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        // count sums positive stock and countReturn sums the rest, so zero-stock SKUs change
        // neither total.
        var count = 0
        var countReturn = 0
        warehouseOrderData.productVos.forEach {
            it.skuList?.forEach {
                if (it.stockNum > 0) {
                    count += it.stockNum
                } else {
                    countReturn += it.stockNum
                }
            }
        }
        // Example: SKUs with stock 3, 2 and -1 give count 5 and countReturn -1, shown as "采购5件 ,
        // 退1件"; if every stock is zero the text is "共0件".
        val countString = when {
            count > 0 && countReturn == 0 -> "采购${count}件"
            count == 0 && countReturn < 0 -> "退${abs(countReturn)}件"
            count > 0 && countReturn < 0 -> "采购${count}件 , 退${abs(countReturn)}件"
            else -> "共0件"
        }
        // Scan entries show the order's own totalNum instead of the computed text.
        if (comeFromScan) {
            findViewById<TextView>(R.id.tv_total_cart_num).text =
                "合计数量：${warehouseOrderData.totalNum}件"
        } else {
            findViewById<TextView>(R.id.tv_total_cart_num).text = "合计数量：$countString"
        }
        // The total is shown only when sensitiveList contains SENSITIVE_COST_PRICE; otherwise it
        // is masked as "***".
        findViewById<TextView>(R.id.tv_total_money).text =
            "¥${if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) {
                MpsUtils.changeValue(
                    warehouseOrderData.totalPrice
                )
            } else {
                "***"
            }}"
    }

    private fun setViewText(tvOriginShowPrice: TextView, priceTypeName: String?) {
        tvOriginShowPrice.text = priceTypeName
        tvOriginShowPrice.visibility = View.VISIBLE
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rv_list).layoutManager =
            LinearLayoutManager(this)
        adapter = WarehousingPriceAdapter()
        adapter.amountPrecision = amountPrecision
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // 选产品删除功能
        adapter.setOnItemLongClickListener { baseAdapter, _, po ->
            PSMsgDialog(mContext)
                .setTitle("温馨提示")
                .setMsg("是否确认删除？")
                .setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        // The code is read before remove, while po still points at the chosen row.
                        removedCodes.add(adapter.data[po].manufacturerCode)
                        baseAdapter.remove(po)
                    }

                    override fun onBtnCancelClick() {
                    }
                })
                .show()
            true
        }
        // The adapter edits copies, not warehouseOrderData, which is why warehousingSave copies
        // price lists back by manufacturer code.
        adapter.setNewData(getAdapterData())
        // Only the edited row is refreshed, with adapter.data passed as the payload.
        adapter.setOnInputChange { po ->
            adapter.notifyItemRangeChanged(po, 1, adapter.data)
        }
    }

    /**
     * Deep copy keeps the order's own skuList intact, because its negative-stock SKUs must still
     * be submitted. Example: a product with SKU stocks 2 and -1 shows only the first SKU. A
     * product with no positive-stock SKU is not listed, so its prices cannot be edited here.
     */
    private fun getAdapterData(): List<ProductBeanNew> {
        // 此处过滤掉不需要输入价格的（退货）
        val data = DeepCopyUtils.copy(warehouseOrderData.productVos)
        data.forEach {
            it.skuList = it.skuList.filter { it.stockNum > 0 } as ArrayList<ProductSkuAos>
        }
        return data.filter { it.skuList.size > 0 }
    }


    /**
     * 当前价格为空时，根据其他价格计算而来，使用回显
     */
    fun setOtherPriceChange(item: PriceTypeItem, priceList: ArrayList<PriceTypeItem>) {
        // A price with no saved origin but a value now was derived here, so only such prices go
        // through changeLastPriceItem; loaded prices are left unchanged.
        if (item.priceOrigin.isNullOrEmpty() && !item.price.isNullOrEmpty()) {
            MpsUtils.changeLastPriceItem(item, amountPrecision)
        }

        // Fills each empty price whose baseTypeId matches this item's priceTypeId and that has a
        // computeExpression: item price times the expression divided by 100, then passed through
        // changeValue. Example: base 200 with expression "150" gives 300 before changeValue. The
        // call recurses so chained prices are filled too. A filled price is no longer empty, so
        // each one is filled at most once.
        priceList.forEach { itemPriceType ->
            if (!item.price.isNullOrEmpty() && itemPriceType.price.isNullOrEmpty() && itemPriceType.baseTypeId == item.priceTypeId && itemPriceType.computeExpression != null) {
                itemPriceType.price = MpsUtils.changeValue(
                    Arith.div(
                        Arith.mul(
                            MpsUtils.toDouble(item.price), itemPriceType.computeExpression?.toDouble()
                        ), 100.0
                    )
                )
                setOtherPriceChange(itemPriceType, priceList)
            }
        }
    }

    private fun setViewVisible(value: Int, vararg views: View) {
        views.forEach {
            it.visibility = value
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_confirm -> {
                // For OCR orders, uploadPic calls warehousingSave only after the pictures upload.
                if (warehouseOrderData.fromOCR) {
                    uploadPic(warehouseOrderData.productVos)
                } else {
                    warehousingSave()
                }
            }
        }
    }

    private fun warehousingSave() {
        val map = HashMap<String, Any>()
        // These three ids must be set; a null one throws here before any request is made.
        map["storageId"] = warehouseOrderData.storageId!!
        map["supplierId"] = warehouseOrderData.supplierId!!
        map["employeeId"] = warehouseOrderData.employeeId!!

        //搬运关联sku关联
        adapter.data.forEach { adapterPB ->
            warehouseOrderData.productVos.forEach { productBeanNew ->
                if (adapterPB.manufacturerCode == productBeanNew.manufacturerCode) {
                    productBeanNew.priceList = adapterPB.priceList
                }
            }
        }

        val productList = ArrayList<WarehouseProductBean>()
        // Iterates the order's full skuList, so negative-stock SKUs hidden from the list are sent
        // as well.
        warehouseOrderData.productVos.filter { it.manufacturerCode !in removedCodes }.forEach {
            val skuList = ArrayList<WarehouseSkuReq>()
            it.skuList.forEach { skuListBean ->
                skuList.add(
                    WarehouseSkuReq(
                        skuListBean.color,
                        skuListBean.size,
                        skuListBean.skuId, null, skuListBean.stockNum
                    )
                )
            }
            productList.add(
                WarehouseProductBean(
                    it.categoryId,
                    it.categoryName,
                    it.costPrice,
                    it.goodsId,
                    it.goodsName,
                    it.manufacturerCode,
                    it.picUrl,
                    it.picUrls,
                    it.priceList,
                    it.remark,
                    skuList
                )
            )
        }
        map["addPurchaseGoodsList"] = productList
        if (!warehouseOrderData.saleCategoryId.isNullOrEmpty()) {
            map["saleCategoryId"] = warehouseOrderData.saleCategoryId
        }
        // Scan entries always send goodsCover true and source type 2, ignoring the order's
        // purchaseSourceType.
        if (comeFromScan) {
            //如果是扫码入库则一定是放在这个里面
            map["goodsCover"] = true
            //扫码
            map["purchaseSourceType"] = 2
        } else {
            // Other entries send the order's source type, or 0 when it is null.
            warehouseOrderData.purchaseSourceType?.let {
                map["purchaseSourceType"] = it
            } ?: run { //默认0
                map["purchaseSourceType"] = 0
            }
        }

        if (!warehouseOrderData.channelSource.isNullOrEmpty()) {
            map["channelSource"] = warehouseOrderData.channelSource!!
        }
        if (!warehouseOrderData.configId.isNullOrEmpty()) {
            map["configId"] = warehouseOrderData.configId
        }

        if (!warehouseOrderData.gmtCreate.isNullOrEmpty()) {
            map["gmtCreate"] = warehouseOrderData.gmtCreate!!
        }
        //新建单据传uniqueKey，修改单据传version
        if (warehouseOrderData.id.isNullOrEmpty()) {
            map["uniqueKey"] = uuid
        } else {
            map["version"] = warehouseOrderData.version
        }

        showLoadingDialog()
        // On success it posts ScanWarehousingFinishEvent, shows a toast and closes. On error it
        // stays open and shows the message, so a retry reuses the same uuid.
        rxManager.subscribe(
            MyRetrofit.createWarehouse.scanCodeProductSave(
                if (warehouseOrderData.id.isNullOrEmpty()) {
                    Constants.WAREHOUSE_ORDER_ADD_URL
                } else Constants.WAREHOUSE_ORDER_MODIFY_URL
                , map

            ).compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(
                    {
                        hideLoadingDialog()
                        val scanWarehousingFinishEvent = ScanWarehousingFinishEvent()
                        EventBus.getDefault().post(scanWarehousingFinishEvent)
                        ToastUtils.showToast(GlobalApplication.getContext(), "入库成功")
                        finish()
                    },
                    {
                        ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                        hideLoadingDialog()
                    }
                )
        )
    }

    /**
     * 图片上传
     */
    private fun uploadPic(productVos: List<ProductBeanNew>) {
        showLoadingDialog()
        // Emits a single list with onNext and never calls onComplete, so success handling sits in
        // the onNext handler. An exception from any upload goes to the error handler, and then
        // nothing is saved.
        Observable.create(ObservableOnSubscribe<List<ProductBeanNew>> { emitter ->
            emitter.onNext(upLoadImage(productVos))
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                {
                    warehousingSave()
                },
                {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), "上传图片失败，请重试")
                },
            )

    }

    /**
     * 上传商品图片
     * @param productVos
     */
    fun upLoadImage(productVos: List<ProductBeanNew>): List<ProductBeanNew> {
        // Replaces picUrl only where it names an existing local file, using the upload result;
        // other values are kept. The objects are changed in place, and uploadPic passes
        // warehouseOrderData.productVos, so the save sends the new URLs. The result is used
        // directly, which is why uploadPic runs this on the IO scheduler.
        productVos.indices.forEach {
            val path = productVos[it].picUrl
            if (path != null) {
                val pic = File(path)
                if (pic.exists()) {
                    productVos[it].picUrl = OssUploadManager.uploadImage(path)
                }
            }
        }
        return productVos
    }

    /**
     * Clears the shared Constants.intentData so this order does not stay there after the screen
     * closes.
     */
    override fun finish() {
        super.finish()
        Constants.intentData = null
    }
}
