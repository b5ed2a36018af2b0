/*
 * Declares a serializable class holding one mutable string, initStr, given at construction.
 */
package com.syvolio.core.event

import java.io.Serializable

class JumpToKeFuEvent(var initStr: String): Serializable {
}
