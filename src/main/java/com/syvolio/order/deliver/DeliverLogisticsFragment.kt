/*
 * Reads the order, store, customer and items to ship from the fragment arguments. The user picks a
 * delivery address, which arrives by EventBus from the address list. They then choose either
 * manual mode (a courier plus a typed tracking number) or auto mode (one e-waybill printer entry
 * from the store's list). The radio group's checked button decides which mode checkInfo validates
 * and submitData sends. A successful submit closes the host activity and posts EventOrderRefresh.
 */
package com.syvolio.order.deliver

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.base.BaseUMengFragment
import com.syvolio.core.data.AddressBean
import com.syvolio.core.data.CustomerAddressChoseEvent
import com.syvolio.core.data.DeliveryInfo
import com.syvolio.core.data.ExpressDataItem
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.JumpUtil
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.data.EventOrderRefresh
import com.uber.autodispose.AutoDispose
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 物流发货：收货地址 + 手动填写快递单号，或由仓库的电子面单打印机自动出单
 */
class DeliverLogisticsFragment : BaseUMengFragment() {
    var deliverData: ArrayList<ProductBeanNew>? = null
    var orderId: String? = null
    var storeId: String? = null
    var customerId: String? = null

    /**
     * Set only by onAddressChose; checkInfo refuses to submit while it is null.
     */
    private var selectAddress: AddressBean? = null
    /**
     * The auto-mode choice, cleared whenever the printer list reloads so an entry from an older
     * list is never submitted.
     */
    private var selectExpress: ExpressDataItem? = null
    /**
     * Manual-mode courier from the chooser's result; expressCode is passed back to the chooser
     * each time it is opened.
     */
    private var expressName: String? = null
    private var expressCode: String? = null
    private val printAdapter = PrintDataAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_deliver_logistics
    }

    override fun initView(view: View) {
        super.initView(view)
        // Paired with destroyEventBus in onDestroyView.
        initEventBus()
        // Each argument may be absent, in which case the field stays null.
        deliverData = arguments?.getSerializable("deliverData") as ArrayList<ProductBeanNew>?
        orderId = arguments?.getString("orderId")
        storeId = arguments?.getString("storeId")
        customerId = arguments?.getString("customerId")

        val rlvAuto = view.findViewById<RecyclerView>(R.id.rlv_auto)
        rlvAuto.layoutManager = LinearLayoutManager(mContext)
        rlvAuto.adapter = printAdapter
        // Single selection: clear every flag, mark the tapped row, remember it, then redraw all
        // rows so the old mark disappears.
        printAdapter.setOnItemClickListener { adapter, _, position ->
            val listData = adapter.data as List<ExpressDataItem>
            listData.forEach { it.selected = false }
            listData[position].selected = true
            selectExpress = listData[position]
            adapter.notifyDataSetChanged()
        }
        // Each switch to auto mode fetches the printer list again, which also clears
        // selectExpress.
        view.findViewById<RadioGroup>(R.id.radio).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_manual) {
                view.findViewById<View>(R.id.cardview_manual).visibility = View.VISIBLE
                rlvAuto.visibility = View.GONE
            } else if (checkedId == R.id.rb_auto) {
                view.findViewById<View>(R.id.cardview_manual).visibility = View.GONE
                rlvAuto.visibility = View.VISIBLE
                requestAutoData()
            }
        }
        view.findViewById<View>(R.id.tv_address).setOnClickListener {
            // The chosen address comes back as a CustomerAddressChoseEvent, not as an activity
            // result.
            JumpUtil.jumpAddressListActivity(customerId, null, null)
        }
        view.findViewById<View>(R.id.menu_express).setOnClickListener {
            val intent = Intent(mContext, ExpressSignedDataAcitivity::class.java)
            intent.putExtra("expressCode", expressCode ?: "")
            // Started from the host activity, so that activity has to pass REQUEST_EXPRESS results
            // on to this fragment's onActivityResult.
            requireActivity().startActivityForResult(intent, REQUEST_EXPRESS)
        }
        view.findViewById<Button>(R.id.btn_deliver).setOnClickListener { checkInfo() }
    }

    private fun requestAutoData() {
        // A missing storeId is sent as an empty string.
        MyRetrofit.create.getAllotPrintersData(storeId ?: "")
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                printAdapter.setNewData(it)
                selectExpress = null
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun checkInfo() {
        if (selectAddress == null) {
            ToastUtils.showToast("请选择收货地址")
            return
        }
        // If neither radio button is checked, the manual checks apply.
        if (requireView().findViewById<RadioGroup>(R.id.radio).checkedRadioButtonId == R.id.rb_auto) {
            if (selectExpress == null) {
                ToastUtils.showToast("请选择快递猫快递公司")
                return
            }
        } else {
            if (expressName.isNullOrBlank()) {
                ToastUtils.showToast("请选择快递公司")
                return
            }
            // Whitespace-only input counts as blank.
            if (requireView().findViewById<EditText>(R.id.et_company_code).text.isNullOrBlank()) {
                ToastUtils.showToast("请输入快递单号")
                return
            }
        }
        submitData()
    }

    private fun submitData() {
        // Uses the same test as checkInfo, so validation and submission agree on the mode.
        val auto = requireView().findViewById<RadioGroup>(R.id.radio).checkedRadioButtonId == R.id.rb_auto
        val deliveryInfo = DeliveryInfo().apply {
            area = selectAddress?.area ?: ""
            city = selectAddress?.city ?: ""
            province = selectAddress?.province ?: ""
            detailAddress = selectAddress?.address ?: ""
            receiver = selectAddress?.receiver ?: ""
            receiverPhone = selectAddress?.phone ?: ""
            // In auto mode the courier and tracking number stay unset, and the printer entry is
            // sent instead.
            if (!auto) {
                expressCompany = expressName ?: ""
                deliveryNo = requireView().findViewById<EditText>(R.id.et_company_code).text.toString().trim()
            }
        }
        val params = HashMap<String, Any?>()
        params["remark"] = requireView().findViewById<EditText>(R.id.et_remark).text.toString().trim()
        params["orderId"] = orderId
        params["deliverStatus"] = "1"
        params["deliveryType"] = 2
        params["deliveryInfo"] = deliveryInfo
        if (auto) {
            // The waybillPrinterAo key is present only in auto mode.
            params["waybillPrinterAo"] = selectExpress
        }
        params["addDeliverOrderDetailList"] = deliverData

        showLoadingDialog()
        MyRetrofit.create.submitDeliverOrder(params)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("发货成功")
                activity?.finish()
                // EventOrderRefresh is posted with null after the host activity is told to finish.
                EventBus.getDefault().post(EventOrderRefresh(null))
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressChose(event: CustomerAddressChoseEvent) {
        // Events with chose false are ignored.
        if (!event.chose) return
        selectAddress = event.item
        // Shows receiver and phone on the first line, and province, city, area and street address
        // on the second.
        requireView().findViewById<TextView>(R.id.tv_address).text =
            "${event.item.receiver} ${event.item.phone}\n${event.item.province}${event.item.city}${event.item.area}${event.item.address}"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Needs RESULT_OK, the matching request code and data; the cast expects the "express"
        // extra to be an ExpressDataItem.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EXPRESS && data != null) {
            val item = data.getSerializableExtra("express") as ExpressDataItem
            requireView().findViewById<TextView>(R.id.menu_express).text = item.shipperCompany
            expressName = item.shipperCompany
            expressCode = item.shipperCode
        }
    }

    override fun onDestroyView() {
        // Unregistering before the view goes keeps onAddressChose from calling requireView on a
        // destroyed view.
        destroyEventBus()
        super.onDestroyView()
    }

    /**
     * Left empty; loading happens in initView and on each switch to auto mode.
     */
    override fun onStartLoad() {}

    /** 电子面单打印机列表（快递公司 + 打印机），单选 */
    class PrintDataAdapter : BaseQuickAdapter<ExpressDataItem, BaseViewHolder>(R.layout.item_express) {
        /**
         * Each row shows the courier and storage name, and the check icon appears only on the
         * selected entry.
         */
        override fun convert(holder: BaseViewHolder, bean: ExpressDataItem) {
            holder.getView<TextView>(R.id.tv_name).text = "${bean.shipperCompany} ${bean.storageName}"
            holder.getView<ImageView>(R.id.iv_select).visibility = if (bean.selected) View.VISIBLE else View.GONE
        }
    }

    companion object {
        /**
         * The same code starts the courier chooser and filters its result.
         */
        const val REQUEST_EXPRESS = 333
    }
}
