/*
 * Pairs a ProductBeanNew with an integer type; the only constructor requires both.
 */
package com.syvolio.core.data

class ScanAddSku {

    var productBeanNew: ProductBeanNew
    var type:Int = 0

    constructor(productBeanNew: ProductBeanNew, type: Int) {
        this.productBeanNew = productBeanNew
        this.type = type
    }


}
