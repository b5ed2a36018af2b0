package com.syvolio.core.data

import java.util.ArrayList

//收到的数据
data class TagCustomResultData (
        var addWechatUrl:String?=null,
        var templateList:ArrayList<TagCustomParent>
)
