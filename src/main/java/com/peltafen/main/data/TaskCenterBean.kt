/*
 * Holds one export record with names, urls, type and status; isDeleted starts false and every
 * other field starts null.
 */
package com.peltafen.main.data

data class TaskCenterBean(
    var id: String? = null,
    var exportName: String? = null,
    var exportType: Int? = null,
    var previewExportUrl: String? = null,
    var exportUrl: String? = null,
    var isDeleted: Boolean = false,
    var providerId: String? = null,
    var status: Int? = null,
    var downloadPath: String? = null
)
