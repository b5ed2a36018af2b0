/*
 * Groups SizeBean items under a group id and name, all nullable; as a plain class, equality is by
 * reference.
 */
package com.peltafen.main.data

import com.syvolio.core.data.SizeBean

class SizeListBean {
    var groupId: String? = null
    var groupName: String? = null
    var sizeItem: List<SizeBean>? = null
}
