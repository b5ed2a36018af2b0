/*
 * Holds one support record; state starts at 0 and the other fields start null.
 */
package com.peltafen.main.data

data class TechincalSupportBean(
    var serviceResponseTime: String? = null,
    var gmtCreate: String? = null,
    var number: String? = null,
    var state: Int = 0,
    var stateName: String? = null,
)
