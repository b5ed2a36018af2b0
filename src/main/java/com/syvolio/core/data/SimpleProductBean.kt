/*
 * A product row for a multi-type list adapter, where every instance reports Constants.KEY_CONTENT
 * as its item type.
 */
package com.syvolio.core.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.syvolio.core.utils.Constants

class SimpleProductBean : MultiItemEntity {
    var goodsId: String = ""
    var manufacturerCode: String = ""
    var goodsName: String = ""
    var defaultPrice: String = ""
    var stockNum: String? = "0"
    var createDays: String = ""
    /**
     * Gson fills this from either a picUrl or a picurl key in the JSON.
     */
    @SerializedName(value = "picUrl", alternate = arrayOf("picurl"))
    var picUrl: String = ""
    var costPrice: String? = null
    override fun getItemType(): Int = Constants.KEY_CONTENT
}
