package com.syvolio.core.data

/**
 *
 * @Desc H5授权地址
 */
data class RefreshH5Event (
        var url: String,
        var text: String?
)
