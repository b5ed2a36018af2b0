/*
 * Wraps two private SharedPreferences files: "sp_config" for typed values and "sp_cache" for cache
 * strings. Each write uses apply, which updates memory at once and persists in the background.
 * Lists are stored in sp_config as Base64 text of a Java-serialized ArrayList under an ordinary
 * string key. So getString on that key returns the encoded text, and putList and saveString
 * overwrite each other.
 */
package com.peltafen.utils.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 存取。缓存类数据（getCacheString/saveCacheString）单独存一个文件。
 */
public class SpUtils {
    private static final String SP_NAME = "sp_config";
    private static final String SP_CACHE_NAME = "sp_cache";

    /**
     * The framework caches the instance per file name, so calling this on every access does not
     * reread the file.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** 未保存时返回 "" */
    public static String getString(Context context, String key) {
        // A missing key and a saved empty string read the same. Reading a key stored with another
        // type throws ClassCastException.
        return sp(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        // An unsaved key reads as 0L.
        return sp(context).getLong(key, 0L);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static String getCacheString(Context context, String key) {
        // Keys in the cache file are independent of the same keys in sp_config.
        return context.getSharedPreferences(SP_CACHE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveCacheString(Context context, String key, String value) {
        context.getSharedPreferences(SP_CACHE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** 保存列表：元素须可序列化（Serializable），以 Java 序列化 + Base64 存成字符串 */
    public static void putList(Context context, String key, List<?> list) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // Copying into an ArrayList means getList always gets an ArrayList back, whatever list
            // type was passed, and null is stored as an empty list. Every element must be
            // Serializable, or writeObject throws. That exception is caught and only printed, and
            // the previous stored value stays in place.
            oos.writeObject(list == null ? new ArrayList<>() : new ArrayList<>(list));
            oos.close();
            // NO_WRAP keeps the encoding on one line, and getList decodes with the same flag.
            saveString(context, key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 读取 putList 保存的列表；没有或读取失败时返回空列表 */
    @SuppressWarnings("rawtypes")
    public static List getList(Context context, String key) {
        String str = getString(context, key);
        // An empty string means nothing was saved, so an empty list is returned without decoding.
        if (str == null || str.isEmpty()) return new ArrayList<>();
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)))) {
            // The cast is unchecked, so elements come back as whatever types were serialized. Text
            // stored under the same key by saveString fails to decode, which yields an empty list.
            return (List) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
