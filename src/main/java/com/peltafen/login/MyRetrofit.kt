/*
 * Creates one LoginApi from MPMPSRest on first access, and the synchronized lazy hands every
 * thread that instance.
 */
package com.peltafen.login

import com.syvolio.core.base.MPMPSRest
import kotlin.LazyThreadSafetyMode

class MyRetrofit {
    companion object {
        val create: LoginApi by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MPMPSRest.getInstance().create(LoginApi::class.java)
        }
    }
}
