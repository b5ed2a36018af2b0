/*
 * Customer record parsed by Gson for a multi-type list adapter. Besides identity fields it carries
 * a selection flag, search highlight text and salesperson data, and Serializable lets it be passed
 * through Java serialization.
 */
package com.syvolio.core.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.syvolio.core.utils.Constants
import java.io.Serializable

data class CustBean(
    var id: String = "",
    @SerializedName(value = "name", alternate = ["realName"]) var name: String = "",
    var phone: String = "",
    var no: String = "",
    var customerType: String = "0",//当前客户类型
    var priceTypeId: String? = "",//客户价格类型id
    var isChecked: Boolean = false,
    var needMultiple: Boolean = false,
    var dataType: Int = 0,
    var amount: String = "",
    var nameHighlight: String? = null,
    var phoneHighlight: String? = null,
    var employeeId: String? = "",//业务员id
    var employeeName: String? = "",//业务员名称
    var customerTypeId: String? = "",//客户分类id
    var wsyBindStatus: Boolean? = false//微商云绑定状态
) : MultiItemEntity, Serializable {

    /**
     * Every instance reports the same content view type, so dataType has no effect on layout here.
     */
    override fun getItemType(): Int = Constants.KEY_CONTENT
}
