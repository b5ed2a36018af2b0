/*
 * Exposes four API clients as companion-level lazy singletons. Each one is generated from the
 * MPMPSRest instance the first time it is read, and that object is reused afterwards.
 */
package com.peltafen.main

import com.peltafen.main.warehousing.SkuPopWindowApi
import com.peltafen.main.warehousing.StockLogApi
import com.peltafen.main.warehousing.WarehousingApi
import com.syvolio.core.base.MPMPSRest

class MyRetrofit  {
    companion object {
   /**
    * SYNCHRONIZED locks the first initialization, so threads that race on first access still get
    * one shared instance. The other three properties work the same way.
    */
   val create : MainApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
       MPMPSRest.getInstance().create(MainApi::class.java)
   }
        val createWarehouse : WarehousingApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MPMPSRest.getInstance().create(WarehousingApi::class.java)
        }
        val createSku : SkuPopWindowApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MPMPSRest.getInstance().create(SkuPopWindowApi::class.java)
        }
        val createStockLog : StockLogApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MPMPSRest.getInstance().create(StockLogApi::class.java)
        }
    }
}
