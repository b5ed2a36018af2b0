/*
 * Declares an empty class with no fields or constructor parameters.
 */
package com.syvolio.core.data

class ScanWarehousingFinishEvent
