/*
 * Serializable product record with nullable code and name, both null by default.
 */
package com.peltafen.view.imagechose

import java.io.Serializable

data class ProductChangePicBean(
    var manufacturerCode : String? = null,/*编码*/
    var goodsName : String? = null,/*名称*/
) : Serializable
