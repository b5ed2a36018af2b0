/*
 * Encrypts text with AES-CBC through one cached Cipher per key string and returns the result
 * Base64-encoded.
 */
package com.syvolio.core.utils;

import com.peltafen.utils.utils.Base64;

import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    private static final ConcurrentHashMap<String, Cipher> encodeMap = new ConcurrentHashMap<String, Cipher>();

    public static String encode(String key, String text)
            throws Exception {
        Cipher cipher = encodeMap.get(key);
        if (cipher == null) {
            // The key's bytes also form the IV, so they must be exactly 16 long or init throws.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(key.getBytes());//使用CBC模式，需要一个向量iv
            Cipher encodeCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encodeCipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            cipher = encodeCipher;
            encodeMap.put(key, encodeCipher);
        }
        // A Cipher is not thread-safe, so callers sharing one take turns; doFinal resets it for
        // the next call.
        synchronized (cipher) {
            return Base64.encode(cipher.doFinal(text.getBytes("UTF-8")));
        }
    }
}
