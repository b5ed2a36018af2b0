/*
 * Holds a named entry with optional HomeFunctionBean children, a selected flag and an unfold flag.
 */
package com.syvolio.core.data

import java.util.ArrayList

/**
 * Every field has a default, so it can be built with no arguments; childs starts null, not empty.
 */
data class HomeItemBean(
        var name: String="",
        var childs: ArrayList<HomeFunctionBean>?=null,
        var selected: Boolean=false,
        var id: String="",
        var keyValue: String="",
        var unfold: Boolean=true
):java.io.Serializable
