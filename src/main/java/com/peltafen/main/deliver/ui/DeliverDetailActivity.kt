/*
 * Shows one delivery record's details and lets the user void it or go on to change its quantities.
 * initData reads the "deliverId" extra and fetches the record. The response is kept in
 * orderDeliverDetailBean, drawn by setUi and handed to the one history fragment. The void and next
 * actions check role permissions, store permission and the record's trash and close flags before
 * acting. Voiding, or a RESULT_OK coming back from ChangeDeliverActivity, sets RESULT_OK on this
 * activity and reloads the record.
 */
package com.peltafen.main.deliver.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment

import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.OrderDeliverDetailBean
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.viewpager.FragmentAdapter

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_deliver_detail.*

class DeliverDetailActivity : BaseActivity() {

    // Flipped on each tap of tv_show_other; true means the extra detail rows are expanded.
    var isShowMore: Boolean = false
    // Holds only the DeliverDetailFragment added in tabLayout, which requestData reaches by
    // casting index 0.
    private val fragments = mutableListOf<Fragment>()
    private var fragmentAdapter: FragmentAdapter? = null
    var orderId: String? = null
    // Null until the first successful response; the click handlers read it through safe calls, so
    // a flag check on a missing record never counts as true.
    var orderDeliverDetailBean: OrderDeliverDetailBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_deliver_detail
    }

    override fun initData() {
        super.initData()
        // The value of this extra is the id sent to deliverDetailData, and its key must match the
        // one the caller puts.
        orderId = intent.getStringExtra("deliverId")
        requestData()
    }

    override fun initView() {
        super.initView()
        tabLayout()
        initListener()
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "发货详情"
        tv_right.visibility = View.VISIBLE
        tv_right.text = "作废"
        title_line.visibility = View.GONE
    }

    // 监听
    private fun initListener() {
        // Expanding shows the common rows, then picks rows by deliverStatus; any status other than
        // 1 or 2 expands only the common rows.
        tv_show_other.setOnClickListener {
            isShowMore = !isShowMore
            if (isShowMore) {
                ll_shop.visibility = View.VISIBLE
                ll_order_no.visibility = View.VISIBLE
                ll_deliver_no.visibility = View.VISIBLE
                ll_person_order.visibility = View.VISIBLE
                ll_send_person.visibility = View.VISIBLE
                // 自提
                if (orderDeliverDetailBean?.deliverStatus == 1) {
                    ll_type.visibility = View.VISIBLE
                    ll_remark.visibility = View.VISIBLE
                    cl_all.visibility = View.GONE
                } else if (orderDeliverDetailBean?.deliverStatus == 2) {
                    cl_all.visibility = View.VISIBLE
                    ll_logistics.visibility = View.VISIBLE
                    ll_logistics_no.visibility = View.VISIBLE
                    ll_person.visibility = View.VISIBLE
                    ll_address.visibility = View.VISIBLE
                    ll_type.visibility = View.GONE
                    ll_remark.visibility = View.GONE
                }
            } else {
                // Collapsing hides every row from both branches but leaves cl_all as the last
                // expand set it.
                ll_shop.visibility = View.GONE
                ll_order_no.visibility = View.GONE
                ll_deliver_no.visibility = View.GONE
                ll_person_order.visibility = View.GONE
                ll_send_person.visibility = View.GONE
                ll_logistics.visibility = View.GONE
                ll_logistics_no.visibility = View.GONE
                ll_person.visibility = View.GONE
                ll_address.visibility = View.GONE
                ll_type.visibility = View.GONE
                ll_remark.visibility = View.GONE
            }
        }
        //作废
        RxView.clicks(tv_right).throttleFirst(2, TimeUnit.SECONDS).`as`(
            AutoDispose.autoDisposable(
                scopeProvider
            )
        )
            .subscribe({
                // Guards run in order: role permission, already voided, order closed, store
                // permission, and the first that fails returns. An already voided record returns
                // without a toast.
                if (!Constants.rolePermissionData.contains(RolePermission.INVALID_DELIVER)) {
                    ToastUtils.showToast("当前操作未授权，请联系管理员获取权限")
                    return@subscribe
                }
                if (orderDeliverDetailBean?.isTrash == true) {
                    return@subscribe
                }
                if (orderDeliverDetailBean?.isClose == true) {
                    ToastUtils.showToast("订单已关闭，无法作废发货单")
                    return@subscribe
                }
                // A true result from checkHasStorePermission blocks the action.
                if (MpsUtils.checkHasStorePermission(orderDeliverDetailBean?.storeId)) {
                    ToastUtils.showToast("暂无该店铺的操作权限，请联系管理员")
                    return@subscribe
                }

                // Nothing is sent until the user confirms, and cancelling does nothing.
                PSMsgDialog(mContext)
                    .setTitle("温馨提示")
                    .setMsg("发货记录作废后不可恢复，是否确认作废")
                    .setBtnOkListener_2(object : BtnMsgOkListener {
                        override fun onBtnCancelClick() {
                        }

                        override fun onBtnOkClick() {
                            // Voiding needs a loaded record with a non-null id; otherwise
                            // confirming does nothing.
                            orderDeliverDetailBean?.let {
                                it.id?.let { it1 -> requestCancleOrder(it1) }
                            }
                        }
                    })
                    .show()
            }, {})


        // 下一步
        RxView.clicks(tv_next).throttleFirst(2, TimeUnit.SECONDS).`as`(
            AutoDispose.autoDisposable(
                scopeProvider
            )
        )
            .subscribe({
                // The store permission check comes before the voided and closed checks here, so a
                // record failing both shows the store message.
                if (!Constants.rolePermissionData.contains(RolePermission.CHANGE_DELIVER_NUM)) {
                    ToastUtils.showToast("暂无修改发货数量权限，请联系管理员")
                    return@subscribe
                }
                if (MpsUtils.checkHasStorePermission(orderDeliverDetailBean?.storeId)) {
                    ToastUtils.showToast("暂无该店铺的操作权限，请联系管理员")
                    return@subscribe
                }
                if (orderDeliverDetailBean?.isTrash == true) {
                    ToastUtils.showToast("当前关联订单已作废，无法修改")
                    return@subscribe
                }
                if (orderDeliverDetailBean?.isClose == true) {
                    ToastUtils.showToast("当前关联订单已关闭，无法修改")
                    return@subscribe
                }
                // The whole bean goes to ChangeDeliverActivity. Its RESULT_OK is handled in
                // onActivityResult, which does not check the request code.
                var intent = Intent(mContext, ChangeDeliverActivity::class.java)
                intent.putExtra("orderDeliverDetailBean", this.orderDeliverDetailBean)
                startActivityForResult(intent, 65)
            }, {})
    }


    private fun tabLayout() {
        val titles = mutableListOf<String>()
        titles.add("发货历史")
        // Only one tab and one fragment are created, so titles and fragments each have one entry.
        tab_layout.addTab(tab_layout.newTab().setText(titles[0]))

        fragments.add(DeliverDetailFragment())

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragments, titles)
        // With a single page, this limit only keeps the one fragment alive.
        view_pager.offscreenPageLimit = 1
        view_pager.adapter = fragmentAdapter
        tab_layout.setupWithViewPager(view_pager)
    }

    fun requestData() {
        showLoadingDialog()
        // RxSchedulers.compose sets the threads, and AutoDispose ends the call with the activity's
        // scope, so a late response does not touch views after teardown.
        MyRetrofit.create.deliverDetailData(orderId ?: "").compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ result ->
                hideLoadingDialog()
                // The bean is stored before setUi and before the fragment gets it, so the click
                // handlers see the same data that is drawn.
                this.orderDeliverDetailBean = result
                setUi(result)
                (fragments?.get(0) as DeliverDetailFragment).setAdapterData(result)
            }, { e ->
                hideLoadingDialog()
                // The error message goes straight to a toast, and the loading dialog is hidden on
                // both paths.
                ToastUtils.showToast(GlobalApplication.getContext(), e.message)
            })

    }

    @SuppressLint("SetTextI18n")
    fun setUi(data: OrderDeliverDetailBean) {
        tv_customer_name.text = data.customerName
        tv_time_order.text = data.gmtCreate
        tv_shop_name.text = data.storeName
        tv_order_no.text = data.orderNo
        tv_deliver_no.text = data.deliverNo
        tv_person_order.text = data.employeeName
        tv_send_person.text = data.creatorName
        // The voided flag sets the label and its colour, grey for voided and purple otherwise.
        // Tapping the grey label hits the voided guard and does nothing.
        if (data.isTrash) {
            tv_right.text = "已作废"
            tv_right.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_999999))
        } else {
            tv_right.text = "作废"
            tv_right.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
        }

        // Records with other statuses leave the pickup and express text fields as they were.
        if (data.deliverStatus == 1) {
            tv_type.text = "自提"
            tv_remark.text = data.remark
        } else if (data.deliverStatus == 2) {
            tv_logistics.text = data.expressName
            tv_logistics_no.text = data.expressNo
            tv_person.text = data.employeeName
            // Receiver and phone are separated by spaces, then province, city, area and address
            // are joined with no separator.
            tv_address.text =
                "${data.receiver} ${data.phone} ${data.province}${data.city}${data.area}${data.address}"
        }
    }

    // 作废发货单
    internal fun requestCancleOrder(orderId: String) {
        showLoadingDialog()
        MyRetrofit.create.cancleDeliverOrder(orderId).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ result ->
                hideLoadingDialog()
                ToastUtils.showToast("作废成功")
                // Tells the caller the record changed before the reload redraws it as voided.
                setResult(Activity.RESULT_OK)
                requestData()
            }, { e ->
                hideLoadingDialog()
                ToastUtils.showToast(e.message)
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK, whatever the request code, propagates the result and reloads the record
        // so changed quantities show.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            requestData()
        }
    }
}
