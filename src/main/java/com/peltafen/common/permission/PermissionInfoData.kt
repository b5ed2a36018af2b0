package com.peltafen.common.permission

/**
 * 权限使用说明（标题与内容），在申请权限时展示
 */
data class PermissionInfoData(val title: String, val content: String)
