package com.syvolio.core

import com.syvolio.core.data.SkuBeanListWithPresellType

//增加扫码商品业务
data class ScanAddProductsEvent(
    val type: Int,
    val code: ArrayList<SkuBeanListWithPresellType>,
    val isPlayAudio: Boolean
)
