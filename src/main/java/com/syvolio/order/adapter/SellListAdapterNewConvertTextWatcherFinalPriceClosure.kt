/*
 * A text watcher that first runs the base watcher's handling, then passes the edited text to
 * AppUtils.checkInputValue with 7.
 */
package com.syvolio.order.adapter

import android.text.Editable

import com.peltafen.utils.utils.AppUtils
import com.peltafen.view.impl.SimpleTextWatcher

class SellListAdapterNewConvertTextWatcherFinalPriceClosure : SimpleTextWatcher() {


    override fun afterTextChanged(s: Editable) {
        super.afterTextChanged(s)
        AppUtils.checkInputValue(s, 7)
    }
}
