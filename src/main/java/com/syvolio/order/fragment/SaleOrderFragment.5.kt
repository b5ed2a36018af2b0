package com.syvolio.order.fragment

import android.view.View
import com.syvolio.core.ScanAddProductsEvent
import com.syvolio.core.base.MpsBaseMvpFragment
import com.syvolio.core.data.AddOutgoingReceiptForm
import com.syvolio.core.data.EventGetCustomerCouponNew
import com.syvolio.core.data.EventWxCreateCustomer
import com.syvolio.core.data.OrderChoseEvent
import com.syvolio.core.data.OrderHxDelEvent
import com.syvolio.core.data.OrderResetPriceEvent
import com.syvolio.core.data.OutboundInStorageGoodsInfoList
import com.syvolio.core.data.RefreshOrderCustEvent
import com.syvolio.core.data.ScanAddSku
import com.syvolio.core.data.ScanRemoveSku
import com.syvolio.core.data.SizeStock
import com.syvolio.core.data.SkuBeanListWithPresellType
import com.syvolio.core.data.SkuProductDesc
import com.syvolio.core.data.SkuProductStock
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.data.EventOrderCloneNew
import com.syvolio.order.data.OrderDetailBeanNew
import com.syvolio.order.data.SaleOrderPresenter
import com.syvolio.order.dialog.VipRecruitDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SaleOrderFragment<T> : MpsBaseMvpFragment<SaleOrderPresenter<T>>(), View.OnClickListener, OrderInterface {

    //是否从编辑订单进入
    private var comeFromEdit: Boolean = false
    private lateinit var orderDetail:OrderDetailBeanNew
    //是否需要刷新优惠券
    private var needRefreshCoupon: Boolean = false
    //微信创建客户弹窗
    private var wxCreateCustomerDialog: VipRecruitDialog? = null
    //添加商品时是否播放提示音
    private var isPlayAudio: Boolean = false

    fun setGoods(form: AddOutgoingReceiptForm) {
        var outboundInStorageGoodsInfoList = form.outboundInStorageGoodsInfoList
        val productList = ArrayList<SkuBeanListWithPresellType>()
        if (outboundInStorageGoodsInfoList != null) {
            for (it in outboundInStorageGoodsInfoList) {
                val  goodsImgList = (it.goodsImgs ?: "").split(",");
                val desc = SkuProductDesc(
                    it.goodsId,
                    "",
                    "",
                    "",
                    it.goodsName,
                    if (goodsImgList.isEmpty()) "" else goodsImgList[0],
                    "",
                    "",
                    "",
                    "",
                    false,
                    false,
                    arrayListOf(),
                    "",
                    "" ,
                    "",
                    ""
                )
                val skuProductList = ArrayList<SkuProductStock>()
                val sku = skuProductList.find { stock ->
                    it.colorId == stock.colorId
                }
                if (sku==null){
                    val sizeStockList = ArrayList<SizeStock>()
                    val sizeStock = getSizeStock(it)
                    sizeStockList.add(sizeStock)
                    skuProductList.add(
                        SkuProductStock(
                            it.colour.toString(),
                            it.colorId.toString(),
                            sizeStockList,
                            MpsUtils.toInt(it.theInStorageNum),
                            0,
                            0,
                            MpsUtils.toInt(it.theInStorageNum)
                        )
                    )
                }else{
                    val sizeStock = getSizeStock(it)
                    sku.sizeStockList.add(sizeStock)
                }
                val productBeanNew = productList.find { product ->
                    product.goodsInfo.goodsId  == it.goodsId
                }
                if (productBeanNew==null){
                    productList.add(
                        SkuBeanListWithPresellType(
                            skuProductList,
                            desc
                        )
                    )
                }else{
                    productBeanNew.skulist.addAll(skuProductList)
                }
            }
        }
        onProductsAddEvent(ScanAddProductsEvent(1, productList,false))
    }

    fun getSizeStock(it: OutboundInStorageGoodsInfoList): SizeStock {
        return SizeStock(
            0,
            "",
            "",
            "",
            true,
            it.size,
            it.sizeId.toString(),
            it.goodsAttributeId,
            "",
            MpsUtils.toInt(it.theInStorageNum),
            it.processAmount
        )
    }
    //获取当前是否需要处理该事件

    private  fun dealEventAtThisPage():Boolean{
        return  (comeFromEdit&& Constants.IS_USE_EDIT_ORDER_PAGE)||(!comeFromEdit&& !Constants.IS_USE_EDIT_ORDER_PAGE)
    }


    //订单选择发生变化

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderChoseEvent(event: OrderChoseEvent) {
        if(!dealEventAtThisPage()) {
            return
        }
        if(event.type==1){
            if (comeFromEdit){
                finish()
            }else{
                resetPage()
            }
        }else{

            mPresenter.getOrderByOrderId(event.orderId) //订单数据处理业务
        }
    }

    //商品编辑集合
    var editData:HashMap<String,Boolean> = HashMap()


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderCloneEvent(event: EventOrderCloneNew) {
        if(!dealEventAtThisPage()) {
            return
        }
        if (event.item.customerId.isNullOrEmpty()) {
            orderCloneAfterDataDeal(event.item)
        }else{// 根据商品获取最后一次购买价格
            mPresenter.getCustomerLastBuyPrice(event.item,true)
        }

    }

    fun orderCloneAfterDataDeal(item:OrderDetailBeanNew){
        for (pbn in item.orderDetailList) {
            if (editData[pbn.goodsId]==null){
                editData.put(pbn.goodsId ?: "",pbn.isReBuy) //是否复购
            }
        }

        if (item.storeId.isNullOrEmpty()){
            mPresenter.resetOrderData(item) //如果没有来自店铺则无需获取店铺信息
            mPresenter.custDetailData(orderDetail.customerId,orderDetail.storeId,true)
        }else{
            mPresenter.getShopDetail(item)
            //请求当前这家店的飞单列表数据
            mPresenter.getGdOrderListCount(orderDetail.storeId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderResetEvent(event: OrderResetPriceEvent) {
        if(!dealEventAtThisPage()) {
            return
        }
        if(event.priceChange){
            //询问是否修改全部
            var skuCount = 0;
            for (pbn in orderDetail.orderDetailList){
                if (pbn.goodsId == event.id) {
                    skuCount++
                }
            }
            if(skuCount>1){
                showProductPriceChangeDialog(event)
            }
        }
        mPresenter.resetTotalPrice(orderDetail)
    }

    private fun showProductPriceChangeDialog(event: OrderResetPriceEvent) {
        PSMsgDialog(mContext)
            .setTitle("温馨提示")
            .setMsg("是否同步修改该款下所有SKU成交价？")
            .setRight("同步修改")
            .setBtnOkListener(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    for (pbn in orderDetail.orderDetailList){
                        if (pbn.goodsId == event.id) {
                            pbn.unitPrice = event.unitPrice
                            pbn.unitPriceChangeSet  = event.unitPrice
                        }
                    }
                    mPresenter.resetTotalPrice(orderDetail)
                }

                override fun onBtnCancelClick() {}
            })
            .show()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustAddEvent(event: RefreshOrderCustEvent) {
        if(!dealEventAtThisPage()) {
            return
        }
        if (!event.customerId.isNullOrEmpty()) {
            //关闭弹窗
            hideSearchPop()
            orderDetail.customerId = event.customerId
            mPresenter.custDetailData(orderDetail.customerId, orderDetail.storeId)
        }
    }

    /**
     * 添加商品
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProductsAddEvent(productsEvent: ScanAddProductsEvent) {
        if(!dealEventAtThisPage()) {
            return
        }
        if (productsEvent.type == 1) {
            isPlayAudio = productsEvent.isPlayAudio
            mPresenter.onSkuAddEvent(orderDetail, productsEvent)
        }
    }

    /**
     * 只是用来给商品清单添加
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuAddSuccess(event: ScanAddSku) {
        if (!dealEventAtThisPage()) {
            return
        }
        if (event.type == Constants.SALE_ORDER_COMING) {
            isPlayAudio = true
            mPresenter.dealScanProduct(orderDetail, event.productBeanNew)
        }
    }

    /**
     * 从商品列表删除商品
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuRemoveEvent(event: ScanRemoveSku) {
        if (!dealEventAtThisPage()) {
            return
        }
        if (event.type == Constants.SALE_ORDER_COMING) {
            mPresenter.removeScanProduct(orderDetail, event.productBeanNew)
        }
    }

    /**
     * 移除挂单列表上已使用的挂单订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayDelHxListEvent(event: OrderHxDelEvent) {
        if(!dealEventAtThisPage()) {
            return
        }
        if (!event.list.isNullOrEmpty()) {
            val iterator = orderDetail.hxOrderList!!.iterator()
            while (iterator.hasNext()) {
                val bean = iterator.next()
                if (event.list.contains(bean.id)) iterator.remove()
            }
            mPresenter.resetTotalPrice(orderDetail)
        }
    }

    /**
     * 微信创建客户成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxCreateCustomerEvent(event: EventWxCreateCustomer) {
        if(!dealEventAtThisPage()) {
            return
        }
        if (!event.id.isNullOrEmpty()) {
            wxCreateCustomerDialog?.dismiss()
            orderDetail.customerId = event.id
            mPresenter.custDetailData(
                orderDetail.customerId,
                orderDetail.storeId
            )
        }
    }

    /**
     * 有优惠券变化，标记需要刷新优惠券
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventGetCustomerCouponNew(event: EventGetCustomerCouponNew) {
        if(!dealEventAtThisPage()) {
            return
        }
        needRefreshCoupon = true
    }


}
