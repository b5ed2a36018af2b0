/*
 * Holds a String inside a Binder subclass as the read-only data property.
 */
package com.peltafen.common.utils

import android.os.Binder

class BigBinder(val data :String):Binder(){
}
