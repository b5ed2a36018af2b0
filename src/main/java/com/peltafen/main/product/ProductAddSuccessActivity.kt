/*
 * Shows a summary of a newly added product from intent extras and offers three exits: add another
 * (the category screen), return to the product list, or print labels. Printing needs the print
 * permission and ignores clicks within two seconds of the last one. It fetches SKU print info for
 * the product id, presets the copy counts from the saved KEY_PRINT_COUNT, and lets the user adjust
 * them in ProductCodePrintSetDialog. Confirming looks up cloud-print stores; if one is bound, the
 * user picks a store and the server prints, otherwise printLocal runs.
 */
package com.peltafen.main.product

import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.dialog.ProductCodePrintSetDialog
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.SKUPrintItem
import com.syvolio.core.data.SkuProductItem
import com.syvolio.core.dialog.SimpleListChoseDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import java.util.concurrent.TimeUnit

// 商品添加成功
class ProductAddSuccessActivity : BaseActivity() {
    /**
     * The "id" extra; the print-info request is only built when it is non-null.
     */
    private var id_2: String? = null
    private var type = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_product_add_success
    }

    override fun initView() {
        super.initView()
        intent?.let {
            val name = it.getStringExtra("name")
            val code = it.getStringExtra("code")
            val num = it.getStringExtra("storeTotal")
            val storage = it.getStringExtra("storageName")
            id_2 = it.getStringExtra("id")
            type = it.getIntExtra("type", 0)
            findViewById<TextView>(R.id.tv_name).text = name
            findViewById<TextView>(R.id.tv_code).text = code
            // 件 is appended as the unit after the stock count.
            findViewById<TextView>(R.id.tv_num).text = "${num}件"
            findViewById<TextView>(R.id.tv_storage).text = storage
        }

        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            JumpUtil.jumpCategory()
            finish()
        }

        // 打印
        RxView.clicks(findViewById<TextView>(R.id.tv_print))
            .throttleFirst(2, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Without PRODUCT_PRINT in the loaded role permissions, only a toast is shown and
                // nothing is requested.
                if(Constants.rolePermissionData.contains(RolePermission.PRODUCT_PRINT)){
                    showLoadingDialog()
                    rxManager.subscribe(id_2?.let {
                        MyRetrofit.create.getSkuPrinterInfo(it)
                            .compose(RxSchedulers.compose())
                            .`as`(AutoDispose.autoDisposable(scopeProvider))
                            .subscribe({
                                hideLoadingDialog()
                                // Falls back to 1 copy when no count has been saved.
                                val printCount = SpUtils.getInt(GlobalApplication.getContext(), "KEY_PRINT_COUNT", 1)
                                // Overwrites each item's copies so the dialog starts from the
                                // saved count rather than the server's value.
                                it.forEach {s ->
                                    s.copies = printCount
                                }
                                ProductCodePrintSetDialog(mContext, it)
                                    .setBtnOkListener(object : ProductCodePrintSetDialog.BtnListener {
                                        override fun onBtnOkClick(prints: List<SkuProductItem>) {
                                            // Passes a mutable copy of the confirmed list on to
                                            // the cloud-print lookup.
                                            print(prints.toMutableList())
                                        }
                                    })
                                    .show()
                            },{
                                hideLoadingDialog()
                                ToastUtils.showToast(it.message)
                            })
                    })
                }else{
                    ToastUtils.showToast("暂无此权限")
                }

            },{})
        // 返回列表
        findViewById<TextView>(R.id.tv_return_list).setOnClickListener{
            JumpUtil.jumpProductListActivity()
            finish()
        }
    }
    fun print(prints: MutableList<SkuProductItem>) { // 云打印查询
        rxManager.subscribe(MyRetrofit.create.getStoresYunSearch()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Set when at least one store is bound. A null store list leaves it false and
                // leads to printLocal.
                var hasBind = false
                it?.forEach { name ->
                    name.name += if (name.wsyBindStatus == true) {
                        hasBind = true
                        " (已绑定)"
                    } else {
                        " (未绑定)"
                    }
                }
                if (hasBind) {
                    // The dialog lists every store, bound or not; the binding is checked again
                    // when one is picked.
                    createShopDialog(prints, it!!)
                } else {
                    printLocal(prints)
                }
            },{ ToastUtils.showToast(GlobalApplication.getContext(), it.message)} ))
    }

    private fun createShopDialog(prints: MutableList<SkuProductItem>, shopList: List<CustBean?>) {
        SimpleListChoseDialog<CustBean>(mContext)
            .setListData(shopList as List<CustBean>)
            .setTitle("请选择需要打印的店铺")
            .setBtnTopListener(object : SimpleListChoseDialog.OnItemClickListener<CustBean> {
                override fun onItemClick(item: CustBean) {
                    // Picking an unbound store falls through to printLocal below.
                    if (item.wsyBindStatus == true) { // 通知上传服务器打印
                        val stringObjectMap: HashMap<String, Any> = HashMap()
                        val list: MutableList<SKUPrintItem> = ArrayList()
                        for (print in prints) {
                            // Items with null or zero copies are skipped. Example: copies 2, 0 and
                            // null give one entry with printNum 2.
                            if(print.copies != null)
                            {
                                if (print.copies == 0) continue
                                list.add(SKUPrintItem(
                                    siteId = null,
                                    skuId = print.skuId,
                                    templateId = null,
                                    printNum = print.copies,
                                    printType = 5,
                                    printSkuList = null)
                                )
                            }
                        }
                        // The request body carries the SKU entries, printType 1 and the chosen
                        // store's id.
                        stringObjectMap["list"] = list
                        stringObjectMap["printType"] = 1
                        stringObjectMap["storeId"] = item.id
                        rxManager.subscribe(MyRetrofit.create.yunPrintCodeData(stringObjectMap)
                            .compose(RxSchedulers.compose())
                            .`as`(AutoDispose.autoDisposable(scopeProvider))
                            .subscribe({
                                hideLoadingDialog()
                                ToastUtils.showToast("打印成功")
                            },{
                                hideLoadingDialog()
                                ToastUtils.showToast(it.message)
                                // A failed server print also falls back to printLocal after
                                // showing the error.
                                printLocal(prints)
                            }))
                        // Returning here keeps printLocal from running after a successful
                        // dispatch.
                        return
                    }
                    printLocal(prints)
                }
            })
            .show()
    }

    /**
     * Prints nothing by itself: it asks the user to bind a cloud box and opens the cloud print
     * list.
     */
    fun printLocal(prints: MutableList<SkuProductItem>){
        ToastUtils.showToast("请先绑定云盒")
        JumpUtil.jumpYunPrintListActivity()
    }

}
