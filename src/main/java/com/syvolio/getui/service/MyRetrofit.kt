/*
 * Holds one NewsApi Retrofit proxy, built lazily under a lock on first access.
 */
package com.syvolio.getui.service

import com.syvolio.core.base.MPMPSRest

class MyRetrofit {
    companion object{
        val create: NewsApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MPMPSRest.getInstance().create(NewsApi::class.java)
        }
    }
}
