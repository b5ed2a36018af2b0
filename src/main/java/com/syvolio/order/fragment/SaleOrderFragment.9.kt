package com.syvolio.order.fragment

import android.content.Intent
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.http.module.RestError
import com.peltafen.common.utils.AppManager
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.dialog.BtnProdTipsListener
import com.peltafen.view.view.dialog.ProductAddTipsDialog
import com.syvolio.core.base.MpsBaseMvpFragment
import com.syvolio.core.data.EventOnProductAddCancel
import com.syvolio.core.data.EventResumeCapture
import com.syvolio.core.data.HxOrderBean
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.adapter.SellListAdapterNew
import com.syvolio.order.adapter.SimpOrderHxListAdapter
import com.syvolio.order.data.OrderDetailBeanNew
import com.syvolio.order.data.SaleOrderPresenter
import org.greenrobot.eventbus.EventBus

class SaleOrderFragment<T> : MpsBaseMvpFragment<SaleOrderPresenter<T>>(),
    View.OnClickListener, OrderInterface {
    private val HX_REQUEST = 0

    private lateinit var mHxAdapter: SimpOrderHxListAdapter
    lateinit var mProductListAdapter: SellListAdapterNew
    private lateinit var orderDetail: OrderDetailBeanNew

    private var isPlayAudio = false
    var player: MediaPlayer? = null

    fun creatEmptyDetailBean(
        storeString: String = "",
        storeId: String = "",
        storeCustomerPriceTypeId: String = ""
    ): OrderDetailBeanNew {
        val searchCustomerBn = OrderDetailBeanNew()
        searchCustomerBn.storeCustomerPriceTypeId = storeCustomerPriceTypeId
        if (storeString != null && storeString.length != 0) {
            searchCustomerBn.storeString = storeString
        }
        if (storeId != null && storeId.length != 0) {
            searchCustomerBn.storeId = storeId
        }
        searchCustomerBn.employeeId = MUserManager.getUserID()
        searchCustomerBn.employeeName = MUserManager.getUserName()
        return searchCustomerBn
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == HX_REQUEST && intent != null) {
            val finishHx =
                intent.getSerializableExtra("HX_ORDERS") as ArrayList<HxOrderBean>?
            if (finishHx != null) {
                orderDetail.hxOrderList?.clear()
                orderDetail.hxOrderList?.addAll(finishHx)
                mHxAdapter.notifyDataSetChanged()

                view!!.findViewById<TextView>(com.syvolio.order.R.id.tv_hx_no).text =
                    mHxAdapter.data.size.toString()

                showClHxView()
                view!!.findViewById<RecyclerView>(com.syvolio.order.R.id.rv_list).scrollToPosition(0)

                mPresenter.resetTotalPrice(orderDetail)
            }
        }
    }

    private fun showClHxView() {
        view!!.findViewById<ConstraintLayout>(com.syvolio.order.R.id.cl_hx).visibility = View.VISIBLE
    }

    private fun hideClHxView() {
        view!!.findViewById<ConstraintLayout>(com.syvolio.order.R.id.cl_hx).visibility = View.GONE
    }

    /**
     * 将最新的商品添加到最上面
     * @param shopData
     */
    fun setNewProductList(shopData: List<ProductBeanNew?>) {
        if (orderDetail.discountValue.isNullOrEmpty().not()) {
            shopData.forEach {
                if (it!!.defaultPrice.isNullOrEmpty()) {
                    it.defaultPrice = MpsUtils.getUnitPrice(
                        priceList = it.priceList
                    )
                }

                it.discountValue = orderDetail.discountValue

                var unitPrice = ""
                val discountD = Arith.mul(
                    Arith.div(MpsUtils.toDouble(it.discountValue), 100.0),
                    MpsUtils.toDouble(it.defaultPrice)
                )
                if (SpUtils.getBoolean(
                        GlobalApplication.getContext(),
                        "sp_key_discount_use_int",
                        true
                    )
                ) {
                    unitPrice = MpsUtils.changeValueNoDecimal(discountD)
                } else {
                    unitPrice = MpsUtils.changeValue(discountD)
                }

                it.unitPrice = unitPrice
                it.unitPriceChangeSet = unitPrice
            }
        }
        orderDetail.orderDetailList.addAll(0, shopData)
        if (mProductListAdapter.data.isEmpty()) {
            setRvListHeight(orderDetail.orderDetailList.size)
            mProductListAdapter!!.setNewData(orderDetail.orderDetailList)
        } else {
            mProductListAdapter.notifyDataSetChanged()
        }
        mPresenter.resetTotalPrice(orderDetail)

        ToastUtils.showToast("添加成功")
        //成功过后就将相机打开
        EventBus.getDefault().post(EventResumeCapture())

        if (isPlayAudio) playAddSuccessVoice()
    }


    fun setNewProductList() {
        mProductListAdapter.notifyDataSetChanged()
        mPresenter.resetTotalPrice(orderDetail)

        ToastUtils.showToast("添加成功")
        //成功过后就将相机打开
        EventBus.getDefault().post(EventResumeCapture())

        if (isPlayAudio) playAddSuccessVoice()
    }

    /**
     * 添加商品时出现相同商品提醒
     * @param content
     * @param shopData
     */
    fun showSameProductDialog(content: String, shopData: ArrayList<ProductBeanNew?>) {
        //判断是否启用sku  启用sku 直接添加一起
        if (mPresenter.isSku()) {
            mPresenter.setTogether(orderDetail, shopData)
            return
        }

        ProductAddTipsDialog(AppManager.getAppManager().currentActivity())
            .setMsg(content).setBtnProdTipsListener(object : BtnProdTipsListener {
                var cancelAdd = true

                override fun onBtnClick(together: Boolean) {
                    cancelAdd = false

                    if (together) {
                        mPresenter.setTogether(orderDetail, shopData)
                    } else {
                        setNewProductList(shopData)
                    }
                }

                override fun onDismiss() {
                    if (cancelAdd) {
                        EventBus.getDefault().post(EventOnProductAddCancel(shopData))
                    }

                    EventBus.getDefault().post(EventResumeCapture())
                }
            }).show()
    }

    fun onFailed(error: RestError?) {
        hideLoadingDialog()
        if (error != null && !TextUtils.isEmpty(error.msg)) ToastUtils.showToast(error.msg)
    }

    /**
     * 提醒获取客户之前货物价格
     * @param product
     */
    fun showGetLastPriceDialog(
        product: ProductBeanNew? = null,
        searchBn: OrderDetailBeanNew,
        fromOrder: Boolean? = false
    ) {
        PSMsgDialog(mContext).setMsg("客户价格获取失败，请重试").setRight("再次获取")
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    if (product != null) mPresenter?.getScanProductLastBuyPrice(product, searchBn)
                    else mPresenter?.getCustomerLastBuyPrice(searchBn, fromOrder!!)
                }

                override fun onBtnCancelClick() {
                }
            }).setCancelable(false).show()

    }

    /**
     * 如果店铺为空，则再次展示。如果不为空，则不展示
     */
    fun dealShopHint() {
        val tvShop = view!!.findViewById<TextView>(com.syvolio.order.R.id.tv_shop)
        if (tvShop.text!!.length > 0) tvShop.hint = ""
        else tvShop.hint = "请选择店铺"
    }

    /**
     * 如果用户为空，则再次展示。如果不为空，则不展示
     */
    fun dealUserHint() {
        val tvUser = view!!.findViewById<TextView>(com.syvolio.order.R.id.tv_user)
        if (tvUser.text!!.length > 0) tvUser.hint = ""
        else tvUser.hint = "请选择"
    }

    /**
     * 根据数量设置商品显示的高度
     * @param num
     */
    fun setRvListHeight(num: Int) {
        val rvList = view!!.findViewById<RecyclerView>(com.syvolio.order.R.id.rv_list)
        val params = rvList.layoutParams
        if (num >= 10) params.height = UIUtils.getScreenHeight(GlobalApplication.getContext())
        else params.height = ViewGroup.LayoutParams.MATCH_PARENT
        rvList.layoutParams = params
    }

    private fun playAddSuccessVoice() {
        try {
            if (player!!.isPlaying.not() && player != null) {
                player!!.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        player?.let {
            it.release()
        }
        player = null
    }

    private fun dealPermission() {}

}
