/*
 * Shows an order's delivery records in a RecyclerView and lets the user void a record or view a
 * product's pictures. The host pushes an OrderDetailBeanNew through setListViewData, which keeps
 * its storeId and replaces the adapter's list. Tapping a record's cancel view runs a role check, a
 * trash check, a closed check and a store check in that order, then asks for confirmation before
 * calling requestCancleOrder. On success, that call asks the host SalesOrderDetailActivity to
 * reload. initView must run before setListViewData, since the adapter is built there and the safe
 * calls skip silently while it is null.
 */
package com.peltafen.main.deliver.ui

import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.deliver.adapter.DeliverRecordAdapter
import com.peltafen.main.deliver.adapter.ImageClick
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.OrderDeliverDetailBean
import com.syvolio.core.data.OrderDetailBeanNew
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import kotlinx.android.synthetic.main.fragment_product_base.*
import java.util.ArrayList

class OrderDetailSendFragment : BaseFragment() {
    var orderId: String? = null
    var adapter: DeliverRecordAdapter? = null
    /**
     * Empty until setListViewData runs; the cancel flow passes it to the store permission check.
     */
    var storeId: String = ""

    override fun getLayoutId(): Int = R.layout.fragment_product_base

    override fun initView(view: View) {
        super.initView(view)

        initAdapter()
    }

    private fun initAdapter() {
        rv_list.layoutManager = LinearLayoutManager(mContext)
        adapter = DeliverRecordAdapter(object : ImageClick {
            override fun imageClick(position: Int, positonChild: Int) {
                // position picks the record and positonChild picks the item in its detail list;
                // the !! throws if that list is null.
                val pbn = adapter?.getData()?.get(position)?.deliverDetailList!![positonChild]
                searchPic(pbn.goodsId.toString(), pbn.goodsName, pbn.manufacturerCode)

            }
        })

        rv_list.adapter = adapter

        adapter?.setOnItemChildClickListener { adapter, view, position ->
            var bean = adapter.data[position] as OrderDeliverDetailBean
            when (view.id) {
                R.id.tv_cancel -> {
                    // The role list is read from global Constants state at tap time, so
                    // permissions loaded later still apply.
                    if (!Constants.rolePermissionData.contains(RolePermission.INVALID_DELIVER)) {
                        ToastUtils.showToast("当前操作未授权，请联系管理员获取权限")
                        return@setOnItemChildClickListener
                    }

                    // Because trash is checked before closed, a record that is both trashed and
                    // closed shows only the trash message.
                    if (bean.isTrash) {
                        ToastUtils.showToast("订单已作废")
                        return@setOnItemChildClickListener
                    }

                    if (bean.isClose) {
                        ToastUtils.showToast("订单已关闭")
                        return@setOnItemChildClickListener
                    }

                    // The flow stops whenever checkHasStorePermission returns true.
                    if (MpsUtils.checkHasStorePermission(storeId)) return@setOnItemChildClickListener

                    PSMsgDialog(mContext)
                        .setTitle("温馨提示")
                        .setMsg("发货记录作废后不可恢复，是否确认作废")
                        .setBtnOkListener_2(object : BtnMsgOkListener {
                            override fun onBtnOkClick() {
                                // Only the confirm button sends the request; the cancel button
                                // just closes the dialog.
                                requestCancleOrder(
                                    bean.id
                                )
                            }

                            override fun onBtnCancelClick() {
                            }
                        })
                        .show()
                }
                else -> {
                }
            }
        }

    }

    fun setListViewData(data: OrderDetailBeanNew) {
        this.storeId = data.storeId

        // The empty view is set before the new data so an empty deliverHisList shows the
        // placeholder layout.
        adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
        adapter?.setNewData(data.deliverHisList)

    }

    /**
     * 作废订单
     */
    internal fun requestCancleOrder(id: String) {
        showLoadingDialog()
        val flowable = MyRetrofit.create.cancleDeliverOrder(id)
            .compose(RxSchedulers.compose())

        // AutoDispose ties the subscription to scopeProvider, so the callbacks do not run after
        // that scope ends.
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("作废成功")
                // The reload only happens under a SalesOrderDetailActivity host; under any other
                // host the list keeps the voided record.
                if (activity != null && activity is SalesOrderDetailActivity)
                    (activity as SalesOrderDetailActivity).requestData()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    fun searchPic(goodsId: String, goodsName: String, manufacturerCode: String) {
        showLoadingDialog()
        val flowable =
            MyRetrofit.create.searchPic(goodsId).compose(RxSchedulers.compose())
        flowable.`as`(AutoDispose.autoDisposable(this.scopeProvider)).subscribe({ bean ->
            hideLoadingDialog()
            // The returned URLs are copied into an ArrayList for PicDialog, and the dialog is
            // labelled with the tapped item's name and code.
            PicDialog(mContext, picUrls = ArrayList(bean))
                .setName(goodsName)
                .setCode(manufacturerCode)
                .show()
        }, { e ->
            hideLoadingDialog()
            ToastUtils.showToast(GlobalApplication.getContext(), e.message)
        })
    }

}
