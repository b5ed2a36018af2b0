/*
 * Groups a nullable list of store strings with a nullable list of products.
 */
package com.syvolio.core.data

data class NavigateCoupon(
        var couponStoreDTO: ArrayList<String>?,
        var couponGoodsDTOList: ArrayList<ProductBeanNew>?
)
