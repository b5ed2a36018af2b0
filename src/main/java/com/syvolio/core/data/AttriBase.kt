/*
 * Wraps a nullable list of attribute values forming one group.
 */
package com.syvolio.core.data

class AttriBase {
    var attributeValue: List<AttriBean>? = null
}
