package com.syvolio.core.utils

object ListUtils {
    /** The list without null and empty entries. */
    @JvmStatic
    fun removeNull(list: List<String?>?): MutableList<String> =
        list.orEmpty().filterNotNull().filterTo(ArrayList()) { it.isNotEmpty() }
}
