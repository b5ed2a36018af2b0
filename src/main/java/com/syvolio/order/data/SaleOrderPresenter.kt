/*
 * Drives the sale-order screen. It asks OrderModel for customers, employees, stores, valid SKUs,
 * returnable and stock quantities, coupons and last-buy prices, writes the results into the shared
 * OrderDetailBeanNew, and hands them to the SaleOrderFragment view. Checkout runs as a chain:
 * getValidSkuIds marks lines enabled, may then call getCustomerReturnNum, then checkNeedStockCheck
 * and getGoodsStockNum, and ends in startPayCenterActivity or orderSave. Scanned or picked
 * products pass through checkSkuSmae and setTogether to merge with existing lines, and
 * resetTotalPrice recomputes line amounts, totals and the order type. Unit prices are chosen from
 * the entered price, the discount price or the price-type price according to system config flags,
 * with currentCustomerPriceMap holding last-buy data per goodsId between getCustomerLastBuyPrice
 * and changeCustomerBuyPrice.
 */
package com.syvolio.order.data

import com.syvolio.core.data.OrderDetailBeanNew

import com.peltafen.common.base.mvp.BasePresenter
import com.peltafen.common.extensions.subscribeOf
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.utils.JSONUtil
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ConversionUtils
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.ScanAddProductsEvent
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.EnterPrice
import com.syvolio.core.data.OrderHxDelEvent
import com.syvolio.core.data.OrderSkuCoupon
import com.syvolio.core.data.OrderSkuReturn
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.fragment.SaleOrderFragment
import java.util.UUID
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus

/**
 * T is used only to match the SaleOrderFragment<T> view type; no method here reads or produces a
 * T.
 */
class SaleOrderPresenter<T> : BasePresenter<OrderModel, SaleOrderFragment<T>>() {

    var isSku = false
    /**
     * Next page to request in custSearch. It is reset to 1 on a first search and advanced only
     * after a successful response, so a failed request leaves the next call asking for the same
     * page.
     */
    var pageNo = 1
    //现价和特价
    var currentCustomerPriceMap = HashMap<String, EnterPrice>()

    override fun onDataStart() {

    }

    override fun getModel(): OrderModel {
        // Returns a new OrderModel instance on every call.
        return OrderModel()
    }

    /**
     * 获取小程序注册客户必填类型
     */
    fun getCustomerType() {
        // On success the loaded customer types are passed to the dialog for creating a customer;
        // errors go to onFailed.
        mIView?.showLoadingDialog()
        mIModel.getCustomTypesWithPermission().compose(RxSchedulers.compose())
            .subscribeOf({
                mIView?.onFailed(it)
            }, onNext = {
                mIView?.hideLoadingDialog()
                mIView?.showWxCreateCustomerDialog(it)
            })
    }

    /**
     * Loads a stored order and recomputes each line's base price through resetOrderData. It then
     * fetches the customer with comeFromOrder set to true, which setCustData receives unchanged.
     */
    fun getOrderByOrderId(orderId: String) {
        mIModel.getOrderDetail(orderId).compose(RxSchedulers.compose()).subscribeOf({
            mIView?.onFailed(it)
        }, onNext = {
            resetOrderData(it)
            custDetailData(it.customerId, it.storeId, true)
        })
    }

    /**
     * 新页面跳转过来的订单数据重置刷新 比如克隆当前订单和修改单据
     */
    fun resetOrderData(it: OrderDetailBeanNew) {
        // Sets unitPriceChangeSet, the base price that getCustomerLastBuyPrice later compares
        // against. A stored entered price wins; otherwise the price for the order's priceTypeId is
        // taken from the line's priceList. For example, a line with enterPrice "12.5" keeps 12.5
        // even if its price-type price is 15.
        for (bean in it.orderDetailList) {
            if (bean.enterPrice.isNullOrEmpty()) {
                //没有录入特价的商品 现价为当前订单价格类型下的价格
                bean.unitPriceChangeSet = MpsUtils.getUnitPrice(it.priceTypeId, bean.priceList)
            } else {
                bean.unitPriceChangeSet = bean.enterPrice
            }
        }
        // The view is refreshed only after every line has its base price set.
        mIView?.refreshUI(it)
    }

    /**
     * 客户搜索
     */
    fun custSearch(combineKey: String, storeId: String, isFirst: Boolean) {
        // A first search restarts paging; later calls continue from the page stored in pageNo.
        if (isFirst) {
            pageNo = 1
        }
        // pageNo is incremented in the success handler only, after the result has been passed to
        // showSearchPop with isFirst, so the view can tell a new list from an appended page.
        mIModel?.custSearch(combineKey, storeId, pageNo)?.compose(RxSchedulers.compose())?.subscribeOf({
            mIView?.onFailed(it)
        }, onNext = {
            mIView?.showSearchPop(1, it, isFirst)
            pageNo++
        })
    }

    /**
     * 客户详情
     */
    fun custDetailData(customerId: String?, storeId: String?, comeFromOrder: Boolean = false) {
        // When either id is null or empty, nothing is requested and the view is not called.
        if (!customerId.isNullOrEmpty() && !storeId.isNullOrEmpty()) {
            mIModel.custDetail(customerId, storeId).compose(RxSchedulers.compose()).subscribeOf({
                mIView?.onFailed(it)
            }, onNext = {
                if (it != null) {
                    // A null response is skipped; otherwise the customer and comeFromOrder go to
                    // the view unchanged.
                    mIView.setCustData(it, comeFromOrder)
                }
            })
        }
    }

    /**
     * 员工搜索
     */
    fun employeesSearch(storeId: String, searchWord: String = "", fromWXDialog: Boolean = false) {
        // searchWord defaults to empty. fromWXDialog is only forwarded to showEmployeeSearchPop
        // together with the returned list.
        mIModel.employeesSearch(storeId, searchWord).compose(RxSchedulers.compose()).subscribeOf({
            mIView?.onFailed(it)
        }, onNext = {
            mIView?.let { view ->
                view.showEmployeeSearchPop(it.list!!, fromWXDialog)
            }
        })
    }

    /**
     * Each store is mapped to a CustBean that carries its id, its name and the store's customer
     * price type, with missing values turned into empty strings. This lets stores travel through
     * the same list type as customers.
     */
    fun storesSearch(getFirst: Boolean = false) {
        mIView?.showLoadingDialog()
        mIModel.storesSearch().compose(RxSchedulers.compose()).subscribeOf({
            mIView?.onFailed(it)
        }, onNext = {
            mIView?.hideLoadingDialog()
            val tempList = ArrayList<CustBean>()
            it.list?.forEach { shop ->
                val bean = CustBean(
                    shop.id ?: "",
                    shop.storeName ?: "",
                    priceTypeId = shop.customerPriceTypeId ?: ""
                )
                tempList.add(bean)
            }
            if (getFirst) {
                mIView?.setShopIdAndName(tempList)
            } else {
                mIView?.showSearchPop(3, tempList)
            }
        })
    }

    /**
     * 门店详情查询
     */
    fun getShopDetail(item: OrderDetailBeanNew, onlyChangePriceType: Boolean = false) {
        // Stores the shop's customer price type on the order, and getUsePriceTypeId uses it when
        // no customer is set. Unless onlyChangePriceType is true, the lines are then re-priced and
        // the customer reloaded, the same path as getOrderByOrderId.
        mIView?.showLoadingDialog()
        mIModel.getShopDetail(item.storeId).compose(RxSchedulers.compose()).subscribeOf({
            mIView?.onFailed(it)
        }, onNext = {
            mIView?.hideLoadingDialog()
            item.storeCustomerPriceTypeId = it.customerPriceTypeId ?: ""
            if (!onlyChangePriceType) {
                resetOrderData(item)
                custDetailData(item.customerId, item.storeId, true)
            }
        })
    }

    /**
     * 获取共待提货单数量
     */
    fun getGdOrderListCount(storeId: String? = "") {
        // A null storeId is sent as an empty string, and the count in the response's data field
        // goes to the view.
        val params = HashMap<String, Any>()
        params["storeId"] = storeId ?: ""
        mIModel.getGdOrderListCount(params).compose(RxSchedulers.compose()).subscribeOf({
            mIView?.onFailed(it)
        }, onNext = {
            mIView.setGdListCount(it.data)
        })
    }

    /**
     * 订单查询之前 筛选掉订单里在当前门店下已经停售的商品 获取有效的skuID列表
     */
    fun getValidSkuIds(orderDetail: OrderDetailBeanNew, fromSale: Boolean = true) {
        // First step of the checkout chain. With fromSale set to true it leads on to the stock
        // checks and the payment screen; with false it ends in orderSave.
        mIView.showLoadingDialog()
        val params = HashMap<String, Any>()
        //剔重后的skuId集合
        val skuIds = ArrayList<String>()
        //是否包含退货商品
        var hasReturnGoods = false
        // Collects distinct skuIds and notes whether any line has a negative quantity, which marks
        // a return line. For example, lines A:2, A:-1 and B:1 give skuIds [A, B] and set
        // hasReturnGoods to true.
        for (bean in orderDetail.orderDetailList) {
            if (!skuIds.contains(bean.skuId)) {
                skuIds.add(bean.skuId ?: "")
            }
            if (bean.num < 0) {
                hasReturnGoods = true
            }
        }
        params["skuIds"] = skuIds
        // Lines whose skuId appears in beforeEditSkuId stay enabled whatever the response says.
        // Every other line is enabled only if the server returned its skuId, and each such line
        // sets needResetData.
        mIModel.getValidSkuIds(params).compose(RxSchedulers.compose()).subscribeOf({
            mIView?.onFailed(it)
        }, onNext = { validSkuIds ->
            mIView.hideLoadingDialog()
            var needResetData = false
            orderDetail.orderDetailList.forEach { bean ->
                if (!orderDetail.beforeEditSkuId.isNullOrEmpty() && orderDetail.beforeEditSkuId!!.contains(
                        bean.skuId
                    )
                ) {
                    //编辑单据时是有效sku
                    bean.isEnable = true
                } else {
                    //是否在有效skuId集合中
                    bean.isEnable = validSkuIds.contains(bean.skuId)
                    needResetData = true
                }
            }

            if (validSkuIds.size != skuIds.size && needResetData) {
                // Stops the chain when the sizes differ and at least one line was checked against
                // the server list: the user is told about invalid goods and the list is redrawn.
                // For example, two distinct skuIds with one returned gives sizes 1 and 2.
                ToastUtils.showToast("存在失效商品，请检查")
                mIView.refreshAdapter()
            } else if (hasReturnGoods && !orderDetail.customerId.isNullOrEmpty() && MpsUtils.configIsEnable(
                    Constants.systemConfigMap[Constants.SYSTEM_MORE_THAN_RETURNABLE_QUANTITY] as String?
                )
            ) {
                //多退是否需要判断当前退货数量小于等于当前客户可退数量
                getCustomerReturnNum(orderDetail, fromSale)
            } else {
                // With no invalid goods and no return check needed, the flow takes the same next
                // step that getCustomerReturnNum takes when no return exceeds its limit.
                if (fromSale) {
                    //库存预警配置
                    checkNeedStockCheck(orderDetail)
                } else {
                    //保存
                    orderSave(orderDetail)
                }
            }
        })
    }

    /**
     * 是否需要判断当前退货数量小于等于当前客户可退数量
     */
    private fun getCustomerReturnNum(orderDetail: OrderDetailBeanNew, fromSale: Boolean = false) {
        // Reached only when the order has return lines and a customer, and the over-return config
        // is enabled.
        mIView.showLoadingDialog()
        val params = HashMap<String, Any>()
        val skuList = ArrayList<OrderSkuReturn>()
        //为了唯一标识sku 方便数据对应 因为同一个sku可能的正负数都会有
        var unicode = 0
        // Every line gets a sequential uniqueId, not only the return lines, so that rows in the
        // response can be matched back to lines. For example, lines with quantities 3, -2 and -1
        // get ids 0, 1 and 2, and only ids 1 and 2 are sent.
        orderDetail.orderDetailList.forEach { product ->
            product.uniqueId = unicode
            unicode += 1

            if (product.num < 0) {
                //退货数量
                skuList.add(
                    OrderSkuReturn(
                        skuId = product.skuId,
                        uniqueId = product.uniqueId,
                        returnNum = product.num
                    )
                )
            }
        }
        params["skuList"] = skuList
        params["customerId"] = orderDetail.customerId
        if (!orderDetail.id.isNullOrEmpty()) {
            //修改单据时排除本单
            params["excludeOrderId"] = orderDetail.id
        }
        // A non-empty response lists the return lines that exceed what the customer may return.
        // Each one is matched to its line by uniqueId, gets its returnableNum, and is collected
        // for the dialog.
        mIModel.getCustomerReturnNum(params).compose(RxSchedulers.compose()).subscribeOf({
            mIView?.onFailed(it)
        }, onNext = { returnNumlist ->
            mIView.hideLoadingDialog()
            if (returnNumlist.isNotEmpty()) {
                //多退判断 超出可退数量 进行弹窗提示
                val showList = ArrayList<ProductBeanNew>()
                orderDetail.orderDetailList.forEach { product ->
                    if (product.num < 0) {
                        returnNumlist.forEach { orderSkuReturn ->
                            if (product.uniqueId == orderSkuReturn.uniqueId) {
                                product.returnableNum = orderSkuReturn.returnableNum
                                showList.add(product)
                            }
                        }
                    }
                }
                val deepCopy = DeepCopyUtils.copy(showList)
                mIView.showReturnNumResetDialog(deepCopy, fromSale)
            } else {
                // An empty response means every return is within the allowed amount, so the flow
                // goes on exactly as getValidSkuIds would.
                if (fromSale) {
                    //库存预警配置
                    checkNeedStockCheck(orderDetail)
                } else {
                    //保存
                    orderSave(orderDetail)
                }
            }
        })

    }

    /**
     * 根据系统管理信息分发下一步 去判断是否需要 判断库存和跳转结算页面
     */
    fun checkNeedStockCheck(orderDetail: OrderDetailBeanNew) {
        // The oversell setting is read from Constants.systemConfigMap on each call, so a config
        // change takes effect at the next checkout.
        if (!MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_SALE_OVERSELL] as String?)) {
            //不允许超卖 需要判断库存
            getGoodsStockNum(orderDetail)
        } else {
            //跳转结算界面
            mIView.startPayCenterActivity()
        }
    }

    /**
     * 查询当前订单是否存在库存预警
     */
    private fun getGoodsStockNum(orderDetail: OrderDetailBeanNew) {
        mIView.showLoadingDialog()
        val params = HashMap<String, Any>()
        val skuList = ArrayList<OrderSkuReturn>()
        //为了唯一标识sku 方便数据对应 因为同一个sku可能的正负数都会有
        var unicode = 0
        // When editing, only the change from the quantity before the edit is sent for the stock
        // check. For example, a line now at 5 that had 3 before sends num 2, and a skuId missing
        // from beforeEditSkuStock counts as 0.
        orderDetail.orderDetailList.forEach { product ->
            val numTemp = if (orderDetail.comeFromEdit) {
                //编辑单据时 goodsNum减去它之前的goodsNum
                product.num - (orderDetail.beforeEditSkuStock?.get(product.skuId) ?: 0)
            } else {
                product.num //当前goodsNum
            }
            // uniqueIds are numbered from 0 again here, replacing any set by getCustomerReturnNum,
            // so the stock response can be mapped back to lines.
            product.uniqueId = unicode
            unicode += 1
            skuList.add(OrderSkuReturn(skuId = product.skuId, uniqueId = product.uniqueId, num = numTemp))
        }
        params["aoList"] = skuList
        params["storeId"] = orderDetail.storeId
        params["type"] = 1
        mIModel.getGoodsStockNum(params).compose(RxSchedulers.compose()).subscribeOf({
            mIView?.onFailed(it)
        }, onNext = { returnNumlist ->
            mIView.hideLoadingDialog()
            if (returnNumlist.isNotEmpty()) {
                //库存不足 进行弹窗提示
                val showList = ArrayList<ProductBeanNew>()
                orderDetail.orderDetailList.forEach { product ->
                    returnNumlist.forEach { orderSkuReturn ->
                        if (product.uniqueId == orderSkuReturn.uniqueId) {
                            // Lines named in the response lack stock. Their stockNum becomes
                            // realStockNum, or 0 when it is absent, and they are shown in the
                            // dialog instead of moving on to payment.
                            product.stockNum = orderSkuReturn.realStockNum ?: 0
                            showList.add(product)
                        }
                    }
                }
                mIView.showStockCantSaleDialog(showList)
            } else {
                //跳转结算界面
                mIView.startPayCenterActivity()
            }
        })
    }

    /**
     * 获取用户可用优惠券
     */
    fun getCustomerCoupon(orderDetail: OrderDetailBeanNew) {
        // Only lines with a positive quantity go into the coupon goods list, so return lines are
        // never sent as purchased goods.
        mIView.showLoadingDialog()
        val params = HashMap<String, Any>()
        orderDetail.orderDetailList?.let {
            if (it.isNotEmpty()) {
                //选购商品信息
                val goodsList = ArrayList<OrderSkuCoupon>()
                orderDetail.orderDetailList.forEach { product ->
                    if (product.num > 0) {
                        goodsList.add(
                            OrderSkuCoupon(
                                goodsId = product.goodsId,
                                num = product.num,
                                unitPrice = product.unitPrice
                            )
                        )
                    }
                }
                params["orderCouponGoodsAoList"] = goodsList
            }
        }
        // isChecked, customerId and storeId are always sent. The goods list and the checked
        // receiveIds are added only when their source lists are non-null and non-empty.
        params["isChecked"] = orderDetail.hasChoseCouponByOwn
        params["customerId"] = orderDetail.customerId
        params["storeId"] = orderDetail.storeId
        orderDetail.customerCouponList?.let {
            if (it.isNotEmpty()) {
                //已选优惠券的receiveId
                val couponList = ArrayList<String>()
                orderDetail.customerCouponList?.forEach { item ->
                    if (item.isChecked != null && item.isChecked!!) {
                        couponList.add(item.receiveId ?: "")
                    }
                }
                params["isCheckedReceiveIdList"] = couponList
            }
        }

        // On failure the coupon title is hidden before the error is reported.
        mIModel.getCustomerCoupon(params).compose(RxSchedulers.compose()).subscribeOf({
            mIView?.hideCouponTitle()
            mIView?.onFailed(it)
        }, onNext = {
            mIView.hideLoadingDialog()
            mIView.setCouponData(it)
        })
    }

    /**
     * Undoes a scan. The scanned quantity is subtracted from the first line with the same skuId
     * only, every line left at exactly zero is removed, and totals are recomputed. For example,
     * lines A:3 and A:2 with a scan of A:2 become A:1 and A:2, while a scan of A:3 leaves just
     * A:2.
     */
    fun removeScanProduct(
        orderDetail: OrderDetailBeanNew,
        barcodeBean: ProductBeanNew
    ) {
        //减去第一个同sku商品的扫描数量
        for (product in orderDetail.orderDetailList) {
            if (product.skuId == barcodeBean.skuId) {
                product.num -= barcodeBean.num
                break
            }
        }

        // removeIf drops any line at zero, not only the one just reduced.
        orderDetail.orderDetailList.removeIf { product ->
            product.num == 0
        }

        resetTotalPrice(orderDetail)

    }

    /**
     * 扫描添加的商品及其数量
     */
    fun dealScanProduct(
        orderDetail: OrderDetailBeanNew,
        barcodeBean: ProductBeanNew
    ) {
        // Without a customer, getUsePriceTypeId falls back to the store's price type and the
        // product is merged at once. With a customer, pricing and merging wait for the last-buy
        // request to finish.
        if (orderDetail.customerId.isNullOrEmpty()) {
            //当前没有客户 获取该商品的现价只能用该客户等级的现价
            barcodeBean.unitPrice =
                MpsUtils.getUnitPrice(getUsePriceTypeId(orderDetail), barcodeBean.priceList)
            //基础价格是通过行情价获取
            barcodeBean.unitPriceChangeSet = barcodeBean.unitPrice
            scanProductDeal(barcodeBean, orderDetail)
        } else {
            //客户购买当前商品的最近一次的开单价 每次添加时查询
            getScanProductLastBuyPrice(barcodeBean, orderDetail)
        }
    }

    /**
     * 查询当前扫描的商品客户购买记录 根据系统管理界面配置的《实单设置》
     */
    fun getScanProductLastBuyPrice(barcodeBean: ProductBeanNew, orderDetail: OrderDetailBeanNew) {
        // Requests last-buy data for only this product's goodsId and sets unitPrice and
        // unitPriceChangeSet together, in this order of preference: the entered price when the
        // last-buy config is on, then the discount price, then the price for the order's
        // priceTypeId. For example, an entered price of 10 and a discount of 12 with the config
        // off give 12.
        mIView?.showLoadingDialog()
        val params = HashMap<String, Any>()
        val itemCodes = ArrayList<String>()
        itemCodes.add(barcodeBean.goodsId ?: "")
        params["storeId"] = orderDetail.storeId
        params["customerId"] = orderDetail.customerId
        params["goodsIds"] = itemCodes
        mIModel.getCustomerLastBuyPrice(params).compose(RxSchedulers.compose()).subscribeOf({
            mIView?.onFailed(it)
            // On failure the view gets both the error and a dialog that carries the scanned
            // product and the order.
            mIView?.showGetLastPriceDialog(barcodeBean, orderDetail)
        }, onNext = {
            val bean = it[0]
            barcodeBean.isReBuyReturn = bean.isReBuyReturn
            barcodeBean.isReBuy = !bean.enterPrice.isNullOrEmpty()
            //录入特价不为空并配置了实单开启的时候 单价为录入特价
            if (!bean.enterPrice.isNullOrEmpty() && MpsUtils.configIsEnable(
                    Constants.systemConfigMap[Constants.SYSTEM_ORDER_LAST_BUY] as String?
                )
            ) {
                //录入特价
                barcodeBean.unitPrice = bean.enterPrice
                //基础价格是通过录入特价获取
                barcodeBean.unitPriceChangeSet = bean.enterPrice
            } else {
                //否则 看是否有设置特价
                if (!bean.discountPrice.isNullOrEmpty()) {
                    barcodeBean.unitPrice = bean.discountPrice
                    //基础价格是通过特价获取
                    barcodeBean.unitPriceChangeSet = bean.discountPrice
                } else {
                    //没有特价 有此客户当前等级的
                    barcodeBean.unitPrice =
                        MpsUtils.getUnitPrice(orderDetail.priceTypeId, barcodeBean.priceList)
                    //基础价格是通过行情价获取
                    barcodeBean.unitPriceChangeSet = barcodeBean.unitPrice
                }
            }

            scanProductDeal(barcodeBean, orderDetail)
        })
    }

    /**
     * Wraps the one scanned product in a list. If its skuId already exists in the order under the
     * same goodsId, the quantity is merged; otherwise it is added as a new line. Unlike
     * onSkuAddEvent, no config is consulted here.
     */
    private fun scanProductDeal(
        barcodeBean: ProductBeanNew,
        orderDetail: OrderDetailBeanNew
    ) {
        mIView?.hideLoadingDialog()
        val skuData = arrayListOf(barcodeBean)
        var showSameProductDialog = checkSkuSmae(orderDetail, skuData)
        if (showSameProductDialog.isNotEmpty()) {
            setTogether(orderDetail, skuData)
        } else {
            mIView.setNewProductList(skuData)
        }
    }

    /**
     * 扫描添加
     */
    fun onSkuAddEvent(
        orderDetail: OrderDetailBeanNew,
        productsEvent: ScanAddProductsEvent
    ) {
        // Each entry in the event is handled on its own. Every size stock of every color becomes a
        // ProductBeanNew priced at the entry's price, with transMoney equal to price times
        // afterNum. For example, price 20 and afterNum 3 give transMoney "60.0", and a null
        // afterNum gives num 0.
        productsEvent.code.forEach {
            //当前选中的商品列表
            val skuData = ArrayList<ProductBeanNew>()
            it.skulist?.forEach { productStock ->
                productStock.sizeStockList.forEach { sizeStock ->
                    val total = Arith.mul(it.price.toDouble(), sizeStock.afterNum?.toDouble() ?: 0.0)
                    val bean = ProductBeanNew(
                        skuId = sizeStock.skuId,
                        goodsName = it.goodsInfo.goodsName,
                        manufacturerCode = it.goodsInfo.manufacturerCode,
                        picUrl = it.goodsInfo.picUrl,
                        size = sizeStock.size,
                        color = productStock.color,
                        num = sizeStock.afterNum ?: 0,
                        stockNum = sizeStock.stockNum,
                        transMoney = total.toString(),
                        unitPrice = it.price,
                        costPrice = it.goodsInfo.costPrice,
                        priceList = it.goodsInfo.priceList,
                        goodsId = it.goodsInfo.goodsId
                    )
                    //直接选中的是有特价的
                    bean.unitPriceChangeSet = it.price
                    bean.isReBuyReturn = it.goodsInfo.isReBuyReturn
                    // A goodsId already present in editData keeps the repeat-purchase flag
                    // recorded by getCustomerLastBuyPrice; otherwise the flag comes from the goods
                    // info.
                    if (mIView.editData[bean.goodsId] != null) {
                        bean.isReBuy = mIView.editData[bean.goodsId] as Boolean
                    } else {
                        bean.isReBuy = it.goodsInfo.isReBuy
                    }
                    skuData.add(bean)
                }
            }

            //扫描添加的数据中是否有已经存在购物列表中的商品 如果存在判断是否在同SPU存在
            val showSameProductDialog = checkSkuSmae(orderDetail, skuData)
            if (showSameProductDialog.isNotEmpty()) {
                // When overselling is off, same-SKU products are always merged. Only with
                // overselling on does the same-SKU setting choose between adding separately,
                // merging, or asking the user.
                if (!MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_SALE_OVERSELL] as String?)) {
                    setTogether(orderDetail, skuData)
                } else {
                    //支持同SKU配置选中
                    when (Constants.systemConfigMap[Constants.SYSTEM_ORDER_SAME_SKU] as String?) {
                        "0" -> {
                            //不提示同SKU
                            mIView.setNewProductList(skuData)
                        }
                        "2" -> {
                            //直接叠加商品
                            setTogether(orderDetail, skuData)
                        }
                        else -> {
                            //提示同SKU 选择同款商品是否叠加
                            mIView.showSameProductDialog(showSameProductDialog, skuData)
                        }
                    }
                }
            } else {
                //不存在的直接显示商品到列表中去
                mIView.setNewProductList(skuData)
            }
        }
    }

    /**
     * 扫描或选择的商品与原列表是否存在同SKU
     */
    fun checkSkuSmae(
        orderDetail: OrderDetailBeanNew,
        skuData: ArrayList<ProductBeanNew>
    ): String {
        // Returns text naming each color;size pair from skuData that already exists in the order,
        // each followed by a space, or an empty string when none exists. Only order lines with the
        // goodsId of skuData's first item are compared, and skuCopySb keeps a sku from being named
        // twice. For example, an order holding red/M and a pick of red/M and blue/L gives "red;M
        // ".
        var skuSb = StringBuffer()
        var skuCopySb = StringBuffer()
        orderDetail.orderDetailList.forEach { orderSkuInfoDetail ->
            //只判断是否包含同skuId
            if (skuData.isNotEmpty() && orderSkuInfoDetail.goodsId == skuData[0].goodsId) {
                skuData.forEach { skuInfo ->
                    if (orderSkuInfoDetail.skuId == skuInfo.skuId) {
                        //当前已有数据中包含选中 也应该过滤掉末尾加入
                        if (!skuCopySb.contains(skuInfo.skuId ?: "")) {
                            skuCopySb.append(skuInfo.skuId)
                            skuCopySb.append(" ")
                            skuSb.append(skuInfo.color)
                            skuSb.append(";")
                            skuSb.append(skuInfo.size)
                            skuSb.append(" ")
                        }
                    }
                }
            }
        }

        return if (skuSb.isNotEmpty()) skuSb.toString() else ""
    }

    /**
     * 把选中的商品数同已经存在的加起来
     */
    fun setTogether(orderDetail: OrderDetailBeanNew, skuData: ArrayList<ProductBeanNew>) {
        // For each order line with the same goodsId as skuData's first item, matching skus add
        // their quantity to the existing line and are removed from skuData through its iterator,
        // which avoids modifying the list during a for-each. Whatever remains is inserted at the
        // front of the order, so the caller's skuData is changed by this call.
        orderDetail.orderDetailList.forEach { orderSkuInfoDetail ->
            if (skuData.isNotEmpty() && orderSkuInfoDetail.goodsId == skuData[0].goodsId) {
                //只从同商品中找
                val iterator = skuData.iterator()
                while (iterator.hasNext()) {
                    val product = iterator.next()
                    //找到已有数据中相同sku的
                    if (orderSkuInfoDetail.skuId == product.skuId) {
                        //识别为同款商品进行数据加减
                        orderSkuInfoDetail.num += product.num
                        iterator.remove()
                    }
                }
            }
        }

        //不存在的直接显示商品到列表中去
        if (skuData.isNotEmpty()) {
            //不存在的添加到列表最前面
            orderDetail.orderDetailList.addAll(0, skuData)
        }
        // Called without a list because any new lines were already inserted into orderDetailList
        // above.
        mIView.setNewProductList()
    }

    /**
     * 刷新订单信息
     */
    fun resetTotalPrice(
        orderDetail: OrderDetailBeanNew,
        customerChange: Boolean = false
    ) {
        //在线收银直接计算价格刷新UI
        orderGetcalculationPrice(orderDetail, customerChange)
    }

    /**
     * 在线收银单价刷新计算
     */
    fun orderGetcalculationPrice(
        orderDetail: OrderDetailBeanNew,
        customerChange: Boolean = false
    ) {
        // Every adapter item after the header is notified, with the data list as payload, before
        // the totals are recomputed below.
        mIView.mProductListAdapter.notifyItemRangeChanged(
            mIView.mProductListAdapter.headerLayoutCount,
            mIView.mProductListAdapter.data.size,
            mIView.mProductListAdapter.data
        )
        resetFinalTotalPrice(orderDetail, customerChange)
    }

    /**
     * 计算总价
     */
    private fun resetFinalTotalPrice(
        orderDetail: OrderDetailBeanNew,
        customerChange: Boolean = false
    ) {
        var totalPrice = 0.0 //合计金额
        var cancelPrice = 0.0 //抵销金额
        var totalNum = 0 //数量
        var isBuy = false //是否销售
        var isReturn = false //是否退货
        orderDetail.orderDetailList.forEach { product ->

            product.transMoney = Arith.mul(product.num.toDouble(), product.unitPrice.toDouble()).toString() //算出总价

            totalNum += abs(product.num)
            totalPrice = Arith.add(totalPrice, product.transMoney.toDouble())
            if (product.num > 0) {
                isBuy = true
            } else if (product.num < 0) {
                isReturn = true
            }
        }

        //刷新UI下显示
        var orderType = ""

        // Sale and return lines together give type 2, sales only give 0 and returns only give 1.
        // When every quantity is zero, orderType keeps its previous value and only the label is
        // set.
        if (isBuy && isReturn) {
            orderDetail.orderType = 2
            orderType = "换货结算"
        } else if (isBuy) {
            orderDetail.orderType = 0
            orderType = "销售结算"
        } else if (isReturn) {
            orderDetail.orderType = 1
            orderType = "退货结算"
        } else {
            orderType = "结算"
        }

        //抵销的金额
        if (customerChange) {
            // A customer change drops all offset orders. Otherwise the balance prices of those
            // that remain are summed, skipping null balances.
            orderDetail.hxOrderList?.clear()
        } else {
            orderDetail.hxOrderList?.forEach {
                if (it.balancePrice != null) {
                    cancelPrice = Arith.add(cancelPrice, it.balancePrice!!.toDouble())
                }
            }
        }
        orderDetail.receivableAmount = MpsUtils.changeValue(totalPrice)
        orderDetail.cancelAmount = MpsUtils.changeValue(cancelPrice)
        orderDetail.totalNum = totalNum
        // The offset sum goes to the view separately; it is not subtracted from receivableAmount
        // here.
        mIView.resetTotalPriceUi(totalNum, cancelPrice, orderType)
    }


    /**
     * 订单保存
     */
    fun orderSave(data: OrderDetailBeanNew) {
        // All edits before sending are made on the value returned by DeepCopyUtils.copy, not on
        // data.
        mIView.showLoadingDialog()
        val orderDetailDeep: OrderDetailBeanNew = DeepCopyUtils.copy(data)
        //未提货
        orderDetailDeep.orderStatus = "1"
        //提交的priceTypeId -- 如果当前界面没有选择客户 就是用的门店的 如果有就用的是该客户当前等级
        val priceTypeId = getUsePriceTypeId(orderDetailDeep)

        // Each line's enterPrice becomes its edited base price or, when there is none, the price
        // for the type from getUsePriceTypeId. defaultPrice is filled from getDefaultPriceSimp
        // only when it is empty.
        for (bean in orderDetailDeep.orderDetailList) {
            if (bean.unitPriceChangeSet.isNullOrEmpty()) {
                bean.enterPrice = MpsUtils.getUnitPrice(priceTypeId, bean.priceList)
            } else {
                bean.enterPrice = bean.unitPriceChangeSet
            }
            if (bean.defaultPrice.isNullOrEmpty()) {
                bean.defaultPrice = bean.getDefaultPriceSimp()
            }
        }

        //唯一标识防止重复提交
        if (orderDetailDeep.uniqueKey.isNullOrEmpty()) {
            // A key already on the order is reused, so repeated saves of that order send the same
            // key.
            orderDetailDeep.uniqueKey = UUID.randomUUID().toString()
        }
        //保存时清掉优惠券信息
        orderDetailDeep.couponAmount = ""
        orderDetailDeep.customerCouponList = null

        mIModel.orderSave(orderDetailDeep).compose(RxSchedulers.compose()).subscribeOf({
            // On failure the status set above is cleared again on the copy.
            orderDetailDeep.orderStatus = null
            mIView?.onFailed(it)
            // Code 790001 carries ids of offset orders that have already been used. They are
            // removed from hxOrderList, the remaining balances are summed into cancelAmount, and
            // an OrderHxDelEvent with those ids is posted on the default EventBus.
            when (it.code.toString()) {
                "790001" -> {//存在已被使用的挂单
                    val error: List<String> =
                        JSONUtil.parseModelList(it.data, SaleOrderPresenterOrderSaveDataListTypeTokenClosure())

                    //需要去除用过的挂单
                    orderDetailDeep.hxOrderList!!.removeAll { bean ->
                        error.contains(bean.id)
                    }
                    var saveDown = 0.0
                    orderDetailDeep.hxOrderList?.forEach { hxBean ->
                        if (hxBean.balancePrice != null) {
                            saveDown = Arith.add(saveDown, hxBean.balancePrice!!.toDouble())
                        }
                    }
                    orderDetailDeep.cancelAmount = ConversionUtils.changeValue(saveDown)
                    EventBus.getDefault().post(OrderHxDelEvent(error))
                }
            }
        }, onNext = {
            ToastUtils.showToast("挂单成功")
            mIView.hideLoadingDialog()
            mIView.resetPage()
        })
    }

    /**
     * Clears the repeat-purchase flags first. With a customer and lines, it fetches last-buy data
     * per distinct goodsId and checks whether any line's base price differs from the price the
     * rules now choose; the first difference shows the price-change dialog and stops, otherwise
     * the UI is refreshed.
     */
    fun getCustomerLastBuyPrice(orderDetail: OrderDetailBeanNew, comeFromOrder: Boolean = false) {
        //先重置退货商品的情况
        orderDetail.orderDetailList.forEach {
            it.isReBuy = false
            it.isReBuyReturn = false
        }
        //有客户并且有商品时 请求该客户最近购买过的开单价
        if (!orderDetail.customerId.isNullOrEmpty() && !orderDetail.orderDetailList.isNullOrEmpty()) {
            mIView.showLoadingDialog()
            // Cleared before the request so that entries from a previous customer cannot match the
            // new lines.
            currentCustomerPriceMap.clear()
            val params = HashMap<String, Any>()
            val itemCodes = ArrayList<String>()
            //单据里商品去重复 因为一个goodsId下可能有多个sku 这些sku只需要一个请求
            for (bean in orderDetail.orderDetailList) {
                if (!itemCodes.contains(bean.goodsId)) {
                    itemCodes.add(bean.goodsId ?: "")
                }
            }
            params["storeId"] = orderDetail.storeId
            params["customerId"] = orderDetail.customerId
            params["goodsIds"] = itemCodes
            if (!orderDetail.id.isNullOrEmpty()) {
                params["orderId"] = orderDetail.id
            }
            mIModel.getCustomerLastBuyPrice(params).compose(RxSchedulers.compose()).subscribeOf({
                // On failure the clone handling still runs when comeFromOrder is set, then the UI
                // is refreshed and the last-price dialog is shown.
                if (comeFromOrder) {
                    mIView.orderCloneAfterDataDeal(orderDetail)
                }
                mIView?.onFailed(it)
                mIView.refreshUI(orderDetail, true)
                mIView?.showGetLastPriceDialog(null, orderDetail, comeFromOrder)
            }, onNext = { data ->
                mIView.hideLoadingDialog()
                var hasDiscountPrice = false
                data.forEach {
                    //根据 isReBuy 来展示是否重复购买标签
                    currentCustomerPriceMap[it.goodsId] = it
                    // editData records per goodsId whether an entered price exists; onSkuAddEvent
                    // and the loop below read it as the repeat-purchase flag.
                    mIView.editData[it.goodsId] = !it.enterPrice.isNullOrEmpty()

                    if (!it.discountPrice.isNullOrEmpty()) {
                        //有特价的情况 优先特价
                        hasDiscountPrice = true
                    }
                }
                orderDetail.orderDetailList.forEach {
                    //根据商品扫描或添加时的判断结果 来再次判断不同指令下是否显示重复购买标签
                    if (mIView.editData[it.goodsId] != null) {
                        it.isReBuy = mIView.editData[it.goodsId] as Boolean
                    } else {
                        it.isReBuy = !currentCustomerPriceMap[it.goodsId]?.enterPrice.isNullOrEmpty()
                    }
                    it.isReBuyReturn = currentCustomerPriceMap[it.goodsId]?.isReBuyReturn ?: false
                }

                if (comeFromOrder) {
                    // Data coming from a stored order skips the price comparison and goes straight
                    // to orderCloneAfterDataDeal.
                    mIView.orderCloneAfterDataDeal(orderDetail)
                    return@subscribeOf
                }
                val sysDirOrderLastBuy = Constants.systemConfigMap[Constants.SYSTEM_ORDER_LAST_BUY] as String?
                val orderLastBuy = MpsUtils.configIsEnable(sysDirOrderLastBuy) //实单开启 true
                if (!orderLastBuy && !hasDiscountPrice) {
                    //实单没开 没有特价 比较行情价和单价
                    currentCustomerPriceMap.clear()
                    // With the last-buy switch off and no discount in the response, the map is
                    // left empty and every line is compared with its price-type price. Because of
                    // that empty map, changeCustomerBuyPrice will also fall back to price-type
                    // prices.
                    val usePriceTypeId = getUsePriceTypeId(orderDetail)
                    for (bean in orderDetail.orderDetailList) {
                        if (MpsUtils.getUnitPrice(usePriceTypeId, bean.priceList)
                                .toDouble() != MpsUtils.toDouble(bean.unitPriceChangeSet)
                        ) {
                            mIView.showPriceChangeDialog()
                            return@subscribeOf
                        }
                    }
                } else {
                    // Otherwise each line that has data is compared with the price that would be
                    // chosen: the entered price when the switch is on, then the discount price,
                    // then the price for the order's priceTypeId. Lines with no entry in the map
                    // are not compared.
                    for (bean in orderDetail.orderDetailList) {
                        val customerPrice = currentCustomerPriceMap[bean.goodsId]
                        if (bean.goodsId == customerPrice?.goodsId) {
                            if (!customerPrice?.enterPrice.isNullOrEmpty() && orderLastBuy) {
                                //比较录入特价和单价
                                if (MpsUtils.toDouble(bean.unitPriceChangeSet) != MpsUtils.toDouble(customerPrice?.enterPrice)) {
                                    mIView.showPriceChangeDialog()
                                    return@subscribeOf
                                }
                            } else if (!customerPrice?.discountPrice.isNullOrEmpty()) {
                                //比较特价和单价
                                if (bean.unitPriceChangeSet.toDouble() != MpsUtils.toDouble(customerPrice?.discountPrice)) {
                                    mIView.showPriceChangeDialog()
                                    return@subscribeOf
                                }
                            } else if (MpsUtils.getUnitPrice(orderDetail.priceTypeId, bean.priceList)
                                    .toDouble() != MpsUtils.toDouble(bean.unitPriceChangeSet)
                            ) {
                                //比较行情价和单价
                                mIView.showPriceChangeDialog()
                                return@subscribeOf
                            }
                        }
                    }
                }

                mIView.refreshUI(orderDetail, true)
            })
        } else {
            currentCustomerPriceMap.clear()
            //看界面上单价与现价是否一致 有变化提示 一致不用提示
            val usePriceTypeId = getUsePriceTypeId(orderDetail)
            orderDetail.orderDetailList.forEach {
                // Without a customer or lines, the first line whose base price differs from the
                // price-type price shows the dialog and returns from the whole method. With no
                // lines the loop does nothing and the refresh below runs.
                if (MpsUtils.getUnitPrice(usePriceTypeId, it.priceList).toDouble() != it.unitPriceChangeSet.toDouble()) {
                    //有变化提示
                    mIView.showPriceChangeDialog()
                    return
                }
            }

            // Edited and cloned orders go to orderCloneAfterDataDeal instead of the plain refresh.
            if (orderDetail.comeFromEdit || comeFromOrder) {
                mIView.orderCloneAfterDataDeal(orderDetail)
            } else {
                mIView.refreshUI(orderDetail, true)
            }
        }
    }

    /**
     * 重新计算现价 当开关状态改变或者客户改变时
     */
    fun changeCustomerBuyPrice(orderDetail: OrderDetailBeanNew) {
        // Sets unitPrice and unitPriceChangeSet on the lines, using the same preference order as
        // the comparisons in getCustomerLastBuyPrice.
        val sysDirOrderLastBuy = Constants.systemConfigMap[Constants.SYSTEM_ORDER_LAST_BUY] as String?//实单设置
        val orderLastBuy = MpsUtils.configIsEnable(sysDirOrderLastBuy)

        //现价会因为两个的变化而改变
        //1.客户变化的时候 2.实单开关的变化（不管有无当前客户） --->【录入特价、特价、当前等级现价】
        if (orderDetail.customerId.isNullOrEmpty() || (!orderLastBuy && currentCustomerPriceMap.isEmpty())) {
            // Without a customer, or with the switch off and no cached data, every line takes the
            // price for the type from getUsePriceTypeId.
            val usePriceTypeId = getUsePriceTypeId(orderDetail)
            orderDetail.orderDetailList.forEach {
                it.unitPrice = MpsUtils.getUnitPrice(usePriceTypeId, it.priceList)
                it.unitPriceChangeSet = it.unitPrice //如果是没有客户的默认用行情价当基础价格
            }
        } else {
            orderDetail.orderDetailList.forEach { opduct ->
                val customerPrice = currentCustomerPriceMap[opduct.goodsId]
                // Lines whose goodsId has no entry in currentCustomerPriceMap keep their current
                // prices.
                if (opduct.goodsId == customerPrice?.goodsId) {
                    if (!customerPrice?.enterPrice.isNullOrEmpty() && orderLastBuy) {
                        //实单开 -- 录入特价非空 单价为录入特价（单价做了改动 基础价格应该为当前录入特价）
                        opduct.unitPrice = customerPrice!!.enterPrice!!
                        //基础价格是通过录入特价获取
                        opduct.unitPriceChangeSet = customerPrice!!.enterPrice!!
                    } else {
                        if (!customerPrice?.discountPrice.isNullOrEmpty()) {
                            //实单关也好开也好 只要有特价 优先特价（单价做了改动 基础价格应该为当前特价）
                            opduct.unitPrice = customerPrice?.discountPrice!!
                            //基础价格是通过特价获取
                            opduct.unitPriceChangeSet = customerPrice?.discountPrice!!
                        } else {
                            //实单开 没有特价和录入特价 为当前等级现价
                            //实单关也好开也好 都有当前等级现价
                            opduct.unitPrice = MpsUtils.getUnitPrice(orderDetail.priceTypeId, opduct.priceList)
                            opduct.unitPriceChangeSet = opduct.unitPrice
                        }
                    }
                }
            }
        }
        mIView.refreshUI(orderDetail, true)
    }

    /**
     * Only refreshes the view; no price on the order is changed.
     */
    fun refreshCustomerBuyPrice(orderDetail: OrderDetailBeanNew) {
        //不提醒任何指令都走刷新现价
        mIView.refreshUI(orderDetail, true)
    }

    /**
     * 提交的priceTypeId -- 如果当前界面没有选择客户 就是用的门店的等级策略 如果有就用的是该客户当前等级
     */
    fun getUsePriceTypeId(orderDetail: OrderDetailBeanNew): String {
        //客户等级
        var priceTypeId: String? = orderDetail.priceTypeId
        //门店策略
        if (orderDetail.customerId.isNullOrEmpty()) {
            // With no customer the store's price type is used; a null result is returned as an
            // empty string.
            priceTypeId = orderDetail.storeCustomerPriceTypeId
        }
        return priceTypeId ?: ""
    }
}
