/*
 * Holds a name, a phone and lists of role, store and storage names, all required.
 */
package com.peltafen.main.data

import java.util.ArrayList

data class MeinfoBean(
    var name: String,
    var phone: String,
    var roleNames: ArrayList<String>,
    var storeNames: ArrayList<String>,
    var storageNames: ArrayList<String>,
)
