package com.peltafen.main.data

import java.io.Serializable

/** 省/市/区 */
data class AreaBean(var id: String = "", var name: String = "") : Serializable
