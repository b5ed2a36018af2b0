package com.peltafen.common.permission

/**
 * 标记权限被拒绝时调用的方法（参数为 requestCode）
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class PermissionError
