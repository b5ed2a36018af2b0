/*
 * Holds a provider id and two optional NodeForm lists, and the first list can be assigned only
 * from inside this class.
 */
package com.syvolio.core.data

import java.io.Serializable
import java.util.ArrayList

class OrderNodeListBean : Serializable {
    var providerId: String? = null
    var noUpdateOrderNodeList: ArrayList<NodeForm>? = null
        private set
    var updateOrderNodeList: ArrayList<NodeForm>? = null
}
