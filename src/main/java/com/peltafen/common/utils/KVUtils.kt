/*
 * Stores values in private SharedPreferences files chosen by name, where a null name means the
 * default file. A Parcelable is written into a Parcel, marshalled to bytes and saved as NO_WRAP
 * Base64; reading reverses these steps using the given class's loader. Every write uses apply, so
 * the call returns before the data reaches disk.
 */
package com.peltafen.common.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import com.peltafen.common.GlobalApplication

/**
 * 键值存储（SharedPreferences）：name 为存储分区；Parcelable 以 Parcel 字节的 Base64 保存
 */
class KVUtils private constructor() {

    private fun sp(name: String?): SharedPreferences =
        GlobalApplication.getContext().getSharedPreferences(name ?: DEFAULT_NAME, Context.MODE_PRIVATE)

    fun putParcelable(key: String?, value: Parcelable?) = putParcelable(DEFAULT_NAME, key, value)

    fun putParcelable(name: String?, key: String?, value: Parcelable?) {
        // A null value deletes the key instead of storing anything.
        if (value == null) return remove(name, key)
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(value, 0)
            sp(name).edit().putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).apply()
        } finally {
            // Recycling in finally returns the Parcel to the pool even when writing fails.
            parcel.recycle()
        }
    }

    fun <T : Parcelable> getParcelable(key: String?, tClass: Class<T>?): T? = getParcelable(DEFAULT_NAME, key, tClass)

    fun <T : Parcelable> getParcelable(name: String?, key: String?, tClass: Class<T>?): T? {
        // A missing key returns null before any Parcel is taken.
        val bytes = Base64.decode(sp(name).getString(key, null) ?: return null, Base64.NO_WRAP)
        val parcel = Parcel.obtain()
        return try {
            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the read position at the end of the data, so it must be rewound
            // before reading.
            parcel.setDataPosition(0)
            // When no class is given, the class loader of Parcelable itself is used.
            parcel.readParcelable<T>((tClass ?: Parcelable::class.java).classLoader)
        } catch (e: RuntimeException) {
            // Unreadable data yields null rather than an exception.
            null
        } finally {
            parcel.recycle()
        }
    }

    fun putInt(key: String?, value: Int) = sp(DEFAULT_NAME).edit().putInt(key, value).apply()

    /**
     * A missing key reads as 0.
     */
    fun getInt(key: String?): Int = sp(DEFAULT_NAME).getInt(key, 0)

    fun remove(key: String?) = remove(DEFAULT_NAME, key)

    fun remove(name: String?, key: String?) = sp(name).edit().remove(key).apply()

    fun contains(name: String?, key: String?): Boolean = sp(name).contains(key)

    companion object {
        private const val DEFAULT_NAME = "kv_default"
        private val instance = KVUtils()

        /** 存储是否可用（Application 已创建） */
        @JvmStatic
        fun check(): Boolean = GlobalApplication.isInitialized()

        @JvmStatic
        fun get(): KVUtils = instance
    }
}
