/*
 * Loads the out-of-stock detail for the product id passed in the intent and shows the product
 * header. It then turns the data into a grid with an added total column and total row. initAdapter
 * must run before requestData, since refreshUI fills the adapter and only then hands it to the
 * scroll panel.
 */
package com.syvolio.order.deliver.outofstock

import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.MKImage
import com.uber.autodispose.AutoDispose
import com.syvolio.order.MyRetrofit
import com.syvolio.order.data.DeliverOutOfStockBean
import com.syvolio.order.data.ShortBean
import com.syvolio.order.data.StorageShortBean

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_order_out_detail.*

//缺货详情
class OrderOutOfStockDetailActivity : BaseActivity() {

    private var adapter: OrderOutDetailAdapter? = null

    private var productId: String? = null

    override fun getLayoutId(): Int {
        return com.syvolio.order.R.layout.activity_order_out_detail
    }

    override fun initView() {
        super.initView()
        var intent = getIntent()
        if (intent != null) {
            // If the extra is missing, the request is sent with an empty id.
            productId = intent.getStringExtra("productId")
        }

        initAdapter()

        requestData()
    }

    private fun initAdapter() {
        adapter = OrderOutDetailAdapter()
    }

    private fun requestData() {
        showLoadingDialog()
        // The loading dialog is hidden on both success and error; an error has no other handling.
        MyRetrofit.create.getOutOfDeliverDetail(productId ?: "")
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                hideLoadingDialog()
                refreshUI(it)
            }, Consumer {
                hideLoadingDialog()
            })
    }

    private fun refreshUI(detail: DeliverOutOfStockBean?) {
        if (null == detail) {
            return
        }

        MKImage.loadImageView(mContext, detail.picUrl, iv_pic)
        tv_name.text = detail.productName
        tv_code.text = detail.manufacturerCode

        // This adds the total column to the bean's own list, so the adapter's column count
        // includes it.
        detail.storageList.add("总缺货")
        adapter?.setStorageData(detail.storageList)

        //总缺货
        var temp = ShortBean()
        val list = ArrayList<StorageShortBean>()
        // For each column, the matching storage entries are summed over all rows, and for the
        // total column the rows' own shortNum is summed. For example, with storages A and B and
        // rows (A 2, B 1, total 3) and (A 0, B 4, total 4), temp gets [2, 5, 7].
        for (s in detail.storageList) {
            var count = 0
            for (shortBean in detail.shortList) {
                for (storageShortBean in shortBean.list) {
                    if (s == storageShortBean.storageName) {
                        count += storageShortBean.shortNum
                    }
                }

                if ("总缺货" == s) {
                    count += shortBean.shortNum
                }
            }

            var storageShortBean = StorageShortBean(count)
            list.add(storageShortBean)
        }
        temp.list = list

        // temp becomes the last row, which the adapter draws as the total row. Every row then gets
        // one more cell from its shortNum, which falls in the total column when the row has one
        // entry per original storage.
        detail.shortList.add(temp)
        for (shortBean in detail.shortList) {
            val storageShortBean = StorageShortBean()
            storageShortBean.shortNum = shortBean.shortNum
            shortBean.list.add(storageShortBean)
        }

        adapter?.setSkuData(detail.shortList)

        // The adapter is attached last, so the panel's first counts already include the added row
        // and column.
        scrollpanel.setPanelAdapter(adapter)
    }


    private fun getTotal(shortList: ArrayList<StorageShortBean>): Int {
        var total = 0
        for (shortBean in shortList) {
            total += shortBean.shortNum
        }
        return total
    }

    override fun initTitle() {
        super.initTitle()

        tv_title.text = "缺货详情"
    }
}
