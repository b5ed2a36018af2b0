/*
 * Holds one configuration entry as three mutable strings: sdesc, skey and svalue.
 */
package com.syvolio.core.data

data class SystemConfig(var sdesc:String = "",var skey:String = "",var svalue:String = "")
