package com.syvolio.core.data

import java.io.Serializable

//打印条目
data class PrintContentData(var id: String, var name: String, var isCheck: Boolean = false) : Serializable
