/*
 * Orders products by ascending manufacturer code using that field's compareTo, and equal codes
 * compare as 0.
 */
package com.syvolio.order.printer

import com.syvolio.core.data.ProductBeanNew

import java.util.Comparator

class PrintUtilsPrintSalesProductMoreTitleClosure internal constructor() : Comparator<ProductBeanNew> {
    override fun compare(o1:ProductBeanNew, o2:ProductBeanNew) : Int {
        return o1.manufacturerCode.compareTo(o2.manufacturerCode)
    }
}
