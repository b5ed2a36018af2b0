/*
 * Kodein module that binds the MPMPSRest Retrofit and a MainApi built from it, each as a container
 * singleton.
 */
package com.peltafen.main

import com.syvolio.core.base.MPMPSRest
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

private const val SERVICE__MODULE_TAG = "serviceModule"

val serviceModule = Kodein.Module(SERVICE__MODULE_TAG) {
    bind<Retrofit>() with singleton {
        MPMPSRest.getInstance().retrofit
    }

    // This instance is separate from MyRetrofit.create.
    bind<MainApi>() with singleton {
        instance<Retrofit>().create(MainApi::class.java)
    }
}
