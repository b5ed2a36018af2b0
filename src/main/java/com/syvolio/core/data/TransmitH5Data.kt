package com.syvolio.core.data

//app传递业务到h5负责人
class TransmitH5Data(var data:String,
                     var url:String
)
