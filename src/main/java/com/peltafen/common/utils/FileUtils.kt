/*
 * Returns false for a null or empty path without touching the file system.
 */
package com.peltafen.common.utils

import java.io.File

object FileUtils {
    @JvmStatic
    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()
}
