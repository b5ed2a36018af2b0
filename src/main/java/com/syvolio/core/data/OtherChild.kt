/*
 * Holds a mutable name and value pair of non-null strings.
 */
package com.syvolio.core.data

class OtherChild {
    var name:String = ""
    var value:String = ""
}
