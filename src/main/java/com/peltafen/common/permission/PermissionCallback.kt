/*
 * Receives the outcome of each permission request: rationale needed, rejected, or granted.
 */
package com.peltafen.common.permission

/**
 * PermissionActivity 申请权限的结果回调
 */
interface PermissionCallback {
    fun shouldShowRational(permission: String)

    fun onPermissionReject(permission: String)

    fun onPermissionGranted(special: Int)
}
