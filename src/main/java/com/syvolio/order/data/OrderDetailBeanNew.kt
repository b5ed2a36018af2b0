/*
 * Holds the full detail of one order as a mutable record that Gson can fill from JSON and that
 * Java serialization can carry. Nearly all money amounts and several counts are kept as strings,
 * not numbers. The only logic is printTitle, which builds a heading from the store text and the
 * order type.
 */
package com.syvolio.order.data

import com.google.gson.annotations.SerializedName
import com.syvolio.core.data.CouponBean
import com.syvolio.core.data.HxOrderBean
import com.syvolio.core.data.OrderChargeItem
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ShopBean
import com.syvolio.core.data.ShopCodeBean
import java.io.Serializable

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
    // hxOrderList and hxVerifyList
    @SerializedName("hxOrderList", alternate = ["hxVerifyList"])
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
    var generateAmount: Int? = null,
    var generateRate: Int? = null,
    var useRate: Int? = null,

    var saleNum: String = "",
    var deliverNum: String = "",
    var totalNum: Int = 0,
    var priceTypeId: String? = "",
    var priceTypeName: String = "",
    var storeCustomerPriceTypeId: String? = "",
    var customerAmount: String? = null,
    var storedValueAmount: String? = null,
    var isVerified: Boolean = false,
    var storeId: String = "",
    var remark:String? = null,
    var printTimes: Int = 0,
    var orderMark: String = "",
    var storeString: String = "",
    var isDeliver: Boolean? = null,
    var deliverOrder: HashMap<String, Any>? = null,
    var discountValue: String? = null,
    var expireData: ArrayList<String>? = null,
    var sizeTitle: ArrayList<String>? = null,
    var comeFromEdit: Boolean = false,
    var beforeEditOrderPrice: String = "",
    var beforeEditSkuId: ArrayList<String>? = null,
    var beforeEditSkuStock: HashMap<String, Int>? = null,
    var customerBalance: String = "",
    var unclearAmount: String? = null,
    var totalBalance: String? = null,
    var posChargeFlag: Boolean? = null,
    var uniqueKey: String? = null,
    var printMap: HashMap<String, Any>? = null,
    var printStoreQrCodeVos: ArrayList<ArrayList<ShopCodeBean>>? = null,
    var printFirst: Boolean = true,
    var customerValidDesc: String? = null,
    var shortUrl: String? = null,
    var shopBean: ShopBean? = null,
    var addOrderCouponList: ArrayList<CouponBean>? = null,
    var customerCouponList: ArrayList<CouponBean>? = null,
    var hasChoseCouponByOwn: Boolean = false,
    var customerHasCoupon: Boolean? = null,
) : Serializable {
    // This is a computed property with no backing field, so it is rebuilt on every read. It is
    // left out of equals, hashCode, copy and Gson output, and it follows any later change to
    // orderType or storeString.
    val printTitle: String
        get() {
            // Only orderType 1 and 2 get special labels. With storeString "A", orderType 1 gives
            // "A(退货单)" and 2 gives "A(换货单)". Any other value, including the default 0, falls
            // through to "A(销售单)".
            return if (orderType == 1) {
                "${storeString}(退货单)"
            } else if (orderType == 2) {
                "${storeString}(换货单)"
            } else {
                "${storeString}(销售单)"
            }
        }
}
