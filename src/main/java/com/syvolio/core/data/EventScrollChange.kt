/*
 * Immutable scroll-change event holding a single read-only Boolean, isRight.
 */
package com.syvolio.core.data

class EventScrollChange(val isRight: Boolean)
