package com.syvolio.core.data

import java.io.Serializable
import java.util.ArrayList

data class YunPrintTemplateData(
    var id: String,
    var tenantTemplateId: String,//打印机模板类型id Y3100 Y4000 Y4000_lite(对应后续字段的值，上面是请求接口的参数)
    var userDefine: String,
    var copies: Int,//打印份数
    var printerType: Int,//打印小票类型1：标签2：小票 3：A4纸
    var printTypeStr: String,
    var templateName: String,//小票标题
    var size: String,//纸张大小中文描述
    var billType: Int,//小票单据类型值(可以让打印店查看)
    var billTypeStr: String,//小票单据类型中文描述
    var contentStr: String,
    var jobFile: String,
    var contentList: ArrayList<PrintContentData>,//模板内容
    var autoPrint: Boolean //自动打印
) : Serializable
