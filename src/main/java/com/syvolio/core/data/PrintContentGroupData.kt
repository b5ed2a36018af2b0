package com.syvolio.core.data

import java.io.Serializable
import java.util.ArrayList

// 打印组
data class PrintContentGroupData(var billType: Int, var templateType: Int?, var content: ArrayList<PrintContentData>) : Serializable
