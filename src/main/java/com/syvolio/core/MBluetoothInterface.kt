/*
 * Provider contract, found through ARouter, that opens the Bluetooth page and returns the bound
 * printer as a string.
 */
package com.syvolio.core

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface MBluetoothInterface : IProvider {

    fun startBluetoothPage(context: Context)


    fun getPrinterBind(context: Context) : String
}
