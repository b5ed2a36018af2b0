/*
 * Holds one order's full detail as a mutable, serializable bean that Gson fills from JSON,
 * carrying editing, coupon-choice and printing fields alongside the amounts, counts and customer
 * data. Every constructor parameter has a default, so Kotlin generates a no-argument constructor,
 * and keys missing from the JSON keep these defaults. Its only method combines the order type and
 * the store name into a title string.
 */
package com.syvolio.core.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/**
 * Because the class is Serializable, Java serialization also writes every non-null nested list,
 * map and bean, so ProductBeanNew, HxOrderBean, CouponBean and any values put into the Any-typed
 * maps must be serializable as well, or writing fails. Amounts are stored as strings and must be
 * parsed before any arithmetic; hxOrderList is filled from either the hxOrderList or the
 * hxVerifyList key.
 */
data class OrderDetailBeanNew(
        var id: String = "",
        var hangupOrderId: String? = null,
        var version: String = "",
        var checkStatus: Int? = null,
        var chargeStatus: Int? = null,
        var cancelAmount: String = "",
        var creatorString: String = "",
        var customerId: String = "",
        var customerTypeId: String = "",
        var customerName: String = "",
        var customerPhone: String = "",
        var employeeId: String = "",
        var employeeName: String = "",
        var employeePhone: String = "",
        var gmtCreate: String = "",
        var orderDetailList: ArrayList<ProductBeanNew> = arrayListOf(),
        var orderChargeDetailList: ArrayList<OrderChargeItem> = arrayListOf(),
        @SerializedName(value = "hxOrderList", alternate = ["hxVerifyList"])
        var hxOrderList: ArrayList<HxOrderBean>? = arrayListOf(),
        var deliverHisList: ArrayList<OrderDeliverDetailBean>? = null,
        var orderNo: String = "",
        var orderStatus: String? = null,
        var orderType: Int = 0,
        var realAmount: String = "",
        var paidAmount: String = "",
        var receivableAmount: String = "",
        var unitPriceSum: String = "",
        var goodsAmount: String = "",
        var defaultPriceSum: String = "",
        var goodsSaleAmount: String = "",
        var saleAmount: String = "",
        var goodsRefundAmount: String = "",
        var refundAmount: String = "",
        var refundNum: String = "",
        var discountAmount: String = "",
        var couponAmount: String = "",
        var goodsDiscountAmount: String = "",
        var goodsDiscountAmountNew: String = "",
        var otherAmount: String = "",
        var otherAmountRemark: String = "",
        var smallChangeAmount: String = "",
        var useIntegral: Int? = null,
        var customerIntegral: Int? = null,
        var integralAmount: String? = null,
        var produceIntegral: Int? = null,
        var generateRuleId: String? = null,
        var generateAmount: Int? = null,    //产生积分
        var generateRate: Int? = null,
        var useRate: Int? = null,
        var saleNum: String = "",
        var deliverNum: String = "",
        var unDeliverNum: String = "",
        var totalNum: Int = 0,
        var priceTypeId: String? = "",
        var priceTypeName: String = "",
        var storeCustomerPriceTypeId: String? = "",
        var customerAmount: String? = null,
        var storedValueAmount: String? = null,
        var isVerified: Boolean = false,
        var storeId: String = "",
        var remark: String? = null,
        var printTimes: Int = 0,
        var orderMark: String = "",
        var storeString: String = "",
        var isDeliver: Boolean? = null,

        var deliverOrder: HashMap<String, Any>? = null, //配送单信息
        var discountValue: String? = null,

        var expireData: ArrayList<String>? = null,
        var sizeTitle: ArrayList<String>? = null,
        var comeFromEdit: Boolean = false,
        var beforeEditOrderPrice: String = "", //编辑前的价格
        var beforeEditSkuId: ArrayList<String>? = null,
        var beforeEditSkuStock: HashMap<String, Int>? = null,
        var customerBalance: String = "", //客户余额
        var unclearAmount: String? = null,//未清账余额
        var totalBalance: String? = null,
    var posChargeFlag: Boolean? = null, //表示是pos充值用的单子
    var uniqueKey: String? = null,
        var printMap: HashMap<String,Any>? = null,
        var printStoreQrCodeVos: ArrayList<ArrayList<ShopCodeBean>>? = null,
        var printFirst: Boolean = true,
        var customerValidDesc: String? = null, //当前订单选择的客户的有效期
        var shortUrl: String? = null,
        var shopBean: ShopBean? = null,
    //优惠券
    var addOrderCouponList: ArrayList<CouponBean>? = null, //用券前可选的最优券合集
    var customerCouponList: ArrayList<CouponBean>? = null, //返回给前端可选的全部券合集
    var hasChoseCouponByOwn: Boolean = false, //true为按照自己的主观意愿选中的优惠券，已选优惠券不自动更换
    var customerHasCoupon: Boolean? = null, //客户可用券标识 true为有优惠券可用 false为无用券
    var isClose: Boolean? = null //true为合单

) : Serializable {

    // Builds a title by appending a bracketed document-type label, chosen by orderType, to
    // storeString.
    fun getPrintTitle(): String {
        // orderType 1 selects the return-order label and 2 the exchange-order label; every other
        // value, including the default 0, falls through to the sales-order label.
        val title = when (orderType) {
            // Example: storeString "East" with orderType 1 gives "East(退货单)". No separator is
            // inserted, and an empty storeString leaves only the bracketed label.
            1 -> {
                storeString + "(退货单)"
            }
            2 -> {
                storeString + "(换货单)"
            }
            else -> {
                // Unknown type codes are not rejected, so any value other than 1 or 2 gets the
                // sales label.
                storeString + "(销售单)"
            }
        }
        return title
    }
}
