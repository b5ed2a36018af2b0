/*
 * Application hook that stores itself as the shared instance on create. It then initializes the
 * debug settings from the server index saved in preferences.
 */
package com.syvolio.core

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.IApplicationlike
import com.peltafen.utils.utils.SpUtils
import com.syvolio.core.utils.Configuration
import com.syvolio.core.utils.DebugUtils
import kotlin.properties.Delegates

class CoreApp : IApplicationlike {

    companion object {
        /**
         * Delegates.notNull throws if this is read before onCreate assigns it.
         */
        var INSTANCE: CoreApp by Delegates.notNull()
    }


    override fun onCreate() {
        INSTANCE = this
        // 服务器地址：环境切换（DebugUtilActivity）保存的选择，默认环境为 0
        val server = SpUtils.getInt(GlobalApplication.getContext(), "sp_key_choosed_server", 0)
        // Falls back to configuration 0 when the saved index matches no configuration.
        DebugUtils.init(Configuration.getConfigurationById(server) ?: Configuration.getConfigurationById(0))
    }

    override fun onStop() {
    }
}
