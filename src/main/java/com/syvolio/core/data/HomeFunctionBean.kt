package com.syvolio.core.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

//首页功能
data class HomeFunctionBean (
        var name: String="",
        var id: String="",
        var parentId: String="",
        var code: String="",
        var selected: Boolean=false,
        @SerializedName(value = "childs", alternate = ["children"])
        var childs: ArrayList<HomeFunctionBean>?=null): Serializable
