/*
 * Serializable production node query filters; every field is a nullable string left null until
 * set, including page number and page size.
 */
package com.peltafen.main.form

import java.io.Serializable

class ProductionForm : Serializable {

    var pageNumber: String? = null
    var pageSize: String? = null
    var enable: String? = null
    var queryParameters: String? = null
    var nodeType: String? = null
    var nodeName: String? = null
    var providerId: String? = null
    var createEndDate: String? = null
    var createStartDate: String? = null
}
