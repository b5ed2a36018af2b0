/*
 * Holds a nullable appCode string and a nullable mutable ArrayList of resource ids.
 */
package com.peltafen.main.data

import java.util.ArrayList

class AppCodeResourceBean(

    var appCode: String? = null,

    var resourceIds: ArrayList<String>? = null
)
