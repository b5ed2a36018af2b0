package com.syvolio.core.data

import java.io.Serializable

/**
 * 商品图片
 */
data class ProductPicBean(
        var fileCode: String?= null,
        var id: String?= null,
        var isMain: Boolean = false,
        var picUrl: String?= null
) : Serializable
