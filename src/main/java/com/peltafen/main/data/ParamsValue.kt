/*
 * Holds one selectable option; every text field is optional and selected starts false.
 */
package com.peltafen.main.data

data class ParamsValue(
    var sdesc: String? = null,
    var ruleValueId: String? = null,
    var svalue: String? = null,
    var selected: Boolean =false,
    var ruleValue: String? = null

    )
