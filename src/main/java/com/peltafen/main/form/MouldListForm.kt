/*
 * Mould list query filters, all strings; enable starts as "1" and every other field stays null
 * until set.
 */
package com.peltafen.main.form

class MouldListForm {

    var enable: String = "1"
    var name: String? = null
    var createEndDate: String? = null
    var createStartDate: String? = null
    var pageNumber: String? = null
    var pageSize: String? = null
}
