/*
 * Serializable data class for one goods line; each instance gets its own skuList, which starts
 * empty rather than null.
 */
package com.syvolio.core.data

import java.io.Serializable
import java.util.ArrayList

data class AllotProductBeanReq(
    var goodsId: String? = null,
    var goodsName: String? = null,
    var manufacturerCode: String? = null,
    var remark: String? = null,
    var skuList: ArrayList<AllotProductSkuAos> = ArrayList()
) : Serializable
