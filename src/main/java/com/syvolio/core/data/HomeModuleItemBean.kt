package com.syvolio.core.data

import java.util.ArrayList

//app菜单列表
data class HomeModuleItemBean(
    var businessMenuName: String = "",
    var colourCode: String? = "",
    var resourceTreeVO: ArrayList<HomeFunctionBean>? = null
):java.io.Serializable
