/*
 * Holds color, size and code as mutable strings, each starting empty.
 */
package com.syvolio.core.data

class CodeItem{
    var color:String = ""
    var size:String = ""
    var code:String = ""
}
