/*
 * Abstract fragment base on BaseUMengFragment whose subclasses must react to a successful print.
 */
package com.syvolio.core.base

abstract class BasePrintFragment : BaseUMengFragment() {

    abstract fun printSuccessListener()
}
