package com.syvolio.core.data

/*
商家自主设置 普通票据蓝牙打印 云打印
 */
data class PrintData(
    var blueToothTemplate: Boolean,
    var blueToothTemplateAutoPrint: Boolean,
    var blueToothTemplateReceiptPaperCopies: Boolean,
    var blueToothTemplateTagPaperCopies: Boolean,
    var cloudPrinter:  Boolean,
    var printTemplate: Boolean,
    var wsyBindingStatus:Boolean,
    var receiptPaperDevice: Boolean,
    var tagPaperDevice: Boolean
)
