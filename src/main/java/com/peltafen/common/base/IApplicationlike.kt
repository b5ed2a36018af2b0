/*
 * Declares lifecycle callbacks onCreate and onStop for implementers to handle.
 */
package com.peltafen.common.base

interface IApplicationlike {

    fun onCreate()

    fun onStop()
}
