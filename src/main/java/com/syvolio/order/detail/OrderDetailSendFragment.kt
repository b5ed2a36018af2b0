/*
 * Shows an order's delivery records in a list and lets the user void a record after confirming in
 * a dialog. The host calls setListViewData with the order bean. That call stores the store id and
 * fills the adapter with a header line and the delivery history. A child click on a record's
 * cancel view runs the trash and store checks, then opens the dialog, whose OK button calls
 * requestCancleOrder with that record's id.
 */
package com.syvolio.order.detail

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.core.data.OrderDeliverDetailBean
import com.syvolio.core.data.OrderDetailBeanNew

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_product_basedata.*

@SuppressLint("SetTextI18n")
class OrderDetailSendFragment : BaseFragment() {
    var adapter: DeliverRecordAdapter? = null
    var orderId: String? = null
    var storeId = ""
    override fun getLayoutId(): Int {
        return R.layout.fragment_product_basedata
    }

    override fun initView(view: View) {
        super.initView(view)
        initAdapter()
    }

    private fun initAdapter() {
        rv_list.layoutManager = LinearLayoutManager(mContext)
        adapter = DeliverRecordAdapter()
        rv_list.adapter = adapter
        // The position indexes the adapter's data list, so the item is read back as the delivery
        // bean that the tapped row shows.
        adapter?.setOnItemChildClickListener(OnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val bean = adapter.data[position] as OrderDeliverDetailBean
            if (view.id == R.id.tv_cancel) {
                // A record already marked as trash gets no dialog, so it cannot be voided twice
                // from the list.
                if (bean.isTrash) return@OnItemChildClickListener
                // storeId comes from the last setListViewData call and stays empty before it; a
                // true result from the check ends the click with no dialog.
                if (MpsUtils.checkHasStorePermission(storeId)) return@OnItemChildClickListener
                PSMsgDialog(mContext)
                        .setTitle("温馨提示")
                        .setMsg("发货记录作废后不可恢复，是否确认作废")
                        .setBtnOkListener(object : BtnMsgOkListener {
                            override fun onBtnOkClick() {
                                requestCancleOrder(bean.id)
                            }
                            override fun onBtnCancelClick() {}
                        })
                        .show()
            }
        })
    }

    // The parameter shadows the field and carries the record id; a null id is sent as an empty
    // string.
    internal fun requestCancleOrder(orderId: String?) {
        showLoadingDialog()
        MyRetrofit.create.cancleDeliverOrder(orderId ?: "")
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    // Success only hides the loading dialog and shows a toast; the adapter data is
                    // left as it was.
                    hideLoadingDialog()
                    ToastUtils.showToast("作废成功")
                }, Consumer {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    // Adapter calls are safe calls, so nothing is shown if this runs before initView has created
    // the adapter.
    fun setListViewData(data: OrderDetailBeanNew) {
        storeId = data.storeId
        adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
        adapter?.setHeaderView(getHeadView(data))
        adapter?.setNewData(data.deliverHisList)
    }

    private fun getHeadView(data: OrderDetailBeanNew): View? {
        val view = View.inflate(mContext, R.layout.item_simple_list_head, null) as View
        // For example, saleNum 10 and deliverNum 4 give "下单量：10  已发：4".
        view.findViewById<TextView>(R.id.tv_item).text = "下单量：" + data.saleNum+"  已发："+data.deliverNum
        return view
    }
}
