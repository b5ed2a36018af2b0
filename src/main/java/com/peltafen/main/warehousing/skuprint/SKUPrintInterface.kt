/*
 * Declares three operations that implementers must supply; none takes arguments or returns a
 * value.
 */
package com.peltafen.main.warehousing.skuprint

interface SKUPrintInterface {
    fun print()
    fun changeBottomCopies()
    fun changePrintCountWithStock()
}
