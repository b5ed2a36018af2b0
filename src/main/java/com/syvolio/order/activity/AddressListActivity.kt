/*
 * Lists one customer's addresses and lets the user pick, add, edit, set as default, or delete
 * them. The customer comes from the "customerId" intent extra, and the list is loaded from the
 * server through MyRetrofit.create. Picking a row posts CustomerAddressChoseEvent and closes the
 * screen. Add and edit go through a form opened by JumpUtil; its result comes back in
 * onActivityResult, which uploads the address and then reloads the whole list. Every request runs
 * on RxSchedulers and is disposed with the activity through AutoDispose.
 */
package com.syvolio.order.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.AddressBean
import com.syvolio.core.data.CustomerAddressChoseEvent
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.JumpUtil
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/order/AddressListActivity")
class AddressListActivity : BaseActivity() {
    /**
     * Stays empty if the extra is missing, which makes getAddressData skip loading; it is also
     * stamped onto newly added addresses.
     */
    var customerId = ""
    /**
     * These request codes let onActivityResult tell a returning add form from an edit form.
     */
    private val REQUEST_ADD = 111
    private val REQUEST_MODIFY = 222
    /**
     * Assigned in initRecyclerView; initView calls that before getAddressData, so the success
     * callback can safely fill it.
     */
    lateinit var adapter: AddressListAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_address_list
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "选择收货地址"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "新建地址"
    }

    override fun initView() {
        super.initView()
        customerId = intent.getStringExtra("customerId") ?: ""
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // Mode 0 with position 0 and no bean opens an empty form; its result returns under
            // REQUEST_ADD.
            JumpUtil.jumpAddOrModifyAddress(this, 0, 0, null, REQUEST_ADD)
        }
        initRecyclerView()
        // Must follow initRecyclerView, because the load callback writes into adapter.
        getAddressData()
    }


    /**
     * Replaces the whole adapter list with the server result rather than patching rows, so each
     * add, edit or default change reloads everything. A null result keeps the current rows, and an
     * error only shows its message.
     */
    fun getAddressData() {
        if (!customerId.isNullOrEmpty()) {
            showLoadingDialog()
            MyRetrofit.create.getCustomerAddress(customerId)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                    hideLoadingDialog()
                    it?.let {
                        adapter.setNewData(it)
                    }
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })

        }
    }

    private fun initRecyclerView() {
        var defDec = DefaultSpaceItemDecoration(UIUtils.getDimens(GlobalApplication.getContext(), R.dimen.dp_10))
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(defDec)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        adapter = AddressListAdapter()
        // Shown by the adapter in place of rows whenever the loaded list is empty.
        adapter.setEmptyView(R.layout.mps_page_empty, findViewById<RecyclerView>(R.id.rv_list))
        // The event flags (true, false, false) mark a selection; deletion posts (false, true,
        // false) and an edit posts (false, false, true). A row with an empty id or phone is
        // refused and the screen stays open.
        adapter.setOnItemClickListener { adapter, view, position ->
            var addressBean = adapter.data[position] as AddressBean
            if (addressBean.id.isNullOrEmpty() || addressBean.phone.isNullOrEmpty()) {
                ToastUtils.showToast("当前地址信息有误，请重新选择")
                return@setOnItemClickListener
            }
            EventBus.getDefault().post(CustomerAddressChoseEvent(addressBean, true, false, false))
            finish()
        }
        // Only tv_modify and tv_default reach this listener, because convert registers just those
        // two views.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val addressBean = adapter.data[position] as AddressBean
            if (view.id == R.id.tv_modify) {
                // Mode 1 passes the row position and its bean, so the form opens prefilled and
                // answers under REQUEST_MODIFY.
                JumpUtil.jumpAddOrModifyAddress(this, 1, position, addressBean, REQUEST_MODIFY)
            } else if (view.id == R.id.tv_default) {
                // Tapping a row that is already the default sends no request.
                if (addressBean.isDefault == true) {
                    return@setOnItemChildClickListener
                }
                // The request body carries only the owner id and the address id.
                var map = HashMap<String, Any?>()
                map["customerId"] = addressBean.customerId
                map["id"] = addressBean.id
                showLoadingDialog()
                MyRetrofit.create.setDefaultAddress(map)
                    .compose(RxSchedulers.compose())
                    .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                        ToastUtils.showToast("设置成功")
                        // Reloading shows the new default mark on every row; the loading dialog is
                        // closed by getAddressData's callbacks.
                        getAddressData()
                    }, {
                        hideLoadingDialog()
                        ToastUtils.showToast(it.message)
                    })
            }
        }
        // A long press asks for confirmation before deleting. Returning true consumes the press,
        // so the ordinary item click does not fire as well.
        adapter.setOnItemLongClickListener { adapter, view, position ->
            PSMsgDialog(mContext)
                .setTitle("温馨提示")
                .setMsg("是否确认删除？")
                .setBtnOkListener_2(object : BtnMsgOkListener{
                    override fun onBtnOkClick() {
                        // The bean is read when OK is pressed, using the position captured at the
                        // long press.
                        var addressBean = adapter.data[position] as AddressBean
                        rxManager.subscribe(
                                MyRetrofit.create.deleteCustomerAddress(addressBean.id ?: "")
                                    .compose(RxSchedulers.compose())
                                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                                    .subscribe({
                                        // Other screens learn about the deletion through the
                                        // event. The row is removed locally, without a reload.
                                        EventBus.getDefault().post(CustomerAddressChoseEvent(addressBean, false, true, false))
                                        adapter.remove(position)
                                        ToastUtils.showToast(GlobalApplication.getContext(), "删除成功")
                                    }, {
                                        ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                                    }))

                    }

                    override fun onBtnCancelClick() {
                    }
                }).show()
            true
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

    }

    /**
     * Results other than RESULT_OK, such as a cancelled form, are ignored, and so is a result
     * without a data intent or an "addressBean" extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_ADD) {
                data?.let {
                    var addressBean = it.getSerializableExtra("addressBean") as AddressBean?
                    addressBean?.let { addressBean ->
                        addressBean.customerId = customerId
                        showLoadingDialog()
                        MyRetrofit.create.addAddress(addressBean)
                            .compose(RxSchedulers.compose())
                            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                                ToastUtils.showToast("新增成功")
                                getAddressData()
                            }, {
                                hideLoadingDialog()
                                ToastUtils.showToast(it.message)
                            })
                    }
                }
            } else if (requestCode == REQUEST_MODIFY) {
                data?.let {
                    val position = it.getIntExtra("position", 0)
                    val addressBean = it.getSerializableExtra("addressBean") as AddressBean?
                    addressBean?.let { addressBean ->
                        showLoadingDialog()
                        MyRetrofit.create.modifyAddress(addressBean)
                            .compose(RxSchedulers.compose())
                            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                                ToastUtils.showToast("编辑成功")
                                // After the reload, the edited bean is broadcast so other screens
                                // holding this address can refresh it.
                                getAddressData()
                                EventBus.getDefault().post(CustomerAddressChoseEvent(addressBean, false, false, true))
                            }, {
                                hideLoadingDialog()
                                ToastUtils.showToast(it.message)
                            })
                    }
                }
            }
        }


    }

    /**
     * Binds each AddressBean to an item_address row with labelled name, phone and full address
     * text.
     */
    class AddressListAdapter : BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_address, null) {
        override fun convert(helper: BaseViewHolder, item: AddressBean) {
            // These two registrations are what route clicks on those views to
            // setOnItemChildClickListener.
            helper.addOnClickListener(R.id.tv_modify)
            helper.addOnClickListener(R.id.tv_default)

            helper.setText(R.id.tv_name, "收件人：" + item.receiver)
            helper.setText(R.id.tv_phone, "手机号码：" + item.phone)
            // The province, city, area and street parts are joined with no separator between them.
            helper.setText(R.id.tv_address, "收件地址：" + item.province + item.city + item.area + item.address)
            val tvDefault = helper.getView<TextView>(R.id.tv_default)
            // A checked or unchecked icon on tv_default shows whether this address is the default.
            if (item.isDefault) {
                setLeftDraw(tvDefault, R.mipmap.icon_address_check)
            } else {
                setLeftDraw(tvDefault, R.mipmap.icon_address_uncheck)
            }
        }

        private fun setLeftDraw(textView: TextView?, imgResId: Int) {
            val drawable = ContextCompat.getDrawable(mContext, imgResId)
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
            // set to its minimum size.
            drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            textView!!.setCompoundDrawables(drawable, null, null, null)
            // Replaces the view's padding with 6dp at the top only.
            textView.setPadding(0, UIUtils.dip2px(GlobalApplication.getContext(), 6), 0, 0)
        }


    }
}
