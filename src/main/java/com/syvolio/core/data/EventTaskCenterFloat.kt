package com.syvolio.core.data

/**
 *@类描述：显示悬浮开关
 *
 */
class EventTaskCenterFloat(var isShow:Boolean = true)
