package com.peltafen.common.permission

/**
 * 方法执行前需要的运行时权限；rejects 为对应权限被拒绝时给用户的说明
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Permission(vararg val permissions: String, val rejects: Array<String> = [])
