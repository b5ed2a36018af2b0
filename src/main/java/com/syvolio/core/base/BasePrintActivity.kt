/*
 * Abstract activity base that each subclass completes by handling a print count for a nullable id.
 */
package com.syvolio.core.base

import com.peltafen.common.base.BaseActivity

abstract class BasePrintActivity : BaseActivity() {

    abstract fun printCount(id: String?)
}
