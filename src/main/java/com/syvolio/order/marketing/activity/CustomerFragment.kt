/*
 * Lists the customers for one coupon page by page, lets the user pick recipients one at a time or
 * all at once, and sends the coupon to them, optionally by text message. initView builds the
 * message preview dialog, wires the listeners and the list, then starts three independent
 * requests: the remaining SMS quota, the preview text and the first page of customers. The
 * select-all checkbox, customerIds and selectNow together hold the selection, and the click
 * handlers and the page loader all change them. Loading page one resets all three. sendCoupon
 * reads them, and the re-send dialog calls sendCoupon again with isAgainSend true.
 */
package com.syvolio.order.marketing.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.common.permission.Permission
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.MUserManager
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.dialog.MsgDialog
import com.syvolio.order.marketing.adapter.CustomerAdapter
import com.syvolio.order.marketing.bean.ReceiveListBean
import com.syvolio.order.marketing.form.ReceiveListForm
import com.syvolio.order.marketing.form.SendCouponForm

class CustomerFragment(var grantType:String,var couponId:String) : BaseFragment() {
    var adapter: CustomerAdapter? = null
    /**
     * With select-all off, these are the ids the user ticked; with it on, the ids the user
     * unticked. Either way the list goes unchanged into SendCouponForm.
     */
    var customerIds: ArrayList<String> = ArrayList()
    /**
     * Total number of matching customers across all pages as reported by the server, not the
     * number loaded so far; it becomes the selection count when select-all is ticked.
     */
    var allSize=0
    /**
     * Remaining SMS quota, set by getSmsEnd; it stays 0 until that request succeeds, so any
     * selection above zero shows the shortage warning until then.
     */
    var countSms=0
    var msgDialog:MsgDialog?=null
    /**
     * Count shown in tv_person_num and compared with countSms to decide whether ll_no_sms is
     * visible.
     */
    var selectNow=0
    var smsStr:String=""
    /**
     * Page index starting at 1; every fresh list sets it back to 1, and load-more increments it.
     */
    var pageNo=1
    /**
     * supportSendId, customerTypeId and searchWord filter the list request, and customerTypeId and
     * searchWord are also sent with the coupon.
     */
    var customerTypeId=""
    var supportSendId=""
    var searchWord=""

    override fun getLayoutId(): Int {
        return R.layout.fragment_customer
    }

    override fun initView(view: View?) {
        super.initView(view)
        if (msgDialog == null) {
            msgDialog = MsgDialog(mContext)
                .initDialog()
                .setTextContent(smsStr)
                .setClickBack(object :MsgDialog.ClickBack{
                    override fun next(str: String) {
                        if (msgDialog!=null){
                            msgDialog!!.dismiss()
                        }
                    }
                })
        }
        // grantType also goes to CustomerAdapter and to both request forms, so "1" changes more
        // than this header label.
        if(grantType=="1"){
            requireView().findViewById<TextView>(R.id.tv_right).setText("支持触达方式")
        }else{
            requireView().findViewById<TextView>(R.id.tv_right).setText("领取情况")
        }
        initListener()
        initRecycler()

        // The three requests run at the same time, and their responses can arrive in any order.
        getSmsEnd()
        getSms()
        getRequest()
    }

    fun initListener() {
        requireView().findViewById<TextView>(R.id.tv_preview).setOnClickListener {
            showSms()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiper).setOnRefreshListener {
            pageNo=1
            getRequest()
        }
        requireView().findViewById<CheckBox>(R.id.cb_all).setOnClickListener {
            // Clearing customerIds works for both states: when ticked, an empty list means no one
            // is excluded; when unticked, it means no one is picked. Example: allSize 120,
            // countSms 100 gives selectNow 120 and shows ll_no_sms.
            val data: MutableList<ReceiveListBean> = adapter!!.data
            customerIds.clear()
            if (requireView().findViewById<CheckBox>(R.id.cb_all).isChecked ) {
                if (allSize > countSms){
                    requireView().findViewById<LinearLayout>(R.id.ll_no_sms).setVisibility(View.VISIBLE)
                }else{
                    requireView().findViewById<LinearLayout>(R.id.ll_no_sms).setVisibility(View.GONE)
                }
                selectNow = allSize
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_sms).setVisibility(View.GONE)
                selectNow = 0
            }
            requireView().findViewById<TextView>(R.id.tv_person_num).setText(" " + selectNow + " 人")
            // Only rows already loaded are marked here; rows from later pages are marked in
            // getRequest's load-more branch.
            for (bean in data) {
                bean.isSelect = requireView().findViewById<CheckBox>(R.id.cb_all).isChecked
            }
            adapter?.notifyDataSetChanged()
        }
        requireView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            PSMsgDialog(mContext).setTitle("温馨提示").setMsg("确定发送？")
                .setBtnOkListener_2(CustomerFragmentInitListenerSendConfirmClosure(this)).show()
        }
        requireView().findViewById<TextView>(R.id.tv_contact_customer).setOnClickListener {
            jumpCallPhone()
        }
    }

    @Permission(
        permissions = [Manifest.permission.CALL_PHONE],
        rejects = ["云e宝工厂版需要电话权限为您提供服务"]
    )
    private fun jumpCallPhone() {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:12345678900")
        startActivity(intent)
    }

    /**
     * Because of the default arguments, any filter left out is cleared, not kept. For example,
     * changeCustomerType(searchWord = "a") also empties supportSendId and customerTypeId.
     */
    fun changeCustomerType(supportSendId:String="",customerTypeId: String="",searchWord:String=""){
        this.supportSendId=supportSendId
        this.customerTypeId=customerTypeId
        this.searchWord=searchWord
        pageNo=1
        getRequest()
    }
    /**
     * Unlike swipe-to-refresh, this also fetches the SMS quota and the preview text again.
     */
    fun refresh(){
        pageNo=1
        getRequest()
        getSmsEnd()
        getSms()
    }
    private fun initRecycler() {
        adapter = CustomerAdapter(grantType)
        requireView().findViewById<RecyclerView>(R.id.rv_list).setLayoutManager(LinearLayoutManager(GlobalApplication.getContext()))
        requireView().findViewById<RecyclerView>(R.id.rv_list).setAdapter(adapter)
        // Toggles the tapped row, then adjusts customerIds and selectNow according to the
        // select-all state. Example: with select-all on and selectNow 120, unticking a row adds
        // its id to customerIds and sets selectNow to 119.
        adapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { baseAdapter, view, i ->
            val data: List<ReceiveListBean> = baseAdapter?.data as List<ReceiveListBean>
            if (data.size > i) {
                data[i].isSelect = !data[i].isSelect
            }
            baseAdapter?.notifyDataSetChanged()
            if (!requireView().findViewById<CheckBox>(R.id.cb_all).isChecked) {
                if (data[i].isSelect) {
                    customerIds.add(data[i].customerId)
                    selectNow++
                } else {
                    customerIds.remove(data[i].customerId)
                    selectNow--
                }
            } else {
                // with select-all on, customerIds holds the deselected customers
                if (!data[i].isSelect) {
                    customerIds.add(data[i].customerId)
                    selectNow--
                } else {
                    customerIds.remove(data[i].customerId)
                    selectNow++
                }
            }
            // The warning is checked again after every tap, so it follows the selection count.
            if (selectNow > countSms){
                requireView().findViewById<LinearLayout>(R.id.ll_no_sms).setVisibility(View.VISIBLE)
            }else{
                requireView().findViewById<LinearLayout>(R.id.ll_no_sms).setVisibility(View.GONE)
            }
            requireView().findViewById<TextView>(R.id.tv_person_num).setText(selectNow.toString() + "" + " 人")
        })
        // pageNo is increased before the request, so the response handler sees the page it asked
        // for.
        adapter?.setOnLoadMoreListener({
            pageNo++
            getRequest()
        }, requireView().findViewById<RecyclerView>(R.id.rv_list))
    }

    fun showSms() {
        if (msgDialog!=null){
            msgDialog!!.showDialog()
        }
    }

    private fun getRequest() {
        // The page size of 20 must match the "< 20" checks below that end load-more.
        val receiveListForm = ReceiveListForm(
            supportSendId, couponId, customerTypeId,
            grantType,  pageNo,
            20,  searchWord
        )
        MyRetrofit.create.getReceive(receiveListForm).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data ->
                hideLoadingDialog()
                endRefresh()
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiper)?.setRefreshing(false)
                allSize=data.total
                // Page one replaces the list and resets the selection, so a refresh or filter
                // change drops earlier picks and unticks select-all.
                if (pageNo == 1) {
                    requireView().findViewById<CheckBox>(R.id.cb_all).setChecked(false)
                    selectNow=0
                    customerIds.clear()
                    adapter?.setEmptyView(View.inflate(mContext,R.layout.mps_page_empty,null))
                    // An empty or short page means there are no more pages. Example: with a total
                    // of 45, pages come back with 20, 20 and 5 rows, and the third one calls
                    // loadMoreEnd.
                    if (data.list.isNullOrEmpty() || data.list!!.size < 20) {
                        adapter?.setNewData(data.list)
                        adapter?.loadMoreEnd()
                    } else {
                        adapter?.setNewData(data.list)
                    }
                } else {
                    // New rows are ticked to match select-all, and selectNow is set back to
                    // allSize.
                    if (requireView().findViewById<CheckBox>(R.id.cb_all).isChecked) {
                        data.list?.forEach {
                            it.isSelect = true
                        }
                        selectNow=allSize
                    }
                    data.list?.let { adapter?.addData(it) }
                    if (data.list.isNullOrEmpty() || data.list!!.size < 20) {
                        adapter?.loadMoreEnd()
                    } else {
                        adapter?.loadMoreComplete()
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_person_num).setText(selectNow.toString() + "" + " 人")
            }, { throwable ->
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiper)?.setRefreshing(false)
                endRefresh()
                hideLoadingDialog()
                ToastUtils.showToast(throwable.message)
            })
    }
    private fun getSmsEnd() {
        // Gets the quota for the current tenant and shows it. countSms is only set on success.
        MyRetrofit.create.getTenants(MUserManager.getTenantId()).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ bean ->
                hideLoadingDialog()
                requireView().findViewById<TextView>(R.id.tv_sme_num).setText(bean.surplusNum.toString())
                countSms=bean.surplusNum
            }, { throwable ->
                hideLoadingDialog()
                ToastUtils.showToast(throwable.message)
            })
    }

    private fun getSms() {
        // Puts the coupon's message text into the preview dialog, which initView created with the
        // text that smsStr held then.
        MyRetrofit.create.getSms(couponId).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ bean ->
                hideLoadingDialog()
                if (msgDialog!=null){
                    msgDialog!!.setTextContent(bean.message)
                }
            }, { throwable ->
                hideLoadingDialog()
                ToastUtils.showToast(throwable.message)
            })
    }

    internal fun sendCoupon(isAgainSend:Boolean) {
        // Stops when there is nothing to send: select-all is off and no customer is ticked.
        if (customerIds.isEmpty()&&!requireView().findViewById<CheckBox>(R.id.cb_all).isChecked){
            ToastUtils.showToast("请选择客户")
            return
        }
        // The quota is only checked when cb_select, the send-by-SMS option, is ticked. Example:
        // selectNow 120 and countSms 100 show a toast and send nothing.
        if (selectNow > countSms && requireView().findViewById<CheckBox>(R.id.cb_select).isChecked){
            ToastUtils.showToast("短信数量不足")
            return
        }
        // The mode is 1 for select-all, where customerIds are the exclusions, and 2 for the ticked
        // list; the cb_select state is sent along with it.
        val sendCouponForm = SendCouponForm(
            couponId, customerIds,customerTypeId,
            isAgainSend, searchWord, if (!requireView().findViewById<CheckBox>(R.id.cb_all).isChecked) 2 else 1, requireView().findViewById<CheckBox>(R.id.cb_select).isChecked, grantType
        )
        // Only this request shows the loading dialog; the other handlers just hide it.
        showLoadingDialog()
        MyRetrofit.create.sendCoupon(sendCouponForm).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ bean ->
                hideLoadingDialog()
                // After success, the host activity is cast to CustomerListActivity and refreshed,
                // so this fragment must be hosted there.
                ToastUtils.showToast("发送成功")
                (activity as CustomerListActivity).refresh()
            }, { throwable ->
                hideLoadingDialog()
                // 4002: some recipients were excluded, ask whether to send anyway
                if (throwable is DealException && throwable.code == "4002"){
                    // showAgainDialog can lead to a second send with isAgainSend true, using the
                    // same selection fields.
                    showAgainDialog()
                } else{
                    ToastUtils.showToast(throwable.message)
                }
            })
    }

    fun showAgainDialog() {
        // Only OK sends again; cancel closes the dialog and leaves the selection as it was.
        PSMsgDialog(mContext).setTitle("温馨提示").setMsg("根据短信运营商要求\n半小时内无法向同一手机号发送相同短信\n本次短信发放对象已剔除相关客户\n确认继续发送优惠券？")
            .setBtnOkListener_2( object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    sendCoupon(true)
                }
                override fun onBtnCancelClick() {

                }
            }).show()
    }
}
