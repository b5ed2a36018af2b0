/*
 * Holds one mutable count, stored as a String rather than a number.
 */
package com.syvolio.core.data

class WarehousePrintCount(
    var count: String)
