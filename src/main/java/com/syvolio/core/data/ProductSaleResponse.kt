package com.syvolio.core.data

import java.io.Serializable

//销售
data class ProductSaleResponse(
        var records: MutableList<SaleItem>,
        var pages: Int
) : Serializable
