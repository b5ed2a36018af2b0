/*
 * Callback that PrintCustomCodeUtils runs once a print has finished.
 */
package cn.synerel.dw.bluetoothprinterlib

/** 打印成功回调 */
interface PrintSuccessListener {
    fun onSuccess()
}
