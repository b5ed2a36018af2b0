/*
 * Holds a single id string, defaulting to empty, with data-class equality based on that id.
 */
package com.peltafen.main.data

data class EventDeleteTag(var id:String="") {}
