/*
 * Bundles three mutable URL strings, each one required at construction.
 */
package com.syvolio.core.data

data class UrlInfo(
        var serverUrl:String,
        var serverUrlH5:String,
        var serverUrlH5Share:String
)
