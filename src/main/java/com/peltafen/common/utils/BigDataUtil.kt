/*
 * Saves and reads Parcelable values through KVUtils under one fixed group name, with caller keys
 * inside that group. Every method first calls KVUtils.check() and returns early when it fails: put
 * does nothing, getParcelable returns null, contains returns false. A read consumes its entry,
 * because getParcelable removes the key right after reading it.
 */
package com.peltafen.common.utils

import android.os.Parcelable

class BigDataUtil {
    companion object {
        //保存包的名字
        private const val dataName = "BaseActivity_BigdataName"

        fun putBigData(key: String, data: Parcelable?) {
            if (!KVUtils.check()) {
                return
            }
            KVUtils.get().putParcelable(dataName, key, data)
            LogUtil.d("LIFE_CYCLE putBigData--$key--${data==null}")
        }

        fun <T : Parcelable> getParcelable(key: String?, tClass: Class<T>?): T? {
            if (!KVUtils.check()) {
                return null
            }
            val bean = KVUtils.get().getParcelable(dataName, key, tClass)
            // The removal comes after the read, so the bean already fetched is still returned.
            // Later lookups of this key no longer find the entry.
            cleanBigData(key)
            LogUtil.d("LIFE_CYCLE getParcelable--$key--${bean==null}")
            return bean
        }

        /**
         * 清除因大数据存储在mmkv的key
         * @param bigdataName 存储大数据的key
         */
        fun cleanBigData(bigdataName: String?) {
            if (!KVUtils.check()) {
                return
            }
            KVUtils.get().remove(dataName, bigdataName)
        }

        /**
         * check if the key is in the store
         */
        fun contains(key: String?): Boolean {
            if (!KVUtils.check()) {
                return false
            }
            return KVUtils.get().contains(dataName, key)
        }
    }
}
