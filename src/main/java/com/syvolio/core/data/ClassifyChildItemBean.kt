/*
 * Child entry of a classification group that a multi-item adapter can show and that can be
 * serialized; it stores its parent's id as a plain string.
 */
package com.syvolio.core.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.syvolio.core.utils.Constants

import java.io.Serializable

data class ClassifyChildItemBean(
        var id: String = "",
        var name: String = "",
        var parentId: String = "",
        var isChecked: Boolean = false,
        var needMultiple: Boolean = false,
        var visible: Boolean = true,
        var dataType: Int = 0
):MultiItemEntity, Serializable{
    /**
     * Every instance reports the same view type, Constants.KEY_CONTENT, whatever its dataType
     * holds.
     */
    override fun getItemType(): Int {
        return Constants.KEY_CONTENT
    }
}
