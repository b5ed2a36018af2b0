/*
 * Base activity for scan screens that turns a scanned code into a product lookup. onCreate copies
 * the launch extras into fields, and every later request reuses them, so it must run before
 * getScanData. A code is resolved either directly by SKU search or first through
 * productIsSKUSearch. A SKU hit is posted as ScanAddSku on EventBus, and a non-SKU code opens the
 * store stock add screen. Any failed request posts EventResumeCapture and shows the error as a
 * toast.
 */
package com.syvolio.order.activity.qrcode

import android.os.Bundle
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.EventResumeCapture
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductIsSku
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.ScanAddSku
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.order.MyRetrofit
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

abstract class CaptureBaseActivity : BaseActivity() {
    /**
     * Scan mode from the "type" extra, -1 when the extra is absent; it drives isContinuationScan
     * and isDealByScan and travels with every result.
     */
    protected var type = -1
    protected var storeId: String? = null
    protected var priceTypeId: String? = null
    protected var customerId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", -1)
        // Missing string extras stay null; the requests below send an empty string when storeId is
        // null.
        storeId = intent.getStringExtra("storeId")
        priceTypeId = intent.getStringExtra("priceTypeId")
        customerId = intent.getStringExtra("customerId")
    }

    /**
     * True only when type equals one of the six listed Constants values.
     */
    protected fun isContinuationScan(): Boolean {
        return type == Constants.WAREHOUSING_COMING || type == Constants.ALLOT_COMING || type == Constants.INVENTORY_COMING || type == Constants.SALE_ORDER_COMING || type == Constants.WAREHOUSING_RESERVE_COMING || type == Constants.H5_CONTINUITY_COMING
    }

    /**
     * True for every type except H5_CONTINUITY_COMING, including the default -1.
     */
    protected fun isDealByScan(): Boolean {
        return type != Constants.H5_CONTINUITY_COMING
    }


    protected fun dealResultCode(code: String) {
        getScanData(code)
    }

    /**
     * The loading dialog shown here is hidden by the callback that ends the request chain.
     */
    fun getScanData(data: String) {
        showLoadingDialog()
        // A code containing "SKU" anywhere skips the type check, e.g. "A-SKU-7" goes straight to
        // getSkuDataAdd; other codes are first asked whether they are SKUs.
        if (data.startsWith("SKU") || data.contains("SKU")) {
            getSkuDataAdd(data)
        } else {
            MyRetrofit.create.productIsSKUSearch(data)
                    .compose(RxSchedulers.compose())
                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe({ sku: ProductIsSku ->
                        hideLoadingDialog()
                        // A SKU answer is searched again by the scanCode the server returned, not
                        // by the raw scan.
                        if (sku.isSku) {
                            getSkuDataAdd(sku.scanCode)
                        } else {
                            // A non-SKU code opens the stock add screen with the raw scan, using
                            // an empty storeId if none was passed.
                            JumpUtil.jumpSkuStoreStockAddActivity(this@CaptureBaseActivity, data, storeId ?: "", type, priceTypeId, customerId, "", true)
                        }
                    }) { throwable: Throwable ->
                        EventBus.getDefault().post(EventResumeCapture())
                        // The error branch posts EventResumeCapture first, then hides the dialog
                        // and toasts the throwable's message, which can be null.
                        hideLoadingDialog()
                        ToastUtils.showToast(GlobalApplication.getContext(), throwable.message)
                    }
        }
    }

    /**
     * sku查询
     */
    private fun getSkuDataAdd(data: String) {
        // AutoDispose binds the subscription to scopeProvider, so the callbacks are dropped once
        // that scope ends.
        MyRetrofit.create.productSkuSearch(data, storeId ?: "")
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ bean: ProductBeanNew ->
                    hideLoadingDialog()
                    // Sign of the quantity, 1 when Constants.checkedTypeIsSell is set and -1
                    // otherwise; it goes into both the SKU entry and bean.num, which
                    // ProductScanListAdapter shows as "+1" or "-1".
                    val i = if (Constants.checkedTypeIsSell) 1 else -1
                    val skuAos = ProductSkuAos(bean.color, bean.colorId, bean.size, bean.sizeId, bean.skuId, null, null, null, 0, false, false, i, null, null, 1, false, null, null, null, null, null)
                    val skuList = ArrayList<ProductSkuAos>()
                    skuList.add(skuAos)
                    // Replaces whatever skuList the server sent with a single entry for the
                    // scanned color, size and skuId.
                    bean.skuList = skuList
                    bean.num = i
                    // The result reaches the screen only through this EventBus post, which carries
                    // the current type.
                    EventBus.getDefault().post(ScanAddSku(bean, type))
                }) { throwable: Throwable ->
                    EventBus.getDefault().post(EventResumeCapture())
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), throwable.message)
                }
    }
}
