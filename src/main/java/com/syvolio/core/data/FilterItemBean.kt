/*
 * One filter option shown as a content row in a multi-type list, with a checked state and a
 * dataType.
 */
package com.syvolio.core.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.syvolio.core.utils.Constants
import java.io.Serializable

/**
 * Gson fills name from either a name or a realName key.
 */
data class FilterItemBean(var id: String = "",
                          @SerializedName(value = "name", alternate = ["realName"])
                          var name: String = "",
                          var isChecked: Boolean = false,
                          var needMultiple: Boolean = false,
                          var dataType: Int = 0) : MultiItemEntity, Serializable {

    /**
     * Every item reports the content view type, so it is rendered differently from title rows.
     */
    override fun getItemType(): Int {
        return Constants.KEY_CONTENT
    }
}
