package com.syvolio.order.fragment

import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.syvolio.core.RolePermission
import com.syvolio.core.base.MpsBaseMvpFragment
import com.syvolio.core.data.CustomTypeBean
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSEditDialog
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R
import com.syvolio.order.data.OrderDetailBeanNew
import com.syvolio.order.data.SaleOrderPresenter
import com.syvolio.order.dialog.VipRecruitDialog

class SaleOrderFragment<T> : MpsBaseMvpFragment<SaleOrderPresenter<T>>(), View.OnClickListener, OrderInterface {
    private val HX_REQUEST = 0

    lateinit var orderDetail: OrderDetailBeanNew
    private var comeFromEdit = false
    private var showSearchPopType = 0
    private var wxCreateCustomerDialog: VipRecruitDialog?  = null

    override fun onClick(v: View?) {
        if (v?.id != R.id.tv_shop) {
            hideSearchPop()
        }
        when (v?.id) {
            R.id.back -> {
                finish()
            }
            R.id.tv_reset -> {
                PSMsgDialog(mContext)
                    .setTitle("温馨提示")
                    .setMsg("确认清空开单页面数据？")
                    .setBtnOkListener(object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            resetPage()
                        }

                        override fun onBtnCancelClick() {
                        }
                    })
                    .show()
            }

            R.id.clean_cust -> {
                PSMsgDialog(mContext)
                    .setTitle("温馨提示")
                    .setMsg("确认更换开单客户？")
                    .setBtnOkListener(object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            requireView().findViewById<EditText>(R.id.et_cust).setText("")
                        }

                        override fun onBtnCancelClick() {
                        }
                    })
                    .show()
            }

            R.id.iv_hx_desc, R.id.tv_hx_no -> {
                setHxListVisible()
            }

            R.id.tv_vip -> {
                if (orderDetail.storeId.isNullOrBlank()) {
                    ToastUtils.showToast("请先选择店铺")
                } else {
                    mPresenter.getCustomerType()
                }
            }

            R.id.tv_gd -> {
                if (orderDetail.hxOrderList.isNullOrEmpty() && orderDetail.totalNum == 0) {
                    ToastUtils.showToast("请选择商品")
                } else if (orderDetail.orderDetailList.isEmpty()) {
                    mPresenter.orderSave(orderDetail)
                } else {
                    mPresenter.getValidSkuIds(orderDetail, false)
                }
            }

            R.id.tv_hx -> {
                if (orderDetail.customerId.isNullOrBlank()) {
                    ToastUtils.showToast("请选择客户")
                } else if (orderDetail.storeId.isNullOrBlank()) {
                    ToastUtils.showToast("请选择店铺")
                } else if (Constants.getRolePermissionData().contains(RolePermission.SALE_ORDER_HX)) {
                    JumpUtil.jumpHxOrderActivity(this,HX_REQUEST,
                        orderDetail.storeId!!,
                        orderDetail.customerId!!,
                        orderDetail.hxOrderList,
                        orderDetail.id
                    )
                } else {
                    ToastUtils.showToast("暂无此权限")
                }
            }

            R.id.tv_user -> {
                if (orderDetail.storeId.isNullOrBlank()) {
                    ToastUtils.showToast("请先选择店铺")
                } else {
                    mPresenter.employeesSearch(orderDetail.storeId)
                }
            }

            R.id.tv_shop -> {
                if (showSearchPopType == 3) {
                    hideSearchPop()
                } else {
                    showSearchPopType = 3
                    mPresenter.storesSearch()
                }
            }

            R.id.iv_product_chose -> {
                if (orderDetail.storeId.isNullOrBlank()) {
                    ToastUtils.showToast("请选择店铺")
                } else {
                    val usePriceTypeId = mPresenter.getUsePriceTypeId(orderDetail)
                    JumpUtil.jumpProductSearchActivityForOrder(
                        orderDetail.storeId!!,
                        usePriceTypeId,
                        Constants.TAB_MAKE_ORDER_TAG,
                        orderDetail.customerId,
                        orderDetail.customerTypeId
                    )
                }
            }

            R.id.tv_gd_list -> {
                if (comeFromEdit) {
                    finish()
                } else {
                    jumpGdOrderActivity()
                }
            }

            R.id.tv_discount -> {
                if (orderDetail.totalNum == 0) {
                    ToastUtils.showToast("请选择商品")
                } else {
                    PSEditDialog(mContext)
                        .setTitle("批量折扣")
                        .setTitle2("批量折扣会覆盖单独设置的商品折扣")
                        .showPriceCheckedView()
                        .setEditTextValue(orderDetail.discountValue)
                        .setEditTextType(InputType.TYPE_CLASS_NUMBER)
                        .setEditMaxLength(2)
                        .setHint("请输入折扣百分比")
                        .setBtnOkListener(object : PSEditDialog.BtnListener {
                            override fun onBtnOkClick(
                                data: String,
                                useInt: Boolean
                            ) {
                                orderDetail.discountValue = data
                                mProductListAdapter.data.forEach { pbn ->
                                    if (pbn.defaultPrice.isNullOrEmpty()) {
                                        pbn.defaultPrice = MpsUtils.getUnitPrice(
                                            priceList = pbn.priceList
                                        )
                                    }

                                    pbn.discountValue = data
                                    // discount is a percentage of the default price
                                    val price = if (data.isNotEmpty()) {
                                        Arith.mul(
                                            Arith.div(MpsUtils.toDouble(data), 100.00),
                                            MpsUtils.toDouble(pbn.defaultPrice)
                                        )
                                    } else {
                                        MpsUtils.toDouble(pbn.defaultPrice)
                                    }

                                    val priceText = if (useInt) {
                                        MpsUtils.changeValueNoDecimal(price)
                                    } else {
                                        MpsUtils.changeValue(price)
                                    }

                                    pbn.unitPrice = priceText
                                    pbn.unitPriceChangeSet = priceText
                                }
                                mPresenter.resetTotalPrice(orderDetail)
                            }
                        })
                        .setCancelable(false)
                        .show()
                }
            }
        }
    }

    fun getWxCreateCustomerDialog(): VipRecruitDialog? {
        return wxCreateCustomerDialog
    }

    fun setWxCreateCustomerDialog(wxCreateCustomerDialog: VipRecruitDialog?){
        this.wxCreateCustomerDialog = wxCreateCustomerDialog
    }

    fun showWxCreateCustomerDialog(customerType: ArrayList<CustomTypeBean>) {
        if (wxCreateCustomerDialog == null){
            wxCreateCustomerDialog = VipRecruitDialog(mContext!!,
                scopeProvider as LifecycleScopeProvider<Lifecycle.Event>
            )
                .initDialog()
                .setData(customerType, orderDetail.employeeId, orderDetail.employeeName
                ) {
                mPresenter.employeesSearch(orderDetail.storeId, null, true)
            }
        }
        wxCreateCustomerDialog?.showDialog()
    }

}
