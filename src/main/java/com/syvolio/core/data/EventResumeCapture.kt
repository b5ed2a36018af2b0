package com.syvolio.core.data

/**
 *@类描述：重启pos扫码
 *
 */
class EventResumeCapture
