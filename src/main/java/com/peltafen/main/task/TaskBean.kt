package com.peltafen.main.task

/**
 * 待办实体
 */
data class TaskBean(
    var remindMessage: String,/* 可能是HTML标签*/
    var orderId: String
)
