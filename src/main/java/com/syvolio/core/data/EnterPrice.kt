/*
 * Holds two price strings, a boolean flag and a goods id, Serializable and compared field by
 * field.
 */
package com.syvolio.core.data

import java.io.Serializable

data class EnterPrice(
        var discountPrice:String,
        var isReBuyReturn:Boolean,
        var enterPrice:String,
        var goodsId:String
):Serializable
