/*
 * Callback fired by the integral chooser after a radio row is clicked.
 */
package com.syvolio.order.adapter

interface CheckedListener {

    fun onBtnClick()

}
