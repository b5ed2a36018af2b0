package com.syvolio.order.fragment

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.base.MpsBaseMvpFragment
import com.syvolio.core.data.CustBean
import com.syvolio.core.dialog.EmployeeChoseDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MUserManager
import com.syvolio.order.R
import com.syvolio.order.adapter.ChoseCustListAdapter
import com.syvolio.order.adapter.SellListAdapterNew
import com.syvolio.order.adapter.SimpOrderHxListAdapter
import com.syvolio.order.adapter.SimpleListAdapter
import com.syvolio.order.data.OrderDetailBeanNew
import com.syvolio.order.data.SaleOrderPresenter
import com.syvolio.order.dialog.VipRecruitDialog

class SaleOrderFragment<T> : MpsBaseMvpFragment<SaleOrderPresenter<T>>(), View.OnClickListener, OrderInterface {


    var mFromWXDialog = false;//是否从微客弹窗弹出的选开单员

    lateinit var iv_no_data: TextView

    lateinit var mProductListAdapter: SellListAdapterNew

    private lateinit var orderDetail: OrderDetailBeanNew

    //选开单员弹窗
    fun showEmployeeSearchPop(list: MutableList<CustBean>, fromWXCustomerDialog: Boolean) {
        mFromWXDialog = fromWXCustomerDialog
        if (employeeDialog == null) {
            employeeDialog = EmployeeChoseDialog(mContext, list)
                .setTitle("开单员选择")
                .setBtnOkListener(object : EmployeeChoseDialog.BtnListener {
                    override fun onBtnOkClick(item: CustBean) {
                        if (mFromWXDialog) {
                            wxCreateCustomerDialog?.setEmployeeData(item.id, item.name)
                        } else {
                            orderDetail.employeeName = item.name
                            orderDetail.employeeId = item.id

                            //开单员
                            requireView().findViewById<TextView>(R.id.tv_user).text = item.name
                        }
                    }

                    override fun onSearch(data: String) {
                        mPresenter.employeesSearch(orderDetail.storeId, data, fromWXCustomerDialog)
                    }
                })
            employeeDialog!!.show()
        } else {
            employeeDialog?.setNewData(list)
            employeeDialog?.show()
        }
    }

    var wxCreateCustomerDialog: VipRecruitDialog? = null
    private lateinit var mHxAdapter: SimpOrderHxListAdapter

    private var choseType = 0

    private lateinit var mSearchCustAdapter: ChoseCustListAdapter<T>

    private lateinit var mSearchAdapter: SimpleListAdapter<T>


    var employeeDialog: EmployeeChoseDialog? = null
    private var needSearch = false


    private var showSearchPopType = 0


    fun showSearchPop(type: Int, list: MutableList<CustBean>, isFrist: Boolean = false) {
        if (list.isNullOrEmpty() && type != 1) {
            hideSearchPop()
            return
        }

        setSearchPopLocation(type)

        if (type == 1) {
            iv_no_data.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
            if (isFrist) {
                requireView().findViewById<RecyclerView>(R.id.rv_search_list).adapter = mSearchCustAdapter
                mSearchCustAdapter.setNewData(list as List<T>)
            } else {
                mSearchCustAdapter.addData(list as Collection<T>)
            }
            if (list.size < Constants.pageSize) {
                mSearchCustAdapter.setEnableLoadMore(false)
                mSearchCustAdapter.footerLayout.visibility = View.VISIBLE
            } else {
                mSearchCustAdapter.loadMoreComplete()
                mSearchCustAdapter.footerLayout.visibility = View.GONE
            }
        } else {
            mSearchAdapter.setNewData(list as List<T>)
            requireView().findViewById<RecyclerView>(R.id.rv_search_list).adapter = mSearchAdapter

        }

    }

    fun setShopIdAndName(list: MutableList<CustBean>) {
        if (list.isEmpty()) {
            return
        }
        orderDetail.storeId = list[0].id
        orderDetail.storeString = list[0].name
        orderDetail.storeCustomerPriceTypeId = list[0].priceTypeId

        requireView().findViewById<TextView>(R.id.tv_shop).text = orderDetail.storeString
        dealShopHint()
        mPresenter.getGdOrderListCount(orderDetail.storeId)
    }

    private fun dealFootView(visibility: Int, vararg views: View) {
        for (view in views) {
            view.visibility = visibility
        }
    }


    fun hideSearchPop() {
        showSearchPopType = 0
        requireView().findViewById<LinearLayout>(R.id.fl_search_list).visibility = View.GONE
    }

    //type 1: below the customer field, type 3: below the shop field
    fun setSearchPopLocation(type: Int) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.cl_layout))
        choseType = type
        val popWidth = if (type == 1) {
            250
        } else {
            160
        }
        requireView().findViewById<RecyclerView>(R.id.rv_search_list).layoutParams.width =
            UIUtils.dip2px(
                mContext,
                popWidth
            )
        if (type == 1) {
            constraintSet.connect(
                requireView().findViewById<LinearLayout>(R.id.fl_search_list).id,
                ConstraintSet.LEFT, R.id.et_cust, ConstraintSet.LEFT
            )
            constraintSet.connect(
                requireView().findViewById<LinearLayout>(R.id.fl_search_list).id,
                ConstraintSet.TOP, R.id.et_cust, ConstraintSet.BOTTOM
            )
            constraintSet.connect(
                requireView().findViewById<LinearLayout>(R.id.fl_search_list).id,
                ConstraintSet.RIGHT, R.id.tv_place, ConstraintSet.LEFT
            )
        } else if (type == 3) {
            constraintSet.connect(
                requireView().findViewById<LinearLayout>(R.id.fl_search_list).id,
                ConstraintSet.LEFT, R.id.parent, ConstraintSet.LEFT
            )
            constraintSet.connect(
                requireView().findViewById<LinearLayout>(R.id.fl_search_list).id,
                ConstraintSet.TOP, R.id.tv_shop, ConstraintSet.BOTTOM
            )
            constraintSet.connect(
                requireView().findViewById<LinearLayout>(R.id.fl_search_list).id,
                ConstraintSet.RIGHT, R.id.tv_shop, ConstraintSet.RIGHT
            )
        }
        constraintSet.applyTo(requireView().findViewById(R.id.cl_layout))
        requireView().findViewById<LinearLayout>(R.id.fl_search_list).visibility = View.VISIBLE
    }


    fun refreshUI(item: OrderDetailBeanNew, customerChange: Boolean = false) {
        orderDetail = item
        mProductListAdapter.priceTypeId = orderDetail.priceTypeId
        mProductListAdapter.beforeEditSkuStock = orderDetail.beforeEditSkuStock
        requireView().findViewById<TextView>(R.id.tv_shop).text = orderDetail.storeString

        requireView().findViewById<TextView>(R.id.tv_user).text = ""
        requireView().findViewById<TextView>(R.id.tv_have).text = "¥ 0"
        if (TextUtils.isEmpty(orderDetail.customerName).not()) {
            needSearch = false
            requireView().findViewById<EditText>(R.id.et_cust).setText(orderDetail.customerName)
            requireView().findViewById<EditText>(R.id.et_cust).setSelection(
                requireView().findViewById<EditText>(
                    R.id.et_cust
                ).length()
            )
        } else {
            requireView().findViewById<EditText>(R.id.et_cust).setText("")
        }

        if (TextUtils.isEmpty(orderDetail.employeeName)) {
            orderDetail.employeeId = MUserManager.getUserID()
            orderDetail.employeeName = MUserManager.getUserName()
        }


        if (TextUtils.isEmpty(orderDetail.employeeName).not()) {
            requireView().findViewById<TextView>(R.id.tv_user).text = orderDetail.employeeName
        }

        needSearch = true

        if (TextUtils.isEmpty(orderDetail.customerId).not()) {
            if (orderDetail.storeId.isNullOrEmpty().not() && customerChange) {
                refreshCustomer()
            }
            requireView().findViewById<TextView>(R.id.tv_hx).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_hx).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_have).visibility = View.GONE

        }

        setRvListHeight(orderDetail.orderDetailList.size)
        mProductListAdapter.setNewData(orderDetail.orderDetailList)
        mHxAdapter.setNewData(orderDetail.hxOrderList)

        mPresenter.resetTotalPrice(orderDetail, customerChange)

        dealShopHint()
        dealUserHint()
    }


}
