package com.syvolio.core.data

import java.io.Serializable

/** A production template: its process nodes in order. */
class MouldBean : Serializable {
    var id: String? = null
    var name: String? = null
    /** 1 = in use, 0 = stopped */
    var enable: Int? = null
    var templateNodeList: MutableList<NodeForm> = ArrayList()
    var parentId: String? = null
    var childId: String? = null
    var creatorName: String? = null
    var gmtCreate: String? = null
}
