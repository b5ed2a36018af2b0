/*
 * Pairs order detail and shop beans with an optional shortUrl that defaults to null.
 */
package com.syvolio.core.data

import java.io.Serializable

data class OrderPrint(var orderVo: OrderDetailBeanNew, var storeVo: ShopBean, var shortUrl: String? = null) : Serializable
