/*
 * Wraps one mutable Int; as a data class, equality compares num.
 */
package com.syvolio.core.data

data class OrderNumEvent(var num:Int)//角标的数字
