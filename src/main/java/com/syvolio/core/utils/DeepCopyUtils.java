/*
 * Deep-copies an object, first by an in-memory Java serialization round trip, then by a Gson JSON
 * round trip if that fails or the object is not Serializable. The result is null when both fail.
 */
package com.syvolio.core.utils;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DeepCopyUtils {

    /**
     * data must be non-null, because data.getClass() would throw; failures otherwise return null
     * rather than throwing.
     */
    public static <T> T copy(T data) throws Exception {
        if (Serializable.class.isAssignableFrom(data.getClass())) {
            try {
                return copyImplSerializable(data);
            } catch (Exception e) {
                // 序列化复制失败时改用 JSON 复制
            }
        }
        try {
            return copyByJson(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static <T> T copyImplSerializable(T data) throws Exception {
        Object obj = null;
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            // Writing the whole object graph to bytes and reading it back yields new instances
            // throughout.
            oos.writeObject(data);
            bis = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bis);
            obj = ois.readObject();

        } catch (Exception e) {
            // Any failure becomes a generic exception that copy catches before falling back to
            // JSON.
            throw new Exception("对象中包含没有继承序列化的对象");
        } finally {
            try {
                bos.close();
                oos.close();
                bis.close();
                ois.close();
            } catch (Exception e) {

            }
        }
        return (T) obj;
    }


    private static <T> T copyByJson(T data) throws Exception {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        // Uses the runtime class, so subclass fields survive; fields Gson skips, such as transient
        // ones, are not copied.
        @SuppressWarnings("unchecked")
        T copy = (T) gson.fromJson(json, data.getClass());
        return copy;
    }


}
