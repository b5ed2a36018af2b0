/*
 * Lazily builds one shared OrderApi from MPMPSRest on first access, synchronized across threads.
 */
package com.syvolio.order

import com.syvolio.core.base.MPMPSRest
import kotlin.LazyThreadSafetyMode

class MyRetrofit {


    companion object {
        val create: OrderApi by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MPMPSRest.getInstance().create(OrderApi::class.java)
        }
    }
}
