/*
 * Declares no fields or methods, so instances hold no state.
 */
package com.syvolio.core.data

class AllotMakeFinishEvent
