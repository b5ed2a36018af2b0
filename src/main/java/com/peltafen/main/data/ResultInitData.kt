/*
 * Carries startup buttons and admin contact strings, which default to empty.
 */
package com.peltafen.main.data

data class ResultInitData(
    var buttonList:ArrayList<InitDataBean>,  // 按钮集合
    var adminMobile:String="",
    var adminName:String="",
    var officialTelephone:String=""
)
