/*
 * One list row that is either a text header or a CustBean entry, both tagged with a data type for
 * the list to tell apart.
 */
package com.syvolio.core.data

import com.chad.library.adapter.base.entity.SectionEntity

class OrderDrawerBean :
    SectionEntity<CustBean> {
    var dataType = 0
    var isChecked = false
    /**
     * Neither constructor sets this, so it starts false.
     */
    var needMultiple = false

    constructor(
        isHeader: Boolean,
        header: String?,
        dataType: Int = 0
    ) : super(isHeader, header) {
        this.dataType = dataType
    }

    constructor(
        custBean: CustBean,
        dataType: Int = 0,
        isChecked: Boolean = false
    ) : super(custBean) {
        this.dataType = dataType
        this.isChecked = isChecked
    }
}
