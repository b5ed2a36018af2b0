/*
 * Holds three nullable values and uses Java Serializable rather than Parcelable.
 */
package com.syvolio.core.data

import java.io.Serializable

data class SelectEffectDays(
    var residueDays : Int? = null,
    var effectEndTime : String? = null,
    var managerPhone : String? = null
) :Serializable
