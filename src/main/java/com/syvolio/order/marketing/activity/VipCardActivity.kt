/*
 * Shows the store's VIP levels in a pull-to-refresh list and lets the user delete a level, toggle
 * its default flag, edit it, create one, or open a recruit dialog. searchData fills the adapter
 * with the levels. customerList loads the permitted custom types into customerTypeBean, which
 * feeds VipRecruitDialog. After a successful delete, a default toggle or an OK result from
 * NewVipLevelActivity, both loads run again. The shared mFromWXDialog flag decides whether a
 * chosen employee goes to the recruit dialog or to orderDetail.
 */
package com.syvolio.order.marketing.activity

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.extensions.subscribeOf
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.CustomTypeBean
import com.syvolio.core.dialog.EmployeeChoseDialog
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.MUserManager
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.core.data.OrderDetailBeanNew
import com.syvolio.order.dialog.VipRecruitDialog
import com.syvolio.order.marketing.adapter.VipCardAdapter
import com.syvolio.order.marketing.bean.CustomerTypeBean

class VipCardActivity : BaseActivity() ,SwipeRefreshLayout.OnRefreshListener{
     var adapter: VipCardAdapter ?= null
    /**
     * Request code for both the create and the edit launches of NewVipLevelActivity, so
     * onActivityResult can handle them the same way.
     */
    val BACK_CODE=547
    private lateinit var orderDetail: OrderDetailBeanNew
    override fun getLayoutId(): Int = R.layout.activity_shop_vip


    /**
     * Filled by customerList. An empty list means the types have not arrived yet, so the recruit
     * button loads them first and then opens the dialog.
     */
    var customerTypeBean:ArrayList<CustomTypeBean> =arrayListOf()
    /**
     * Built once on first use and then reused; later loads push fresh types into it through
     * setNewData instead of rebuilding it.
     */
    var wxCreateCustomerDialog: VipRecruitDialog?=null
    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text="店铺会员"
    }

    override fun initView() {
        super.initView()
        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener (this)


        initRecycler()
        initListener()

        showLoadingDialog()
        searchData()
        customerList()


        // Nothing is passed for store name, id or price type, so those fields keep the defaults of
        // OrderDetailBeanNew; only the employee comes from the logged-in user.
        orderDetail=creatEmptyDetailBean()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_vip_recruit).setOnClickListener {
            if (customerTypeBean.isNullOrEmpty()){
                // isShow is true here, so the dialog opens as soon as the types arrive.
                customerList(true)
            }else{
                showWxCreateCustomerDialog()
            }
        }
        findViewById<TextView>(R.id.tv_new_vip_grade).setOnClickListener {
            startActivityForResult(Intent(mContext,NewVipLevelActivity::class.java).putExtra( "isEdit", false),BACK_CODE)
        }
    }

    private fun initRecycler() {
        adapter= VipCardAdapter()
        findViewById<RecyclerView>(R.id.rv_list).layoutManager  = LinearLayoutManager(GlobalApplication.getContext())
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val data=adapter.data[position] as CustomerTypeBean
            if (view.id==R.id.ll_delete) {
                PSMsgDialog(mContext).setTitle("温馨提示")
                    .setMsg("删除后关联的会员权益将停用\n确认删除？")
                    .setBtnOkListener_2(VipCardActivityInitRecyclerDeleteConfirmClosure(this,data)).show()

            }else if (view.id==R.id.tv_is_default){
                showLoadingDialog()
                // Sends the opposite of the row's current flag, so each tap toggles it, e.g. a row
                // with isDefault true asks the server for false.
                setDefaultData(data.id.toString(),!data.isDefault)
            }else if (view.id==R.id.ll_edit){
                startActivityForResult(Intent(mContext,NewVipLevelActivity::class.java).putExtra( "isEdit", true).putExtra("id",data.id),BACK_CODE)

            }

        }
    }
//自定义弹窗
     var employeeDialog: EmployeeChoseDialog? = null

    fun showWxCreateCustomerDialog() {
        // The lambda asks for employees of orderDetail.storeId with fromWXDialog set, so the
        // chosen employee is routed back into this dialog rather than into orderDetail.
        if (wxCreateCustomerDialog == null) {
            wxCreateCustomerDialog =
                VipRecruitDialog(mContext, scopeProvider as LifecycleScopeProvider<Lifecycle.Event?>)
                    .initDialog().setData(
                        customerTypeBean,
                        orderDetail.employeeId,
                        orderDetail.employeeName
                    ) {
                        employeesSearch(orderDetail.storeId, fromWXDialog = true)
                    }
        }





        wxCreateCustomerDialog?.showDialog()
    }


    /**
     * An empty storeString or storeId leaves that field untouched, while storeCustomerPriceTypeId
     * is assigned even when empty.
     */
    fun creatEmptyDetailBean(storeString:String="", storeId:String="", storeCustomerPriceTypeId:String=""): OrderDetailBeanNew {
        val odbn = OrderDetailBeanNew()
        odbn.storeCustomerPriceTypeId=storeCustomerPriceTypeId//不带出来的价格类型
        //创建时传的店铺名字
        if (storeString.isNotEmpty()) {
            odbn.storeString = storeString
        }
        if (storeId.isNotEmpty()) {
            odbn.storeId = storeId
        }
        odbn.employeeId = MUserManager.getUserID()
        odbn.employeeName = MUserManager.getUserName()
        return odbn
    }

    private fun searchData() {
        MyRetrofit.create
            .getCustomerTypeList()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider) )
            .subscribe ({
                endRefresh()
                hideLoadingDialog()
                // The empty view is set before the data, so an empty result shows the empty page
                // instead of a blank list.
                adapter?.setEmptyView(R.layout.mps_page_empty,findViewById<RecyclerView>(R.id.rv_list))
                adapter?.setNewData(it)    },{
                endRefresh()
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * isShow defaults to false, so the background loads only refresh customerTypeBean and the
     * existing dialog's data without opening it.
     */
    private fun customerList(isShow: Boolean = false) {
        MyRetrofit.create
            .getCustomTypesWithPermission()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider) )
            .subscribe ({
                endRefresh()
                customerTypeBean=it
                wxCreateCustomerDialog?.setNewData(customerTypeBean)

                if (isShow)
                    showWxCreateCustomerDialog()
            },{
                endRefresh()
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * An empty searchWord is sent when the caller gives none; the results go to
     * showEmployeeSearchPop with the same routing flag.
     */
    fun employeesSearch(storeId: String, searchWord: String = "", fromWXDialog: Boolean = false) {
        val flowable =
            MyRetrofit.create
                .employeesSearch(storeId, searchWord)
                .compose(RxSchedulers.compose())
        flowable.subscribeOf(
          VipCardActivityEmployeesSearchClosure
        ) { data ->
            showEmployeeSearchPop(data.list!!,fromWXDialog)
        }
    }

    fun showEmployeeSearchPop(list: List<CustBean>,fromWXDialog:Boolean) {
        // Kept in a field because the dialog and its listener are made only once; onBtnOkClick
        // reads the field, so the flag from the latest call decides where the choice goes.
        mFromWXDialog=fromWXDialog
        if (employeeDialog == null) {
            // Created on the first search only; later searches reuse the dialog and just swap in
            // the new list.
            employeeDialog = EmployeeChoseDialog(mContext,
                list).setTitle("开单员选择").setBtnOkListener(object : EmployeeChoseDialog.BtnListener {
                override fun onBtnOkClick(item: CustBean) {

                    if (mFromWXDialog) {
                        wxCreateCustomerDialog?.setEmployeeData(item.id, item.name)
                    } else {
                        orderDetail.employeeName = item.name
                        orderDetail.employeeId = item.id
                    }
                }

                override fun onSearch(data: String) {
                    employeesSearch(orderDetail.storeId,data,fromWXDialog)
                }
            })
            employeeDialog!!.show()
        } else {
            employeeDialog?.setNewData(list)
            employeeDialog?.show()
        }

    }

    private fun setDefaultData(s: String,state:Boolean) {
        // The server receives the id as a string and the new default state as a boolean.
        val params: HashMap<String, Any> = HashMap()
        params["id"] = s
        params["isDefault"] = state
        MyRetrofit.create
            .setDefaultCustomerType(params)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider) )
            .subscribe ({
                hideLoadingDialog()
                ToastUtils.showToast("设置成功")
                // Both lists reload, since a new default can change the levels shown and the types
                // offered in the recruit dialog.
                searchData()
                customerList()
            },{
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }
    var mFromWXDialog: Boolean = false
    /**
     * Keeps the swipe spinner in step with the base class refresh state.
     */
    override fun startRefresh(){
        super.startRefresh()
        findViewById<SwipeRefreshLayout?>(R.id.swipe)?.isRefreshing=true
    }
    override fun endRefresh(){
        super.endRefresh()
        findViewById<SwipeRefreshLayout?>(R.id.swipe)?.isRefreshing=false
    }
    override fun onRefresh() {
        // A pull reloads only the level list, not the permitted types.
        searchData()
    }
     /**
      * Internal, so it can be called from outside this class within the module. On success both
      * lists reload, as after a default toggle.
      */
     internal fun deleteData(s: String){
         MyRetrofit.create
             .deleteCustomerType(s)
             .compose(RxSchedulers.compose())
             .`as`(AutoDispose.autoDisposable(scopeProvider) )
             .subscribe ({
                 hideLoadingDialog()
                 ToastUtils.showToast("删除成功")
                 searchData()
                 customerList()
             },{
                 hideLoadingDialog()
                 ToastUtils.showToast(it.message)
             })
     }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for BACK_CODE reloads; a cancelled create or edit leaves the lists as
        // they are.
        if (requestCode==BACK_CODE&&resultCode== RESULT_OK){
            searchData()
            customerList()
        }
    }

}
