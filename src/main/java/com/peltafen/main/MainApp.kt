/*
 * Module application hook that exposes itself through a static instance and provides a dependency
 * container with the global Context, Android core bindings and the service module.
 */
package com.peltafen.main

import android.content.Context
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.IApplicationlike
import kotlin.properties.Delegates
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.androidCoreModule
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

class MainApp : IApplicationlike, KodeinAware {

    companion object {
        /**
         * Reading this before onCreate throws IllegalStateException.
         */
        var INSTANCE: MainApp by Delegates.notNull()
    }

    /**
     * Built on first access, so GlobalApplication.getInstance() must already be ready.
     */
    override val kodein by Kodein.lazy {
        //绑定Context并导入AndroidCoreModule
        bind<Context>() with singleton { GlobalApplication.getInstance() }
        import(androidCoreModule(GlobalApplication.getInstance()))

        import(serviceModule)
    }

    override fun onCreate() {
        INSTANCE = this
    }

    override fun onStop() {

    }


}
