package com.syvolio.core.data

/**
 *@Description: 扫码失败显示对话框"点击添加下一个"事件
 */
class OrderScanAddNextEvent (
)
