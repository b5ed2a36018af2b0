package com.syvolio.core.data

import java.util.ArrayList

//收到的数据
data class TagCustomParent (
        var title:String="",
        var type:Int=0,
        var list:ArrayList<TagCustomChild>
)
