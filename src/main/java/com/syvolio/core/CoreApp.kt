package com.syvolio.core

import com.peltafen.common.base.IApplicationlike
import kotlin.properties.Delegates

class CoreApp : IApplicationlike {

    companion object {
        var INSTANCE: CoreApp by Delegates.notNull()
    }


    override fun onCreate() {
        INSTANCE = this
    }

    override fun onStop() {
    }
}
