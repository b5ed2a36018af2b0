package com.peltafen.main.view

import android.content.Context

/**
 * 新增供应商(名称)的输入框弹窗
 */
class AddManagerSupplierDialog(context: Context) : AddManagerDialog(context)
