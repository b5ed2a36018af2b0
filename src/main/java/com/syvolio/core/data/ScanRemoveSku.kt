/*
 * Pairs a ProductBeanNew with an integer type; neither field is nullable.
 */
package com.syvolio.core.data

class ScanRemoveSku( var productBeanNew: ProductBeanNew,var type : Int) {

}
