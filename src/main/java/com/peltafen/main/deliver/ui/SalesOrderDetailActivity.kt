/*
 * Shows the details of one sales order and lets the user close it or go on to deliver its goods.
 * The order id comes from the launching intent. `requestData` loads the order, fills the header
 * views, decides which action buttons show, and passes data to two tab fragments. Closing an
 * order, or a successful return from the delivery screen, sets `RESULT_OK` for the caller and
 * reloads the data. `orderDetailBeanNew` holds the last loaded order, and the click guards read it
 * to decide whether an action may proceed.
 */
package com.peltafen.main.deliver.ui

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.OrderDetailBeanNew
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.viewpager.FragmentAdapter

import kotlinx.android.synthetic.main.activity_sales_order_detail.*

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class SalesOrderDetailActivity : BaseActivity() {

    /**
     * Read from the "deliverId" extra in `initData`; null is sent to the server as an empty
     * string.
     */
    var orderId: String? = null
    /**
     * Toggled by `tv_show_other`; true means the shop, order number, person and remark rows are
     * visible.
     */
    var isShowMore = false
    private lateinit var fragmentAdapter: FragmentAdapter
    /**
     * Filled by `tabLayout` in tab order. `requestData` relies on index 0 being
     * `GoodsDetailFragment` and index 1 being `OrderDetailSendFragment`.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Passed to the delivery screen when it is opened. `onActivityResult` checks only the result
     * code, not this value.
     */
    var REQUEST_CODE = 51
    /**
     * Null until the first load succeeds. Until then each click guard reads null, so `isClose` and
     * `orderStatus` checks do not block.
     */
    var orderDetailBeanNew: OrderDetailBeanNew? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_sales_order_detail
    }

    override fun initData() {
        super.initData()
        orderId = intent.getStringExtra("deliverId")
    }

    override fun initView() {
        super.initView()
        tabLayout()
        initListener()
        // `tabLayout` must run before `requestData`, because the success callback indexes into
        // `fragments`.
        requestData()
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "销售订单详情"
        tv_right.visibility = View.VISIBLE
        title_line.visibility = View.GONE
    }

    private fun initListener() {
        // `throttleFirst` lets the first tap through and drops further taps for one second.
        // AutoDispose ends the subscription with the activity scope.
        RxView.clicks(tv_right).throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable<Any>(scopeProvider))
            .subscribe({
                if (orderDetailBeanNew?.isClose == true) {
                    ToastUtils.showToast("订单已关闭")
                    return@subscribe
                }
                // A true result from `checkHasStorePermission` is treated as having no right to
                // act on this order's store.
                if (MpsUtils.checkHasStorePermission(orderDetailBeanNew?.storeId)) {
                    ToastUtils.showToast("暂无该店铺的操作权限，请联系管理员")
                    return@subscribe
                }
                if (!Constants.rolePermissionData.contains(RolePermission.CLOSE_ORDER)) {
                    ToastUtils.showToast("当前操作未授权，请联系管理员获取权限")
                    return@subscribe
                }
                if (orderDetailBeanNew?.orderStatus == "5") {
                    ToastUtils.showToast("当前订单已被作废，无法操作")
                    return@subscribe
                }
                // The message includes `unDeliverNum`. Only the OK button calls `closeOrder`;
                // cancel does nothing.
                PSMsgDialog(mContext).setTitle("关闭订单")
                    .setMsg("当前订单还有${orderDetailBeanNew?.unDeliverNum}件未发货，关闭后将无法再发货，同时这笔销售单的发货状态调整为已发货")
                    .setBtnOkListener_2(object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            closeOrder()
                        }

                        override fun onBtnCancelClick() {

                        }
                    }).show()
            }) {

            }
        // Each tap flips `isShowMore`, sets the four detail rows to match, and swaps the arrow
        // icon.
        tv_show_other.setOnClickListener {
            isShowMore = !isShowMore
            if (isShowMore) {
                ll_shop.visibility = View.VISIBLE
                ll_order_no.visibility = View.VISIBLE
                ll_person.visibility = View.VISIBLE
                ll_remark.visibility = View.VISIBLE
                setRightDraw(tv_show_other, R.mipmap.ic_gray_up)
            } else {
                ll_shop.visibility = View.GONE
                ll_order_no.visibility = View.GONE
                ll_person.visibility = View.GONE
                ll_remark.visibility = View.GONE
                setRightDraw(tv_show_other, R.mipmap.ic_gray_down)
            }
        }
        // The guards run in a fixed order, and the first failing one shows its toast and stops the
        // handler.
        RxView.clicks(tv_next).throttleFirst(2, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable<Any>(scopeProvider))
            .subscribe({
                if (!Constants.rolePermissionData.contains(RolePermission.DELIVER)) {
                    ToastUtils.showToast("当前操作未授权，请联系管理员获取权限")
                    return@subscribe
                }
                if (MpsUtils.checkHasStorePermission(orderDetailBeanNew?.storeId)) {
                    ToastUtils.showToast("暂无该店铺的操作权限，请联系管理员")
                    return@subscribe
                }
                // `MpsUtils.toInt` turns the string count into a number, so for example "0" blocks
                // delivery here.
                if (MpsUtils.toInt(orderDetailBeanNew?.unDeliverNum) == 0) {
                    ToastUtils.showToast("当前订单已全部发货")
                    return@subscribe
                }
                if (orderDetailBeanNew?.isClose == true) {
                    ToastUtils.showToast("当前订单已被关闭，无法操作")
                    return@subscribe
                }
                if (orderDetailBeanNew?.orderStatus == "5") {
                    ToastUtils.showToast("当前订单已被作废，无法操作")
                    return@subscribe
                }
                // The null check keeps a tap made before any data arrives from opening the next
                // screen.
                if (orderDetailBeanNew != null) {
                    JumpUtil.jumpDeliverProductActivity(
                        this,
                        orderId,
                        orderDetailBeanNew!!.customerId,
                        orderDetailBeanNew!!.storeId,
                        "下一步",
                        REQUEST_CODE
                    )
                }
            }) {

            }
    }

    /**
     * Builds two tabs and two fragments in matching order; `FragmentAdapter` pairs them by
     * position.
     */
    private fun tabLayout() {
        val titList = mutableListOf<String>()
        titList.add("商品详情")
        tab_layout.addTab(tab_layout.newTab().setText(titList[0]))
        fragments.add(GoodsDetailFragment())
        titList.add("发货历史")
        tab_layout.addTab(tab_layout.newTab().setText(titList[1]))
        fragments.add(OrderDetailSendFragment())

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragments, titList)
        // Keeps one page on each side of the current one alive, which covers both tabs.
        view_pager.offscreenPageLimit = 1
        view_pager.adapter = fragmentAdapter
        tab_layout.setupWithViewPager(view_pager)
    }


    /**
     * Called on start, after a close and after a successful delivery return; each call replaces
     * `orderDetailBeanNew`.
     */
    fun requestData() {
        showLoadingDialog()
        // `RxSchedulers.compose()` is applied before the AutoDispose conversion.
        MyRetrofit.create.orderDetailDeliverData(orderId ?: "").compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable<OrderDetailBeanNew>(scopeProvider))
            .subscribe({ data ->
                hideLoadingDialog()
                // Stored first so the click guards see the newest order.
                orderDetailBeanNew = data
                if (data?.isClose == true) {
                    tv_right.text = "订单已关闭"
                    tv_next.visibility = View.GONE
                } else {
                    tv_right.text = "关闭订单"
                    tv_next.visibility = View.VISIBLE
                }
                //待发货数为0,关闭订单不显示
                if (orderDetailBeanNew?.unDeliverNum == "0") {
                    // This check compares the raw string, so only exactly "0" hides the close
                    // button.
                    tv_right.visibility = View.GONE
                } else {
                    tv_right.visibility = View.VISIBLE
                }
                // This runs last, so it decides the final visibility of `tv_next`. Status "5"
                // hides both buttons, and any other status shows `tv_next` even if the order is
                // closed.
                if (orderDetailBeanNew?.orderStatus == "5") {
                    tv_next.visibility = View.GONE
                    tv_right.visibility = View.GONE
                } else {
                    tv_next.visibility = View.VISIBLE
                }
                // These fields are read straight from `data` without null checks, unlike the
                // `data?` checks above.
                tv_customer_name.text = data.customerName
                tv_time.text = data.gmtCreate
                tv_shop_name.text = data.storeString
                tv_order_no.text = data.orderNo
                tv_person.text = data.employeeName
                tv_remark.text = data.remark
                tv_sale_num.text = data.saleNum
                tv_deliver_num.text = data.deliverNum
                tv_no_deliver_num.text = data.unDeliverNum
                (fragments[0] as GoodsDetailFragment).setAdapterData(data.orderDetailList)
                (fragments[1] as OrderDetailSendFragment).setListViewData(data)
            }) { e ->
                hideLoadingDialog()
                // On failure the previous order data and views stay as they were.
                ToastUtils.showToast(GlobalApplication.getContext(), e.message)
            }


    }

    //关闭订单
    fun closeOrder() {
        // On success the order is closed on the server. The caller is told through `RESULT_OK`,
        // and the screen reloads so the buttons reflect the closed state.
        showLoadingDialog()
        MyRetrofit.create.orderClose(orderId ?: "").compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable<String>(scopeProvider))
            .subscribe({ data ->
                hideLoadingDialog()
                ToastUtils.showToast("订单关闭成功")
                // Set before reloading, so the caller learns of the change even if the reload
                // fails.
                setResult(RESULT_OK)
                requestData()
            }) { e ->
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), e.message)
            }
    }

    /**
     * Any result of `RESULT_OK`, whatever its request code, is passed on to the caller and
     * triggers a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            requestData()
        }
    }

    /**
     * Places the drawable on the right of the text at its intrinsic size and clears the other
     * three sides.
     */
    private fun setRightDraw(textView: TextView, imgId: Int) {
        val drawable = ContextCompat.getDrawable(mContext, imgId)
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }

}
