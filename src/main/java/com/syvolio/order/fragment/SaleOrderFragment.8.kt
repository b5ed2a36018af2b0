package com.syvolio.order.fragment

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.RolePermission
import com.syvolio.core.base.MpsBaseMvpFragment
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.order.R
import com.syvolio.order.adapter.ChoseCustListAdapter
import com.syvolio.order.adapter.SellListAdapterNew
import com.syvolio.order.adapter.SimpleListAdapter
import com.syvolio.order.data.OrderDetailBeanNew
import com.syvolio.order.data.SaleOrderPresenter
import com.syvolio.order.dialog.ProductRemarksDialog

class SaleOrderFragment<T> : MpsBaseMvpFragment<SaleOrderPresenter<T>>(), OrderInterface,
    View.OnClickListener {

    private lateinit var mSearchAdapter: SimpleListAdapter<T>
    private lateinit var mSearchCustAdapter: ChoseCustListAdapter<T>
    lateinit var fl_add_cust: FrameLayout
    lateinit var iv_no_data: TextView
    private var choseType = -1// 1客户 2业代 3门店
    private var comeFromEdit = false
    private lateinit var orderDetail:OrderDetailBeanNew

    fun showRemarkDialog(adapter: SellListAdapterNew, position: Int) {
        val pdt = adapter.data[position] as ProductBeanNew
        ProductRemarksDialog(mContext, orderDetail.storeId, pdt.remark)
            .setBtnOkListener(SaleOrderFragmentShowRemarkDialogClosure(pdt, adapter)).show()
    }

    //初始化搜索下拉列表监听
    private fun initSearchListener() {
        val divider = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        rv_search_list.addItemDecoration(divider)
        rv_search_list.layoutManager = LinearLayoutManager(mContext)
        mSearchAdapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            val bean = baseQuickAdapter.data[position] as CustBean
            fl_search_list.visibility = View.GONE
            if (choseType == 2) {
                orderDetail.employeeName = bean.name
                orderDetail.employeeId = bean.id
                tv_user.text = bean.name
                dealShopHint()
            } else if (choseType == 3) {
                if (!TextUtils.isEmpty(orderDetail.storeId) && orderDetail.storeId != bean.id) {
                    refreshUI(
                        creatEmptyDetailBean(
                            bean.name,
                            bean.id,
                            bean.priceTypeId ?: ""
                        )
                    )
                    mPresenter.getGdOrderListCount(orderDetail.storeId)
                    clean_cust.visibility = View.GONE
                } else {
                    orderDetail.storeId = bean.id
                    orderDetail.storeString = bean.name
                    orderDetail.storeCustomerPriceTypeId = bean.priceTypeId
                    tv_shop.text = orderDetail.storeString
                    dealShopHint()
                    mPresenter.getGdOrderListCount(orderDetail.storeId)
                }
            }
            hideEdit()
        }
        mSearchCustAdapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            val bean = baseQuickAdapter.data[position] as CustBean
            fl_search_list.visibility = View.GONE
            needSearch = false
            et_cust.setText(bean.name)
            et_cust.setSelection(bean.name.length)
            if (!TextUtils.equals(orderDetail.customerId, bean.id) )
                setCustData(bean)
            hideEdit()
        }
        mSearchCustAdapter.setFooterView(getFootView())
        mSearchCustAdapter.setOnLoadMoreListener({
            mPresenter.custSearch(et_cust.text.toString().trim() , orderDetail.storeId, false)
        }, rv_search_list)
        rv_search_list.adapter = mSearchCustAdapter
    }

    fun setGdListCount(totalElements: Long) {
        if (totalElements == 0L || comeFromEdit) {
            order_num.visibility = View.GONE
        } else {
            order_num.visibility = View.GONE
            order_num.text = totalElements.toString()
        }
    }

    //客户搜索列表的添加客户部分
    private fun getFootView(): View? {
        val view = View.inflate(mContext, R.layout.item_cust_chose_footer, null)
        iv_no_data = view.findViewById(R.id.iv_no_data)
        fl_add_cust = view.findViewById(R.id.fl_add_cust)
        fl_add_cust.setOnClickListener {
            if (!Constants.rolePermissionData.contains(RolePermission.ADD_CUSTOMER)) {
                ToastUtils.showToast("暂无此权限")
                return@setOnClickListener
            }
            JumpUtil.jumpClientAddWithShop(orderDetail.storeId , orderDetail.storeString , et_cust.text.toString().trim())
        }
        return view
    }

    fun setCustData(data: CustBean, comeFromOrder: Boolean = false) {
        if (!comeFromOrder) {
            orderDetail.hasChoseCouponByOwn = false
            orderDetail.customerHasCoupon = null
            orderDetail.customerCouponList = null
            orderDetail.couponAmount = ""
        }
        val change = orderDetail.customerId != data.id
        orderDetail.priceTypeId = data.priceTypeId
        orderDetail.customerName = data.name
        orderDetail.customerPhone = data.phone
        orderDetail.customerId = data.id
        orderDetail.customerTypeId = data.customerTypeId ?: ""
        orderDetail.customerAmount = data.amount
        if (comeFromOrder) {
                refreshCustomer()
        } else {
            data.employeeId?.let {
                orderDetail.employeeId = it
                orderDetail.employeeName = data.employeeName ?: ""
            }
            if (orderDetail.orderDetailList.isEmpty()) {
                refreshUI(orderDetail, change)
            } else {
                mPresenter.getCustomerLastBuyPrice(orderDetail)
            }
        }

    }

    fun showPriceChangeDialog() {
        when(Constants.systemConfigMap[Constants.SYSTEM_ORDER_CUSTOMER_CHANGE_PRICE]){
            "0"->mPresenter.refreshCustomerBuyPrice(orderDetail)
            "1"->mPresenter.changeCustomerBuyPrice(orderDetail)
            else->{
                PSMsgDialog(mContext).setTitle("温馨提示")
                    .setMsg("发现客户变动，是否更新最终价格？")
                    .setBtnOkListener(object : BtnMsgOkListener{
                        override fun onBtnOkClick() {
                            mPresenter.changeCustomerBuyPrice(orderDetail)
                        }

                        override fun onBtnCancelClick() {
                            mPresenter.refreshCustomerBuyPrice(orderDetail)
                        }
                    }).setCancelable(false).show()
            }
        }

    }

}
