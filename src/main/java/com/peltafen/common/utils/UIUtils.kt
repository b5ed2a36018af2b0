/*
 * Returns the Resources of the application context, so callers need no Activity.
 */
package com.peltafen.common.utils

import android.content.res.Resources
import com.peltafen.common.GlobalApplication

object UIUtils {
    @JvmStatic
    fun getResources(): Resources = GlobalApplication.getContext().resources
}
