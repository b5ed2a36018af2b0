/*
 * Wraps one shared Gson instance for converting between JSON and objects.
 */
package com.peltafen.common.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Gson 的 JSON 与对象互转
 */
object JSONUtil {
    private val gson = Gson()

    /**
     * The TypeToken carries the full generic type, such as a list of beans, which a Class argument
     * would lose.
     */
    @JvmStatic
    fun <T> parseModelList(json: String?, type: TypeToken<T>): T = gson.fromJson(json, type.type)

    @JvmStatic
    fun <T> parseModel(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)

    @JvmStatic
    fun beanToJson(bean: Any?): String = gson.toJson(bean)

    /**
     * Values typed Any come back as Gson's default types, so JSON numbers become Double.
     */
    @JvmStatic
    fun jsonToMap(json: String?): Map<String, Any?> =
        gson.fromJson(json, object : TypeToken<HashMap<String, Any?>>() {}.type)
}
