/*
 * Report query conditions: paging, keyword and storage date bounds as nullable strings, plus four
 * filter lists that start empty rather than null.
 */
package com.peltafen.main.form

import java.util.ArrayList

/**
 * 报表条件类
 */
class OutListForm {

    var pageNumber: String? = null
    var pageSize: String? = null
    var queryParameters: String? = null
    var inStorageEndDate: String? = null
    var inStorageStartDate: String? = null
    var settleStatusList: ArrayList<String>? = arrayListOf()
    var statusList: ArrayList<String>? = arrayListOf()
    var storageIdList: ArrayList<String>? = arrayListOf()
    var processProviderIdList: ArrayList<String>? = arrayListOf()
}
