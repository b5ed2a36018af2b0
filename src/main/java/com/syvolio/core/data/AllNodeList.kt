/*
 * Pairs an optional scan code with an optional node bean list.
 */
package com.syvolio.core.data

import java.util.ArrayList

class AllNodeList(

    var scanCode: String? = null,

    var nodeList: ArrayList<ListOrderNodeIdBean>? = null
)
