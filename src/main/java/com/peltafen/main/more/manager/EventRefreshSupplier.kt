/*
 * Holds a supplier's id and name, both nullable.
 */
package com.peltafen.main.more.manager

class EventRefreshSupplier {
    var id: String? = null
    var name: String? = null
}
