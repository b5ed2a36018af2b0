/*
 * Bridges a print-finished callback to a screen held through a weak reference, so a pending print
 * job does not keep that screen alive.
 */
package cn.synerel.dw.bluetoothprinterlib

import com.syvolio.core.base.BasePrintActivity
import com.syvolio.core.base.BasePrintFragment

import java.lang.ref.WeakReference

class MyPrintSuccess  : PrintSuccessListener {

    private var myActivity : WeakReference<BasePrintActivity>? = null
    var myFragment : WeakReference<BasePrintFragment>? = null
    var orderId : String = ""

    constructor(activity: BasePrintActivity,orderId:String){
        myActivity = WeakReference(activity)
        this.orderId = orderId
    }

    constructor(fragment: BasePrintFragment){
        myFragment = WeakReference(fragment)
    }

    /**
     * Whichever reference is unset or already cleared is skipped; the fragment constructor leaves
     * orderId empty.
     */
    override fun onSuccess() {
        myActivity?.get()?.printCount(orderId)
        myFragment?.get()?.printSuccessListener()
    }


}
