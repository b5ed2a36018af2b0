/*
 * Keeps one shared barcode height in printer dots, changed only through the two setters.
 */
package cn.synerel.dw.bluetoothprinterlib

/** 条码打印参数：条码高度（点），ESC/POS GS h n。 */
object CodeBluePrintUtils {
    var height: Byte = 60
        private set

    @JvmStatic
    fun setCodeHeight(h: Int) {
        // Clamped first, so 0 becomes 1 and 300 becomes 255.
        height = h.coerceIn(1, 255).toByte()
    }

    @JvmStatic
    fun setCodeHeight(h: Byte) {
        height = h
    }
}
