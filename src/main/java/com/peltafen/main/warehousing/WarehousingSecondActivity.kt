/*
 * Shows the products of a stock-in order read from Constants.intentData, lets the user edit prices
 * or delete rows, then saves the order or moves on to payment. initData first fills prices derived
 * from other price types and rounds them. initAdapter then shows a deep copy with zero-stock SKUs
 * dropped. Each button click first runs setWarehousingSavaData, which copies the edited price
 * lists back into warehouseOrderData and rebuilds the request map. For OCR orders, local pictures
 * are uploaded on an IO thread before the save, and finish clears the shared intentData.
 */
package com.peltafen.main.warehousing

import com.peltafen.main.warehousing.pay.WarehousePaySuccessData
import android.view.View
import android.widget.Button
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
import com.syvolio.core.dialog.BtnMsgSingleListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 扫码入库第二页
 */
@Route(path = "/warehousing/WarehousingSecondActivity")
class WarehousingSecondActivity : BaseActivity(), View.OnClickListener {
    private lateinit var adapter: WarehousingPriceAdapter
    /**
     * Set in initData from the static Constants.intentData; the cast throws if that value is null
     * or of another type, so this screen must be opened with it already filled.
     */
    lateinit var warehouseOrderData: WarehouseOrderData
    /**
     * Request body kept for the activity's life and refilled by setWarehousingSavaData; optional
     * keys written on an earlier click stay in the map on later saves.
     */
    val hashMap = HashMap<String, Any?>()

    //是否不显示小数
    var amountPrecision =
        (Constants.systemConfigMap[Constants.SYSTEM_PRICE_PRECISION] as String?)?.contains("no_decimal")
            ?: false
    /**
     * Created once per activity, so repeated saves of the same new order send the same uniqueKey.
     */
    var uuid = UUID.randomUUID().toString()


    override fun getLayoutId(): Int {
        return R.layout.activity_warehousing_second
    }


    /**
     * 设置其它价格的变化
     */
    fun setOtherPriceChange(item: PriceTypeItem, priceList: ArrayList<PriceTypeItem>) {
        // Fills each empty entry whose baseTypeId is item's priceTypeId and that has a
        // computeExpression, as item.price × expression / 100. For example, a base of 80 with
        // expression "125" gives 100. It then recurses so entries based on that one are filled
        // too, and an entry once filled is no longer empty and is never recomputed.
        priceList.forEach {
            if ((it.price == null || it.price.isNullOrEmpty()) && it.baseTypeId == item.priceTypeId && it.computeExpression != null) {
                val curPrice =
                    Arith.div(
                        Arith.mul(MpsUtils.toDouble(item.price), it.computeExpression?.toDouble()),
                        100.00
                    )
                it.price = MpsUtils.changeValue(curPrice)
                setOtherPriceChange(it, priceList)
            }
        }
    }

    override fun initData() {
        super.initData()
        warehouseOrderData = Constants.intentData as WarehouseOrderData
        warehouseOrderData.productVos?.forEach { productBeanNew ->
            //记录原始价格
            productBeanNew.priceList.forEach {
                // priceOrigin marks prices that came with the order, and entries computed later
                // have none; the last loop below relies on this.
                if (!it.price.isNullOrEmpty()) it.priceOrigin = it.price
                //计算依赖其它价格的价格
                setOtherPriceChange(it, productBeanNew.priceList)
            }
            //其他都处理处理要不要取整数
            if (amountPrecision) {
                productBeanNew.priceList.forEach {
                    it.price = MpsUtils.changeValueNoDecimal(it.price)
                }
            }
            //再处理后面几个没有价格的
            productBeanNew.priceList.forEach {
                // Only derived or empty entries, those without priceOrigin, go through
                // changeLastPriceItem with the precision flag.
                if (it.priceOrigin.isNullOrEmpty()) {
                    //如果没有人为自己操作过的价格，处理最终售价
                    MpsUtils.changeLastPriceItem(it, amountPrecision)
                }
            }
        }
    }


    override fun initView() {
        super.initView()
        initAdapter()
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        findViewById<Button>(R.id.btn_to_next).setOnClickListener(this)
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        adapter = WarehousingPriceAdapter()
        adapter.amountPrecision = amountPrecision
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // The confirmed delete removes the row from the adapter only; warehouseOrderData keeps the
        // product until onClick filters it by manufacturerCode against adapter.data.
        adapter.setOnItemLongClickListener { quickAdapter, _, position ->
            PSMsgDialog(mContext).setTitle("温馨提示").setMsg("是否确认删除？")
                .setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        quickAdapter.remove(position)
                    }

                    override fun onBtnCancelClick() {}
                }).show()
            // Returning true consumes the long press so no normal click follows.
            true
        }
        adapter.setNewData(getAdapterData())
        adapter.setOnInputChange {
            // Refreshes just the edited row, passing the adapter data as payload.
            adapter.notifyItemRangeChanged(it, 1, adapter.data)
        }
    }

    //去除库存是0的skuList
    private fun getAdapterData(): MutableList<ProductBeanNew> {
        // A deep copy, so edits in the list do not reach warehouseOrderData until
        // setWarehousingSavaData copies the price lists back.
        val data = DeepCopyUtils.copy(warehouseOrderData.productVos)
        data.forEach {
            val skuList = it.skuList.filter { sku ->
                sku.stockNum > 0
            }
            // filter builds an ArrayList, so this cast succeeds.
            it.skuList = skuList as ArrayList<ProductSkuAos>
        }
        // Products left with no stocked SKU are hidden, and because save and pay keep only
        // products shown here, they are left out of both.
        return data.filter {
            it.skuList.size>0
        }.toMutableList()
    }

    override fun onClick(view: View?) {
        // Runs before either button so the map and the order's price lists match the current
        // edits.
        setWarehousingSavaData()
        when (view?.id) {
            R.id.btn_confirm -> {
                if (warehouseOrderData.fromOCR) {
                    // uploadPic rebuilds the map again after upload so the new picUrl values reach
                    // the request.
                    uploadPic(warehouseOrderData.productVos)
                } else {
                    warehousingSave()
                }
            }
            R.id.btn_to_next -> {
                //去付款
                warehouseOrderData.productVos = warehouseOrderData.productVos.filter { res ->
                    adapter.data.any { it.manufacturerCode == res.manufacturerCode }
                }
                JumpUtil.warehousePayActivity(mContext, warehouseOrderData, true)
            }
        }
    }

    private fun setWarehousingSavaData() {
        hashMap["storageId"] = warehouseOrderData.storageId
        hashMap["supplierId"] = warehouseOrderData.supplierId
        hashMap["employeeId"] = warehouseOrderData.employeeId
        //同步页面上修改的价格
        val adapterData = adapter.data
        // Matching is by manufacturerCode, and the order now shares the adapter's priceList
        // objects instead of copies.
        adapterData.forEach { adapterBean ->
            warehouseOrderData.productVos.forEach {
                if (adapterBean.manufacturerCode == it.manufacturerCode) {
                    it.priceList = adapterBean.priceList
                }
            }
        }
        //入库的重点数据
        val addPurchaseGoodsList = mutableListOf<WarehouseProductBean>()
        // SKUs come from warehouseOrderData, not the adapter copy, with the same stockNum > 0
        // filter the list used.
        warehouseOrderData.productVos.filter { res ->
            adapterData.any { it.manufacturerCode == res.manufacturerCode }
        }.forEach { res ->
            val skuList = res.skuList.filter { it.stockNum > 0 }.mapTo(ArrayList<WarehouseSkuReq>()) {
                WarehouseSkuReq(
                    it.color,
                    it.size,
                    it.skuId,
                    null,
                    it.stockNum
                )
            }
            val warehouseProductBean = WarehouseProductBean(
                res.categoryId,
                res.categoryName,
                res.costPrice,
                res.goodsId,
                res.goodsName,
                res.manufacturerCode,
                res.picUrl,
                res.picUrls,
                res.priceList,
                res.remark,
                skuList
            )
            addPurchaseGoodsList.add(warehouseProductBean)
        }
        hashMap["addPurchaseGoodsList"] = addPurchaseGoodsList
        //商品分类信息
        val saleCategoryId = warehouseOrderData.saleCategoryId
        if (!saleCategoryId.isNullOrEmpty()) {
            hashMap["saleCategoryId"] = warehouseOrderData.saleCategoryId
        }
        hashMap["goodsCover"] = true
        val channelSource = warehouseOrderData.channelSource
        if (!channelSource.isNullOrEmpty()) {
            hashMap["channelSource"] = warehouseOrderData.channelSource
        }
        val configId = warehouseOrderData.configId
        if (!configId.isNullOrEmpty()) {
            hashMap["configId"] = warehouseOrderData.configId
        }
        val gmtCreate = warehouseOrderData.gmtCreate
        if (!gmtCreate.isNullOrEmpty()) {
            hashMap["gmtCreate"] = warehouseOrderData.gmtCreate
        }
        //新单传唯一辨识标识，修改单传版本号
        val id = warehouseOrderData.id
        // A new order, with no id, sends the per-activity uuid; an existing order sends its
        // version instead.
        if (id.isNullOrEmpty()) {
            hashMap["uniqueKey"] = uuid
        } else {
            hashMap["version"] = warehouseOrderData.version
        }
        hashMap["purchaseSourceType"] = 2
    }

    private fun warehousingSave() {
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.createWarehouse.scanCodeProductSave(
                if (warehouseOrderData.id.isNullOrEmpty()) Constants.WAREHOUSE_ORDER_ADD_URL else Constants.WAREHOUSE_ORDER_MODIFY_URL,
                hashMap as HashMap<String, Any>
            )
                .compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(
                    { it: WarehousePaySuccessData ->
                        hideLoadingDialog()
                        // Notifies subscribers that this stock-in is finished; onOrderResetEvent
                        // below finishes the activity on this event.
                        EventBus.getDefault().post(ScanWarehousingFinishEvent())
                        // The dialog cannot be cancelled, so its single button, which calls
                        // finish, is the only way to leave it.
                        PSMsgDialog(mContext).setTitle("结算成功").setSingle("继续入库").setMsg(it.spannedDescStr)
                            .setBtnSingleListener_2(object : BtnMsgSingleListener {
                                override fun onBtnOkClick() {
                                    finish()
                                }
                            }).setCancelable(false).show()
                    },
                    {
                        // On failure the loading dialog is closed and the server message shown;
                        // the map stays filled for a retry.
                        ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                        hideLoadingDialog()
                    }
                )
        )

    }

    private fun uploadPic(list: List<ProductBeanNew>) {
        showLoadingDialog()
        // The blocking upload runs on the IO scheduler and the result is handled on the main
        // thread.
        Observable.create<List<ProductBeanNew>> { emitter ->
            emitter.onNext(upLoadImage(list))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(
                    {
                        // picUrl values may have changed, so the map is rebuilt before saving.
                        setWarehousingSavaData()
                        warehousingSave()
                    },
                    {
                        hideLoadingDialog()
                        // On any upload error nothing is saved and the user is asked to retry.
                        ToastUtils.showToast(GlobalApplication.getContext(), "上传图片失败，请重试")
                    }
                )
    }

    /**
     * Changes the given products in place and makes a blocking upload call for each one, so it
     * must run off the main thread. Only picUrl values that name an existing local file are
     * uploaded and replaced by the upload result; others are left as they are.
     */
    fun upLoadImage(productVos: List<ProductBeanNew>): List<ProductBeanNew> {
        val count = productVos.size
        for (i in 0..count - 1) {
            if (productVos[i]?.picUrl != null) {
                if (File(productVos[i].picUrl).exists()) {
                    productVos[i]?.picUrl = OssUploadManager.uploadImage(productVos[i]?.picUrl)
                }
            }
        }
        return productVos
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderResetEvent(event: ScanWarehousingFinishEvent) {
        // Closes this screen whenever a stock-in finishes, including the save made here.
        finish()
    }

    override fun finish() {
        super.finish()
        // Clears the shared order data after closing so a later screen cannot read this order.
        Constants.intentData = null
    }
}
