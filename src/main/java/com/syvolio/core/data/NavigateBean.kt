package com.syvolio.core.data

import java.io.Serializable

/** Parameters of H5 bridge calls (navigateBack, callPlatform, showToast, showModal). */
class NavigateBean : Serializable {
    var needRefresh: String? = null
    var query: Map<String, Any?>? = null
    var backPageNumber: Int? = null
    var phone: String? = null
    var message: String? = null
    var title: String? = null
    var content: String? = null
}
