package com.syvolio.getui.service

import com.igexin.sdk.PushService

//个推后台：推送
class MyPushService : PushService() {
}
