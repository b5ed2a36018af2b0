package com.syvolio.core.data

/**
 *@类描述：全局隐藏loading
 *
 */
class EventHideLoadingDialog
