/*
 * Serializable form holding an outgoing receipt's amounts, charge lines, storage, provider and
 * user references, goods lines and status codes. Every field is nullable and starts as null, so
 * code that reads the form must handle values that were never set.
 */
package com.syvolio.core.data

import java.io.Serializable

class AddOutgoingReceiptForm : Serializable {
    var allMoney: Double? = null
    /**
     * An ArrayList rather than a read-only List, so charge items can be added in place.
     */
    var chargeDetailRequestDTOList: ArrayList<OrderChargeItem>? = null
    var chargeRemark: String? = null
    var discountAmount: Double? = null
    var file: String? = null
    var inStorageDate: String? = null
    var inStorageId: String? = null
    var inStorageNo: String? = null
    /**
     * The count is held as a String, unlike the Double amount fields.
     */
    var inStorageNum //数量
            : String? = null
    var inStorageUserId: String? = null
    var inStorageUserName: String? = null
    var noPayAmount: Double? = null
    var otherAmount: Double? = null
    var outboundInStorageGoodsInfoList: ArrayList<OutboundInStorageGoodsInfoList>? = null
    var paidAmount: Double? = null
    var processProviderId: String? = null
    var processProviderName: String? = null
    var realAmount: Double? = null
    var remark: String? = null
    var settleStatus: Int? = null
    var status: Int? = null
    var storageId: String? = null
    var storageName: String? = null
}
