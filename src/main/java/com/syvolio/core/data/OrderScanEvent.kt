package com.syvolio.core.data

/**
 *@Description:扫码数据消息类
 */

data class OrderScanEvent( var resultData: String, var type:Int)
