/*
 * Serializable holder of a nullable flag and prompt text, both defaulting to null.
 */
package com.peltafen.main.data

import java.io.Serializable

class CheckBeforeChangeBean : Serializable {

    var changeDisable: Boolean? = null

    var promptText: String? = null

}
