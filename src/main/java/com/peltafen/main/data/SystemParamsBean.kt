/*
 * Mutable record of one system parameter; every field is nullable and starts as null.
 */
package com.peltafen.main.data

data class SystemParamsBean(
    var id: String? = null,
    var sdescribe: String? = null,
    var sname: String? = null,
    var skey: String? = null,
    var gmtModified: String? = null,
    var editor: String? = null,
    var editorId: String? = null,
    var ruleValues: ArrayList<ParamsValue>? = null,
)
