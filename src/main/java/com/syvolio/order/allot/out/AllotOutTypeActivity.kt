/*
 * Lets the user choose how a transfer order leaves stock and submits that choice. There are two
 * ways: the self-raising option, which needs a delivering staff member, or logistics. Logistics
 * takes either a manually picked courier with a tracking number or an automatic waybill printer
 * chosen from a list. The order and a mode arrive in the intent, and the receiving address is
 * prefilled from the in-store. Staff, address and courier picks come back through
 * onActivityResult. A confirm runs checkInfo, then dealRequestParams writes the choices onto
 * allotOrderData, and submitData sends it to one of three endpoints picked by type. On success it
 * posts EventBus refresh events, posts a print event if the print box is ticked, and finishes.
 */
package com.syvolio.order.allot.out

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.AddressBean
import com.syvolio.core.data.AllotDetailRefreshEvent
import com.syvolio.core.data.AllotMakeFinishEvent
import com.syvolio.core.data.AllotOrderData
import com.syvolio.core.data.AllotOrderReq
import com.syvolio.core.data.AllotPrintEvent
import com.syvolio.core.data.AllotProductBeanReq
import com.syvolio.core.data.AllotProductSkuAos
import com.syvolio.core.data.AllotUpdateOrderReq
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.DeliveryInfo
import com.syvolio.core.data.ExpressDataItem
import com.syvolio.core.utils.JumpUtil
import com.syvolio.order.MyRetrofit
import com.syvolio.order.OrderApi
import com.syvolio.order.R
import com.syvolio.order.deliver.DeliverLogisticsFragment
import com.syvolio.order.deliver.ExpressSignedDataAcitivity

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_allot_out_type.*

import org.greenrobot.eventbus.EventBus

//调拨单确认出库方式
class AllotOutTypeActivity : BaseActivity() {

    /**
     * Current receiving address, set either by the in-store prefill or by the address screen
     * result; dealRequestParams copies its fields into the delivery info.
     */
    private var selectAddress: AddressBean?=null
    private var selectStaffName: String? = null
    private var selectStaffId: String?=null
    /**
     * Request codes used by onActivityResult to tell the staff, address and courier results apart.
     */
    private val REQUET_STAFF=111
    private val REQUEST_INDIVIDUAL=2222

    /**
     * Mode from the intent, compared with TYPE_ADD, TYPE_UPDATE and TYPE_MODIFY in submitData; any
     * other value makes submitData send nothing after dealRequestParams has already changed the
     * order.
     */
    private var type=0
    private var storeInId:String?=null
    private var storeOutId:String?=null

    private val REQUSET_EXPRESS=333
    /**
     * Courier chosen on the manual path; expressCode is passed back to the courier screen each
     * time it is reopened.
     */
    private var expressName:String?=null
    private var expressCode:String?=null

    private var allotOrderData: AllotOrderData?=null
    private val orderApi: OrderApi = MyRetrofit.create
    /**
     * Copies of the shown address written by dealAddress; checkInfo tests address to decide
     * whether an address has been chosen.
     */
    private var receiver:String? = null
    private var phone:String? = null
    private var province:String? = null
    private var city:String? = null
    private var area:String? = null
    private var address:String? = null
    /**
     * Printer row picked on the auto path; requestAutoData clears it on every reload, so a pick
     * must be made after the list arrives.
     */
    private var selectExpress: ExpressDataItem? = null
    private var companyAdapter: DeliverLogisticsFragment.PrintDataAdapter?=null
    private var TYPE_ADD=0   //新增
    private val TYPE_UPDATE=1  //更新发货信息
    private val TYPE_MODIFY=2  //修改

    override fun getLayoutId(): Int =R.layout.activity_allot_out_type

    override fun initView() {
        super.initView()
        // The order may be absent, in which case both store ids stay null and the store requests
        // are sent with an empty id.
        allotOrderData = intent.getSerializableExtra("AllotOrderData") as AllotOrderData?
        type = intent.getIntExtra("type",0)
        storeInId= allotOrderData?.inStorageId
        storeOutId=allotOrderData?.outStorageId
        // The print box starts from the "config" preferences with true as default; the same key is
        // written via SpUtils after a successful add or modify.
        cb_print.isChecked = getSharedPreferences("config", MODE_PRIVATE).getBoolean("KEY_ALLOT_PRINT", true)
        ll_bottom.visibility = View.GONE
        tv_change.text = "编辑"
        initAdapter()
        initListener()
        // Checking this fires the radiogroup listener set in initListener, so initListener must
        // run first for the left panel to be shown.
        rb_self_raising.isChecked = true
        requestStoreData()
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "确认出库方式"
    }

    private fun requestStoreData() {
        // Loads the in-store's stored address to prefill the receiver; failures are ignored, and
        // nothing is shown when the detail address is blank.
        orderApi.getModifyStoreData(storeInId ?: "").compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {

                if (!it.detailAddress.isNullOrBlank()) {

                    selectAddress = AddressBean().apply {
                        address = it.detailAddress ?: ""
                    }
                    selectAddress?.province = it.province ?: ""
                    selectAddress?.city = it.city ?: ""
                    selectAddress?.area = it.area ?: ""
                    selectAddress?.receiver = it.receiver ?: ""
                    selectAddress?.phone = it.receiverPhone ?: ""
                    // Fills the address views and the address fields, so checkInfo sees an address
                    // without the user picking one.
                    dealAddress(selectAddress!!)
                }
            }, Consumer { })
    }

    private fun initAdapter() {
        rlv_auto.layoutManager= LinearLayoutManager(mContext)
        companyAdapter = DeliverLogisticsFragment.PrintDataAdapter()
        rlv_auto.adapter=companyAdapter
        // Adds a 1dp gap under each printer row.
        rlv_auto.addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                super.getItemOffsets(outRect, itemPosition, parent)
                outRect?.bottom=SizeUtils.dp2px(1f)
            }
        })
        // Single choice: tapping an unselected row clears every flag, marks that row and stores it
        // in selectExpress; tapping the row already selected does nothing, so a choice can't be
        // undone by tapping it.
        companyAdapter?.setOnItemClickListener { adapter, _, position ->
            val listData = adapter.data as ArrayList<ExpressDataItem>
            val selectData = listData[position]
            if (!selectData.selected) {
                for (data in listData) {
                    data.selected = false
                }
                selectData.selected = true
                selectExpress = selectData
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun initListener() {
        radiogroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_self_raising) {
                ll_left.visibility = View.VISIBLE
                include_right.visibility = View.GONE
            } else if (checkedId == R.id.rb_logistics) {
                ll_left.visibility = View.GONE
                include_right.visibility = View.VISIBLE
            }
        }
        // Choosing auto reloads the printer list each time, which also drops any earlier printer
        // choice.
        radio.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_manual) {
                cardview_manual.visibility = View.VISIBLE
                rlv_auto.visibility = View.GONE
            } else if (checkedId == R.id.rb_auto) {
                cardview_manual.visibility = View.GONE
                rlv_auto.visibility = View.VISIBLE
                requestAutoData()
            }
        }

        menu_distributor.setOnClickListener {
            startActivityForResult(
                Intent(mContext, SelectStaffActivity::class.java)
                , REQUET_STAFF)
        }
        tv_add_address.setOnClickListener {
            // Both buttons open the address screen under REQUEST_INDIVIDUAL; the add button passes
            // null and the edit button passes the current selectAddress.
            JumpUtil.jumpAddOrModifyAddress(this,0,0,null,REQUEST_INDIVIDUAL)
        }
        tv_change.setOnClickListener {
            JumpUtil.jumpAddOrModifyAddress(this,1,0,selectAddress,REQUEST_INDIVIDUAL)
        }
        menu_express.setOnClickListener {
            val intent = Intent(mContext, ExpressSignedDataAcitivity::class.java)
            intent.putExtra("expressCode",expressCode?:"")
            startActivityForResult(intent, REQUSET_EXPRESS)
        }
        btn_confirm.setOnClickListener {
            checkInfo()
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast. Example: logistics with
     * manual courier, an address and a courier but an empty tracking number shows "请输入快递单号" and
     * submits nothing. The self-raising path needs only a staff id.
     */
    private fun checkInfo() {
        if (rb_self_raising.isChecked){
            if (selectStaffId.isNullOrBlank()){
                ToastUtils.showToast("请选择配送人")
                return
            }
        }else{
            if (TextUtils.isEmpty(address)) {
                ToastUtils.showToast("请选择收货地址")
                return
            }else if (rb_auto.isChecked){
                if (selectExpress==null){
                    ToastUtils.showToast("请选择快递猫快递公司")
                    return
                }
            }else{
                if (expressName.isNullOrBlank()) {
                    ToastUtils.showToast("请选择快递公司")
                    return
                }
                if (et_company_code.text.isNullOrBlank()) {
                    ToastUtils.showToast("请输入快递单号")
                    return
                }
            }
        }
        submitData()
    }

    /**
     * dealRequestParams must run first, because every request reads the delivery fields it writes
     * onto allotOrderData.
     */
    private fun submitData() {
        dealRequestParams()
        if (type==TYPE_ADD) {
            requestAddAllotData(allotOrderData)
        }else if(type==TYPE_UPDATE){
             // The update call is skipped when no order was passed in.
             allotOrderData?.let {  requestUpDateAllot(it)}
        }else if(type==TYPE_MODIFY){
             requestModifyAllotData(allotOrderData)
        }
    }



    /**
     * Builds the add/modify payload. Each goods item becomes an AllotProductBeanReq, and each of
     * its SKUs is copied as applyNum, color, detailId, skuId and size. Returns null when the order
     * is null.
     */
    private fun getAllotDataReq(allotData: AllotOrderData?): AllotOrderReq? {
        allotData?.let {a->
            val goodsList= arrayListOf<AllotProductBeanReq>()
            for (data in a.goodsList){
                val skuList= arrayListOf<AllotProductSkuAos>()
                for (sku in data.skuList){
                    skuList.add(AllotProductSkuAos(sku.applyNum,sku.color,sku.detailId,sku.skuId,sku.size))
                }
                goodsList.add(AllotProductBeanReq(data.goodsId,data.goodsName,data.manufacturerCode, data.remark,skuList))
            }
            return AllotOrderReq(a.deliverer,a.delivererId,a.deliveryInfo,a.deliveryType,goodsList,
                a.id,a.inStorageId,a.inStorageName,a.outStorageId,a.outStorageName,a.remark,a.status,a.version, a.waybillPrinterAo)
        }
        return null
    }

    private fun requestModifyAllotData(data: AllotOrderData?) {
        // Status is set to 2 on the order before the payload is built; requestAddAllotData does
        // the same.
        data?.status=2
        showLoadingDialog()
        orderApi.modifyAllotData(getAllotDataReq(data)!!).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                // The print preference is saved only on success, so a failed submit keeps the
                // earlier setting.
                SpUtils.saveBoolean(mContext, "KEY_ALLOT_PRINT",
                    cb_print.isChecked
                )
                hideLoadingDialog()
                ToastUtils.showToast("提交成功")
                EventBus.getDefault().post(AllotMakeFinishEvent())
                EventBus.getDefault().post(AllotDetailRefreshEvent())
                // The print event uses the id already on the order.
                if (cb_print.isChecked) {
                    EventBus.getDefault().post(
                        AllotPrintEvent(
                            data?.id,
                            false
                        )
                    )
                }
                finish()
            }, Consumer {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
                // A DealException with code "790100" still posts both refresh events and closes
                // the screen, but saves no print preference and posts no print event.
                if (it is DealException && it.code == "790100") {
                    EventBus.getDefault().post(AllotMakeFinishEvent())
                    EventBus.getDefault().post(AllotDetailRefreshEvent())
                    finish()
                }
            })
    }

    private fun requestUpDateAllot(allotData: AllotOrderData) {
        // Sends only the delivery fields, id, version, skuOutputRealNumAoList and waybill printer,
        // not the goods list. On success it posts only the detail refresh event and does not save
        // the print preference.
        MyRetrofit.create.updateAllot(
            AllotUpdateOrderReq(
                allotData.deliverer, allotData.delivererId,
                allotData.deliveryInfo, allotData.deliveryType,
                allotData.id, allotData.version,
                allotData.skuOutputRealNumAoList, allotData.waybillPrinterAo
            )
        ).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                hideLoadingDialog()
                EventBus.getDefault().post(AllotDetailRefreshEvent())
                if (cb_print.isChecked) {
                    EventBus.getDefault().post(
                        AllotPrintEvent(
                            allotData.id,
                            false
                        )
                    )
                }
                finish()
            }, Consumer {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Self-raising sets deliveryType 1 with the chosen staff and leaves deliveryInfo as it was.
     * Logistics sets deliveryType 2 and a new DeliveryInfo built from selectAddress, the courier
     * name and the tracking number field.
     */
    private fun dealRequestParams() {
        if(rb_self_raising.isChecked){
            allotOrderData?.deliveryType=1
            allotOrderData?.deliverer=selectStaffName
            allotOrderData?.delivererId=selectStaffId
        }else{
            allotOrderData?.deliveryType=2
            val deliveryInfo=DeliveryInfo()
            deliveryInfo?.apply {
                area=selectAddress?.area?:""
                city=selectAddress?.city?:""
                deliveryNo=et_company_code.text.toString()
                detailAddress=selectAddress?.address?:""
                expressCompany=expressName?:""
                province=selectAddress?.province?:""
                receiver=selectAddress?.receiver?:""
                receiverPhone=selectAddress?.phone?:""
            }
            // On the auto path the printer row goes on the order and the tracking number and
            // company are blanked. On the manual path waybillPrinterAo keeps whatever value the
            // order already had.
            if (rb_auto.isChecked){
            allotOrderData?.waybillPrinterAo=selectExpress
                deliveryInfo?.deliveryNo=""
                deliveryInfo?.expressCompany=""
            }
            allotOrderData?.deliveryInfo=deliveryInfo
        }
    }

    private fun requestAddAllotData(data: AllotOrderData?) {
        data?.status=2
        showLoadingDialog()
        orderApi.scanCodeProductSave(getAllotDataReq(data)!!)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                SpUtils.saveBoolean(mContext, "KEY_ALLOT_PRINT",cb_print.isChecked)
                hideLoadingDialog()
                ToastUtils.showToast("提交成功")
                EventBus.getDefault().post(AllotMakeFinishEvent())
                EventBus.getDefault().post(AllotDetailRefreshEvent())
                if (cb_print.isChecked){
                    // Unlike modify, the print event takes its id from the response data rather
                    // than from the order.
                    EventBus.getDefault().post(AllotPrintEvent(it.data as String?, false))
                }
                finish()
            }, Consumer {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun requestAutoData() {
        // The printer list is fetched for the out-store.
        orderApi.getAllotPrintersData(storeOutId ?: "")
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                companyAdapter?.setNewData(it)
                selectExpress=null

            }, Consumer {
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Hides the empty-address prompts and shows the receiver, phone, address and edit views. The
     * address line joins the parts with no separators: province "A", city "B", area "C" and detail
     * "D" show as "地址：ABCD".
     */
    private fun dealAddress(bean: AddressBean) {
        tv_add_address.visibility=View.GONE
        tv_no_address.visibility=View.GONE
        tv_receiver.visibility=View.VISIBLE
        tv_change.visibility=View.VISIBLE
        tv_phone.visibility=View.VISIBLE
        tv_address.visibility=View.VISIBLE
        tv_receiver.text="收件人："+bean.receiver
        tv_phone.text="电话："+bean.phone
        tv_address.text="地址："+bean.province+bean.city+bean.area+bean.address
        receiver = bean.receiver
        phone = bean.phone
        province = bean.province
        city = bean.city
        area = bean.area
        address = bean.address
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as a cancel, leaves the current picks unchanged.
        if (resultCode== Activity.RESULT_OK){
            if (requestCode==REQUET_STAFF){
                data?.let {
                    val custBean=it.getSerializableExtra("selectStaff") as CustBean?
                    menu_distributor.text=custBean?.name
                    selectStaffName=custBean?.name
                    selectStaffId=custBean?.id
                }
            }else if(requestCode==REQUEST_INDIVIDUAL){
                data?.let {
                    // If the returned extra is null, selectAddress becomes null while the shown
                    // text and the address field keep their old values.
                    selectAddress=it.getSerializableExtra("addressBean") as AddressBean?
                    selectAddress?.let { dealAddress(it) }
                }
            }else if ((requestCode==REQUSET_EXPRESS)&&((data!=null))){
                // The courier result sets both the menu label and the name and code that checkInfo
                // and dealRequestParams read.
                val item = data.getSerializableExtra("express")as ExpressDataItem
                menu_express.text=item.shipperCompany
                expressName=item.shipperCompany
                expressCode=item.shipperCode
            }
        }
    }

}
