package com.syvolio.order.fragment

import android.content.Intent
import android.text.Editable
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.permission.Permission
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.RolePermission
import com.syvolio.core.base.MpsBaseMvpFragment
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.dialog.EmployeeChoseDialog
import com.syvolio.core.dialog.ProductStockCheckDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R
import com.syvolio.order.activity.PayCenterActivity
import com.syvolio.order.adapter.SellListAdapterNew
import com.syvolio.order.data.OrderDetailBeanNew
import com.syvolio.order.data.SaleOrderPresenter
import com.syvolio.order.dialog.ProductReturnNumSetDialog

class SaleOrderFragment<T> : MpsBaseMvpFragment<SaleOrderPresenter<T>>(), View.OnClickListener, OrderInterface {

    private lateinit var orderDetail: OrderDetailBeanNew
    var employeeDialog: EmployeeChoseDialog? = null
    private var comeFromEdit = false
    lateinit var mProductListAdapter: SellListAdapterNew
    lateinit var choseEmployeeBean: EmployeeBean
    lateinit var customerMode: String
    var needSearch = true

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_cust_search -> getCustDetail(searchClick = true)
            R.id.clean_cust -> (findViewById<View>(R.id.et_cust) as EditText).setText("")
            R.id.tv_store_set -> jumpStoreSelect()
            R.id.iv_list_small -> {
                val sp = SpUtils.getInstance()
                val show = sp.getBoolean(Constants.SP_SHOW_GOODS_IMG)
                sp.setParam(Constants.SP_SHOW_GOODS_IMG, !show)
                mProductListAdapter.showImg = !show
                mPresenter.refreshProductToolView(Constants.SaleActionEnum.CHANGE_PRODUCT_IMG_SHOW)
            }
            R.id.tv_add_product -> scanAddClick()

            R.id.tv_cancel_order -> {
                cancelOrderPop.initView(mContext, orderDetail).show()
            }
            R.id.tv_pay -> orderPay()
            R.id.tv_save_order -> mPresenter.orderSave(orderDetail)
            R.id.ll_cust_create -> createCust()
            R.id.tv_order_info -> if (orderDetail.orderDetailList.isEmpty()) ToastUtils.showToast("商品不能为空") else OrderInfoPopView(mContext, orderDetail).showPop()
            R.id.tv_order_price -> orderPricePopup.initData(mContext, orderDetail).showPop()
            R.id.tv_employee_set -> employeeDialog?.show()
        }
    }


    override fun onResume() {
        super.onResume()
        mPresenter.refreshOrderView()
    }

    @Permission(
        permissions = [
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        ],
        rejects = [
            "app需请求相机权限提供拍照服务",
            "app需请求读写权限提供选择图片服务",
            "app需请求读写权限提供选择图片服务"
        ]
    )
    private fun scanAddClick() {
        JumpUtil.jumpCaptureActivity(
            Constants.SALE_ORDER_COMING,
            orderDetail.storeId,
            mPresenter.getUsePriceTypeId(orderDetail),
            orderDetail.customerId
        )
    }

    private fun orderPay() {
        if (!MpsUtils.hasPermissionCheck(RolePermission.SALE_ORDER_PAY)) {
            ToastUtils.showToast("暂无此权限")
            return
        }
        if (orderDetail.employeeId.isNullOrEmpty()) {
            ToastUtils.showToast("请选择店员")
            return
        }
        val skuIdList = mutableListOf<String>()
        var hasRepeatedSkuId = false
        orderDetail.orderDetailList.forEach {
            if (!skuIdList.contains(it.skuId)) {
                skuIdList.add(it.skuId ?: "")
            } else {
                hasRepeatedSkuId = true
            }
        }
        if (hasRepeatedSkuId && !MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_SALE_OVERSELL])) {
            ToastUtils.showToast("您已关闭负库存开单，当前订单存在不合并商品，请修改")
            return
        }
        if (orderDetail.orderDetailList.isNotEmpty()) {
            mPresenter.getValidSkuIds(orderDetail)
        } else {
            startPayCenterActivity()
        }
    }

    fun startPayCenterActivity() {
        val intent = Intent(mContext, PayCenterActivity::class.java)
        Constants.intentData = DeepCopyUtils.copy(orderDetail)
        startActivity(intent)
    }

    fun refreshAdapter() {
        mProductListAdapter.notifyDataSetChanged()
    }


    override fun notifyDataChanged() {
        mProductListAdapter.notifyDataSetChanged()
        orderPricePopup.updateOrderPriceView(orderDetail)
    }

    override fun jumpStoreSelect() {
        val intent = Intent(mContext, StoreActivity::class.java)
        if (orderDetail.customerId != "") intent.putExtra("storeId", orderDetail.storeId)
        startActivity(intent)
    }

    fun showReturnNumResetDialog(productItems: MutableList<ProductBeanNew>, fromSale: Boolean = false) {
        ProductReturnNumSetDialog(
            mContext, productItems
        )
            .setBtnOkListener(object : ProductReturnNumSetDialog.BtnListener {
                override fun onBtnOkClick(uniqueIds: List<Int>) {
                    val iterator = orderDetail.orderDetailList.iterator()
                    forPlus@ while (iterator.hasNext()) {
                        val product = iterator.next()
                        for (uniqueId in uniqueIds) {
                            if (product.uniqueId == uniqueId.toInt()) {
                                iterator.remove()
                                continue@forPlus
                            }
                        }
                        for (productNew in productItems) {
                            if (product.uniqueId == productNew.uniqueId) {
                                product.num = productNew.num
                            }
                        }
                    }
                    mProductListAdapter.notifyDataSetChanged()
                    mPresenter.resetTotalPrice(orderDetail)
                    if (fromSale) mPresenter.checkNeedStockCheck(orderDetail) else mPresenter.orderSave(orderDetail)
                }

                override fun onBtnCancelClick() {}

                override fun onGoodsDelete(uniqueId: Int) {}
            })
            .show()
    }


    fun showStockCantSaleDialog(data: MutableList<ProductBeanNew>) {
        val productItems = DeepCopyUtils.copy(data)
        if (!orderDetail.beforeEditSkuStock.isNullOrEmpty()) {
            productItems.forEach {
                it.stockNum += orderDetail.beforeEditSkuStock?.get(it.skuId) ?: 0
            }
        }
        ProductStockCheckDialog(
            mContext, productItems, comeFromEdit
        )
            .setBtnOkListener(object : ProductStockCheckDialog.BtnListener {
                override fun onBtnOkClick(uniqueIds: List<Int>) {
                    val iterator = orderDetail.orderDetailList.iterator()
                    forPlus@ while (iterator.hasNext()) {
                        val product = iterator.next()
                        for (uniqueId in uniqueIds) {
                            if (product.uniqueId == uniqueId.toInt()) {
                                iterator.remove()
                                continue@forPlus
                            }
                        }
                        for (productNew in productItems) {
                            if (product.uniqueId == productNew.uniqueId) {
                                product.num = productNew.num
                            }
                        }
                    }
                    mProductListAdapter.notifyDataSetChanged()
                    mPresenter.resetTotalPrice(orderDetail)
                }

                override fun onBtnCancelClick() {}

                override fun onGoodsDelete(uniqueId: Int) {}
            })
            .show()
    }

    override fun jumpGdOrderActivity() {
        if (orderDetail.storeId.isNullOrBlank()) {
            ToastUtils.showToast("请选择店铺")
            return
        }
        JumpUtil.jumpGdOrderActivity(orderDetail.storeId)
    }

    @RequiresPermissions(
        CAMERA,
        READ_EXTERNAL_STORAGE,
        WRITE_EXTERNAL_STORAGE
    )
    fun jumpCaptureActivity(view: View) {
    }


    private fun initEditTextChanged() {
        view!!.findViewById<RecyclerView>(R.id.rv_list).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideSearchPop()
            }
            false
        }
        view!!.findViewById<EditText>(R.id.et_cust).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    if (view!!.findViewById<EditText>(R.id.et_cust).text.trim().isEmpty())
                        view!!.findViewById<View>(R.id.clean_cust).visibility = View.GONE
                    else view!!.findViewById<View>(R.id.clean_cust).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<View>(R.id.clean_cust).visibility = View.GONE
                }
            }
        view!!.findViewById<EditText>(R.id.et_cust)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    val searchText = s.toString().trim()
                    if (searchText.isEmpty()) {
                        view!!.findViewById<View>(R.id.clean_cust).visibility = View.GONE
                        hideSearchPop()
                    } else {
                        if (view!!.findViewById<EditText>(R.id.et_cust).hasFocus())
                            view!!.findViewById<View>(R.id.clean_cust).visibility = View.VISIBLE
                    }
                    if (!needSearch) {
                        needSearch = true
                        return
                    }
                    if (view!!.findViewById<EditText>(R.id.et_cust).text.toString().trim().isBlank()) {
                        if (!orderDetail.customerId.isNullOrEmpty()) {
                            setCustData(CustBean())
                        }
                    } else {
                        if (orderDetail.storeId.isNullOrBlank()) {
                            ToastUtils.showToast("请先选择店铺")
                        } else {
                            mPresenter.custSearch(
                                view!!.findViewById<EditText>(R.id.et_cust).text.toString().trim(),
                                orderDetail.storeId, true
                            )
                        }
                    }
                }
            })


    }


}
