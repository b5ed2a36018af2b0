/*
 * Holds one charge amount with the id and name of its settle way, all nullable strings, in a
 * Serializable object.
 */
package com.syvolio.core.data

import android.annotation.SuppressLint
import java.io.Serializable

@SuppressLint("ParcelCreator")
data class PurchaseChargeDetail(
        /**
         * 金额
         */
        var amount: String? = null,
        /**
         * 付款方式id
         */
        var settleWayId: String? = null,
        /**
         * 付款方式名称
         */
        var settleWayName: String? = null
): Serializable
