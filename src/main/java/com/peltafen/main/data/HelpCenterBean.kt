package com.peltafen.main.data

import java.io.Serializable

/** 帮助中心文章 */
data class HelpCenterBean(var id: String? = "", var name: String? = "", var articleDesc: String? = "") : Serializable
