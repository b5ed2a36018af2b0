/*
 * Named attribute type holding attribute value groups plus an isMulti flag.
 */
package com.syvolio.core.data

class AttriResultData {

    var name: String? = null
    var attributeTypeName: List<AttriBase>? = null
    var isMulti = false
}
